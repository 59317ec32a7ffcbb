package com.zalvano.gpunktframework.progress;

/**
 * Tells a ProcessListener which process started or finished, with a message and, at the end,
 * its result.
 */
public class ProcessEvent {

	private int id;
	private String message;
	private Object source;
	private Boolean result;

	public ProcessEvent(int id, String message) {
		this(id, message, null, null);
	}

	public ProcessEvent(int id, String message, Object source, Boolean result) {
		this.id = id;
		this.message = message;
		this.source = source;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public Object getSource() {
		return source;
	}

	public Boolean getResult() {
		return result;
	}
}
