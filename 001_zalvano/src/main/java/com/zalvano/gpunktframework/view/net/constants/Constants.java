/*
 * Holds public string constants for a port communication dialog: a tooltip key, dialog field keys
 * and OK and Cancel button keys, each valued with its own name, plus two short literal strings.
 */
package com.zalvano.gpunktframework.view.net.constants;

/**
 * Describes some constants which are used for the view package
 *
 */
public class Constants {

	/**
	 * Like the six keys after it, the value repeats the constant's name exactly.
	 */
	public static final String PORT_COMMUNICATION_PORT_RANGE_TOOLTIP = "PORT_COMMUNICATION_PORT_RANGE_TOOLTIP";
	
	public static final String PORT_COMMUNICATION_DLG_CB_TS = "PORT_COMMUNICATION_DLG_CB_TS"; 
	
	/**The most common dialog fields */
	public static final String PORT_COMMUNICATION_DLG_L_IP_ADDRESS = "PORT_COMMUNICATION_DLG_L_IP_ADDRESS"; 
	public static final String PORT_COMMUNICATION_DLG_L_INITIAL_PORT = "PORT_COMMUNICATION_DLG_L_INITIAL_PORT";
	public static final String PORT_COMMUNICATION_DLG_L_AVAILABLE_PORT_RANGE = "PORT_COMMUNICATION_DLG_L_AVAILABLE_PORT_RANGE";
	public static final String PORT_COMMUNICATION_DLG_B_OK = "PORT_COMMUNICATION_DLG_B_OK";
	public static final String PORT_COMMUNICATION_DLG_B_CANCEL = "PORT_COMMUNICATION_DLG_B_CANCEL";
		
	public static final String naKeyIdent = "u";
	/**
	 * Holds the visible text "N/A" rather than its own name, unlike the keys above.
	 */
	public static final String naString = "N/A"; 
}
