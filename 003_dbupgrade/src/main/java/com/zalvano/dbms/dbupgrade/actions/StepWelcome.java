package com.zalvano.dbms.dbupgrade.actions;

import com.zalvano.dbms.dbupgrade.interfaces.StepDirector;
import com.zalvano.dbms.dbupgrade.view.P_ActionPanel;
import com.zalvano.gpunktframework.view.MultiLineLabel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StepWelcome extends StepAction {

	public StepWelcome(StepDirector stepDirector) {
		super(stepDirector, "Willkommen");
		init();
	}

	private void init()
	{
		P_ActionPanel panel = new P_ActionPanel();
		panel.setLayout(new GridBagLayout());
		JLabel lbl = new JLabel("Willkommen");
		// The first derive sets the size to 25pt and the second adds bold while keeping that size.
		lbl.setFont( lbl.getFont().deriveFont(25.0f));
		lbl.setFont( lbl.getFont().deriveFont(Font.BOLD));
		JLabel lbl1 = new JLabel("zum Migrationsassistenten für Ihre PostgreSQL-Installation");
		lbl1.setFont( lbl1.getFont().deriveFont(15.0f));
		lbl1.setFont( lbl1.getFont().deriveFont(Font.BOLD));
		GridBagConstraints gbc = new GridBagConstraints();
		Insets defaultInsets = new Insets(5, 5, 5, 5);
		gbc.insets = new Insets(80, 5, 10, 5);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(lbl, gbc);
		
		gbc.insets = defaultInsets;
		panel.add(lbl1, gbc);
		
		gbc.insets = new Insets(50, 30, 5, 30);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		MultiLineLabel lbl2 = new MultiLineLabel("Ihre aktuelle PostgreSQL-Installation wird auf PostgreSQL v9.1 aktualisiert werden. "+          
"Es werden ausschließlich Datenbanken migriert, die von Acme Health Software " +
"bereitgestellt wurden. Existieren weitere Datenbanken, müssen diese manuell übertragen werden. " +
"Alternativ kann in diesem Fall für den alten Datenbankserver ein anderer Port verwendet werden.");
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 1.0;
		panel.add(lbl2, gbc);

		gbc.anchor = GridBagConstraints.CENTER;
		lbl2 = new MultiLineLabel("Bitte stellen Sie sicher, dass Sie als Administrator angemeldet " +
				"sind und alle Anwendungen geschlossen sind.");
		// Both calls derive from lbl1's 15pt bold font, and the second replaces the first, so this
		// text ends up 12pt bold.
		lbl2.setFont( lbl1.getFont().deriveFont(Font.BOLD));
		lbl2.setFont( lbl1.getFont().deriveFont(12f));
		panel.add(lbl2, gbc);

		
		// Button-Panel am unteren Rand definieren!
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		JPanel p = new JPanel();
		p.add(panel.getbForward());
		// The forward button goes straight into the panel in its own centered row with no back
		// button. A Swing component has a single parent, so this add takes it out of p.
		panel.add(panel.getbForward(), gbc);

		// Copyrightinfo
		JLabel lbl3 = new JLabel("© 2013 Acme Health Software"); 
		lbl3.setFont(lbl.getFont().deriveFont(10f));
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.insets = defaultInsets;
		panel.add(lbl3, gbc);
		
		setActionPanel( panel );
	}
	
	@Override
	public void doActionOnContinue(Object param) {
		// Continuing from this step always succeeds.
		setResult(StepResult.OK);
	}

	@Override
	protected void doActionOnEnter(Object param) {
		
	}
}
