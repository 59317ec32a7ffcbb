package com.zalvano.model.db;

import org.hsqldb.Server;

/**
 * This represents a HsqlDb Server implementation with a embedded db.
 */
public class HsqlDbServer extends Server {

   private String db;

   public HsqlDbServer(String db) {
      this.db = db;
      // Properties must be set before the server starts, so they are applied in the constructor.
      init();
   }

   protected void init() {
      // serve the given database as database 0 from the db directory, under its own name
      String propertyString = "database.0=db/"+ db + ";dbname.0=" + db;
      putPropertiesFromString(propertyString);
   }

}
