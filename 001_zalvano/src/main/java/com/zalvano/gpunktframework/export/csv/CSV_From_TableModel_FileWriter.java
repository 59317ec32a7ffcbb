/*
 * Writes a Swing TableModel to the file from getFile: a header line of column names, then one line
 * per row, with every field followed by the separator and every line ending in CR LF.
 */
package com.zalvano.gpunktframework.export.csv;

import java.io.FileWriter;
import java.io.IOException;

import javax.swing.table.TableModel;

public class CSV_From_TableModel_FileWriter extends AbstractCSVWriter {

	private TableModel model = null;

	public void writeFile() throws IOException {
		if ( model == null ) return;

		// The writer is opened without append, so an existing file is overwritten.
		FileWriter writer = new FileWriter( getFile() );

		String sHeader = "";
		for ( int col = 0; col < model.getColumnCount(); col++ ) {
			sHeader += model.getColumnName( col ) + getFieldSeparator();
		}
		sHeader += CR_LF;
		writer.write( sHeader );

		String sRow;

		for ( int rowIndex = 0; rowIndex < model.getRowCount(); rowIndex++ ) {
			sRow = "";
			for ( int col = 0; col < model.getColumnCount(); col++ ) {
				Object o = model.getValueAt( rowIndex, col );
				// A null cell still gets its separator, which keeps later columns aligned; for
				// example, the values a and null give a||.
				if ( o != null ) {
					sRow += o;
				}
				sRow += getFieldSeparator();
			}
			sRow += CR_LF;
			writer.write( sRow );
		}

		writer.close();
	}

	public TableModel getModel() {
		return model;
	}

	public void setModel( TableModel model ) {
		this.model = model;
	}

}
