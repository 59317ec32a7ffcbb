package com.zalvano.testing;

import java.awt.Window;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Answers the dialogs of a job as a person would: each dialog once, and only when it waits for its
 * answer. A modal dialog that is closed before the thread showing it has entered its event loop
 * leaves that thread waiting for good.
 */
public class DialogAnswerer {

	private final Set<Window> answered = new HashSet<Window>();

	/**
	 * Waits for a shown dialog that this answerer has not answered yet and answers it on the event
	 * thread. A window counts as shown while it is being built, so it must have its peer too.
	 */
	public void answerNext(Consumer<JDialog> answer) throws Exception {
		while (true) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && w.isDisplayable() && !answered.contains(w) && !dialogOpening()) {
					answered.add(w);
					SwingUtilities.invokeAndWait(() -> answer.accept((JDialog) w));
					return;
				}
			}
			Thread.sleep(50);
		}
	}

	/** True while a thread is in Dialog.show and has not yet entered the dialog's event loop. */
	static boolean dialogOpening() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith("java.awt.WaitDispatchSupport"))
					break;
				if (e.getClassName().equals("java.awt.Dialog") && e.getMethodName().equals("show"))
					return true;
			}
		}
		return false;
	}
}
