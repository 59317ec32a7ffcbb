package com.zalvano.gpunktframework.progress;

/**
 * Listener for the remaining time events of {@link RemainingTimeImpl}
 */
public interface RemainingTimeListener {
	
	/**
	 * Informs the listener about the actual time required yet and the total
	 * required time for the operation that is in progress.
	 * 
	 * @param currentMillis
	 * @param totalMillis
	 */
	public void timeStateChanged(long currentMillis, long totalMillis);
}
