/*
 * Writes a small DTD and XML message file into a temporary folder. It then checks that
 * MessageParser validates the file against that DTD and resolves the resource key of an error code
 * under the chosen database type node.
 */
package com.zalvano.gpunktframework.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessageParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes UTF-8 text into the per-test folder and returns its file URL; messages.dtd has to sit
	 * beside the XML because the DOCTYPE names it by a relative system id.
	 */
	private URL write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.toURI().toURL();
	}

	@Test
	public void resolvesTheResourceKeyOfAnErrorCodeFromAValidatedMessageFile() throws Exception {
		write("messages.dtd", "<!ELEMENT Messages (type*)>\n<!ELEMENT type (errorCode*)>\n"
				+ "<!ATTLIST type name CDATA #REQUIRED>\n<!ELEMENT errorCode (resourceKey)>\n"
				+ "<!ATTLIST errorCode id CDATA #REQUIRED>\n<!ELEMENT resourceKey (#PCDATA)>\n");
		String head = "<?xml version=\"1.0\"?>\n<!DOCTYPE Messages SYSTEM \"messages.dtd\">\n<Messages>";
		URL xml = write("messages.xml", head
				+ "<type name=\"MSI\"><errorCode id=\"28000\"><resourceKey>msi.key</resourceKey></errorCode></type>"
				+ "<type name=\"PostgreSQL\"><errorCode id=\"3D000\"><resourceKey>pg.nodb</resourceKey></errorCode>"
				+ "<errorCode id=\"28000\"><resourceKey>pg.password</resourceKey></errorCode></type></Messages>");
		// Code 28000 appears under both MSI and PostgreSQL; POSTGRES_NODE must pick the PostgreSQL
		// entry, pg.password.
		MessageParser parser = new MessageParser("28000", MessageParser.POSTGRES_NODE);
		assertTrue(parser.build(xml));
		assertEquals("pg.password", parser.getResolvedResourceKey());

		MessageParser unknown = new MessageParser("99999", MessageParser.POSTGRES_NODE);
		// A code absent from the file still builds successfully but resolves to null.
		assertTrue(unknown.build(xml));
		assertNull(unknown.getResolvedResourceKey());

		// This type element lacks its required name attribute, so validation must make build
		// return false.
		URL invalid = write("invalid.xml", head + "<type><errorCode id=\"1\"><resourceKey>k</resourceKey></errorCode></type></Messages>");
		assertFalse(new MessageParser("1", null).build(invalid));
		// a reused parser keeps no earlier document
		assertFalse(parser.build(invalid));
	}
}
