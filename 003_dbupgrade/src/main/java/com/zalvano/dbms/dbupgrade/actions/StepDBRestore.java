/*
 * Restores the dumped databases with pg_restore as one step of the upgrade wizard. The start
 * button clears the status labels and runs restoreDatabases on a worker thread, which sets the
 * forward button from the result. restoreDatabases fetches the server's DatabaseInfo and handles
 * each database that has an existing dump file. For each one it asks the broker to create the
 * database empty, refreshes the connection info into the shared dbInfo field, and calls
 * restoreDatabaseWithData. That method runs pg_restore, logs its error output, and fetches
 * DatabaseInfo again to confirm the database exists. restoreDatabaseWithData depends on dbInfo
 * being set first and replaces it itself.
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
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/***
 * Restores all databases from a previous NIQ installation. The databases are
 * created first and the data is then restored with the pg_restore utility.
 * 
 * @see {@link StepAction}
 * 
 */
public class StepDBRestore extends StepAction {

	/**
	 * Refreshed before each restoreDatabaseWithData call and replaced again inside it, so it holds
	 * the latest server view at each point.
	 */
	DatabaseInfo dbInfo = null;
	ArrayList<String> lZalvanoDBNamePattern;

	JLabel lblDB_HL7 = new JLabel();
	JLabel lblDB_NIQReportserver = new JLabel();
	JLabel lblDB_NIQVersions = new JLabel();
	JLabel lblDB_NIQ = new JLabel();

	JLabel lblMessage = new JLabel();

	private static final Logger log = Logger.getLogger(StepDBDump.class);

	/***
	 * Constructor
	 * 
	 * @param dir
	 *            The calling director
	 */
	public StepDBRestore(StepDirector dir) {
		super(dir, "Wiederherstellung des Datenbankservers");
		init();
	}

	/**
	 * Builds the same layout as the dump step, except that the bottom panel holds only the forward
	 * button.
	 */
	private void init() {

		P_ActionPanel panel = new P_ActionPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		Insets defaultInsets = new Insets(5, 5, 5, 5);
		gbc.insets = defaultInsets;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		JLabel lbl = new JLabel("Wiederherstellen der Datenbanken:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);

		gbc.weightx = 0.0;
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
		panel.add(new JButton(new AbstractAction("Wiederherstellung starten ...") {
			/***
			 * Serial version uid
			 */
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {

				// Clearing the labels to null lets restoreDatabases mark any label it never
				// touched as not present.
				lblDB_HL7.setText(null);
				lblDB_HL7.setIcon(null);
				lblDB_NIQ.setText(null);
				lblDB_NIQ.setIcon(null);
				lblDB_NIQReportserver.setText(null);
				lblDB_NIQReportserver.setIcon(null);
				lblDB_NIQVersions.setText(null);
				lblDB_NIQVersions.setIcon(null);
				setResult(null);

				getActionPanel().getbForward().setEnabled(getResult() == StepAction.StepResult.OK);

				// Restores run on a worker thread; the cursor and forward button are reset here
				// because restoreDatabases has no finally block. This start button is disabled
				// until the restores are done.
				setEnabled(false);
				Thread thread = new Thread("Restore databases") {
					public void run() {
						// The worker sets and resets the cursor around the restore.
						getActionPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						restoreDatabases();
						getActionPanel().getbForward().setEnabled(getResult() == StepAction.StepResult.OK);
						getActionPanel().setCursor(Cursor.getDefaultCursor());
						setEnabled(true);
					};
				};
				thread.start();
			}
		}), gbc);

		gbc.insets = new Insets(50, 5, 5, 5);
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.NORTH;
		lblMessage.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.weighty = 1.0;
		panel.add(lblMessage, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		JPanel p = new JPanel();

		p.add(panel.getbForward());

		gbc.anchor = GridBagConstraints.SOUTHEAST;
		panel.add(p, gbc);

		panel.getbForward().setEnabled(false);
		setActionPanel(panel);

	}

	/***
	 * Restores all dumps transfered to the new installation server
	 */
	protected void restoreDatabases() {

		// Request actual connection data
		DataRequest dr = new DataRequest("REQUEST_DATABASE_INFO");
		// The first request carries no parameters; the per-database request below passes the host,
		// port, user and password taken from this result.
		DatabaseInfo databaseInfo = (DatabaseInfo) dataRequestBroker.requestData(dr);

		boolean res = true;
		for (Database db : databaseInfo.getDatabases()) {
			// Bypass all databases that have no dump or the dump does not exist
			if (db.getDumpLocation() == null || !db.getDumpLocation().exists()) continue;

			JLabel lbl = null;
			if (db.getName().equals(Constants.DATABASE_HL7))
				lbl = lblDB_HL7;
			else if (db.getName().equals(Constants.DATABASE_NIQREPORTSERVER))
				lbl = lblDB_NIQReportserver;
			else if (db.getName().equals(Constants.DATABASE_NIQVERSIONS))
				lbl = lblDB_NIQVersions;
			else if (db.getName().matches(Constants.DATABASE_NIQ_PATTERN))
				// NIQ Database
				lbl = lblDB_NIQ;

			// A database with a dump but no matching label is not restored.
			if (lbl != null) {
				lbl.setText("Wird wiederhergestellt ...");
				lbl.setIcon(Toolbox.getImageIcon(StepDBRestore.this, "img/waitsmall.gif"));

				// Creates the database without data. A null or false answer marks the database as
				// failed and skips pg_restore for it.
				dr = new DataRequest("REQUEST_DATABASE_RESTORE_WITHOUT_DATA");
				dr.setParams(db);
				Boolean dbCreated = (Boolean) dataRequestBroker.requestData(dr);
				
				if (dbCreated != null && dbCreated) {
					// Now restore with data
				
					dr = new DataRequest("REQUEST_DATABASE_INFO");
					// Fetches fresh connection info into dbInfo, which restoreDatabaseWithData
					// reads for the port, host and pg_restore path.
					dr.setParams(databaseInfo.getIp(), databaseInfo.getPort(), databaseInfo.getUser(), databaseInfo.getPassword());				
					dbInfo = (DatabaseInfo) dataRequestBroker.requestData(dr);
									
					// Restore the data into the created database
					boolean r = restoreDatabaseWithData(db);
					
					// Update information label
					if (r) {
						lbl.setText("OK");
						lbl.setIcon(null);
					} else {
						lbl.setText("Fehlgeschlagen");
						lbl.setIcon(null);
					}
					// One failure makes the step result ERROR, but the loop continues with the
					// remaining databases.
					res &= r;
				} else {
					lbl.setText("Fehler");
					lbl.setIcon(null);
					res = false;
				}
			}
		}

		// On success only the result is set and the message label is left unchanged. With no
		// restorable dumps, res stays true and the step reports OK.
		if (res)
			setResult(StepAction.StepResult.OK);
		else {
			lblMessage.setText("Eine oder mehrere Datenbanken konnten nicht wiederhergestellt werden!");
			lblMessage.setForeground(Color.RED);
			setResult(StepAction.StepResult.ERROR);
		}

		// Labels that no restore wrote to are marked as not present.
		if (lblDB_HL7.getText() == null || lblDB_HL7.getText().length() == 0)
			lblDB_HL7.setText("Nicht vorhanden");
		if (lblDB_NIQ.getText() == null || lblDB_NIQ.getText().length() == 0)
			lblDB_NIQ.setText("Nicht vorhanden");
		if (lblDB_NIQReportserver.getText() == null || lblDB_NIQReportserver.getText().length() == 0)
			lblDB_NIQReportserver.setText("Nicht vorhanden");
		if (lblDB_NIQVersions.getText() == null || lblDB_NIQVersions.getText().length() == 0)
			lblDB_NIQVersions.setText("Nicht vorhanden");

	}

	/***
	 * Restores the given database (<code>db</code>)
	 * 
	 * @param db
	 *            The database to restore
	 * 
	 * @return <code>true</code> if the database restore was successful, <code>false</code>
	 *         otherwise
	 */
	protected boolean restoreDatabaseWithData(Database db) {

		try {
			// Generate the pgpass.conf for password
			PGPassConfigure.configure("127.0.0.1", "" + dbInfo.getPort(), db.getName(), db.getUser().getName(),
					db.getUser().getPassword());

			// Success needs exit code 0 of pg_restore and the database found on the server
			// afterwards.
			String[] params = {  dbInfo.getPgRestoreFile().getAbsolutePath(), "-i", "-d", db.getName(), "-h", dbInfo.getIp(), "-p",
					"" + dbInfo.getPort(), "-U", db.getUser().getName(), db.getDumpLocation().getAbsolutePath()};

			Process p = Runtime.getRuntime().exec(params);
			
			// Read the error output until the process has finished
			InputStream stderr = p.getErrorStream();
			InputStreamReader isrInput = new InputStreamReader(stderr);
			BufferedReader br = new BufferedReader(isrInput);
			String line = null;
			// Each stderr line is logged as a warning until pg_restore closes the stream; only
			// then does waitFor collect the exit code.
			while ((line = br.readLine()) != null) {
				log.warn(line);
			}
			int exitVal = p.waitFor();

			// Fetches a new snapshot so the existence check below sees the database as it is after
			// pg_restore; later calls reuse this dbInfo.
			DataRequest dr = new DataRequest("REQUEST_DATABASE_INFO");
			dr.setParams(dbInfo.getIp(), dbInfo.getPort(), dbInfo.getUser(), dbInfo.getPassword());				
			dbInfo = (DatabaseInfo) dataRequestBroker.requestData(dr);

			
			// The database exists since the empty create, so only the exit code tells a failed
			// data load.
			if (exitVal == 0 && db.getDumpLocation().exists() && dbInfo.getDatebaseByName(db.getName()) != null)
				log.info("Restore of " + db.getName() + " was successful!");
			else
				throw new Exception("Process terminated abnormal!");

		} catch (Exception e) {
			// Any exception, including a non-zero exit code, turns into false for this database.
			log.error("Restore of " + db.getName() + " failed!", e);
			return false;
		} finally {
			// Delete the pg_pass.conf file 
			PGPassConfigure.deletePWDFile();
		}
		return true;
	}

	/**
	 * Both wizard hooks are empty; the restore starts only from the button.
	 */
	@Override
	protected void doActionOnContinue(Object param) {
	}

	@Override
	protected void doActionOnEnter(Object param) {

	}

}
