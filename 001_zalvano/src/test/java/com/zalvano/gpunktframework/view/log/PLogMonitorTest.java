/*
 * Feeds log4j LF5 records into PLogMonitor and checks its level and category filters through the
 * status text and the table. It also checks the category tree after reset, the rendering of level
 * cells and the category tree renderer.
 */
package com.zalvano.gpunktframework.view.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;

import org.apache.log4j.lf5.Log4JLogRecord;
import org.apache.log4j.lf5.LogLevel;
import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryExplorerModel;
import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryExplorerTree;
import org.apache.log4j.lf5.viewer.categoryexplorer.CategoryNode;
import org.junit.Test;

public class PLogMonitorTest {

	/**
	 * The message joins level and category with "in", so a table cell (column 6 here) shows which
	 * record it holds.
	 */
	static Log4JLogRecord record(LogLevel level, String category) {
		Log4JLogRecord r = new Log4JLogRecord();
		r.setLevel(level);
		r.setCategory(category);
		r.setMessage(level + " in " + category);
		return r;
	}

	@Test
	public void levelAndCategoryFiltersShowInTheRecordCount() {
		// Menu items exist only for INFO and ERROR.
		PLogMonitor monitor = new PLogMonitor(Arrays.asList(LogLevel.INFO, LogLevel.ERROR));
		monitor.addLogRecord(record(LogLevel.INFO, "db.read"));
		monitor.addLogRecord(record(LogLevel.ERROR, "db.write"));
		monitor.addLogRecord(record(LogLevel.INFO, "gui"));
		assertEquals("Displaying: 3 records out of a total of: 3 records.", monitor.getLStatus().getText());
		assertEquals("INFO in db.read", monitor.getLogTable().getValueAt(0, 6));

		// Unchecking INFO leaves the single ERROR record; the second click turns INFO back on.
		monitor.getCbMi(LogLevel.INFO).doClick();
		assertEquals("Displaying: 1 records out of a total of: 3 records.", monitor.getLStatus().getText());
		monitor.getCbMi(LogLevel.INFO).doClick();

		CategoryExplorerModel categories = monitor.getCategoryExplorerTree().getExplorerModel();
		// Unchecking db hides db.read and db.write beneath it, leaving only the gui record.
		categories.update(categories.getCategoryNode("db"), false);
		assertEquals("Displaying: 1 records out of a total of: 3 records.", monitor.getLStatus().getText());
		assertEquals("INFO in gui", monitor.getLogTable().getValueAt(0, 6));
	}

	@Test
	public void aLevelWithoutMenuItemPassesAndResetEmptiesTheCategoryTree() {
		// With null no level has a menu item, and INFO and WARN records both pass.
		PLogMonitor monitor = new PLogMonitor(null);
		monitor.addLogRecord(record(LogLevel.INFO, "db.read"));
		monitor.addLogRecord(record(LogLevel.WARN, "gui"));
		assertEquals("Displaying: 2 records out of a total of: 2 records.", monitor.getLStatus().getText());

		CategoryExplorerTree tree = monitor.getCategoryExplorerTree();
		// Before reset the expanded root has children; after reset only the root row remains.
		tree.expandRow(0);
		assertTrue(tree.getRowCount() > 1);
		monitor.reset();
		assertEquals(1, tree.getRowCount());
		// A new record rebuilds the tree as root plus db, whose label starts with the category
		// name.
		monitor.addLogRecord(record(LogLevel.INFO, "db"));
		tree.expandRow(0);
		assertEquals("db", tree.getPathForRow(1).getLastPathComponent().toString().split(" ")[0]);
		assertEquals(2, tree.getRowCount());
	}

	@Test
	public void levelCellsShowTheirOwnIconAndTheSelectedRowStaysHighlighted() {
		// DEBUG and SEVERE both have menu items here; only the DEBUG cell gets an icon.
		PLogMonitor monitor = new PLogMonitor(Arrays.asList(LogLevel.DEBUG, LogLevel.SEVERE));
		monitor.addLogRecord(record(LogLevel.DEBUG, "db"));
		monitor.addLogRecord(record(LogLevel.SEVERE, "db"));
		LogTable table = monitor.getLogTable();
		table.setRowSelectionInterval(0, 0);
		// Column 3 holds the level; prepareRenderer applies selection colours, so the selected row
		// 0 takes the table's selection background.
		JLabel debug = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 3), 0, 3);
		assertNotNull(debug.getIcon());
		assertEquals(table.getSelectionBackground(), debug.getBackground());
		JLabel severe = (JLabel) table.prepareRenderer(table.getCellRenderer(1, 3), 1, 3);
		// Without an icon the level shows as the leading text SEVERE.
		assertNull(severe.getIcon());
		assertEquals(SwingConstants.LEADING, severe.getHorizontalAlignment());
		assertEquals("SEVERE", severe.getText());
	}

	@Test
	public void onlyCategoriesWithFatalRecordsAreDrawnInRed() {
		CategoryExplorerRenderer renderer = new CategoryExplorerRenderer();
		// A node flagged as having fatal records gets a red label, the panel's second component;
		// an unflagged node does not.
		CategoryNode fatal = new CategoryNode("fatal");
		fatal.setHasFatalRecords(true);
		JTree tree = new JTree();
		JPanel panel = (JPanel) renderer.getTreeCellRendererComponent(tree, fatal, false, false, true, 1, false);
		assertEquals(Color.red, ((JLabel) panel.getComponent(1)).getForeground());
		panel = (JPanel) renderer.getTreeCellRendererComponent(tree, new CategoryNode("plain"), false, false, true, 2, false);
		assertNotEquals(Color.red, ((JLabel) panel.getComponent(1)).getForeground());
	}
}
