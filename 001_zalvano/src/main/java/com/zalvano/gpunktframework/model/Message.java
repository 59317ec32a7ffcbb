package com.zalvano.gpunktframework.model;

/**
 * Representation of a message
 * 
 * 
 */

public class Message {

	/**
	 * Representation of the result status
	 *
	 */
	protected int resultStatus;

	/**
	 * transported object of the message
	 *
	 */
	protected Object resultObject;

	/**
	 * Standard Constructor
	 */
	public Message() {
		super();
	}

	/**
	 * Constructor allowing to set the resultStatus
	 */
	public Message( int resultStatus ) {
		this.resultStatus = resultStatus;
	}

	/**
	 * Getter for the result status
	 *
	 * @return int
	 */
	public int getResultStatus() {
		return resultStatus;
	}

	/**
	 * Setter for the result status
	 *
	 * @param resultStatus
	 */
	public void setResultStatus( int resultStatus ) {
		this.resultStatus = resultStatus;
	}

	/**
	 * Getter for the result object
	 *
	 * @return Object
	 */
	public Object getResultObject() {
		return resultObject;
	}

	/**
	 * Setter for the result object
	 *
	 * @param resultObject
	 */
	public void setResultObject( Object resultObject ) {
		this.resultObject = resultObject;
	}

}
