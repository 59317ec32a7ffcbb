/*
 * Exercises the framework's Swing controls. Some are built directly and checked through their
 * models; others are opened by their own main methods and then found by type in the showing
 * frames. edt runs steps on the event dispatch thread and rethrows their failures, and shown and
 * find search component trees depth-first. closeFrames disposes every frame after each test so
 * later lookups find no leftovers. Modal dialogs are answered through DialogAnswerer, and focus
 * loss is simulated by calling listeners directly.
 */
package com.zalvano.gpunktframework.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvano.gpunktframework.interfaces.AutoFillSourceData;
import com.zalvano.gpunktframework.model.units.UnitConverterType;
import com.zalvano.gpunktframework.model.units.Units;
import com.zalvano.gpunktframework.test.Test_P_TFAandFIleChooser;
import com.zalvano.gpunktframework.view.tree.CheckableNode;
import com.zalvano.testing.DialogAnswerer;
import com.zalvano.util.Toolbox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The Swing controls, driven through their models or, under Xvfb, through their demo programs. */
public class ControlsTest {

	/**
	 * A Runnable that may throw checked exceptions, so test steps can be lambdas calling throwing
	 * code.
	 */
	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the event dispatch thread, as Swing wants of shown components. */
	public static void edt(Step s) throws Exception {
		// invokeAndWait blocks until the step has run; a wrapped exception comes back out of
		// invokeAndWait as an InvocationTargetException and fails the test.
		SwingUtilities.invokeAndWait(() -> {
			try {
				s.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** The first component of the given type in a showing frame, as a demo program opened it. */
	static <T> T shown(Class<T> type) {
		// Frames are visited in Frame.getFrames order and hidden ones are skipped; the result is
		// null if no showing frame holds the type.
		for (Frame f : Frame.getFrames())
			if (f.isShowing()) {
				T t = find(f, type);
				if (t != null)
					return t;
			}
		return null;
	}

	/**
	 * Depth-first, checking the component before its children, so the outermost match wins.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null)
					return t;
			}
		return null;
	}

	@After
	public void closeFrames() throws Exception {
		// Disposed on the EDT; without this a demo frame from one test would be found by shown in
		// the next.
		edt(() -> {
			for (Frame f : Frame.getFrames())
				f.dispose();
		});
	}

	@Test
	public void comboAndListKeepTheirInitialEntry() throws Exception {
		// The initial entry is stored as the resource key at index 0; only the renderer turns it
		// into the looked-up text.
		CB_WithInitialEntry cb = new CB_WithInitialEntry(Arrays.asList("a"));
		assertEquals(CB_WithInitialEntry.COMBOBOX_INITSTRING_RESOURCEKEY, cb.getItemAt(0));
		// While the initial entry is selected, getSelectedObject gives null.
		assertNull(cb.getSelectedObject());
		JLabel shown = (JLabel) cb.getRenderer().getListCellRendererComponent(new JList(), cb.getItemAt(0), 0, false, false);
		assertEquals(Toolbox.getResource(CB_WithInitialEntry.COMBOBOX_INITSTRING_RESOURCEKEY), shown.getText());
		((CB_WithInitialEntry.CB_ModelWithInitialEntry) cb.getModel()).addEntry("b");
		// Adding b gives 3 items: the initial entry, a and b, with the initial entry still first.
		assertEquals(3, cb.getItemCount());
		assertEquals(CB_WithInitialEntry.COMBOBOX_INITSTRING_RESOURCEKEY, cb.getItemAt(0));
		cb.setSelectedItem("b");
		assertEquals("b", cb.getSelectedObject());

		JList_WithInitialEntry list = new JList_WithInitialEntry();
		// A fresh list holds only its initial entry.
		assertTrue(list.isEmptyOrInitial());
		shown = (JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
		assertEquals(Toolbox.getResource(JList_WithInitialEntry_Model.LISTWITHINITIALENTRY_INITSTRING_KEY), shown.getText());
		list.addEntry("x");
		list.addEntry("y");
		// getEntries returns only the added entries, without the initial one.
		assertEquals(new Vector<>(Arrays.asList("x", "y")), list.getEntries());
		list.setSelectionInterval(0, 1);
		// Delete with both rows selected removes them, after which the initial entry is back at
		// index 0.
		list.keyPressed(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
		assertTrue(list.isEmptyOrInitial());
		assertEquals(JList_WithInitialEntry_Model.LISTWITHINITIALENTRY_INITSTRING_KEY, list.getModel().getElementAt(0));
	}

	@Test
	public void selectionListKeepsSingleSelectIdentifiersAlone() throws Exception {
		// The demo frame is opened on the EDT and the list is then found in it.
		edt(() -> SelectionList.main(null));
		SelectionList sl = shown(SelectionList.class);
		// The list is registered as its own focus listener.
		assertTrue(Arrays.asList(sl.getFocusListeners()).contains(sl));
		// The demo provides 5 entries.
		assertEquals(5, sl.getListEntries().length);
		sl.setMultiSelect(true);
		// space on the first entry of each row; the rest of the row is then checked
		String[][] spaceOnAndChecked = { { "Medikament 1", "Medikament 1" }, { "Medikament 2", "Medikament 1", "Medikament 2" }, { "Keine", "Keine" },
				{ "Medikament 3", "Medikament 3" } };
		// Each step keeps the earlier selection. Medikament 2 after Medikament 1 leaves both
		// checked. Keine clears the others, and Medikament 3 then replaces Keine.
		for (String[] c : spaceOnAndChecked) {
			// Called on the EDT with the node holding that entry.
			edt(() -> sl.handleSelectionBySpace((CheckableNode) sl.getNodeByUserObject(c[0])));
			assertArrayEquals(Arrays.copyOfRange(c, 1, c.length), sl.getSelectedListEntries());
		}
	}

	@Test
	public void autoFillMainListsItsDataAndFocusLossKeepsAnExactId() throws Exception {
		edt(() -> P_AutoFill.main(null));
		// The demo's data fills the popup list with 11 entries.
		assertEquals(11, ((JList) shown(P_AutoFill.class).getpPopUpPanel().getPopUpSearchComponent()).getModel().getSize());

		// Ids 1200, 120 and 12 in that order; the field accepts 1 to 4 digits.
		P_AutoFill af = shownAutoFill(new ArrayList<Object>(Arrays.asList(1200, 120, 12)));
		edt(() -> af.setRegExForTextfield("\\d{1,4}"));
		// On focus loss the exact id 12 stays. 20 matches 1200 and 120 and takes the first listed.
		// 7 and the empty text match nothing and become n.n.
		String[][] typedAndKept = { { "12", "12" }, { "20", "1200" }, { "7", "n.n." }, { "", "n.n." } };
		for (String[] c : typedAndKept) {
			edt(() -> {
				af.textfield.setText(c[0]);
				// Only the control's own listeners are called, picked by class-name prefix, so the
				// frame needs no real focus and other focus listeners stay out.
				for (FocusListener l : af.textfield.getFocusListeners())
					if (l.getClass().getName().startsWith(P_AutoFill.class.getName()))
						l.focusLost(new FocusEvent(af.textfield, FocusEvent.FOCUS_LOST));
			});
			assertEquals(c[0], c[1], af.textfield.getText());
		}
		edt(() -> af.textfield.setText("20"));
		// Typing 20 lists 1200 and 120, both containing it, and no third entry.
		assertEquals("1200", "" + af.getpPopUpPanel().getEntryAt(0).getId());
		assertEquals("120", "" + af.getpPopUpPanel().getEntryAt(1).getId());
		assertNull(af.getpPopUpPanel().getEntryAt(2));
	}

	@Test
	public void anApprovedFileLandsInTheField() throws Exception {
		// A real temporary file, deleted when the JVM exits, so the chooser can approve an
		// existing file.
		File file = File.createTempFile("i10-chooser", ".txt");
		file.deleteOnExit();
		edt(() -> Test_P_TFAandFIleChooser.main(null));
		P_TfAndFileChooser p = shown(P_TfAndFileChooser.class);
		// invokeLater, not edt: the click opens a modal chooser that would keep invokeAndWait
		// waiting until it is answered.
		SwingUtilities.invokeLater(() -> p.getBtnSearch().doClick());
		new DialogAnswerer().answerNext(shown -> {
			p.fc.setSelectedFile(file);
			p.fc.approveSelection();
		});
		// The path reaches the field after the dialog closes on the EDT, so it is polled for up to
		// about 10 seconds.
		for (int i = 0; i < 200 && !file.getPath().equals(p.getFilePathAsString()); i++)
			Thread.sleep(50);
		assertEquals(file.getPath(), p.getFilePathAsString());
		assertEquals(file.toURI().toURL(), p.getFileURL());
	}

	@Test
	public void simpleLoginReportsItsActionsAndShowsTheErrorMessage() throws Exception {
		edt(() -> P_SimpleLogin.main(null));
		P_SimpleLogin login = shown(P_SimpleLogin.class);
		// The demo shows its error message, in red.
		assertTrue(login.getLblLoginMessage().isShowing());
		assertEquals("Das ist ein absolut riesiger Fehler! Der muss korrigiert werden!", login.getLblLoginMessage().getText());
		assertEquals(Color.RED, login.getLblLoginMessage().getForeground());

		List<String> commands = new ArrayList<>();
		edt(() -> {
			// OK, Cancel and Enter in the password field each fire one action, with Enter counting
			// as login; setAccount adds none of its own.
			login.addActionListener(e -> commands.add(e.getActionCommand()));
			login.getBOK().doClick();
			login.getBCancel().doClick();
			login.getPfPassWd().postActionEvent();
			login.setAccount("anna");
		});
		assertEquals(Arrays.asList(P_SimpleLogin.AC_LOGIN, P_SimpleLogin.AC_CANCEL, P_SimpleLogin.AC_LOGIN), commands);
		// With an account but no password the login still counts as empty; setting a password
		// completes it.
		assertTrue(login.hasEmptyLogin());
		edt(() -> login.setPassword("geheim"));
		assertFalse(login.hasEmptyLogin());
		// An empty message hides the label.
		edt(() -> login.setMessage("", Color.BLUE));
		assertFalse(login.getLblLoginMessage().isVisible());
	}

	@Test
	public void helpTextIsShownAndHidden() throws Exception {
		edt(() -> P_Help_TEXT_OnOFF.main(null));
		P_Help_TEXT_OnOFF help = shown(P_Help_TEXT_OnOFF.class);
		// The demo starts with the help text shown and only the hide button visible; each button
		// toggles the text and swaps which button shows.
		assertTrue(help.getpHelpText().isShowing());
		assertTrue(help.getbHideHelp().isVisible() && !help.getbShowHelp().isVisible());
		edt(() -> help.getbHideHelp().doClick());
		assertTrue(!help.getpHelpText().isVisible() && help.getbShowHelp().isVisible() && !help.getbHideHelp().isVisible());
		edt(() -> help.getbShowHelp().doClick());
		assertTrue(help.getpHelpText().isVisible() && !help.getbShowHelp().isVisible() && help.getbHideHelp().isVisible());
	}

	@Test
	public void messagePaneWrapsAt80Characters() throws Exception {
		String word = "Datenbank ";
		// 25 copies of the word joined by spaces and trimmed: 249 characters.
		String message = new String(new char[25]).replace("\0", word).trim();
		P_MessagePane pane = new P_MessagePane(message, JOptionPane.ERROR_MESSAGE);
		List<String> lines = new ArrayList<>();
		collectLabels(pane, lines);
		// The pane must break the text into several labels, none over 80 characters.
		assertTrue(lines.size() > 1);
		for (String line : lines)
			assertTrue(line, line.length() <= 80);
		// Joining the labels and collapsing spaces must restore the exact message, so no word is
		// lost or split.
		assertEquals(message, String.join(" ", lines).replaceAll(" +", " ").trim());
	}

	static void collectLabels(Component c, List<String> texts) {
		// Collects non-empty label texts, trimmed, depth-first.
		if (c instanceof JLabel && ((JLabel) c).getText() != null && !((JLabel) c).getText().isEmpty())
			texts.add(((JLabel) c).getText().trim());
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collectLabels(child, texts);
	}

	@Test
	public void sliderResetsToItsMinimum() {
		Slider slider = new Slider(JSlider.HORIZONTAL, 5, 50, 30);
		// reset goes to the minimum 5, not the starting value 30.
		slider.reset();
		assertEquals(5, slider.getValue());
	}

	@Test
	public void numberUnitFieldShowsTheValueInItsOwnUnit() {
		Locale before = Locale.getDefault();
		// German locale for the decimal comma, restored in finally because the default locale is
		// shared by the whole JVM.
		Locale.setDefault(Locale.GERMANY);
		try {
			ArrayList<UnitDigits> digits = new ArrayList<>(Arrays.asList(new UnitDigits(Units.g_dl, 2, 1, 1, 1), new UnitDigits(Units.g_l, 3, 1, 0, 0)));
			Tf_Number_Unit tf = new Tf_Number_Unit(digits, Units.g_l, UnitConverterType.Default);
			// 150 in g/l shows as 15,0, the same amount in g/dl, while getNumber still gives 150.
			// After changeUnit to g/l the same number shows as 150.
			tf.setNumber(150);
			assertEquals("15,0", tf.getText());
			assertEquals(150, tf.getNumber());
			tf.changeUnit(Units.g_l);
			tf.setNumber(150);
			assertEquals("150", tf.getText());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void autoFillWithoutIdsListsNothingWhenTyping() throws Exception {
		// Without ids, typing lists nothing and the text stays as typed.
		P_AutoFill af = shownAutoFill(null);
		edt(() -> af.textfield.setText("12"));
		assertEquals("12", af.textfield.getText());
		assertNull(af.getpPopUpPanel().getEntryAt(0));
	}

	/** A P_AutoFill in a shown frame that takes no focus, over the given ids of stations. */
	private static P_AutoFill shownAutoFill(ArrayList<Object> ids) throws Exception {
		// The frame takes no focus, so the tests trigger focus loss themselves; the frame and the
		// data are set up on the EDT.
		P_AutoFill af = new P_AutoFill();
		edt(() -> {
			JFrame f = new JFrame();
			f.setFocusableWindowState(false);
			f.add(af);
			f.setVisible(true);
			// Each id appears as Station followed by the id, with the bare id as its info text.
			af.updateAutoFillData(new AutoFillSourceData() {
				public ArrayList<Object> getAllIds() {
					return ids;
				}

				public Object getObjectForAutoFill(Object id) {
					return "Station " + id;
				}

				public String getAutoFillInfoText(Object id) {
					return "" + id;
				}
			});
		});
		return af;
	}
}
