/*
 * Wraps a P_Help panel with a pair of arrow buttons that collapse and expand it, plus a separator
 * beside them. init adds everything hidden, so nothing shows until setHelpText gets non-empty
 * text, which reveals the help panel, the hide button and the separator. After that,
 * actionPerformed listens to both buttons, swaps which one is visible and shows or hides the help
 * panel to match. setShowHelpButtonVisibility keeps one of the two buttons visible at a time. The
 * additional-help methods pass straight through to the inner P_Help's own button.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.util.Toolbox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class P_Help_TEXT_OnOFF extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
  
  public static final String AC_B_SHOW_HELP = "P_Port_Communication_Properties.AC_B_SHOW_HELP";
  public static final String AC_B_HIDE_HELP = "P_Port_Communication_Properties.AC_B_HIDE_HELP";

  protected P_Help pHelpText;

  protected JButton bShowHelp;
  protected JButton bHideHelp;

  protected String helpText;

  /**
   * Passed to the inner P_Help as its column count when getpHelpText first creates it, so it only
   * takes effect if set before init, as the int constructor does.
   */
  protected int countColumns = 25;
  
	public P_Help_TEXT_OnOFF() {
		init();
	}

	public P_Help_TEXT_OnOFF(int countColumns) {
		this.countColumns = countColumns;
		init();
	}

	public void actionPerformed(ActionEvent e) {
		// The hide command shows the show button in place of the hide button and collapses the
		// help panel; the show command does the reverse.
		if (e.getActionCommand().equals(AC_B_HIDE_HELP)) {
			this.setShowHelpButtonVisibility(true);
			this.getpHelpText().setVisible(false);
		} else if (e.getActionCommand().equals(AC_B_SHOW_HELP)) {
			this.setShowHelpButtonVisibility(false);
			this.getpHelpText().setVisible(true);
		}
	}

	public void setHelpText(String helpText) {
		// Null or empty text is ignored, so a panel that never receives text stays fully hidden.
		if (helpText != null && helpText.length() > 0) {
			this.helpText = helpText;
			this.getpHelpText().setHelpText(helpText);
			// Setting text again while help is collapsed reopens it and shows the hide button in
			// place of the show button.
			if (!this.getpHelpText().isVisible()) {
				this.getpHelpText().setVisible(true);
				this.setShowHelpButtonVisibility(false);
			}
			this.getSeparator().setVisible(true);
		}
	}

	public void allowAdditionalHelpButton(boolean visible) {
		this.getpHelpText().setBHelpVisibility(visible);
	}

	public void setActionListenerForAdditionalHelpButton(ActionListener al) {
		this.getpHelpText().addActionListener(al);
	}

	public void setAdditionalBtnHelpCmd(String actionCmd) {
		this.getpHelpText().setHelpBtnCmd(actionCmd);
	}

	/**
	 * @return the pHelpText
	 */
	protected P_Help getpHelpText() {
		if (pHelpText == null) {
			pHelpText = new P_Help(countColumns);

		}
		return pHelpText;
	}

	/**
	 * @return the bShowHelp
	 */
	protected JButton getbShowHelp() {
		if (bShowHelp == null) {
			ImageIcon icon = Toolbox.getImageIcon(this, "img/down.gif");
			bShowHelp = new JButton(icon);
			bShowHelp.setActionCommand(AC_B_SHOW_HELP);
			bShowHelp.addActionListener(this);
		}
		return bShowHelp;
	}

	/**
	 * @return the bHideHelp
	 */
	protected JButton getbHideHelp() {
		if (bHideHelp == null) {
			ImageIcon icon = Toolbox.getImageIcon(this, "img/up.gif");
			bHideHelp = new JButton(icon);
			bHideHelp.setActionCommand(AC_B_HIDE_HELP);
			bHideHelp.addActionListener(this);
		}
		return bHideHelp;
	}

  protected void setShowHelpButtonVisibility(boolean visible) {
    getbShowHelp().setVisible(visible);
    getbHideHelp().setVisible(!visible);
  }
	
	private void init() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Both buttons share the first row, but only one is visible at a time, and GridBagLayout
		// gives hidden components no space, so they occupy the same spot.
		gbc.weighty = 1.0;
		add(getbShowHelp(), gbc);

		gbc.weighty = 0.0;
		add(getbHideHelp(), gbc);

		gbc.insets = new Insets(0, 5, 0, 0);
		// REMAINDER ends the first row with the separator, which stretches over the remaining
		// width through weightx; the help panel then gets a row of its own.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;

		JSeparator sep1 = new JSeparator();
		add(sep1, gbc);

		gbc.insets = new Insets(5, 0, 0, 0);
		gbc.weighty = 1.0;
		add(getpHelpText(), gbc);

		getbShowHelp().setVisible(false);
		getbHideHelp().setVisible(false);
		getpHelpText().setVisible(false);
		// getSeparator scans the children added above and returns sep1, the only JSeparator among
		// them.
		if (getSeparator() != null) {
		  getSeparator().setVisible(false);
		}
	}

  /**
   * @return the first separator of this panel, or null if there is none
   */
  private JSeparator getSeparator() {
    Component[] comps = this.getComponents();
    // Only direct children are scanned, in the order they were added, so the first JSeparator
    // found wins; if there is none, the method returns null.
    for (Component c : comps) {
      if (c instanceof JSeparator) {
        return (JSeparator) c;
      }
    }
    return null;
  }

	public static void main(String[] args) {
		JFrame f = new JFrame("Test Panels");

		P_Help_TEXT_OnOFF p = new P_Help_TEXT_OnOFF();
		p.setHelpText("In das Eingabefeld \"Speicherort\" muss der Pfad eingegeben werden, in den das "
				+ "PostgreSQL Datenbanksystem installiert werden soll. Ist w\u00e4hrend der Installation bekannt, "
				+ "auf welchen Rechnern im Netz mit NIQ gearbeitet werden soll, k\u00f6nnen w\u00e4hrend der Installation "
				+ "die IP-Adressen dieser Rechner angegeben werden. Daf\u00fcr muss die Checkbox "
				+ "\"Zugriff f\u00fcr andere Clients erlauben\" angehakt werden. "
				+ "W\u00e4hrend der Installationsroutine werden die Zugriffsrechte auf die PostgreSQL-Datenbank "
				+ "f\u00fcr diese Rechner gesetzt.");
		
		f.getContentPane().add(p);
		f.setSize(new Dimension(700, 300));
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.setVisible(true);
	}
}
