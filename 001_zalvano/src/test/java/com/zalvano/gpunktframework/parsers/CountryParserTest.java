/*
 * Reads the country list through CountryParser and looks countries up by two-letter code with
 * ISO3166_Country.getCountriesByAlphaCodes.
 */
package com.zalvano.gpunktframework.parsers;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import com.zalvano.gpunktframework.model.ISO3166_Country;

public class CountryParserTest {

  /** L29: the shipped ISO 3166-1 list is read as name;code, and countries are picked by code. */
  @Test
  public void readsCountriesAndPicksByCode() {
    Vector<ISO3166_Country> countries = new CountryParser().readCountries();
    // 249 entries are expected from the shipped list.
    assertEquals(249, countries.size());
    // The unknown code XX is skipped, and the results follow the order of the requested codes.
    ArrayList<?> found = ISO3166_Country.getCountriesByAlphaCodes(Arrays.asList("FR", "DE", "XX"), countries);
    assertEquals(2, found.size());
    assertEquals("France", ((ISO3166_Country) found.get(0)).getName());
    assertEquals("DE", ((ISO3166_Country) found.get(1)).getCode2digit());
    assertEquals("Germany", ((ISO3166_Country) found.get(1)).getName());
    // When no code matches, the lookup returns null, not an empty list.
    assertNull(ISO3166_Country.getCountriesByAlphaCodes(Arrays.asList("XX"), countries));
  }
}
