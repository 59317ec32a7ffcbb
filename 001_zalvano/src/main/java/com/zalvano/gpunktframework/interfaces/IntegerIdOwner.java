package com.zalvano.gpunktframework.interfaces;

/**
 * This interface is used to declare the existence of an method for getting and
 * setting an integer id. It can be used for enabling generic use of dialogs and
 * forms for elements with ids and the need of getId() and setId( int ).
 * 
 * 
 */
public interface IntegerIdOwner {

	public abstract int getId();

	public abstract void setId( int id );

}
