/*
 * Checks ServiceFetcher against services created and started through the sc and net commands on
 * the PATH: which services it reports, their running state, and how a Service's stop and start
 * behave when net fails.
 */
package com.zalvano.dbms.dbupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zalvano.dbms.dbupgrade.model.Service;

import java.util.ArrayList;

import org.junit.Test;

public class ServiceFetcherTest {

	/**
	 * Joins services as name=running; pairs, so one string comparison checks membership, order and
	 * state; an empty list gives an empty string.
	 */
	private static String names(ArrayList<Service> services) {
		String res = "";
		for (Service srv : services)
			res += srv.getName() + "=" + srv.isRunning() + ";";
		return res;
	}

	@Test
	public void knownServicesWithTheirStateFromScQuery() throws Exception {
		StandInHost.noServices();
		for (String name : new String[] { "G.punkt KIS Connector", "NIQReportServer", "postgresql-x64-9.1", "Spooler" }) {
			StandInHost.run("sc", "create", name);
			if (!name.equals("NIQReportServer"))
				StandInHost.run("net", "start", name);
		}

		// Spooler is left out of both lists, and the one service never started is listed but not
		// running.
		assertEquals("G.punkt KIS Connector=true;NIQReportServer=false;postgresql-x64-9.1=true;",
				names(ServiceFetcher.getAllZalvanoServices()));
		assertEquals("G.punkt KIS Connector=true;postgresql-x64-9.1=true;", names(ServiceFetcher.getRunningZalvanoServices()));
	}

	@Test
	public void aFailingNetCommandThrowsAndKeepsTheFlag() throws Exception {
		StandInHost.noServices();
		StandInHost.run("sc", "create", "NIQReportServer");
		Service srv = ServiceFetcher.getAllZalvanoServices().get(0);
		srv.disableService();
		// The flag is forced to true so the catch can show that a failed stop leaves it unchanged.
		srv.setRunning(true);
		try {
			srv.stopService();
			// fail throws an AssertionError, which catch (Exception) does not catch, so a call
			// that returns normally fails the test.
			fail("a stopped service was stopped");
		} catch (Exception e) {
			assertEquals(true, srv.isRunning());
		}
		try {
			srv.startService();
			fail("a disabled service was started");
		} catch (Exception e) {
			assertFalse(ServiceFetcher.getAllZalvanoServices().get(0).isRunning());
		}
	}
}
