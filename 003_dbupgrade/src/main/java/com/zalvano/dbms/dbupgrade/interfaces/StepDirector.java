/*
 * Moves the step selection forward or back; P_UpgradeSteps implements it.
 */
package com.zalvano.dbms.dbupgrade.interfaces;

public interface StepDirector {
	public void stepForward();

	public void stepBackward();
}
