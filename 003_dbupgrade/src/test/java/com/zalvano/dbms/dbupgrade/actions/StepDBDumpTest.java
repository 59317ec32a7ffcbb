/*
 * Checks which databases StepDBDump knows and the pattern each name matches, then that
 * StepDBRestore's data load returns false when the restore tool fails.
 */
package com.zalvano.dbms.dbupgrade.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvano.dbms.dbupgrade.StandInHost;
import com.zalvano.dbms.dbupgrade.model.Constants;
import com.zalvano.dbms.dbupgrade.model.Database;
import com.zalvano.dbms.dbupgrade.model.DatabaseInfo;
import com.zalvano.dbms.dbupgrade.model.User;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StepDBDumpTest {

	/**
	 * Databases with the given names and null owners, for checks that work from the names.
	 */
	private static ArrayList<Database> databases(String... names) {
		ArrayList<Database> res = new ArrayList<Database>();
		for (String name : names)
			res.add(new Database(name, null));
		return res;
	}

	@Test
	public void onlyKnownDatabasesAllowTheUpgradeWithoutAsking() {
		StepDBDump step = new StepDBDump(null);
		assertTrue(step.upgradeCanBePerformed(databases("postgres", "hl7", "NIQVersions", "NIQReportServer", "NIQ_de.at.4.12")));
		assertFalse(step.upgradeCanBePerformed(databases("hl7", "billing")));
		// An unknown name anywhere in the list refuses the upgrade, and names are compared
		// case-sensitively, so HL7 does not count as hl7.
		assertFalse(step.upgradeCanBePerformed(databases("HL7")));
	}

	@Test
	public void eachKnownDatabaseMatchesItsPattern() {
		StepDBDump step = new StepDBDump(null);
		// A generic NIQ name returns the pattern constant itself, while an exact known name
		// returns that name.
		assertEquals(Constants.DATABASE_NIQ_PATTERN, step.getMatchDbPattern(databases("NIQ_ab-cd-1-12").get(0)));
		assertEquals("NIQVersions", step.getMatchDbPattern(databases("NIQVersions").get(0)));
		// postgres passes upgradeCanBePerformed yet has no pattern, and NIQ_abc.de.1.2 matches
		// none, so both give null.
		assertNull(step.getMatchDbPattern(databases("postgres").get(0)));
		assertNull(step.getMatchDbPattern(databases("NIQ_abc.de.1.2").get(0)));
	}

	/**
	 * The restore step's data load, on this JVM's own os.name: no pgpass file is written, the tool is
	 * bin/pg_restore.sh, here the pg_restore stand-in, which fails on the dump before it connects.
	 */
	@Test
	public void restoreWithDataFailsWhenPgRestoreFails() throws Exception {
		File home = Files.createTempDirectory("restore").toFile();
		new File(home, "bin").mkdir();
		Files.createSymbolicLink(new File(home, "bin/pg_restore.sh").toPath(), new File(StandInHost.STUBS, "pg_restore.exe").toPath());
		Database db = new Database("hl7", new User("hl7", "pw"));
		// an empty dump, as a copy that broke off leaves it
		db.setDumpLocation(File.createTempFile("hl7", ".backup", home));
		DatabaseInfo info = new DatabaseInfo();
		info.setInstallationDir(home.getPath());
		info.setIp("127.0.0.1");
		info.setlDatabases(new ArrayList<Database>(Arrays.asList(db)));
		StepDBRestore step = new StepDBRestore(null);
		// The broker answers every request with the same info, and dbInfo is set directly, so the
		// step needs no controller or server.
		step.setDataRequestBroker(request -> info);
		step.dbInfo = info;
		// The failure comes back as false, not as an exception.
		assertFalse(step.restoreDatabaseWithData(db));
	}
}
