package com.zalvano.testing;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.runner.notification.RunListener;

/**
 * The guard of every test JVM (surefire's listener in the parent pom): when the test class has run
 * for ten minutes, it prints the threads and ends the JVM, which fails the build. Surefire's own
 * forkedProcessTimeoutInSeconds only prints the threads of a test that waits in a modal dialog.
 */
public class HangGuard extends RunListener {

	static final long SECONDS = 600;

	public HangGuard() {
		Thread guard = new Thread(() -> {
			try {
				Thread.sleep(SECONDS * 1000);
			} catch (InterruptedException e) {
				return;
			}
			// straight to the JVM's stderr: surefire's own stream would not be written out before halt
			PrintStream err = new PrintStream(new FileOutputStream(FileDescriptor.err), true);
			err.println("The test class has run for " + SECONDS + " s; its threads:");
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				err.println("\"" + t.getKey().getName() + "\" " + t.getKey().getState());
				for (StackTraceElement e : t.getValue())
					err.println("\tat " + e);
			}
			Runtime.getRuntime().halt(1);
		}, "hang guard");
		guard.setDaemon(true);
		guard.start();
	}
}
