package com.zalvano.dbms.dbupgrade.model;

/**
 * A database user with the password the wizard connects with.
 */
public class User {

	private String name;

	private String password;

	public User(String name, String password) {
		this.name = name;
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
