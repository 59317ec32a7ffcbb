package com.zalvano.interfaces;

import com.zalvano.gpunktframework.model.Message;

/** 
 * Interface for handlers which are executed on update on objects
 */
public interface UpdateObjectHandler {
   
   /**
    * An Object was updated.
    * @param o the updated object
    * @return optional messages created on handling the object update
    */
   public Message objectUpdated( Object o );

}
