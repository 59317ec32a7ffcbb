/*
 * Base for JTextFields that edit a ValidatedDocument supplied by the subclass and tint their
 * background by its validity. Construction runs init, which picks the two colours, installs the
 * document from getInitialDocument, sets the starting text and registers the field as its own
 * focus listener. The field listens to its document, recolours on each edit or validation change
 * and relays every document event to listeners kept in its own Vector. getText returns null for an
 * empty field, and subclasses rely on that.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.event.Event;
import com.zalvano.event.ValidationListener;
import com.zalvano.gpunktframework.interfaces.EnableChangeListener;
import com.zalvano.gpunktframework.interfaces.Resetable;
import com.zalvano.interfaces.ObjectEventListener;
import com.zalvano.view.text.ValidatedDocument;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class Tf_Validated_Abstract extends JTextField implements DocumentListener, FocusListener, ValidationListener, EnableChangeListener, Resetable {

	/**
	 * Valid colour used only when the look and feel gives no TextField.background colour.
	 */
	public static final Color VALIDBGCOLOR = new Color(255, 255, 255);
	public static final Color INVALIDBGCOLOR = new Color(255, 240, 255);

	protected Color validBgColor;
	protected Color inValidBgColor;
	/**
	 * Created on first use; filled by this class's addDocumentListener and served by
	 * fireDocumentEvent.
	 */
	protected Vector documentListener;
	protected Vector objectEventListener;
	boolean selectAllOnFocusGained = true;

	/**
	 * init runs inside this constructor, before subclass field initializers, so getInitialDocument
	 * must not depend on subclass instance fields.
	 */
	public Tf_Validated_Abstract() {
		super();
		init(null);
	}

	public Tf_Validated_Abstract(int colums){
		super(colums);
		init(null);
	}

	public Tf_Validated_Abstract(Object value) {
		super();
		init(value);
	}

	/**
	 * Null is ignored; a listener added twice is notified twice.
	 */
	public void addObjectEventListener(ObjectEventListener oel) {
		if (oel == null) {
			return;
		}

		if (objectEventListener == null) {
			objectEventListener = new Vector();
		}
		objectEventListener.add(oel);
	}

	public void addDocumentListener(DocumentListener listener) {
		if (listener == null) {
			return;
		}

		if (documentListener == null) {
			documentListener = new Vector();
		}

		documentListener.add(listener);
	}

	public void changedUpdate(DocumentEvent e) {
		// The colour is updated before relaying, so listeners see the field already recoloured.
		setBgColor();
		fireDocumentEvent(e);
	}

	public void insertUpdate(DocumentEvent e) {
		setBgColor();
		fireDocumentEvent(e);
	}

	public void removeUpdate(DocumentEvent e) {
		setBgColor();
		fireDocumentEvent(e);
	}

	public void focusGained(FocusEvent arg0) {
		if (!selectAllOnFocusGained){
			return;
		}
		selectAll();
		// After selecting all text, scrolls the parent's whole area into view, from its own origin
		// to its full size.
		if (arg0.getSource() instanceof JComponent) {
			JComponent c = (JComponent) arg0.getSource();
			Container cont = c.getParent();
			if (cont instanceof JComponent) {
				((JComponent) cont).scrollRectToVisible(new Rectangle(0, 0, cont.getSize().width, cont.getSize().height));
			}
		}
	}

	public void focusLost(FocusEvent arg0) {
	}

	@Override
	public void enableChanged(Event evt) {
		// Only a Boolean payload changes the enabled state; any other payload is ignored.
		if (evt.getObject() instanceof Boolean) {
			this.setEnabled((Boolean) evt.getObject());
		}
	}

	@Override
	public void validationChanged(Event evt)
	{
		setBgColor();
	}

	@Override
	public void reset()
	{
		this.setText(getValidatedDocument().getInitString());
	}
	
	@Override
	public String getText() {
		String sText = super.getText();
		// An empty field reads as null, never "", so callers only test for null.
		if (sText.length() < 1) {
			sText = null;
		}
		return sText;
	}

	public boolean isEmptyOrInitial(){
		boolean emptyOrInit = false;
		
		if (getText() == null || getText().equals(getValidatedDocument().getInitString())){
			emptyOrInit = true;
		}
		
		return emptyOrInit;
	}
	
	protected abstract ValidatedDocument getInitialDocument();

	
	protected void initDocument(Object value) {
		ValidatedDocument validatedDocument = getInitialDocument();
		// The document reports validity and edits back to this field; registering before setText
		// means the starting text already updates the colour.
		validatedDocument.addValidationListener(this);
		validatedDocument.addDocumentListener(this);
		// Colours must already be set here, since setText fires insertUpdate and setBgColor.
		setDocument(validatedDocument);
		if (value == null) {
			setText(validatedDocument.getInitString());
		} else {
			setText(value.toString());
		}
	}

	protected ValidatedDocument getValidatedDocument() {
		// Assumes no code replaced the document with a non-validated one.
		return (ValidatedDocument) getDocument();
	}

	protected void setBgColor() {
		Color bgColor = validBgColor;
		ValidatedDocument doc = (ValidatedDocument) getDocument();

		if (!doc.isValid()) {
			bgColor = inValidBgColor;
		}
		setBackground(bgColor);
	}

	protected void fireObjectChangedEvent(Event event) {
		if (objectEventListener == null) {
			return;
		}

		for (int i = 0; i < objectEventListener.size(); i++) {
			((ObjectEventListener) objectEventListener.get(i)).objectChanged(event);
		}
	}

	protected void fireDocumentEvent(DocumentEvent evt) {
		if (documentListener == null || documentListener.isEmpty()) {
			return;
		}

		// Each registered listener gets the callback for the kind of change.
		for (int i = 0; i < documentListener.size(); i++) {
			// Entries that are not DocumentListener are skipped; a CHANGE event or any other type
			// goes to changedUpdate.
			if (documentListener.elementAt(i) instanceof DocumentListener) {
				DocumentListener dl = (DocumentListener) documentListener.elementAt(i);
				if (evt.getType() == DocumentEvent.EventType.INSERT) {
					dl.insertUpdate(evt);
				} else if (evt.getType() == DocumentEvent.EventType.REMOVE) {
					dl.removeUpdate(evt);
				} else {
					dl.changedUpdate(evt);
				}
			}
		}
	}

	private void init(Object value) {
		UIDefaults uid = UIManager.getDefaults();
		Object o = uid.get("TextField.background");
		if (o instanceof Color) {
			validBgColor = (Color) o;
		} else {
			validBgColor = VALIDBGCOLOR;
		}
		inValidBgColor = INVALIDBGCOLOR;

		initDocument(value);
		// Sets the colour even if setting the starting text raised no document event.
		setBgColor();
		addFocusListener(this);
	}

	/**
	 * @return the selectAllOnFocusGained
	 */
	public boolean isSelectAllOnFocusGained()
	{
		return selectAllOnFocusGained;
	}

	/**
	 * @param selectAllOnFocusGained the selectAllOnFocusGained to set
	 */
	public void setSelectAllOnFocusGained(boolean selectAllOnFocusGained)
	{
		this.selectAllOnFocusGained = selectAllOnFocusGained;
	}
}
