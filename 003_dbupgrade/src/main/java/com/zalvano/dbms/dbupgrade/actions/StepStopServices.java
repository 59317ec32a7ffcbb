/*
 * Wizard step that stops two application services before the upgrade may continue. The constructor
 * builds a GridBag panel with a status label for each service, a red message label and a
 * back/forward button row, with forward disabled. Each time the step is entered, doActionOnEnter
 * resets the labels to a wait state and starts a background thread that runs
 * stopApplicationServices. That method looks up each service by name in the list of running
 * services, stops the ones it finds, writes their status and sets the step result. The thread then
 * enables forward only when that result is OK.
 */
package com.zalvano.dbms.dbupgrade.actions;

import com.zalvano.dbms.dbupgrade.ServiceFetcher;
import com.zalvano.dbms.dbupgrade.interfaces.StepDirector;
import com.zalvano.dbms.dbupgrade.model.Constants;
import com.zalvano.dbms.dbupgrade.model.Service;
import com.zalvano.dbms.dbupgrade.view.P_ActionPanel;
import com.zalvano.util.Toolbox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class StepStopServices extends StepAction {
	private static final Logger log = Logger.getLogger(StepStopServices.class);
	/**
	 * Status labels that stopApplicationServices writes; lblMessage holds the final hint or error
	 * text shown under the service rows.
	 */
	JLabel lblKISConnector = new JLabel();
	JLabel lblNIQReportserver = new JLabel();
	JLabel lblMessage = new JLabel();
	
	public StepStopServices(StepDirector stepDirector) {
		super(stepDirector, "Applikationsdienste stoppen");
		init();
	}

	private void init()
	{
		// Das Panel für die Darstellung definieren
		P_ActionPanel panel = new P_ActionPanel();
		panel.setLayout(new GridBagLayout());	
		GridBagConstraints gbc = new GridBagConstraints();
		Insets defaultInsets = new Insets(5, 5, 5, 5);
		gbc.insets = defaultInsets;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		
		JLabel lbl;
		// Intro
		lbl = new JLabel("Bevor Sie fortsetzen müssen die Dienste der Applikationsserver geschlossen sein.");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);
			
		// Service rows get a large left inset so they sit indented under the intro line. Each row
		// uses gridwidth 1 for the caption and REMAINDER for the status label, which ends the row.
		gbc.weightx = 0.0;
		gbc.insets = new Insets(50, 50, 5, 5);
		// HL7 Service
		lbl = new JLabel("Acme KIS Connector:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.gridwidth = 1;
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblKISConnector, gbc);

		// NIQ Reportserver
		gbc.insets = new Insets(5, 50, 5, 5);
		lbl = new JLabel("NIQReportServer:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.gridwidth = 1;
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblNIQReportserver, gbc);

		// Message
		gbc.insets = new Insets(100, 5, 5, 5);		
		// The font is derived from the last caption label, the NIQReportServer one, and set bold.
		lblMessage.setFont(lbl.getFont().deriveFont(Font.BOLD));
		lblMessage.setForeground(Color.RED);
		// weighty 1.0 lets the message row take the spare height, which pushes the button row
		// below it to the bottom.
		gbc.weighty =1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		panel.add(lblMessage, gbc);
		
		// Button-Panel am unteren Rand definieren!
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty =0.0;
		JPanel p = new JPanel();
		p.add(panel.getbBackward());
		p.add(panel.getbForward());
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		panel.add(p, gbc);
		// Forward stays disabled until the background thread sees an OK result.
		panel.getbForward().setEnabled(false);
		
		setActionPanel( panel );
	}
	
	/**
	 * If the fetcher returns null, the result is ERROR and the service labels keep their wait
	 * icons. Otherwise a service missing from the running list is not an error; it is labelled as
	 * absent or already stopped. Any exception from the fetch or from stopService is logged and
	 * gives ERROR. Labels not reached yet keep their wait state, so a failure while stopping the
	 * first service leaves both rows unchanged.
	 */
	protected void stopApplicationServices() {
		try {
			// Laufende Dienste der Applikation lesen
			ArrayList<Service> l = ServiceFetcher.getRunningZalvanoServices();
			
			if( l == null ) {
				lblMessage.setText("Dienste nicht gefunden. Sehen Sie sich das log-File an und " +
						"wenden Sie sich an Ihren Softwarehersteller");
				setResult(StepResult.ERROR);
				return;
			} else {
				// Versuchen, HL7-Service zu beenden
				Service srvHL7 = getService(Constants.SERVICEVNAME_HL7, l);
				if( srvHL7 != null ) {
					srvHL7.stopService();
					lblKISConnector.setText("Angehalten");
					lblKISConnector.setIcon(null);
				} else {
					// Dienst gar nicht vorhanden oder schon gestoppt
					lblKISConnector.setText("Nicht vorhanden oder bereits gestoppt");
					lblKISConnector.setIcon(null);
				}
				Service srvNIQRS = getService(Constants.SERVICEVNAME_NIQREPORTSERVER, l);
				if( srvNIQRS != null ) {
					srvNIQRS.stopService();
					lblNIQReportserver.setText("Angehalten");
					lblNIQReportserver.setIcon(null);
				} else {
					// Dienst gar nicht vorhanden oder schon gestoppt
					lblNIQReportserver.setText("Nicht vorhanden oder bereits gestoppt");
					lblNIQReportserver.setIcon(null);
				}
			}
		
			lblMessage.setText("Bitte achten Sie darauf, dass niemand mehr " +
					"die NIQ-Applikation geöffnet hat!");
			setResult(StepResult.OK);
		} catch (Exception e) {
			setResult(StepResult.ERROR);
			log.error("", e);
			lblMessage.setText("Es ist ein Fehler aufgetreten. Fortsetzung nicht möglich.");
			return;
		}
		
	}
	
	/**
	 * Linear search with exact, case-sensitive name matching that returns the first match. A null
	 * argument or no match gives null, which the caller treats as "not running".
	 */
	private Service getService(String serviceName, ArrayList<Service> lServices) {
		if( serviceName == null || lServices == null )
			return null;
		for( Service srv : lServices) {
			if( serviceName.equals(srv.getName()) ) {
				// gefunden!
				return srv;
			}
		}
		return null;
	}

	@Override
	protected void doActionOnContinue(Object param) {

	}

	/**
	 * The labels are reset on every entry so that coming back to the step shows a fresh run. The
	 * stop work runs on its own thread, so this method returns at once and the panel stays
	 * responsive.
	 */
	@Override
	protected void doActionOnEnter(Object param) {
		// Cursor wait
		// versuchen, die Applikationsdienste im Hintergrund zu beenden
		
		lblKISConnector.setIcon(Toolbox.getImageIcon(this, "img/waitsmall.gif"));
		lblNIQReportserver.setIcon(Toolbox.getImageIcon(this, "img/waitsmall.gif"));
		lblKISConnector.setText("");
		lblNIQReportserver.setText("");
		lblMessage.setText("");
		Thread thread = new Thread("Stop application services") {
			public void run() {
 				getActionPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				stopApplicationServices();
				if (getActionPanel() != null)
					getActionPanel().getbForward().setEnabled(result == StepResult.OK);
				getActionPanel().setCursor(Cursor.getDefaultCursor());
			}
		};
		thread.start();
	}

	
}
