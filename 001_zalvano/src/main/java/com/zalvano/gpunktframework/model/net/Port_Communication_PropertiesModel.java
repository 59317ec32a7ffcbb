package com.zalvano.gpunktframework.model.net;

/**
 * this is the DTO containing the port communication properties
 */
public class Port_Communication_PropertiesModel
{
  /**
   * the terminal service is online
   */
  public static final String TERMINAL_SERVERMODE_ON = "1";

  /**
   * the terminal service is offline
   */
  public static final String TERMINAL_SERVERMODE_OFF = "0";
  /**
   * the address of the server
   */
  protected String           ipAddress;

  /**
   * the initial port of the server communication
   */
  protected String           initialPort;

  /**
   * the range of possible ports for the servers data communication for
   * example: 5 if the portrange is from 5 to 10
   */
  protected String           portRange;

  /**
   * the terminal service mode, either TERMINAL_SERVERMODE_ON or
   * TERMINAL_SERVERMODE_OFF
   */
  protected String           terminlServiceMode;

  /**
   * @return Returns the ipAddress.
   */
  public String getIpAddress()
  {
    // Returned as stored; no format check is made on the address text.
    return ipAddress;
  }

  /**
   * @param ipAddress
   *          The ipAddress to set.
   */
  public void setIpAddress(String ipAddress)
  {
    this.ipAddress = ipAddress;
  }

  /**
   * @return Returns the initialPort.
   */
  public String getInitialPort()
  {
    return initialPort;
  }

  /**
   * @param initialPort
   *          The initialPort to set.
   */
  public void setInitialPort(String initialPort)
  {
    this.initialPort = initialPort;
  }

  /**
   * @return Returns the portRange.
   */
  public String getPortRange()
  {
    // Ports are kept as strings, so callers must parse and range-check them themselves before use.
    return portRange;
  }

  /**
   * @param portRange
   *          The portRange to set.
   */
  public void setPortRange(String portRange)
  {
    this.portRange = portRange;
  }

  /**
   * @return Returns the terminlServiceMode.
   */
  public String getTerminlServiceMode()
  {
    // Expected to hold TERMINAL_SERVERMODE_ON or TERMINAL_SERVERMODE_OFF, but any string is
    // accepted by the setter.
    return terminlServiceMode;
  }

  /**
   * @param terminlServiceMode
   *          The terminlServiceMode to set.
   */
  public void setTerminlServiceMode(String terminlServiceMode)
  {
    // No validation here: a value other than "0" or "1" is stored unchanged.
    this.terminlServiceMode = terminlServiceMode;
  }

}
