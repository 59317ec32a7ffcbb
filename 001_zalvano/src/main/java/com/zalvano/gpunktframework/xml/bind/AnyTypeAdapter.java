/*
 * JAXB adapter that turns unmarshalled XML calendar values into java.util.Date and passes any
 * other value through unchanged.
 */
package com.zalvano.gpunktframework.xml.bind;

import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

public class AnyTypeAdapter extends XmlAdapter<Object, Object> {

   public Object unmarshal(Object v) throws Exception {
      if (v instanceof XMLGregorianCalendar) {
         return ((XMLGregorianCalendar) v).toGregorianCalendar().getTime();
      }
      return v;
   }

   public Object marshal(Object v) throws Exception {
      // Values go out as given, so Dates are not turned back into calendars.
      return v;
   }

}
