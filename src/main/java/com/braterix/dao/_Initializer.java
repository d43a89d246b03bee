/*
 * Builds the schema and sample data at startup through the connection returned by
 * _Connector.getInstance(). The users table is created first, then OWN and exchange, whose foreign
 * keys point at users(login). Three accounts are then created through UserCore.createUser, and the
 * fixed rows that follow refer to them by logins 1, 2 and 3, which assumes a fresh auto-increment
 * sequence. Any exception is printed and rethrown as a RuntimeException, so the Scheduler starts
 * only after every step succeeded.
 */
package com.braterix.dao;

import com.braterix.core.UserCore;
import com.braterix.util.Scheduler;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;

public class _Initializer {
    public static void Init() {
        Connection connection = _Connector.getInstance();
        try {
            // create tables if not exists
            PreparedStatement statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS users (login int primary key auto_increment, pseudo varchar(100), email varchar(100), salt varchar(50), hashpswd varchar(100), avatarURL varchar(100), last_date_co date, lvlup int); ");
            statement.executeUpdate();

            // OWN links each row to users twice, through IDOWNER and BASEOWNER, both foreign keys
            // to USERS(LOGIN).
            statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS OWN (ID INT PRIMARY KEY AUTO_INCREMENT, IDOWNER INT, IDPKM INT, GENDER VARCHAR(20), SHINY Boolean, LVL INT, BASEOWNER INT, GETTING_DATE DATE, CONSTRAINT FK_IDOWNER FOREIGN KEY (IDOWNER) REFERENCES USERS(LOGIN), CONSTRAINT FK_BASEOWNER FOREIGN KEY (BASEOWNER) REFERENCES USERS(LOGIN)); ");
            statement.executeUpdate();

            statement = connection.prepareStatement("CREATE TABLE IF NOT EXISTS exchange (ID INT PRIMARY KEY AUTO_INCREMENT, IDPKM1 INT, IDPKM2 INT, IDDATA_PKM2 INT, SHINY Boolean, LVL INT, iduser1 int, iduser2 int,CONSTRAINT FK_USER1 FOREIGN KEY (iduser1) REFERENCES users(login));");
    		statement.executeUpdate();

			// The accounts are created before any OWN or exchange row because those rows' foreign
			// keys need the logins to exist.
			UserCore.createUser("foo", "pswd1", "foomail");
			UserCore.createUser("toto", "pswd1", "totomail");
			UserCore.createUser("titi", "pswd1", "titimail");

            // init dummy data in the db 
            statement = connection.prepareStatement("INSERT INTO own(idowner, idpkm, gender, shiny, lvl, baseowner, getting_date) VALUES(?, ? , ?, ?, ?, ?, ?);");
    		statement.setInt(1, 1);
    		statement.setInt(2, 431);
    		statement.setString(3, "female");
    		statement.setBoolean(4, true);
    		statement.setInt(5, 23);
    		statement.setInt(6, 1);
    		statement.setDate(7, Date.valueOf("2022-11-11"));
    		statement.executeUpdate();
    		
    		statement = connection.prepareStatement("INSERT INTO own(idowner, idpkm, gender, shiny, lvl, baseowner, getting_date) VALUES(?, ? , ?, ?, ?, ?, ?);");
    		statement.setInt(1, 1);
    		statement.setInt(2, 20);
    		statement.setString(3, "male");
    		statement.setBoolean(4, false);
    		statement.setInt(5, 10);
    		statement.setInt(6, 1);
    		statement.setDate(7, Date.valueOf("2022-11-10"));
    		statement.executeUpdate();
    		
    		statement = connection.prepareStatement("INSERT INTO own(idowner, idpkm, gender, shiny, lvl, baseowner, getting_date) VALUES(?, ? , ?, ?, ?, ?, ?);");
    		statement.setInt(1, 2);
    		statement.setInt(2, 719);
    		statement.setString(3, "genderless");
    		statement.setBoolean(4, false);
    		statement.setInt(5, 13);
    		statement.setInt(6, 2);
    		statement.setDate(7, Date.valueOf("2022-09-08"));
    		statement.executeUpdate();
    		
    		statement = connection.prepareStatement("INSERT INTO own(idowner, idpkm, gender, shiny, lvl, baseowner, getting_date) VALUES(?, ? , ?, ?, ?, ?, ?);");
    		statement.setInt(1, 2);
    		statement.setInt(2, 745);
    		statement.setString(3, "female");
    		statement.setBoolean(4, false);
    		statement.setInt(5, 32);
    		// baseowner 3 differs from idowner 2 here, unlike the earlier rows.
    		statement.setInt(6, 3);
    		statement.setDate(7, Date.valueOf("2022-09-08"));
    		statement.executeUpdate();
    		
    		
    		statement = connection.prepareStatement("INSERT INTO own(idowner, idpkm, gender, shiny, lvl, baseowner, getting_date) VALUES(?, ? , ?, ?, ?, ?, ?);");
    		statement.setInt(1, 3);
    		statement.setInt(2, 14);
    		statement.setString(3, "male");
    		statement.setBoolean(4, false);
    		statement.setInt(5, 85);
    		statement.setInt(6, 2);
    		statement.setDate(7, Date.valueOf("2022-09-08"));
    		statement.executeUpdate();
    		
    		statement = connection.prepareStatement("INSERT INTO own(idowner, idpkm, gender, shiny, lvl, baseowner, getting_date) VALUES(?, ? , ?, ?, ?, ?, ?);");
    		statement.setInt(1, 3);
    		statement.setInt(2, 1);
    		statement.setString(3, "male");
    		statement.setBoolean(4, true);
    		statement.setInt(5, 28);
    		statement.setInt(6, 3);
    		statement.setDate(7, Date.valueOf("2023-01-01"));
    		statement.executeUpdate();
    		
    		// Only idpkm1 and iduser1 are set; every other column of this exchange row stays null.
    		statement = connection.prepareStatement("INSERT INTO exchange(idpkm1, iduser1) VALUES(?, ?);");
    		statement.setInt(1, 1);
    		statement.setInt(2, 1);
    		statement.executeUpdate();
    		
    		// This row also fills IDDATA_PKM2 and iduser2; only iduser1 has a foreign key, so the
    		// database does not check iduser2 against users.
    		statement = connection.prepareStatement("INSERT INTO exchange(idpkm1, iduser1, IDDATA_PKM2, iduser2) VALUES(?, ?, ? , ?);");
    		statement.setInt(1, 1);
    		statement.setInt(2, 1);
    		statement.setInt(3, 4);
    		statement.setInt(4, 2);
    		statement.executeUpdate();
    		
    		// Sets shiny without IDDATA_PKM2 or iduser2, which stay null.
    		statement = connection.prepareStatement("INSERT INTO exchange(idpkm1, iduser1, shiny) VALUES(?, ?,?);");
    		statement.setInt(1, 3);
    		statement.setInt(2, 2);
    		statement.setBoolean(3, true);
    		statement.executeUpdate();

        }catch (Exception e){
            // Exception is caught rather than only SQLException, so a failure inside
            // UserCore.createUser also stops startup.
            e.printStackTrace();
            throw new RuntimeException("could not create database !");
        }
		
		// Reached only when table creation, account creation and every insert succeeded.
		new Scheduler().start();

    }
}
