/*
 * Shows a flat list of checkable entries as the children of a hidden root in a CheckableTree,
 * wrapping each entry in a CheckableNode that keeps the original object as its user object.
 * setListEntries rebuilds those children, and getListEntries and getSelectedListEntries read them
 * back. Objects set as single-select identifiers are exclusive. After a check is toggled by the
 * space key or in the cell editor, handleSingleSelectionIdents calls reset() and restores only the
 * toggled entry when an identifier is involved.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.event.Event;
import com.zalvano.gpunktframework.interfaces.EnableChangeListener;
import com.zalvano.gpunktframework.interfaces.SelectedListEntryOwner;
import com.zalvano.gpunktframework.view.tree.CheckableNode;
import com.zalvano.gpunktframework.view.tree.CheckableNodeEditor;
import com.zalvano.gpunktframework.view.tree.CheckableTree;
import com.zalvano.util.GuiPositionUtilities;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Eine Auswahlliste mit ankreuzbaren Einträgen auf Basis eines CheckableTree
 * mit verstecktem Wurzelknoten.
 * Einträge, die als Single-Select-Identifier gesetzt sind, können nur allein
 * ausgewählt werden.
 */
public class SelectionList extends CheckableTree implements FocusListener, EnableChangeListener, SelectedListEntryOwner
{
  
	private static final long serialVersionUID = 1L;

	/**
	 * Identifiers are matched with equals against user objects. Null turns all single-select
	 * handling off.
	 */
	Object[] singleSelectIdentifiers;
	{ addFocusListener(this); }
	
	/**
	 * Every constructor also runs the instance initializer, which registers the list as its own
	 * focus listener.
	 */
	public SelectionList() {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("root")));
		setRootVisible(false);

	}
	
	public SelectionList(Object... entries){
		super(new DefaultTreeModel(new DefaultMutableTreeNode("root")));
		setRootVisible(false);

		setListEntries(entries);
	}
	
	public SelectionList(Collection<?> entries) {
		super(new DefaultTreeModel(new DefaultMutableTreeNode("root")));
		setRootVisible(false);
		setListEntries(entries);
	}

	/**
	 * A null collection clears the list, the same as passing null to the array form.
	 */
	public void setListEntries(Collection<?> lEntries){
		if(lEntries != null){
			setListEntries(lEntries.toArray());
		}else{
			setListEntries((Object[])null);
		}
	}
	
	/**
	 * Rebuilds all entries in the given order; duplicates become separate rows and null clears the
	 * list. The first row gets the tree selection, not a check. updateUI is needed because the
	 * children are changed directly on the root node, which fires no model events.
	 */
	public void setListEntries(Object... lEntries){
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		root.removeAllChildren();
		if(lEntries != null){
			for (Object o : lEntries) {
				root.add(new CheckableNode(o));
			}
		}
		if(root.getChildCount() > 0 && root.getFirstChild() instanceof DefaultMutableTreeNode){
			setSelectionPath(new TreePath(((DefaultMutableTreeNode)root.getFirstChild()).getPath()));
		}
		updateUI();
	}

	/**
	 * Linear equals search; a null object or a null array gives false.
	 */
	private boolean containsObject(Object obj, Object...entries){
		if(entries == null || obj == null){
			return false;
		}
		
		for (Object o : entries) {
			if(o.equals(obj)){
				return true;
			}
		}
		
		return false;
	}
	
	public Object[] getListEntries(){
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		// With no entries the result is null, not an empty array.
		if(root.getChildCount() == 0){
			return null;
		}
		
		Object[] res = new Object[root.getChildCount()];
		for(int i=0; i<root.getChildCount(); i++){
			// The cast relies on every child being a CheckableNode, as setListEntries creates
			// them.
			res[i] = ((CheckableNode)root.getChildAt(i)).getUserObject();
		}
		
		return res;
	}
	
	@Override
	public void setSelectedListEntries(Object... objects){
		setCheckedUserObjects(objects,true);
	}

	@Override
	public void enableChanged(Event evt){
		// Payloads other than Boolean are ignored.
		if(evt.getObject() instanceof Boolean){
			setEnabled((Boolean)evt.getObject());
		}
	}
	
	@Override
	public Object[] getSelectedListEntries(){
		return getCheckedUserObjects();
	}
	@Override
	public void focusGained(FocusEvent e) {
		//scroll to current
		if(e.getSource() instanceof JComponent){
			// Asks the focused component's parent to scroll its full bounds, from (0,0) to its
			// current size, into view.
			JComponent c = (JComponent)e.getSource();
			Container cont = c.getParent();
			if(cont instanceof JComponent){
				((JComponent)cont).scrollRectToVisible(new Rectangle(0,0,cont.getSize().width,cont.getSize().height));
			}
		}
		
	}

	@Override
	public void focusLost(FocusEvent e) {

	}

	/**
	 * Simple allows several checks and Single allows one; isMultiSelect is true only for Simple.
	 */
	public void setMultiSelect(boolean multiSelect){
		if(multiSelect){
			setCheckSelectionStrategy(CheckSelectionStrategy.Simple);
		}else{
			setCheckSelectionStrategy(CheckSelectionStrategy.Single);
		}
	}

	public boolean isMultiSelect(){
		return CheckSelectionStrategy.Simple == getCheckSelectionStrategy();
	}
	
	@Override
  protected void handleSelectionBySpace(CheckableNode selectedNode) {
		
		// The base class toggles the check first, so the identifier rules see the new state.
		super.handleSelectionBySpace(selectedNode);
		handleSingleSelectionIdents(selectedNode);
    
  }
	
	@Override
	public void editingStopped(ChangeEvent e) {
		
	  super.editingStopped(e);
	  // Here identifier handling runs only with identifiers set and in multi-select mode, while
	  // the space-key path applies it in both modes.
	  if(singleSelectIdentifiers == null || !isMultiSelect()){
	  	return;
	  }
	  CheckableNodeEditor editor = (CheckableNodeEditor)e.getSource();
	  TreeNode node = getNodeByUserObject(editor.getCellEditorValue());
	  if(node instanceof CheckableNode){
	  	handleSingleSelectionIdents((CheckableNode)node);
	  }
	  
	  
  }
	

	protected void handleSingleSelectionIdents(CheckableNode selected){
		//Falls keine Ident sind, dann muessen wir uns nicht weiter darum kuemmern.
		
		if(selected == null){
			return;
		}
	  // With identifiers "Keine" and "Unbekannt", checking "Keine" calls reset() and then restores
	  // its check, and unchecking it also calls reset(). Checking "Medikament 1" while "Keine" is
	  // checked calls reset() and re-checks "Medikament 1". Unchecking an ordinary entry, or
	  // checking one while no identifier is checked, changes nothing.
	  if(containsObject(selected.getUserObject(),singleSelectIdentifiers)){
	  	boolean checked = selected.isChecked();
	  	if(checked){
	  		//es war die identItem, da kann ich alles wegwischen
	  		reset();
	  		//Soll es aber selektiert bleiben.
	  		selected.setChecked(checked);
	  	}else{
	  		//es wurde die ident abgewählt, dann wird alles zurückgesetzt
	  		reset();
	  	}
	  }else if(isSingleSelectionIdentSelected()){
	  	//sobald eine andere ausgewählt wird, muss auf die ident entschieden Abgewählt werden.
	  	boolean checked = selected.isChecked();
	  	if(checked){
	  		reset();
	  		selected.setChecked(checked);
	  	}
	  	
	  }
  }

	/**
	 * True when any identifier's node is checked; identifiers whose lookup does not yield a
	 * CheckableNode are skipped.
	 */
	private boolean isSingleSelectionIdentSelected(){
		//Wenn es keine Ausnahmen gibt, muss nicht überprüft werden.
		if(singleSelectIdentifiers == null){
			return false;
		}
		
		for (Object ident : singleSelectIdentifiers) {
	  	TreeNode n = getNodeByUserObject(ident);
			if(n instanceof CheckableNode){
	  		boolean checked = ((CheckableNode)n).isChecked();
	  		if(checked){
	  			return true;
	  		}
	  	}
		}
		return false;
	}
	
	public Object[] getSingleValueIdentifiers() {
		// Returns the stored array itself, so changing its elements changes the identifiers in
		// use.
		return singleSelectIdentifiers;
	}

	public void setSingleSelectIdentifiers(Object[] singleSelectIdentifiers) {
		// Stores the reference as given; it affects later toggles only, not existing checks.
		this.singleSelectIdentifiers = singleSelectIdentifiers;
	}

	public static void main(String[] args){
		SelectionList ml = new SelectionList();
		ml.setSingleSelectIdentifiers(new Object[]{"Keine","Unbekannt"});
		ml.setListEntries("Keine","Medikament 1","Medikament 2","Medikament 3","Unbekannt");
		
		JFrame f = new JFrame("Checkable Node Tree");
	  f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  f.getContentPane().add(new JScrollPane(ml));
	  f.pack();
	  f.setSize(200, 200);
	  GuiPositionUtilities.centerFrameOnScreen(f);
	  f.setVisible(true);
		
	}
	
	
}
