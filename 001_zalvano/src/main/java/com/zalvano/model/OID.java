/*
 * Wraps an object identifier string, given back unchanged by toString.
 */
package com.zalvano.model;

public class OID {

   private String OID;

   public OID(String oid) {
      OID = oid;
   }

   public String toString() {
      return OID;
   }
}
