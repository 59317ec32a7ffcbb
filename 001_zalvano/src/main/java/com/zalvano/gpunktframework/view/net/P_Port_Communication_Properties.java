/*
 * Builds an abstract Swing panel for port communication settings: an initial port field; in server
 * mode a terminal-server check box with a port range field; in client mode an IP address field;
 * plus OK/Cancel buttons and a help text panel. The constructor stores isServer and then runs
 * init, which creates every component lazily through its getter. Subclass hooks for texts,
 * commands and the specific panel are therefore called during superclass construction. Each text
 * field reports edits to this panel, and every edit re-runs setBOKEnabled. The check box toggles
 * row visibility and repacks the window, and getModel copies the current texts into the model
 * given by setModel.
 */
package com.zalvano.gpunktframework.view.net;

import com.zalvano.gpunktframework.model.net.Port_Communication_PropertiesModel;
import com.zalvano.gpunktframework.view.P_Help_TEXT_OnOFF;
import com.zalvano.gpunktframework.view.net.text.IPAddress_Document;
import com.zalvano.gpunktframework.view.net.text.NumberDocument;
import com.zalvano.gpunktframework.view.net.text.PortRange_Document;
import com.zalvano.util.Toolbox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class P_Port_Communication_Properties extends JPanel implements
		ActionListener, DocumentListener {

	private static final long serialVersionUID = 1L;
	/**
	 * All component fields stay null until their getter first runs, so code should reach them
	 * through the getters.
	 */
	protected Tf_Number tfN_initialPort;
	protected Tf_PortRange tf_PortRange;
	protected JCheckBox cbIsTerminalServer;
	protected Tf_IPAddress tf_ipAddress;
	protected JLabel lInitialPort, lPortRange,
			lIpAddress;
	protected JButton bOk, bCancel;
	protected JPanel pProperties;
	protected JPanel pButton;
	protected JPanel pPortRange;
	protected JPanel pServerProperties;
	protected JPanel pClientProperties;
	protected JPanel pIPAddress;
	protected P_Help_TEXT_OnOFF pHelpText;
	protected Port_Communication_PropertiesModel model;

	/**
	 * Decides which rows setVisibility shows and whether the port field ends its grid row.
	 */
	protected boolean isServer = false;
	protected boolean hasInValidItems = false;
	/**
	 * The check box's command, the only command actionPerformed reacts to.
	 */
	public static final String AC_CB_IS_TS = "P_Port_Communication_Properties.AC_CB_IS_TS";
	public static final String AC_B_SHOW_HELP = "P_Port_Communication_Properties.AC_B_SHOW_HELP";
	public static final String AC_B_HIDE_HELP = "P_Port_Communication_Properties.AC_B_HIDE_HELP";

	public P_Port_Communication_Properties(boolean isServer) {
		super();
		// Assigned before init because getPProperties and setVisibility read it while building the
		// panel.
		this.isServer = isServer;
		init();
	}

	/**
	 * Attaches the listener to both buttons; a null listener is ignored. The check box is not
	 * included, since this panel handles it itself.
	 */
	public void addActionListener(ActionListener l) {
		if (l == null) {
			return;
		}
		getbCancel().addActionListener(l);
		getbOk().addActionListener(l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e) {
		// Any edit in any of the three fields re-evaluates whether OK may be pressed.
		setBOKEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e) {
		setBOKEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e) {
		setBOKEnabled();
	}

	public void setHelpText(String helpText) {
		getpHelpText().setHelpText(helpText);
	}

	/**
	 * Specific Panel that resides in e.g. Server Settings or Client Settings
	 * Panel.
	 */
	protected abstract JPanel getP_MoreSpecificGUIElements();

	/**
	 * Lays out up to three grid rows: initial port (with the check box in server mode), port
	 * range, and IP address. Every component is added in both modes, and setVisibility later hides
	 * the ones that do not apply.
	 */
	protected JPanel getPProperties() {
		if (pProperties == null) {
			pProperties = new JPanel();
			pProperties.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(5, 5, 5, 5);
			pProperties.add(getlInitialPort(), gbc);
			// in server mode the check box ends the row
			gbc.gridwidth = isServer ? 1 : GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			pProperties.add(getTfN_initialPort(), gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			// No left inset, so the check box sits right next to the port field.
			gbc.insets = new Insets(5, 0, 5, 5);
			pProperties.add(getCbIsTerminalServer(), gbc);
			gbc.insets = new Insets(5, 5, 5, 5);
			gbc.gridwidth = 1;
			gbc.weightx = 0;
			pProperties.add(getLportRange(), gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.weightx = 1;
			pProperties.add(getTf_PortRange(), gbc);
			gbc.gridwidth = 1;
			gbc.insets = new Insets(5,5,5,5);
			gbc.weightx = 0;
			pProperties.add(getlIpAddress(), gbc);
			gbc.weightx = 1;
			pProperties.add(getTf_ipAddress(), gbc);
		}
		return pProperties;
	}

	/**
	 * Shows the check box only for a server, the range row only when server mode and the check box
	 * are both on, and the IP row only for a client. For example, in a server with the box
	 * unchecked, only the port row and the box remain visible.
	 */
	protected void setVisibility() {
		getCbIsTerminalServer().setVisible(isServer);
		getLportRange().setVisible(isServer & getCbIsTerminalServer().isSelected());
		if (getLportRange().isVisible() == false) {
			// Clearing the hidden range means getModel hands no leftover range to the model. The
			// text change also fires removeUpdate and so setBOKEnabled.
			getTf_PortRange().setText("");
		}
		getTf_PortRange().setVisible(isServer & getCbIsTerminalServer().isSelected());
		getlIpAddress().setVisible(!isServer);
		getTf_ipAddress().setVisible(!isServer);
	}

	protected Tf_IPAddress getTf_ipAddress() {
		if (tf_ipAddress == null) {
			tf_ipAddress = new Tf_IPAddress();
			tf_ipAddress.addDocumentListener(this);
		}

		return tf_ipAddress;
	}

	protected Tf_Number getTfN_initialPort() {
		if (tfN_initialPort == null) {
			// Limits are 5 maximum and 4 minimum integer digits with no fraction digits, so
			// getNumber yields an Integer. Five digits allow up to 99999, which is why
			// setBOKEnabled also checks the value against 65535.
			tfN_initialPort = new Tf_Number(5, 4, 0, 0);
			tfN_initialPort.addDocumentListener(this);
		}

		return tfN_initialPort;
	}

	protected abstract String getToolTipText4PortRange();

	protected Tf_PortRange getTf_PortRange() {
		if (tf_PortRange == null) {
			tf_PortRange = new Tf_PortRange();
			tf_PortRange.setToolTipText(getToolTipText4PortRange());
			tf_PortRange.addDocumentListener(this);
		}

		return tf_PortRange;
	}

	protected abstract String getLabelText4CbTS();

	protected JCheckBox getCbIsTerminalServer() {
		if (cbIsTerminalServer == null) {
			cbIsTerminalServer = new JCheckBox(getLabelText4CbTS());
			cbIsTerminalServer.setHorizontalTextPosition(SwingConstants.LEFT);
			cbIsTerminalServer.setActionCommand(AC_CB_IS_TS);
			// Routes check box clicks to actionPerformed in this panel.
			cbIsTerminalServer.addActionListener(this);
		}

		return cbIsTerminalServer;
	}

	protected abstract String getLabelText4IPAddressLabel();

	protected JLabel getlIpAddress() {
		if (lIpAddress == null) {
			lIpAddress = new JLabel(getLabelText4IPAddressLabel());
		}

		return lIpAddress;
	}

	protected abstract String getLabelText4InitialPortLabel();

	protected JLabel getlInitialPort() {
		if (lInitialPort == null) {
			lInitialPort = new JLabel(getLabelText4InitialPortLabel());
		}

		return lInitialPort;
	}

	protected abstract String getLabelText4PortRangeLabel();

	protected JLabel getLportRange() {
		if (lPortRange == null) {
			lPortRange = new JLabel(getLabelText4PortRangeLabel());
		}

		return lPortRange;
	}

	protected P_Help_TEXT_OnOFF getpHelpText() {
		if (pHelpText == null) {
			pHelpText = new P_Help_TEXT_OnOFF();
		}

		return pHelpText;
	}

	protected abstract String getBOK_ActionCommand();

	protected abstract String getLabelText4OKButton();

	/**
	 * Only the command is set here. Outside listeners come through addActionListener, and
	 * enablement is driven by setBOKEnabled.
	 */
	protected JButton getbOk() {
		if (bOk == null) {
			bOk = new JButton(getLabelText4OKButton());
			bOk.setActionCommand(getBOK_ActionCommand());
		}

		return bOk;
	}

	protected abstract String getBCancel_ActionCommand();

	protected abstract String getLabelText4CancelButton();

	protected JButton getbCancel() {
		if (bCancel == null) {
			bCancel = new JButton(getLabelText4CancelButton());
			bCancel.setActionCommand(getBCancel_ActionCommand());
		}

		return bCancel;
	}

	protected JPanel getpButton() {
		if (pButton == null) {
			pButton = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.weighty = 1;
			// Leaves a 5-pixel gap between OK and Cancel, which sit side by side in one row.
			gbc.insets = new Insets(0, 0, 0, 5);
			pButton.add(getbOk(), gbc);
			gbc.gridwidth = 1;
			gbc.insets = new Insets(0, 0, 0, 0);
			pButton.add(getbCancel(), gbc);
		}

		return pButton;
	}

	public void setIP(String ip) {
			// Setting the text fires the document listener, so OK enablement is recomputed.
			getTf_ipAddress().setText(ip);     		
	}

	public void setPort(String port) {
			getTfN_initialPort().setText(port);
	}

	/**
	 * Order matters: all components are created and added first, then setVisibility hides what
	 * does not apply. The null check and the add each call getP_MoreSpecificGUIElements, so the
	 * hook is invoked twice.
	 */
	private void init() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		this.add(getPProperties(), gbc);
		if (getP_MoreSpecificGUIElements() != null)
			this.add(getP_MoreSpecificGUIElements(), gbc);
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1;
		this.add(getpButton(), gbc);
		// Runs after the properties panel exists, because it queries the check box and the fields
		// built there.
		setVisibility();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weighty = 1;
		add(getpHelpText(), gbc);
		getpHelpText().allowAdditionalHelpButton(false);
	}

	/**
	 * Requires all three documents to be valid, including those of hidden fields, so an invalid IP
	 * text still blocks OK in server mode. For example, port text 70000 fits the 5-digit limit but
	 * exceeds 65535, so OK is disabled. A null port number skips the range check.
	 */
	protected void setBOKEnabled() {
		PortRange_Document docPortRange = (PortRange_Document) getTf_PortRange()
				.getDocument();
		IPAddress_Document docIP = (IPAddress_Document) getTf_ipAddress()
				.getDocument();
		NumberDocument docPort = (NumberDocument) getTfN_initialPort()
				.getDocument();

		Number port = getTfN_initialPort().getNumber();
		boolean isValid = docPortRange.isValid() && docPort.isValid()
				&& docIP.isValid() && (port == null || port.intValue() <= 65535);
		getbOk().setEnabled(isValid);
	}

	public void actionPerformed(ActionEvent e) {
		// Toggling the box changes which rows show and may clear the range text, so validity is
		// rechecked. The head window is then packed to fit the new set of rows.
		if (e.getActionCommand().equals(AC_CB_IS_TS)) {
			setVisibility();
			setBOKEnabled();
			Toolbox.getHeadWindow(this).pack();
		}
	}

	public void setModel(Port_Communication_PropertiesModel model) {
		// Until this is called, getModel returns null.
		this.model = model;
	}

	/**
	 * Writes the current field texts into the stored model object and returns that same object.
	 * The range text is empty whenever the range row is hidden, and the IP text is copied as it is
	 * even in server mode. The terminal service mode is encoded as "1" when checked and "0"
	 * otherwise.
	 */
	public Port_Communication_PropertiesModel getModel() {
		if (model == null)
			return null;
		model.setInitialPort(getTfN_initialPort().getText());
		model.setIpAddress(getTf_ipAddress().getText());
		model.setPortRange( getTf_PortRange().getText());
		String tsm = "0";
		if (getCbIsTerminalServer().isSelected())
			tsm = "1";
		model.setTerminlServiceMode(tsm);
		return model;
	}
}
