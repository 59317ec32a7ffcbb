/*
 * Holds a target file and a field separator for CSV writers and leaves writeFile to subclasses;
 * the file starts null, so setFile must come before writeFile.
 */
package com.zalvano.gpunktframework.export.csv;

import java.io.File;
import java.io.IOException;

public abstract class AbstractCSVWriter {

	public static final int PIPE = '|';
	public static final int CARRIAGERETURNBYTE = '\r';
	public static final int LINEFEEDBYTE = '\n';
	public static final String FIELD_SEPARATOR = "|";
	public static final String CR_LF = "\r\n";

	private File file;
	/**
	 * Defaults to the same pipe as FIELD_SEPARATOR, so setFieldSeparator must run before writeFile
	 * to change it.
	 */
	private String fieldSeparator = "|";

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

	abstract public void writeFile() throws IOException;
}
