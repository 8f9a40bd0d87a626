package com.torvitro.dbvalidator.core;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs queries on the connection that MainObject hands in.
 */
public class Extractor {

	private Connection connection = null;

	public void setConection(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Runs the query on a new statement of the connection; the result set is left open for the
	 * caller to read.
	 */
	public ResultSet executeQuery(String query) throws SQLException {
		// Call setConection first; while the connection is still null this throws a
		// NullPointerException.
		return connection.createStatement().executeQuery(query);
	}
}
