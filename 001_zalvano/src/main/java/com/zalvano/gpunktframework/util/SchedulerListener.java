/*
 * Callback that Scheduler invokes on every registered listener once the schedule time passes.
 */
package com.zalvano.gpunktframework.util;

public interface SchedulerListener {
	public void executeTask() ;
}
