/*
 * Restarts two application services after the migration. Each is looked up by exact name among all
 * services from ServiceFetcher and started if it is not already running. The two are handled
 * independently: a missing service is shown as absent and is not an error, while a start failure
 * sets an ERROR result and shows a repeat button. doActionOnEnter runs the work on a background
 * thread, the repeat button calls doActionOnEnter again, and Forward is enabled only when the
 * result is OK.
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
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class StepStartServices extends StepAction {

	private static final Logger log = Logger.getLogger(StepStopServices.class);

	JLabel lblKISConnector = new JLabel();
	JLabel lblNIQReportserver = new JLabel();
	JLabel lblMessage = new JLabel();
	/**
	 * Repeat reruns the whole step; services that already started are left alone because only
	 * services that are not running get a start call.
	 */
	JButton bRepeat = new JButton(new AbstractAction("Wiederholen") {
		private static final long serialVersionUID = 1L;
		@Override
		public void actionPerformed(ActionEvent e) {
			doActionOnEnter(null);
		}
	});

	public StepStartServices(StepDirector stepDirector) {
		super(stepDirector, "Applikationsdienste starten");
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
		JLabel lbl = new JLabel("Angehaltene Applikationsdienste erneut starten:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		panel.add(lbl, gbc);

		gbc.weightx = 0.0;
		gbc.insets = new Insets(50, 50, 5, 5);
		lbl = new JLabel("Nordlicht KIS Connector:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.gridwidth = 1;
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblKISConnector, gbc);

		gbc.insets = new Insets(5, 50, 5, 5);
		lbl = new JLabel("NIQReportServer:");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		gbc.gridwidth = 1;
		panel.add(lbl, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lblNIQReportserver, gbc);
		
		// Repeat button
		panel.add(bRepeat, gbc);
		
		gbc.insets = new Insets(100, 5, 5, 5);
		lblMessage.setFont(lbl.getFont().deriveFont(Font.BOLD));
		lblMessage.setForeground(Color.RED);
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		panel.add(lblMessage, gbc);
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		JPanel p = new JPanel();
		p.add(panel.getbBackward());
		p.add(panel.getbForward());
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		panel.add(p, gbc);
		
		panel.getbForward().setEnabled(false);
		// Repeat stays hidden until a run ends with an error.
		bRepeat.setVisible(false);
		
		setActionPanel(panel);
	}
	
	/**
	 * Returns the first service whose name equals serviceName exactly, case-sensitively. Null
	 * input or no match gives null, which the caller shows as not present.
	 */
	private Service getService(String serviceName, ArrayList<Service> lServices) {
		if (serviceName == null || lServices == null)
			return null;
		
		for (Service srv : lServices) {
			if (serviceName.equals(srv.getName())) {
				return srv;
			}
		}
		return null;
	}


	protected void startApplicationServices() {
		// The result is reset to OK first so that a repeat after an earlier failure can end OK;
		// any caught start failure below turns it into ERROR.
		setResult(StepResult.OK);

		ArrayList<Service> lServices = ServiceFetcher.getAllZalvanoServices();
		
		Service srvKISConnector = getService(Constants.SERVICEVNAME_HL7, lServices);
		if (srvKISConnector != null) {
			try {
				// A service that is already running counts as OK without a start call.
				if (!srvKISConnector.isRunning()) {
					srvKISConnector.startService();
				}
			
				lblKISConnector.setIcon(null);
				lblKISConnector.setText("OK");
			} catch (Exception e) {
				log.error("Failed to start Service " + srvKISConnector.getName(), e);
				setResult(StepResult.ERROR);
				lblKISConnector.setIcon(null);
				lblKISConnector.setText("Fehler. Dienst konnte nicht gestartet werden.");
			}
		} else {
			lblKISConnector.setIcon(null);
			lblKISConnector.setText("Nicht vorhanden");
		}
		
		Service srvNIQReportserver = getService(Constants.SERVICEVNAME_NIQREPORTSERVER, lServices);
		if (srvNIQReportserver != null) {
			try {
				if (!srvNIQReportserver.isRunning()) {
					srvNIQReportserver.startService();
				}
			
				lblNIQReportserver.setIcon(null);
				lblNIQReportserver.setText("OK");
			} catch (Exception e) {
				log.error("Failed to start Service " + srvNIQReportserver.getName(), e);
				setResult(StepResult.ERROR);
				lblNIQReportserver.setIcon(null);
				lblNIQReportserver.setText("Fehler. Dienst konnte nicht gestartet werden.");
			}
		} else {
			lblNIQReportserver.setIcon(null);
			lblNIQReportserver.setText("Nicht vorhanden");
		}
		
		// For example, if the connector starts but the report server throws, the result is ERROR
		// and Repeat becomes visible.
		bRepeat.setVisible(getResult() != StepResult.OK);
	}
	
	@Override
	protected void doActionOnContinue(Object param) {
	}

	@Override
	protected void doActionOnEnter(Object param) {
		// The labels are reset to a wait icon and empty text on the calling thread before the
		// worker starts, so a repeat clears the previous outcome.
		lblKISConnector.setIcon(Toolbox.getImageIcon(this, "img/waitsmall.gif"));
		lblNIQReportserver.setIcon(Toolbox.getImageIcon(this, "img/waitsmall.gif"));
		lblKISConnector.setText("");
		lblNIQReportserver.setText("");
		lblMessage.setText("");
		// Repeat stays disabled until this run is done.
		bRepeat.setEnabled(false);

		Thread thread = new Thread("Start application services") {
			public void run() {
				getActionPanel().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				startApplicationServices();

				if (getActionPanel() != null)
					getActionPanel().getbForward().setEnabled(result == StepResult.OK);
				getActionPanel().setCursor(Cursor.getDefaultCursor());
				// Repeat is re-enabled after every run whatever the outcome; its visibility, set
				// in startApplicationServices, decides whether it can be used.
				bRepeat.setEnabled(true);
			}
		};
		thread.start();
	}
	
}
