/*
 * Swing document for a port list field that filters and validates user input. Inserted text is
 * stripped to digits, '-' and ';', and the resulting content is checked before it is stored.
 * Removals are checked against the content that will remain. Validation first matches PORT_PATTERN
 * and then checks the port limit of 65535. It rejects duplicate ports or ranges, descending or
 * overlapping ranges and single ports inside a range, using CommunicationPortHandler for the range
 * tests. The result is kept in isValid, and a validation event reaches the listeners whether or
 * not the state changed.
 */
package com.zalvano.gpunktframework.view.net.text;

import com.zalvano.event.Event;
import com.zalvano.event.ValidationListener;
import com.zalvano.gpunktframework.model.CommunicationPortHandler;
import com.zalvano.view.text.ValidatedDocument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * This class is a special document for a port range field to check the inputs of the user
 *
 */
public class PortRange_Document extends ValidatedDocument {	
	private static final long serialVersionUID = 1L;
	
	/** The pattern of the port - This is include all cases of writting an port range*/
	public static final String PORT_PATTERN = "(([0-9]{4,5}|([0-9]{4,5}-[0-9]{4,5}))(((;[0-9]{4,5})*)|(;[0-9]{4,5}-[0-9]{4,5})*)*)";
	/** Checks if the current port range is valid */
	protected boolean isValid = true;
	/** The Logger for this class */
	protected Logger log = Logger.getLogger(PortRange_Document.class);
	
	/**
	 * Constructs a PortRange_Document with initial content = the empty string
	 */  
	public PortRange_Document()
	{
		
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {
		// A null insert changes nothing and fires no validation event.
		if(string == null)
			return;
		// Set when filtering dropped a character, so the preview built from the raw string must be
		// rebuilt from the filtered buffer.
		boolean deletedLastChar = false;
		int len = this.getLength();
		String oldStr = this.getText(0, len);
		String newStr = oldStr.substring(0, offset) + string + oldStr.substring(offset);
		StringBuffer buffer = new StringBuffer(string);
		// Walks backwards so deleteCharAt never shifts characters not yet visited; for example,
		// "12a;3" becomes "12;3".
		for(int i = buffer.length() - 1; i >= 0; i--) {
			char ch = buffer.charAt(i);
			if(!Character.isDigit(ch) && ch != '-' && ch != ';') {
				buffer.deleteCharAt(i);
				deletedLastChar = true;
			}
		}
		if(deletedLastChar)
			newStr = oldStr.substring(0, offset) + buffer + oldStr.substring(offset);

		// Validates the content as it will be after the insert; the filtered text is stored
		// whether or not it validates.
		checkValidation(newStr);		
		super.insertString(offset, buffer.toString(), attributes);
	}

	/**
	 * @see ValidatedDocument#removeUpdate(javax.swing.text.DefaultDocumentEvent)
	 */
	protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
		// AbstractDocument calls removeUpdate before it deletes the content, so the read below
		// still sees the full text.
		super.removeUpdate(chng);
		if(chng.getType().equals(DocumentEvent.EventType.REMOVE)) {
			int offs = chng.getOffset();
			int lengths = chng.getLength();
			try {
				String str = chng.getDocument().getText(0, chng.getDocument().getLength());
			    // Cuts out the removed span to preview the result; for example, removing offset 4
			    // and length 5 from "8080;9090" gives "8080".
			    String newStr = str.substring(0, offs) + str.substring(offs + lengths);
				checkValidation(newStr);
			} catch (BadLocationException b) {
				// On failure isValid keeps its previous value and no event is fired.
				log.error(b);
			} 
		}		
	}
		
	/**
	 * @see ValidatedDocument#isValid()
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * @see ValidatedDocument#getInitString()
	 */
	public String getInitString() {
		// This document has no initial string.
		return null;
	}
	
	/**
	 * Checks the validation of the given string
	 * @param text The text to be validated
	 */
	protected void checkValidation(String text)
    {
    	// Empty content counts as valid.
    	if(text != null && text.length() != 0)
    	{
			Pattern pattern = Pattern.compile(PORT_PATTERN);
			Matcher matcher = pattern.matcher(text);
			// Every port needs four or five digits, so "80" fails and "8080-9090;7000" passes; the
			// order inside a range is not checked here.
			if(!matcher.matches()){
				this.isValid = false;
				fireValidationEvent(new Event(null, -1, this));
				log.debug("range doesn't match pattern");
			} else {
				this.isValid = true;					
					ArrayList<String>lSinglePorts = new ArrayList<String>();
					ArrayList<String[]>lPortRanges = new ArrayList<String[]>();
					String[]tokens = text.split(";");
					for(String token: tokens) {
						String[]rangeToken = token.split("-");
						for(String port: rangeToken) {
							// The pattern limits ports to five digits, so parseInt cannot
							// overflow; "99999" is rejected here.
							if(Integer.parseInt(port) > 65535) {
								this.isValid = false;
								fireValidationEvent(new Event(null, -1, this));
								log.debug("port above 65535");
								return;
							}
						}
						if(rangeToken.length == 1) {
							if(lSinglePorts.contains(rangeToken[0])) {
								this.isValid = false;
								fireValidationEvent(new Event(null, -1, this));
								log.debug("single port is double");
								return;								
							}
							lSinglePorts.add(rangeToken[0]);
						} else {
							// arrays have to be compared by content
							boolean doubleRange = false;
							for(String[] existingRange: lPortRanges) {
								// Arrays.equals compares content, so "1000-2000;1000-2000" counts
								// as a duplicate.
								if(Arrays.equals(existingRange, rangeToken))
									doubleRange = true;
							}
							if(doubleRange){
								this.isValid = false;
								fireValidationEvent(new Event(null, -1, this));
								
								log.debug("port range is double");
								return;
							}
							lPortRanges.add(rangeToken);
						}
						// Runs after each token over all ranges collected so far; "5000-4000"
						// fails the begin-versus-end test.
						for(String[] range: lPortRanges){
							int begin = Integer.parseInt(range[0]), end = Integer.parseInt(range[1]);
							if(begin > end ) { /********** Range must be started with a lower value ***************/
								this.isValid = false;
								fireValidationEvent(new Event(null, -1, this));
								log.debug("range begin greater than range end");
								return;

							} else if(!CommunicationPortHandler.rangeDoesNotOverlap(range, lPortRanges)){
								this.isValid = false;
								fireValidationEvent(new Event(null, -1, this));
								log.debug("port range overlaps");
								return;

							} else {
								this.isValid = true;
							}
						}
						// Every single port is tested against every range so far, so
						// "1500;1000-2000" is rejected.
						for(String singlePort: lSinglePorts) {
							for(String[] range: lPortRanges){
								if(CommunicationPortHandler.singlePortIsOutsideRange(singlePort, range)){
									this.isValid = true;
								} else {
									this.isValid = false;
									fireValidationEvent(new Event(null, -1, this));
									log.debug("singel port within range");
									return;
								}
							}								
						}
					}
					// Reached only when no check returned early, so isValid is true here.
					log.debug("isValid " + isValid);
					fireValidationEvent(new Event(null, -1, this));					
			}
    	} else {
    		// Empty content counts as valid.
    		this.isValid = true;
    		fireValidationEvent(new Event(null, -1, this));
    	}
    }
	
	/**
	 * @see ValidatedDocument#fireValidationEvent(Event)
	 */
	protected void fireValidationEvent(Event evt) {
		// Nothing is fired when no listener is registered.
		if (this.vValidationListener == null || this.vValidationListener.isEmpty()) {
			return;
		}
		ValidationListener listener;

		for (int i = 0; i < vValidationListener.size(); i++) {
			listener = (ValidationListener) vValidationListener.elementAt(i);
			listener.validationChanged(evt);
		}
	}

	/**
	 * Prints whether sample strings match a copy of PORT_PATTERN; "23435-12334" matches because
	 * only the later checks enforce range order.
	 */
	public static void main(String[] args){
		String pattern7 = "(([0-9]{4,5}|([0-9]{4,5}-[0-9]{4,5}))(((;[0-9]{4,5})*)|(;[0-9]{4,5}-[0-9]{4,5})*)*)";
		String p1 = "6666-66678;6654;88765-32456;6666;88765-32456", p2 = "6666-66678;2222", p3 = "6666333333", 
			p4 = "66663",  p5="23435-12334", p6="66663;23434;23433", p7="66663;23433-23232", p9="66663;23433-23232;76543", 
					p8="66662;2222;2233-12345-1223";
		String[]regs = {p1, p2, p3, p4, p5, p6, p7, p8, p9};
		for(String p: regs){
			boolean b = Pattern.matches(pattern7, p);
			System.out.println(p + " " + b);													
		}
	}
}
