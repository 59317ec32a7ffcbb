package com.zalvano.gpunktframework.interfaces;

import com.zalvano.event.Event;

/**
 * Single callback that receives an Event on an enable change.
 */
public interface EnableChangeListener {
	public void enableChanged(Event event);
}
