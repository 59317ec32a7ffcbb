/*
 * Bundles a string id, an integer type code and any object into one event; both constructors end
 * in initialize, which swaps a null id for UNKNOWN.
 */
package com.zalvano.event;

public class Event {

  public static final String UNKNOWN = "Event.UNKNOWN";

  public static final int OPERATINGSTATUS_CHANGED = 1;

  public static final int OPTIONALFIELDVISIBILYTY_CHANGED = 2;

  public static final int OBJECT_CHANGED = 3;

  public static final int CLOSING = 4;

  public static final int EXPORT = 5;

  public static final int STATISTIC = 6;

  public static final int ENABLECHANGED = 7;

  public static final int GENERATION = 8;

  /**
   * The one-argument constructor keeps this default, while the three-argument one may receive
   * null, which initialize then resets to UNKNOWN.
   */
  String id = UNKNOWN;

  /**
   * Stays -1 when the one-argument constructor is used, until setType is called.
   */
  int type = -1;

  Object object;

  /**
   * Constructor
   * @param obj Object
   */
  public Event(Object obj) {
    object = obj;
    initialize();
  }

  /**
   * Constructor
   * @param id_ String
   * @param type int
   * @param obj Object
   */
  public Event(String id_, int type, Object obj) {
    id = id_;
    this.type = type;
    object = obj;
    initialize();
  }

  /**
   * Liefert die ID
   * @return String
   */
  public String getId() {
    return id;
  }

  public void setId(String string) {
    id = string;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  /**
   * Initialisation
   */
  protected void initialize() {
    // Only runs from the constructors, so a later setId(null) leaves the id null.
    if (getId() == null) {
      setId(UNKNOWN);
    }
  }

}
