package com.zalvano.gpunktframework.interfaces;

/**
 * Enables classes to implement clone(), like it is done in the standard
 * behaviour of java.lang.Cloneable. It differs in that it declares a public
 * clone() method, so clone() can be called through this interface type.
 * 
 * 
 */
public interface CloneableBlind extends Cloneable {

	/**
	 * Redeclared as public so it can be called through this interface type.
	 */
	public abstract Object clone() throws CloneNotSupportedException;

}
