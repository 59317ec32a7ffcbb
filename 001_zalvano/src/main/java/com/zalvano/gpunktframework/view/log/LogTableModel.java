/*
 * Filtered table model that returns records by row index and shows column 0 as a Date built from
 * each record's milliseconds, for LogTableCellRenderer to format.
 */
package com.zalvano.gpunktframework.view.log;

import java.util.Date;

import org.apache.log4j.lf5.LogRecord;
import org.apache.log4j.lf5.viewer.FilteredLogTableModel;

public class LogTableModel extends FilteredLogTableModel {

	public LogRecord getLogRecord(int row) {
		if (row < 0) {
			return null;
		}
	    if (_filteredRecords == null) {
	    	return null;
	    }
	    // A row equal to the size is already past the end: with three filtered records, row 3
	    // gives null.
	    if (row >= _filteredRecords.size()) {
	    	return null;
	    }
	    return (LogRecord) _filteredRecords.get(row);
	}

    protected Object getColumn(int col, LogRecord lr)
	{
		if (col == 0) {
			if (lr == null) {
				return super.getColumn(col, lr);
			}
			return new Date(lr.getMillis());
		} else {
			return super.getColumn(col, lr);
		}
	}
}
