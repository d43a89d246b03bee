package com.braterix;

import static org.junit.jupiter.api.Assertions.*;

import com.braterix.core.ExchangeCore;
import com.braterix.core.PokemonCore;
import com.braterix.dao.PokemonDAO;
import com.braterix.entity.PokemonEntity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the jobs rest on that JobsTest does not reach, on the seed data: titi (3) owns kakuna
 * (data 5, male, level 85) and a shiny bulbasaur (data 6, male, level 28).
 */
class RulesTest {

	@BeforeAll
	static void start() {
		JobsTest.start();
	}

	private static List<Integer> fitting(int id, int lvl, boolean shiny) throws Exception {
		return PokemonCore.getPokemonForExchange(3, id, lvl, shiny).stream().map(PokemonEntity::getDataId).collect(Collectors.toList());
	}

	@Test
	void pokemonForExchange_filtersSpeciesMinimumLevelAndShiny() throws Exception {
		assertEquals(List.of(6), fitting(1, 0, false));
		assertEquals(List.of(5), fitting(0, 85, false));
		assertEquals(List.of(6), fitting(0, 0, true));
		assertEquals(List.of(), fitting(14, 86, false));
	}

	private static String sprite(int id, String gender, boolean shiny) throws Exception {
		PokemonEntity pkm = new PokemonEntity(id, 1, shiny);
		pkm.setGender(gender);
		PokemonDAO.setPokemonSprite(pkm);
		return pkm.getSprite();
	}

	@Test
	void sprite_pathFollowsShinyAndFemaleVariant() throws Exception {
		// Pikachu has a female sprite, Glameow none.
		assertEquals("/pokemonSprite/shiny/female/25.png", sprite(25, "female", true));
		assertEquals("/pokemonSprite/female/25.png", sprite(25, "female", false));
		assertEquals("/pokemonSprite/25.png", sprite(25, "male", false));
		assertEquals("/pokemonSprite/shiny/431.png", sprite(431, "female", true));
	}

	@Test
	void errorCodes() throws Exception {
		// A direct proposal needs each Pokémon owned by its side: data 3 is toto's, data 5 titi's.
		assertEquals(2, ExchangeCore.createNewExchange(1, 3, 3, 5));
		assertEquals(2, ExchangeCore.createNewExchange(2, 3, 3, 1));
		assertEquals(3, ExchangeCore.createNewExchange(1, 1, "", -1, false));
		assertFalse(ExchangeCore.refuseExchange(99999));
		assertEquals(0, PokemonCore.lvlUpPokemonById(99999));
	}
}
