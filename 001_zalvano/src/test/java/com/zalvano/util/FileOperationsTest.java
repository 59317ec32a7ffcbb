/*
 * Covers the file helpers of FileUtils and Toolbox against a temporary folder. These write and
 * read files, copy whole trees, move files and folders, move into a folder named after today's
 * date, list a tree and delete it. Each step works on the files the previous one left, so the
 * order of statements matters. A final part builds a zip and reads one entry back as text through
 * Toolbox.
 */
package com.zalvano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileOperationsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileUtilsCopiesMovesListsAndDeletesATree() throws Exception {
		File src = tmp.newFolder("src");
		new File(src, "sub").mkdir();
		assertTrue(FileUtils.writeFile("one\ntwo", new File(src, "a.txt")));
		assertTrue(FileUtils.writeFile("deep", new File(src, "sub/b.txt")));
		File copy = new File(tmp.getRoot(), "copy");
		// copyFile copies a folder together with its subfolders, as the nested b.txt shows.
		assertTrue(FileUtils.copyFile(src, copy));
		assertEquals("deep", FileUtils.getFileContent(new File(copy, "sub/b.txt")));
		// The listing counts files only, not the sub folder: a.txt and sub/b.txt.
		assertEquals(2, FileUtils.getAllFilesRecursiveFromDirectory(copy).size());
		File moved = new File(copy, "moved.txt");
		assertTrue(FileUtils.moveFile(new File(copy, "a.txt"), moved));
		assertEquals("one\ntwo", FileUtils.getFileContent(moved, "UTF-8"));
		assertFalse(new File(copy, "a.txt").exists());
		// The files go to a subfolder of archive named yyyyMMdd for the current date; the missing
		// folders are created.
		assertTrue(FileUtils.moveFiles2DatedPath(new File[] { moved }, tmp.getRoot() + "/archive"));
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(new File(tmp.getRoot(), "archive/" + today + "/moved.txt").isFile());
		assertTrue(FileUtils.deleteFilesAndDirectories(new File[] { copy }));
		assertFalse(copy.exists());
		// A missing source gives false rather than an exception.
		assertFalse(FileUtils.copyFile(new File(tmp.getRoot(), "missing"), copy));
	}

	@Test
	public void aMovedFolderIsGoneAndAPlainFileHasNoTree() throws Exception {
		File src = tmp.newFolder("dir");
		assertTrue(FileUtils.writeFile("x", new File(src, "a.txt")));
		File dest = new File(tmp.getRoot(), "moved");
		// Moving a folder carries its content along and removes the source.
		assertTrue(FileUtils.moveFile(src, dest));
		assertFalse(src.exists());
		File a = new File(dest, "a.txt");
		assertEquals("x", FileUtils.getFileContent(a));
		// For a plain file rather than a folder, both tree listings return null, not an empty
		// list.
		assertNull(FileUtils.getAllLeafsRecursiveFromDirectory(a));
		assertNull(FileUtils.getAllFilesRecursiveFromDirectory(a));
	}

	@Test
	public void toolboxCopiesMovesToADatedFolderAndReadsFromAZip() throws Exception {
		File a = tmp.newFile("a.txt");
		assertTrue(Toolbox.writeTextToFile("alpha", a));
		// The third argument appends, so the file now holds alpha+beta.
		assertTrue(Toolbox.writeTextToFile("+beta", a, true));
		File b = new File(tmp.getRoot(), "b.txt");
		assertTrue(Toolbox.copyFile(a, b));
		// Both files end up in today's dated folder, and a.txt no longer exists at its source.
		assertTrue(Toolbox.moveFiles2DatedPath(new File[] { a, b }, tmp.getRoot() + "/archive"));
		File dated = new File(tmp.getRoot(), "archive/" + new SimpleDateFormat("yyyyMMdd").format(new Date()));
		assertEquals("alpha+beta", FileUtils.getFileContent(new File(dated, "b.txt")));
		assertFalse(a.exists());
		// separateFileName returns the last component of the path.
		assertEquals("a.txt", Toolbox.separateFileName(new File(dated, "a.txt")));
		// An empty array of files yields false.
		assertFalse(Toolbox.moveFiles2DatedPath(new File[0], dated.getPath()));

		File zip = new File(tmp.getRoot(), "x.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("dir/readme.txt"));
			out.write("line1\r\nline2".getBytes());
		}
		// Each line read is ended with \n, so the CRLF becomes \n and the last line also gets a
		// \n.
		assertEquals("line1\nline2\n", Toolbox.readFromZipInString(zip.toURI().toURL(), "dir/readme.txt"));
		// The entry name must match the full path inside the zip; a name that matches nothing
		// gives an empty string.
		assertEquals("", Toolbox.readFromZipInString(zip.toURI().toURL(), "readme.txt"));
		assertTrue(Toolbox.deleteFilesAndDirectories(new File[] { dated }));
		assertFalse(dated.exists());
	}
}
