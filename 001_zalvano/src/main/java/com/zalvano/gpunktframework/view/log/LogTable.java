/*
 * Table that installs its own LogTableModel when built and forwards filtering, record adding and
 * record lookup to it. Each forwarding method checks that the current model is a LogTableModel; if
 * setModel has replaced it, they do nothing or return null or -1.
 */
package com.zalvano.gpunktframework.view.log;

import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.log4j.lf5.LogRecord;
import org.apache.log4j.lf5.LogRecordFilter;

public class LogTable extends JTable {

	private static final long serialVersionUID = -5396004950532121900L;

	public LogTable() {
		super();
		init();
	}

	/**
	 * Registers on the selection model current at call time, so a listener added before
	 * setSelectionModel is called stays on the old model.
	 */
	public void addListSelectionListener(ListSelectionListener l) {
		ListSelectionModel  selectionModel = getSelectionModel();
		selectionModel.addListSelectionListener(l);

	}

	public void setFilter(LogRecordFilter filter) {
		TableModel tm = getModel();
		if( tm instanceof LogTableModel ) {
			((LogTableModel)tm).setLogRecordFilter(filter);
		}
	}

	public void addLogRecord(LogRecord logRecord) {
		if( logRecord == null ) {
			return;
		}
		TableModel tm = getModel();
		if( tm instanceof LogTableModel ) {
			((LogTableModel)tm).addLogRecord(logRecord);
		}
	}

	/**
	 * With no selection getSelectedRow gives -1, which LogTableModel.getLogRecord turns into null.
	 */
	public LogRecord getSelectedLogRecord() {
		int selectedRow = getSelectedRow();
		TableModel m = getModel();
		if( m instanceof LogTableModel ) {
			return ((LogTableModel)m).getLogRecord(selectedRow);
		} else {
			return null;
		}
	}

	public int getVisibleRowsCount() {
		TableModel tm = getModel();
		if( tm instanceof LogTableModel ) {
			return ((LogTableModel)tm).getRowCount();
		} else {
			return -1;
		}
	}

	public int getTotalRowCount() {
		TableModel tm = getModel();
		if( tm instanceof LogTableModel ) {
			return ((LogTableModel)tm).getTotalRowCount();
		} else {
			return -1;
		}
	}

	private void init() {
		LogTableModel ttm = new LogTableModel();
		setModel(ttm);
		ttm.refresh();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Only the columns created by setModel above receive the renderer, with one new renderer
        // instance per column.
        Enumeration<TableColumn> tabColumns = getColumnModel().getColumns();
        while (tabColumns.hasMoreElements()) {
            TableColumn col = tabColumns.nextElement();
            col.setCellRenderer(new LogTableCellRenderer());
        }
	}

}
