package com.zalvano.dbms.dbupgrade.model;

import java.io.File;

/**
 * A database of the server, its owner, and the file it was dumped to.
 */
public class Database {

	private String name;

	private User user;

	private File dumpLocation;

	public Database(String name, User user) {
		this.name = name;
		this.user = user;
	}

	public String getName() {
		return name;
	}

	public User getUser() {
		return user;
	}

	public File getDumpLocation() {
		return dumpLocation;
	}

	public void setDumpLocation(File dumpLocation) {
		this.dumpLocation = dumpLocation;
	}
}
