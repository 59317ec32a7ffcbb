package com.zalvano.util;

import com.zalvano.log.ZalvanoLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Class to determine the resource path from a class and for all packages in
 * which these classes are located. Example classes can be packed into
 * directories, jar files, zip files, etc ...
 */
public class ResourcePath {

  /**
   * Returns a <i>file:</i> - URL to the outer directory of the package This
   * makes it also possible to read classes from within a jar outside a jar !
   * 
   * @param classObject
   *          - a class within a package
   * 
   * @return the url of the package (doesn't matter if within a jar)
   */
  public static URL getExternURL(Class classObject) {

    // Tries the classpath root first, then the class's own package directory.
    URL classUrl = classObject.getResource("/");
    if (classUrl == null) {
      classUrl = classObject.getResource("");
    }
    URL externUrl = null;
    if (classUrl == null) {
      return null;
    }

    try {
      // Packaged as jar in a directory
      if (classUrl.getProtocol().equals("jar")) {
        String sPath = classUrl.getPath();

        // first !/ starts the path within the jar
        int endIndex = sPath.indexOf("!/");

        // keep just the url of the jar file
        sPath = sPath.substring(0, endIndex);
        // Keeps everything up to and including the last slash, so the result ends with the jar's
        // directory, e.g. file:/app/lib/x.jar gives /app/lib/.
        endIndex = sPath.lastIndexOf("/") + 1;

        // cut off the jar file name, keep its directory
        sPath = sPath.substring(0, endIndex);
        // The jar's URL is already encoded (e.g. file:/app/my%20lib/), so it is parsed as it stands.
        URI uri = new URI(sPath);

        externUrl = uri.toURL();
      }
      else {
        // Packaged as directory
        externUrl = classUrl;
      }
    } catch (URISyntaxException mue) {
      System.err.println("Konnte externe Url nicht erstellen!" + mue.getMessage());
    } catch (MalformedURLException mue) {
      System.err.println("Konnte externe Url nicht erstellen!" + mue.getMessage());
    }
    // Null when the URI or URL cannot be built.
    return externUrl;
  }

  /**
   * Returns an extern URL even if within jar files or zip files
   * 
   * @param object
   *          - a class within a package or an instance of it
   * @param relPath
   *          path relative to the jarPath
   * 
   * @return the url of the package (doesn't matter if within a jar)
   */
  public static URL getExternURL(Object object, String relPath) {

    if (object == null || relPath == null) {
      ZalvanoLogger.log.debug("No object, do nothing ...");
      return null;
    }
    // Classloader resource names always use '/', whatever the platform separator is.
    relPath = relPath.replace(File.separatorChar, '/');

    Class c = null;
    if (object instanceof Class) {
      c = (Class) object;
    } else {
      c = object.getClass();
    }

    // Bootstrap classes have no classloader; then the path relative to the class location is used
    // instead of relPath.
    ClassLoader cl = c.getClassLoader();
    if (cl == null) {
      ZalvanoLogger.log.debug("No classloader for object " + object + " found !");
      return getExternURL(c);
    }

    URL uCl = cl.getResource(relPath);
    if (uCl != null) {
      return uCl;
    }

    if (uCl == null) {
      ZalvanoLogger.log.error("Can't deternmine URL of relative path: " + relPath + " try to get it from basedir");
    }

    // Last fallback: relPath resolved against the basedir system property; the file need not
    // exist.
    String basedir = System.getProperty("basedir");
    if (basedir != null && basedir.length() >= 1) {
      File propFile = new File(basedir + "/" + relPath);
      try {
        uCl = propFile.toURL();
      } catch (MalformedURLException e) {
        ZalvanoLogger.log.warn("URL to file is malformed, can't load file!", e);
      }
      if (uCl == null) {
        ZalvanoLogger.log.error("Can't deternmine URL of relative path: " + relPath);
      }
      return uCl;
    } else {
      ZalvanoLogger.log.warn("Basedir of application not declared, can't load file! Try to start application with -Dbasedir= xxx");
      return null;
    }
  }

  /* ----- debug stuff ----- */
  public static void debugClassGetRessourcePath(Class cl) {
    Object oOsName = System.getProperty("os.name");
    URL uGetResSlash = cl.getResource("/");
    URL uGetResPoint = cl.getResource(".");
    URL uGetResEmpty = cl.getResource("");
    ZalvanoLogger.log.info("Operating system: " + oOsName.toString());
    String sGetResSlash = "";
    if (uGetResSlash == null) {
      sGetResSlash = "CAN'T determine url with / (slash)";
    } else {
      sGetResSlash = "url with slash: path=" + uGetResSlash.getPath() + " protocol=" + uGetResSlash.getProtocol()
          + "\n external form : " + uGetResSlash.toExternalForm();
    }
    ZalvanoLogger.log.info(sGetResSlash);
    String sGetResPoint = "";
    if (uGetResPoint == null) {
      sGetResPoint = "CAN'T determine url with . (point)";
    } else {
      sGetResPoint = "url with point: path=" + uGetResPoint.getPath() + " protocol=" + uGetResPoint.getProtocol()
          + "\n external form : " + uGetResPoint.toExternalForm();
    }
    ZalvanoLogger.log.info(sGetResPoint);
    String sGetResEmpty = "";
    if (uGetResEmpty == null) {
      sGetResEmpty = "CAN'T determine url with \"\" (empty)";
    } else {
      sGetResEmpty = "url with empty \"\" path=" + uGetResEmpty.getPath() + " protocol=" + uGetResEmpty.getProtocol()
          + "\n external form : " + uGetResEmpty.toExternalForm();
    }
    ZalvanoLogger.log.info(sGetResEmpty);
  }

}
