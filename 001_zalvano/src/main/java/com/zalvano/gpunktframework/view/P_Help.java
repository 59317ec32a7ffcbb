/*
 * Shows read-only help text in a word-wrapping text area inside a scroll pane, with a button
 * beneath it that stays hidden until setBHelpVisibility(true). Both components are built lazily by
 * their getters and laid out once by init, which each constructor calls after storing the column
 * count.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.util.ResourceHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * 
 * This panel is a help panel with a Button and a HelpText
 */
public class P_Help extends JPanel {

	public static final String AC_B_HELP = "P_Help.AC_B_HELP";

	private static final long serialVersionUID = 6788906698926718994L;

	protected JButton btnHelp;

	protected JTextArea textArea;

	/**
	 * Width of the text area in columns; getTextArea reads it only when it first builds the area,
	 * so it must be set before init runs, as the int constructor does.
	 */
	protected int countColums = 25;

	public P_Help() {
		init();
	}

	public P_Help(int countColums) {
		this.countColums = countColums;
		init();
	}

	public void addActionListener(ActionListener al) {
		this.getBtnHelp().addActionListener(al);
	}

	public void setHelpBtnCmd(String helpBtnCmd) {
		// Null or empty commands are ignored, leaving the previous action command (AC_B_HELP by
		// default) in place; setHelpText treats null or empty text the same way.
		if (helpBtnCmd != null && helpBtnCmd.length() > 0) {
			this.getBtnHelp().setActionCommand(helpBtnCmd);
		}
	}

	public void setHelpText(String helpText) {
		if (helpText != null && helpText.length() > 0) {
			this.getTextArea().setText(helpText);
		}
	}

	public void setBHelpVisibility(boolean visible) {
		getBtnHelp().setVisible(visible);
	}

	/**
	 * @return the textArea
	 */
	protected JTextArea getTextArea() {
		if (textArea == null) {
			textArea = new JTextArea();
			textArea.setEditable(false);
			UIDefaults uidefs = UIManager.getDefaults();
			// Using the look-and-feel panel background lets the read-only text area blend into the
			// panel.
			Color color = uidefs.getColor("Panel.background");
			textArea.setBackground(color);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setColumns(countColums);
		}
		return textArea;
	}

	/**
	 * @return the btnHelp
	 */
	protected JButton getBtnHelp() {
		if (btnHelp == null) {
			btnHelp = new JButton();
			btnHelp.setText(ResourceHandler.getResource("BUTTON_HELP"));
			btnHelp.setActionCommand(AC_B_HELP);
		}
		return btnHelp;
	}

	private void init() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		// REMAINDER ends the row after each add, so the scroll pane and the button stack in one
		// column.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(getTextArea());

		int preferredX = (int) scrollPane.getPreferredSize().getWidth();
		// The minimum width comes from the preferred width that the column count produced, and the
		// minimum height is 100 pixels, so the text area does not collapse when space is tight.
		scrollPane.setMinimumSize(new Dimension(preferredX, 100));

		add(scrollPane, gbc);

		// With fill NONE and zero weighty, the button keeps its preferred size at the north-west
		// of its cell while the scroll pane takes all the extra height.
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0;

		add(getBtnHelp(), gbc);

		getBtnHelp().setVisible(false);
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		P_Help panel = new P_Help();
		panel.setHelpText("hier der Help Text");
		frame.getContentPane().add(panel);
		frame.setSize(500, 400);
		frame.setVisible(true);
	}

}
