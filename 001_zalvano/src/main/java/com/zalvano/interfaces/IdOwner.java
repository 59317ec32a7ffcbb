/*
 * Contract for objects whose integer id can be read and assigned.
 */
package com.zalvano.interfaces;

public interface IdOwner {

   public abstract int getId();

   public abstract void setId(int id);

}
