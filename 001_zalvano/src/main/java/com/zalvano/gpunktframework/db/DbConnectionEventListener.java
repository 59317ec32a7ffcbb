/*
 * Receives the plain-text status messages that DataNucleus sends while loading drivers and opening
 * connections.
 */
package com.zalvano.gpunktframework.db;

public interface DbConnectionEventListener {

  public abstract void dbConnectionMessagePerformed(String message);

  
}
