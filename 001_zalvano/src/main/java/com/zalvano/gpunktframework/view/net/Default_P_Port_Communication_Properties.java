/*
 * Supplies the concrete texts and commands for the port communication panel: fixed action commands
 * for the OK and Cancel buttons, plus label and tooltip texts looked up from ResourceHandler by
 * key. It adds no extra specific panel. These hooks are called while the superclass constructor is
 * still running, and they rely only on static constants and static lookups.
 */
package com.zalvano.gpunktframework.view.net;

import com.zalvano.util.ResourceHandler;

import javax.swing.JPanel;

public class Default_P_Port_Communication_Properties extends P_Port_Communication_Properties {

	private static final long serialVersionUID = 1L;
	/**
	 * Set as the OK button's command through getBOK_ActionCommand. Listeners registered with
	 * addActionListener can tell OK from Cancel by comparing against this and AC_B_CANCEL.
	 */
	public static final String AC_B_OK = "Default_P_Port_Communication_Properties.AC_B_OK";
	public static final String AC_B_CANCEL = "Default_P_Port_Communication_Properties.AC_B_CANCEL";

	public Default_P_Port_Communication_Properties(boolean isServer) {
		super(isServer);
	}

	/**
	 * Returning null makes the superclass init skip adding a specific panel below the properties
	 * grid.
	 */
	protected JPanel getP_MoreSpecificGUIElements() {
		return null;
	}

	protected String getBOK_ActionCommand() {
		return AC_B_OK;
	}

	protected String getBCancel_ActionCommand() {
		return AC_B_CANCEL;
	}

	/* (non-Javadoc)
	 * @see com.zalvano.gpunktframework.view.net.P_Port_Communication_Properties#getToolTipText4PortRange()
	 */
	protected String getToolTipText4PortRange() {
		// Read once, when the port range field is first created, so later resource changes do not
		// reach an existing field.
		return ResourceHandler.getResource("PORT_COMMUNICATION_PORT_RANGE_TOOLTIP");
	}

	/* (non-Javadoc)
	 * @see com.zalvano.gpunktframework.view.net.P_Port_Communication_Properties#getLabelText4CbTS()
	 */
	protected String getLabelText4CbTS() {
		return ResourceHandler.getResource("PORT_COMMUNICATION_DLG_CB_TS");
	}

	/* (non-Javadoc)
	 * @see com.zalvano.gpunktframework.view.net.P_Port_Communication_Properties#getLabelText4IPAddressLabel()
	 */
	protected String getLabelText4IPAddressLabel() {
		return ResourceHandler.getResource("PORT_COMMUNICATION_DLG_L_IP_ADDRESS");
	}

	/* (non-Javadoc)
	 * @see com.zalvano.gpunktframework.view.net.P_Port_Communication_Properties#getLabelText4InitialPortLabel()
	 */
	protected String getLabelText4InitialPortLabel() {
		return ResourceHandler.getResource("PORT_COMMUNICATION_DLG_L_INITIAL_PORT");
	}

	/* (non-Javadoc)
	 * @see com.zalvano.gpunktframework.view.net.P_Port_Communication_Properties#getLabelText4PortRangeLabel()
	 */
	protected String getLabelText4PortRangeLabel() {
		return ResourceHandler.getResource("PORT_COMMUNICATION_DLG_L_AVAILABLE_PORT_RANGE");
	}

	/* (non-Javadoc)
	 * @see com.zalvano.gpunktframework.view.net.P_Port_Communication_Properties#getLabelText4OKButton()
	 */
	protected String getLabelText4OKButton() {
		return ResourceHandler.getResource("PORT_COMMUNICATION_DLG_B_OK");
	}

	/* (non-Javadoc)
	 * @see com.zalvano.gpunktframework.view.net.P_Port_Communication_Properties#getLabelText4CancelButton()
	 */
	protected String getLabelText4CancelButton() {
		return ResourceHandler.getResource("PORT_COMMUNICATION_DLG_B_CANCEL");
	}

}
