package com.zalvano.gpunktframework.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Scheduler that notifies its registered {@link SchedulerListener}s every interval
 * 
 */
public class Scheduler extends Thread {

	/**
	 * Absolute time in milliseconds of the next due run; it only ever moves forward by
	 * interval_ms.
	 */
	protected long lScheduleTime ;
	protected long interval_ms ;
	protected long sleeptime = 30 * 1000 ; // 30 seconds 
	
	protected ArrayList<SchedulerListener> schedulerListener ;
	
	public Scheduler() {
		init(null) ;
	}
	
	/**
	 * normally hour and minutes are set, but the next execution is calculated
	 * beginning with the date of the startCalendar   
	 * 
	 * @param cStartTime
	 */
	public Scheduler(Calendar cStartTime){
		init(cStartTime) ;
	}
	
	/**
	 * Registers a listener that is notified every interval 
	 */
	public void addSchedulerListener(SchedulerListener listener) {
		if (listener == null) {
			return ;
		}
		if (schedulerListener==null) {
			schedulerListener = new ArrayList<SchedulerListener>() ;
		}
		schedulerListener.add(listener) ;
	}

	public long getInterval_ms() {
		return interval_ms;
	}

	public void setInterval_ms(long interval_ms) {
		this.interval_ms = interval_ms;
	}

	public long getSleeptime() {
		return sleeptime;
	}

	public void setSleeptime(long sleeptime) {
		this.sleeptime = sleeptime;
	}

	public void run() {
		
		// Listeners run on this thread, so a slow executeTask delays the next check.
		while(!this.interrupted()){
			Calendar calNow = Calendar.getInstance() ;
			long lNow = calNow.getTimeInMillis () ;
			
			// At most one interval is caught up per wake-up, so after a long pause runs are spread
			// over several sleeps.
			if (lScheduleTime < lNow) {
				lScheduleTime+= this.interval_ms ;
				Calendar calNextTask = Calendar.getInstance() ;
				calNextTask.setTimeInMillis(lScheduleTime) ;

				if (this.schedulerListener != null) {
					Iterator<SchedulerListener> iter = this.schedulerListener.iterator();
					while (iter.hasNext()) {
						iter.next().executeTask() ;
					}
				}
			}
			
			try {
				sleep(sleeptime) ;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// restore the interrupt flag so the loop terminates
				interrupt();
			}
		}
	}
	
	//++++++++backings+++++++++++
	
	private void init(Calendar cStartTime) {
		if (cStartTime==null){
			this.lScheduleTime = (new Date()).getTime() ;
		} else {
			this.lScheduleTime = cStartTime.getTimeInMillis() ;
		}
		Calendar calNow = Calendar.getInstance() ;
		long lNow = calNow.getTimeInMillis () ;
		
		// Only an explicit start time in the past is moved forward; hour and minute are taken onto
		// today's date.
		if (cStartTime != null && this.lScheduleTime < lNow) {
			Calendar newFirstTask = Calendar.getInstance() ;
			newFirstTask.set(Calendar.HOUR_OF_DAY, cStartTime.get(Calendar.HOUR_OF_DAY)) ;
			newFirstTask.set(Calendar.MINUTE, cStartTime.get(Calendar.MINUTE)) ;
			
			// interval_ms is still 0 at construction, so the time of day moves on by whole days.
			while(newFirstTask.getTimeInMillis()<lNow){
				newFirstTask.add(Calendar.DAY_OF_MONTH, 1) ;
			}
			
			this.lScheduleTime = newFirstTask.getTimeInMillis() ;
		}
	}

}
