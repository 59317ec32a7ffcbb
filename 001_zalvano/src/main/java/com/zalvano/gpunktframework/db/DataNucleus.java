package com.zalvano.gpunktframework.db;

import com.zalvano.util.ResourcePath;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;

import org.apache.log4j.Logger;

/**
 * Implementation for a Persistence Manager Factory.
 * The implementation works with the DataNucleus contract.
 */
public class DataNucleus {

  /**
   * Source of the properties; stays null if the resource path cannot be resolved.
   */
  protected URL url2datanucleusProperties = null;
  /**
   * the datanucleus properties, loaded from the properties file
   */
  protected Properties datanucleusProperties;
  /**
   * factory for managing of persistence (db-connections),
   * created on demand
   */
  protected PersistenceManagerFactory pmf;

  /**
   * Created lazily on the first listener; null means nobody is notified.
   */
  protected ArrayList<DbConnectionEventListener> dbConnectionEventListeners;

  protected static Logger log = Logger.getLogger(DataNucleus.class);

  protected static final String DEFAULT_RELATIVEPATH_TO_DATANUCLEUS_PROPERTIES =
      "config/datanucleus.properties";

  /**
   * database management properties
   */
  public static final String DBPASSWORD_PROPERTY = "datanucleus.ConnectionPassword";
  public static final String DBUSER_PROPERTY = "datanucleus.ConnectionUserName";
  public static final String DBDRIVER_PROPERTY = "datanucleus.ConnectionDriverName";
  public static final String DBCONNECTIONURL_PROPERTY = "datanucleus.ConnectionURL";
  /**
   * Same key as DBDRIVER_PROPERTY, so both names read and write one entry.
   */
  public static final String DBCONNECTIONDRIVER_PROPERTY = "datanucleus.ConnectionDriverName";
  public static final String DBPERSISTENCEUNITNAME = "datanucleus.PersistenceUnitName";
  /**
   * known database driver
   */
  public static final String POSTGRESQL_DRIVER = "org.postgresql.Driver";
  
  public DataNucleus() {
    // Loads the properties at once; a missing file is only logged and leaves the properties null.
    setFilePath(DEFAULT_RELATIVEPATH_TO_DATANUCLEUS_PROPERTIES);
  }
  
  public DataNucleus(String relativePathToDatanucleusProperties) {
    setFilePath(relativePathToDatanucleusProperties);
  }
  
  public DataNucleus(URL absoluteURLToDatanucleusProperties) {
    setUrl2datanucleusProperties(absoluteURLToDatanucleusProperties);
  }

  /**
   * Duplicates are not filtered, so adding a listener twice notifies it twice.
   */
  public void addDbConnectionEventListener(DbConnectionEventListener l) {
    if (dbConnectionEventListeners == null) {
      dbConnectionEventListeners = new ArrayList<DbConnectionEventListener>();
    }
    dbConnectionEventListeners.add(l);
  }
  
  /**
   * set the properties file
   * if new value url given, the property will be load
   * @param relativePathToDatanucleusProperties String relative path of the properties file
   */
  public void setFilePath(String relativePathToDatanucleusProperties) {
    url2datanucleusProperties = ResourcePath.getExternURL(this, relativePathToDatanucleusProperties);
    // Loading replaces all earlier properties, including a password set by setDBPassword4PMF, and
    // closes an open factory.
    loadJpoxProperties(url2datanucleusProperties);
  }
  
  /**
   * get a new JDO PersistenceManager
   * @return
   */
  public PersistenceManager getNewPersistenceManager() {
    // Diagnose
    String msg = "Try to get persistence manager for " + getConnectionInfo();
    fireDbConnectionMessage(msg);
    
    PersistenceManager pm = null;
    try {
      // getPMF returns null on failure, so the resulting NullPointerException lands in this catch
      // as well.
      pm = getPMF().getPersistenceManager();
    } catch (Exception e) {
      msg = "No database connection received: " + getConnectionInfo(); 
      fireDbConnectionMessage(msg);
      log.error(msg, e);
      // Callers must check for null; no exception leaves this method.
      return null;
    }
    
    // prefetch all objects depth
    pm.getFetchPlan().setMaxFetchDepth(-1);
    // Diagnose
    msg = "Ready initialize persistence manager for " + getConnectionInfo();
    fireDbConnectionMessage(msg);
    return pm;
  }
  
  public URL getUrl2datanucleusProperties() {
    return url2datanucleusProperties;
  }
  
  public void setUrl2datanucleusProperties(URL url2datanucleusProperties) {
    this.url2datanucleusProperties = url2datanucleusProperties;
    loadJpoxProperties(url2datanucleusProperties);
  }

  /**
   * get a new "plain" sql database connection
   * @return
   * @throws Exception
   */
  public Connection getNewSQLConnection() throws Exception {
    // Init the database driver
    try {
      String dbDriver = this.datanucleusProperties.getProperty(DBCONNECTIONDRIVER_PROPERTY);
      String msg = "Try to load database driver " + dbDriver + " ...";
      fireDbConnectionMessage(msg);
      // Loading and instantiating the class registers the driver with DriverManager; a null driver
      // name fails here.
      Class.forName(dbDriver).newInstance();
      msg = "Ready load database driver " + dbDriver + " !";
      fireDbConnectionMessage(msg);
    } catch (Exception ex) {
      String msg = "Can't load database driver! ";
      fireDbConnectionMessage(msg);
      // Listeners are told first, then the original exception is rethrown unchanged.
      throw ex;
    }

    // Init the database connection
    try {
      fireDbConnectionMessage("Try to get sql database connection ... ");
      String dbConnectionUrl = this.datanucleusProperties
          .getProperty(DBCONNECTIONURL_PROPERTY);
      String user = this.datanucleusProperties
          .getProperty(DBUSER_PROPERTY);
      String password = this.datanucleusProperties
          .getProperty(DBPASSWORD_PROPERTY);
      Connection sqlDbConnection = DriverManager.getConnection(
          dbConnectionUrl, user, password);
      // Callers must commit or roll back themselves.
      sqlDbConnection.setAutoCommit(false);
      String msg = "Sql database connection established ... ";
      fireDbConnectionMessage(msg);
      return sqlDbConnection;
    } catch (SQLException e) {
      String msg = "Can't get sql database connection!";
      fireDbConnectionMessage(msg);
      throw e;
    }
  }

  /**
   * Takes URL, user and driver from the factory of the given manager; the password is passed
   * separately.
   */
  public static Connection getNewSQLConnection(PersistenceManager pm,
      String password) throws Exception {
    // Init the database driver
    try {
      String dbDriver = pm.getPersistenceManagerFactory().getConnectionDriverName();
      log.info("Try to load database driver " + dbDriver + " ...");
      Class.forName(dbDriver).newInstance();
      log.info("Ready load database driver " + dbDriver + " !");
    } catch (Exception ex) {
      log.error("Can't load database driver! ");
      throw ex;
    }

    // Init the database connection
    try {
      log.info("Try to get sql database connection ... ");
      String dbConnectionUrl = pm.getPersistenceManagerFactory().getConnectionURL();
      String user = pm.getPersistenceManagerFactory().getConnectionUserName();
      Connection sqlDbConnection = DriverManager.getConnection(dbConnectionUrl,
          user, password);
      sqlDbConnection.setAutoCommit(false);
      log.info("Sql database connection established ... ");
      return sqlDbConnection;
    } catch (SQLException e) {
      log.error("Can't get sql database connection!");
      throw e;
    }
  }

  /**
   * change database password for database access
   * called at login with database password entered by user
   * @param dbpassword String
   */
  public void setDBPassword4PMF(String dbpassword) {
    // Allows setting the password before any properties file was loaded.
    if (datanucleusProperties == null) {
      datanucleusProperties = new Properties();
    }
    datanucleusProperties.setProperty(DBPASSWORD_PROPERTY, dbpassword);
  }

  /**
   * Returns the connection URL
   * @return String
   */
  public String getConnectionURL() {
    if (datanucleusProperties == null) {
      return null;
    } else {
      return datanucleusProperties.getProperty(DBCONNECTIONURL_PROPERTY);
    }
  }

  /**
   * Returns the connection Driver Name
   * @return String
   */
  public String getConnectionDriverName() {
    if (datanucleusProperties == null) {
      return null;
    } else {
      return datanucleusProperties.getProperty(DBCONNECTIONDRIVER_PROPERTY);
    }
  }

  /**
   * extract the database host ip or name from properties.datanucleus.ConnectionURL
   * @return
   */
  public String getDBHost() throws Exception {
    if (datanucleusProperties == null) {
      return null;
    }
    // get the database access host
    String[] connUrl = datanucleusProperties
        .getProperty(DBCONNECTIONURL_PROPERTY).split("/");
    if ( (connUrl != null) && (connUrl.length == 4)) {
      String[] dbHost = connUrl[connUrl.length - 2].split(":");
      return dbHost[0];
    } else {
      throw new Exception("failure in db connection parameter");
    }
  }

  public String getDBPort() throws Exception {
    if (datanucleusProperties == null) {
      return null;
    }
    // get the database access host
    String[] connUrl = datanucleusProperties
        .getProperty(DBCONNECTIONURL_PROPERTY).split("/");
    if ( (connUrl != null) && (connUrl.length == 4)) {
      String[] dbHost = connUrl[connUrl.length - 2].split(":");
      // Without a ":" in the host part there is no port and null is returned.
      if (dbHost.length == 2) {
        return dbHost[1];
      } else {
        return null;
      }
    } else {
      throw new Exception("failure in db connection parameter");
    }
  }

  /**
   * extract the database name from properties.datanucleus.ConnectionURL
   * @return
   */
  public String getDBName() throws Exception {
    if (datanucleusProperties == null) {
      return null;
    }
    String[] connUrl = datanucleusProperties
        .getProperty(DBCONNECTIONURL_PROPERTY).split("/");
    if ( (connUrl != null) && (connUrl.length == 4)) {
      // The last part is the database name, "app" in the example above.
      return connUrl[connUrl.length - 1];
    } else {
      throw new Exception("failure in db connection parameter");
    }
  }

  /**
   * get the database user from properties.datanucleus.ConnectionUserName
   * @return
   */
  public String getDBUser() {
    if (datanucleusProperties == null) {
      return null;
    }
    return datanucleusProperties.getProperty(DBUSER_PROPERTY);
  }

  /**
   * sets the right Database Driver
   * @param driver String
   * @throws Exception
   */
  public void setDbDriver(String driver) throws Exception {
    if (driver == null) {
      // Rejected before the properties check, so a null driver always gives
      // IllegalArgumentException.
      throw new IllegalArgumentException(
          "failure in db connection parameter driver");
    }
    if (datanucleusProperties == null) {
      throw new Exception("no properties found to set driver");
    }
    datanucleusProperties.setProperty(DBCONNECTIONDRIVER_PROPERTY, driver);
  }

  /**
   * sets the right connection URL
   * @param connectionURL String
   * @throws Exception
   */
  public void setDbConnectionURL(String connectionURL) throws Exception {
    if (connectionURL == null) {
      throw new IllegalArgumentException(
          "failure in db connection parameter connectionURL");
    }
    if (datanucleusProperties == null) {
      throw new Exception("no properties found to set connection url");
    }
    datanucleusProperties.setProperty(DBCONNECTIONURL_PROPERTY, connectionURL);
  }

  /**
   * change full database access parameter
   * @param dbname String
   * @param dbuser String
   * @param dbpassword String
   * @param dbhost String
   * @throws Exception
   */
  public void changeDBParameter4PMF(String dbname, String dbuser,
      String dbpassword, String dbhost) throws Exception {
    // All four values are required; the URL property must exist, otherwise split fails.
    if ( (dbname == null) || (dbuser == null) || (dbpassword == null) ||
        (dbhost == null)) {
      throw new Exception("failure in db connection parameter");
    }
    // change database name in connection url
    String[] oldC = datanucleusProperties.getProperty(DBCONNECTIONURL_PROPERTY).split(
        "/");
    if ( (oldC == null) || (oldC.length != 4)) {
      throw new Exception("failure in db connection parameter");
    }
    // contains the database name
    oldC[oldC.length - 1] = dbname;
    // contains the database host and maybe the database port str
    String oldHostWithPort = oldC[oldC.length - 2];
    String[] hostToken = oldHostWithPort.split(":");
    // An old host without a port takes the new host value as given, port included.
    if (hostToken.length == 1) {
      oldC[oldC.length - 2] = dbhost;
    } else {
      if (hostToken.length == 2) {
        // keep the old port if the new host has none
        String[] newDbHostTokens = dbhost.split(":");
        if (newDbHostTokens.length == 1) {
          oldC[oldC.length - 2] = dbhost + ":" + hostToken[1];
        } else if (newDbHostTokens.length == 2) {
          // A new host with its own port replaces host and port; with more than one ":" in either
          // value the host part stays unchanged.
          oldC[oldC.length - 2] = dbhost;
        }
      }
    }
    // now build connection URL
    String newConnectionURL = "";
    for (int i = 0; i < oldC.length; i++) {
      // Rejoins with "/", and the trailing slash is cut off below; the empty part between "//" is
      // restored this way.
      newConnectionURL = newConnectionURL + oldC[i] + "/";
    }
    newConnectionURL = newConnectionURL.substring(0,
        newConnectionURL.length() - 1);
    // and set the new connection url
    if (datanucleusProperties != null) {
      // overwrite connection url without password
      datanucleusProperties.setProperty(DBCONNECTIONURL_PROPERTY, newConnectionURL);
      // set user and password
      datanucleusProperties.setProperty(DBUSER_PROPERTY, dbuser);
      datanucleusProperties.setProperty(DBPASSWORD_PROPERTY, dbpassword);
    }
    // close -> be reseted on next getPMF
    closePMFactory();
  }

  /**
   * get access to the datanucleus properties
   * @return Properties
   */
  public Properties getDatanucleusProperties() {
    return datanucleusProperties;
  }

  /**
   * to close the pmf on application closing
   */
  public void closePMFactory() {
    // Safe to call repeatedly; only an open factory is closed and cleared.
    if (pmf != null) {
      String msg = "Reset persistence manager factory ... ";
      fireDbConnectionMessage(msg);
      pmf.close();
      pmf = null;
    }
  }

  /**
   * formated info for database connection string
   * @return String
   */
  public String getConnectionInfo() {
    if (pmf == null) {
      return "No persistence manager factory initialized!";
    }
    String conMsg = "DATABASE ";
    if (pmf.getConnectionURL() != null) {
      conMsg = conMsg + pmf.getConnectionURL();
    } else {
      conMsg = conMsg + " not found";
    }
    conMsg = conMsg + " USER ";
    if (pmf.getConnectionUserName() != null) {
      conMsg = conMsg + pmf.getConnectionUserName();
    } else {
      conMsg = conMsg + " not found";
    }
    conMsg = conMsg + " PASSWORD ";
    // Reads datanucleusProperties without a null check; pmf is non-null here, so the properties
    // were non-null when it was built unless replaced.
    if (datanucleusProperties.getProperty(DBPASSWORD_PROPERTY) != null) {
      // the password itself is not shown, the info goes to log and listeners
      conMsg = conMsg + "****";
    } else {
      conMsg = conMsg + " not found";
    }
    return conMsg;
  }

  /**
   * initial database access
   * return null, in case of error
   */
  public synchronized PersistenceManagerFactory getPMF() {
    if (pmf == null) {
      String msg = null;
      try {
        // Built from the current properties, so changes before this point take effect and later
        // ones need closePMFactory.
        pmf = JDOHelper.getPersistenceManagerFactory(datanucleusProperties);
        msg = "Try initialize persistence manager factory for " + getConnectionInfo();
        fireDbConnectionMessage(msg);
      } catch (Exception e) {
        e.printStackTrace();
        log.error("", e);
        msg = "Can't initialize persistence manager factory!";
        fireDbConnectionMessage(msg);
        return null;
      }
      msg = "Ready initialize persistence manager factory!";
      fireDbConnectionMessage(msg);
    }
    return pmf;
  }

  /**
   * load properties from the given URL
   * @param fileURL URL
   */
  protected void loadJpoxProperties(URL fileURL) {
    if (fileURL != null) {
      try {
        log.info("Try to load properties from file " + fileURL.getPath() + " ...");
        InputStream is = fileURL.openStream();
        // read properties
        datanucleusProperties = new Properties();
        datanucleusProperties.load(is);
        is.close();
        log.info("Ready load properties from file ...");
        if (pmf != null) {
          log.info("Reset persistence manager factory ...");
          // close
          pmf.close();
          pmf = null;
        }
      } catch (IOException e) {
        // error, cannot find properties file
        log.error("cannot find properties file", e);
      }
    }
  }

  /**
   * Fires a Message.
   * @param msg String
   */
  protected void fireDbConnectionMessage(String msg) {
    // Listeners are called in the order added, on the caller's thread; an exception from one stops
    // the rest.
    if (dbConnectionEventListeners == null) {
      return;
    }
    Iterator<DbConnectionEventListener> iter = dbConnectionEventListeners.iterator();
    while (iter.hasNext()) {
      DbConnectionEventListener listener = iter.next();
      listener.dbConnectionMessagePerformed(msg);

    }
  }
  
}
