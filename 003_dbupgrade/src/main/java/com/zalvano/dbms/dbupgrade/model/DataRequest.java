package com.zalvano.dbms.dbupgrade.model;

/**
 * A request to the DataRequestBroker: a command and, where the command needs them, its parameters.
 */
public class DataRequest {

	private String command;

	private Object[] params;

	public DataRequest(String command) {
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	/**
	 * @return the parameters, or null when none were set
	 */
	public Object[] getParams() {
		return params;
	}

	public void setParams(Object... params) {
		this.params = params;
	}
}
