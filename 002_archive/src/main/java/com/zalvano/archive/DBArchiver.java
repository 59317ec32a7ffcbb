/*
 * Command-line entry point that picks dump or restore mode from the first argument, reads the
 * remaining arguments as option/value pairs keyed by the OPTION_ constants, and hands them to the
 * matching ArchiveExecutable with no DataNucleus. Restore mode also requires the -f file to exist
 * and shows a dialog when it does not. Any failure is logged to the chosen mode's logger and ends
 * the process with status 1.
 */
package com.zalvano.archive;

import com.zalvano.archive.log.ArchiveLogger;
import com.zalvano.util.ResourceHandler;
import com.zalvano.util.Toolbox;

import java.io.File;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DBArchiver {
	private static final String PSQL_DUMP = "psqlDump";
	private static final String PSQL_RESTORE = "psqlRestore";

	public static final String OPTION_PSQL_EXECUTABLE_DIR = "-d";
	public static final String OPTION_BACKUP_DIR = "-b";
	public static final String OPTION_BACKUP_FILE = "-f";

	public static final String OPTION_POSTGRES_SUPERUSER = "-su";
	public static final String OPTION_POSTGRES_SUPERUSER_PWD = "-sup";
	public static final String OPTION_POSTGRES_SUPERUSER_DB = "-sudb";

	public static final String OPTION_PSQL_DB_TO_DUMP_OR_RESTORE = "-db";
	public static final String OPTION_PSQL_DBUSER_TO_DUMP_OR_RESTORE = "-u";
	public static final String OPTION_PSQL_DBPWD_TO_DUMP_OR_RESTORE = "-p";
	public static final String OPTION_PSQL_DB_HOST = "-h";

	public static final String DEFAULT_PWD = "DEFAULT_PASSWORD_PLACEHOLDER";

	/**
	 * Reads args from startIndex as key/value pairs, so {"psqlDump","-d","dir","-b","out"} with
	 * startIndex 1 yields {-d=dir, -b=out}; a repeated key keeps its last value, and an odd
	 * trailing key throws ArrayIndexOutOfBoundsException.
	 */
	protected static HashMap<String, String> parseArguments(String args[],
			int startIndex) throws Exception {
		HashMap<String, String> arguments = new HashMap<String, String>();
		for (int i = startIndex; i < args.length; i++) {
			String s = args[i];
			i++;
			arguments.put(s, args[i]);
		}
		return arguments;
	}

	/**
	 * Shows DB_ARCHIVE_BACKUP_FILE_MISSING and throws when the backup file to restore does not exist.
	 */
	protected static void checkBackupFile(String backupFile) throws Exception {
		if (!new File(backupFile).exists()) {
			JOptionPane.showMessageDialog(
					null,
					ResourceHandler
							.getResource(
									"DB_ARCHIVE_BACKUP_FILE_MISSING",
									new String[] { backupFile }));
			throw new Exception("file to restore " + backupFile
					+ " does not exist");
		}
	}

	public static void main(String args[]) {

		Toolbox.initSystemProperties();

		// With no mode argument there is nothing to dispatch, so the process exits before any
		// logger is chosen.
		if (args == null || args.length < 1) {
			ArchiveLogger.general
					.error("missing parameters for archiving db!");
			System.exit(1);
		}

		ArchiveExecutable executable = null;
		Logger logger = null;
		HashMap<String, String> arguments = null;
		try {
			if (args[0].equals(PSQL_DUMP)) {
				executable = new PSQLDump();
				logger = ArchiveLogger.psqldump;
				arguments = parseArguments(args, 1);
			} else if (args[0].equals(PSQL_RESTORE)) {
				executable = new PSQLRestore();
				logger = ArchiveLogger.psqlrestore;
				arguments = parseArguments(args, 1);
				// Runs before perform so no restore starts on a missing file; without -f, new
				// File(null) throws NullPointerException, which the catch below logs.
				checkBackupFile(arguments.get(OPTION_BACKUP_FILE));
			} else {
				ArchiveLogger.general
						.error("no matching parameters found for archiving db!");
				System.exit(1);
			}
			if (executable != null) {
				// The null DataNucleus makes the executable build its own.
				executable.perform(arguments, null);
			}
		} catch (Exception ex) {
			// logger is only null when parsing failed before a mode was assigned, which cannot
			// happen once the mode matched; errors exit with status 1.
			logger.error("", ex);
			System.exit(1);
		}
	}
}
