package com.zalvano.gpunktframework.model.net;

import com.zalvano.gpunktframework.view.P_SimpleLogin;
import com.zalvano.log.ZalvanoLogger;
import com.zalvano.model.user.User;
import com.zalvano.util.GuiPositionUtilities;
import com.zalvano.util.Toolbox;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * this class integrates the proxy resolving and authentification mechanism
 */
public class ProxyHandler implements ActionListener
{
  public static final int PROXY_AUTHENTICATION_COMMANDLINE = 1;

  public static final int PROXY_AUTHENTICATION_DIALOG      = 2;

  public static final int PROXY_AUTHENTICATION_USER        = 3;

  protected static Logger log                              = Logger.getLogger(ProxyHandler.class);

  protected Window        owner;

  protected P_SimpleLogin pSimpleLogin;

  protected boolean       finishPasswordQuery              = false;

  protected User          user;

  ProxySelector proxySelector;

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Only the login and cancel commands of the login panel close the dialog; other commands are
    // ignored.
    if (P_SimpleLogin.AC_LOGIN.equals(e.getActionCommand())
        || P_SimpleLogin.AC_CANCEL.equals(e.getActionCommand()))
    {
      if (P_SimpleLogin.AC_LOGIN.equals(e.getActionCommand()))
      {
        log.debug("get user from dialog ...");
        this.user = new User();
        user.setAccount(getP_SimpleLogin().getAccount());
        user.setPassword(getP_SimpleLogin().getPassword());
      } else if (P_SimpleLogin.AC_CANCEL.equals(e.getActionCommand()))
      {
        log.debug("login dialog canceled!");
        this.user = null;
        // Login does not set the finish flag; the retry loop in handleProxyWithAuthentication ends
        // only after a successful connect, a missing user, or cancel.
        finishPasswordQuery = true;
      }
      Container c = getP_SimpleLogin().getParent();
      /*
       * the direct parent of the login panel need not be the dialog (it can
       * be a JRootPane or something else), so search up the hierarchy
       */
      JDialog d = null;
      while (c != null)
      {
        if (c instanceof JDialog)
        {
          d = (JDialog) c;
          break;
        }
        c = c.getParent();
      }
      // Disposing the modal dialog releases the blocked setVisible call in
      // handleProxyWithAuthentication.
      if (d != null) d.dispose();
    }

  }

  /**
   * Tries each proxy offered by the selector in order and returns on the first one that connects;
   * if none does, directPossible is false and no proxy is set.
   */
  public ConnectDescription proxyNeeded(URI uri, int proxyAuthentificationType) throws MalformedURLException
  {
    if (uri == null)
    {
      throw new IllegalArgumentException("No uri given");
    }
    ConnectDescription connDesc = new ConnectDescription();
    List<Proxy> l = getProxySelector().select(uri);
    Iterator<Proxy> iter = l.iterator();
    while (iter.hasNext())
    {
      Proxy proxy = iter.next();
      // A direct entry is tested without a proxy; on success the description keeps its defaults
      // (direct possible, no proxy).
      if (Proxy.Type.DIRECT.equals(proxy.type()))
      {
        log.info("test direct connection");

        URL u2Conn = uri.toURL();
        try
        {
          URLConnection urlCon = u2Conn.openConnection();
          // Zero means no connect timeout, so an unreachable host can block this call
          // indefinitely.
          urlCon.setConnectTimeout(0);

          urlCon.connect();
          InputStream is = null;
          try
          {
            // no info at all! Do not transfer bytes
            is = urlCon.getInputStream();
          } finally
          {
            if (is != null)
            {
              is.close();
            }
          }
          log.info("test direct connect successful");
          // A direct success wins even if a user was set; no authenticator is attached on this
          // path.
          return connDesc;
        } catch (IOException e)
        {
          // try next proxy
          log.warn("test direct connection failed ...");
          continue;
        }
      } // of direct
      // Assumes every non-direct proxy has an InetSocketAddress; another address type would raise
      // ClassCastException.
      InetSocketAddress addr = (InetSocketAddress) proxy.address();
      String message = "test proxy for " + proxy.type() + " hostname=" + addr.getHostName() + " port="
          + addr.getPort();
      log.info(message);

      URL u2Conn = uri.toURL();
      try
      {
        URLConnection urlCon = u2Conn.openConnection(proxy);
        urlCon.setConnectTimeout(0);

        urlCon.connect();
        InputStream is = null;
        try
        {
          // no info at all! Do not transfer bytes
          is = urlCon.getInputStream();
        } finally
        {
          if (is != null)
          {
            is.close();
          }
        }
        log.info(message + " successful");
        connDesc.setDirectPossible(false);
        connDesc.setProxy(proxy);
        if (user != null)
        {
          connDesc.setAuthenticator(user);
          connDesc.setAuthenticationNeeded(true);
        }
        return connDesc;
      } catch (IOException e)
      {
        // The status code 407 is only detected from the exception message text; a message without
        // "407" is treated as an ordinary failure.
        if (e.getMessage() != null && e.getMessage().contains("407"))
        {
          log.warn(message + " failed with authentication required...");
          // Authentication is attempted only for this proxy; remaining proxies in the list are not
          // tried afterwards.
          connDesc = handleProxyWithAuthentication(proxy, uri, proxyAuthentificationType);
          return connDesc;
        } else if (iter.hasNext())
        {
          // there is another proxy to try with
          log.warn(message + " failed,try next ...");
          continue;
        } else
        {
          // Only the last failure is logged with its stack trace; the loop then ends.
          log.warn(message + " failed ...", e);
        }
      }
    }

    connDesc.setDirectPossible(false);
    return connDesc;
  }

  public ProxySelector getProxySelector()
  {
    // Falls back to the JVM default selector lazily, so a selector installed later by
    // setUseSystemProxies is picked up if none was set before the first call.
    if (proxySelector == null)
    {
      proxySelector = ProxySelector.getDefault();
    }
    return proxySelector;
  }

  public void setProxySelector(ProxySelector proxySelector)
  {
    this.proxySelector = proxySelector;
  }

  /**
   * will be used for positioning the dialog, of proxy handler uses dialog for
   * authentication
   * 
   * @param owner
   */
  public void setOwner(Window owner)
  {
    this.owner = owner;
  }

  public void setUser(User user)
  {
    this.user = user;
  }

  /**
   * Loops until a connection through the proxy succeeds; a missing user ends it by throwing
   * IllegalArgumentException.
   */
  private ConnectDescription handleProxyWithAuthentication(Proxy proxy, URI uri, int proxyAuthentificationType)
      throws MalformedURLException
  {
    ConnectDescription connDesc = new ConnectDescription();
    connDesc.setDirectPossible(false);
    connDesc.setAuthenticationNeeded(true);
    connDesc.setProxy(proxy);
    // Clears any previously set user so that only freshly entered credentials are used; a user
    // given by setUser is kept for one try.
    if (proxyAuthentificationType != PROXY_AUTHENTICATION_USER) user = null;
    this.finishPasswordQuery = false;
    while (!finishPasswordQuery)
    {
      // With a type other than command line, dialog or user, user stays null and the method throws
      // on the first pass.
      switch (proxyAuthentificationType)
      {
        case PROXY_AUTHENTICATION_COMMANDLINE:
          try
          {
            user = getUserFromCommandLine();
          } catch (IOException e)
          {
            ZalvanoLogger.log.error("", e);
          }
          break;
        case PROXY_AUTHENTICATION_DIALOG:
          // DOCUMENT_MODAL makes setVisible block until the login panel's action listener disposes
          // the dialog.
          JDialog dialog = new JDialog(owner, Dialog.ModalityType.DOCUMENT_MODAL);
          dialog.setTitle(Toolbox.getResource("PROXYHANDLER_DIALOG_TITLE_AUTHENTICATION"));
          dialog.getContentPane().add(getP_SimpleLogin());
          // Closing via the window frame does nothing, so the user has to choose login or cancel.
          dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
          dialog.pack();
          dialog.pack();
          GuiPositionUtilities.positionWindowRelativeToParent(dialog, 0.5d, 0.5d);
          // central position on parent
          dialog.setVisible(true);
          break;
      }
      // Cancel in the dialog leaves user null, so cancelling always ends here with an exception.
      if (user == null)
      {
        // quit:
        this.finishPasswordQuery = true;
        log.error("connection over proxy needed but authentication failed!");
        throw new IllegalArgumentException("connection over proxy needed but authentication failed!");
      }
      String msg = null;
      if (user.getAccount() == null || user.getPassword() == null)
      {
        msg = "proxy authentication needed, but either user name or password failed!";
        log.warn(msg);
      }
      log.info("register proxy authentification with user " + user.getAccount());
      final String username = user.getAccount();
      // Throws NullPointerException if the password is null, although the preceding check only
      // logs a warning in that case.
      final char[] pw = user.getPassword().toCharArray();

      // Replaces the JVM-wide default authenticator, affecting every later connection in the
      // process; only proxy requests get the credentials.
      Authenticator.setDefault(new Authenticator()
      {
        @Override
        protected PasswordAuthentication getPasswordAuthentication()
        {
          if (getRequestorType() != RequestorType.PROXY) return null;
          return new PasswordAuthentication(username, pw);
        }
      });
      try
      {
        URLConnection urlCon = uri.toURL().openConnection(proxy);
        urlCon.setConnectTimeout(0);

        urlCon.connect();
        urlCon.getInputStream().close();
        // Only a successful read ends the loop; on failure the credentials are asked for again.
        this.finishPasswordQuery = true;
      } catch (IOException e)
      {
        switch (proxyAuthentificationType)
        {
          case PROXY_AUTHENTICATION_COMMANDLINE:
            System.out.println(Toolbox.getResource("PROXYHANDLER_ERROR_NOCONNECTIONWITHUSER"));
            break;
          case PROXY_AUTHENTICATION_DIALOG:
            getP_SimpleLogin().setErrorMessage(Toolbox.getResource("PROXYHANDLER_ERROR_NOCONNECTIONWITHUSER"));
            break;
          case PROXY_AUTHENTICATION_USER:
            // the given user is refused: the next pass throws
            user = null;
            break;
        }
      }
    }
    connDesc.setAuthenticator(user);
    return connDesc;
  }

  protected User getUserFromCommandLine() throws IOException
  {
    String username, password = null;
    // Needed to get credentials from command line
    User user;
    // Get user information from the command line
    System.out.println();
    System.out.print("user name:");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    username = in.readLine();
    System.out.print("user password:");
    password = in.readLine();
    // Returns null only when both reads hit end of input; a null password alone fails at
    // toCharArray.
    if (username == null && password == null)
    {
      return null;
    }

    user = new User();
    user.setAccount(username);
    user.setPassword(password.toCharArray());
    return user;
  }

  protected P_SimpleLogin getP_SimpleLogin()
  {
    // Created once and reused, so the listener is registered only once even across several
    // dialogs.
    if (pSimpleLogin == null)
    {
      pSimpleLogin = new P_SimpleLogin();
      pSimpleLogin.addActionListener(this);
    }

    return pSimpleLogin;
  }

  /**
   * sets the system property for using the system proxies and installs a
   * custom proxy selector delegating to the current default selector
   * 
   * @param enabled
   * @param useExplicitNoProxyForSockets
   */
  public static void setUseSystemProxies(boolean enabled, boolean useExplicitNoProxyForSockets)
  {
    // The property is set before the default selector is read, so the wrapped selector is created
    // after the change.
    System.setProperty("java.net.useSystemProxies", "" + enabled);
    ProxySelectorImpl selector = new ProxySelectorImpl(ProxySelector.getDefault());
    if (useExplicitNoProxyForSockets)
    {
      // exclude explicit sockets (use this to allow the connection over another client driven proxy)
      selector.setSOCKSProxies(null);
    }
    ProxySelector.setDefault(selector);
  }
}
