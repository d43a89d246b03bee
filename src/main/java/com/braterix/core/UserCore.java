/*
 * Static entry points for user accounts, each making a new UserDAO per call and declaring no
 * checked exceptions. createUser wraps pseudo, password and email in a UserEntity before handing
 * it to the DAO. userExist turns the DAO's Boolean into a numeric code, and the rest pass their
 * arguments straight through.
 */
package com.braterix.core;

import com.braterix.dao.UserDAO;
import com.braterix.entity.UserEntity;
import com.braterix.entity.UserInfosEntity;

import java.util.ArrayList;

public class UserCore {

	public  static ArrayList<UserEntity> getAllUsers()	{
		return new UserDAO().getAllUsers();
	}
	
	public static UserEntity getUserById(int id)	{
		return new UserDAO().getUserById(id);
	}
	
	public static Boolean userEmailExist(String mail)	{
		return new UserDAO().userEmailExist(mail);
	}
	
	public static UserEntity createUser(String pseudo, String pswd, String email)	{
		UserEntity user = new UserEntity(pseudo, pswd, email);
		return new UserDAO().create(user);
	}
	
	public static UserInfosEntity getUserInfo(int id)	{
		return new UserDAO().getUserInfo(id);
	}
	
	public static int getUserIdByMail(String mail)	{
		return new UserDAO().getUserIdByMail(mail);
	}
	
	public static int login(String pswd, String mail)	{
		return new UserDAO().login(pswd, mail);
	}
	
	public static Boolean lvlup(int id)	{
		return new UserDAO().lvlup(id);
	}
	
	public static void updateLvlUp()	{
		new UserDAO().updateLvlUp();
	}
	
	public static ArrayList<UserEntity> userSearch(String search)	{
		return new UserDAO().userSearch(search);
	}
	
	public static int userExist(int id)	{
		Boolean bool = new UserDAO().userExist(id);
		// True maps to 1 and false to 2; a null Boolean would throw on unboxing before either
		// test.
		return bool ? 1 : !bool ? 2 : 0;
	}
	
}
