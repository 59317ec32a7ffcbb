/*
 * Callback through which a step asks its host for data described by a DataRequest.
 */
package com.zalvano.dbms.dbupgrade.interfaces;

import com.zalvano.dbms.dbupgrade.model.DataRequest;

public interface DataRequestBroker {
	public Object requestData(DataRequest request);
}
