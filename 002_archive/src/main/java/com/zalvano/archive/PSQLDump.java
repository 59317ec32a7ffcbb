/*
 * Runs pg_dump against a PostgreSQL database described by a DataNucleus and writes a tar-format
 * backup. perform validates the option map, takes the given DataNucleus or creates one, optionally
 * points it at the database, user and host given by -db, -u and -h, then resolves the password and
 * backup file before calling execute. execute writes a pgpass entry through PGPassConfigure so
 * pg_dump needs no prompt, runs the command, logs its stderr, checks the exit code and restores
 * the pgpass file in finally. The resolved executable path is cached per instance.
 */
package com.zalvano.archive;

import com.zalvano.archive.log.ArchiveLogger;
import com.zalvano.gpunktframework.db.DataNucleus;
import com.zalvano.gpunktframework.db.DbConnectionEventListener;
import com.zalvano.util.DateConverter;
import com.zalvano.util.FileUtils;
import com.zalvano.util.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class PSQLDump implements ArchiveExecutable, DbConnectionEventListener {
			
	protected String dumpExecutable;

	/**
	 * Checks run in order: a non-empty map, a -d executable directory, at least one of -b or -f,
	 * and, when both are given, -b must equal the parent directory of -f.
	 */
	public void perform(HashMap<String, String> args, DataNucleus externalDataNucleus) throws Exception{
		if(args == null || args.size() == 0) {
			throw new Exception("parameter missing");
			
		} else if(args.get(DBArchiver.OPTION_PSQL_EXECUTABLE_DIR) == null ){
			throw new Exception("no option for directory of dump executable found!!");
			
		} else if((args.get(DBArchiver.OPTION_BACKUP_DIR) == null && args.get(DBArchiver.OPTION_BACKUP_FILE)==null)) {
			throw new Exception("neither backup directory nor backup file option found!!");
			
		} else if(args.get(DBArchiver.OPTION_BACKUP_DIR) != null && args.get(DBArchiver.OPTION_BACKUP_FILE)!=null) {
			String f = args.get(DBArchiver.OPTION_BACKUP_FILE);
			// getParent is null for a bare file name, which then differs from the backup dir.
			if(!args.get(DBArchiver.OPTION_BACKUP_DIR).equals(new File(f).getParent())) {
				throw new Exception("path to backup dir differs from path to backup file. Should be the same or only one property of both should be set!");
			}
		}
		
		DataNucleus dataNucleus = null;
		if(externalDataNucleus != null) {
			dataNucleus = externalDataNucleus;
			
		} else {
			dataNucleus = getDataNucleus();
		}
		
		// Connection messages from the DataNucleus then reach dbConnectionMessagePerformed and are
		// logged at info level.
		dataNucleus.addDbConnectionEventListener(this);
		
		String pwd = null;
		
		// Choosing another database with -db requires -p; user and host fall back to the
		// DataNucleus values when -u or -h is absent.
		if(args.get(DBArchiver.OPTION_PSQL_DB_TO_DUMP_OR_RESTORE) != null) {			
			String db2Dump = args.get(DBArchiver.OPTION_PSQL_DB_TO_DUMP_OR_RESTORE);
			String user = null;
			String host = null;
			if(args.get(DBArchiver.OPTION_PSQL_DBUSER_TO_DUMP_OR_RESTORE) != null) {
				user = args.get(DBArchiver.OPTION_PSQL_DBUSER_TO_DUMP_OR_RESTORE);
				
			} else {
				user = dataNucleus.getDBUser();
			}
			
			if(args.get(DBArchiver.OPTION_PSQL_DBPWD_TO_DUMP_OR_RESTORE) == null) {
				throw new Exception("no password given to dump database " + db2Dump);
				
			} else {
				pwd = args.get(DBArchiver.OPTION_PSQL_DBPWD_TO_DUMP_OR_RESTORE);
			}
			
			if(args.get(DBArchiver.OPTION_PSQL_DB_HOST) != null) {
				host = args.get(DBArchiver.OPTION_PSQL_DB_HOST);
			} else {
				host = dataNucleus.getDBHost();
			}
			
			// execute later reads the database name, user and host back from this DataNucleus to
			// build the command.
			dataNucleus.changeDBParameter4PMF(db2Dump, user, pwd, host);
		}		

		// Without -db, -p is still used if given, otherwise DEFAULT_PWD is passed to the pgpass
		// entry.
		if(pwd == null) {		
			String pwdArg = args.get(DBArchiver.OPTION_PSQL_DBPWD_TO_DUMP_OR_RESTORE);
			if(pwdArg != null) {
				pwd = pwdArg;				
				
			} else {
				pwd = DBArchiver.DEFAULT_PWD;
			}
		}		
		
		// -f wins; when only -b is given, a dated file name is built inside that directory.
		String backupFile = null;		
		if(args.get(DBArchiver.OPTION_BACKUP_FILE) != null) {
			backupFile = args.get(DBArchiver.OPTION_BACKUP_FILE);
			
		} else {
			if(args.get(DBArchiver.OPTION_BACKUP_DIR) != null) {
				backupFile = createBackupFileName(args.get(DBArchiver.OPTION_BACKUP_DIR), dataNucleus);
			}
		}		
		
		String executableDir = args.get(DBArchiver.OPTION_PSQL_EXECUTABLE_DIR);
		
		execute(executableDir, backupFile, dataNucleus, pwd);				
	}
	
	protected void execute(String executableDir, String backupFile, DataNucleus dataNucleus, String pwd) throws Exception {		
		try {			
			// configure returns false on non-Windows systems, which leads to the exception below
			// while finally still runs.
			if(PGPassConfigure.configure(dataNucleus.getDBHost(), dataNucleus.getDBPort(), dataNucleus.getDBName(), dataNucleus.getDBUser(), pwd)) {
		    	ArchiveLogger.psqldump.debug("path to dump exe: " + executableDir + " total path: " + getDumpExecutablePath(executableDir));
		    	
				Runtime rt = Runtime.getRuntime();
				String port = dataNucleus.getDBPort();

				String portOption = "";

				// An empty or null port leaves the option out, so pg_dump uses its own default.
				if(port != null && !port.isEmpty()) {
					portOption = " -p " + port;
				}

				// -F t selects tar format, -O omits ownership commands, and the output path is
				// wrapped in quotes.
				String cmd = Toolbox.getExecString(getDumpExecutablePath(executableDir), true) + " -i -h " + dataNucleus.getDBHost() + portOption + " -U " + dataNucleus.getDBUser() + " -F t -O -f \"" + backupFile + "\" " + dataNucleus.getDBName();
				ArchiveLogger.psqldump.debug("cmd to process: " + cmd);

				Process proc = rt.exec(cmd);

				InputStream stderr = proc.getErrorStream();
				InputStreamReader isrInput = new InputStreamReader(stderr);
				BufferedReader br = new BufferedReader(isrInput);
				String line = null;
				// stderr is drained to the end before waitFor, and each line is logged at fatal
				// level.
				while ((line = br.readLine()) != null) {
					ArchiveLogger.psqldump.fatal(line);
				}

				int exitVal = proc.waitFor();

				// A non-zero exit logs the full command and fails the dump.
				if (exitVal != 0) {
					ArchiveLogger.psqldump.error(cmd);
					throw new Exception("db dump failed with error " + exitVal);
				}

				ArchiveLogger.psqldump.info("db dump succeeded!!");

			} else {
				throw new Exception("password could not be defined! Cancel dump procedure!");
			}
			
		} finally {
			// Runs on success and failure alike; a failed cleanup is only logged, so it does not
			// hide an exception thrown above.
			if(!PGPassConfigure.deletePWDFile()) {
				ArchiveLogger.psqldump.error("cleaning password definition failed!!");
			}			
		}
	}
	
	/**
	 * Creates the directory if needed and names the file yyyyMMdd_db_host.backup from today's
	 * date; Calendar.MONTH is zero-based, so index 2 becomes 03 and day 7 becomes 07, giving
	 * <year>0307_mydb_localhost.backup. Two runs on the same day for the same database and host
	 * yield the same name.
	 */
	public String createBackupFileName(String path, DataNucleus dataNucleus) throws Exception {
		if(path == null || path.length() == 0) {
			throw new Exception("backup path is missing!!");
			
		} else {
			File fPath = new File(path);
			if(!fPath.exists()) {
				if(!fPath.mkdirs()) {
					throw new Exception("backup path could not be created");
				}				
			}
			
			GregorianCalendar gc = DateConverter.getGCFromDate(new Date());
			String year = "" + gc.get(Calendar.YEAR);
			
			int iMonth = gc.get(Calendar.MONTH) + 1;
			String  month = "";
			if(iMonth < 10) {
				month = "0" + iMonth;				
			} else {
				month = "" +  iMonth;
			}
			
			int iDay = gc.get(Calendar.DATE);
			String  day = "";			
			if(iDay < 10) {
				day = "0" + iDay;
			} else {
				day = "" + iDay;
			}
			
			return path + File.separator  + year + month + day + "_" + dataNucleus.getDBName() + "_" + dataNucleus.getDBHost() + ".backup";
		}
	}
	
	/**
	 * Appends pg_dump.exe to the directory and converts it to a path through a file URL; the
	 * result is cached, so later calls ignore parentPath, and a missing file throws.
	 */
	protected String getDumpExecutablePath(String parentPath) throws Exception {
		if(dumpExecutable == null) {			
			URL u = new File(parentPath + "/pg_dump.exe").toURI().toURL();
			
			ArchiveLogger.psqldump.debug("url to psql dump.exe " + u.toExternalForm());
			
			dumpExecutable = FileUtils.urlToFile(u).getPath();
			
			ArchiveLogger.psqldump.debug("path to psql dump.exe from url " + dumpExecutable);
			File f = new File(dumpExecutable);
			if(!f.exists()) {
				throw new Exception("file or directory " + dumpExecutable +  " does not exists!!" );
			}
		}
		return dumpExecutable;
	}
	
	/**
	 * Used only when perform gets no DataNucleus; subclasses can override it to supply their own.
	 */
	protected DataNucleus getDataNucleus() {
		return new DataNucleus();
	}

	public void dbConnectionMessagePerformed(String msg) {
		ArchiveLogger.psqldump.info(msg);				
	}
	
	/**
	 * 
	 * @param args expects alternated key-value pair sequence in array
	 */
	public static void main(String args[]) {
		
		try {
			
			HashMap<String, String> arguments = new HashMap<String, String>();
			// Same pair parsing as DBArchiver.parseArguments but starting at index 0; an odd count
			// throws out of bounds and is caught, logged and exits with status 1.
			for(int i=0;i<args.length;i++) {
				String s = args[i];
				i++;
				arguments.put(s, args[i]);
			}
			
			// Passing null makes perform create its own DataNucleus through getDataNucleus.
			new PSQLDump().perform(arguments, null);
			
		} catch(Exception ex) {
			ArchiveLogger.psqldump.error(ex);
			System.exit(1);
		}
    }
}
