/*
 * Checks that number fields format by the default locale and by their digit settings. It also
 * checks that picking a day in P_DateChooser fires a date property change and updates the chooser.
 * The default locale is saved per instance and restored after every test, since the tests change
 * it for the whole JVM.
 */
package com.zalvano.gpunktframework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvano.gpunktframework.test.TestGuiElements;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class FieldsTest {

	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void numberFieldsFollowTheLocaleAndTheirDigits() {
		Locale.setDefault(Locale.GERMANY);
		// TestGuiElements is expected to hold a locale combo at index 0 and a number field at
		// index 2, showing 33,45 under the German default.
		TestGuiElements gui = new TestGuiElements();
		Tf_Number tf = (Tf_Number) gui.getComponent(2);
		assertEquals("33,45", tf.getText());
		((JComboBox) gui.getComponent(0)).setSelectedIndex(Arrays.asList(NumberFormat.getAvailableLocales())
				.indexOf(Locale.US));
		// The combo index used above is the position of Locale.US in
		// NumberFormat.getAvailableLocales, so the combo must list locales in that order. The
		// field then shows a decimal point while its value stays 33.45.
		assertEquals("33.45", tf.getText());
		assertEquals(33.45, tf.getNumber());

		// A ten-digit field: 9999999999 exceeds the int range and comes back as a long.
		Tf_Number ten = new Tf_Number(10, 1, 0, 0, true);
		ten.setText("9999999999");
		assertEquals(9999999999L, ten.getNumber());
		// A lone minus sign is no number, so getNumber gives null.
		ten.setText("-");
		assertNull(ten.getNumber());
	}

	@Test
	public void choosingADayFiresDate() throws Exception {
		final List<Object> dates = Collections.synchronizedList(new ArrayList<Object>());
		final P_DateChooser[] chooser = new P_DateChooser[1];
		final JFrame frame = new JFrame();
		// One invokeAndWait, so showing, opening the calendar and picking the day happen on the
		// EDT in this order.
		SwingUtilities.invokeAndWait(() -> {
			chooser[0] = new P_DateChooser((JComponent) null, frame);
			frame.add(chooser[0]);
			frame.pack();
			frame.setVisible(true);
			chooser[0].setDate(new GregorianCalendar(2008, Calendar.FEBRUARY, 1).getTime());
			// The listener is added after setDate, so only the picked day is recorded and
			// dates.get(0) is the 15th.
			chooser[0].addPropertyChangeListener("date", e -> dates.add(e.getNewValue()));
			chooser[0].getCalenderButton().doClick();
			chooser[0].getJCalendar().getDayChooser().setDay(15);
		});
		Date chosen = new GregorianCalendar(2008, Calendar.FEBRUARY, 15).getTime();
		assertEquals(chosen, dates.get(0));
		assertEquals(chosen, chooser[0].getDate());

		SwingUtilities.invokeAndWait(() -> {
			// Closing the dialog is expected to clear the chooser's dateDialog field.
			chooser[0].getDateChooserDialog().close();
			SwingUtilities.updateComponentTreeUI(frame);
			frame.dispose();
		});
		assertNull(chooser[0].dateDialog);
	}
}
