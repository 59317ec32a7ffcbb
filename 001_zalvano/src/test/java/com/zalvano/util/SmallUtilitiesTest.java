/*
 * Checks three small helpers. PatientId tests the check digits of eleven-digit numbers,
 * VersionCompare orders dotted versions that may carry a SNAPSHOT suffix, and Units converts
 * between mass per decilitre and mass per litre.
 */
package com.zalvano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.zalvano.exception.ZalvanoException;
import com.zalvano.util.VersionCompare.Operator;

public class SmallUtilitiesTest {

	@Test
	public void patientIdsAreCheckedByTheirCheckDigits() {
		assertTrue(PatientId.isCorrectId(71359104251L));
		assertTrue(PatientId.isCorrectId(20020000330L));
		assertFalse(PatientId.isCorrectId(71359104252L));
		assertFalse(PatientId.isCorrectId(60006554151L));
		// The ten-digit number is rejected.
		assertFalse(PatientId.isCorrectId(7135910425L));
	}

	@Test
	public void versionsCompareByNumberThenSnapshot() {
		// Parts compare as numbers, so 10 ranks above 9.
		assertTrue(VersionCompare.compare(Operator.GREATER_THAN, "1.10", "1.9"));
		// A SNAPSHOT ranks below the release of the same number, but the number decides first, so
		// 3.0.0-SNAPSHOT beats 2.4.0.
		assertTrue(VersionCompare.compare(Operator.LESS_THAN, "2.0-SNAPSHOT", "2.0"));
		assertTrue(VersionCompare.compare(Operator.GREATER_THAN, "3.0.0-SNAPSHOT", "2.4.0"));
		assertTrue(VersionCompare.compare(Operator.EQUALS, "1.0", "1.0.0"));
		assertTrue(VersionCompare.compare(Operator.LESS_THAN_EQUAL, "1.0", "1.0.1"));
		assertTrue(VersionCompare.compare(Operator.LESS_THAN, "1.0", "1.0.1.0"));
		assertTrue(VersionCompare.compare(Operator.GREATER_THAN, "1.0.1.0", "1.0"));
		String[] versions = { "1.2", "1.10", "1.2-SNAPSHOT", "0.9" };
		Arrays.sort(versions, VersionCompare.getVersionStringComparator());
		assertEquals(Arrays.asList("0.9", "1.2-SNAPSHOT", "1.2", "1.10"), Arrays.asList(versions));
		try {
			// A part that is not a number throws IllegalArgumentException.
			VersionCompare.compare(Operator.EQUALS, "1.a", "1.0");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void unitsConvertMilligramsPerDecilitreToPerLitreAndBack() throws Exception {
		// A decilitre is a tenth of a litre, so 5 mg/dL is 50 mg/L and 5 mg/L is 0.5 mg/dL.
		assertEquals(50f, Units.transformNumber(5, Units.UNIT_MG_DL, Units.UNIT_MG_L).floatValue(), 1e-6);
		assertEquals(0.5f, Units.transformNumber(5, Units.UNIT_MG_L, Units.UNIT_MG_DL).floatValue(), 1e-6);
		// The result equals Integer 7, so for the same unit the number comes back as it was
		// passed.
		assertEquals(7, Units.transformNumber(7, Units.UNIT_G_DL, Units.UNIT_G_DL));
		try {
			// An unknown source unit throws the exception caught below.
			Units.transformNumber(5, Units.UNIT_UNKNOWN, Units.UNIT_MG_L);
			fail();
		} catch (ZalvanoException expected) {
		}
	}
}
