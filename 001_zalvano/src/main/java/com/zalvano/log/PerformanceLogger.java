/*
 * Writes timing and memory figures to the "performance" log4j logger. The logStartEndDiff
 * overloads compute the milliseconds between two Dates and log them raw or converted to a chosen
 * unit; the memory methods report free, total and used heap, one of them before and after a
 * garbage collection. All methods are static and share the one logger.
 */
package com.zalvano.log;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PerformanceLogger {
   
   protected static Logger log = Logger.getLogger("performance");
   
   /**
    * Used by the unit-converting logStartEndDiff; shows at most two decimals and at least one
    * integer digit, so 1.5 prints as 1.5 and 0.333 as 0.33.
    */
   public static DecimalFormat decimalFormat = new DecimalFormat("#0.##");
   
   public static void logStartEndDiff( String msg, Date t1 ){
      // Measures from t1 up to the moment of the call.
      PerformanceLogger.logStartEndDiff( msg, t1, new Date() );
   }

   public static void logStartEndDiff( String msg, Date t1, Date t2 ) {
      // Nothing is logged if either date is null; a t2 before t1 gives a negative diff.
      if ( t1 != null && t2 != null ) {
         long diff = t2.getTime() - t1.getTime();
         String s = "Diff in Time: " + diff + "ms";
         if ( msg != null ) {
            s = msg + " " + s;
         }
         log.info( s );
      }
   }

   /**
    * Log the difference between t1 and t2 in the unit that is set in calendarItem. 
    * @param msg Message to log before time diff.
    * @param t1 the start Date
    * @param t2 the end Date
    * @param calendarItem one of the calendar item i.e. Calendar.HOUR or Calendar.SECOND
    */
   public static void logStartEndDiff( String msg, Date t1, Date t2, int calendarItem ) {
      if ( t1 != null && t2 != null ) {
         long diff = t2.getTime() - t1.getTime();
         double res = 0.0;
         String unit = "";
         // Example: a diff of 5400000 ms yields 1.5 hours, 90 minutes or 5400 secs; any constant
         // not listed, such as Calendar.DATE, falls to days and prints 0.06.
         switch ( calendarItem ) {
            case Calendar.HOUR:
               // fall through
            case Calendar.HOUR_OF_DAY:
               res = diff / 1000.0 / 60 / 60;
               unit = "hours";
               break;
            case Calendar.MINUTE:
               res = diff / 1000.0 / 60;
               unit = "minutes";
               break;
            case Calendar.SECOND:
               res = diff / 1000.0 ;
               unit = "secs";
               break;
            case Calendar.MILLISECOND:
               res = diff / 1.0;
               unit = "ms";
               break;
            default:
               res = diff / 1000.0 / 60 / 60 /24;
               unit = "days";
               break;
         }
         String s = "Diff in Time: " + decimalFormat.format(res) + " " + unit;
         if ( msg != null ) {
            s = msg + " " + s;
         }
         log.info( s );
      }
   }

   public static void logMemInfo() {
      // Only logs when a level is set on this logger itself and it is INFO or finer; a level
      // inherited from a parent leaves getLevel null and skips the report.
      if ( log.getLevel() != null
            && log.getLevel().toInt() <= Level.INFO_INT ) {
         Runtime r = Runtime.getRuntime();
         long free = r.freeMemory();
         long total = r.totalMemory();
         // Usage is the used share of the current heap, e.g. 256 MB free of 1024 MB total gives
         // 75%.
         double usage = ( 1 - free * 1.0 / total ) * 100;
         DecimalFormat df = new DecimalFormat( "#0.##" );
         log.info( "Memory free: " + df.format( free * 1.0 / 1024 / 1024 )
               + "MB total: " + df.format( total * 1.0 / 1024 / 1024 )
               + "MB usage: " + df.format( usage ) + "%" );
      }
   }

   public static void logMemInfoGC() {
      if ( log.getLevel() != null
            && log.getLevel().toInt() <= Level.INFO_INT ) {
         Runtime r = Runtime.getRuntime();
         long free = r.freeMemory();
         long total = r.totalMemory();
         double usage = ( 1 - free * 1.0 / total ) * 100;
         DecimalFormat df = new DecimalFormat( "#0.##" );
         log.info( "Memory free: " + df.format( free * 1.0 / 1024 / 1024 )
               + "MB total: " + df.format( total * 1.0 / 1024 / 1024 )
               + "MB usage: " + df.format( usage ) + "%" );
         // gc is only a request to the JVM, so the second reading may show little change.
         r.gc();
         long free2 = r.freeMemory();
         long total2 = r.totalMemory();
         double usage2 = ( 1 - free2 * 1.0 / total2 ) * 100;
         log.info( "Memory free: " + df.format( free2 * 1.0 / 1024 / 1024 )
               + "MB total: " + df.format( total2 * 1.0 / 1024 / 1024 )
               + "MB usage: " + df.format( usage2 ) + "%" );
         // The difference of the used memory (total - free) in MB, so a heap that shrinks or grows
         // across the gc does not count.
         double diff = ( ( total - free ) - ( total2 - free2 ) ) * 1.0 / 1024 / 1024;
         log.info( df.format(diff) + "MB freed");
      }
   }
}
