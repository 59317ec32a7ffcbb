/*
 * Contract for listeners that are told of a change through validationChanged with an Event.
 */
package com.zalvano.event;

import java.util.EventListener;

public interface ValidationListener
    extends EventListener {

  public abstract void validationChanged(final Event event);

}
