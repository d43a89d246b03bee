/*
 * Static entry points for Pokémon data. Each call creates a fresh PokemonDAO, so no state is kept
 * here between calls, and IOException from the DAO reaches the caller. Most methods forward their
 * arguments unchanged. getSimpleInstance builds a display-only entity without reading the
 * ownership table. getPokemonForExchange packs its search criteria into an entity for the DAO
 * query.
 */
package com.braterix.core;

import com.braterix.dao.PokemonDAO;
import com.braterix.entity.PokemonEntity;

import java.io.IOException;
import java.util.ArrayList;

public class PokemonCore {

	public static PokemonEntity getPokemonById(int id) throws IOException {
		return new PokemonDAO().getPokemonById(id);
	}
	
	public static int getPokemonIdByName(String name) throws IOException {
		return new PokemonDAO().getPokemonIdByName(name);
	}
	
	public static String getPokemonNameById(int id) throws IOException {
		return new PokemonDAO().getPokemonNameById(id);
	}
	
	public static ArrayList<PokemonEntity> getPokemonByUser(int id) throws IOException	{
		return new PokemonDAO().getPokemonByUser(id);
	}
	
	public static PokemonEntity getNewPokemon(int userId) throws IOException	{
		return new PokemonDAO().getNewPokemon(userId);
	}
	
	public static int lvlUpPokemonById(int id)	{
		return new PokemonDAO().lvlUpPokemonById(id);
	}
	
	/**
	 * An id of 0 gives an empty name and skips the name request. The sprite lookup runs only when
	 * the new entity has no sprite yet, and it still queries PokéAPI with that id.
	 */
	public static PokemonEntity getSimpleInstance(int id, int lvl, Boolean shiny) throws IOException {
		PokemonEntity pkm = new PokemonEntity(id, id == 0 ? "" : getPokemonNameById(id), lvl, shiny);
		if(pkm.getSprite() == null)	PokemonDAO.setPokemonSprite(pkm);
		return pkm;
	}
	
	public static int getOwnerId(int pkmId) throws IOException	{
		return new PokemonDAO().getOwnerId(pkmId);
	}
	
	public static PokemonEntity getPokemonByDataId(int id) throws IOException	{
		return new PokemonDAO().getPokemonByDataId(id);
	}
	
	/**
	 * The entity only carries the filter: species id (0 means any species), minimum level and
	 * shiny flag.
	 */
	public static ArrayList<PokemonEntity> getPokemonForExchange(int ownerId, int id, int lvl, Boolean shiny) throws IOException	{
		PokemonEntity pkm = new PokemonEntity(id, lvl, shiny);
		return new PokemonDAO().getPokemonForExchange(ownerId, pkm);
	}
	
	public static Boolean pokemonExist(String name) throws IOException	{
		return new PokemonDAO().pokemonExist(name);
	}
	
	public static Boolean pokemonExist(int id) throws IOException	{
		return new PokemonDAO().pokemonExist(id);
	}
	
	public static Boolean isPokemonOwnedByUser(int userId, int pkmId) throws IOException	{
		return new PokemonDAO().isPokemonOwnedByUser(userId, pkmId);
	}
	
}
