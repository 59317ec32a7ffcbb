/*
 * Base panel with lazily created forward and back buttons; their distinct action commands let a
 * single listener tell the two buttons apart.
 */
package com.zalvano.dbms.dbupgrade.view;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class P_ActionPanel extends JPanel {

	public static final String AC_FORWARD = "AC_FORWARD";
	public static final String AC_BACKWARD = "AC_BACKWARD";

	JButton bForward = null;
	JButton bBackward = null;

	private static final long serialVersionUID = 1L;

	/**
	 * The one listener receives events from both buttons and must read getActionCommand to see
	 * AC_FORWARD or AC_BACKWARD.
	 */
	public void addActionListener(ActionListener l) {
		getbForward().addActionListener(l);
		getbBackward().addActionListener(l);
	}

	/**
	 * Carries no parameters at this level and always returns null.
	 */
	public Object getParams() {
		return null;
	}

	/**
	 * The button is built on the first call, so every later call returns the same instance.
	 */
	public JButton getbForward() {
		if (bForward == null) {
			bForward = new JButton("Weiter");
			bForward.setActionCommand(AC_FORWARD);
		}
		return bForward;
	}
	
	public JButton getbBackward() {
		if (bBackward == null) {
			bBackward = new JButton("Zur\u00fcck");
			bBackward.setActionCommand(AC_BACKWARD);
		}
		return bBackward;
	}
}
