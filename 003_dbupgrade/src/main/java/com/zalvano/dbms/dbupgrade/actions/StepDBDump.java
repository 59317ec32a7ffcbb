/*
 * Backs up the application's PostgreSQL databases with pg_dump as one step of the upgrade wizard.
 * The constructor builds the panel through init. The start button clears the status labels, asks
 * for a target folder, and calls dumpDatabases on a worker thread. dumpDatabases fetches the
 * server's DatabaseInfo from the broker into the shared dbInfo field. It asks for confirmation
 * when unknown databases are present, then calls dumpDatabase for each recognised one.
 * dumpDatabase writes a password file entry, records the dump file on the Database object, and
 * runs pg_dump. The result set afterwards decides whether the forward button is enabled.
 */
package com.zalvano.dbms.dbupgrade.actions;

import com.zalvano.archive.PGPassConfigure;
import com.zalvano.dbms.dbupgrade.interfaces.StepDirector;
import com.zalvano.dbms.dbupgrade.model.Constants;
import com.zalvano.dbms.dbupgrade.model.DataRequest;
import com.zalvano.dbms.dbupgrade.model.Database;
import com.zalvano.dbms.dbupgrade.model.DatabaseInfo;
import com.zalvano.dbms.dbupgrade.view.P_ActionPanel;
import com.zalvano.util.Toolbox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/***
 * This class dumps all databases from a previous NIQ installation. It uses
 * pg_dump to dump the databases.
 * 
 * @see {@link StepAction}
 * 
 */
public class StepDBDump extends StepAction {

	/**
	 * Set by dumpDatabases before any dump starts; dumpDatabase reads the port, host and pg_dump
	 * path from it, so dumpDatabase can only run after that assignment.
	 */
	DatabaseInfo dbInfo = null;

	/**
	 * One status label per database kind; each click clears them to null so the finally block in
	 * dumpDatabases can tell which ones were never touched.
	 */
	JLabel lblDB_HL7 = new JLabel();
	JLabel lblDB_NIQReportserver = new JLabel();
	JLabel lblDB_NIQVersions = new JLabel();
	JLabel lblDB_NIQ = new JLabel();

	JLabel lblMessage = new JLabel();

	/**
	 * Last folder chosen in the dialog, reused as the starting folder next time; while it is null,
	 * JFileChooser opens at its default directory.
	 */
	File currentDirectory = null;

	private static final Logger log = Logger.getLogger(StepDBDump.class);

	/***
	 * Constructor
	 * 
	 * @param dir
	 *            The calling director
	 */
	public StepDBDump(StepDirector dir) {
		super(dir, "Sicherung des Datenbankservers");
		init();
	}

	/**
	 * Lays out a GridBag form: a header row, four rows pairing a bold name with its status label,
	 * the start button, a message label that takes the spare height, and the navigation buttons in
	 * the bottom-right corner.
	 */
	private void init() {

		P_ActionPanel panel = new P_ActionPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		Insets defaultInsets = new Insets(5, 5, 5, 5);
		gbc.insets = defaultInsets;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		// REMAINDER ends the row, so the header gets a row of its own; later rows pair a
		// gridwidth-1 name with a REMAINDER status label.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		JLabel lbl = new JLabel("Sicherung der Datenbanken:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);

		gbc.weightx = 0.0;
		// The 50-pixel left inset indents the database names under the header.
		gbc.insets = new Insets(10, 50, 5, 5);
		gbc.gridwidth = 1;
		lbl = new JLabel("NIQ");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.insets = new Insets(10, 5, 5, 5);
		panel.add(lblDB_NIQ, gbc);

		gbc.insets = new Insets(5, 50, 5, 5);
		gbc.gridwidth = 1;
		lbl = new JLabel("NIQVersions");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblDB_NIQVersions, gbc);

		gbc.insets = new Insets(5, 50, 5, 5);
		gbc.gridwidth = 1;
		lbl = new JLabel("HL7");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblDB_HL7, gbc);

		gbc.insets = new Insets(5, 50, 5, 5);
		gbc.gridwidth = 1;
		lbl = new JLabel("NIQ Reportserver");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblDB_NIQReportserver, gbc);

		gbc.insets = new Insets(20, 50, 5, 5);
		panel.add(new JButton(new AbstractAction("Sicherung starten ...") {
			/***
			 * Serial version uid
			 */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				lblDB_HL7.setText(null);
				lblDB_HL7.setIcon(null);
				lblDB_NIQ.setText(null);
				lblDB_NIQ.setIcon(null);
				lblDB_NIQReportserver.setText(null);
				lblDB_NIQReportserver.setIcon(null);
				lblDB_NIQVersions.setText(null);
				lblDB_NIQVersions.setIcon(null);
				// Resetting the result makes the next line disable forward, because null is never
				// OK; forward is re-enabled only after a run that ends with OK.
				setResult(null);

				getActionPanel().getbForward().setEnabled(getResult() == StepAction.StepResult.OK);

				JFileChooser fc = new JFileChooser(currentDirectory);
				fc.setDialogTitle("Ordner für Sicherungen wählen");
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// On cancel nothing starts: the labels stay cleared and forward stays disabled.
				if (fc.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
					currentDirectory = fc.getSelectedFile();
					// Dumps run off the event thread so the dialog stays responsive; the labels
					// and cursor are then updated from this worker thread. This start button is
					// disabled until the dumps are done.
					setEnabled(false);
					Thread thread = new Thread("Dump databases") {
						public void run() {
							dumpDatabases(currentDirectory);
							// Re-evaluated after the run, so forward is enabled only if
							// dumpDatabases set OK.
							getActionPanel().getbForward().setEnabled(getResult() == StepAction.StepResult.OK);
							setEnabled(true);
						};
					};
					thread.start();
				}
			}
		}), gbc);

		gbc.insets = new Insets(50, 5, 5, 5);
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		// lbl still refers to the last name label, which is bold, so the message label gets the
		// same bold font.
		lblMessage.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.weighty = 1.0;
		panel.add(lblMessage, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		JPanel p = new JPanel();

		// Unlike the restore step, this panel offers both backward and forward navigation.
		p.add(panel.getbBackward());
		p.add(panel.getbForward());

		gbc.anchor = GridBagConstraints.SOUTHEAST;
		panel.add(p, gbc);

		panel.getbForward().setEnabled(false);
		setActionPanel(panel);
	}

	/***
	 * Dumps all known databases of the database server into the given
	 * directory by calling the pg_dump command.
	 * 
	 * @param dumpDir
	 *            The dump directory
	 */
	protected void dumpDatabases(File dumpDir) {
		try {
			// The wait cursor is reset in the finally block, whichever way the method ends.
			getActionPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Request connection data
			DataRequest dr = new DataRequest("REQUEST_DATABASE_INFO");
			DatabaseInfo databaseInfo = (DatabaseInfo) dataRequestBroker.requestData(dr);
			dbInfo = databaseInfo;

			// If the user answers No, no dump runs and the result stays null, so forward stays
			// disabled. The finally block still fills in the labels and deletes the password file.
			boolean runDumps = upgradeCanBePerformed(databaseInfo.getDatabases());
			if (!runDumps) {
				int res = JOptionPane.showConfirmDialog(getActionPanel(),
						"Der Datenbankserver wird auch für andere Datenbanken verwendet, als die von Acme Health bereitgestellt.\n" +
						"Wenn Sie fortfahren, werden nur die Datenbanken von Acme Health migriert und der Port des alten Datenbankservers muss geändert werden.\n" +
						"Wollen Sie trotzdem Fortfahren?", "ACHTUNG", JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
				runDumps = (JOptionPane.YES_OPTION == res);
			}
			
			if (runDumps) {
				boolean res = true;

				for (Database db : databaseInfo.getDatabases()) {
					// The default database is skipped by name before the pattern test.
					if (db.getName().equals("postgres"))
						continue; // Bypass postgres default database
					// The pattern is used only as a filter; databases that match none of the
					// patterns are not dumped.
					String dbPattern = getMatchDbPattern(db);
					if (dbPattern == null)
						continue; // Bypass all other databases that do not
									// belong to the application

					JLabel lbl = null;
					// A database that matches a pattern but none of these four names gets no label
					// and is not dumped.
					if (db.getName().equals(Constants.DATABASE_HL7))
						lbl = lblDB_HL7;
					else if (db.getName().equals(Constants.DATABASE_NIQREPORTSERVER))
						lbl = lblDB_NIQReportserver;
					else if (db.getName().equals(Constants.DATABASE_NIQVERSIONS))
						lbl = lblDB_NIQVersions;
					else if (db.getName().matches(Constants.DATABASE_NIQ_PATTERN))
						// NIQ Database
						lbl = lblDB_NIQ;

					if (lbl != null) {
						lbl.setText("Wird gesichert ...");
						lbl.setIcon(Toolbox.getImageIcon(StepDBDump.this, "img/waitsmall.gif"));
						boolean r = dumpDatabase(db, dumpDir);
						// One failure makes the step result ERROR, but the loop still dumps the
						// rest. For example, three successes and one failure give res = false.
						res &= r;
						if (r) {
							lbl.setText("OK");
							lbl.setIcon(null);
						} else {
							lbl.setText("Fehlgeschlagen");
							lbl.setIcon(null);
						}
					}
				}

				// res starts as true, so when no database qualifies, the step still reports OK.
				if (res) {
					setResult(StepAction.StepResult.OK);
					lblMessage.setText("Sicherung wurde erfolgreich durchgeführt!");
					lblMessage.setIcon(null);
					lblMessage.setForeground(Color.BLACK);
					getActionPanel().setCursor(Cursor.getDefaultCursor());
				} else {
					setResult(StepAction.StepResult.ERROR);
					lblMessage.setText("Es ist ein Fehler während der Sicherung aufgetreten!");
					lblMessage.setIcon(null);
					lblMessage.setForeground(Color.RED);
					getActionPanel().setCursor(Cursor.getDefaultCursor());
				}
			}
		} catch (Exception e) {
			log.error("", e);
			lblMessage.setText("Es ist ein Fehler während der Sicherung aufgetreten!");
			lblMessage.setIcon(null);
			lblMessage.setForeground(Color.RED);
		} finally {
			// Any label that no dump wrote to is marked as not present, which also covers runs
			// that ended early.
			if (lblDB_HL7.getText() == null || lblDB_HL7.getText().length() == 0)
				lblDB_HL7.setText("Nicht vorhanden");
			if (lblDB_NIQ.getText() == null || lblDB_NIQ.getText().length() == 0)
				lblDB_NIQ.setText("Nicht vorhanden");
			if (lblDB_NIQReportserver.getText() == null || lblDB_NIQReportserver.getText().length() == 0)
				lblDB_NIQReportserver.setText("Nicht vorhanden");
			if (lblDB_NIQVersions.getText() == null || lblDB_NIQVersions.getText().length() == 0)
				lblDB_NIQVersions.setText("Nicht vorhanden");

			// Delete the pgpass.conf file
			PGPassConfigure.deletePWDFile();
			getActionPanel().setCursor(Cursor.getDefaultCursor());
		}
	}

	/***
	 * Dumps the given database (<code>db</code>)
	 * 
	 * @param db
	 *            The database to dump
	 * @param dumpDir
	 *            The dump directory
	 * @return <code>true</code> if the database was dumped successful,
	 *         <code>false</code> otherwise
	 */
	protected boolean dumpDatabase(Database db, File dumpDir) {
		try {

			// The file is named after the database, so a database "abc" is written to
			// <dumpDir>/abc.backup; the location is kept on the Database object.
			db.setDumpLocation(new File(dumpDir, db.getName() + ".backup"));
			log.info("Dump database " + db.getName() + " to " + db.getDumpLocation().getAbsolutePath());

			// Generate the pgpass.conf for password
			PGPassConfigure.configure("127.0.0.1", "" + dbInfo.getPort(), db.getName(), db.getUser().getName(),
					db.getUser().getPassword());

			// pg_dump options: -f output file, -F t tar format, -E UTF-8 encoding, -o include
			// OIDs, -S superuser name, then host, port and user; the database name comes last.
			String[] params = { "\"" + dbInfo.getPgDumpFile().getAbsolutePath() + "\"", "-f",
					db.getDumpLocation().getAbsolutePath(), "-F", "t", "-E", "UTF-8", "-o", "-S", "postgres" , "-h", dbInfo.getIp(), "-p",
					"" + dbInfo.getPort(), "-U", db.getUser().getName(), db.getName() };

			Process p = Runtime.getRuntime().exec(params);
			// Success needs both exit code 0 and the output file on disk; anything else goes to
			// the catch and returns false.
			if (p.waitFor() == 0 && db.getDumpLocation().exists())
				log.info("Dump of " + db.getName() + " was successful!");
			else
				throw new Exception("Process terminated abnormal!");

		} catch (Exception e) {
			log.error("Dump of " + db.getName() + " failed!", e);
			return false;
		}
		return true;
	}

	/***
	 * Checks if all databases on the PG server can be migrated. 
	 * 
	 * @param databases The list of databases to check
	 * @return <code>true</code> if only known databases are installed, otherwise <code>false</code>
	 */
	protected boolean upgradeCanBePerformed(ArrayList<Database> databases) {
		// contains compares exact strings against the pattern entries, not regular expressions. A
		// name passes if it equals an entry, matches the NIQ pattern, or is "postgres". The first
		// name that passes none of these returns false, and an empty list returns true.
		ArrayList<String> lZalvanoDBNamePattern = new ArrayList<String>(Arrays.asList(Constants.zalvanoDBNamePattern));
		for (Database db : databases) {
			if (!lZalvanoDBNamePattern.contains(db.getName()) && !db.getName().matches(Constants.DATABASE_NIQ_PATTERN)
					&& !db.getName().equals("postgres")) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the first database whose whole name matches dbPattern, in list order, or null when
	 * none does.
	 */
	protected Database getDatabaseByPattern(String dbPattern, ArrayList<Database> databases) {
		for (Database db : databases) {
			if (db.getName().matches(dbPattern))
				return db;
		}
		return null;
	}

	
	/**
	 * Returns the first pattern from Constants.zalvanoDBNamePattern that the whole name matches, or
	 * null if there is none.
	 */
	protected String getMatchDbPattern(Database db) {
		for (String pattern:Constants.zalvanoDBNamePattern) {
			// String.matches needs the whole name to match, and the list order decides which
			// pattern is returned when several fit.
			if (db.getName().matches(pattern)) return pattern;
		}
		return null;
	}

	/**
	 * Both wizard hooks are empty; all the work of this step starts from the start button.
	 */
	@Override
	public void doActionOnContinue(Object param) {
	}

	@Override
	public void doActionOnEnter(Object param) {
	}
}
