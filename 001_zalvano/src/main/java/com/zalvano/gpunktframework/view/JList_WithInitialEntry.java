package com.zalvano.gpunktframework.view;

import com.zalvano.gpunktframework.interfaces.EmptyOrInitChecker;
import com.zalvano.gpunktframework.interfaces.Resetable;
import com.zalvano.log.ZalvanoLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * JList with further functions and an initial string shown when the list
 * has no entries.
 * 
 * 
 */
public class JList_WithInitialEntry extends JList implements KeyListener, Resetable, EmptyOrInitChecker {

	private static final long serialVersionUID = 794181907570390945L;

	Dimension maxPreferredScrollableViewportSize;

	/**
	 * Constructor which does not add any entries besides String indicating,
	 * that no entries are in the List
	 */
	public JList_WithInitialEntry() {
		init(null);
	}

	/**
	 * Constructor which adds given objects as entries. - The selected items
	 * can be deleted if the DEL-key is pressed and the Component is focussed
	 */
	public JList_WithInitialEntry(Vector<?> objects) {
		init(objects);
	}
	
	/**
	 * Only DEL with at least one selected row removes elements; other keys are ignored.
	 */
	public void keyPressed(KeyEvent e) {
		if (e.getSource() == this
				&& getSelectedIndices().length > 0
				&& e.getKeyCode() == KeyEvent.VK_DELETE) {
			removeSelectedElements();
		}

	}

	public void keyTyped(KeyEvent e) {
		// nothing todo
	}

	public void keyReleased(KeyEvent e) {
		// nothing todo
	}

	public Dimension getPreferredScrollableViewportSize() {
		Dimension dim = null ;
		if (maxPreferredScrollableViewportSize != null){
			// Row count follows the model size, so the preferred height grows with entries up to
			// the maximum height.
			this.setVisibleRowCount(this.getModel().getSize()) ;
			dim = super.getPreferredScrollableViewportSize() ;
			dim.height = Math.min(dim.height, maxPreferredScrollableViewportSize.height) ;
			// Width is always fixed to the maximum, whatever the content.
			dim.width = maxPreferredScrollableViewportSize.width ;
		} else {
			dim = super.getPreferredScrollableViewportSize() ;
		}
		return dim ;
	}
	
	/**
	 * Sets the items, which should be added into the list List of items.
	 * 
	 * @param objects
	 */
	public void setEntries(Vector<?> objects) {
		JList_WithInitialEntry_Model model = (JList_WithInitialEntry_Model) getModel();
		model.setEntries(objects);
	}

	/**
	 * Returns all entries of the List as a Vector
	 */
	public Vector<?> getEntries() {
		JList_WithInitialEntry_Model model = (JList_WithInitialEntry_Model) getModel();
		return model.getEntries();
	}

	/**
	 * Method to add an object to the List. Be warned! The method adds the given
	 * item, even if it is already on the List!
	 * 
	 * @param object
	 */
	public void addEntry(Object object) {
		JList_WithInitialEntry_Model model = (JList_WithInitialEntry_Model) getModel();
		model.addEntry(object);
	}
	
	public void reset() {
		setEntries(null);
	}

	/**
	 * Removes all selected Elements from the <code>List</code> of items
	 */
	protected void removeSelectedElements() {
		JList_WithInitialEntry_Model model = (JList_WithInitialEntry_Model) getModel();
		// Index 0 is taken again each time because each removal shifts the remaining selected
		// indices.
		while (getSelectedIndices().length>0) {
			model.remove(getSelectedIndices()[0]);
		}
	}
	
	public boolean isEmptyOrInitial() {
		boolean emptyOrInitial = false;
		
		JList_WithInitialEntry_Model model = (JList_WithInitialEntry_Model) getModel();
		// The initial String alone counts as empty, because getEntries leaves it out.
		if (model.getEntries() == null
				|| model.getEntries().isEmpty()) {
			emptyOrInitial = true;
		}
		return emptyOrInitial;
	}

	public void setInitString(String initString) {
		JList_WithInitialEntry_Model model = (JList_WithInitialEntry_Model) getModel();
		model.setInitString(initString);
	}

	private void init(Vector objects) {
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setModel(new JList_WithInitialEntry_Model(objects));
		setCellRenderer(new JList_WithInitialEntry_CellRenderer());

		UIDefaults uid = UIManager.getDefaults();
		Border listBorder = BorderFactory.createLineBorder(Color.BLACK, 1);
		// Uses the look and feel's text field border when present, otherwise a 1-pixel black line.
		Object o = uid.get("TextField.border");
		if (o instanceof Border) {
			listBorder = (Border) o;
		}
		setBorder(listBorder);

		this.addKeyListener(this);
		
		// refresh the surrounding container whenever the model changes
		this.getModel().addListDataListener(
				new ListDataListener() {
					
					public void intervalRemoved(ListDataEvent e) {
						repaintParentOfScrollPane() ;
					}
					
					public void intervalAdded(ListDataEvent e) {
						repaintParentOfScrollPane() ;
					}
					
					public void contentsChanged(ListDataEvent e) {
						repaintParentOfScrollPane() ;
					}
				}
		);
		
	}
	
	protected void repaintParentOfScrollPane(){
		// Relayout is only needed when the height is capped, since only then does the list size
		// follow the model.
		if (this.maxPreferredScrollableViewportSize == null) {
			return ;
		}
		try{
			if (this.getParent()!=null 
					&& (this.getParent().getParent() instanceof JScrollPane)) {
				JScrollPane sp = ((JScrollPane)this.getParent().getParent()) ;
				if (sp.getParent() instanceof JComponent) {
					((JComponent)sp.getParent()).updateUI() ;
				}
			}
		} catch (Exception e) {
			ZalvanoLogger.log.error("",e) ;
		}
	}

	public Dimension getMaxPreferredScrollableViewportSize() {
		return maxPreferredScrollableViewportSize;
	}

	/**
	 * This method can be used to stop the increase of the preferred-height of the list
	 * if items are added to the list-model. <P>
	 * Even if you set this property, to work the JList has to be declared in a
	 * JScrollPane.
	 * @param maxPreferredScrollableViewportSize
	 */
	public void setMaxPreferredScrollableViewportSize(
			Dimension maxPreferredScrollableViewportSize) {
		this.maxPreferredScrollableViewportSize = maxPreferredScrollableViewportSize;
	}

}
