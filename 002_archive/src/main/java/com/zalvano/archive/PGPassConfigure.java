package com.zalvano.archive;

import com.zalvano.archive.log.ArchiveLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class PGPassConfigure {
			
	private static final String PSQL_DEFAULT_Port = "5432";
	
	private static final String WINDOWS_OS = "Windows";
	protected static String pwdFileEntry;
	protected static File fPwdConf = null;
	// the file's content before configure first wrote it, empty if there was none; null when
	// deletePWDFile has nothing to clean
	protected static byte[] pwdFileBefore = null;
	
	/**
	 * Writes the entry on top of pgpass.conf under %APPDATA%\postgresql so pg_dump can authenticate
	 * without prompting. Returns false on non-Windows systems without writing anything, and the
	 * caller then aborts.
	 */
	public static boolean configure(String host, String dbPort, String dbName, String dbUser, String password) throws Exception {
		String os = System.getProperty("os.name");
		
		if(os != null && os.indexOf(WINDOWS_OS) > -1) {
			String userAppDir = W32Environment.getVariableValue("APPDATA");
				        
	    	if(userAppDir == null) {
	    		throw new Exception("no application data found");
	    	}
	    	
	    	ArchiveLogger.psqldump.info("user application directory " + userAppDir);
	    	
			File f = new File(userAppDir);
			String postgres = "postgresql";
			String pwdConf = "pgpass.conf";
			File postgresDir = new File(f, postgres);

			ArchiveLogger.psqldump.info("password file " + postgresDir.getPath() + " exists " + postgresDir.exists());
			
			if(!postgresDir.exists()) {
				// mkdir creates only the last directory, so APPDATA itself must already exist.
				if(!postgresDir.mkdir()) {
					throw new Exception("postgres directory could not be created!!");	
				}					
			}
			
			fPwdConf = new File(postgresDir, pwdConf);
			if(pwdFileBefore == null) {
				pwdFileBefore = fPwdConf.exists() ? Files.readAllBytes(fPwdConf.toPath()) : new byte[0];
			}
			
			// Rewrites pgpass.conf with this entry and the entries saved before; deletePWDFile
			// restores the file as it was after the dump.
			FileOutputStream fos = new FileOutputStream(fPwdConf);			
			
			String fileEntry = getPWDFileEntry(host, dbPort, dbName, dbUser, password);
			fos.write(fileEntry.getBytes());
			if(pwdFileBefore.length > 0) {
				fos.write('\n');
				fos.write(pwdFileBefore);
			}
			fos.close();
			
			// Clears the cached entry so the next configure call builds a new line from its own
			// arguments.
			pwdFileEntry = null;
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns false when configure never ran on this system or the file is already gone, which
	 * callers log as a cleanup failure.
	 */
	public static boolean deletePWDFile() {
		byte[] before = pwdFileBefore;
		pwdFileBefore = null;
		if(before != null && fPwdConf.exists()) {
			// a file that held entries before configure gets them back; one that configure made is removed
			if(before.length > 0) {
				try {
					Files.write(fPwdConf.toPath(), before);
					return true;
				} catch(Exception e) {
					ArchiveLogger.psqldump.error("", e);
					return false;
				}
			}
			return fPwdConf.delete();
		}
		
		return false;
	}
	
	/**
	 * Format host:port:database:user:password, e.g. "dbhost:5432:mydb:me:secret"; an empty or null
	 * port becomes 5432. The result is cached until configure resets it, so later arguments are
	 * ignored while a value is cached.
	 */
	protected static String getPWDFileEntry(String host, String dbPort, String dbName, String dbUser, String password) throws Exception {		
		if(pwdFileEntry == null) {
			if(dbPort == null || dbPort.isEmpty()) {
				dbPort = PSQL_DEFAULT_Port;
			}
			pwdFileEntry = host + ":" + dbPort + ":" + dbName + ":" + dbUser + ":" + password;
		}
		
		return pwdFileEntry;
	}
}
