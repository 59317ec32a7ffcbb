package com.zalvano.model.user;

/**
 * Controlling privileges on elements within the Zalvano framework
 */
public interface RightOwner {

   /**
    * Determines if an Object has the right given by the parameter offset.
    * 
    * @param offset the offset which position in mask defines the right
    * 
    * @return returns if the user has the right for this entity-right offset
    */
   public boolean hasRight ( int offset );
}
