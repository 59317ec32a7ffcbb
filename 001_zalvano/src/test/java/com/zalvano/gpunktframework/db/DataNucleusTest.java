package com.zalvano.gpunktframework.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.jdo.PersistenceManager;

import org.junit.BeforeClass;
import org.junit.Test;

public class DataNucleusTest {

  static final String DB = "zalvano_i9_jdo";

  /** L35: host, port, name and user from the URL; changeDBParameter4PMF then reaches the server's own database. */
  @BeforeClass
  public static void createDatabase() throws Exception {
    DataNucleus dn = new DataNucleus();
    assertEquals("127.0.0.1", dn.getDBHost());
    assertEquals("5432", dn.getDBPort());
    assertEquals(DB, dn.getDBName());
    assertEquals("postgres", dn.getDBUser());
    // Moving to the postgres database is needed because PostgreSQL refuses to drop a database
    // while connected to it; the assert on the next line confirms the URL changed.
    dn.changeDBParameter4PMF("postgres", "postgres", "postgres", "127.0.0.1");
    assertEquals("jdbc:postgresql://127.0.0.1:5432/postgres", dn.getConnectionURL());
    try (Connection c = dn.getNewSQLConnection(); Statement st = c.createStatement()) {
      // PostgreSQL cannot run DROP DATABASE or CREATE DATABASE inside a transaction block, so
      // autocommit must be on.
      c.setAutoCommit(true);
      st.execute("DROP DATABASE IF EXISTS " + DB);
      st.execute("CREATE DATABASE " + DB);
    }
  }

  /** L34: write, detach, refresh and delete a persistence-capable object through JdoDbHandler. */
  @Test
  public void writeDetachRefreshDelete() throws Exception {
    DataNucleus dn = new DataNucleus();
    PersistenceManager pm = dn.getNewPersistenceManager();
    assertNotNull(pm);
    try (Connection c = DataNucleus.getNewSQLConnection(pm, "postgres"); Statement st = c.createStatement()) {
      JdoRecord written = (JdoRecord) JdoDbHandler.writeObject(new JdoRecord("first"), pm);
      assertNotNull(written);
      JdoRecord detached = (JdoRecord) JdoDbHandler.detachObject(written, pm);
      assertEquals("first", detached.text);
      long id = detached.id;

      // The row is changed behind JDO's back and committed, so the refresh has newer data to load.
      st.executeUpdate("UPDATE jdo_record SET text = 'second' WHERE id = " + id);
      c.commit();
      assertSame(written, JdoDbHandler.refreshObject(written, pm));
      assertEquals("second", ((JdoRecord) JdoDbHandler.detachObject(written, pm)).text);
      // The earlier detached copy still has to read first; only the managed object picks up the
      // refreshed text.
      assertEquals("first", detached.text);

      assertTrue(JdoDbHandler.deletePersistentObject(written, pm));
      ResultSet rs = st.executeQuery("SELECT count(*) FROM jdo_record");
      rs.next();
      assertEquals(0, rs.getInt(1));
      // Deleting a detached copy of a row that is already gone is expected to return false rather
      // than throw.
      assertFalse(JdoDbHandler.deletePersistentObject(detached, pm));
    } finally {
      pm.close();
      dn.closePMFactory();
    }
  }
}
