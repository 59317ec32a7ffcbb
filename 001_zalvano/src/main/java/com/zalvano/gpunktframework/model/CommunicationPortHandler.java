/*
 * Checks ports held as decimal strings against inclusive ranges held as two-element begin and end
 * string arrays. Range texts are semicolon-separated tokens, each of which is a single port or
 * begin-end. Problems are logged and reported as false, but numbers that cannot be parsed throw
 * NumberFormatException.
 */
package com.zalvano.gpunktframework.model;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class CommunicationPortHandler {
	
	 static final Logger log = Logger.getLogger(CommunicationPortHandler.class);
	
	
	/**
	 * The bounds are inclusive: with range 10-20, port 10 is inside while 9 and 21 are outside.
	 * The range needs at least two elements.
	 */
	public static boolean singlePortIsOutsideRange(String singlePort, String[] range) {
		
		int port = Integer.parseInt(singlePort);
		int begin = Integer.parseInt(range[0]);
		int end = Integer.parseInt(range[1]);
		return port < begin || port > end;
	}
	/**
	 * True when range and r share no port.
	 */
	public static boolean rangeDoesNotOverlap(String[] range, String[] r) {
		boolean outside = true;
		
		if (isTheOwnRange(range, r))
			return true;
				
				
		String begin = range[0];
		String end = range[1];

		// Testing both ends of range against r, plus the start of r against range, also catches r
		// lying wholly inside range. For example, range 10-30 and r 15-20 give false through r[0].
		outside = singlePortIsOutsideRange(begin, r);
		outside = outside && singlePortIsOutsideRange(end, r);
		outside = outside && singlePortIsOutsideRange(r[0], range);
		
				
				
		if (!outside)
			return false;
		return outside;
	}
	public static boolean rangeDoesNotOverlap(String[] range,ArrayList<String[]> lPortRanges) {
		boolean outside = true;
		
		
		
		// The skip compares array identity, so an equal but separate array is still tested and
		// counts as overlapping.
		for (String[]  r : lPortRanges) {
			// The entry that is the range itself is skipped.
			if (isTheOwnRange(range, r))
				continue;	
			outside = rangeDoesNotOverlap(range, r);
			if (!outside)
				return false;
		}
		
		return outside;
	}


	public static boolean validateInitialPortToRange(String initial, String range) {
		
		// For example, initial 8005 against 8000-8010;9000 fails on the first token. Single-port
		// tokens are compared as text.
		String[] tokens = range.split(";");
		for (String token : tokens) {
			String[] rangeToken = token.split("-");
			if (rangeToken.length == 1  ) {
				if (initial.equals(rangeToken[0])) {
					log.error("initial port must no be located within range given");
					return false;
				}
			}
			else {
				if ( !singlePortIsOutsideRange(initial, rangeToken)) {
					log.error("initial port must no be located within range given");
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	
	
	/**
	 * True when both are the same entry.
	 */
	private static boolean isTheOwnRange(String[] check4Overlapping, String[] rangeFromList) {
		// Wenn wir den gleichen Eintrag vergleichen, dürfen wir uns selbst nicht in die Quere kommen
		return check4Overlapping == rangeFromList;
	}
	
	
}
