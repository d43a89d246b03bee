package com.braterix.gui;

import com.braterix.core.PokemonCore;

import java.io.IOException;
import java.util.Map;

import freemarker.template.TemplateException;

public class PokemonGUI {

	/**
	 * Draws the user's Pokémon of the day, which PokemonCore stores as theirs.
	 */
	public static String getNewPokemon(int userId) throws IOException, TemplateException {
		return UtilGUI.render("newPokemon.ftlh", Map.of("userId", userId, "pkm", PokemonCore.getNewPokemon(userId)));
	}

	/**
	 * userId's Pokémon, one of which is picked to propose to user id for their Pokémon pkmid.
	 */
	public static String getPokemonForNewExchangeOffer(int id, int userId, int pkmid) throws IOException, TemplateException {
		return UtilGUI.render("pokemonChoice.ftlh", Map.of("pokemons", PokemonCore.getPokemonByUser(userId),
				"action", "/user/" + id + "/pokemon/" + pkmid + "/exchange/selected/{dataId}"));
	}

	/**
	 * userId's Pokémon that fit what the open exchange wants, one of which is picked to offer.
	 */
	public static String getPokemonForExchange(int exchangeId, int userId, int pkmId, int pkmLvl, Boolean pkmShiny) throws IOException, TemplateException {
		return UtilGUI.render("pokemonChoice.ftlh", Map.of("pokemons", PokemonCore.getPokemonForExchange(userId, pkmId, pkmLvl, pkmShiny),
				"action", "/exchange/" + exchangeId + "/offer"));
	}
}
