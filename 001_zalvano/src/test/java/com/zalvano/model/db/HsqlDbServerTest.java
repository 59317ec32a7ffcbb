/*
 * Tests that HsqlDbServer serves a database in a temporary folder over the network: a JDBC client
 * creates, fills and reads a table, then shutdown must leave the server in the shutdown state.
 */
package com.zalvano.model.db;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.hsqldb.server.ServerConstants;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HsqlDbServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void servesTheEmbeddedDatabaseToAClient() throws Exception {
		int port;
		// Port 0 lets the system choose a free port; the socket is closed again so the server can
		// bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HsqlDbServer server = new HsqlDbServer("i8test");
		server.setDatabasePath(0, tmp.getRoot() + "/i8test");
		server.setAddress("127.0.0.1");
		server.setPort(port);
		server.setSilent(true);
		server.setLogWriter(null);
		server.start();
		// The alias i8test in the URL matches the name given to the server; SA with an empty
		// password is the login used.
		try (Connection c = DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + port + "/i8test", "SA", "");
				Statement st = c.createStatement()) {
			st.execute("CREATE TABLE t (id INT, name VARCHAR(20))");
			st.execute("INSERT INTO t VALUES (1, 'eins')");
			ResultSet rs = st.executeQuery("SELECT name FROM t WHERE id = 1");
			rs.next();
			assertEquals("eins", rs.getString(1));
		} finally {
			// Shutdown sits in finally so a failing query does not leave the server running.
			server.shutdown();
		}
		assertEquals(ServerConstants.SERVER_STATE_SHUTDOWN, server.getState());
	}
}
