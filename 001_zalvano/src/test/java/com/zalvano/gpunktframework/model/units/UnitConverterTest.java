/*
 * Checks unit conversion two ways. One test captures what UnitConverterFactory.main prints and
 * searches it for expected lines. The others convert values directly through DefaultUnitConverter
 * and through the converters the factory hands out per substance type. The mass test checks round
 * trips and path independence rather than fixed factors.
 */
package com.zalvano.gpunktframework.model.units;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class UnitConverterTest {

  /** L28: the pairs that UnitConverterFactory.main prints. */
  @Test
  public void mainPrintsItsPairs() throws Exception {
    // System.out is global, so the current stream is kept and put back in finally even if main
    // throws; otherwise later tests would print into this buffer.
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // Autoflush with UTF-8, decoded below with the same charset, so the µ in 1/µl survives the
    // round trip.
    System.setOut(new PrintStream(buf, true, "UTF-8"));
    try {
      UnitConverterFactory.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    String s = buf.toString("UTF-8");
    for (String line : new String[] {
        "(type Default) from g/l to mg/l by value 100 result: 100000.0",
        "(type Default) from g/l to mg/dl by value 100 result: 10000.0",
        "(type Default) from mg/dl to g/l by value 100 result: 1.0",
        "(type Default) from 1/µl to G/l by value 100 result: 0.1",
        "(type Default) from mmHg to kPa by value 100 result: 13.3",
        "(type Default) from G/l to mg/l by value 100 result: null",
        "(type Haemoglobin) from g/dl to mmol/l by value 100 result: 62.1",
        "(type Haemoglobin) from mmol/l to G/l by value 100 result: null",
        "(type BloodGlucose) from mg/dl to mmol/l by value 100 result: 5.55",
        "(type BloodGlucose) from mmol/l to mg/dl by value 100 result: 1801.8" }) {
      // contains rather than equality, since main may print other text; each expected line must
      // appear after the Conversion prefix, and a null result marks a pair with no conversion for
      // that type.
      assertTrue(line, s.contains("Conversion " + line));
    }
  }

  /** Mass units agree along every path, e.g. g/l to mg/l equals g/l to mg/dl to mg/l. */
  @Test
  public void massConversionsAgree() {
    // Four mass-concentration units; every ordered pair, a unit with itself included, is tried
    // with the value 7.
    Units[] mass = { Units.mg_dl, Units.mg_l, Units.g_dl, Units.g_l };
    for (Units a : mass) {
      for (Units b : mass) {
        double ab = DefaultUnitConverter.convert(a, b, 7).doubleValue();
        // The round trip a to b to a must give back 7 within 1e-9.
        assertEquals(a + "->" + b + "->" + a, 7, DefaultUnitConverter.convert(b, a, ab).doubleValue(), 1e-9);
        for (Units c : mass) {
          // Converting 7 from a to c directly must equal going through b; with 4 units this checks
          // 64 triples.
          assertEquals(a + "->" + b + "->" + c, DefaultUnitConverter.convert(a, c, 7).doubleValue(),
              DefaultUnitConverter.convert(b, c, ab).doubleValue(), 1e-9);
        }
      }
    }
    // 120 mmHg taken to kPa and back must come out as 120 within 1e-9.
    assertEquals(120, DefaultUnitConverter.convert(Units.kPa, Units.mmHg,
        DefaultUnitConverter.convert(Units.mmHg, Units.kPa, 120)).doubleValue(), 1e-9);
    // The default converter has no factor from molar to mass units, so it returns null instead of
    // a number.
    assertNull(DefaultUnitConverter.convert(Units.mmol_l, Units.mg_dl, 1));
  }

  @Test
  public void substanceConverters() {
    // Bilirubin: 2 mg/dl is expected as 34.2 µmol/l.
    assertEquals(34.2, UnitConverterFactory.getUnitConverter(Units.mg_dl, Units.µmol_l, UnitConverterType.Bilirubin)
        .convert(2).doubleValue(), 1e-9);
    // Reverse direction into mg/l: 34.2 µmol/l gives 20 mg/l, which is the 2 mg/dl above times 10.
    assertEquals(20, UnitConverterFactory.getUnitConverter(Units.µmol_l, Units.mg_l, UnitConverterType.Bilirubin)
        .convert(34.2).doubleValue(), 1e-9);
    // A pair the Bilirubin converter does not handle still yields a converter, but its convert
    // returns null.
    assertNull(UnitConverterFactory.getUnitConverter(Units.mg_dl, Units.g_l, UnitConverterType.Bilirubin).convert(2));
    // Haemoglobin: 140 g/l is expected as 8.694 mmol/l.
    assertEquals(8.694, UnitConverterFactory.getUnitConverter(Units.g_l, Units.mmol_l, UnitConverterType.Haemoglobin)
        .convert(140).doubleValue(), 1e-9);
    // Blood glucose uses its own factor: 0.9 g/l is 90 mg/dl and gives 4.995 mmol/l. This agrees
    // with main's 100 mg/dl giving 5.55.
    assertEquals(4.995, UnitConverterFactory.getUnitConverter(Units.g_l, Units.mmol_l, UnitConverterType.BloodGlucose)
        .convert(0.9).doubleValue(), 1e-9);
    // A null target unit makes the factory return no converter at all, not one that returns null.
    assertNull(UnitConverterFactory.getUnitConverter(Units.g_l, null, UnitConverterType.Default));
  }
}
