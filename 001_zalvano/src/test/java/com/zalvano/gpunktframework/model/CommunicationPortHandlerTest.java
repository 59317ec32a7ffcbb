package com.zalvano.gpunktframework.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CommunicationPortHandlerTest {

  /** L31: an initial port outside the ranges, and ranges that must not overlap. */
  @Test
  public void portAndRangeRules() {
    assertTrue(CommunicationPortHandler.validateInitialPortToRange("5000", "80;8000-8100"));
    assertFalse(CommunicationPortHandler.validateInitialPortToRange("80", "80;8000-8100"));
    assertFalse(CommunicationPortHandler.validateInitialPortToRange("8100", "80;8000-8100"));
    String[] own = { "9000", "9100" };
    ArrayList<String[]> ranges = new ArrayList<String[]>(Arrays.asList(new String[] { "8000", "8100" }, own));
    assertTrue(CommunicationPortHandler.rangeDoesNotOverlap(own, ranges));
    assertFalse(CommunicationPortHandler.rangeDoesNotOverlap(new String[] { "8050", "8500" }, ranges));
    assertTrue(CommunicationPortHandler.rangeDoesNotOverlap(new String[] { "8101", "8999" }, ranges));
  }

  /** A range that encloses another one overlaps it, though both its ends lie outside. */
  @Test
  public void enclosingRangeOverlaps() {
    assertFalse(CommunicationPortHandler.rangeDoesNotOverlap(new String[] { "1000", "3000" }, new String[] { "2000", "2100" }));
  }
}
