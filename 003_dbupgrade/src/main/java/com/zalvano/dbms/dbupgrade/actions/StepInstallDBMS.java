/*
 * Swaps the database server on a background thread in three stages: it stops and disables the old
 * postgres service, runs the bundled installer unattended into a sibling directory, and then
 * carries the old pg_hba.conf into the new data directory and reloads the server. Each stage
 * reports through its own status label and returns a boolean. A failed stage skips the stages
 * after it, sets an ERROR result and shows a red message. dbInfo is fetched when the thread starts
 * and is read by getNewDatabasePath and getExecutableCommand, so those must only run after it is
 * set.
 */
package com.zalvano.dbms.dbupgrade.actions;

import com.zalvano.dbms.dbupgrade.ServiceFetcher;
import com.zalvano.dbms.dbupgrade.interfaces.StepDirector;
import com.zalvano.dbms.dbupgrade.model.Constants;
import com.zalvano.dbms.dbupgrade.model.DataRequest;
import com.zalvano.dbms.dbupgrade.model.DatabaseInfo;
import com.zalvano.dbms.dbupgrade.model.Service;
import com.zalvano.dbms.dbupgrade.view.P_ActionPanel;
import com.zalvano.gpunktframework.view.MultiLineLabel;
import com.zalvano.util.FileUtils;
import com.zalvano.util.ResourcePath;
import com.zalvano.util.SystemUtils;
import com.zalvano.util.Toolbox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class StepInstallDBMS extends StepAction {
	
	/**
	 * One status label per stage, written by the worker thread; lblMessage only gets text when a
	 * stage fails.
	 */
	JLabel lblOldService = new JLabel();
	JLabel lblDBInstall = new JLabel();
	JLabel lblNewService = new JLabel();
	JLabel lblPgHbaConf = new JLabel();
	MultiLineLabel lblMessage = new MultiLineLabel();
	/**
	 * Filled from the data broker each time doActionOnEnter's thread starts; it is null before
	 * that.
	 */
	DatabaseInfo dbInfo;
	private static final Logger log = Logger.getLogger(StepInstallDBMS.class);
	
	public StepInstallDBMS(StepDirector stepDirector) {
		super(stepDirector, "Installation des Datenbankservers");
		init();
	}
	
	private void init() {
		final P_ActionPanel panel = new P_ActionPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		Insets defaultInsets = new Insets(5, 5, 5, 5);
		gbc.insets = defaultInsets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		JLabel lbl = new JLabel("Installation von PostgreSQL v9.1");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);

		gbc.weightx = 0.0;
		gbc.insets = new Insets(10, 50, 5, 5);
		gbc.gridwidth = 1;
		lbl = new JLabel("Alter Dienst");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(10, 5, 5, 5);
		panel.add(lblOldService, gbc);
		
		gbc.insets = new Insets(5, 50, 5, 5);
		gbc.gridwidth = 1;
		lbl = new JLabel("Installation");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblDBInstall, gbc);
		
		gbc.gridwidth = 1;
		gbc.insets = new Insets(5, 50, 5, 5);
		lbl = new JLabel("Neuer Dienst");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblNewService, gbc);
		
		gbc.gridwidth = 1;
		gbc.insets = new Insets(5, 50, 5, 5);
		lbl = new JLabel("Zugriffsrechte");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblPgHbaConf, gbc);
		
		gbc.insets = new Insets(50, 5, 5, 5);
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		// The message font is derived from the last bold row label, so it matches those labels.
		lblMessage.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(lblMessage, gbc);
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		JPanel p = new JPanel();
		p.add(panel.getbForward());
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		panel.add(p, gbc);
		
		// Forward starts disabled and is only enabled by a run in which all stages succeed.
		panel.getbForward().setEnabled(false);
		
		setActionPanel(panel);
	}
	
	
	@Override
	protected void doActionOnContinue(Object param) {
	}

	@Override
	protected void doActionOnEnter(Object param) {
		// The stages run off the calling thread so the panel stays responsive while the installer
		// runs; the wait cursor stays on for the whole run.
		Thread thread = new Thread("Install DBMS") {
			public void run() {
				getActionPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				dbInfo = (DatabaseInfo) dataRequestBroker.requestData(new DataRequest("REQUEST_DATABASE_INFO"));
				// Each stage runs only if the ones before it succeeded; res is true at each &=, so
				// it amounts to plain assignment.
				boolean res = stopPostgresServer();
				if (res) {
					res &= installDBMS();
				}
				if (res) {
					res &= editPgHbaConf();
				}
				if (res) {
					setResult(StepResult.OK);
				} else {
					setResult(StepResult.ERROR);
					lblMessage.setText("Fortsetzung aufgrund eines Fehlers nicht möglich. Stellen Sie sicher, dass Sie als Administrator angemeldet sind.");
					lblMessage.setForeground(Color.RED);
				}
				
				// For example, a failure in editPgHbaConf leaves the result ERROR and Forward
				// disabled.
				getActionPanel().getbForward().setEnabled(getResult() == StepResult.OK);

				getActionPanel().setCursor(Cursor.getDefaultCursor());
			}
		};
		thread.start();
	}
	
	protected boolean stopPostgresServer() {
		try {
			lblOldService.setText("Bitte warten ...");
			lblOldService.setIcon(Toolbox.getImageIcon(this, "img/waitsmall.gif"));

			ArrayList<Service> lServices = ServiceFetcher.getRunningZalvanoServices();
			for (Service srv : lServices) {
				// The name prefix is matched case-insensitively. Only the first match is stopped
				// and disabled before returning. If no service matches, the stage fails, so
				// nothing is installed when there is no old server to replace.
				if (srv.getName().toLowerCase().startsWith("postgres") ||
						srv.getName().toLowerCase().startsWith("pgsql")) {
					srv.stopService();
					srv.disableService();

					lblOldService.setText("Gestoppt");
					lblOldService.setIcon(null);
					
					return true;
				}
			}
			lblOldService.setText("Nicht gefunden");
			lblOldService.setIcon(null);
			return false;
		} catch (Exception e) {
			log.error("", e);
			lblOldService.setText("Fehler");
			lblOldService.setIcon(null);
			return false;
		}
	}

	protected boolean installDBMS() {
		try {
			lblDBInstall.setText("Bitte warten ...");
			lblDBInstall.setIcon(Toolbox.getImageIcon(this, "img/waitsmall.gif"));
			
			URL url = ResourcePath.getExternURL(this, "installdb");
			File f = FileUtils.urlToFile(url);
			// For example, OS_ARCH "amd64" selects the x64 installer, and "x86" selects the other
			// one.
			boolean is64bit = SystemUtils.OS_ARCH.indexOf("64") >= 0;
			if (is64bit) {
				f = new File(f, Constants.PG_INSTALLER_NAME_X64);
			} else {
				f = new File(f, Constants.PG_INSTALLER_NAME);
			}

			// The service password argument is null, so getExecutableCommand uses its fallback
			// service password.
			String cmd = getExecutableCommand(f.getAbsolutePath(), null, getNewDatabasePath());
			Process p = Runtime.getRuntime().exec(cmd);
			// waitFor blocks the worker thread until the installer exits; any nonzero exit code is
			// turned into an exception and handled by the catch block.
			if (p.waitFor() != 0) {
				throw new Exception("Installation process failed");
			}
			
			lblDBInstall.setText("Abgeschlossen");
			lblDBInstall.setIcon(null);
			
			// The old service was disabled earlier, so a running service with the postgres or
			// pgsql prefix is taken to be the new server. If none is found the method returns
			// false without an exception, and lblDBInstall keeps "Abgeschlossen".
			ArrayList<Service> lServices = ServiceFetcher.getRunningZalvanoServices();
			for (Service srv : lServices) {
				if (srv.getName().toLowerCase().startsWith("postgres") ||
						srv.getName().toLowerCase().startsWith("pgsql")) {

					lblNewService.setText("Läuft");
					return true;
				}
			}
			lblNewService.setText("Nicht gefunden");
		} catch (Exception e) {
			log.error("", e);
			lblDBInstall.setText("Fehlgeschlagen");
			lblDBInstall.setIcon(null);
		}
		return false;
	}
	
	protected String getNewDatabasePath() {
		// The new installation goes next to the old one: an installation dir C:\db\old with
		// VERSION_TO_MIGRATE v gives C:\db\v.
		File f = new File(new File(dbInfo.getInstallationDir()).getParentFile(), Constants.VERSION_TO_MIGRATE);
		return f.getAbsolutePath();
	}
	
	protected boolean editPgHbaConf() {
		lblPgHbaConf.setText("Bitte warten ...");
		lblPgHbaConf.setIcon(Toolbox.getImageIcon(this, "img/waitsmall.gif"));

		File fNewDataDir = new File(new File(getNewDatabasePath()), "data");
		File fNewPgHbaConf = new File(fNewDataDir, "pg_hba.conf");
		File fNewBackup = new File(fNewDataDir, "pg_hba.conf.backup");
		// Both the new file and the old file from dbInfo must exist, or nothing is touched.
		// Otherwise the new file is first moved to the backup name and the old file is copied in
		// its place. If either step fails, the restore below runs.
		if (!fNewPgHbaConf.exists() || !dbInfo.getPgHbaConfFile().exists()) {
			log.error("New pg_hab.conf not found in directory " + fNewPgHbaConf.getAbsolutePath());
		} else if (FileUtils.moveFile(fNewPgHbaConf, fNewBackup) &&
				FileUtils.copyAtomFile(dbInfo.getPgHbaConfFile(), fNewPgHbaConf)) {
			
			// pg_ctl is taken from the bin folder next to the new data directory, that is, the new
			// installation path plus bin\pg_ctl.exe.
			File f = new File(new File(fNewDataDir.getParentFile(), "bin"), "pg_ctl.exe");
			try {
				// The argument array keeps each path as a single argument even when it contains
				// spaces.
				String[] params = new String[] {
						f.getAbsolutePath(),
						"reload",
						"-D",
						fNewDataDir.getAbsolutePath()
				};
				Process p = Runtime.getRuntime().exec(params);
				// Only exit code 0 counts as success; a nonzero code or an exception falls through
				// to the restore below.
				if (p.waitFor() == 0) {
					lblPgHbaConf.setText("OK");
					lblPgHbaConf.setIcon(null);
					return true;
				}
			} catch (Exception e) {
				log.error("", e);
			}
		}
		// On every failure path the new installation's own pg_hba.conf is moved back from the
		// backup, if the backup move had happened.
		if (fNewBackup.exists()) {
			FileUtils.moveFile(fNewBackup, fNewPgHbaConf);
		}
		lblPgHbaConf.setText("Fehler");
		lblPgHbaConf.setIcon(null);
		return false;
	}

	/**
	 * Builds the command line for an unattended run of the PostgreSQL installer.
	 */
	protected String getExecutableCommand(String executable, String serviceAccountPWD,  String dbInstallTarget) {
		String serviceName = Constants.SERVICENAME;
		// Inserts "-" plus VERSION_TO_MIGRATE before the last character of SERVICENAME, which must
		// not be empty: for example, "svc1" with "9.1" becomes "svc-9.11".
		serviceName = serviceName.substring(0, serviceName.length()-1) + "-" + Constants.VERSION_TO_MIGRATE + serviceName.substring(serviceName.length()-1);
		// The prefix and the data directory both derive from dbInstallTarget, with data in its
		// data subfolder, which is where editPgHbaConf later looks. The port is taken from dbInfo.
		// The service password is serviceAccountPWD unless that is null or empty.
		String cmd = executable +
				" --mode unattended" +
				" --servicename " + serviceName +
				" --serviceaccount " + Constants.SERVICEACCOUNT +
				" --servicepassword " + ((serviceAccountPWD != null && serviceAccountPWD.length() != 0) ? serviceAccountPWD : "CHANGE_ME_SERVICE_PASSWORD") +
				" --superaccount " + Constants.SUPERUSER +
				" --superpassword " + "CHANGE_ME_SUPER_PASSWORD" +
				" --prefix \"" + dbInstallTarget + "\"" +
				" --datadir \"" + dbInstallTarget + File.separator + "data\"" +
				" --serverport " + dbInfo.getPort();
		// the full command contains passwords and is not logged
		log.debug("installer command: " + executable);
		return cmd;
	}

}
