package com.zalvano.util;

/**
 * <dl>
 * <dt>Beschreibung</dt>
 * <dd>Diese Klasse überprüft die Patientenummer auf ihre Korrektheit</dd>
 * </dl>
 */
public class PatientId {

	/**
	 * Determines if the Patient id is correct or not<br>
	 * The numbers are stored in an 11-digit number: k1-A-k2-B<br>
	 * where:<br>
	 * k1 ... first digit<br>
	 * A ... the next (k1 % 9) digits<br>
	 * k2 ... the digit following A<br>
	 * B ... the remaining digits, the last one being a check digit<br>
	 * k1 and k2 form the SUM of the digits of A-B, weighted alternately by 1 and 3<br>
	 *
	 * @param idPat the Patient id
	 *
	 * @return true if the id is complete and correct otherwise false
	 */
	public static boolean isCorrectId(long idPat) {
		// Long.toString drops leading zeros and adds a minus sign for negatives, so an id whose
		// first digit would be 0 can never pass the length test.
		String sID = Long.toString(idPat);
		if (sID.length() != 11)
			return false;
		// first digit ...
		String k1 = sID.substring(0, 1);
		int pos2 = 0;
		String k2 = "";
		// the next pos digits for the SUM ...
		int firstDigit = new Integer(k1).intValue();
		// k1 picks where k2 sits: k1 of 9 gives offset 0, so k2 follows k1 directly; k1 of 7 puts
		// k2 at index 8.
		pos2 = firstDigit % 9;
		// second digit ...
		k2 = sID.substring(pos2 + 1, pos2 + 2);
		// number 10 - k1 - k2
		String number = sID.substring(1, pos2 + 1) + sID.substring(pos2 + 2, sID.length());
		// find SUM
		int sum = 0;
		// Only the first 8 of the 9 remaining digits feed the sum, weights 1,3,1,3,...; the last
		// digit of number is not summed.
		for (int i = 0; i < 8; i += 2) {
			int curr1 = new Integer(number.substring(i, i + 1)).intValue();
			sum += curr1 * 1;
			int curr3 = new Integer(number.substring(i + 1, i + 2)).intValue();
			sum += curr3 * 3;
		}
		// Maps the weighted sum into 10..89, so sSum is always two digits and the length check
		// cannot fail.
		sum = sum % 90 + 10;
		String sSum = Integer.toString(sum);
		if (sSum.length() != 2)
			return false;
		// k1 and k2 must equal the tens and units digit of the mapped sum; only then is the
		// trailing check digit tested.
		if (k1.equals(sSum.substring(0, 1)) && k2.equals(sSum.substring(1, 2))) {
			// check the last digit: weights 1 and 3 alternately, modulo 10
			int moduloOperator = 10;
			// All 10 leading digits, k1 and k2 included, enter the check digit, even positions
			// weighted 1, odd ones weighted 3.
			String significantsDigits = sID.substring(0, sID.length() - 1);
			String sGivencheckDigit = sID.substring(sID.length() - 1);
			int givenCheckDigit = Integer.parseInt(sGivencheckDigit);
			char[] aC = significantsDigits.toCharArray();
			int sum1 = 0;
			for (int i = 0; i < aC.length; i++) {
				int prod = 0;
				int digit = Character.getNumericValue(aC[i]);
				if (i % 2 == 0) {
					prod = digit;
				} else {
					prod = digit * 3;
				}
				sum1 += prod;
			}
			int q = sum1 % moduloOperator;
			int diff = moduloOperator - q;
			// The outer modulo turns a remainder of 0 into check digit 0 rather than 10, e.g. sum1
			// 40 gives 0 and sum1 37 gives 3.
			int analysedCheckDigit = diff % moduloOperator;
			return givenCheckDigit == analysedCheckDigit;
		}
		return false;
	}

	/**
	 * Prints the result for six sample ids.
	 */
	public static void main(String[] args) {
		long t1 = new Long("71359104251").longValue();
		long t2 = new Long("10300000013").longValue();
		long t3 = new Long("10600000027").longValue();
		long t4 = new Long("20060000154").longValue();
		long t5 = new Long("20020000330").longValue();
		long t6 = new Long("60006554151").longValue();
		System.out.println(isCorrectId(t1));
		System.out.println(isCorrectId(t2));
		System.out.println(isCorrectId(t3));
		System.out.println(isCorrectId(t4));
		System.out.println(isCorrectId(t5));
		System.out.println(isCorrectId(t6));
	}
}
