/*
 * Top-level panel: a split pane with the step list on the left and the selected step's action
 * panel on the right. It builds the eight steps in a fixed order, and the step list passes the
 * shared DataRequestBroker to each one. A selection listener swaps the right-hand component
 * whenever the selected step changes. The first stepForward is queued on the Swing event thread so
 * that it runs after construction has finished.
 */
package com.zalvano.dbms.dbupgrade.view;

import com.zalvano.dbms.dbupgrade.actions.StepAction;
import com.zalvano.dbms.dbupgrade.actions.StepDBDump;
import com.zalvano.dbms.dbupgrade.actions.StepDBRestore;
import com.zalvano.dbms.dbupgrade.actions.StepFinish;
import com.zalvano.dbms.dbupgrade.actions.StepInstallDBMS;
import com.zalvano.dbms.dbupgrade.actions.StepStartServices;
import com.zalvano.dbms.dbupgrade.actions.StepStopServices;
import com.zalvano.dbms.dbupgrade.actions.StepTestDBConnection;
import com.zalvano.dbms.dbupgrade.actions.StepWelcome;
import com.zalvano.dbms.dbupgrade.interfaces.DataRequestBroker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class P_Main extends JPanel implements ListSelectionListener {

	private static final long serialVersionUID = 1L;
	P_UpgradeSteps pSteps = new P_UpgradeSteps();
	JSplitPane split = new JSplitPane();
	DataRequestBroker dataRequestBroker;

	public P_Main(DataRequestBroker dataRequestBroker) {
		super(new GridBagLayout());
		// The broker has to be stored before init, because init hands it to pSteps.
		this.dataRequestBroker = dataRequestBroker;
		init();
	}

	private void init() {

		// This must come before updateList, which copies the broker into each step only at that
		// moment; setting it on pSteps later would not reach the steps.
		pSteps.setDataRequestBroker(dataRequestBroker);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);

		split.setLeftComponent(pSteps);
		// Empty placeholder until a step is selected.
		split.setRightComponent(new JPanel());

		// The array order is the step sequence, because stepForward and stepBackward move by list
		// index.
		pSteps.updateList(new StepAction[] {
				new StepWelcome(pSteps),
				new StepTestDBConnection(pSteps),
				new StepStopServices(pSteps), 
				new StepDBDump(pSteps), 
				new StepInstallDBMS(pSteps),
				new StepDBRestore(pSteps),
				new StepStartServices(pSteps),
				new StepFinish(pSteps) 	});

		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		add(split, gbc);

		setPreferredSize(new Dimension(800, 500));

		pSteps.addListSelectionListener(this);

		// The first stepForward only selects row 0 and does not call enterStepAction on the
		// welcome step.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				pSteps.stepForward();
			}
		});
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		JList list = (JList) e.getSource();
		// Shows the selected step's own panel on the right.
		if (e.getFirstIndex() >= 0) {
			StepAction stepAction = (StepAction) list.getSelectedValue();
			split.setRightComponent(stepAction.getActionPanel());
		}
	}

}
