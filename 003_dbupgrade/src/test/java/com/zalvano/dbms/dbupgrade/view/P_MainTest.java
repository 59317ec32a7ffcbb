/*
 * Builds the main window's step list and checks the step order, and that moving forward depends on
 * each step's result while moving back does not.
 */
package com.zalvano.dbms.dbupgrade.view;

import static org.junit.Assert.assertEquals;

import com.zalvano.dbms.dbupgrade.UpgradeController;
import com.zalvano.dbms.dbupgrade.actions.StepAction;

import java.awt.event.ActionEvent;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class P_MainTest {

	@Test
	public void theStepsInOrderAndWeiterOnlyAfterAnOkResult() throws Exception {
		P_Main main = new P_Main(new UpgradeController());
		// An empty task run and waited for on the event thread lets any work the constructor
		// queued there finish first.
		SwingUtilities.invokeAndWait(() -> { });
		JList list = main.pSteps.getListUpgradeSteps();
		ListModel model = list.getModel();
		String names = "";
		for (int i = 0; i < model.getSize(); i++)
			names += ((StepAction) model.getElementAt(i)).getName() + ";";
		assertEquals("Willkommen;Datenbankinformationen;Applikationsdienste stoppen;Sicherung des Datenbankservers;"
				+ "Installation des Datenbankservers;Wiederherstellung des Datenbankservers;Applikationsdienste starten;"
				+ "Abschluss der Migration;", names);
		assertEquals(0, list.getSelectedIndex());

		StepAction welcome = (StepAction) model.getElementAt(0);
		StepAction connection = (StepAction) model.getElementAt(1);
		// Actions run on the event thread and are waited for, so the selected index is read after
		// they take effect.
		SwingUtilities.invokeAndWait(() -> welcome.getActionPanel().getbForward().doClick());
		assertEquals(1, list.getSelectedIndex());
		// With no database connection made, forward on the connection step keeps the selection at
		// index 1; backward still returns to 0.
		SwingUtilities.invokeAndWait(() -> connection.actionPerformed(new ActionEvent(this, 0, P_ActionPanel.AC_FORWARD)));
		assertEquals(1, list.getSelectedIndex());
		SwingUtilities.invokeAndWait(() -> connection.actionPerformed(new ActionEvent(this, 0, P_ActionPanel.AC_BACKWARD)));
		assertEquals(0, list.getSelectedIndex());
	}
}
