/*
 * Exercises ProxyHandler and ProxySelectorImpl against a small HTTP proxy on a loopback socket
 * that @Before starts and @After closes for each test. Credentials reach the handler in one of
 * three ways: typed into a replaced System.in, given through setUser, or entered in login dialogs
 * that a background thread answers through DialogAnswerer. The default Authenticator and, where a
 * test changes it, the default ProxySelector are reset afterwards, because both are process-wide
 * and would otherwise leak into the next test.
 */
package com.zalvano.gpunktframework.model.net;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zalvano.gpunktframework.view.P_SimpleLogin;
import com.zalvano.model.user.User;
import com.zalvano.testing.DialogAnswerer;
import com.zalvano.util.FileUtils;

public class ProxyHandlerTest {

  ServerSocket server;
  ProxySelectorImpl selector;
  /**
   * The target's host and port only need to appear in the request; the test proxy answers whatever
   * URL it is asked for.
   */
  final URI uri = URI.create("http://127.0.0.1:9/data.txt");

  /** An HTTP proxy on 127.0.0.1 that answers 407 unless the request carries user:secret, and 200 then. */
  @Before
  public void startProxy() throws Exception {
    // Port 0 lets the system pick a free port; the selector is then pointed at whatever address
    // results.
    server = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
    // This is the one header line that the proxy accepts, Basic credentials for user:secret,
    // compared ignoring case.
    String good = "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes());
    Thread t = new Thread(() -> {
      // The loop ends once server.close makes accept throw and isClosed return true.
      while (!server.isClosed()) {
        try (Socket s = server.accept()) {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
          boolean authorized = false;
          // Reads header lines up to the blank line that ends them; any request body is left
          // unread.
          for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) {
            authorized |= l.equalsIgnoreCase(good);
          }
          // Content-Length and Connection: close let the client stop reading at once, and the 407
          // carries Proxy-Authenticate so the client knows Basic authentication is wanted.
          String answer = authorized ? "HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok"
              : "HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"test\"\r\n"
                  + "Content-Length: 0\r\nConnection: close\r\n\r\n";
          OutputStream out = s.getOutputStream();
          out.write(answer.getBytes(StandardCharsets.ISO_8859_1));
          out.flush();
        } catch (Exception e) {
          // closed
        }
      }
    });
    // Daemon, so a thread blocked in accept cannot keep the JVM running.
    t.setDaemon(true);
    t.start();
    selector = new ProxySelectorImpl(null);
    selector.setHTTPProxies(new SocketAddress[] { server.getLocalSocketAddress() });
  }

  @After
  public void stopProxy() throws Exception {
    server.close();
    // Clearing the process-wide Authenticator keeps one test's credentials from answering requests
    // in the next test.
    Authenticator.setDefault(null);
  }

  /**
   * Runs proxyNeeded in command-line mode with the typed text as standard input, and restores the
   * real System.in even when the call throws.
   */
  ConnectDescription probeFromCommandLine(String typed) throws Exception {
    InputStream stdin = System.in;
    // The fake input holds the account on one line and the password on the next.
    System.setIn(new ByteArrayInputStream(typed.getBytes()));
    // Cleared first so that an Authenticator left by an earlier probe cannot answer for this one.
    Authenticator.setDefault(null);
    try {
      ProxyHandler handler = new ProxyHandler();
      handler.setProxySelector(selector);
      return handler.proxyNeeded(uri, ProxyHandler.PROXY_AUTHENTICATION_COMMANDLINE);
    } finally {
      System.setIn(stdin);
    }
  }

  /** L27: through the authenticating proxy a wrong password is refused and the right one passes. */
  @Test
  public void proxyNeededOnTheCommandLine() throws Exception {
    try {
      // A refused password is expected to surface as IllegalArgumentException rather than as
      // another prompt.
      probeFromCommandLine("user\nwrong\n");
      fail("wrong password accepted");
    } catch (IllegalArgumentException expected) {
    }
    ConnectDescription cd = probeFromCommandLine("user\nsecret\n");
    assertFalse(cd.isDirectPossible());
    assertTrue(cd.isAuthenticationNeeded());
    assertEquals(server.getLocalSocketAddress(), cd.getProxy().address());
    assertEquals("user", cd.getAuthenticator().getAccount());
  }

  /** The proxy password goes to the proxy only, not to a server that asks for a login later. */
  @Test
  public void proxyPasswordOnlyForTheProxy() throws Exception {
    probeFromCommandLine("user\nsecret\n");
    // RequestorType.SERVER is what a site asking for a login would send; the Authenticator the
    // probe leaves installed must return null to it.
    assertNull(Authenticator.requestPasswordAuthentication(null, InetAddress.getLoopbackAddress(), 80, "http",
        "server", "basic", new URL("http://127.0.0.1/"), Authenticator.RequestorType.SERVER));
  }

  /** The user given by setUser gets one try: a wrong password throws, the right one connects. */
  @Test(timeout = 60000)
  public void proxyNeededWithAGivenUser() throws Exception {
    ProxyHandler handler = new ProxyHandler();
    handler.setProxySelector(selector);
    User user = new User();
    user.setAccount("user");
    user.setPassword("wrong");
    handler.setUser(user);
    assertThrows(IllegalArgumentException.class, () -> handler.proxyNeeded(uri, ProxyHandler.PROXY_AUTHENTICATION_USER));
    // After the failed try, the user is set again and the leftover Authenticator cleared, so the
    // second call starts fresh.
    user.setPassword("secret");
    handler.setUser(user);
    Authenticator.setDefault(null);
    ConnectDescription cd = handler.proxyNeeded(uri, ProxyHandler.PROXY_AUTHENTICATION_USER);
    assertEquals(server.getLocalSocketAddress(), cd.getProxy().address());
    assertEquals("user", cd.getAuthenticator().getAccount());
  }

  /** A refused proxy is counted, the direct entry after it is passed over, and the URL is read directly. */
  @Test
  public void refusedProxyFallsBackToDirect() throws Exception {
    // A plain HTTP server on a free loopback port serves as the direct route.
    HttpServer direct = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    direct.createContext("/", x -> {
      x.sendResponseHeaders(200, 2);
      x.getResponseBody().write("ok".getBytes());
      x.close();
    });
    direct.start();
    // Binding a socket and closing it at once leaves a port where nothing listens, so a connection
    // to it is refused.
    ServerSocket refusing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    refusing.close();
    selector.setHTTPProxies(new SocketAddress[] { refusing.getLocalSocketAddress(), null });
    ProxySelector before = ProxySelector.getDefault();
    // URL.openStream consults the default ProxySelector, so the selector has to be installed
    // globally and restored in finally.
    ProxySelector.setDefault(selector);
    try (InputStream in = new URL("http://127.0.0.1:" + direct.getAddress().getPort() + "/").openStream()) {
      assertEquals("ok", new String(in.readAllBytes()));
      // The JDK reports the refused connection through connectFailed, which is expected to leave a
      // failedCount of one on the first HTTP proxy entry.
      assertEquals(1, selector.proxies.get(ProxySelectorImpl.PROTOCOL_HTTP)[0].failedCount);
    } finally {
      ProxySelector.setDefault(before);
      direct.stop(0);
    }
  }

  /** Answers the login dialogs as a person would: types user and the password, then presses the button. */
  static Thread answerDialogs(String... passwordAndCommand) {
    // Runs next to the code under test, which blocks while a modal dialog is open; the arguments
    // come in pairs of password and button command, one pair per dialog.
    Thread person = new Thread(() -> {
      try {
        DialogAnswerer answerer = new DialogAnswerer();
        for (int i = 0; i < passwordAndCommand.length; i += 2) {
          String password = passwordAndCommand[i], command = passwordAndCommand[i + 1];
          answerer.answerNext(shown -> {
            // The login panel is expected to be the first child of the dialog's content pane.
            P_SimpleLogin login = (P_SimpleLogin) shown.getContentPane().getComponent(0);
            login.setAccount("user");
            login.setPassword(password);
            button(login, command).doClick();
          });
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    // Daemon, so a dialog that never appears cannot keep the JVM running.
    person.setDaemon(true);
    person.start();
    return person;
  }

  /**
   * Searches the component tree depth first and returns the first JButton with the given action
   * command, or null when none matches.
   */
  static JButton button(Container c, String command) {
    for (Component child : c.getComponents()) {
      if (child instanceof JButton && command.equals(((JButton) child).getActionCommand())) return (JButton) child;
      JButton b = child instanceof Container ? button((Container) child, command) : null;
      if (b != null) return b;
    }
    return null;
  }

  /** L27: the download asks for the proxy password in a dialog until the proxy takes it. */
  @Test
  public void downloadThroughTheProxyWithTheDialog() throws Exception {
    ProxySelector before = ProxySelector.getDefault();
    ProxySelector.setDefault(selector);
    File dir = Files.createTempDirectory("i9proxy").toFile();
    try {
      // Two dialogs are expected: the first gets a refused password, the second the accepted one.
      Thread person = answerDialogs("wrong", P_SimpleLogin.AC_LOGIN, "secret", P_SimpleLogin.AC_LOGIN);
      File f = FileUtils.downloadFileFromURL(uri, dir, null);
      // Waits at most five seconds; a thread still alive afterwards means a dialog it expected was
      // never shown.
      person.join(5000);
      assertFalse(person.isAlive());
      assertEquals("ok", new String(Files.readAllBytes(f.toPath())));
    } finally {
      ProxySelector.setDefault(before);
      for (File f : dir.listFiles()) f.delete();
      dir.delete();
    }
  }

  /** Cancelling the dialog after a refused password throws instead of returning that password. */
  @Test
  public void cancelAfterRefusedPasswordThrows() throws Exception {
    ProxyHandler handler = new ProxyHandler();
    handler.setProxySelector(selector);
    // The second dialog is cancelled with an empty password after the proxy has refused the first
    // one.
    answerDialogs("wrong", P_SimpleLogin.AC_LOGIN, "", P_SimpleLogin.AC_CANCEL);
    try {
      handler.proxyNeeded(uri, ProxyHandler.PROXY_AUTHENTICATION_DIALOG);
      fail("cancel returned the refused credentials");
    } catch (IllegalArgumentException expected) {
    }
  }

  /** L26: system proxies switched on, sockets go direct, a proxy failing ten times is dropped. */
  @Test
  public void systemProxiesAndFailingProxy() throws Exception {
    ProxySelector before = ProxySelector.getDefault();
    try {
      // Turning system proxies on is expected to set the property and install a ProxySelectorImpl
      // as the process default.
      ProxyHandler.setUseSystemProxies(true, true);
      assertEquals("true", System.getProperty(ProxySelectorImpl.USE_SYSTEM_PROXIES_PROPERTY));
      ProxySelector sel = ProxySelector.getDefault();
      assertTrue(sel instanceof ProxySelectorImpl);
      assertEquals(Proxy.NO_PROXY, sel.select(URI.create("socket://127.0.0.1:5432")).get(0));
      assertNotNull(new ProxyHandler().getProxySelector().select(uri));
    } finally {
      ProxySelector.setDefault(before);
      System.clearProperty(ProxySelectorImpl.USE_SYSTEM_PROXIES_PROPERTY);
    }
    // A second address, placed ahead of the test proxy, takes the failures reported below.
    SocketAddress other = new InetSocketAddress("127.0.0.1", 1);
    selector.setHTTPProxies(new SocketAddress[] { other, server.getLocalSocketAddress() });
    // In each of the ten rounds both proxies are still offered before the failure is reported.
    for (int i = 0; i < 10; i++) {
      assertEquals(2, selector.select(uri).size());
      selector.connectFailed(uri, other, new java.io.IOException("refused"));
    }
    // After the tenth failure the failing address is dropped, leaving the test proxy as the only
    // entry.
    assertEquals(server.getLocalSocketAddress(), selector.select(uri).get(0).address());
    assertEquals(1, selector.select(uri).size());
  }
}
