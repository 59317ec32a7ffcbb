/*
 * Pins down the exact CSV output: cells are separated by |, every line ends with a trailing | and
 * CRLF, and the column ids come first as a header row.
 */
package com.zalvano.gpunktframework.export.csv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalvano.gpunktframework.model.DefaultData2DModel;

public class CSVWritersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesTheData2DModelWithEmptyCellsAndRowIds() throws Exception {
		DefaultData2DModel model = new DefaultData2DModel();
		model.putValue(1, "r1", "a");
		model.putValue("x", "r1", "b");
		// Row r2 has no value for column b, so its line becomes 2.5|| with an empty cell.
		model.putValue(2.5, "r2", "a");
		File file = tmp.newFile();
		CSVFileWriter writer = new CSVFileWriter(file, model);

		writer.writeFile();
		assertEquals("a|b|\r\n1|x|\r\n2.5||\r\n", Files.readString(file.toPath()));

		// With row ids switched on, the header gains a leading empty cell and each data line
		// begins with its row id.
		writer.setWriteRowIds(true);
		writer.writeFile();
		assertEquals("|a|b|\r\nr1|1|x|\r\nr2|2.5||\r\n", Files.readString(file.toPath()));

		File empty = new File(tmp.getRoot(), "empty.csv");
		new CSVFileWriter(empty, new DefaultData2DModel()).writeFile();
		assertEquals("", Files.readString(empty.toPath()));
		// Writing an empty model over a file that already holds data must leave it empty rather
		// than keep the old text.
		new CSVFileWriter(file, new DefaultData2DModel()).writeFile();
		assertEquals("", Files.readString(file.toPath()));
	}

	@Test
	public void writesTheTableModel() throws Exception {
		CSV_From_TableModel_FileWriter writer = new CSV_From_TableModel_FileWriter();
		writer.setFile(tmp.newFile());
		// The null cell in the table model is expected to come out as an empty cell, just like a
		// missing value in the 2D model.
		writer.setModel(new DefaultTableModel(new Object[][] { { 1, "x" }, { 2.5, null } }, new Object[] { "a", "b" }));
		writer.writeFile();
		assertEquals("a|b|\r\n1|x|\r\n2.5||\r\n", Files.readString(writer.getFile().toPath()));
	}
}
