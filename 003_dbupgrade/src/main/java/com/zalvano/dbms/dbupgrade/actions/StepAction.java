/*
 * Base for one step of a wizard: it listens to its action panel, and on a forward command runs
 * doActionOnContinue with the panel's params and asks its StepDirector to advance only if the
 * result is then OK. A backward command steps back without running any step code. Subclasses
 * provide doActionOnContinue and doActionOnEnter; enterStepAction calls the latter with null
 * params. Director, panel and broker come from constructors or setters and must be set before
 * events arrive.
 */
package com.zalvano.dbms.dbupgrade.actions;

import com.zalvano.dbms.dbupgrade.interfaces.DataRequestBroker;
import com.zalvano.dbms.dbupgrade.interfaces.StepDirector;
import com.zalvano.dbms.dbupgrade.view.P_ActionPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class StepAction implements ActionListener
{
	public enum StepResult 
	{
		OK, 
		WARN, 
		ERROR,
	}
	
	StepDirector stepDirector;
	
	String name;
	
	/** The result of the step. 
	 * 
	 * The step is only left forward if the result is OK
	 */
	StepResult result = null;
	
	P_ActionPanel actionPanel;
	
	DataRequestBroker dataRequestBroker;
	
	/**
	 * Instantiates a new step action
	 */
	public StepAction()
	{
		super();
	}
	
	/**
	 * Instantiates a new step action 
	 */
	public StepAction(StepDirector stepDirector)
	{
		super();
		this.stepDirector = stepDirector;
	}

	/**
	 * Instantiates a new step action 
	 */
	public StepAction(String name)
	{
		super();
		this.name = name;
	}

	/**
	 * Instantiates a new step action 
	 */
	public StepAction(StepDirector stepDirector, String name)
	{
		super();
		this.stepDirector = stepDirector;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public P_ActionPanel getActionPanel()
	{
		return actionPanel;
	}

	public void setActionPanel(P_ActionPanel actionPanel)
	{
		this.actionPanel = actionPanel;
		// Registers this step as listener at once, so passing null throws here.
		this.actionPanel.addActionListener(this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals(P_ActionPanel.AC_FORWARD))
		{
			// The result is not cleared before this call, so a value left by an earlier run still
			// counts if the subclass does not change it; WARN, ERROR or null keep the step in
			// place.
			doActionOnContinue(actionPanel.getParams());
			
			if (result == StepResult.OK)
				stepDirector.stepForward();
		}
		else if (e.getActionCommand().equals(P_ActionPanel.AC_BACKWARD))
		{
			// Going back ignores the result entirely.
			stepDirector.stepBackward();
		}
	}

	protected abstract void doActionOnContinue(Object params);
	
	protected abstract void doActionOnEnter(Object params);
	

	public StepResult getResult()
	{
		return result;
	}

	protected void setResult(StepResult result)
	{
		this.result = result;
	}

	public StepDirector getStepDirector()
	{
		return stepDirector;
	}

	public void setStepDirector(StepDirector stepDirector)
	{
		this.stepDirector = stepDirector;
	}

	public DataRequestBroker getDataRequestBroker()
	{
		return dataRequestBroker;
	}

	public void setDataRequestBroker(DataRequestBroker dataRequestBroker)
	{
		this.dataRequestBroker = dataRequestBroker;
	}
	
	public void enterStepAction()
	{
		// Entry passes null params, unlike continuing, which passes the panel's params.
		doActionOnEnter(null);
	}
}
