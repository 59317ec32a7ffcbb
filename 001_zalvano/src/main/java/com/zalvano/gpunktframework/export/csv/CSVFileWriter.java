package com.zalvano.gpunktframework.export.csv;

import com.zalvano.gpunktframework.export.Data2DModel;
import com.zalvano.gpunktframework.export.StringSerializable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

/**
 * Writes the contents of a Data2DModel to a CSV file.
 * 
 * 
 */
public class CSVFileWriter {

	public static final int FIELDSEPARATORBYTE = '|';
	public static final int CARRIAGERETURNBYTE = '\r';
	public static final int LINEFEEDBYTE = '\n';
	public static final String FIELD_SEPARATOR = "|";
	public static final String CR_LF = "\r\n";

	private File file;
	private String fieldSeparator = "|";
	private Data2DModel model = null;

	/**
	 * When true, each data row starts with its row identifier and a separator.
	 */
	private boolean writeRowIds = false;

	/**
	 * 
	 * @param file
	 *            output file, existing or not. An existing file will be
	 *            overwritten
	 */
	public CSVFileWriter( File file, Data2DModel model ) throws IOException {
		this.file = file;
		this.model = model;
	}

	public File getFile() {
		return file;
	}

	public void setFile( File file ) {
		this.file = file;
	}

	public String getFieldSeparator() {
		return fieldSeparator;
	}

	public void setFieldSeparator( String fieldSeparator ) {
		this.fieldSeparator = fieldSeparator;
	}

	/**
	 * writes the content of the given model to the file, and write the header
	 * from the column identifiers. ( uses getStringValueAt (int, int) on the
	 * given model )
	 * 
	 * @throws IOException
	 */
	public void writeFile() throws IOException {

		// Without a model nothing is written, and an existing file stays unchanged.
		if ( model == null ) return;

		// The header is written first with a truncating writer; the rows below are appended, so
		// this order matters.
		writeHeaderRow();

		// Append mode, so the header written just before is kept; without a header the file is
		// truncated here, so an empty model leaves an empty file.
		FileWriter writer = new FileWriter( file, model.getColumnIdentifiers() != null );

		String sRow;
		// The row count comes from the row identifiers, so rows and values must have matching
		// sizes.
		for ( int i = 0; model.getRowIdentifiers() != null && i < model.getRowIdentifiers().size(); i++ ) {
			sRow = "";
			if ( writeRowIds ) {
				sRow += model.getRowIdentifiers().get( i ) + getFieldSeparator();
			}
			for ( int j = 0; j < model.getColumnIdentifiers().size(); j++ ) {
				// Every field gets a trailing separator, e.g. columns a,b give "a|b|" followed by
				// CR LF.
				sRow += java.util.Objects.toString( model.getStringValueAt( i, j ), "" ) + getFieldSeparator();
			}
			sRow += CR_LF;
			writer.write( sRow );
		}

		writer.close();
	}

	protected void writeHeaderRow() throws IOException {
		// With no column identifiers the header is skipped and the file is not truncated here;
		// writeFile truncates it then.
		if ( model.getColumnIdentifiers() == null ) return;

		String sHeader = writeRowIds ? getFieldSeparator() : "";
		for ( Iterator it = model.getColumnIdentifiers().iterator(); it.hasNext(); ) {
			Object o = it.next();

			if ( o instanceof StringSerializable ) {
				sHeader += ( ( StringSerializable ) o ).serializeToString() + getFieldSeparator();
			}
			else {
				sHeader += o.toString() + getFieldSeparator();
			}
		}
		sHeader += CR_LF;

		// Opens without append, so any previous content of the file is replaced by the header.
		FileWriter writer = new FileWriter( file );
		writer.write( sHeader );

		writer.close();
	}

	public boolean isWriteRowIds() {
		return writeRowIds;
	}

	/**
	 * if set to true, then during writeFile() the identifiers of the rows will
	 * be written additonaly
	 * 
	 * @param writeRowIds
	 *            initial: false
	 */
	public void setWriteRowIds( boolean writeRowIds ) {
		this.writeRowIds = writeRowIds;
	}

}
