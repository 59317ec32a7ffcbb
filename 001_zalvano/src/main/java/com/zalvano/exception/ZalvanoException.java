package com.zalvano.exception;

/**
 * Checked exception of this framework; all four constructors delegate to Exception.
 */
public class ZalvanoException extends Exception {

  /**
   * Fixed so serialized instances stay compatible while the class shape is unchanged.
   */
  private static final long serialVersionUID = -1738751968948772438L;

  /**
   * Constructor, no details, no message, no cause.
   */
  public ZalvanoException() {}

  /**
   * Constructor with a message
   * @param mess String exception message
   */
  public ZalvanoException(String mess) {
    super(mess);
  }

  /**
   * Constructor with a cause
   * @param cause Throwable exception cause
   */
  public ZalvanoException(Throwable cause) {
    super(cause);
  }

  /**
   * Constructor with a message and a cause
   * @param mess String exception message
   * @param cause Throwable exception cause
   */
  public ZalvanoException(String mess, Throwable cause) {
    super(mess, cause);
  }

}
