/*
 * Tests PropertyFileHandler and ObjectBackup on temporary files. The property file is edited in
 * place, then extended and loaded again through a file URL. The backup writes a map holding a
 * string and a list to XML and must read back an equal map.
 */
package com.zalvano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void propertyFileIsEditedKeepingCommentsAndOrder() throws Exception {
		File file = tmp.newFile("db.properties");
		// The content covers a key with leading blanks, a commented key and a value that contains
		// =.
		FileUtils.writeFile("# header\n a = 1\n#b=2\nc=x=y\nd=4\n", file);
		Map<String, String> changes = new HashMap<String, String>();
		changes.put("a", "10");
		changes.put("b", "20");
		changes.put("d", "");
		assertTrue(PropertyFileHandler.replacePropertiesInFile(file, changes, true));
		// a is rewritten without its blanks and the commented b stays as it was despite its new
		// value. c keeps x=y, the empty value comments d out, and the trailing newline is dropped.
		assertEquals("# header\na=10\n#b=2\nc=x=y\n#d=", FileUtils.getFileContent(file));

		Properties added = new Properties();
		added.setProperty("e", "5");
		URL url = file.toURI().toURL();
		assertTrue(PropertyFileHandler.addPropertiesToPropertyFile(url, added, "added"));
		Properties p = PropertyFileHandler.loadProperies(url);
		// d is missing because it was commented out, and c keeps everything after its first =.
		assertEquals(Arrays.asList("10", "x=y", "5", null), Arrays.asList(p.get("a"), p.get("c"), p.get("e"), p.get("d")));
		// A file that does not exist loads as null.
		assertEquals(null, PropertyFileHandler.loadProperies(new File(tmp.getRoot(), "none").toURI().toURL()));
	}

	@Test
	public void anObjectIsWrittenToXmlAndReadBack() throws Exception {
		URL folder = new File(tmp.getRoot(), "backup").toURI().toURL();
		HashMap<String, Object> object = new HashMap<String, Object>();
		object.put("name", "Zalvano");
		object.put("list", new java.util.ArrayList<Object>(Arrays.asList(1, 2.5)));
		// The backup folder does not exist beforehand, so the write has to create it for the read
		// below to succeed.
		assertTrue(ObjectBackup.ObjectToXML(folder, "o.xml", object));
		assertEquals(object, ObjectBackup.XMLToObject(folder, "o.xml"));
		// A missing file reads back as null.
		assertEquals(null, ObjectBackup.XMLToObject(folder, "missing.xml"));
	}
}
