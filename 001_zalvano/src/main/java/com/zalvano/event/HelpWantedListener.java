/*
 * Callback for listeners that show help for a component, keyed by a base string.
 */
package com.zalvano.event;

import java.awt.Component;

public interface HelpWantedListener{
	public void showHelp(Component c, String helpBaseKey);
}
