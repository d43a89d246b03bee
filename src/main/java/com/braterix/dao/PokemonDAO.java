/*
 * Builds PokemonEntity objects from two sources: species data (name, types, flavour text, gender
 * odds, sprite availability) fetched as JSON from PokéAPI, and owned-copy rows (owner, level,
 * shiny, gender, date) from the own table through the inherited connect connection. Read methods
 * take a row, call getPokemonById for the species part, copy the row's columns over, and derive
 * the sprite path last, because that path depends on shiny and gender. getNewPokemon runs the
 * other way, generating a random copy and inserting it.
 */
package com.braterix.dao;

import com.braterix.entity.PokemonEntity;
import com.braterix.util.JsonReader;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PokemonDAO extends _Generic<PokemonEntity> {

	// Base URL of every PokéAPI request, from the environment variable POKEAPI_URL.
	private static final String POKEAPI = System.getenv().getOrDefault("POKEAPI_URL", "https://pokeapi.co/api/v2");

	@Override
	public PokemonEntity create(PokemonEntity pkm) {
		return null;
	}

	@Override
	public void delete(PokemonEntity pkm) {
	}

	/**
	 * Makes two requests: /pokemon/{id} for the name and types, and /pokemon-species/{id} through
	 * getPokemonDescriptionById. Types are stored by position, so a two-type species fills slots 0
	 * and 1. Gender, level, shiny and sprite are left for callers to set.
	 */
	public PokemonEntity getPokemonById(int id) throws JSONException, IOException {
		PokemonEntity entity = new PokemonEntity();
		
		JsonReader jsUti = new JsonReader();
	    JSONObject json = jsUti.readJsonFromUrl(POKEAPI + "/pokemon/" + String.valueOf(id));
		entity.setId(id);
		entity.setName(json.getString("name"));
		entity.setDescription(this.getPokemonDescriptionById(id));
		
		JSONArray type = json.getJSONArray("types");
		for (int i = 0; i < type.length(); i++) {
			entity.setType(i, type.getJSONObject(i).getJSONObject("type").getString("name"));
		}
		
		return entity;
	}
	
	/**
	 * Returns true whenever readJsonFromUrl returns an object; false needs the reader to return
	 * null.
	 */
	public Boolean pokemonExist(String name) throws IOException, JSONException	{
		JsonReader jsUti = new JsonReader();
	    JSONObject json = jsUti.readJsonFromUrl(POKEAPI + "/pokemon/" + name);
		return json != null;
	}
	
	public Boolean pokemonExist(int id) throws IOException, JSONException	{
		JsonReader jsUti = new JsonReader();
	    JSONObject json = jsUti.readJsonFromUrl(POKEAPI + "/pokemon/" + String.valueOf(id));
		return json != null;
	}
	
	public String getPokemonGenderById(int id) throws JSONException, IOException	{
		String gender = "unknown";
		
		JsonReader jsUti = new JsonReader();
	    JSONObject json = jsUti.readJsonFromUrl(POKEAPI + "/pokemon-species/" + String.valueOf(id));
	    // gender_rate is the chance of being female, in eighths (-1 for genderless)
	    int genderRatio = json.getInt("gender_rate");
	    // Rates -1, 0 and 8 give a fixed gender. For rate 2, a draw below 0.25 gives female, about
	    // one in four. Unlisted rates such as 4 fall to the even draw in default.
	    switch(genderRatio) {
	    case -1:
	    	gender = "genderless";
	    	break;
	    case 0:
	    	gender = "male";
	    	break;
	    case 1:
	    	gender = Math.random() < 1.0/8 ? "female" : "male";
	    	break;
	    case 2:
	    	gender = Math.random() < 2.0/8 ? "female" : "male";
	    	break;
	    case 6:
	    	gender = Math.random() < 6.0/8 ? "female" : "male";
	    	break;
	    case 7:
	    	gender = Math.random() < 7.0/8 ? "female" : "male";
	    	break;
	    case 8:
	    	gender = "female";
	    	break;
	    default:
	    	gender = Math.random() < 0.5 ? "female" : "male";
	    	break;
	    }
	    return gender;
	}
	
	public int getPokemonIdByName(String name) throws IOException	{
		JsonReader jsUti = new JsonReader();
	    JSONObject json = jsUti.readJsonFromUrl(POKEAPI + "/pokemon/" + name);

	    return json.getInt("id");
	}
	
	public ArrayList<PokemonEntity> getPokemonForExchange(int ownerId, PokemonEntity pkm) throws IOException	{
		ArrayList<PokemonEntity> entities = new ArrayList<>();
		
		try {
			PreparedStatement preparedStatement;
			// Id 0 drops the species condition, so any species the owner holds at or above the
			// level matches.
			if(pkm.getId() != 0)	{
				preparedStatement = this.connect.prepareStatement("SELECT * FROM own WHERE idOwner = (?) AND idpkm = (?) AND lvl >= (?);");
				preparedStatement.setInt(1, ownerId);
				preparedStatement.setInt(2, pkm.getId());
				preparedStatement.setInt(3, pkm.getLvl());
			} else {
				preparedStatement = this.connect.prepareStatement("SELECT * FROM own WHERE idOwner = (?) AND lvl >= (?);");
				preparedStatement.setInt(1, ownerId);
				preparedStatement.setInt(2, pkm.getLvl());
			}
			
			ResultSet resultSet = preparedStatement.executeQuery();
			while(resultSet.next()) {
				// A shiny request keeps only shiny rows; a non-shiny request keeps every row,
				// shiny or not.
				if((pkm.getShiny() && resultSet.getBoolean("shiny")) || !pkm.getShiny()) {
					PokemonEntity entity = this.getPokemonById(resultSet.getInt("idpkm"));
					entity.setDescription(this.getPokemonDescriptionById(resultSet.getInt("idpkm")));
					entity.setShiny(resultSet.getBoolean("shiny"));
					entity.setGender(resultSet.getString("gender"));
					entity.setLvl(resultSet.getInt("lvl"));
					entity.setGettingDate(resultSet.getDate("getting_date"));
					entity.setBaseOwner(resultSet.getInt("baseowner"));
					entity.setDataId(resultSet.getInt("id"));
					// Set after shiny and gender are copied, because setPokemonSprite picks its
					// path from them.
					this.setPokemonSprite(entity);
					entities.add(entity);
				}
			}
			preparedStatement.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return entities;		
	}
	
	public String getPokemonNameById(int id) throws JSONException, IOException	{
		JsonReader jsUti = new JsonReader();
	    JSONObject json = jsUti.readJsonFromUrl(POKEAPI + "/pokemon/" + String.valueOf(id));

	    return json.getString("name");
	}
	
	public PokemonEntity getNewPokemon(int userId) throws IOException	{
		Random rand = new Random();
		// nextInt(1008) yields 0..1007, so species ids run 1..1008. Level likewise runs 1..100,
		// and shiny has a 1% chance.
		int pokeId = rand.nextInt(1008) + 1;
		
		PokemonEntity pkm = this.getPokemonById(pokeId);
		// Gender must be set before setPokemonSprite, which reads it to choose a female sprite.
		pkm.setGender(this.getPokemonGenderById(pokeId));
		pkm.setLvl(rand.nextInt(100) + 1);
		pkm.setShiny(Math.random() < 0.01);
		this.setPokemonSprite(pkm);
		
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("INSERT INTO own(idowner, idpkm, gender, shiny, lvl, baseowner, getting_date) VALUES(?, ? , ?, ?, ?, ?, ?);")) {
					
			Date date = new Date();
			
			preparedStatement.setInt(1, userId);
			preparedStatement.setInt(2, pokeId);
			preparedStatement.setString(3, pkm.getGender());
			preparedStatement.setBoolean(4, pkm.getShiny());
			preparedStatement.setInt(5, pkm.getLvl());
			// The receiving user is stored both as owner and as baseowner, with today's date.
			preparedStatement.setInt(6, userId);
			preparedStatement.setDate(7, new java.sql.Date(date.getTime()));
			
			preparedStatement.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			// Callers must check for null here. The returned entity never carries a dataId.
			return null;
		}
		
		return pkm;
	}
	
	public Boolean isPokemonOwnedByUser(int userId, int pkmId) throws IOException	{
		// pkmId is an own row id, not a species id. The result is true or false from the query,
		// and stays null if the query fails.
		Boolean exist = null;
		
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT * FROM own WHERE idOwner = ? AND id = ? ;")) {
			preparedStatement.setInt(1, userId);
			preparedStatement.setInt(2, pkmId);
			ResultSet resultSet = preparedStatement.executeQuery();
			exist = resultSet.next();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return exist;
	}
	
	public String getPokemonDescriptionById(int id) throws JSONException, IOException	{
		
		JsonReader jsUti = new JsonReader();
	    JSONObject json = jsUti.readJsonFromUrl(POKEAPI + "/pokemon-species/" + String.valueOf(id));
	    // Takes the first flavor_text_entries element with no language filter. An empty array
	    // throws JSONException.
	    return json.getJSONArray("flavor_text_entries").getJSONObject(0).getString("flavor_text");
	}
	
	/**
	 * Returns null when no row matches or the query fails. getting_date is not copied here.
	 */
	public PokemonEntity getPokemonByDataId(int id) throws IOException	{
		PokemonEntity pkm = null;
		
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT * from own WHERE id = (?);")) {
			preparedStatement.setInt(1, id);
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				pkm = this.getPokemonById(resultSet.getInt("idpkm"));
				pkm.setGender(resultSet.getString("gender"));
				pkm.setLvl(resultSet.getInt("lvl"));
				pkm.setShiny(resultSet.getBoolean("shiny"));
				pkm.setBaseOwner(resultSet.getInt("baseowner"));
				pkm.setDataId(id);
				this.setPokemonSprite(pkm);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return pkm;
	}
	
	public int getOwnerId(int pkmId) throws IOException	{
		// Returns 0 both for a missing row and for a failed query.
		try (PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT idOwner from own WHERE id = (?);")) {
			preparedStatement.setInt(1, pkmId);
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) return resultSet.getInt("idOwner");
			else return 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	// Returns 0 if not found or on error, 1 if levelled up, 2 if already at level 100
	public int lvlUpPokemonById(int id)	{
		try {			
			PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT lvl from own WHERE id = (?);");
			preparedStatement.setInt(1, id);
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				// Rows at level 100 or above are left unchanged. The update increments in SQL
				// rather than writing back the value read.
				if(resultSet.getInt("lvl") >= 100) return 2;
				else {
					preparedStatement = this.connect.prepareStatement("UPDATE own SET lvl = lvl + 1 WHERE id = (?);");
					preparedStatement.setInt(1, id);
					preparedStatement.executeUpdate();
				}
			}
			else return 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
		return 1;
	}
	
	/**
	 * Static, so PokemonCore.getSimpleInstance uses it too. A female path is chosen only when
	 * gender is "female" and the sprites object has a non-null female image. For example, shiny
	 * female id 25 with front_shiny_female present gives /pokemonSprite/shiny/female/25.png;
	 * otherwise the path is /pokemonSprite/shiny/25.png.
	 */
	public static void setPokemonSprite(PokemonEntity pkm) throws JSONException, IOException	{
		JsonReader jsUti = new JsonReader();
	    JSONObject json = jsUti.readJsonFromUrl(POKEAPI + "/pokemon/" + String.valueOf(pkm.getId()));
	    
	    if(pkm.getShiny())	{
	    	if ("female".equals(pkm.getGender()) && json.getJSONObject("sprites").has("front_shiny_female") && !json.getJSONObject("sprites").isNull("front_shiny_female")) {
    			pkm.setSprite("/pokemonSprite/shiny/female/" + String.valueOf(pkm.getId()) + ".png");
    		} else {
    			pkm.setSprite("/pokemonSprite/shiny/" + String.valueOf(pkm.getId()) + ".png");
    		}
	    } else {
			if ("female".equals(pkm.getGender()) && json.getJSONObject("sprites").has("front_female") && !json.getJSONObject("sprites").isNull("front_female")) {
				pkm.setSprite("/pokemonSprite/female/" + String.valueOf(pkm.getId()) + ".png");
			} else {
				pkm.setSprite("/pokemonSprite/" + String.valueOf(pkm.getId()) + ".png");
			}
	    }
	    
	}
		
	public ArrayList<PokemonEntity> getPokemonByUser(int id) throws JSONException, IOException	{
		ArrayList<PokemonEntity> entities = new ArrayList<>();

		try (PreparedStatement preparedStatement = this.connect.prepareStatement("SELECT * FROM own WHERE idOwner = (?);")) {
			preparedStatement.setString(1, String.valueOf(id));

			ResultSet resultSet = preparedStatement.executeQuery();
			while(resultSet.next()) {
				// Each row costs four PokéAPI requests: two in getPokemonById, one for the
				// description and one for the sprite.
				PokemonEntity entity = this.getPokemonById(resultSet.getInt("idpkm"));
				entity.setDescription(this.getPokemonDescriptionById(resultSet.getInt("idpkm")));
				entity.setShiny(resultSet.getBoolean("shiny"));
				entity.setGender(resultSet.getString("gender"));
				entity.setLvl(resultSet.getInt("lvl"));
				entity.setGettingDate(resultSet.getDate("getting_date"));
				entity.setBaseOwner(resultSet.getInt("baseowner"));
				entity.setDataId(resultSet.getInt("id"));
				this.setPokemonSprite(entity);
				entities.add(entity);
			}

		} catch (SQLException e) {
			// A SQL failure is only printed, so the caller gets the rows built before it, possibly
			// an empty list.
			e.printStackTrace();
		}

		return entities;
	}
}
