/*
 * Exposes three named log4j loggers as static fields shared by the archive code.
 */
package com.zalvano.archive.log;

import org.apache.log4j.Logger;

/**
 * Central representation of all archive loggers
 */
public class ArchiveLogger {

   public static Logger general = Logger.getLogger( "general" );

   public static Logger psqldump = Logger.getLogger( "psqldump" );

   public static Logger psqlrestore = Logger.getLogger( "psqlrestore" );

}
