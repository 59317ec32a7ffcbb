package com.zalvano.dbms.dbupgrade.actions;

import com.zalvano.dbms.dbupgrade.interfaces.StepDirector;
import com.zalvano.dbms.dbupgrade.model.Constants;
import com.zalvano.dbms.dbupgrade.model.DataRequest;
import com.zalvano.dbms.dbupgrade.model.DatabaseInfo;
import com.zalvano.dbms.dbupgrade.view.P_ActionPanel;
import com.zalvano.gpunktframework.view.net.Tf_Number;
import com.zalvano.util.VersionCompare;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

public class StepTestDBConnection extends StepAction {

	/**
	 * Connection inputs that the connect action reads fresh on each click; textPane shows the HTML
	 * report.
	 */
	Tf_Number tfPort = new Tf_Number(5,4,0,0);
	JTextField tfDbUser = new JTextField(15);
	JPasswordField tfPwd = new JPasswordField(15);
	JTextPane textPane = new JTextPane(); 
	
	public StepTestDBConnection(StepDirector director) {
		super(director, "Datenbankinformationen");
		init();
	}
	
	private void init()
	{
		// Das Panel für die Darstellung definieren
		textPane.setEditorKit(new HTMLEditorKit());
		
		P_ActionPanel panel = new P_ActionPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		Insets defaultInsets = new Insets(5, 5, 5, 5);
		gbc.insets = defaultInsets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		JLabel lblIntro = new JLabel("Es wird versucht, eine Datenbankverbindung zum lokalen Datenbankserver herzustellen.");
		lblIntro.setFont(lblIntro.getFont().deriveFont(Font.BOLD));
		panel.add(lblIntro, gbc);

		// Port des Datenbankservers
		gbc.gridwidth = 1;
		JLabel lbl = new JLabel("Port:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(tfPort, gbc);

		// Datenbankuser
		lbl = new JLabel("Datenbanknutzer:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.gridwidth = 1;
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(tfDbUser, gbc);

		// Passwort
		lbl = new JLabel("Passwort:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.gridwidth = 1;
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(tfPwd, gbc);
		
		// Button
		JButton bConnect = new JButton(new AbstractAction("Verbinden ...") {
			private static final long serialVersionUID = 1L;

			// The request runs directly in the click handler, so the wait cursor spans the whole
			// blocking call. The password char array becomes a String only to pass it into the
			// request parameters.
			public void actionPerformed(ActionEvent e) {
				getActionPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				DataRequest dr = new DataRequest("REQUEST_DATABASE_INFO");
				dr.setParams("127.0.0.1", tfPort.getNumber(), tfDbUser.getText(), 
						new String(tfPwd.getPassword()));
				// The cast expects a DatabaseInfo or null for this request type;
				// getHTMLDatabaseInfo handles the null case.
				DatabaseInfo databaseInfo = (DatabaseInfo)dataRequestBroker.requestData(dr);
				textPane.setText(getHTMLDatabaseInfo(databaseInfo));
				// This must come after the setText call, because getHTMLDatabaseInfo is what sets
				// result. A null databaseInfo always keeps forward disabled.
				panel.getbForward().setEnabled(
						(databaseInfo != null) &&
						(result == StepResult.OK) );
				getActionPanel().setCursor(Cursor.getDefaultCursor());
			}
		});
		panel.add(bConnect, gbc);
		
		// Anzeige der Datenbankinformationen
		JScrollPane sp = new JScrollPane(textPane);
		// fill BOTH with both weights at 1.0 makes the report's scroll pane take all spare space
		// in the panel.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		
		panel.add(sp, gbc);
		
		// Button-Panel am unteren Rand definieren!
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty =0.0;
		JPanel p = new JPanel();
		p.add(panel.getbBackward());
		p.add(panel.getbForward());
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		panel.add(p, gbc);
		panel.getbForward().setEnabled(false);
		
		setActionPanel( panel );
		
		// Vorbelegung der Verbindungsparameter
		tfDbUser.setText("postgres");
		tfPort.setNumber(5432);
		tfPwd.setText("<DB_PASSWORD>");
	}
	
	/**
	 * result starts as OK, and every failed check sets it to ERROR without ever setting it back,
	 * so a single failure blocks continuing while the report still lists every row. Null info
	 * gives only an error paragraph and ERROR. The version check passes only when the installed
	 * version is strictly lower than VERSION_TO_MIGRATE. For example, a version equal to that
	 * constant makes LESS_THAN false, so the row shows "is newer" in red and the result is ERROR.
	 */
	private String getHTMLDatabaseInfo(DatabaseInfo dbInfo) {
		
		String html = "<html><body>"; 
		
		html += "<h1>Informationen zur gewählten Datenbank</h1>";
		result = StepResult.OK;
		if( dbInfo != null ) {
			html += "<table border=\"0\">";
			html += "<tr><td><b>Host:</b></td><td>" + dbInfo.getIp() + "</td></tr>";
			html += "<tr><td><b>Port:</b></td><td>" + dbInfo.getPort() + "</td></tr>";
			// Wichtig: Es darf nur upgegradet werden, wenn die Versionsnummer "alt" ist. Sonst Fehler auswerfen.
			if( VersionCompare.compare(VersionCompare.Operator.LESS_THAN, dbInfo.getVersion(), Constants.VERSION_TO_MIGRATE) ) {
				html += "<tr><td><b>Version:</b></td><td>" + dbInfo.getVersion() + "</td></tr>";
			} else {
				html += "<tr><td><b>Version:</b></td>" + 
						"<td><font color=\"#FF0000\">Die vorhandene Version " + dbInfo.getVersion() + " ist neuer! Kein Upgrade erforderlich.</font></td></tr>";
				result = StepResult.ERROR;
			}
			
			
			// new File(null) throws NullPointerException, so a null path from DatabaseInfo ends in
			// this catch. It shows the same red "not found" row as a path that does not exist. The
			// same pattern repeats for the checks below.
			try {
				// Datenverzeichnis
				File dataDir = new File(dbInfo.getDataDirectory());
				if( dataDir.exists() ) {
					html += "<tr><td><b>Datenverzeichnis:</b></td><td>" + dbInfo.getDataDirectory() + "</td></tr>";
				} else {
					html += "<tr><td><b>Datenverzeichnis:</b></td>" + 
							"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
					result = StepResult.ERROR;
				}
			} catch (NullPointerException e) {
				html += "<tr><td><b>Datenverzeichnis:</b></td>" + 
						"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
				result = StepResult.ERROR;
			}
			
			// Wurzelverzeichnis der Installation
			try {
				File installDir = new File(dbInfo.getInstallationDir());
				if( installDir.exists() ) {
					html += "<tr><td><b>Installationsverzeichnis:</b></td><td>" + dbInfo.getInstallationDir() + "</td></tr>";
				} else {
					html += "<tr><td><b>Installationsverzeichnis:</b></td>" + 
							"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
					result = StepResult.ERROR;
				}
			} catch (NullPointerException e) {
				html += "<tr><td><b>Installationsverzeichnis:</b></td>" + 
						"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
				result = StepResult.ERROR;
			}
			
			// bin-Verzeichnis
			try {
				File binDir = new File(dbInfo.getBinDirectory());
				if( binDir.exists() ) {
					// This row shows the absolute path, while the data and installation rows show
					// the path string exactly as DatabaseInfo returned it.
					html += "<tr><td><b>Bin-Verzeichnis:</b></td><td>" + binDir.getAbsolutePath() + "</td></tr>";
				} else {
					html += "<tr><td><b>Bin-Verzeichnis:</b></td>" + 
							"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
					result = StepResult.ERROR;
				}
			} catch (NullPointerException e) {
				html += "<tr><td><b>Bin-Verzeichnis:</b></td>" + 
						"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
				result = StepResult.ERROR;
			}
			
			// pgDumpFile
			try {
				// This getter returns a File directly. A null File fails on exists() and lands in
				// the catch as "not found".
				File pgdumpFile = dbInfo.getPgDumpFile();
				if( pgdumpFile.exists() ) {
					html += "<tr><td><b>Dump-File:</b></td><td>Vorhanden</td></tr>";
				} else {
					html += "<tr><td><b>Dump-File:</b></td>" + 
							"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
					result = StepResult.ERROR;
				}
			} catch (NullPointerException e) {
				html += "<tr><td><b>Dump-File:</b></td>" + 
						"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
				result = StepResult.ERROR;
			}
			
			// pgRestoreFile
			try {
				File pgRestoreFile = dbInfo.getPgRestoreFile();
				if( pgRestoreFile.exists() ) {
					html += "<tr><td><b>Restore-File:</b></td><td>Vorhanden</td></tr>";
				} else {
					html += "<tr><td><b>Restore-File:</b></td>" + 
							"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
					result = StepResult.ERROR;
				}
			} catch (NullPointerException e) {
				html += "<tr><td><b>Restore-File:</b></td>" + 
					"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
				result = StepResult.ERROR;
			}
			
			// pg_hba.conf
			try {
				File pgHbaConfFile = dbInfo.getPgHbaConfFile();
				if( pgHbaConfFile.exists() ) {
					html += "<tr><td><b>pg_hba.conf:</b></td><td>Vorhanden</td></tr>";
				} else {
					html += "<tr><td><b>pg_hba.conf:</b></td>" + 
							"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
					result = StepResult.ERROR;
				}
			} catch (NullPointerException e) {
				html += "<tr><td><b>pg_hba.conf:</b></td>" + 
					"<td><font color=\"#FF0000\">nicht gefunden!</font></td></tr>";
				result = StepResult.ERROR;
			}
			html += "</table>";
			
		} else {
			// Without info no table is written, only this message.
			html += "<p><font color=\"#FF0000\">Keine Datenbankinformationen gefunden. Fortsetzen nicht möglich. Bitte geben Sie andere Verbindungsparameter an.</font></p>";
			result = StepResult.ERROR;
		}
		html += "</body></html>";
		
		return html;
	}

	/**
	 * Nothing happens on continue or enter; the connect button drives the whole step.
	 */
	@Override
	public void doActionOnContinue(Object param) {
		
	}

	@Override
	protected void doActionOnEnter(Object param) {
		
	}
}
