/*
 * Keeps a grid of values addressed by row and column identifiers, which are kept in
 * first-insertion order. The cell array starts at 1x1 and grows when new identifiers push an index
 * past its bounds. Readers turn cells into strings through getObjectString.
 */
package com.zalvano.gpunktframework.model;

import com.zalvano.gpunktframework.export.Data2DModel;
import com.zalvano.gpunktframework.export.StringSerializable;
import com.zalvano.log.ZalvanoLogger;

import java.util.ArrayList;

/**
 * Implementation of Data2DModel
 *
 *
 *
 */
public class DefaultData2DModel implements Data2DModel {

	ArrayList columns = null;
	ArrayList rows = null;
	Object[][] values = null;

	public ArrayList getColumnIdentifiers() {
		return columns;
	}

	public ArrayList getRowIdentifiers() {
		return rows;
	}

	/**
	 * rows and columns start null, so this needs an earlier putValue. Unknown identifiers return
	 * null.
	 */
	public String getStringValueAt( Object row, Object column ) {
		String res = null;
		int iRow = rows.indexOf( row );
		int iCol = columns.indexOf( column );
		if ( iRow >= 0 && iCol >= 0 ) {
			res = getObjectString( values[iRow][iCol] );
		}
		return res;
	}

	public String getStringValueAt( int row, int column ) {
		// Returns null while nothing is stored. Indexes outside the grid throw
		// ArrayIndexOutOfBoundsException.
		if ( values == null ) return null;
		return getObjectString( values[row][column] );
	}

	public Object getValueAt( int row, int column ) {
		return values[row][column];
	}

	public Object getValueAt( Object row, Object column ) {
		Object res = null;
		int iRow = rows.indexOf( row );
		int iCol = columns.indexOf( column );
		if ( iRow >= 0 && iCol >= 0 ) {
			res = values[iRow][iCol];
		}
		return res;
	}

	/**
	 * Only StringSerializable, String and Number are converted. Any other type is logged and gives
	 * null, as does a null cell.
	 */
	protected String getObjectString( Object object ) {
		if ( object == null ) return null;

		String res = null;
		if ( object instanceof StringSerializable ) {
			res = ( ( StringSerializable )object ).serializeToString();
		}
		else if ( object instanceof String || object instanceof Number ) {
			res = object.toString();
		}
		else {
			ZalvanoLogger.log.error( "Wrong object type. Type must be a StringSerializable, String or Number ..." );
		}
		return res;
	}

	public void putValue( StringSerializable value, Object row, Object column ) {
		// The cast selects the Object overload; without it, this method would call itself
		// endlessly.
		putValue( ( Object )value, row, column );
	}

	public void putValue( String value, Object row, Object column ) {
		putValue( ( Object )value, row, column );
	}

	public void putValue( Number value, Object row, Object column ) {
		putValue( ( Object )value, row, column );
	}

	/**
	 * String representation is produced using serializeToString() ( or
	 * toString() for String and Number values )
	 */
	public void putValue( Object value, Object row, Object column ) {
		if ( rows == null ) rows = new ArrayList();
		if ( columns == null ) columns = new ArrayList();

		// Identifiers are matched with equals, so an equal identifier reuses its row or column and
		// overwrites that cell.
		if ( !rows.contains( row ) ) rows.add( row );
		if ( !columns.contains( column ) ) columns.add( column );

		try {
			putValue( value, rows.indexOf( row ), columns.indexOf( column ) );
		}
		catch ( ArrayIndexOutOfBoundsException e ) {
			// For example, after (A,X) the array is 1x1. Putting (B,X) gives row index 1, which
			// throws, so the array grows to 2x1 and the write is retried.
			fitValuesToRowColumnCount();
			putValue( value, rows.indexOf( row ), columns.indexOf( column ) );
		}
	}

	protected void putValue( Object value, int row, int column ) {
		if ( values == null ) {
			values = new Object[1][1];
		}
		values[row][column] = value;
	}

	protected void fitValuesToRowColumnCount() {
		Object[][] newValues = new Object[rows.size()][columns.size()];
		// Copies within the old bounds. Identifiers are never removed, so the new sizes are never
		// smaller than the old ones.
		for ( int i = 0; i < values.length; i++ ) {
			for ( int j = 0; j < values[0].length; j++ ) {
				newValues[i][j] = values[i][j];
			}
		}
		values = newValues;
	}

}
