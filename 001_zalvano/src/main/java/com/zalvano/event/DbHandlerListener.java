/*
 * Contract for listeners that receive an Event through dbHandlerEventPerformed.
 */
package com.zalvano.event;

import java.util.EventListener;

public interface DbHandlerListener extends EventListener {

  public abstract void dbHandlerEventPerformed(Event event);


}
