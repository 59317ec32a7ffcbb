/*
 * Holds the connection settings and file locations of one PostgreSQL installation, together with
 * the databases found in it. The defaults point at the local host on port 5432 and log in as the
 * superuser from Constants. The bin directory and the pg_dump and pg_restore paths are derived
 * from installationDir. The pg_hba.conf path is derived from dataDirectory, so those fields must
 * be set before the derived paths mean anything.
 */
package com.zalvano.dbms.dbupgrade.model;

import com.zalvano.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;

public class DatabaseInfo {
	String ip = "127.0.0.1";
	int port = 5432;
	String dataDirectory;
	String user = Constants.SUPERUSER;
	String password = Constants.SUPERPASSWORD;
	String version;
	String installationDir;

	/**
	 * The list starts empty, but setlDatabases may replace it with null, a case that
	 * getDatebaseByName checks for.
	 */
	ArrayList<Database> lDatabases = new ArrayList<Database>();

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDataDirectory() {
		return dataDirectory;
	}

	public void setDataDirectory(String dataDirectory) {
		this.dataDirectory = dataDirectory;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getInstallationDir() {
		return installationDir;
	}

	public void setInstallationDir(String installationDir) {
		this.installationDir = installationDir;
	}

	/**
	 * Example: an installationDir of C:\PG\9.1 on Windows gives C:\PG\9.1\bin as an absolute path.
	 */
	public String getBinDirectory() {
		File file = new File(installationDir + File.separator + "bin");
		return file.getAbsolutePath();
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes to it show up here.
	 */
	public ArrayList<Database> getDatabases() {
		return lDatabases;
	}

	public void setlDatabases(ArrayList<Database> lDatabases) {
		this.lDatabases = lDatabases;
	}

	public void addDatabase(Database database) {
		lDatabases.add(database);
	}
	
	/**
	 * A linear scan that returns the first case-sensitive name match. A null name or a null list
	 * yields null.
	 */
	public Database getDatebaseByName(String dbName){
		if (lDatabases==null) return null ;
		for (Database db:lDatabases){
			if (dbName != null && dbName.equals(db.getName()))
				return db ;
		}
		return null ;
	}
	
	/**
	 * If dataDirectory is null, java.io.File treats the path as a relative pg_hba.conf.
	 */
	public File getPgHbaConfFile(){
		File f = new File(this.getDataDirectory(),"pg_hba.conf");
		return f ;
	}

	/**
	 * On Windows this is bin\pg_dump.exe; on any other OS the file is pg_dump.sh in the same bin
	 * directory.
	 */
	public File getPgDumpFile() {
		String ending = ".exe";
		if (!SystemUtils.IS_OS_WINDOWS)
			ending = ".sh";
		File f = new File(this.getBinDirectory() + File.separator + Constants.PG_DUMP_FILE + ending);
		return f;
	}
	
	public File getPgRestoreFile() {
		String ending = ".exe";
		if (!SystemUtils.IS_OS_WINDOWS)
			ending = ".sh";
		File f = new File(this.getBinDirectory() + File.separator + Constants.PG_RESTORE_FILE + ending);
		return f;
	}

}
