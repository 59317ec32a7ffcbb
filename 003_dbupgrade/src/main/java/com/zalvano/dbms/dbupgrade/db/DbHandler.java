/*
 * Static helpers that run PostgreSQL catalog queries and DDL over a JDBC connection the caller
 * owns and keeps open. Each method creates its own Statement and closes it, along with any
 * ResultSet, in a finally block, so the statement is released even when the query throws. The read
 * methods return plain values or model objects. The two create methods build DDL by string
 * concatenation, passing each name or password through escape first.
 */
package com.zalvano.dbms.dbupgrade.db;

import com.zalvano.dbms.dbupgrade.model.Database;
import com.zalvano.dbms.dbupgrade.model.User;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class DbHandler {

	/**
	 * Returns the first column of the first row of SHOW data_directory, or null if the query
	 * returns no row.
	 */
	public final static String getDataBaseDataDirectory(Connection connection) throws Exception {
		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery("SHOW data_directory");
			if (rs.next()) {
				return rs.getString(1);
			}
			return null;
		} finally {
			if (rs != null)
				rs.close();
			stmt.close();
		}
	}

	/**
	 * Lists every non-template database with its owner's role name, joined from pg_database.datdba
	 * to pg_authid.oid. The owner User gets a null password because the catalog query has no
	 * password to supply.
	 */
	public final static ArrayList<Database> getAllDatabases(Connection connection) throws Exception {
		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		try {
			String sql = "SELECT datname AS dbname, pg_authid.rolname AS username FROM pg_database JOIN pg_authid ON pg_database.datdba = pg_authid.oid WHERE datistemplate = false;";
			rs = stmt.executeQuery(sql);
			ArrayList<Database> res = new ArrayList<Database>();
			while (rs.next()) {
				Database db = new Database(rs.getString(1), new User(rs.getString(2), null));
				res.add(db);
			}
			return res;
		} finally {
			if (rs != null)
				rs.close();
			stmt.close();
		}
	}

	/**
	 * Only the first column, the user name, goes into the result, and ORDER BY 1 sorts the list by
	 * that name.
	 */
	public final static ArrayList<String> getAllDbUsers(Connection connection) throws Exception {
		Statement stmt = connection.createStatement();
		ResultSet rs = null;
		try {
			String sql = "SELECT u.usename AS \"User name\", u.usesysid AS \"User ID\", "
					+ "CASE WHEN u.usesuper AND u.usecreatedb THEN CAST('superuser, create\tdatabase' AS pg_catalog.text)"
					+ " WHEN u.usesuper THEN CAST('superuser' AS pg_catalog.text)"
					+ " WHEN u.usecreatedb THEN CAST('create database' AS pg_catalog.text)" + " ELSE CAST('' AS pg_catalog.text)"
					+ " END AS \"Attributes\"" + " FROM pg_catalog.pg_user u ORDER BY 1;";
			rs = stmt.executeQuery(sql);
			ArrayList<String> res = new ArrayList<String>();
			while (rs.next()) {
				res.add(rs.getString(1));
			}
			return res;
		} finally {
			if (rs != null)
				rs.close();
			stmt.close();
		}
	}

	/**
	 * The role name is quoted as an identifier and the password as a string literal, each escaped
	 * for its own quote character; for example, the name a"b is sent as "a""b". The role is
	 * created with CREATEDB and LOGIN.
	 */
	public static void createDbUser(Connection connection, User user) throws Exception {
		Statement stmt = connection.createStatement();
		try {
			String sql = "CREATE USER \"" + escape(user.getName(), "\"") + "\" with CREATEDB LOGIN PASSWORD '" + escape(user.getPassword(), "'") + "'";
			stmt.executeUpdate(sql);
		} finally {
			stmt.close();
		}
	}

	/**
	 * The owner role must already exist in PostgreSQL, so createDbUser has to run for that user
	 * first. The new database is copied from template1 with UTF-8 encoding.
	 */
	public static void createDatabase(Connection connection, Database database) throws Exception {
		Statement stmt = connection.createStatement();
		try {
			String sql = "CREATE DATABASE \"" + escape(database.getName(), "\"") + "\" WITH OWNER \"" + escape(database.getUser().getName(), "\"") + "\" TEMPLATE template1 ENCODING 'UTF-8'";
			stmt.executeUpdate(sql);
		} finally {
			stmt.close();
		}
	}

	// doubles the given quote character so the value cannot leave its quoted SQL context
	private static String escape(String value, String quote) {
		// Example: O'Neil with quote ' becomes O''Neil; a null value stays null.
		return value == null ? null : value.replace(quote, quote + quote);
	}

}
