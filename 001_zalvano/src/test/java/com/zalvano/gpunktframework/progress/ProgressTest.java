/*
 * Checks RemainingTimeImpl's timer-driven time reports, ProgressDialog's modal display and labels,
 * and P_StatusLine's visibility and click command. The timer and the dialog work on other threads,
 * so the tests poll their state with waitFor.
 */
package com.zalvano.gpunktframework.progress;

import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Test;

import com.zalvano.testing.DialogAnswerer;

public class ProgressTest {

  /**
   * Polls up to 200 times every 25 ms, about 5 seconds, then asserts once more so that a condition
   * that never held fails the test.
   */
  static void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
    for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
      Thread.sleep(25);
    }
    assertTrue(c.getAsBoolean());
  }

  /** L33: the timer reports estimates while running and the measured time at the end, then stops. */
  @Test
  public void remainingTimeEvents() throws Exception {
    RemainingTimeImpl r = new RemainingTimeImpl();
    // A 10 ms interval against 60 ms pauses between steps lets several estimates fire during the
    // run.
    r.setTimerInterval(10);
    List<long[]> events = Collections.synchronizedList(new ArrayList<long[]>());
    r.addRemainingTimeListener((current, total) -> events.add(new long[] { current, total }));
    // Progress runs from 0 to 4 of 4; reaching 4 of 4 is expected to stop the timer.
    for (int i = 0; i <= 4; i++) {
      r.setProgress(i, 4);
      Thread.sleep(60);
    }
    waitFor(() -> !r.timer.isRunning());
    // At least one event must be an estimate whose total exceeds the current value, and the last
    // must have both values equal.
    assertTrue(events.stream().anyMatch(e -> e[1] > e[0]));
    long[] last = events.get(events.size() - 1);
    assertEquals(last[0], last[1]);
    // 3723000 ms is 1 h, 2 min and 3 s, each written with two digits.
    assertEquals("01:02:03", RemainingTimeImpl.getTimeStringHHMMSS(3723000));
  }

  /** Stopping before any progress is a no-op, and a reset in mid run stops the running timer. */
  @Test
  public void stopTimerBeforeProgressAndResetInARun() throws Exception {
    RemainingTimeImpl r = new RemainingTimeImpl();
    // Must not throw when no run has started.
    r.stopTimer();
    r.setProgress(0, 4);
    // The timer from the first setProgress is kept in a local, since reset may replace the field.
    javax.swing.Timer first = r.timer;
    r.reset();
    assertFalse(first.isRunning());
  }

  /** The modal dialog shows progress and times, and cancel closes it and re-enables its owner. */
  @Test
  public void progressDialogAndStatusLine() throws Exception {
    JFrame owner = new JFrame("owner");
    ProgressDialog d = new ProgressDialog(owner, "Export");
    d.setCancelButtonVisible(true);
    Thread t = new Thread(d);
    t.start();
    // The dialog is shown by its own thread; while it shows, its owner is disabled.
    waitFor(d::isShowing);
    assertFalse(owner.isEnabled());
    d.progressOfTotal(30, 120);
    // 30 of 120 is 25 percent, so the bar runs on a 0 to 100 scale; it is polled because the
    // update may land later.
    waitFor(() -> d.getProgressBar().getValue() == 25);
    d.timeStateChanged(30000, 90000);
    assertTrue(d.labelTime.isVisible());
    // With 30 s and 90 s given, the label holds 00:00:30, then 00:01:00, the difference, then
    // 00:01:30.
    assertTrue(d.labelTime.getText().matches(".*00:00:30.*00:01:00.*00:01:30"));
    // Cancel ends the dialog's run, so its thread dies and the owner is enabled again.
    new DialogAnswerer().answerNext(shown -> d.bCancel.doClick());
    t.join(5000);
    assertFalse(t.isAlive());
    assertTrue(owner.isEnabled());
    owner.dispose();

    P_StatusLine line = new P_StatusLine();
    assertFalse(line.isVisible());
    // The failed-operation state makes the line visible; the default state hides it again.
    line.setState(P_StatusLine.STATE_FAILED_OPERATION);
    assertTrue(line.isVisible());
    List<String> commands = new ArrayList<String>();
    line.addActionListener(e -> commands.add(e.getActionCommand()));
    // A click on the icon label fires one action, STATE_2, belonging to the failed-operation state
    // set above.
    line.lblImageIcon.dispatchEvent(new MouseEvent(line.lblImageIcon, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
    assertEquals(Collections.singletonList("STATE_2"), commands);
    line.setState(P_StatusLine.STATE_DEFAULT);
    assertFalse(line.isVisible());
  }
}
