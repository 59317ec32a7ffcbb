package com.zalvano.gpunktframework.model.net;

import com.zalvano.log.ZalvanoLogger;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * this class is a custom proxy selection for every protocol
 */
public class ProxySelectorImpl extends ProxySelector
{
  ProxySelector              defsel  = null;

  public static final String PROTOCOL_HTTP                = "http";

  public static final String PROTOCOL_HTTPS               = "https";

  public static final String PROTOCOL_FTP                 = "ftp";

  public static final String PROTOCOL_SOCKET              = "socket";

  /**
   * sets the jvm behaviour to uses the system proxy settings. Needs either a valid autoconfiguration script in
   * internet browser or manual proxies
   */
  public static final String USE_SYSTEM_PROXIES_PROPERTY = "java.net.useSystemProxies";

  /**
   * Protocols configured by setProxiesForAllProtocols; other schemes go to the wrapped selector.
   */
  final String[]             protocols = { PROTOCOL_FTP, PROTOCOL_HTTP, PROTOCOL_HTTPS,
      PROTOCOL_SOCKET                   };

  /**
   * Wraps a proxy with a failure counter used by connectFailed.
   */
  class InnerProxy
  {
    Proxy proxy;

    int   failedCount;

    InnerProxy(Proxy proxy)
    {
      failedCount = 0;
      this.proxy = proxy;
    }

    Proxy getProxy()
    {
      return proxy;
    }

    int failed()
    {
      failedCount++;
      return failedCount;
    }
  }

  /**
   * Key is the protocol name; a value array holds the proxies for that protocol in the order they
   * were given.
   */
  HashMap<String, InnerProxy[]> proxies;

  ProxySelectorImpl(ProxySelector def)
  {
    proxies = new HashMap<String, InnerProxy[]>();
    defsel = def;
  }


  /**
   * the given socketAddresses define proxy hosts
   * 
   * @param ftpProxyAddresses
   *          the socket address (host and port) of a proxy
   */
  public void setFTPProxies(SocketAddress[] ftpProxyAddresses)
  {
    setProxiesForProtocol(PROTOCOL_FTP, ftpProxyAddresses);
  }

  /**
   * the given socketAddresses define proxy hosts
   * 
   * @param httpProxyAddresses
   *          the socket address (host and port) of a proxy
   */
  public void setHTTPProxies(SocketAddress[] httpProxyAddresses)
  {
    setProxiesForProtocol(PROTOCOL_HTTP, httpProxyAddresses);
  }

  /**
   * the given socketAddresses define proxy hosts
   * 
   * @param httpsProxyAddresses
   *          the socket address (host and port) of a proxy
   */
  public void setHTTPSProxies(SocketAddress[] httpsProxyAddresses)
  {
    setProxiesForProtocol(PROTOCOL_HTTPS, httpsProxyAddresses);
  }

  /**
   * the given socketAddresses define proxy hosts
   * 
   * @param socksProxyAddresses
   *          the socket address (host and port) of a proxy
   */
  public void setSOCKSProxies(SocketAddress[] socksProxyAddresses)
  {
    setProxiesForProtocol(PROTOCOL_SOCKET, socksProxyAddresses);
  }

  /**
   * the given socketAddresses define proxies for all protocols
   * 
   * @param proxyAddresses
   *          the socket address (host and port) of a http proxy
   */
  public void setProxiesForAllProtocols(SocketAddress[] proxyAddresses)
  {
    for (String p : protocols)
    {
      setProxiesForProtocol(p, proxyAddresses);
    }
  }

  protected void setProxiesForProtocol(String protocol, SocketAddress[] proxyAddresses)
  {
    if (proxyAddresses == null)
    {
      // A null list means "no proxy" for this protocol rather than falling back to the wrapped
      // selector.
      proxies.put(protocol, new InnerProxy[] { new InnerProxy(Proxy.NO_PROXY) });
    } else
    {
      InnerProxy[] prxs = new InnerProxy[proxyAddresses.length];
      int i = 0;
      for (SocketAddress sa : proxyAddresses)
      {
        // A null entry in the array becomes NO_PROXY, so the list may mix real proxies and direct
        // connections.
        prxs[i++] = new InnerProxy(getProxyByProtocol(protocol, sa));
      }
      proxies.put(protocol, prxs);
    }
  }

  protected Proxy getProxyByProtocol(String protocol, SocketAddress sa)
  {
    Proxy proxy = null;
    if (sa == null)
    {
      return Proxy.NO_PROXY;
    }

    if (PROTOCOL_FTP.equals(protocol))
    {
      // FTP and HTTPS are also sent through HTTP-type proxies; only the socket protocol uses
      // SOCKS.
      proxy = new Proxy(Proxy.Type.HTTP, sa);
    } else if (PROTOCOL_HTTP.equals(protocol))
    {
      proxy = new Proxy(Proxy.Type.HTTP, sa);
    } else if (PROTOCOL_HTTPS.equals(protocol))
    {
      proxy = new Proxy(Proxy.Type.HTTP, sa);
    } else if (PROTOCOL_SOCKET.equals(protocol))
    {
      proxy = new Proxy(Proxy.Type.SOCKS, sa);
    } else
    {
      // An unknown protocol yields a null proxy, which then ends up in the stored array.
      ZalvanoLogger.log.error("Protocol '" + protocol + "' not considered");
    }
    return proxy;
  }

  @Override
  public List<Proxy> select(URI uri)
  {
    if (uri == null)
    {
      throw new IllegalArgumentException("URI can't be null.");
    }
    String protocol = uri.getScheme();
    // Lookup is case-sensitive, while the check below ignores case; a scheme like "HTTP" matches
    // the check but finds no entry and falls through to the wrapped selector.
    InnerProxy prot_proxies[] = proxies.get(protocol);
    if (PROTOCOL_SOCKET.equalsIgnoreCase(protocol) || PROTOCOL_HTTP.equalsIgnoreCase(protocol)
        || PROTOCOL_HTTPS.equalsIgnoreCase(protocol) || PROTOCOL_FTP.equalsIgnoreCase(protocol))
    {
      if (prot_proxies != null)
      {
        ArrayList<Proxy> l = new ArrayList<Proxy>();
        for (InnerProxy ip : prot_proxies)
        {
          l.add(ip.getProxy());
        }
        return l;
      }
    } else
    {
      ZalvanoLogger.log.warn("Protocol '" + protocol + "' not considered. Use default proxy selector.");
    }
    // Reached for unknown schemes and for known ones without configured proxies.
    if (defsel != null)
    {
      return defsel.select(uri);
    } else
    {
      // Without a wrapped selector the result is always a single direct connection.
      ArrayList<Proxy> l = new ArrayList<Proxy>();
      l.add(Proxy.NO_PROXY);
      return l;
    }
  }

  @Override
  public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
  {
    if (uri == null || sa == null || ioe == null)
    {
      throw new IllegalArgumentException("Arguments can't be null.");
    }
    String protocol = uri.getScheme();
    InnerProxy[] prx = proxies.get(protocol);
    if (prx != null)
    {
      for (InnerProxy p : prx)
      {
        // A NO_PROXY entry has a null address and never matches.
        if (sa.equals(p.getProxy().address()))
        {
          if (p.failed() >= 10)
          {
            // After ten failures the proxy is dropped from its protocol's list.
            proxies.put(protocol, java.util.Arrays.stream(proxies.get(protocol)).filter(q -> q != p).toArray(InnerProxy[]::new));
          }
        }
      }
    } else
    {
      // Failures are forwarded to the wrapped selector only for protocols without a configured
      // entry.
      if (defsel != null)
      {
        defsel.connectFailed(uri, sa, ioe);
      }
    }
  }

}
