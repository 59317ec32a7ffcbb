/*
 * Opens a new JDBC connection to a PostgreSQL database through DriverManager, one per call.
 */
package com.zalvano.dbms.dbupgrade.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens plain JDBC connections to a PostgreSQL server.
 */
public class DBConnector {

	public static Connection getNewSQLConnection(String host, int port, String user, String password, String database) throws SQLException {
		return DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/" + database, user, password);
	}
}
