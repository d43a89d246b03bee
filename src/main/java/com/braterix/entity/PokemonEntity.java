package com.braterix.entity;

import java.util.Date;

/**
 * A species from PokéAPI (id, name, description, types) and, once owned, the specimen's row in own
 * (dataId, gender, level, shiny, getting date, base owner). Types sit in slots, index 0 first.
 */
public class PokemonEntity {

	private int id;
	private String name;
	private String description;
	private String[] types = new String[2];
	private String gender;
	private int lvl;
	private Boolean shiny;
	private Date gettingDate;
	private int baseOwner;
	private int dataId;
	private String sprite;

	public PokemonEntity() {
	}

	/**
	 * What an open exchange wants. Id 0 stands for any species and gets its sprite path here, as
	 * it has no species to look up.
	 */
	public PokemonEntity(int id, String name, int lvl, Boolean shiny) {
		this(id, lvl, shiny);
		this.name = name;
		if (id == 0) this.sprite = "/pokemonSprite/0.png";
	}

	public PokemonEntity(int id, int lvl, Boolean shiny) {
		this.id = id;
		this.lvl = lvl;
		this.shiny = shiny;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String[] getTypes() {
		return types;
	}
	public void setType(int slot, String type) {
		this.types[slot] = type;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getLvl() {
		return lvl;
	}
	public void setLvl(int lvl) {
		this.lvl = lvl;
	}
	public Boolean getShiny() {
		return shiny;
	}
	public void setShiny(Boolean shiny) {
		this.shiny = shiny;
	}
	public void setGettingDate(Date gettingDate) {
		this.gettingDate = gettingDate;
	}
	public void setBaseOwner(int baseOwner) {
		this.baseOwner = baseOwner;
	}
	public int getDataId() {
		return dataId;
	}
	public void setDataId(int dataId) {
		this.dataId = dataId;
	}
	public String getSprite() {
		return sprite;
	}
	public void setSprite(String sprite) {
		this.sprite = sprite;
	}
}
