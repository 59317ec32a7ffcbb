package com.zalvano.gpunktframework.db;

import java.util.Collection;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

import org.apache.log4j.Logger;

/**
 * Contains static methods for a persistence manager.
 */
public class JdoDbHandler {

  protected static Logger log = Logger.getLogger(JdoDbHandler.class);

  /**
   * try to write the object in db
   * @param o : object to write
   * @param pm : PersistenceManager
   * @return persistent written object
   *         null in case of error
   */
  public static Object writeObject(Object o, PersistenceManager pm) {

    if (o == null) {
      return null;
    }
    // Diagnose
    log.info("Try to write object " + o.getClass() + " ...");
    Object writtenObject = null;
    Transaction tx = pm.currentTransaction();
    // Allows reading the object's fields outside a transaction after the commit.
    tx.setNontransactionalRead(true);
    try {
      tx.begin();
      writtenObject = pm.makePersistent(o);
      tx.commit();
      // Diagnose
      log.info("Ready write object " + o.getClass() + " ...");

    } catch (Exception e) {
      log.info("Can't write object " + o.getClass() + ": ", e);
      return writtenObject;
    } finally {
      // Reached only when begin succeeded and commit did not, so a failed write is rolled back.
      if (tx.isActive()) {
        tx.rollback();
      }
    }
    return writtenObject;
  }

  /**
   * detach one object
   * @param o Object
   * @param pm PersistenceManager
   * @return o detached object
   *         null in case of error
   */
  public static Object detachObject(Object o, PersistenceManager pm) {

    if (o == null) {
      return null;
    }
    Transaction tx = pm.currentTransaction();
    tx.setNontransactionalRead(true);
    Object detObj = null;
    try {
      tx.begin();
      detObj = pm.detachCopy(o);
      tx.commit();
    } catch (Exception e) {
      log.error("Can't detach object for class \"" +
                o.getClass() + "\": ", e);
      return detObj;
    } finally {
      // rollback if the transaction is still active
      if (tx.isActive()) {
        tx.rollback();
      }
    }
    return detObj;

  }
  
  /**
   * detach a collection of objects.
   * @param c Collection
   * @param pm PersistenceManager
   * @return Object
   *
   * the called detachment returns null in case of errer
   *
   */
  public static Collection detachAllObjects(Collection c,
                                            PersistenceManager pm) {
    if (c == null) {
      return null;
    }
    Transaction tx = pm.currentTransaction();
    tx.setNontransactionalRead(true);
    Collection detObj = null;
    try {
      tx.begin();
      detObj = pm.detachCopyAll(c);
      tx.commit();
    } catch (Exception e) {
      log.error("Can't detach collection: ", e);
      return detObj;
    } finally {
      if (tx.isActive()) {
        tx.rollback();
      }
    }
    return detObj;

  }

  /**
   * get the last actual object state from the database
   * @param o Object
   * @param pm PersistenceManager
   * @return Object
   *
   * refreshed object or null in case of error
   */
  public static Object refreshObject(Object o, PersistenceManager pm) {
    if (o == null) {
      return null;
    }
    Transaction tx = pm.currentTransaction();
    tx.setNontransactionalRead(true);
    try {
      tx.begin();
      pm.refresh(o);
      tx.commit();
      return o;
    } catch (Exception e) {
      log.error("Can't refresh object for class \"" + o.getClass() + "\": ", e);
      return null;
    } finally {
      if (tx.isActive()) {
        tx.rollback();
      }
    }
  }

  /**
   * Uses above JdoDbHandler methods.
   * @param o : object to be written
   * @param pm : PersistenceManager
   * @return
   */
  public static Object writeObjectAndDetach(Object o, PersistenceManager pm) {
    Object attachedObject = writeObject(o, pm);
    if (attachedObject == null) {
      return null;
    }
    return detachObject(attachedObject, pm);
  }

  /**
   * reload a detached object
   * @param o Object
   * @param pm PersistenceManager
   * @return
   */
  public static Object refreshObjectAndDetach(Object o, PersistenceManager pm) {
    if (o == null) {
      return null;
    }
    // A failed refresh is ignored, so the detached copy may hold the older state.
    refreshObject(o, pm);
    return detachObject(o, pm);
  }

  /**
   * delete an object from persistence
   * @param object Object
   * @param pm PersistenceManager
   * @return boolean true if complete object delete
   */
  public static boolean deletePersistentObject(Object object,
                                                PersistenceManager pm) {
    if (object == null) {
      return false;
    }
    // begin a new transaction
    Transaction tx = pm.currentTransaction();

    // Returns true only when the delete was committed; any failure is rolled back and gives false.
    try {
      tx.begin();
      pm.deletePersistent(object);
      tx.commit();
      // Diagnose
      log.info("object was deleted from db (" + object + ") ...");
      return true;
    } catch (Exception e) {
      log.error("Can't delete object: ", e);
      return false;
    } finally {
      if (tx.isActive()) {
        tx.rollback();
      }
    }
  }

}
