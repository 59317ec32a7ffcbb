/*
 * Final wizard page: builds a static panel with a large bold thank-you heading, a bold completion
 * line, a wrapping advisory text and one button that disposes the window Toolbox.getHeadWindow
 * returns for this panel. Entering or continuing the step does nothing, so the panel holds no
 * state beyond its layout.
 */
package com.zalvano.dbms.dbupgrade.actions;

import com.zalvano.dbms.dbupgrade.interfaces.StepDirector;
import com.zalvano.dbms.dbupgrade.view.P_ActionPanel;
import com.zalvano.gpunktframework.view.MultiLineLabel;
import com.zalvano.util.Toolbox;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;

public class StepFinish extends StepAction {
	
	public StepFinish(StepDirector stepDirector) {
		super(stepDirector, "Abschluss der Migration");
		init();
	}
	
	private void init() {
		final P_ActionPanel panel = new P_ActionPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		Insets defaultInsets = new Insets(5, 5, 5, 5);
		// The 100-pixel top inset pushes the heading well below the panel's top edge; later
		// components go back to defaultInsets.
		gbc.insets = new Insets(100, 5, 5, 5);
		gbc.anchor = GridBagConstraints.NORTH;
		// REMAINDER is never changed afterwards, so every component sits in its own row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		JLabel lbl = new JLabel("Vielen Dank!");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		lbl.setFont(lbl.getFont().deriveFont(20f));
		panel.add(lbl, gbc);

		gbc.insets = defaultInsets;
		lbl = new JLabel("Der Migrationsassistent wurde erfolgreich abgeschlossen.");
		lbl.setFont(lbl.getFont().deriveFont(Font.BOLD));
		lbl.setFont(lbl.getFont().deriveFont(14f));
		panel.add(lbl, gbc);

		MultiLineLabel mllbl = new MultiLineLabel("Bitte überprüfen Sie zur Sicherheit die Funktionalität der Anwendungen aus dem Hause Nordlicht Software. Falls Probleme mit dem neuen Datenbankserver auftreten, deaktivieren Sie den neuen Datenbankdienst und reaktivieren den alten. Kontaktieren Sie anschließend Ihren Softwarehersteller.");
		// Only the advisory text gets weighty 1.0 and BOTH fill, so it takes up the spare vertical
		// space and pushes the button to the bottom.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(30, 20, 5, 20);
		panel.add(mllbl, gbc);
		
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.insets = defaultInsets;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		panel.add(new JButton(new AbstractAction("Fertigstellen") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closing the window is how this page ends; no step result is set here.
				Toolbox.getHeadWindow(panel).dispose();
			}
		}), gbc);
		
		setActionPanel(panel);
	}
	
	
	@Override
	protected void doActionOnEnter(Object param) {
	}

	@Override
	protected void doActionOnContinue(Object param) {
	}


}
