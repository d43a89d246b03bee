package com.braterix.dao;

import java.sql.Connection;

/**
 * Every DAO instance takes its connection from _Connector.getInstance() when constructed.
 */
public abstract class _Generic<T> {

    public Connection connect = _Connector.getInstance();
    /**
     * Create the data in the data base
     */
    public abstract T create(T obj);
    /**
     * Delete the data in the data base
     */
    public abstract void delete(T obj);
}
