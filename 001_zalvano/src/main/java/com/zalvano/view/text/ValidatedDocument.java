package com.zalvano.view.text;

import com.zalvano.event.Event;
import com.zalvano.event.ValidationListener;

import java.util.Vector;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * PlainDocument with a validation status, which informs registered
 * ValidationListeners about changes of this status.
 */
public abstract class ValidatedDocument extends PlainDocument {

	/** Liste registrierter Validation Listener */
	protected Vector vValidationListener = new Vector();
	
    
	/**
	 * Mit dieser Methode kann ein ValidationListener auf
	 * dem Dokument registriert werden, damit bei jeder
	 * Veränderung des Arguments geprüft wird, ob das 
	 * Dokument noch gültig (valid) ist
	 * 
	 * @param listener
	 */
	public void addValidationListener(ValidationListener listener){
		// Duplicates are not checked, so a listener added twice is notified twice.
		vValidationListener.add(listener);
	}
	
	/**
	 * Liefert Auskunft darüber, ob der aktuelle
	 * Wert des Dokumentes noch gültig ist
	 * 
	 * @return true falls gültig
	 */
	public abstract boolean isValid();

	/**
	 * Liefert den Default-Initialisierungswert
	 * @return Default-Initialisierungswert (ensures, not null)
	 */
	public abstract String getInitString();
	
	/**
	 * Mit dieser Methode wird allen Registrierten ValidationListenern 
	 * ein Event übermittelt, welches aussagt, dass sich 
	 * der Validierungsstatus des Dokumentes geändert hat
	 */
	protected void fireValidationEvent(Event evt){
		// Returns early when there are no listeners.
		if (vValidationListener == null || vValidationListener.isEmpty())
			return;
		
		/* falls definiert, informiere alle Listener */
	    for (int i = 0; i < vValidationListener.size(); i++) {
	      // Listeners are called in registration order on the calling thread; an exception from
	      // one stops the rest.
	      ValidationListener listener =  (ValidationListener) vValidationListener.elementAt(i);
		  listener.validationChanged(evt);
	    }
	}
	
	/**
	 * Calls the PlainDocument implementation of insertString(), bypassing
	 * overrides in subclasses
	 * @param offs - the starting offset >= 0
	 * @param str - the string to insert; does nothing with null/empty strings
	 * @param a - the attributes for the inserted content
	 * @exception BadLocationException  the given insert position is not a valid
	 *   position within the document
	 */
	protected void passInsertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// Goes straight to PlainDocument, skipping subclass pattern checks, which is how N/A text
		// gets in without matching the number pattern.
		super.insertString(offs, str, a);
	}
	
	/**
	 * Calls the PlainDocument implementation of removeUpdate(), bypassing
	 * overrides in subclasses
	 * @param chng - the parameters of the removal
	 */
	protected void passRemoveUpdate(AbstractDocument.DefaultDocumentEvent chng) {
		// Lets subclasses update element structure without their own validation in removeUpdate.
		super.removeUpdate(chng);
	}
}
