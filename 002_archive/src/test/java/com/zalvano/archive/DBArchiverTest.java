/*
 * Runs the dump and restore commands end to end against a local PostgreSQL server. Each test
 * starts from a fresh archive database holding a two-row table and drives DBArchiver, PSQLDump or
 * PSQLRestore. Results are checked with pg_restore --list, a row count, the texts of the message
 * dialogs shown, or the exit status. Class setup makes the JVM report a Windows os.name only after
 * loading the JDK classes that depend on the real one. Dialogs are answered from a background
 * thread, and mains that call System.exit are caught by a temporary security manager.
 */
package com.zalvano.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.zalvano.testing.DialogAnswerer;

/**
 * Runs the archive jobs against the PostgreSQL server on 127.0.0.1:5432 (superuser postgres,
 * password postgres) and the database of config/datanucleus.properties, with the stand-ins of
 * stubs/; restore's dialogs need a display (xvfb-run).
 */
public class DBArchiverTest {

	/**
	 * Passed as -d, this is the folder the commands take their dump and restore programs from.
	 */
	private static final String STUBS = new File("../stubs").getAbsolutePath();
	private static final File DIR = new File("target/archive-test").getAbsoluteFile();
	/**
	 * The dialog text that restore shows on success.
	 */
	private static final String RESTORED = "Die Datenbank archive wurde erfolgreich wiederhergestellt.";

	@BeforeClass
	public static void standInForWindows() throws Exception {
		// as stubs/WindowsJava.java does: the JDK's process, socket and AWT parts are readied under
		// the real os.name before the stand-in's os.name applies
		Class.forName("java.lang.ProcessImpl");
		Class.forName("jdk.net.ExtendedSocketOptions");
		Toolkit.getDefaultToolkit();
		// From here on the code under test follows its Windows paths, such as the pg_restore.exe
		// name and the pgpass file below APPDATA.
		System.setProperty("os.name", "Windows 10");
		// The environment must define APPDATA; its folder is created because the pgpass file is
		// written below it.
		new File(System.getenv("APPDATA")).mkdirs();
		DIR.mkdirs();
	}

	/** The database of config/datanucleus.properties, owned by its user, with a table of two rows. */
	@Before
	public void createDatabase() throws Exception {
		// The database goes before its owner because a user that still owns a database cannot be
		// dropped; CREATEDB lets the new user create databases.
		superuser("DROP DATABASE IF EXISTS archive", "DROP USER IF EXISTS archive",
				"CREATE USER archive PASSWORD 'archive' CREATEDB", "CREATE DATABASE archive OWNER archive");
		// Connecting as the new owner makes the table belong to that user.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/archive", "archive", "archive")) {
			c.createStatement().execute("CREATE TABLE t (id int, name text)");
			PreparedStatement insert = c.prepareStatement("INSERT INTO t VALUES (?, ?)");
			for (String name : new String[] { "eins", "zwei" }) {
				insert.setInt(1, name.length());
				insert.setString(2, name);
				insert.execute();
			}
		}
	}

	@Test
	public void dumpWithOnlyBackupDirWritesListableArchiveUnderDatedName() throws Exception {
		// With only -b, the file name is built from today's date, the database and the host, as
		// the expected name below shows.
		DBArchiver.main(new String[] { "psqlDump", "-d", STUBS, "-b", DIR.getPath(), "-p", "archive" });

		String dated = new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_archive_localhost.backup";
		Process list = new ProcessBuilder("pg_restore", "--list", new File(DIR, dated).getPath())
				.redirectErrorStream(true).start();
		// The output is read before waitFor so that a full pipe cannot stall the process; error
		// output is merged into the same text.
		String toc = new String(list.getInputStream().readAllBytes());
		assertEquals(toc, 0, list.waitFor());
		assertTrue(toc, toc.contains("TABLE DATA public t"));
	}

	@Test
	public void restoreIntoDroppedDatabaseBringsRowsBack() throws Exception {
		String backup = new File(DIR, "dropped.backup").getPath();
		DBArchiver.main(new String[] { "psqlDump", "-d", STUBS, "-f", backup, "-p", "archive" });
		// With the database dropped, the restore must recreate it before the rows can come back;
		// -sup names the superuser that restore uses.
		superuser("DROP DATABASE archive");

		// Started before main, so the dialog is answered while main runs.
		Future<List<String>> dialogs = answerDialogs(1);
		DBArchiver.main(new String[] { "psqlRestore", "-d", STUBS, "-f", backup, "-sup", "postgres" });
		// Exactly one dialog, the success message, is expected within 60 seconds.
		assertEquals(Arrays.asList(RESTORED), dialogs.get(60, TimeUnit.SECONDS));
		assertEquals(2, rows());
	}

	@Test
	public void mainsDumpAndRestoreFromKeyValuePairs() throws Exception {
		String backup = new File(DIR, "pairs.backup").getPath();
		// Each command's own main takes the same options as DBArchiver.main, but without the
		// leading command word.
		PSQLDump.main(new String[] { "-d", STUBS, "-f", backup, "-p", "archive" });

		Future<List<String>> dialogs = answerDialogs(1);
		PSQLRestore.main(new String[] { "-d", STUBS, "-f", backup, "-sup", "postgres" });
		assertEquals(Arrays.asList(RESTORED), dialogs.get(60, TimeUnit.SECONDS));
		assertEquals(2, rows());
	}

	@Test
	public void restoreMainWithMissingBackupNamesItAndKeepsTheDatabase() throws Exception {
		String missing = new File(DIR, "none.backup").getPath();
		Future<List<String>> dialogs = answerDialogs(1);
		// Restore stops before touching the database: it names the missing file in a dialog, exits
		// with status 1, and both rows remain.
		assertEquals("exit 1", exitOf(() -> PSQLRestore.main(new String[] {
				"-d", STUBS, "-f", missing, "-sup", "postgres" })));
		assertEquals(Arrays.asList("Die Sicherungsdatei " + missing + " existiert nicht."), dialogs.get(60, TimeUnit.SECONDS));
		assertEquals(2, rows());
	}

	@Test
	public void dumpMainWithWrongPasswordExitsWithFailure() {
		// A wrong password makes both entry points exit with status 1.
		assertEquals("exit 1", exitOf(() -> PSQLDump.main(new String[] {
				"-d", STUBS, "-f", new File(DIR, "failed.backup").getPath(), "-p", "wrong" })));
		assertEquals("exit 1", exitOf(() -> DBArchiver.main(new String[] { "psqlDump",
				"-d", STUBS, "-f", new File(DIR, "failed.backup").getPath(), "-p", "wrong" })));
	}

	@Test
	public void restoreWithoutPgRestoreShowsItsDialogsAndThrows() throws Exception {
		// Under the Windows os.name the program sought is pg_restore.exe inside the -d folder, and
		// DIR has none.
		String missing = DIR.getPath() + File.separator + "pg_restore.exe";
		Future<List<String>> dialogs = answerDialogs(2);
		// Calling perform directly lets the exception surface instead of an exit; two dialogs come
		// first, one for the missing program and one for the failed restore.
		assertThrows(Exception.class, () -> new PSQLRestore().perform(DBArchiver.parseArguments(new String[] {
				"-d", DIR.getPath(), "-f", "unused.backup", "-sup", "postgres" }, 0), null));
		assertEquals(Arrays.asList("Das Programm " + missing + " wurde nicht gefunden.",
				"Die Wiederherstellung der Datenbank ist fehlgeschlagen."), dialogs.get(60, TimeUnit.SECONDS));
	}

	@Test
	public void dumpOptionErrorsThrowTheirMessages() {
		// Each call lacks or contradicts one option, and the messages must match exactly.
		assertDumpError("no option for directory of dump executable found!!", "-b", DIR.getPath());
		assertDumpError("neither backup directory nor backup file option found!!", "-d", STUBS);
		// -b and -f point at different folders.
		assertDumpError("path to backup dir differs from path to backup file. Should be the same or only one property of both should be set!",
				"-d", STUBS, "-b", DIR.getPath(), "-f", "/tmp/other/x.backup");
		// With no -p there is no password for the database named by -db.
		assertDumpError("no password given to dump database other", "-d", STUBS, "-b", DIR.getPath(), "-db", "other");
	}

	@Test
	public void pgpassEntryGetsDefaultPortAndIsDeleted() throws Exception {
		// An empty port becomes 5432 in the line host:port:database:user:password.
		assertTrue(PGPassConfigure.configure("dbhost", "", "db", "me", "secret"));
		File pgpass = new File(System.getenv("APPDATA"), "postgresql/pgpass.conf");
		assertEquals("dbhost:5432:db:me:secret", Files.readString(pgpass.toPath()));
		assertTrue(PGPassConfigure.deletePWDFile());
		assertFalse(pgpass.exists());
	}

	@Test
	public void dumpKeepsTheEntriesSavedInThePgpassFile() throws Exception {
		File pgpass = new File(System.getenv("APPDATA"), "postgresql/pgpass.conf");
		pgpass.getParentFile().mkdirs();
		// The dump needs a password entry of its own; afterwards the file must hold exactly the
		// saved line again.
		Files.writeString(pgpass.toPath(), "otherhost:5432:otherdb:me:saved\n");
		new PSQLDump().perform(DBArchiver.parseArguments(new String[] {
				"-d", STUBS, "-f", new File(DIR, "kept.backup").getPath(), "-p", "archive" }, 0), null);
		assertEquals("otherhost:5432:otherdb:me:saved\n", Files.readString(pgpass.toPath()));
		// Deleted so that later tests start without a pgpass file.
		pgpass.delete();
	}

	private static void assertDumpError(String message, String... args) {
		Exception e = assertThrows(Exception.class,
				() -> new PSQLDump().perform(DBArchiver.parseArguments(args, 0), null));
		assertEquals(message, e.getMessage());
	}

	/** Runs a main that ends with System.exit and returns "exit " and its status. */
	private static String exitOf(ThrowingRunnable main) {
		// checkPermission allows everything, so only exits are intercepted; checkExit turns
		// System.exit into an exception that carries the status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			return assertThrows(SecurityException.class, main).getMessage();
		} finally {
			// The permissive checkPermission allows removing the manager again, so later code can
			// exit normally.
			System.setSecurityManager(null);
		}
	}

	private static void superuser(String... statements) throws Exception {
		// Connects to the postgres database, because the archive database may be the one being
		// dropped or created.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "postgres")) {
			Statement s = c.createStatement();
			for (String sql : statements) {
				s.execute(sql);
			}
		}
	}

	private static int rows() throws Exception {
		// Counts the rows of t in the archive database as the superuser.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/archive", "postgres", "postgres")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM t");
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Presses OK on the next message dialogs, as a user would, and returns their texts. */
	private static Future<List<String>> answerDialogs(int count) {
		// Each call gets its own single-thread executor, whose thread keeps handling dialogs until
		// count texts have been collected.
		return Executors.newSingleThreadExecutor().submit(() -> {
			List<String> texts = new ArrayList<String>();
			DialogAnswerer answerer = new DialogAnswerer();
			while (texts.size() < count) {
				answerer.answerNext(shown -> {
					// The option pane is taken as the first component of the dialog's content
					// pane; setting its value to OK closes the dialog as pressing OK would.
					JOptionPane pane = (JOptionPane) shown.getContentPane().getComponent(0);
					texts.add(String.valueOf(pane.getMessage()));
					pane.setValue(JOptionPane.OK_OPTION);
				});
			}
			return texts;
		});
	}
}
