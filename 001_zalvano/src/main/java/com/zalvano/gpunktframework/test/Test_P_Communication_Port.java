/*
 * Shows a Default_P_Port_Communication_Properties panel, constructed with true and given a help
 * text, inside a 600x300 dialog.
 */
package com.zalvano.gpunktframework.test;

import com.zalvano.gpunktframework.view.net.Default_P_Port_Communication_Properties;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class Test_P_Communication_Port {

	public static void main(String[] args) {
		JFrame f = new JFrame("Test Panels");
		Default_P_Port_Communication_Properties panel = new Default_P_Port_Communication_Properties(true);

		panel.setHelpText("das ist ein text");

		// The owner frame f is never made visible, so the dialog appears on its own.
		JDialog d = new JDialog(f);
		d.getContentPane().add(panel);
		d.setSize(new Dimension(600, 300));
		d.setVisible(true);
	}

}
