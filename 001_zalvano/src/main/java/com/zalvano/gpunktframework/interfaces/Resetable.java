package com.zalvano.gpunktframework.interfaces;

/**
 * Confined set of methods for restetting objects to initial values.
 * 
 * 
 */
public interface Resetable {

	public abstract void reset();
}
