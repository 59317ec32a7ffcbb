/*
 * Orders Contact objects by their Person's fields in the sequence set by the description list,
 * which init fills with name and then first name. Later fields only break ties. Pairs that are not
 * both Contacts with a Person compare as 0.
 */
package com.zalvano.gpunktframework.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 
 * This class implements methods for comparing two contact instances.
 * It allows to define the order of comparison.
 * 
 *
 */
public class ContactComparator implements Comparator {

	/**
	 * compare matches description entries by reference, so only these exact instances select a
	 * field. Any other Integer of the same value selects nothing, and that step yields 0.
	 */
	public static final Integer CONTACT_PERSON_NAME = new Integer( 0 );
	public static final Integer CONTACT_PERSON_FIRSTNAME = new Integer( 1 );
	
	private ArrayList compareDescription;
	
	public ContactComparator() {
		init();
	}
	
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare( Object first, Object second ) {

		int res = 0;
		
		// A null description makes every pair equal. An empty list does too, because the loop
		// never runs.
		if( getCompareDescription() == null )
			return res;
		
		if( 
			( first instanceof Contact ) && 
			( second instanceof Contact ) &&
			( ( ( Contact )first ).getPerson() != null ) &&
			( ( ( Contact )second ).getPerson() != null ) 
		) {
				
			 Person person0 = ( ( Contact )first ).getPerson();
			 Person person1 = ( ( Contact )second ).getPerson();

			 // iterate compare description
			 for( 
			 	Iterator itDesc = getCompareDescription().iterator(); 
			 	itDesc.hasNext() && ( res == 0 ); 
			 ) {
			 	// A non-Integer entry ends the comparison with 0. The loop only reaches it while
			 	// res is still 0.
			 	Object o = itDesc.next();
			 	if( ! ( o instanceof Integer ) )
			 		return 0;
			 	Integer compDesc = ( Integer )o;
			 	
			 	String compareString0 = null;
			 	String compareString1 = null;
			 	
			 	if( compDesc == CONTACT_PERSON_NAME ) {
			 		compareString0 = person0.getName();
			 		compareString1 = person1.getName();
			 	} else if( compDesc == CONTACT_PERSON_FIRSTNAME ) {
			 		compareString0 = person0.getFirstname();
			 		compareString1 = person1.getFirstname();
			 	}
			 	
			 	// Null sorts after any string, and two nulls tie. For example, equal names with
			 	// first names Anna and Bernd give a negative result from String.compareTo.
			 	if( compareString0 == null ) { 
			 		if( compareString1 == null )
			 			res = 0;
			 		else 
			 			res = 1;
			 	} else {
			 		if( compareString1 == null ) 
			 			res = -1;
			 		else 
			 			res = compareString0.compareTo( compareString1 );
			 	}
			 }
		}		
		return res;
	}
	
	
	/**
	 * @return Returns the compareDescription.
	 */
	public ArrayList getCompareDescription() {
		return compareDescription;
	}
	
	/**
	 * @param compareDescription The compareDescription to set.
	 */
	public void setCompareDescription( ArrayList compareDescription ) {
		this.compareDescription = compareDescription;
	}

	

	private void init() {
		compareDescription = new ArrayList();
		compareDescription.add( CONTACT_PERSON_NAME );
		compareDescription.add( CONTACT_PERSON_FIRSTNAME );
	}
}
