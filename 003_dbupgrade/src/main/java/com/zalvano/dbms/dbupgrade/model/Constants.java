/*
 * Fixed values shared by the upgrade: tool file names, the target version, the expected database
 * and role names, the Windows service names, the installer file names and the login credentials.
 * The per-database role names and passwords sit beside the matching database names. DatabaseInfo
 * takes its default user and password from the superuser entries here.
 */
package com.zalvano.dbms.dbupgrade.model;

public class Constants {
	public static final String PG_DUMP_FILE = "pg_dump";
	public static final String PG_RESTORE_FILE = "pg_restore";

	public static final String VERSION_TO_MIGRATE = "9.1";

	public static final String DATABASE_NIQVERSIONS = "NIQVersions";
	public static final String DATABASE_HL7 = "hl7";
	public static final String DATABASE_NIQREPORTSERVER = "NIQReportServer";
	/**
	 * The dots are not escaped, so each one matches any single character; a name such as
	 * NIQ_de.DE.9.12 matches.
	 */
	public static final String DATABASE_NIQ_PATTERN = "NIQ_[a-zA-Z]{2}.[a-zA-Z]{2}.\\d{1,2}.\\d{1,2}";

	public static final String USRNAME_NIQVERSIONS = "niqupdater";
	public static final String USRNAME_HL7 = "hl7";
	public static final String USRNAME_NIQREPORTSERVER = "report";

	public static final String PWD_NIQVERSIONS = "<NIQVERSIONS_PASSWORD>";
	public static final String PWD_HL7 = "<HL7_PASSWORD>";
	public static final String PWD_NIQREPORTSERVER = "<NIQREPORTSERVER_PASSWORD>";
	public static final String PWD_NIQ = "<NIQ_PASSWORD>";

	public static final String SERVICEVNAME_HL7 = "G.punkt KIS Connector";
	public static final String SERVICEVNAME_NIQREPORTSERVER = "NIQReportServer";

	public static final String PG_INSTALLER_NAME = "postgresql-9.1.2-1-windows.exe";
	public static final String PG_INSTALLER_NAME_X64 = "postgresql-9.1.2-1-windows-x64.exe";

	public static final String SERVICEPASSWORD = "<SERVICE_PASSWORD>";
	public static final String SERVICEACCOUNT = "postgres";
	/**
	 * These two values carry their own double quotes inside the string.
	 */
	public static final String SERVICEACCOUNT_COMMENT = "\"PostgresSQL service account\"";
	public static final String SERVICENAME = "\"PostgreSQL_Service\"";
	
	public static final String SUPERUSER = "postgres";
	public static final String SUPERPASSWORD = "<SUPERUSER_PASSWORD>";

	/**
	 * One regular expression plus three literal names. The literals contain no regex
	 * metacharacters, so when used as patterns each one matches only itself.
	 */
	public static final String[] zalvanoDBNamePattern = { DATABASE_NIQ_PATTERN, DATABASE_NIQVERSIONS, DATABASE_HL7, DATABASE_NIQREPORTSERVER };
}
