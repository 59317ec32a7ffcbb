/*
 * Test panel that lets the user pick a default Locale from a combo box and then shows the same
 * number again in a Tf_Number field. The constructor calls init, which lays out the components.
 * Each component is created lazily by its getter on first use. When the combo box fires,
 * actionPerformed reads the field's current number, switches the JVM-wide default locale and
 * writes the number back. main shows the panel in a frame.
 */
package com.zalvano.gpunktframework.test;

import com.zalvano.gpunktframework.view.Tf_Number;
import com.zalvano.util.Toolbox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TestGuiElements extends JPanel implements ActionListener {

	private static final long serialVersionUID = 6802886406709628476L;
	JLabel lFloatNumber;
	Tf_Number tfFloatNumber;
	/**
	 * Its items are added in the order of availableLocals, so a selected index maps straight back
	 * into that array.
	 */
	JComboBox cbLocals;
	Locale[] availableLocals;

	public TestGuiElements() {
		init();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() instanceof JComboBox) {
			// Remind the value of the float number text field - this is a
			// Float().
			Number nFloatBefore = getTfFloatNumber().getNumber();

			// Select choosen Locale
			Locale selLocale = getAvailableLocals()[((JComboBox) e.getSource())
					.getSelectedIndex()];
			// This changes the default locale for the whole JVM, not just this panel. The number
			// was read before the change and is set again after it, so the field holds the same
			// value under the new default.
			Locale.setDefault(selLocale);
			getTfFloatNumber().setNumber(nFloatBefore);
		}

	}

	protected JLabel getLFloatNumber() {
		if (lFloatNumber == null) {
			lFloatNumber = new JLabel(Toolbox.getResource("TEST_FLOATNUMBERLABEL"));
		}
		return lFloatNumber;
	}

	protected Tf_Number getTfFloatNumber() {
		if (tfFloatNumber == null) {
			tfFloatNumber = new Tf_Number(2, 2, 2, 1);
		}
		return tfFloatNumber;
	}

	protected JComboBox getCbLocals() {
		if (cbLocals == null) {
			cbLocals = new JComboBox();

			for (Locale loc : getAvailableLocals())
				cbLocals.addItem(loc.getDisplayName());

			// Set displayed combobox-item to choosed default locals
			cbLocals.setSelectedItem(Locale.getDefault().getDisplayName());

			cbLocals.addActionListener(this);
		}
		return cbLocals;
	}

	protected Locale[] getAvailableLocals() {
		if (availableLocals == null) {
			// The array is cached after the first call, so its order stays fixed for the index
			// lookup in actionPerformed.
			availableLocals = NumberFormat.getAvailableLocales();
		}
		return availableLocals;
	}

	public void init() {
		this.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		// REMAINDER puts the combo box alone on the first row. Resetting gridwidth to 1 places the
		// label and the field side by side on the next row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(getCbLocals(), gbc);

		gbc.gridwidth = 1;
		add(getLFloatNumber(), gbc);
		add(getTfFloatNumber(), gbc);
		getTfFloatNumber().setNumber(new Float("33.45"));
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("Test Gui Elements");
		frame.getContentPane().add(new TestGuiElements());
		frame.setSize(new Dimension(300, 100));
		frame.setVisible(true);
	}

}
