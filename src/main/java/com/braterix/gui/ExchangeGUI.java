package com.braterix.gui;

import com.braterix.core.ExchangeCore;
import com.braterix.core.PokemonCore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import freemarker.template.TemplateException;

public class ExchangeGUI {

	/**
	 * The open-offer form for my Pokémon pkmid.
	 */
	public static String myNewExchange(int userId, int pkmid) throws IOException, TemplateException {
		return UtilGUI.render("myNewExchange.ftlh", Map.of("userId", userId, "pkm", PokemonCore.getPokemonByDataId(pkmid)));
	}

	/**
	 * A direct proposal for user id's Pokémon pkmid; pkmid2 is my Pokémon, 0 while none is chosen.
	 */
	public static String newExchange(int id, int pkmid, int userId, int pkmid2) throws IOException, TemplateException {
		Map<String, Object> model = new HashMap<>(Map.of("id", id, "pkmid", pkmid, "theirs", PokemonCore.getPokemonByDataId(pkmid)));
		if (pkmid2 != 0)
			model.put("mine", PokemonCore.getPokemonByDataId(pkmid2));
		return UtilGUI.render("newExchange.ftlh", model);
	}

	public static String getExchangeById(int id) throws IOException, TemplateException {
		return UtilGUI.render("exchange.ftlh", Map.of("e", ExchangeCore.getExchangeById(id)));
	}

	/**
	 * The exchanges user id made; mine when id is the logged-in user.
	 */
	public static String exchangeOut(int id, boolean mine) throws IOException, TemplateException {
		return UtilGUI.render("exchangeOut.ftlh", Map.of("mine", mine, "exchanges", ExchangeCore.getExchangesByUser(id)));
	}

	/**
	 * The proposals made to user id.
	 */
	public static String exchangeIn(int id) throws IOException, TemplateException {
		return UtilGUI.render("exchangeIn.ftlh", Map.of("exchanges", ExchangeCore.getExchangesToUser(id)));
	}

	/**
	 * Confirmation of my Pokémon dataId as the answer to the open exchange exchangeId.
	 */
	public static String getExchangeOffer(int exchangeId, int dataId) throws IOException, TemplateException {
		return UtilGUI.render("exchangeOffer.ftlh", Map.of("e", ExchangeCore.getExchangeById(exchangeId), "mine", PokemonCore.getPokemonByDataId(dataId)));
	}
}
