package com.zalvano.gpunktframework.interfaces;

import com.zalvano.gpunktframework.xml.bind.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * This interface is used to declare the existence of an method for getting and
 * setting a string id. It can be used for enabling generic use of dialogs and
 * forms for elements with ids and the need of getId() and setId( String ).
 * 
 * 
 */
@XmlJavaTypeAdapter(value=AnyTypeAdapter.class)
public interface StringIdOwner {

	public abstract String getId();

	public abstract void setId( String id );

}
