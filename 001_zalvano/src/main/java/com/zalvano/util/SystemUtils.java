package com.zalvano.util;

/**
 * Facts about the operating system the program runs on, read once from the system properties.
 */
public class SystemUtils {

	public static final String OS_NAME = System.getProperty("os.name", "");

	public static final String OS_ARCH = System.getProperty("os.arch", "");

	public static final boolean IS_OS_WINDOWS = OS_NAME.startsWith("Windows");
}
