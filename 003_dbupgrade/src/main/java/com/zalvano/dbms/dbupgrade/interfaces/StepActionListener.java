/*
 * Callbacks fired when the user asks to move one step forward or back.
 */
package com.zalvano.dbms.dbupgrade.interfaces;

public interface StepActionListener {
	public void stepForwardActionPerformed();

	public void stepBackwardActionPerformed();
}
