/*
 * Represents one exchange between two users: the first user with the Pokémon they offer, and the
 * second user with two separate Pokémon references for their side. Fields are only read and
 * written through the accessors. toString reports the id and the three Pokémon references, and
 * clone builds a new instance holding the same field references.
 */
package com.braterix.entity;

public class ExchangeEntity {
	
	private int id;
	private UserEntity user1;
	private PokemonEntity pkm1;
	private UserEntity user2;
	/**
	 * The second side is held in two independent fields; nothing here ties idPkm2 to dataPkm2, so
	 * each setter must be called on its own.
	 */
	private PokemonEntity idPkm2;
	private PokemonEntity dataPkm2;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public PokemonEntity getPkm1() {
		return pkm1;
	}
	public void setPkm1(PokemonEntity pkm1) {
		this.pkm1 = pkm1;
	}
	public PokemonEntity getDataPkm2() {
		return dataPkm2;
	}
	public void setDataPkm2(PokemonEntity dataPkm2) {
		this.dataPkm2 = dataPkm2;
	}
	public PokemonEntity getIdPkm2() {
		return idPkm2;
	}
	public void setIdPkm2(PokemonEntity idPkm2) {
		this.idPkm2 = idPkm2;
	}
	public UserEntity getUser1() {
		return user1;
	}
	public void setUser1(UserEntity user) {
		this.user1 = user;
	}
	public UserEntity getUser2() {
		return user2;
	}
	public void setUser2(UserEntity user) {
		this.user2 = user;
	}

	@Override
	public String toString() {
		// The users are left out, and a null Pokémon field prints as "null" through string
		// concatenation.
		return "Exchange : id = " + String.valueOf(id) + " pkm1 = " + pkm1 + " pkm2 = " + idPkm2 + " dataidPkm2 = " + dataPkm2;
	}

	/**
	 * Shallow copy: the clone shares the same UserEntity and PokemonEntity objects.
	 */
	@Override
	public ExchangeEntity clone() {
		ExchangeEntity clone = new ExchangeEntity();
		clone.setId(this.id);
		clone.setUser1(this.user1);
		clone.setUser2(this.user2);
		clone.setPkm1(this.pkm1);
		clone.setDataPkm2(this.dataPkm2);		
		clone.setIdPkm2(this.idPkm2);
		return clone;
	}
}
