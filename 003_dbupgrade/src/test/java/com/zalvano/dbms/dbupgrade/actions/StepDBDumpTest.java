package com.zalvano.dbms.dbupgrade.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvano.dbms.dbupgrade.model.Constants;
import com.zalvano.dbms.dbupgrade.model.Database;

import java.util.ArrayList;

import org.junit.Test;

public class StepDBDumpTest {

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
		assertFalse(step.upgradeCanBePerformed(databases("HL7")));
	}

	@Test
	public void eachKnownDatabaseMatchesItsPattern() {
		StepDBDump step = new StepDBDump(null);
		assertEquals(Constants.DATABASE_NIQ_PATTERN, step.getMatchDbPattern(databases("NIQ_ab-cd-1-12").get(0)));
		assertEquals("NIQVersions", step.getMatchDbPattern(databases("NIQVersions").get(0)));
		assertNull(step.getMatchDbPattern(databases("postgres").get(0)));
		assertNull(step.getMatchDbPattern(databases("NIQ_abc.de.1.2").get(0)));
	}
}
