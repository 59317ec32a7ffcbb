package com.zalvano.gpunktframework.export;

import java.util.ArrayList;

/**
 * This interface is a replacement for javax.swing.table.TableModel. It has
 * additional features for odered column identifiers (of an ordered row
 * collection), and only supports string values or objects.
 *
 */
public interface Data2DModel {

	/**
	 * Row identifiers in row order; the index of an entry is the row index used by the int-based
	 * accessors.
	 */
	public abstract ArrayList getRowIdentifiers();

	public abstract ArrayList getColumnIdentifiers();

	public abstract String getStringValueAt(Object rowId, Object colId);

	/**
	 * Index-based access; row and column must lie within the identifier lists' sizes.
	 */
	public abstract String getStringValueAt(int row, int column);

	public abstract Object getValueAt(Object rowId, Object colId);

	public abstract Object getValueAt(int row, int column);

}
