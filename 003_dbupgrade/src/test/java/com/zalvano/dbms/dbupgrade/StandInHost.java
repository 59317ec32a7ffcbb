package com.zalvano.dbms.dbupgrade;

import java.io.File;
import java.nio.channels.SocketChannel;

/**
 * The tests' side of the stand-in Windows host (stubs/, see README): sc and net are on the PATH and
 * keep their services in $WIN_SERVICES (both set by the pom).
 */
public class StandInHost {

	public static final File STUBS = new File("../stubs").getAbsoluteFile();

	/**
	 * Lets the code see Windows (os.name), as stubs/WindowsJava.java does for the program: the JDK's
	 * process launcher, fonts and networking are set up first, under the real name.
	 */
	public static void windows() throws Exception {
		if (System.getProperty("os.name").startsWith("Windows"))
			return;
		run("true");
		java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		SocketChannel.open().close();
		System.setProperty("os.name", "Windows 10");
	}

	/** Removes every service of the sc stand-in. */
	public static void noServices() throws Exception {
		run("rm", "-rf", System.getenv("WIN_SERVICES"));
	}

	/** Runs a command, its output going to the test log, and fails unless it exits with 0. */
	public static void run(String... cmd) throws Exception {
		if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0)
			throw new IllegalStateException("failed: " + String.join(" ", cmd));
	}
}
