/*
 * Contract for listeners that receive an Event through pathCheckerEventPerformed.
 */
package com.zalvano.event;

import java.util.EventListener;

public interface PathCheckerListener
    extends EventListener {

  public abstract void pathCheckerEventPerformed(final Event event);
}
