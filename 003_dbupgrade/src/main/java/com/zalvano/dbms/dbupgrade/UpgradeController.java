/*
 * Builds the Swing window around the main panel and serves as its data broker: panels send
 * DataRequest commands to requestData, which either reads information about a PostgreSQL server or
 * creates a user and database on it. getDatabaseInfo connects to the "postgres" database, derives
 * version and installation directory from the server's data directory, then adds credentials, the
 * database list and per-database passwords. It asks the user for the installation directory until
 * the expected tool files exist. The info from the last successful lookup is kept in databaseInfo,
 * and restoreDatabaseWithoutData returns false until it is set. The static logger is assigned in
 * main before start runs.
 */
package com.zalvano.dbms.dbupgrade;

import com.zalvano.dbms.dbupgrade.db.DBConnector;
import com.zalvano.dbms.dbupgrade.db.DbHandler;
import com.zalvano.dbms.dbupgrade.interfaces.DataRequestBroker;
import com.zalvano.dbms.dbupgrade.model.Constants;
import com.zalvano.dbms.dbupgrade.model.DataRequest;
import com.zalvano.dbms.dbupgrade.model.Database;
import com.zalvano.dbms.dbupgrade.model.DatabaseInfo;
import com.zalvano.dbms.dbupgrade.view.P_Main;
import com.zalvano.util.GuiPositionUtilities;
import com.zalvano.util.SystemUtils;
import com.zalvano.util.Toolbox;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * The central controller of the application
 * 
 *
 */
public class UpgradeController implements DataRequestBroker
{
	JFrame appFrame;
	P_Main pMain;

	DatabaseInfo databaseInfo = null;

	private static Logger log = null;

	File currentDir = null;

	@Override
	public Object requestData(DataRequest request)
	{
		// Params are expected as ip (String), port (Integer), user and password in that order; a
		// null params array or null port throws NullPointerException, which falls back to the last
		// stored info.
		if (request.getCommand().equals("REQUEST_DATABASE_INFO"))
		{
			try
			{
				DatabaseInfo dbInfo = getDatabaseInfo((String) request.getParams()[0], (Integer) request.getParams()[1], (String) request.getParams()[2], (String) request.getParams()[3]);
				// Only a successful lookup replaces the stored info, so a failed one returns null
				// but keeps the earlier result for later restore requests.
				if (dbInfo != null)
					databaseInfo = dbInfo;
				return dbInfo;
			}
			catch (NullPointerException e)
			{
				return databaseInfo;
			}
		}
		else if (request.getCommand().equals("REQUEST_DATABASE_RESTORE_WITHOUT_DATA"))
		{
			// Without a Database parameter the error is logged and the method falls through to
			// return null.
			if (request.getParams() != null && request.getParams().length > 0)
			{
				return restoreDatabaseWithoutData((Database) request.getParams()[0]);
			}
			else
				log.error("Parameter not set in request 'REQUEST_DATABASE_RESTORE_WITHOUT_DATA'!");
		}
		return null;
	}

	protected boolean restoreDatabaseWithoutData(Database database)
	{
		if (databaseInfo == null)
			return false;
		
		Connection con = null;
		try
		{
			// Reuses the host and port of the stored info but connects with fixed superuser
			// credentials rather than those the info holds.
			con = DBConnector.getNewSQLConnection(databaseInfo.getIp(), databaseInfo.getPort(), "postgres", "<POSTGRES_PASSWORD>", "postgres");

			try
			{
				ArrayList<String> lUsernames = DbHandler.getAllDbUsers(con);
				// The owner role is created only when no role of that name is listed, so an
				// existing role is reused.
				if (!lUsernames.contains(database.getUser().getName()))
					DbHandler.createDbUser(con, database.getUser());
				
				DbHandler.createDatabase(con, database);
				
				return true;
			}
			finally
			{
				// The connection is closed whether creation succeeds or throws; exceptions then
				// reach the outer catch and yield false.
				con.close();
			}
		}
		catch (Exception e)
		{
			log.error("", e);
			return false;
		}
	}

	protected DatabaseInfo getDatabaseInfo(String ip, int port, String user, String pwd)
	{
		try
		{
			Connection con = DBConnector.getNewSQLConnection(ip, port, user, pwd, "postgres");
			try
			{
				String dataDir = DbHandler.getDataBaseDataDirectory(con);

				DatabaseInfo dbInfo = parseDatabaseInfoFromDataDir(dataDir);
				if (dbInfo == null)
					return null;

				dbInfo.setIp(ip);
				dbInfo.setPassword(pwd);
				dbInfo.setPort(port);
				dbInfo.setUser(user);
				dbInfo.setlDatabases(DbHandler.getAllDatabases(con));
				
				addUserPasswords(dbInfo.getDatabases());

				// Short-circuiting skips the file checks while the installation directory is null.
				// Cancelling the chooser loops and asks again; answering No clears the directory
				// and the info is still returned.
				while (dbInfo.getInstallationDir() == null || !new File(dbInfo.getBinDirectory()).exists() || !dbInfo.getPgDumpFile().exists() || !dbInfo.getPgRestoreFile().exists()
				        || !dbInfo.getPgHbaConfFile().exists())
				{
					if (JOptionPane.showConfirmDialog(appFrame, "Das Installationsverzeichnis von PostgreSQL konnte nicht ermittelt werden.\n\nManuell angeben?", "Achtung", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						JFileChooser fc = new JFileChooser(currentDir);
						fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						if (fc.showOpenDialog(appFrame) == JFileChooser.APPROVE_OPTION)
						{
							// Remembered so the next chooser opens in the folder picked last.
							currentDir = fc.getSelectedFile();
							dbInfo.setInstallationDir(currentDir.getAbsolutePath());
						}
					}
					else
					{
						dbInfo.setInstallationDir(null);
						break;
					}
				}

				return dbInfo;
			}
			finally
			{
				if (con != null)
					con.close();
			}
		}
		catch (Exception e)
		{
			log.error("", e);
			
			return null;
		}
	}
	
	/**
	 * Adds the database passwords
	 * 
	 * @param lDatabases
	 */
	protected void addUserPasswords(ArrayList<Database> lDatabases)
	{
		if (lDatabases == null)
			return;
		
		for (Database db : lDatabases)
		{
			// Exact names are tested before the pattern, so a database matching both gets its
			// specific password; names matching nothing keep their password and only log a
			// warning.
			if (db.getName().equals("postgres"))
				continue;
			else if (db.getName().equals(Constants.DATABASE_HL7))
				db.getUser().setPassword("<HL7_DB_PASSWORD>");
			else if (db.getName().equals(Constants.DATABASE_NIQREPORTSERVER))
				db.getUser().setPassword("<REPORTSERVER_DB_PASSWORD>");
			else if (db.getName().equals(Constants.DATABASE_NIQVERSIONS))
				db.getUser().setPassword("<VERSIONS_DB_PASSWORD>");
			else if (db.getName().matches(Constants.DATABASE_NIQ_PATTERN))
				db.getUser().setPassword("<NIQ_DB_PASSWORD>");
			else
			{
				log.warn("Database password for " + db.getName() + " is not considered!");
			}
		}
	}

	/**
	 * Parses the information to a database
	 * @param dataDir The data directory where the database is stored
	 * @return The database info.
	 */
	protected DatabaseInfo parseDatabaseInfoFromDataDir(String dataDir)
	{
		if (dataDir == null)
			return null;

		DatabaseInfo dbInfo = new DatabaseInfo();

		File file = new File(dataDir);
		dbInfo.setDataDirectory(file.getAbsolutePath());

		// The parent of the data directory gives both version and installation directory, e.g.
		// C:\PostgreSQL\9.1\data yields version "9.1" and installation directory
		// C:\PostgreSQL\9.1. A data directory without a parent makes getParentFile return null and
		// the next call throw, which getDatabaseInfo turns into null.
		file = file.getParentFile();
		dbInfo.setVersion(file.getName());
		dbInfo.setInstallationDir(file.getAbsolutePath());

		return dbInfo;
	}

	/**
	 * Starts the application
	 */
	public void start()
	{
		log.info("Start DBMS Upgrade to version 9.1");
		
		// Init look and feel
		try
		{
			// A failure here is ignored and the default look and feel stays in use.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
		}

		appFrame = new JFrame("Migration des Datenbanksystems auf PostgreSQL v9.1");
		appFrame.setIconImage(Toolbox.getImage(this, "img/db_migration.png"));

		pMain = new P_Main(this);
		appFrame.setContentPane(pMain);
		appFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		appFrame.pack();

		GuiPositionUtilities.centerFrameOnScreen(appFrame);
		appFrame.setVisible(true);
		
		// The OS check runs after the frame is visible; on any system other than Windows the error
		// is shown over it and the JVM exits with status 0.
		if (!SystemUtils.IS_OS_WINDOWS)
		{
			JOptionPane.showMessageDialog(appFrame, "Diese Migrationsassistent l\u00e4uft nur unter Windows!", "Feher", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}		
	}

	/**
	 * Main method
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Logger setup follows the system property initialization, and must happen before start,
		// which logs through it.
		Toolbox.initSystemProperties();
		
		log = Logger.getLogger(UpgradeController.class);
		UpgradeController controller = new UpgradeController();
		controller.start();
	}
}
