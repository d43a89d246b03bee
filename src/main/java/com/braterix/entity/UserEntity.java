/*
 * A plain bean for a user, filled from sign-up fields or from a stored row; the three-argument
 * constructor leaves login at 0 and lastCoDate null.
 */
package com.braterix.entity;

import java.util.Date;

/**
 * One row of the users table. Built from sign-up fields, hashpswd holds the plain password until
 * UserDAO.create hashes it.
 */
public class UserEntity {

	/**
	 * The user's numeric id: the tests compare it with the id that UserCore.getUserIdByMail
	 * returns.
	 */
	private int login;
	private String pseudo;
	private String email;
	private String hashpswd;
	private Date lastCoDate;

	public UserEntity() {
	}

	public UserEntity(String pseudo, String pswd, String email) {
		this.pseudo = pseudo;
		this.hashpswd = pswd;
		this.email = email;
	}

	public int getLogin() {
		return login;
	}
	public void setLogin(int login) {
		this.login = login;
	}
	public String getPseudo() {
		return pseudo;
	}
	public void setPseudo(String pseudo) {
		this.pseudo = pseudo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getHashpswd() {
		return hashpswd;
	}
	public void setHashpswd(String hashpswd) {
		this.hashpswd = hashpswd;
	}
	/**
	 * Set at login; the tests check it against today's date.
	 */
	public Date getLastCoDate() {
		return lastCoDate;
	}
	public void setLastCoDate(Date lastCoDate) {
		this.lastCoDate = lastCoDate;
	}
}
