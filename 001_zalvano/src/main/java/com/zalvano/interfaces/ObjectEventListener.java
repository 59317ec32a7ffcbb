package com.zalvano.interfaces;

import com.zalvano.event.Event;

import java.util.EventListener;

/**
 * Listener on changes to an object
 */
public interface ObjectEventListener extends EventListener {
   
   /**
    * Notify that the listened to object was changed
    * @param e the event
    */
   void objectChanged(Event e);

}
