package com.braterix.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Hands every caller the same connection to an in-memory H2 database, opened on the first call.
 * DB_CLOSE_DELAY=-1 keeps the database for as long as the program runs.
 */
public class _Connector {

    private static Connection connect;

    public static synchronized Connection getInstance() {
        if (connect == null) {
            try {
                connect = DriverManager.getConnection("jdbc:h2:mem:braterix;DB_CLOSE_DELAY=-1");
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return connect;
    }
}
