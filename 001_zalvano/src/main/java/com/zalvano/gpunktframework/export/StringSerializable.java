package com.zalvano.gpunktframework.export;

/**
 * This interface is used to define an interface for objects which are able to
 * serialize theirs contents to a string.
 * 
 * 
 */
public interface StringSerializable {
	/**
	 * Used by the CSV writers and DefaultData2DModel in place of toString() when an object
	 * implements this.
	 */
	public String serializeToString();
}
