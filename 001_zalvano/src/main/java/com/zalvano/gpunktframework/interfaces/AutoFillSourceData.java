package com.zalvano.gpunktframework.interfaces;

import java.util.ArrayList;

/**
 * Source of data for auto-filling: provides all ids, the object belonging to
 *  an id and an info text for it.
 *
 */
public interface AutoFillSourceData {

	public ArrayList<Object> getAllIds();
	
	public Object getObjectForAutoFill(Object id);
	
	public String getAutoFillInfoText(Object id);
}
