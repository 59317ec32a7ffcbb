/*
 * Checks that Toolbox and ResourceHandler both return German texts, fall back to the key when no
 * text exists, and fill {0} placeholders either way. It also checks that controls show their texts
 * and icons.
 */
package com.zalvano.gpunktframework.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zalvano.util.ResourceHandler;
import com.zalvano.util.Toolbox;

public class ResourceTextsTest {

	@Test
	public void bothLookupsGiveTheGermanTextOrElseTheKey() {
		assertEquals("Abbrechen", Toolbox.getResource("BUTTON_CANCEL"));
		assertEquals("Verf\u00fcgbarer Portbereich", ResourceHandler.getResource("PORT_COMMUNICATION_DLG_L_AVAILABLE_PORT_RANGE"));
		assertEquals("NO_SUCH_KEY", Toolbox.getResource("NO_SUCH_KEY"));
		assertEquals("NO_SUCH_KEY", ResourceHandler.getResource("NO_SUCH_KEY"));
		// {0} is filled in whether the text is found or the key stands in for it
		assertEquals("Hilfe", ResourceHandler.getResource("BUTTON_HELP", new String[] { "x" }));
		assertEquals("NO_SUCH_KEY x", Toolbox.getResource("NO_SUCH_KEY {0}", new String[] { "x" }));
		assertEquals("NO_SUCH_KEY x", ResourceHandler.getResource("NO_SUCH_KEY {0}", new String[] { "x" }));
	}

	@Test
	public void controlsShowTheirTextsAndIcons() {
		assertEquals("Anmelden", new P_SimpleLogin().getBOK().getText());
		// The icon is loaded relative to P_DateChooser's class and is 16 pixels wide.
		assertEquals(16, Toolbox.getImageIcon(P_DateChooser.class, "img/JDateChooserIcon.gif").getIconWidth());
	}
}
