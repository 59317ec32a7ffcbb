/*
 * Callback that receives a newly created object and returns a Message.
 */
package com.zalvano.interfaces;

import com.zalvano.gpunktframework.model.Message;

public interface NewObjectHandler {

   public Message newObjectCreated(Object o);

}
