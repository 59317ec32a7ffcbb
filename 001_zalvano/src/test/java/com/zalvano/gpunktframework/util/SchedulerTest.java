/*
 * Checks that a running Scheduler calls its listener repeatedly, and that a start time of day
 * already past today is scheduled for the next day.
 */
package com.zalvano.gpunktframework.util;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SchedulerTest {

  /** L32: a running scheduler calls its listener every interval. */
  @Test
  public void ticksToItsListener() throws Exception {
    CountDownLatch ticks = new CountDownLatch(3);
    Scheduler s = new Scheduler();
    // A 20 ms interval with 10 ms sleeps; three ticks must arrive within 5 seconds.
    s.setInterval_ms(20);
    s.setSleeptime(10);
    s.addSchedulerListener(ticks::countDown);
    s.start();
    try {
      assertTrue(ticks.await(5, TimeUnit.SECONDS));
    } finally {
      // Interrupted in finally, so the scheduler thread is asked to stop even when the wait fails.
      s.interrupt();
    }
  }

  /** A time of day already past today is first due tomorrow at that time. */
  @Test(timeout = 5000)
  public void pastTimeOfDayMovesToTheNextDay() {
    Calendar start = Calendar.getInstance();
    // One minute ago today. The due time must be later than now but less than 24 hours ahead, with
    // the same hour and minute.
    start.add(Calendar.MINUTE, -1);
    long due = new Scheduler(start).lScheduleTime;
    Calendar next = Calendar.getInstance();
    next.setTimeInMillis(due);
    assertTrue(due > System.currentTimeMillis());
    assertTrue(due < System.currentTimeMillis() + 24L * 3600 * 1000);
    assertEquals(start.get(Calendar.HOUR_OF_DAY), next.get(Calendar.HOUR_OF_DAY));
    assertEquals(start.get(Calendar.MINUTE), next.get(Calendar.MINUTE));
  }
}
