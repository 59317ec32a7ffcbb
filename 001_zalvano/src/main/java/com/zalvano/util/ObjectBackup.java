/*
 * Saves one object as XML with java.beans.XMLEncoder into a named file inside a directory given as
 * a URL, and reads it back with XMLDecoder. Both directions resolve the directory through
 * FileUtils.urlToFile. Failing to open the file is logged and reported as false or null.
 */
package com.zalvano.util;

import com.zalvano.log.ZalvanoLogger;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;

public class ObjectBackup {
    
    public static boolean ObjectToXML (URL pathURL, String filename, Object obj) {
        if(pathURL == null || filename == null || obj == null)
            return false;
        
        try {
            File fPath = FileUtils.urlToFile(pathURL);
            // mkdir creates only the last directory level, so the directory's parent must already
            // exist or false is returned.
            if(!(fPath.isDirectory() || fPath.mkdir()))
                return false;
            
            FileOutputStream fileOs = new FileOutputStream(new File(fPath, filename));
            XMLEncoder xmlEncoder = new XMLEncoder(new BufferedOutputStream(fileOs));
            // XMLEncoder records the object as JavaBeans property values.
            xmlEncoder.writeObject(obj);
            // close flushes the buffered stream. Without it the XML file could be left incomplete.
            xmlEncoder.close();
            
            return true;
        } catch (FileNotFoundException e) {
            ZalvanoLogger.log.error("", e);
            return false;
        }
    }
    
    public static Object XMLToObject (URL pathURL, String filename) {
        if(pathURL == null || filename == null)
            return null;
        
        try {
            FileInputStream fileIs = new FileInputStream(new File(FileUtils.urlToFile(pathURL), filename));
            XMLDecoder xmlDecoder = new XMLDecoder(new BufferedInputStream(fileIs));
            // Only the first object stored in the file is read.
            Object object = xmlDecoder.readObject();
            xmlDecoder.close();
            return object;
        } catch (FileNotFoundException e) {
            ZalvanoLogger.log.error("", e);
            return null;
        }
    }
}
