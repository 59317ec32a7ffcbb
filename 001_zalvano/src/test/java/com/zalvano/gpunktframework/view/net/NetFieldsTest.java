/*
 * Tests the network input fields and the port properties panel. The type helper feeds text through
 * each field's Document one character at a time, so the document's filtering sees each key as
 * typing would. Validity is read from the field's ValidatedDocument, and the panel's OK button is
 * expected to follow it. The port-range cases also call CommunicationPortHandler's overlap and
 * initial-port rules directly.
 */
package com.zalvano.gpunktframework.view.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvano.gpunktframework.model.CommunicationPortHandler;
import com.zalvano.gpunktframework.model.net.Port_Communication_PropertiesModel;
import com.zalvano.gpunktframework.view.ControlsTest;
import com.zalvano.gpunktframework.view.Tf_Validated_Abstract;
import com.zalvano.gpunktframework.view.net.text.IPAddress_Document;
import com.zalvano.gpunktframework.view.net.text.PortRange_Document;
import com.zalvano.view.text.ValidatedDocument;

import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.text.Document;

import org.junit.Test;

public class NetFieldsTest {

	/**
	 * Inserts the keys at consecutive offsets and returns the field's text afterwards, so a
	 * refused character shows up as text that did not change.
	 */
	private static String type(Tf_Validated_Abstract field, int offset, String keys) throws Exception {
		Document doc = field.getDocument();
		for (char c : keys.toCharArray()) {
			doc.insertString(offset++, String.valueOf(c), null);
		}
		return field.getText();
	}

	/**
	 * Only works for fields whose document is a ValidatedDocument, since the cast would fail
	 * otherwise.
	 */
	private static boolean valid(Tf_Validated_Abstract field) {
		return ((ValidatedDocument) field.getDocument()).isValid();
	}

	@Test
	public void portPanelEnablesOkForValidInputOnly() throws Exception {
		ControlsTest.edt(NetFieldsTest::portPanel);
	}

	private static void portPanel() throws Exception {
		JDialog dialog = new JDialog();
		// The true argument gives the variant with the terminal-server check box; clicking it
		// through doClick fires its listeners, which the next assertion expects to show the port
		// range field.
		Default_P_Port_Communication_Properties server = new Default_P_Port_Communication_Properties(true);
		dialog.getContentPane().add(server);
		server.setModel(new Port_Communication_PropertiesModel());
		server.getCbIsTerminalServer().doClick();
		assertTrue(server.getTf_PortRange().isVisible());
		// 70000 is above the largest port, 65535, so OK must be off; the port is cleared again
		// before typing starts.
		server.setPort("70000");
		assertFalse(server.getbOk().isEnabled());
		server.setPort("");
		// "808" alone leaves OK off; typing "0" at offset 3 makes 8080, and with the ranges
		// "9000-9100;9200" the initial port lies outside every range, so OK turns on.
		type(server.getTfN_initialPort(), 0, "808");
		assertFalse(server.getbOk().isEnabled());
		type(server.getTfN_initialPort(), 3, "0");
		type(server.getTf_PortRange(), 0, "9000-9100;9200");
		assertTrue(server.getbOk().isEnabled());
		// The model takes the typed values, and the terminal mode reads "1" after the check box
		// was clicked.
		Port_Communication_PropertiesModel model = server.getModel();
		assertEquals("8080", model.getInitialPort());
		assertEquals("9000-9100;9200", model.getPortRange());
		assertEquals("1", model.getTerminlServiceMode());
		dialog.dispose();

		Default_P_Port_Communication_Properties client = new Default_P_Port_Communication_Properties(false);
		client.setPort("8080");
		assertEquals("192.168.0.1", type(client.getTf_ipAddress(), 0, "192.168.0.1"));
		// An "x" typed at the end, offset 11, is refused and the address stays as it was.
		assertEquals("192.168.0.1", type(client.getTf_ipAddress(), 11, "x"));
		assertTrue(valid(client.getTf_ipAddress()) && client.getbOk().isEnabled());
		// 300 does not fit in one part of an address, so the client's OK button goes off.
		client.setIP("192.168.0.300");
		assertFalse(client.getbOk().isEnabled());
	}

	@Test
	public void portRangesMustNotOverlap() throws Exception {
		Tf_PortRange field = new Tf_PortRange();
		type(field, 0, "10000-20000");
		// A letter typed at offset 0 is refused, so the text stays "10000-20000".
		assertEquals("10000-20000", type(field, 0, "x"));
		assertTrue(valid(field));
		// 1000-30000 encloses 10000-20000, so the pair overlaps although neither end of the wider
		// range lies inside the other; a single port 15000 inside the first range is refused too.
		field.setText("10000-20000;1000-30000");
		assertFalse(valid(field));
		field.setText("10000-20000;30000-40000");
		assertTrue(valid(field));
		field.setText("10000-20000;15000");
		assertFalse(valid(field));

		// Each text starts with 10-20, and that same array is also in the list; the test expects
		// it not to count against itself, while the equal but separate "10-20" counts as an
		// overlap. Only "10-20;21-30" ends in 30 and is expected to be free of overlap; 1-100
		// encloses 10-20.
		for (String text : new String[] { "10-20;1-100", "10-20;10-20", "10-20;21-30" }) {
			ArrayList<String[]> ranges = new ArrayList<String[]>();
			for (String range : text.split(";")) {
				ranges.add(range.split("-"));
			}
			assertEquals(text, text.endsWith("30"), CommunicationPortHandler.rangeDoesNotOverlap(ranges.get(0), ranges));
		}
		// 8050 lies inside 8000-8100 and is refused; 8080 lies above 8000-8010 and is accepted.
		assertFalse(CommunicationPortHandler.validateInitialPortToRange("8050", "80;8000-8100"));
		assertTrue(CommunicationPortHandler.validateInitialPortToRange("8080", "80;8000-8010"));
	}

	@Test
	public void portsAbove65535AreRefused() throws Exception {
		Tf_PortRange field = new Tf_PortRange();
		// 65536 is one above the largest port.
		field.setText("65536");
		assertFalse(valid(field));
	}

	/** Clearing an invalid field tells its validation listeners that it is valid again. */
	@Test
	public void clearingAnInvalidFieldTellsItsListeners() throws Exception {
		// "1.2" is incomplete for both an address and a port range, so both documents start out
		// invalid. The array lets the lambda record the validity seen when the event arrives;
		// removing the whole text must fire an event that already sees the document as valid.
		for (ValidatedDocument doc : new ValidatedDocument[] { new IPAddress_Document(), new PortRange_Document() }) {
			doc.insertString(0, "1.2", null);
			assertFalse(doc.isValid());
			boolean[] seenValid = { false };
			doc.addValidationListener(e -> seenValid[0] = doc.isValid());
			doc.remove(0, doc.getLength());
			assertTrue(seenValid[0]);
		}
	}

	@Test
	public void signAloneIsNoNumber() throws Exception {
		Tf_Number field = new Tf_Number(3, 1, 0, 0, true);
		field.setText("-");
		assertFalse(valid(field));
	}

	@Test
	public void tenDigitsGiveALong() throws Exception {
		// 9999999999 is larger than the int maximum 2147483647, so the test expects a Long; a lone
		// "-" gives null, and the four-digit 8080 is compared as a boxed Integer.
		Tf_Number field = new Tf_Number(10, 1, 0, 0, true);
		field.setText("9999999999");
		assertEquals(9999999999L, field.getNumber());
		field.setText("-");
		assertNull(field.getNumber());
		Tf_Number port = new Tf_Number(5, 4, 0, 0);
		port.setText("8080");
		assertEquals(8080, port.getNumber());
	}
}
