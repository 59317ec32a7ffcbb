/*
 * Records how a URL can be reached: by default a direct connection with no authentication, until
 * setters record a proxy and, if it asks for credentials, the user who supplies them. It does no
 * checks of its own.
 */
package com.zalvano.gpunktframework.model.net;

import com.zalvano.model.user.User;

import java.net.Proxy;

/**
 * this class contains informations to a connection, e.g. whether authentification is needed,proxy needed,...
 */
public class ConnectDescription
{
  /**
   * Starts true, so a description left untouched means a direct connection.
   */
  private boolean directPossible = true;

  private boolean authenticationNeeded = false;

  /**
   * Stays null while a direct connection is enough.
   */
  private Proxy proxy;

  private User  authenticator;

  public boolean isDirectPossible()
  {
    return directPossible;
  }

  public void setDirectPossible(boolean directPossible)
  {
    this.directPossible = directPossible;
  }

  public boolean isAuthenticationNeeded()
  {
    return authenticationNeeded;
  }

  public void setAuthenticationNeeded(boolean authenticationNeeded)
  {
    this.authenticationNeeded = authenticationNeeded;
  }

  public User getAuthenticator()
  {
    return authenticator;
  }

  public void setAuthenticator(User authenticator)
  {
    this.authenticator = authenticator;
  }

  public Proxy getProxy()
  {
    return proxy;
  }

  public void setProxy(Proxy proxy)
  {
    this.proxy = proxy;
  }

}
