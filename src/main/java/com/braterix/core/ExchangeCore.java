package com.braterix.core;

import com.braterix.dao.ExchangeDAO;
import com.braterix.entity.ExchangeEntity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Static entry points over ExchangeDAO; each call uses a new DAO instance. Result codes follow the
 * enums of StartServer.
 */
public class ExchangeCore {

	/**
	 * 1 when the exchange exists, 2 when it does not, 0 when the query failed.
	 */
	public static int exchangeExist(int id) {
		Boolean bool = new ExchangeDAO().exchangeExist(id);
		return bool == null ? 0 : bool ? 1 : 2;
	}

	/**
	 * Direct proposal of myDataId for otherUserId's otherDataId. 1 done, 2 when a Pokémon is not
	 * owned by its user, 0 on failure.
	 */
	public static int createNewExchange(int userId, int myDataId, int otherUserId, int otherDataId) throws IOException {
		if (!Boolean.TRUE.equals(PokemonCore.isPokemonOwnedByUser(userId, myDataId))
				|| !Boolean.TRUE.equals(PokemonCore.isPokemonOwnedByUser(otherUserId, otherDataId)))
			return 2;
		return new ExchangeDAO().createDirectExchange(userId, myDataId, otherUserId, otherDataId) ? 1 : 0;
	}

	/**
	 * Open offer of dataId for a pkmName (empty for any species) of at least pkmLvl. 1 done, 2 when
	 * pkmName names no species, 3 when the level is outside 0-100, 0 on failure.
	 */
	public static int createNewExchange(int userId, int dataId, String pkmName, int pkmLvl, Boolean pkmShiny) throws IOException {
		if (pkmLvl < 0 || pkmLvl > 100)
			return 3;
		int pkmId = 0;
		if (!pkmName.isEmpty()) {
			if (!PokemonCore.pokemonExist(pkmName))
				return 2;
			pkmId = PokemonCore.getPokemonIdByName(pkmName);
		}
		return new ExchangeDAO().createOpenExchange(userId, dataId, pkmId, pkmLvl, pkmShiny) ? 1 : 0;
	}

	/**
	 * Accepts a direct proposal: each user gets the other's Pokémon.
	 */
	public static Boolean doExchange(int id) {
		return new ExchangeDAO().doExchange(id, null, null);
	}

	/**
	 * Answers an open offer: userId gets the offered Pokémon and the offerer gets dataId.
	 */
	public static Boolean doExchange(int id, int dataId, int userId) {
		return new ExchangeDAO().doExchange(id, dataId, userId);
	}

	public static Boolean refuseExchange(int id) {
		return new ExchangeDAO().deleteExchange(id);
	}

	/**
	 * null when no exchange has this id.
	 */
	public static ExchangeEntity getExchangeById(int id) throws IOException {
		ArrayList<ExchangeEntity> exchanges = new ExchangeDAO().getExchanges("id", id);
		return exchanges.isEmpty() ? null : exchanges.get(0);
	}

	/**
	 * The exchanges the user made.
	 */
	public static ArrayList<ExchangeEntity> getExchangesByUser(int id) throws IOException {
		return new ExchangeDAO().getExchanges("iduser1", id);
	}

	/**
	 * The direct proposals made to the user.
	 */
	public static ArrayList<ExchangeEntity> getExchangesToUser(int id) throws IOException {
		return new ExchangeDAO().getExchanges("iduser2", id);
	}
}
