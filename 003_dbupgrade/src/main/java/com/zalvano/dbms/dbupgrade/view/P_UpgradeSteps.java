/*
 * Displays the upgrade steps as a disabled list drawn as buttons, so selection changes only
 * through the StepDirector methods. stepForward moves the selection down one row and then calls
 * enterStepAction on the step it lands on, while stepBackward only moves the selection. updateList
 * installs the steps and copies the current broker into each of them. Selection listeners, such as
 * P_Main, fire while the selection changes.
 */
package com.zalvano.dbms.dbupgrade.view;

import com.zalvano.dbms.dbupgrade.actions.StepAction;
import com.zalvano.dbms.dbupgrade.interfaces.DataRequestBroker;
import com.zalvano.dbms.dbupgrade.interfaces.StepDirector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionListener;

public class P_UpgradeSteps extends JPanel implements StepDirector {
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getListUpgradeSteps.
	 */
	JList listUpgradeSteps = null;

	DataRequestBroker dataRequestBroker;

	public P_UpgradeSteps() {
		super(new GridBagLayout());
		init();
	}

	private void init() {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 0, 0);

		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;

		add(getListUpgradeSteps(), gbc);
	}

	protected JList getListUpgradeSteps() {
		if (listUpgradeSteps == null) {
			listUpgradeSteps = new JList<StepAction>();
			listUpgradeSteps.setCellRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus) {
					super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

					StepAction sAC = (StepAction) value;

					// A new button is made for each paint; JList only paints renderers and never
					// passes clicks to them.
					JButton b = new JButton(sAC.getName());
					b.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

					b.setPreferredSize(new Dimension(230, 50));
					// A selected step whose result is set and not OK is drawn red, any other
					// selected step blue-grey, and unselected steps light gray. Example: a
					// selected step with a null result is drawn blue-grey.
					if (isSelected) {
						if (sAC.getResult() != null && sAC.getResult() != StepAction.StepResult.OK) {
							b.setBackground(Color.red);
						} else {
							b.setBackground(new Color(100, 150, 200));
						}
					} else {
						b.setBackground(Color.lightGray);
					}

					return b;
				}
			});

			listUpgradeSteps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}

		// This runs on every call, so the list stays disabled and ignores mouse clicks, while
		// programmatic setSelectedIndex still works.
		listUpgradeSteps.setEnabled(false);
		return listUpgradeSteps;
	}

	public void addListSelectionListener(ListSelectionListener l) {
		getListUpgradeSteps().addListSelectionListener(l);
	}

	/**
	 * The broker must be set before this call, because each step receives the value held at this
	 * moment.
	 */
	public void updateList(StepAction[] stepActions) {
		getListUpgradeSteps().setListData(stepActions);

		// set the data request broker
		for (StepAction action : stepActions) {
			action.setDataRequestBroker(dataRequestBroker);
		}
	}

	@Override
	public void stepForward() {
		// With no selection yet, the first call only selects row 0 and does not enter that step.
		if (getListUpgradeSteps().getSelectedIndex() < 0) {
			getListUpgradeSteps().setSelectedIndex(0);
		} else {
			// The index is clamped to the last row. Example: with 8 steps at index 7 it stays at
			// 7, and enterStepAction runs again on the last step.
			getListUpgradeSteps().setSelectedIndex(
					Math.min(getListUpgradeSteps().getSelectedIndex() + 1, getListUpgradeSteps().getModel().getSize() - 1));

			// Selection listeners have already swapped in the step's panel by the time
			// enterStepAction runs.
			StepAction step = (StepAction) getListUpgradeSteps().getSelectedValue();
			if (step != null) {
				step.enterStepAction();
			}
		}
	}

	@Override
	public void stepBackward() {
		if (getListUpgradeSteps().getSelectedIndex() < 0) {
			getListUpgradeSteps().setSelectedIndex(0);
		} else {
			// The index is clamped at 0, and moving back never calls enterStepAction.
			getListUpgradeSteps().setSelectedIndex(Math.max(getListUpgradeSteps().getSelectedIndex() - 1, 0));
		}
	}

	public DataRequestBroker getDataRequestBroker() {
		return dataRequestBroker;
	}

	public void setDataRequestBroker(DataRequestBroker dataRequestBroker) {
		this.dataRequestBroker = dataRequestBroker;
	}

}
