/*
 * Exercises FileFinder on real files built in a JUnit temporary folder. It searches folders and
 * zip or jar archives by extension, lists the jars that hold a package path, extracts matching
 * entries and filters entries by exclusion words. The archive helper makes each entry's content
 * equal to its own name, so an entry that is read back can be checked against its path. The last
 * test loads a class from a newly built jar through an isolated class loader and checks
 * ResourcePath.getExternURL.
 */
package com.zalvano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFinderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each entry's bytes are its name, which lets later asserts compare an entry's content with
	 * its path.
	 */
	private File archive(String name, String... entries) throws Exception {
		File f = new File(tmp.getRoot(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
				out.write(e.getBytes());
			}
		}
		return f;
	}

	@Test
	public void findsFilesInFoldersAndArchivesAndExtractsAnEntry() throws Exception {
		FileFinder finder = new FileFinder();
		new File(tmp.newFolder("d", "e"), "c.JDO").createNewFile();
		tmp.newFile("d/b.txt");
		// The extension match ignores case, since .jdo finds c.JDO; it descends into subfolders
		// and skips b.txt.
		List found = finder.findInDir(tmp.getRoot() + "/d", new String[] { ".jdo" });
		assertEquals(Arrays.asList(new File(tmp.getRoot(), "d/e/c.JDO")), found);

		File jar = archive("lib.jar", "com/x/package.jdo", "com/x/A.class");
		// Only jars with an entry under com/x are returned, each by its path.
		String[] jars = finder.getJarFileNamesWithContent(tmp.getRoot(), "com/x");
		assertEquals(Arrays.asList(jar.getPath()), Arrays.asList(jars));
		// JAR_ARCHIVE results are URLs into the archive, so opening one reads the entry's bytes.
		List urls = finder.findInArchives(jars, new String[] { ".jdo" }, FileFinder.JAR_ARCHIVE);
		URL url = (URL) urls.get(0);
		try (InputStream in = url.openStream()) {
			assertEquals("com/x/package.jdo", new String(in.readAllBytes()));
		}

		File out = tmp.newFolder("out");
		// Each extracted entry keeps its folder path below the target folder.
		assertTrue(finder.extractFilesFromArchive(new ZipFile(jar), new String[] { ".jdo" }, out));
		assertEquals("com/x/package.jdo", FileUtils.getFileContent(new File(out, "com/x/package.jdo")));
		File doc = archive("doc.zip", "doc/info.txt");
		// With a null target the entry lands below the archive's own folder, here the temporary
		// root.
		assertTrue(finder.extractFilesFromArchive(new ZipFile(doc), new String[] { ".txt" }, null));
		assertEquals("doc/info.txt", FileUtils.getFileContent(new File(tmp.getRoot(), "doc/info.txt")));
	}

	@Test
	public void anArchiveEntryPassesOnlyWhenItHoldsNoExclusion() throws Exception {
		File zip = archive("data.zip", "one.xml", "two_test.xml", "three.xml");
		FileFinder finder = new FileFinder();
		String[] exclusions = { "test", "one" };
		// An exclusion matches anywhere in an entry name, so two_test.xml and one.xml are dropped
		// and only three.xml remains.
		assertEquals(1, finder.findInArchive(zip.getPath(), new String[] { ".xml" }, exclusions, FileFinder.ZIP_ARCHIVE).size());
		List<URL> jarUrls = finder.findInArchive(zip.getPath(), new String[] { ".xml" }, exclusions, FileFinder.JAR_ARCHIVE);
		assertEquals(1, jarUrls.size());
		// A jar-type result ends in the !/ separator and the entry name, even when the file is a
		// .zip.
		assertTrue(jarUrls.get(0).toString().endsWith("!/three.xml"));
		// When every entry is excluded the result is null, not an empty list.
		assertNull(finder.findInArchive(zip.getPath(), new String[] { ".xml" }, new String[] { "xml" }, FileFinder.ZIP_ARCHIVE));
	}

	@Test
	public void theExternUrlOfAClassInAJarIsTheJarsFolder() throws Exception {
		String name = "com/zalvano/util/Units.class";
		// Because the folder name holds a space, the returned URL must decode correctly for the
		// File comparison below to hold.
		File jar = new File(tmp.newFolder("lib dir"), "u.jar");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar));
				InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			for (String dir : new String[] { "com/", "com/zalvano/", "com/zalvano/util/" })
				out.putNextEntry(new ZipEntry(dir));
			out.putNextEntry(new ZipEntry(name));
			out.write(in.readAllBytes());
		}
		// With a null parent, Units cannot come from the test class path, so the loaded class
		// really comes from the jar.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null)) {
			Class<?> c = loader.loadClass("com.zalvano.util.Units");
			URL url = ResourcePath.getExternURL(c);
			assertNotNull(url);
			// For a class inside a jar, the extern URL is the folder that holds the jar; both
			// sides are compared in canonical form.
			assertEquals(jar.getParentFile().getCanonicalFile(), new File(url.toURI()).getCanonicalFile());
		}
	}
}
