package com.braterix.gui;

import com.braterix.core.PokemonCore;
import com.braterix.core.UserCore;

import java.io.IOException;
import java.util.Map;

import freemarker.template.TemplateException;

public class UserGUI {

	/**
	 * Own profile: each Pokémon can be levelled up or offered; links to my offers, offers to me and
	 * the user search.
	 */
	public static String getMyProfileById(int id) throws IOException, TemplateException {
		return profile(id, true);
	}

	/**
	 * Someone else's profile: each Pokémon can be asked for in an exchange.
	 */
	public static String getUserById(int id) throws IOException, TemplateException {
		return profile(id, false);
	}

	private static String profile(int id, boolean mine) throws IOException, TemplateException {
		return UtilGUI.render("profile.ftlh", Map.of("id", id, "mine", mine, "user", UserCore.getUserById(id),
				"info", UserCore.getUserInfo(id), "pokemons", PokemonCore.getPokemonByUser(id)));
	}

	public static String searchUser(String search) throws IOException, TemplateException {
		return UtilGUI.render("search.ftlh", Map.of("search", search, "users", UserCore.userSearch(search)));
	}
}
