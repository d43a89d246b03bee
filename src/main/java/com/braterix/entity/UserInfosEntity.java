/*
 * Adds three int counters to UserEntity: distinct Pokémon, total Pokémon and shiny Pokémon. They
 * start at 0, and the setters accept any int without checks.
 */
package com.braterix.entity;

public class UserInfosEntity extends UserEntity {
    private int distinctPkm;  
    private int pkm;          
    private int shiny;        

    // Getters et Setters
    public int getDistinctPkm() {
        return distinctPkm;
    }

    public void setDistinctPkm(int distinctPkm) {
        this.distinctPkm = distinctPkm;
    }

    public int getPkm() {
        return pkm;
    }

    public void setPkm(int pkm) {
        this.pkm = pkm;
    }

    public int getShiny() {
        return shiny;
    }

    public void setShiny(int shiny) {
        this.shiny = shiny;
    }
}
