/*
 * Drives UpgradeController through DataRequests against a PostgreSQL server that oldInstallation
 * installs once for the class and stopServer removes. The first test reads the server's
 * DatabaseInfo and checks the controller keeps it; the second creates databases through the
 * restore-without-data command. Both share that server, and the first only looks databases up by
 * name, so the extra databases from the second do not affect it.
 */
package com.zalvano.dbms.dbupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalvano.dbms.dbupgrade.db.DBConnector;
import com.zalvano.dbms.dbupgrade.db.DbHandler;
import com.zalvano.dbms.dbupgrade.model.DataRequest;
import com.zalvano.dbms.dbupgrade.model.Database;
import com.zalvano.dbms.dbupgrade.model.DatabaseInfo;
import com.zalvano.dbms.dbupgrade.model.User;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against an "old installation" on the stand-in host: a server laid out by the 9.1 installer
 * stand-in in DIR/8.4 (data in DIR/8.4/data) on a free port, with password authentication.
 */
public class UpgradeControllerTest {

	private static final String SUPERPASSWORD = "<POSTGRES_PASSWORD>";
	private static File dir;
	private static int port;

	@BeforeClass
	public static void oldInstallation() throws Exception {
		// windows() comes first so os.name reads as Windows for the controller; noServices then
		// clears any earlier services before postgresql-8.4 is created.
		StandInHost.windows();
		StandInHost.noServices();
		dir = Files.createTempDirectory("dbupgrade").toFile();
		dir.setExecutable(true, false);
		// Binding port 0 on the loopback address lets the system choose a free port; the socket is
		// closed at once so the server can take it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		String prefix = new File(dir, "8.4").getPath();
		StandInHost.run(new File(StandInHost.STUBS, "installdb/postgresql-9.1.2-1-windows-x64.exe").getPath(), "--prefix", prefix,
				"--datadir", prefix + "/data", "--serverport", "" + port, "--superpassword", SUPERPASSWORD, "--servicename", "postgresql-8.4");
		try (Connection con = DBConnector.getNewSQLConnection("127.0.0.1", port, "postgres", SUPERPASSWORD, "postgres")) {
			DbHandler.createDbUser(con, new User("hl7", "pw"));
			DbHandler.createDbUser(con, new User("niqupdater", "pw"));
			DbHandler.createDatabase(con, new Database("hl7", new User("hl7", null)));
			DbHandler.createDatabase(con, new Database("NIQVersions", new User("niqupdater", null)));
			DbHandler.createDatabase(con, new Database("NIQ_de.at.4.12", new User("niqupdater", null)));
		}
		Field log = UpgradeController.class.getDeclaredField("log");
		log.setAccessible(true);
		log.set(null, Logger.getLogger(UpgradeController.class));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// The service is stopped before its directory is deleted, so the server no longer uses
		// those files.
		StandInHost.run("net", "stop", "postgresql-8.4");
		StandInHost.run("rm", "-rf", dir.getPath());
	}

	private static Object request(UpgradeController controller, String command, Object... params) {
		DataRequest dr = new DataRequest(command);
		// Parameters are set only when given, so a command without them reaches the controller
		// with getParams() null.
		if (params.length > 0)
			dr.setParams(params);
		return controller.requestData(dr);
	}

	private static DatabaseInfo connect(UpgradeController controller, String password) {
		return (DatabaseInfo) request(controller, "REQUEST_DATABASE_INFO", "127.0.0.1", port, "postgres", password);
	}

	@Test
	public void databaseInfoOfTheOldServer() throws Exception {
		UpgradeController controller = new UpgradeController();
		DatabaseInfo info = connect(controller, SUPERPASSWORD);

		File home = new File(dir, "8.4");
		assertEquals("8.4", info.getVersion());
		assertEquals(home.getPath(), info.getInstallationDir());
		assertEquals(new File(home, "data").getPath(), info.getDataDirectory());
		// pg_dump must sit exactly at home/bin/pg_dump.exe (File equality, not existence), while
		// pg_restore only needs the right name and must exist.
		assertEquals(new File(home, "bin/pg_dump.exe"), info.getPgDumpFile());
		assertTrue(info.getPgRestoreFile().getName().equals("pg_restore.exe") && info.getPgRestoreFile().exists());
		assertTrue(info.getPgHbaConfFile().exists());
		assertEquals("hl7", info.getDatebaseByName("hl7").getUser().getName());
		// The expected passwords differ from the pw the users were created with, so the controller
		// supplies them for known owners; postgres gets none.
		assertEquals("<HL7_DB_PASSWORD>", info.getDatebaseByName("hl7").getUser().getPassword());
		assertEquals("niqupdater", info.getDatebaseByName("NIQVersions").getUser().getName());
		assertEquals("<VERSIONS_DB_PASSWORD>", info.getDatebaseByName("NIQVersions").getUser().getPassword());
		assertEquals("<NIQ_DB_PASSWORD>", info.getDatebaseByName("NIQ_de.at.4.12").getUser().getPassword());
		assertNull(info.getDatebaseByName("postgres").getUser().getPassword());

		// A request without parameters returns the very DatabaseInfo object from the last connect;
		// a wrong password gives null rather than an exception.
		assertSame(info, request(controller, "REQUEST_DATABASE_INFO"));
		assertNull(connect(controller, "wrong"));
	}

	@Test
	public void restoreWithoutDataCreatesTheUserOnlyWhenMissing() throws Exception {
		UpgradeController controller = new UpgradeController();
		Database reports = new Database("NIQReportServer", new User("report", "<REPORTSERVER_DB_PASSWORD>"));
		// On a fresh controller, before any connect, the restore returns false.
		assertFalse((Boolean) request(controller, "REQUEST_DATABASE_RESTORE_WITHOUT_DATA", reports));

		connect(controller, SUPERPASSWORD);
		assertTrue((Boolean) request(controller, "REQUEST_DATABASE_RESTORE_WITHOUT_DATA", reports));
		// An owner that already exists does not stop the restore; repeating the reports restore
		// gives false once that database exists, and no parameters give null.
		assertTrue((Boolean) request(controller, "REQUEST_DATABASE_RESTORE_WITHOUT_DATA", new Database("hl7_copy", new User("hl7", "other"))));
		assertFalse((Boolean) request(controller, "REQUEST_DATABASE_RESTORE_WITHOUT_DATA", reports));
		assertNull(request(controller, "REQUEST_DATABASE_RESTORE_WITHOUT_DATA"));

		// Logging in as report to the new database shows both the user and its password were
		// created; the connection is closed at once.
		DBConnector.getNewSQLConnection("127.0.0.1", port, "report", "<REPORTSERVER_DB_PASSWORD>", "NIQReportServer").close();
		assertEquals("hl7", connect(controller, SUPERPASSWORD).getDatebaseByName("hl7_copy").getUser().getName());
	}
}
