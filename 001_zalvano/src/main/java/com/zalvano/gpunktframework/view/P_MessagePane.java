package com.zalvano.gpunktframework.view;

import com.zalvano.util.GuiPositionUtilities;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * An option pane that wraps messages at 80 characters per line and shows its
 * dialog centered in the parent
 * 
 */
public class P_MessagePane extends JOptionPane {

	private static final long serialVersionUID = 1073696155200381953L;

	public P_MessagePane(Object message, int messageType) {
		super(message, messageType);
	}

	@Override
	public int getMaxCharactersPerLineCount() {
		// Long messages are broken into lines of at most 80 characters.
		return 80;
	}

	public void showPane(Component parentComponent, String title) {
		JDialog dMsg = createDialog(parentComponent, title);
		// The dialog is created before centering so its packed size is known.
		GuiPositionUtilities.centerDialogInParent(dMsg);
		dMsg.setVisible(true);
	}
}
