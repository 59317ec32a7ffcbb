/*
 * Contract for listeners that receive an Event through xmlDateInterfaceEventPerformed.
 */
package com.zalvano.event;

import java.util.EventListener;

public interface XMLDateInterfaceListener  extends EventListener {
	public void xmlDateInterfaceEventPerformed(final Event event);

}
