/*
 * Tests that AnyTypeAdapter turns an XMLGregorianCalendar into a java.util.Date for the same
 * instant, while marshal and unmarshal of other values return the very same object.
 */
package com.zalvano.gpunktframework.xml.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;

import javax.xml.datatype.DatatypeFactory;

import org.junit.Test;

public class AnyTypeAdapterTest {

	@Test
	public void unmarshalsXmlDatesToDatesAndPassesTheRestThrough() throws Exception {
		AnyTypeAdapter adapter = new AnyTypeAdapter();
		Object date = adapter.unmarshal(DatatypeFactory.newInstance().newXMLGregorianCalendar("2020-02-29T12:30:00Z"));
		assertEquals(new Date(1582979400000L), date);
		assertSame(date, adapter.marshal(date));
		assertSame("id", adapter.unmarshal("id"));
	}
}
