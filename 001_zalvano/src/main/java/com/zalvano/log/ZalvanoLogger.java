/*
 * Holds four shared log4j loggers as public static fields, each bound to a named category such as
 * print or locale.
 */
package com.zalvano.log;

import org.apache.log4j.Logger;

/**
 * Central representation of all Zalvano loggers
 */
public class ZalvanoLogger {

   public static Logger log = Logger.getLogger( "gpunktframework" );

   public static Logger time = Logger.getLogger( "timeLogger" );

   public static Logger print = Logger.getLogger( "print" );

   public static Logger locale = Logger.getLogger( "locale" );

}
