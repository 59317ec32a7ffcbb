package com.zalvano.gpunktframework.progress;

import com.zalvano.log.ZalvanoLogger;
import com.zalvano.util.statistic.StatisticUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Timer;

/**
 * Class that calculates the remaining time until an process has finished. The
 * time is hold until a minimal amount of iterations has done. The estimated
 * time the process still needs is calculated by the current time since start
 * and the average batchtime multiplied by the still to do process iterations.
 * 
 * Features:
 * 
 * + Ignoring the first amount of iterations before a result is set + calculate
 * the mean iteration time according to the last defined amount of calculations
 * 
 * Example for use:
 * 
 * int total = 100; RemainingTimeImpl remtimeImpl = new RemainingTimeImpl();
 * 
 * remtimeImpl.setProgress(0, total); for(int i = 0; i < total; i++) { // Do stuff
 * 
 * remtimeImpl.setProgress(i + 1, total); }
 */
public class RemainingTimeImpl {

	/** Amount of hold iteration iterations for the calculation of the mean */
	private int arraySize = 100;

	/**
	 * Special algorithms require some iterations to return a stable result. To
	 * include this or ignore the first iteration times this value can be set.
	 * The estimated time is returned after the first calculation if the value
	 * stays 0.
	 */
	private int minimalIterationsBeforeResult = 2;

	/** The recorded iteration times */
	private long[] times = new long[arraySize];

	/** Last state of the progress */
	private int current;

	/** Last recorded time */
	private long lastTime = -1;

	/** Last state of the total amount of process iterations to do */
	private int total;

	/** The last updated mean */
	private float currentMean;

	/** The time the remaining timer starts. */
	private long startTime = 0;

	/**
	 * The timer interval. This value can be set by the
	 * {@link #setTimerInterval(int)} method.
	 */
	private int timerInterval = 1000;

	/** The remaining time listener list */
	ArrayList<RemainingTimeListener> listener = new ArrayList<RemainingTimeListener>();

	/**
	 * The listener to recalculate the time left for the operation in a regular
	 * way.
	 */
	ActionListener timerAction = new ActionListener() {

		public void actionPerformed(ActionEvent e) {

			ZalvanoLogger.log.trace("TimerAction");

			// Fires on every tick while progress has not passed the total, so the last tick at
			// current == total still reports the measured run time.
			if (current <= total)
				fireRemainingTimeState();

			// The timer only stops once progress equals the total exactly; a caller that never
			// reports the final value leaves it running until stopTimer is called.
			if (current == total)
				timer.stop();
		}
	};

	/**
	 * The timer that fires the time left event in a regular way.
	 */
	Timer timer = null;

	/**
	 * Constructor
	 */
	public RemainingTimeImpl() {

	}

	/**
	 * Constructor
	 * 
	 * @param arraySize
	 */
	public RemainingTimeImpl(int arraySize) {

		// The ring buffer must be reallocated here because the field initializer already sized it
		// with the default of 100.
		this.arraySize = arraySize;
		this.times = new long[arraySize];
	}

	/**
	 * Sets the current progress and the total amount of iteration for that the
	 * process remaining time is required.
	 * 
	 * !!!Note the first call records the start time and starts the timer.
	 * 
	 * @param currentProgress
	 * @param totalProgress
	 */
	public void setProgress(int currentProgress, int totalProgress) {

		ZalvanoLogger.log.debug("currentProgress: " + currentProgress
				+ " totalProgress: " + totalProgress);

		this.current = currentProgress;
		this.total = totalProgress;

		// Ignore first call but check call order if progress is restarted by
		// another start of an process after using this class more than once
		if (lastTime == 0 && currentProgress != 0) {

			ZalvanoLogger.log
					.error("Initial currentProgress must be 0. Read the java doc...");
			return;
		}

		// The first call only records the start time and starts the timer; no iteration time is
		// stored, so at least two calls are needed for a duration.
		if (lastTime == -1) {
			lastTime = new Date().getTime();
			startTime = lastTime;

			// Start the timer that fires the time left event in a regular way.
			timer = new Timer(timerInterval, timerAction);
			timer.start();

			return;
		}

		long time = new Date().getTime();
		// A wall clock that moved backwards would give a negative duration, so that sample is
		// dropped and lastTime is kept.
		if (lastTime > time) {
			ZalvanoLogger.log
					.error("Last recorded time must be lower than the current one!");
			return;
		}

		// FIXME does not work if value is set to last field
		int index = currentProgress % arraySize;

		// Each slot holds the time since the previous call, so with arraySize 100 progress 105
		// overwrites the slot of progress 5 and the mean covers at most the last 100 steps.
		this.times[index] = time - lastTime;
		this.lastTime = time;
	}

	/**
	 * Returns the time the algorithm runs till it called this method
	 * 
	 * @return
	 */
	private long getCurrentMillis() {

		// startTime is 0 until the first setProgress, so a call before that returns the full epoch
		// time.
		return new Date().getTime() - startTime;
	}

	/**
	 * Returns the current mean
	 * 
	 * @return
	 */
	private long getCurrentMeanMillis() {

		// Give the average part more iterations before setting it
		if (current >= minimalIterationsBeforeResult) {

			ArrayList<Long> list = new ArrayList<Long>();
			// Slots never written stay 0, so only positive durations enter the mean; this also
			// drops steps that took under a millisecond.
			for (long time : this.times) {
				// FIXME - 0 values blow up mean calculation
				// take this due to bad initial state
				if (time > 0)
					list.add(time);
			}

			Number mean = StatisticUtilities.calculateMeanValue(list);
			return mean.longValue();
		}

		// -1 marks "not enough iterations yet" and makes getTotalMillis return -1 too, which
		// suppresses the event.
		return -1;
	}

	/**
	 * Returns the estimated total milliseconds for the require progress
	 * iterations
	 * 
	 * @param mean
	 * @param currentMillis
	 * 
	 * @return
	 */
	private long getTotalMillis(long mean, long currentMillis) {

		if (mean < 0)
			return -1;

		// Example: mean 50 ms, total 100, current 40, 3000 ms elapsed gives 50 * 60 + 3000 = 6000
		// ms.
		long estimatedMillis = mean * (total - current) + currentMillis;

		return estimatedMillis;
	}

	/**
	 * Fires the new calculated times to all listener
	 */
	protected void fireRemainingTimeState() {

		/** How much time the process ran yet */
		long currentMillis = getCurrentMillis();

		/** How much time the process needs for the running */
		long totalMillis = currentMillis;

		// Do not estimate the total time if the process is finished
		if (current < this.total) {

			/** The current mean time */
			long meanMillis = getCurrentMeanMillis();

			totalMillis = getTotalMillis(meanMillis, currentMillis);
		}

		// Return if the calculation was ignored because of too less calls yet
		// or fire the event
		if (currentMillis < 0 || totalMillis < 0
				|| minimalIterationsBeforeResult > currentMillis)
			return;

		// Informing listener
		for (RemainingTimeListener l : listener)
			l.timeStateChanged(currentMillis, totalMillis);
	}

	/**
	 * Adds a listener to the remaining time events
	 * 
	 * @param l
	 */
	public void addRemainingTimeListener(RemainingTimeListener l) {

		// Listeners are notified in insertion order and duplicates are not filtered, so adding one
		// twice notifies it twice.
		this.listener.add(l);
	}

	/**
	 * @return the minimalIterationsBeforeResult
	 */
	public int getMinimalIterationsBeforeResult() {
		return minimalIterationsBeforeResult;
	}

	/**
	 * @param minimalIterationsBeforeResult
	 *            the minimalIterationsBeforeResult to set
	 */
	public void setMinimalIterationsBeforeResult(
			int minimalIterationsBeforeResult) {
		this.minimalIterationsBeforeResult = minimalIterationsBeforeResult;
	}

	/**
	 * @return the timerInterval
	 */
	public int getTimerInterval() {
		return timerInterval;
	}

	/**
	 * @param timerInterval
	 *            the timerInterval to set
	 */
	public void setTimerInterval(int timerInterval) {
		this.timerInterval = timerInterval;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(
			ArrayList<RemainingTimeListener> listener) {
		this.listener = listener;
	}

	/**
	 * Returns the current list of {@link RemainingTimeListener} or null if the
	 * list is not existing yet.
	 * 
	 * @return
	 */
	public ArrayList<RemainingTimeListener> getRemainingTimeListeners() {

		if (listener == null)
			return null;

		return new ArrayList<RemainingTimeListener>(listener);
	}

	/**
	 * Resets the class and sets it back for using it again.
	 */
	public void reset() {

		// Back to -1 so the next setProgress records a fresh start and creates a new timer; the
		// old timer is stopped here.
		stopTimer();
		lastTime = -1;
		times = new long[arraySize];
		current = 0;
		currentMean = -1;
	}

	/**
	 * Returns a human readable String in the form HH:MM:SS for the given time.
	 * 
	 * @param time
	 *            the time in milliseconds
	 * 
	 * @return
	 */
	public static String getTimeStringHHMMSS(long time) {

		DecimalFormat format = new DecimalFormat("00");
		// The cast binds to time before the division, so times over about 24 days overflow the int
		// and give wrong hours.
		int hour = (int) time / 1000 / 60 / 60;
		long t = time - hour * 1000 * 60 * 60;
		int min = (int) t / 1000 / 60;
		t = t - min * 1000 * 60;
		int sec = (int) t / 1000;
		return format.format(hour) + ":" + format.format(min) + ":"
				+ format.format(sec);
	}

	/**
	 * Stops the timer.
	 */
	public void stopTimer() {

		// Before the first setProgress there is no timer yet, since it is created there.
		if (timer != null)
			timer.stop();
	}
}
