/*
 * Scans the classpath for properties files named like Resources, App_Resources, App_Resources_de
 * or App_Resources_de_DE under a resources folder. It reduces each one to its locale-free base
 * name and hands the distinct names to a MergeResourceBundle that is built once, during class
 * initialization. initDefaultBaseNames takes the classpath entries from the context class loader's
 * URLs, or from java.class.path if that fails. It then searches the resources subfolder of each
 * entry whose path contains "classes", and the contents of each entry ending in "jar", where
 * getBaseNamesFromJarEntry does the matching. The static bundle field holds the shared result.
 */
package com.zalvano.resources;

import com.zalvano.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * Collects the base names of all resource files found on the classpath (in "classes"
 * directories and in jar files) and merges them into one bundle.
 */
public class MergedResource {
    
    protected final static Logger log = Logger.getLogger(MergedResource.class);
    
    /**
     * These are whole-string patterns with an optional alphanumeric prefix plus one underscore
     * before Resources. So "resources/Resources" and "resources/App_Resources" match, while
     * "resources/My_App_Resources" does not, because the prefix allows no underscore.
     */
    protected final static String patternDefaultResource = "resources/((([a-zA-Z0-9]+)_)?Resources)";
    /**
     * Adds a two-letter lowercase language, as in "resources/App_Resources_de"; callers strip
     * these last three characters.
     */
    protected final static String patternLocaleBasedResource = "resources/((([a-zA-Z0-9]+)_)?Resources_[a-z]{2})";
    /**
     * Adds the language and an uppercase country, as in "resources/App_Resources_de_DE"; callers
     * strip these last six characters.
     */
    protected final static String patternLocaleBasedResourceWithVariant = "resources/((([a-zA-Z0-9]+)_)?Resources_[a-z]{2}_[A-Z]{2})";
    
    static {
        analyzeBundlesFromCP();
    }
    
    
    /**
     * Static initializers run in textual order, so giving this field an initializer would
     * overwrite the bundle already assigned by the static block above.
     */
    protected static MergeResourceBundle bundle;
    
    /**
     * Default constructor; the bundles are loaded once when the class is initialized.
     */
    public MergedResource() {
    }
    
    /**
     * Returns whatever the static block or the latest setMergedBundles call stored.
     */
    public static ResourceBundle getMergedBundles() {
        return bundle;
    }
    
    /**
     * Replaces the shared bundle for all later getMergedBundles callers without rescanning the
     * classpath.
     */
    public static void setMergedBundles(MergeResourceBundle mergedbundle) {
        MergedResource.bundle = mergedbundle;
    }
    
    private static void analyzeBundlesFromCP() {
        bundle = new MergeResourceBundle(initDefaultBaseNames());
    }
    
    public static String[] initDefaultBaseNames() {
        try {
            // The class loader's entries are joined and split at ';' alone, so a Windows path like
            // "C:\x" keeps its drive colon.
            String regex = ";";
            
            String[] tokens = null;
            try {
                // A null context class loader, or one that is not a URLClassLoader, throws here
                // and sends control to the class path property fallback below.
                URLClassLoader urlcl = (URLClassLoader)Thread.currentThread().getContextClassLoader();
                URL urls[] = urlcl.getURLs();
                if (urls != null) {
                    String urlCP = "";
                    for (int i = 0; i < urls.length; i++) {
                        File f = FileUtils.urlToFile(urls[i], "UTF-8");
                        urlCP += f.getAbsolutePath();
                        if (i+1 < urls.length) {
                            urlCP += ";";
                        }
                    }
                    // Entries are joined with ';' and then split again, so paths that contain ';'
                    // are broken into several tokens.
                    tokens = urlCP.split(regex);
                }
            } catch (Exception e) { 
                log.warn("No URLClassLoader is used. Try using common class path property to get ResourceBundles. Maybe not all resources can be found!");
                
                String cp = System.getProperty("java.class.path");
                log.debug(cp);
                // Splits at the platform separator, which is ';' on Windows and ':' elsewhere.
                tokens = cp.split(System.getProperty("path.separator"));
            }
             
            
            String fileName;
            ArrayList<String> result = new ArrayList<String>();
            for (int i = 0; i < tokens.length; i++) {
                log.debug(tokens[i]);
                // Any entry whose path contains "classes" anywhere is treated as a class
                // directory, and only its resources subfolder is listed, one level deep.
                if (tokens[i].indexOf("classes")>-1) {
                    log.debug(tokens[i]);
                    File resourcesPath = new File(tokens[i] + File.separator + "resources");
                    if (resourcesPath.exists()) {
                        File[] resourcesFiles = resourcesPath.listFiles(new FileFilter() {
                            public boolean accept(File pathname) {
                                return pathname.getPath().endsWith(".properties");
                            }
                        });                    
                        for (File singleFileInList : resourcesFiles) {
                            fileName = singleFileInList.getName();
                            // Keeps the file name up to the extension behind "resources/", e.g.
                            // ".../classes/resources/App_Resources_de.properties" becomes
                            // "resources/App_Resources_de", whatever the directory path holds.
                            String tmp = "resources/" + fileName.substring(0, fileName.length() - ".properties".length());
                            
                            if (tmp.contains("Resources")) {
                                boolean matched = false;
                                // Example: App_Resources_de_DE.properties gives
                                // "resources/App_Resources_de_DE". That fails the first two
                                // patterns, matches the variant one, and loses six characters to
                                // become "resources/App_Resources".
                                if (tmp.matches(patternDefaultResource)) {
                                    matched = true;
                                } else if (tmp.matches(patternLocaleBasedResource)) {
                                    // strip the "_xx" language suffix
                                    tmp = tmp.substring(0, tmp.length() - 3);
                                    matched = true;
                                } else if (tmp.matches(patternLocaleBasedResourceWithVariant)) {
                                    // strip the "_xx_YY" language and country suffix
                                    tmp = tmp.substring(0, tmp.length() - 6);
                                    matched = true;
                                }
                                
                                
                                // Every matching file in each classes directory is recorded.
                                if (matched) {
                                    // Keeps one entry per base name in first-found order, so the
                                    // default, language and country files of one bundle collapse
                                    // into a single name, also across directories and jars.
                                    if (!result.contains(tmp)) {
                                        result.add(tmp);
                                    }
                                }
                            }
                        }
                    }
                } 
                                

                // This is tested independently of the classes check, so a single entry can go
                // through both branches.
                if (tokens[i].endsWith("jar")) {
                    File f = new File(tokens[i]);
                    if (!f.exists()) {
                        log.error(tokens[i] + " does not exist!!");
                    } else {
                        JarFile jarFile = null;
                        try { 
                            jarFile = new JarFile(tokens[i]);
                        } catch (IOException io)  {
                            // A single unreadable jar is skipped; the scan goes on.
                            continue;
                        }

                        // The finally block also runs on the continue below, so an opened jar is
                        // closed even when it has no entries.
                        try {
                            Enumeration<JarEntry> eFiles = jarFile.entries();
                            if ((eFiles == null) || (!eFiles.hasMoreElements())) {
                                continue;
                            } 
                            ArrayList<JarEntry> aEntries = new ArrayList<JarEntry>();
                            
                            while (eFiles.hasMoreElements()) {                                    
                                aEntries.add(eFiles.nextElement());                        
                            }
                            // The entries are first copied into a list so they can be handed over
                            // as an Iterator.
                            getBaseNamesFromJarEntry(aEntries.iterator(), result);
                        } finally {
                            try {
                                jarFile.close();
                            } catch (IOException io) {
                                log.debug("Could not close " + tokens[i], io);
                            }
                        }
                    }
                }
            }
            
            String[] baseNames = new String[result.size()];
            result.toArray(baseNames);
            
            return baseNames;
            
        } catch (Exception e) {
            // Any exception during the scan discards the names found so far and yields null
            // instead of an array.
            log.error("", e);
            return null;
        }
    }

    /**
     * Adds the base name of each jar entry that matches one of the three patterns, skipping names
     * already present; a null iterator adds nothing. Since the patterns must match the whole name,
     * only entries directly under a top-level resources folder count, so
     * "com/x/resources/App_Resources.properties" is ignored.
     */
    public static void getBaseNamesFromJarEntry(Iterator<JarEntry> iterJarEntries, ArrayList<String> resourcesBaseNames) {
        if (iterJarEntries == null) {
            return;
        }
        while(iterJarEntries.hasNext()) {
            JarEntry je = iterJarEntries.next();
            String jeName = je.getName();
            if (jeName.indexOf("Resources") > -1) {                
                log.debug("found " + jeName);
                String resourceBN = null;
                // Cuts the last eleven characters, the length of ".properties", whatever the real
                // extension is; for example, "resources/App_Resources_de.properties" becomes
                // "resources/App_Resources_de".
                String tmp = jeName.substring(0, jeName.length() - ".properties".length());
                if (tmp.matches(patternDefaultResource)) {
                    resourceBN = tmp;
                } else if (tmp.matches(patternLocaleBasedResource)) {
                    resourceBN = tmp.substring(0, tmp.length() - 3);
                } else if (tmp.matches(patternLocaleBasedResourceWithVariant)) {
                    resourceBN = tmp.substring(0, tmp.length() - 6);
                }
                
                
                if ((resourceBN != null) && !resourcesBaseNames.contains(resourceBN)) {                
                    log.debug("resourceBaseName added " + resourceBN);
                    resourcesBaseNames.add(resourceBN);   
                }
            }
        }
        
    }
    /**
     * Checks the three patterns against one sample name and prints which branch fired.
     * "resources/W2ee_Resources" has an alphanumeric prefix and no locale, so the default branch
     * prints.
     */
    public static void main(String[] args) {
        String tmp = "resources/W2ee_Resources";
        if (tmp.matches(patternDefaultResource)) {
            System.out.println("passt default");
        } else if (tmp.matches(patternLocaleBasedResource)) {
            
            tmp = tmp.substring(0, tmp.length() - 3);
            System.out.println("passt local");
        } else if (tmp.matches(patternLocaleBasedResourceWithVariant)) {
            tmp = tmp.substring(0, tmp.length() - 6);
            System.out.println("passt variant");
        }
    }


}
