package com.zalvano.archive;

import com.zalvano.archive.log.ArchiveLogger;
import com.zalvano.gpunktframework.db.DataNucleus;
import com.zalvano.gpunktframework.db.DbConnectionEventListener;
import com.zalvano.model.db.DbConnectionParameter;
import com.zalvano.util.ResourceHandler;
import com.zalvano.util.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * restore archive postgres via command prompt using pg_restore
 *
 * Condition: dump file contains only one database as restricted in use of dump archive!
 *
 * a password [+ db] for the super user connection (drop, create db) can be given
 * by parameter -sup, -sudb; optional: if no parameter, restoring by user postgres sudb postgres
 *
 * restoring gets optional a dataNucleus object refering to a db
 *
 * the directory of the pg_restore executable is given by parameter -d
 *
 */
public class PSQLRestore implements ArchiveExecutable, DbConnectionEventListener {

	protected DbConnectionParameter dbNIQParams;
	protected String restoreExcecutable, pgSUser, pgSUPwd, pgSUDb;
	protected DataNucleus dataNucleus2Niq, dataNucleus2NiqVersions, dataNucleus2root;
	protected Connection connection;

	/**
	 * the argument map represents all necessary data to make this restore run properly

	 * mandatory:

	 +---------------+----------------------------------------------------------------------------------+

	 | parameter tag | value                                                                            |

	 +---------------+----------------------------------------------------------------------------------+

	 | 	-d 			 |  directory containing the pg_restore executable                                  |

	 +-----------------------------------------------------------------------------------------------+

	 | 	-f 			 |  backup file path/name to restore

	 +-----------------------------------------------------------------------------------------------+


	 optional

	 +---------------+----------------------------------------------------------------------------------+

	 | 	-h  		 | 	postgres database host. if host not given use host attribute in

	 | 				 |  current jpox.properties

	 +-----------------------------------------------------------------------------------------------+

	 | 	-db 		 | 	db name. if jpox.properties to dump is from niq module, the value

	 | 				 |  will be set in new connections to find the right database

	 +-----------------------------------------------------------------------------------------------+

	 | 	-u 			 | 	db user (default: user of the connection)

	 +-----------------------------------------------------------------------------------------------+

	 | 	-p 			 | 	password of the db user, mandatory if -db is given

	 +-----------------------------------------------------------------------------------------------+

	 | 	-sup 		 | 	password given by NiQ module for super user connection (drop, create)

	 +-----------------------------------------------------------------------------------------------+

	 | 	-sudb 		 | 	postgres database name, which stand in relation to -sup

	 +-----------------------------------------------------------------------------------------------+

	 | 	-su 		 | 	postgres super user (default postgres)

	 +-----------------------------------------------------------------------------------------------+


	 restoring is made by adding 'postgres connection' to standard jpox connection properties. that means:
	 jpox properties are kept, using the given db, which has been given directing the backup/restore procedure
	 but all involved db will execute by right of postgresql intern super user
	 by default: user postgres

	 restore routine: drop db (if exists), create db, restore db

	 *
	 * @param externalDataNucleus use property file directed by dataNucleus connection, if no propertyFile has been
	 * defined inside the argumentMap
	 * @throws Exception
	 */
	public void perform(HashMap<String, String> args, DataNucleus externalDataNucleus) throws Exception {

		try {
			if (args == null || args.size() == 0)
				throw new Exception ("parameter missing");

			if (args.get(DBArchiver.OPTION_PSQL_EXECUTABLE_DIR) == null)
				throw new Exception ("no option for directory of restore executable found!!");

			if (args.get(DBArchiver.OPTION_BACKUP_FILE) == null)
				throw new Exception ("no backup file option found!!");

			DataNucleus dataNucleus = null;

			if (externalDataNucleus != null) // refer to given properties
				dataNucleus = externalDataNucleus;

			else // create new dataNucleus from given default properties
				dataNucleus = new DataNucleus();

			String pwd = null, user=null;
			if (args.get(DBArchiver.OPTION_PSQL_DB_TO_DUMP_OR_RESTORE) != null) {	// database changed! create new dataNucleus connection to this db

				String db2Dump = args.get(DBArchiver.OPTION_PSQL_DB_TO_DUMP_OR_RESTORE);
				String host = null;

				if (args.get(DBArchiver.OPTION_PSQL_DBUSER_TO_DUMP_OR_RESTORE) != null) user = args.get(DBArchiver.OPTION_PSQL_DBUSER_TO_DUMP_OR_RESTORE);
				else
					// assuming superuser and user is identical
					user = dataNucleus.getDBUser();

				if (args.get(DBArchiver.OPTION_PSQL_DBPWD_TO_DUMP_OR_RESTORE) == null)
					throw new Exception ("no password given to restore database "+ db2Dump);

				// if nothing is defined on app property connection, use password given by user input (native password)
				pwd = args.get(DBArchiver.OPTION_PSQL_DBPWD_TO_DUMP_OR_RESTORE);

				if (args.get(DBArchiver.OPTION_PSQL_DB_HOST) != null) host = args.get(DBArchiver.OPTION_PSQL_DB_HOST);
				else host = dataNucleus.getDBHost();

				// db selected, reset connection property
				dataNucleus.changeDBParameter4PMF(db2Dump, user, pwd, host);
			}

			// get the absolute priority password defined in serverproperties of niq
			String pwdInDatanucleus = dataNucleus.getDatanucleusProperties().getProperty("datanucleus.ConnectionPassword");
			// A non-empty password in the DataNucleus properties always wins over -p; the
			// connection password is only overwritten when no password was known at all.
			if (pwdInDatanucleus != null && ! pwdInDatanucleus.isEmpty())
				// use absolute priority password
				pwd = pwdInDatanucleus;

			// in case no not-empty user password known from connection, take password from n command line
			else if (pwd == null) {

				// as the password is not known from dataNucleus, it's now set from argument map
				// this password, which will be used from now for any further database actio
				String pwdArg = args.get(DBArchiver.OPTION_PSQL_DBPWD_TO_DUMP_OR_RESTORE);
				pwd = pwdArg != null ? pwdArg: "CHANGE_ME";
				dataNucleus.setDBPassword4PMF(pwd);

			}

			// Without -db the user falls back to the connection user, which is both dropped and
			// recreated below.
			if (user == null) user = dataNucleus.getDBUser();
			ArchiveLogger.psqlrestore.info("db to restore "+ dataNucleus.getDBName());

			// delete existing db if existing
			if (dbExists (dataNucleus))
				if (! dropExistingDB(args, dataNucleus))
					throw new Exception ("existing db "+ dataNucleus.getDBName()+ " could not be dropped! Cancel restore procedure");

			// delete db user if not used by any database
			if (dropUser (args, dataNucleus, user))
				createDbUser (args, dataNucleus, user, pwd);

			// after deleting involved database and user of database, restore it
			if (! createDB (args, dataNucleus))
				throw new Exception ("db "+ dataNucleus.getDBName()+ " could not be created for restoring it");

			// the restore runs with super user rights on the host of the db; its password is
			// provided by a temporary password definition, which is removed afterwards

			try {
				// getDataNucleus4Root caches its result, so the later calls reuse the same super
				// user connection settings.
				if (getDataNucleus4Root (args, dataNucleus) == null) throw new Exception ("no jpox with su access!!");

				if (!PGPassConfigure.configure (getDataNucleus4Root (args, dataNucleus).getDBHost(), dataNucleus.getDBPort(),
					dataNucleus.getDBName(), getDataNucleus4Root (args, dataNucleus).getDBUser(), getPgSUPwd(args)))
					throw new Exception ("password could not be defined! Cancel dump procedure!");

				Runtime rt = Runtime.getRuntime();

				String port = dataNucleus.getDBPort();
				// An empty or null port omits -p, so pg_restore uses its own default port.
				String portOption =  port != null && ! port.isEmpty() ? " -p "+ port : "";
				String backupFile = args.get(DBArchiver.OPTION_BACKUP_FILE);

				// The command is one string split on whitespace by Runtime.exec, so the quotes
				// around the backup file are passed to pg_restore literally rather than grouping a
				// path that contains spaces; -i is passed through unchanged.
				String cmd = getRestoreExecutablePath(args.get(DBArchiver.OPTION_PSQL_EXECUTABLE_DIR)) +
						" -i -h "+ getDataNucleus4Root(args, dataNucleus).getDBHost()+
						portOption +
						" -U "+ getDataNucleus4Root(args, dataNucleus).getDBUser()+ " -d "+ dataNucleus.getDBName()+" \""+ backupFile+"\"";

				ArchiveLogger.psqlrestore.debug(cmd);

				// exec restore process
				Process proc = rt.exec(cmd);
				InputStream stderr = proc.getErrorStream();
				InputStreamReader isrInput = new InputStreamReader(stderr);
				BufferedReader br = new BufferedReader(isrInput);
				String line = null;

				// Stderr is drained completely before waitFor, so a chatty pg_restore cannot block
				// on a full pipe; stdout is never read, so large standard output could still stall
				// the process.
				while ( (line = br.readLine()) != null) {
					ArchiveLogger.psqlrestore.fatal(line);
				}

				// Only a nonzero exit code marks failure; stderr lines are logged as fatal even
				// when the restore then succeeds.
				int exitVal = proc.waitFor();
				if (exitVal != 0){ // restore failed!!!
					ArchiveLogger.psqlrestore.error(cmd);
					throw new Exception("db restore failed with error "+ exitVal);
				}

				else {
					ArchiveLogger.psqlrestore.info("db restore succeeded!!");
					JOptionPane.showMessageDialog(null, ResourceHandler.getResource("DB_ARCHIVE_RESTORE_SUCCESS", new String[] { dataNucleus.getDBName()}));
				}
			}
			finally {
				if (!PGPassConfigure.deletePWDFile())
					ArchiveLogger.psqlrestore.error("cleaning password definition failed!!");
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, ResourceHandler.getResource("DB_ARCHIVE_RESTORE_FAILED"));
			throw e;
		}
	}

	/**
	 * delete existing db if existing

	 * @param args
	 * @param dataNucleus
	 * @return
	 * @throws Exception
	 */
	protected boolean dropExistingDB (HashMap<String, String> args, DataNucleus dataNucleus) throws Exception {
		ArchiveLogger.psqlrestore.debug ("drop db if exists");
		// Auto commit is needed because PostgreSQL refuses DROP DATABASE inside a transaction
		// block.
		Connection autoCommitConnection = getDataNucleus4Root (args, dataNucleus).getNewSQLConnection();
		autoCommitConnection.setAutoCommit(true);
		return excecuteQuery(autoCommitConnection, getDropDBQuery(dataNucleus.getDBName()));
	}

	/**
	 * create db
	 *
	 * @param args
	 * @param dataNucleus
	 * @return
	 * @throws Exception
	 */
	protected boolean createDB (HashMap<String, String> args, DataNucleus dataNucleus) throws Exception {
		ArchiveLogger.psqlrestore.debug ("create db!");
		Connection connection = getDataNucleus4Root (args, dataNucleus).getNewSQLConnection();
		// CREATE DATABASE also cannot run in a transaction block.
		connection.setAutoCommit(true);
		return excecuteQuery(connection, getCreateDBQuery(dataNucleus.getDBName(), dataNucleus.getDBUser()));
	}

	protected boolean createDbUser (HashMap<String, String> args, DataNucleus dataNucleus, String user,
		String passwd) throws Exception {
		ArchiveLogger.psqlrestore.debug ("create db user!");
		// escape quotes in the password literal
		String query = "CREATE USER "+ quoteIdentifier(user)+ " WITH PASSWORD '"+ String.valueOf(passwd).replace("'", "''")+ "' CREATEDB";
		Connection connection = getDataNucleus4Root (args, dataNucleus).getNewSQLConnection();
		return excecuteQuery(connection, query);
	}

	/**
	 * IF EXISTS makes the drop a no-op when the database is absent.
	 */
	protected String getDropDBQuery (String db) throws Exception {
		return "DROP DATABASE IF EXISTS "+ quoteIdentifier(db);
	}

	protected String getCreateDBQuery (String db, String user) throws Exception  {
		if (db == null || user == null) throw new IllegalArgumentException("missing arguments: either db or user is null");
		// template0 is used so the UTF8 encoding can differ from the template's encoding without
		// conflicting with it.
		return new StringBuilder ()
			.append("CREATE DATABASE")
			.append(" "+ quoteIdentifier(db)+ " ")
			.append("WITH ENCODING='UTF8'")
			.append(" OWNER="+ quoteIdentifier(user))
			.append(" TEMPLATE=template0")
			.toString();
	}

	/**
	 * Errors are swallowed and reported as false, which tells the caller not to recreate the user.
	 */
	protected boolean dropUser (HashMap<String, String> args, DataNucleus dataNucleus, String user) {
		Connection connection = null;
		try {
			String query  = "DROP USER IF EXISTS "+ quoteIdentifier(user);
			connection = getDataNucleus4Root (args, dataNucleus).getNewSQLConnection();
			return excecuteQuery(connection, query);
		}
		catch (Exception e) {
			ArchiveLogger.general.warn("", e);
			return false;
		}
	}

	/**
	 * create jpox connection for the postgres super user on the host of the given db
	 * @return
	 * @throws Exception
	 */
	protected DataNucleus getDataNucleus4Root (HashMap<String, String> args, DataNucleus dataNucleus) throws Exception{

		// Built once per instance; later calls ignore their arguments, so one instance serves only
		// one host and super user.
		if (dataNucleus2root == null) {
			dataNucleus2root = new DataNucleus();
			String dbHost = null;

			try {dbHost = dataNucleus.getDBHost();}
			catch (Exception e) { ArchiveLogger.psqlrestore.warn(e); }

			// define properties as URL
			dataNucleus2root.setDbConnectionURL(dataNucleus.getConnectionURL());
			dataNucleus2root.setDbDriver(dataNucleus.getConnectionDriverName());

			// add this to handle messages when connecting to db
			dataNucleus2root.addDbConnectionEventListener(this);
			// The host is checked only after the URL and driver have already been copied, so a
			// failure here still leaves a partly set cache entry.
			if (dbHost == null) throw new Exception ("no db host found defining super user jpox properties restoring db");
			try {
				dataNucleus2root.changeDBParameter4PMF(getPgSUDb(args), getPgSUser(args), getPgSUPwd(args), dbHost);
			}
			catch (Exception e) {
				ArchiveLogger.psqlrestore.error("", e);
			}
		}
		return dataNucleus2root;
	}

	protected String getPgSUser(HashMap<String, String> args) {
		if (pgSUser == null) {
			pgSUser = args.get(DBArchiver.OPTION_POSTGRES_SUPERUSER);
			// An empty -su counts as absent; the same rule applies to -sup and -sudb.
			if (pgSUser == null || pgSUser.length() == 0)
			{
				pgSUser = "postgres";
				ArchiveLogger.psqlrestore.info("restoring by internal postgres super user");
			}
			else ArchiveLogger.psqlrestore.info("restoring by external postgres super user");
		}
		return pgSUser;
	}

	protected String getPgSUPwd (HashMap<String, String> args) {
		if (pgSUPwd == null) {
			pgSUPwd = args.get(DBArchiver.OPTION_POSTGRES_SUPERUSER_PWD);
			if (pgSUPwd == null || pgSUPwd.length() == 0) pgSUPwd = "CHANGE_ME";
		}
		return pgSUPwd;
	}

	protected String getPgSUDb(HashMap<String, String> args) {
		if(pgSUDb == null) {
			pgSUDb = args.get(DBArchiver.OPTION_POSTGRES_SUPERUSER_DB);
			if (pgSUDb == null || pgSUDb.length() == 0) pgSUDb = "postgres";
		}
		return pgSUDb;
	}

	/**
	 * build path of the pg_restore executable inside the given directory
	 * @param parentPath
	 * @return
	 * @throws Exception
	 */
	protected String getRestoreExecutablePath (String parentPath) throws Exception{
		if (restoreExcecutable == null) {

			// The executable name has a Windows suffix, and the path is cached after the first
			// existence check.
			restoreExcecutable = parentPath + File.separator + "pg_restore.exe";

			File f = new File (restoreExcecutable);
			if (!f.exists()) {

				JOptionPane.showMessageDialog(null,
						ResourceHandler.getResource("DB_ARCHIVE_EXECUTABLE_FILE_MISSING", new String[]{ restoreExcecutable })
				);
				throw new Exception("file or directory "+ restoreExcecutable+ " does not exists!!");
			}
		}

		return Toolbox.getExecString(restoreExcecutable, true);
	}

	protected String getDatabaseToRestore(String restoreFile, String dbName) throws Exception {
		File rf = new File(restoreFile);
		if (!rf.exists()) throw new Exception("file "+ restoreFile+ " does not exist!!");

		FileInputStream fis = new FileInputStream(rf);
		InputStreamReader isrInput = new InputStreamReader (fis);
		BufferedReader br = new BufferedReader(isrInput);
		try {
			String line = null;
			while ((line = br.readLine()) != null)
			{
				// This is a plain substring match on any line, so a name occurring anywhere in the
				// file counts; it returns dbName or null.
				if (line.indexOf(dbName) > -1) return dbName;
			}
			return null;
		}
		finally {
			br.close();
		}
	}

	/**
	 * check if the db defined by dataNucleus exists by opening a connection to it
	 *
	 * @param dataNucleus
	 * @return
	 * @throws Exception
	 */

	private boolean dbExists(DataNucleus dataNucleus) throws Exception{

		// Existence is inferred from a successful connection, so any connection failure, such as a
		// wrong password or an unreachable host, reads as "does not exist".
		if (dataNucleus == null) {
			// cannot check if db exists
			throw new Exception ("no jpox found! Cannot check if db exists!");
		}
		boolean dbExists = false;
		try{
			// The connection is stored in the field so that closeSQLConnection can close it.
			connection = dataNucleus.getNewSQLConnection();
			ArchiveLogger.psqlrestore.info("connection to db "+ dataNucleus.getDBName()+ " established --> db exists");
			dbExists = true;
		}
		catch (Exception ex) {
			ArchiveLogger.psqlrestore.info("connection to db "+ dataNucleus.getDBName()+ " failed", ex);
			dbExists = false;
		} finally {
			// close connection
			closeSQLConnection();
		}
		return dbExists;
	}

	/* here: use postgres to drop/create db throws exception:
	 * change pg_hba.conf  -->if using ident, check: for local postgres inet address 127.0.0.1 (ipv4)
	 * for php postgres using TCP/IP has been set under ident, psql fails (shouldn't)
	 *   # IPv4 local connections with TCP/IP (user is linux/windows user)
	 *   host    all          all         127.0.0.1/3      ident
	 *   # IPv6 local connections:
	 *     host    all          all         ::1/3            md5

	 change DBHost by using 127.0.0.1 for localhost instead of localhost --> success
	 */
	private void closeSQLConnection() throws Exception {
		if(connection != null){
			connection.close();
			ArchiveLogger.psqlrestore.info("sql connection closed!");
		}
	}

	/**
	 * execute the query, commit if not in auto commit mode and close the connection
	 * @param connection
	 * @param query
	 * @return
	 * @throws Exception
	 */
	private static boolean excecuteQuery(Connection connection, String query) throws Exception{
		if (connection == null) throw new IllegalArgumentException ("no sql connection given!");
		// The statement and connection are closed only on success; if execute throws, both stay
		// open.
		PreparedStatement stmnt = connection.prepareStatement(query);
		stmnt.execute();
		if (!connection.getAutoCommit())
			connection.commit();
		stmnt.close();
		// Every call closes the connection it was given, so callers must fetch a new connection
		// each time.
		if(! connection.isClosed()) connection.close();
		return true;
	}

	private static String quoteIdentifier(String name) {
		// Embedded double quotes are doubled; a null name becomes the identifier "null".
		return "\""+ String.valueOf(name).replace("\"", "\"\"")+ "\"";
	}

	public void dbConnectionMessagePerformed(String msg) {
		ArchiveLogger.psqlrestore.info(msg);
	}

	public static void main(String[] args) {
		try {
			HashMap<String, String> arguments = DBArchiver.parseArguments(args, 0);
			DBArchiver.checkBackupFile(arguments.get(DBArchiver.OPTION_BACKUP_FILE));
			new PSQLRestore().perform(arguments, null);
		} catch(Exception ex) {
			ArchiveLogger.psqlrestore.error(ex);
			System.exit(1);
		}
	}
}
