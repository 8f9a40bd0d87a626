/*
 * Opens JDBC connections through DriverManager from a connection URL, with or without a separate
 * username and password. The overloads that take a driver class name load that class before
 * connecting, and return null instead of throwing when it cannot be found, so callers must check
 * the result for null. A SQLException raised while connecting reaches the caller in every
 * overload.
 */
package com.torvitro.dbvalidator.core;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionFactory {
	
	public Connection getConnection(String connectionURL) throws SQLException {
		Connection connection = DriverManager.getConnection(connectionURL);
		if(connection!=null)
			return connection;
		else {
			System.err.println("Connection has been returned null!!");
			return null;
		}
	}
	
	public Connection getConnection(String connectionURL, String forName) throws SQLException {
		try {
			// Loading the class by name runs its static initialisation, which is how a JDBC driver
			// registers itself with DriverManager before the URL is matched.
			Class.forName(forName);
			Connection connection = DriverManager.getConnection(connectionURL);
			if(connection!=null)
				return connection;
			else {
				System.err.println("Connection is null!! \n find and fix the errors!!");
				return null;
			}
		} catch (ClassNotFoundException e) {
			System.err.println(e.getMessage());
			System.err.println("Connection has been returned null!!");
			return null;
		}		
	}
	
	public Connection getConnection(String connectionURL, String username, String password) throws SQLException{
		Connection connection = DriverManager.getConnection(connectionURL, username, password);
		if(connection!=null)
			return connection;
		else {
			System.err.println("Connection is null!! \n find and fix the errors!!");
			return null;
		}
	}

	public Connection getConnection(String connectionURL, String forName, String username, String password) throws SQLException{
		try {
			Class.forName(forName);
			Connection connection = DriverManager.getConnection(connectionURL, username, password);
			if(connection != null)
				return connection;
			else {
				System.err.println("Connection is null!! \n find and fix the errors!!");
				return null;
			}	
		} catch (ClassNotFoundException e) {
			System.err.println(e.getMessage());
			System.err.println("Connection has been returned null!!");
			return null;
		}catch (SQLException e) {
			throw e;		// a refused login or an unreachable database reaches the caller as it is
		}catch (Exception e) {
			System.out.println(e.getMessage()+". Confirm that you are not connectedd to VPN");
		}
		return null;
	}

}
