/*
 * Checks where StepInstallDBMS puts the new server and the installer command it builds.
 */
package com.zalvano.dbms.dbupgrade.actions;

import static org.junit.Assert.assertEquals;

import com.zalvano.dbms.dbupgrade.model.DatabaseInfo;

import org.junit.Test;

public class StepInstallDBMSTest {

	@Test
	public void theInstallerGoesBesideTheOldInstallationOnItsPort() {
		StepInstallDBMS step = new StepInstallDBMS(null);
		step.dbInfo = new DatabaseInfo();
		step.dbInfo.setInstallationDir("/opt/PostgreSQL/8.4");
		step.dbInfo.setPort(5433);

		// The last path element 8.4 becomes 9.1 beside it, the data directory is that path plus
		// /data, and port 5433 is carried over.
		assertEquals("/opt/PostgreSQL/9.1", step.getNewDatabasePath());
		assertEquals("/x/setup.exe --mode unattended --servicename \"PostgreSQL_Service-9.1\" --serviceaccount postgres"
				+ " --servicepassword CHANGE_ME_SERVICE_PASSWORD --superaccount postgres --superpassword CHANGE_ME_SUPER_PASSWORD"
				+ " --prefix \"/opt/PostgreSQL/9.1\" --datadir \"/opt/PostgreSQL/9.1/data\" --serverport 5433",
				step.getExecutableCommand("/x/setup.exe", "", step.getNewDatabasePath()));
		// An empty service password is replaced by a fixed value; a non-empty one is passed as is.
		assertEquals(true, step.getExecutableCommand("/x/setup.exe", "secret", "/y").contains(" --servicepassword secret "));
	}
}
