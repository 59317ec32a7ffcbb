/*
 * Checks Toolbox's helpers for strings, numbers, collections and hashtables, and the Swing helpers
 * that place windows and find their parents. The window test shows a frame at a set size and reads
 * its position on screen, so it needs a display. Positions are compared relative to that frame,
 * which makes the window manager's own placement irrelevant.
 */
package com.zalvano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ToolboxTest {

	@Test
	public void stringNumberAndCollectionHelpers() {
		// Empty tokens between separators are kept, but a trailing separator adds none.
		assertEquals(Arrays.asList("a", "", "b"), Toolbox.splitToStringArrayList("a,,b,", ","));
		assertEquals(Arrays.asList(1, 5), Toolbox.splitToIntegerArrayList("1-5", "-"));
		// A single part that cannot be parsed makes the whole result null.
		assertNull(Toolbox.splitToIntegerArrayList("1-x", "-"));
		// The separator may be longer than one character.
		assertEquals(Arrays.asList(1.5, 2.0), Toolbox.splitToDoubleArrayList("1.5;;2", ";;"));
		assertEquals("a;b", Toolbox.getSeperatedString(new String[] { "a", "b" }, ";"));
		assertEquals("1,2", Toolbox.getSeparatedString(Arrays.asList(1, 2), ","));
		// Blanks around the dash are allowed; 80 - 82 expands inclusively to 80, 81, 82, and parts
		// are split at semicolons.
		assertEquals(Arrays.asList(80, 81, 82, 90), Toolbox.createIntRangeFromString("80 - 82; 90"));
		// A string range is not expanded: a-b gives just its two ends.
		assertEquals(Arrays.asList("a", "b", "3", "4"), Toolbox.createStringRangeFromString("a-b;3-4"));
		// More than one dash in a part gives null.
		assertNull(Toolbox.createIntRangeFromString("1-2-3"));
		// Pads 7 with the digit 0 to three places.
		assertEquals("007", Toolbox.fillWithLeadingDigit(0, 7, 3));
		// The input is cut to 5 characters first, giving O'Bri, and the apostrophe is then
		// removed, leaving 4.
		assertEquals("OBri", Toolbox.makeStringSQLCompatible("O'Brien", 5));
		// The target type is chosen by name; 1 becomes TRUE, and a non-number cast to int gives
		// null.
		assertEquals(Boolean.TRUE, Toolbox.castStringIntoTarget("1", "bool"));
		assertEquals(12, Toolbox.castStringIntoTarget("12", "int"));
		assertNull(Toolbox.castStringIntoTarget("x", "int"));
		assertTrue(Toolbox.isEqual(null, null));
		assertFalse(Toolbox.isEqual("a", null));
		// Repeated separators collapse and backslashes become slashes.
		assertEquals("a/b/c", Toolbox.getOSFilePath("a//b\\c"));
		// The result is six lower-case hex digits without a leading #.
		assertEquals("0000ff", Toolbox.getColorHexString(Color.BLUE));
		Hashtable<Object, Object> h1 = new Hashtable<Object, Object>(), h2 = new Hashtable<Object, Object>();
		h1.put("a", 1);
		h1.put("tmp.x", 1);
		h2.put("a", 2);
		// The differing values of a do not make this false, and the exclusion drops tmp.x; without
		// the exclusion the extra key makes the tables differ.
		assertTrue(Toolbox.compareHashtablesOnContent(h1, h2, new String[] { "tmp" }));
		assertFalse(Toolbox.compareHashtablesOnContent(h1, h2, null));
		Locale locale = Locale.getDefault();
		try {
			// The rounding runs under a German default locale, whose decimal separator is a comma.
			Locale.setDefault(Locale.GERMANY);
			assertEquals(3.14, Toolbox.roundToFractionDigits(3.14159, 2));
			// With zero fraction digits the result is a Long, not a Double.
			assertEquals(3L, Toolbox.roundToFractionDigits(3.4, 0));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void windowsArePlacedRelativeToTheirParent() {
		JFrame frame = new JFrame();
		try {
			frame.setBounds(50, 50, 300, 200);
			frame.setVisible(true);
			Point f = frame.getLocationOnScreen();
			JDialog dialog = new JDialog(frame);
			dialog.setSize(100, 50);
			// Centring the 100x50 dialog in the 300x200 frame puts it at (300-100)/2 = 100 and
			// (200-50)/2 = 75 from the frame's corner.
			GuiPositionUtilities.centerDialogInParent(dialog);
			assertEquals(new Point(f.x + 100, f.y + 75), dialog.getLocation());
			// With arguments 1 and 0 the dialog is aligned to the frame's right edge, 300 - 100 =
			// 200, and to its top.
			GuiPositionUtilities.positionWindowRelativeToParent(dialog, 1, 0);
			assertEquals(new Point(f.x + 200, f.y), dialog.getLocation());
			Toolbox.locateComponentRelativeTo(dialog, frame);
			// The dialog is placed just right of the frame, at the frame's width of 300.
			assertEquals(new Point(f.x + 300, f.y), dialog.getLocation());
			Toolbox.locateComponentRelativeMiddleTo(dialog, frame);
			assertEquals(new Point(f.x + 100, f.y + 75), dialog.getLocation());
			// Both lookups climb from a component inside the frame up to the frame itself.
			assertSame(frame, Toolbox.getHeadFrame(frame.getContentPane()));
			assertSame(frame, Toolbox.getParentWindow(frame.getRootPane()));
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void aMissingParentClassGivesNullAndALongWordStaysUnbroken() {
		JFrame frame = new JFrame();
		JPanel panel = new JPanel();
		frame.getContentPane().add(panel);
		// No JTable lies above the panel, so the lookup gives null.
		assertNull(Toolbox.getParentJComponentByClass(JTable.class, panel));
		frame.dispose();

		JLabel label = new JLabel();
		FontMetrics fm = label.getFontMetrics(label.getFont());
		String word = "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
		// The width fits one two xx, so the break goes after one two; the long word stays whole on
		// its own line even though it is wider than the limit.
		assertEquals("one two<br> " + word, Toolbox.fillLabelStringWithLineBreaks(label.getFont(), fm, "one two " + word,
				SwingUtilities.computeStringWidth(fm, "one two xx")));
	}
}
