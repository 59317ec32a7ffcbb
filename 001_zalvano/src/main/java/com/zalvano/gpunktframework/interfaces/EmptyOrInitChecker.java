package com.zalvano.gpunktframework.interfaces;

/**
 * 
 * Classes which have fixed structures with mutable values in them can
 * implement this interface, to allow easy checking whether an instance is in
 * an initial state.
 * 
 * 
 */
public interface EmptyOrInitChecker {

	public abstract boolean isEmptyOrInitial();
	
}
