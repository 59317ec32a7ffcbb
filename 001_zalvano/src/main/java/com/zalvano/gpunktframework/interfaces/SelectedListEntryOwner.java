package com.zalvano.gpunktframework.interfaces;

/**
 * The setter takes varargs, so it accepts zero or more selected entries.
 */
public interface SelectedListEntryOwner {
	public Object[] getSelectedListEntries();
	public void setSelectedListEntries(Object... objects);
}
