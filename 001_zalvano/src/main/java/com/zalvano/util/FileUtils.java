/*
 * Static helpers for files and URLs: downloading a URI into a directory, turning file URLs into
 * File objects, copying, moving and recursively deleting files or whole trees, listing and
 * searching trees, and reading or writing a whole file as one string. Moving is built as a copy
 * followed by a delete of the source. moveFile, both copyFile overloads and the two batch move
 * methods are static synchronized, so at most one of them runs at a time across all callers. Most
 * methods report failure by logging through ZalvanoLogger and returning false or null.
 * downloadFileFromURL and overwriteFilesWithEmptyString declare exceptions instead.
 */
package com.zalvano.util;

import com.zalvano.gpunktframework.model.net.ConnectDescription;
import com.zalvano.gpunktframework.model.net.ProxyHandler;
import com.zalvano.log.ZalvanoLogger;

import java.awt.Window;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/**
 * Holds no state; every method is static, so the public constructor is never needed to use it.
 */
public class FileUtils {
    
    public FileUtils() {
    }

    /**
     * Uniform resource identifier to identify and open a file
     * @param uri
     * @param directory Directory the downloaded file should be saved
     * @return
     */
    public static File downloadFileFromURL(URI uri, File directory, Window headWindow4authenticationDialog) throws MalformedURLException, IOException {
        // One message string is used both for the warning log and for the
        // IllegalArgumentException, so caller and log see the same text.
        String errorMessage = null;
        if (uri == null) {
            errorMessage = "download uri not given!!";
            ZalvanoLogger.log.warn(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        if (directory == null) {
            errorMessage = "no destination directory for saving the download file given!";
            ZalvanoLogger.log.warn(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        }

        // The window becomes the handler's owner, and proxyNeeded is asked with the
        // PROXY_AUTHENTICATION_DIALOG flag. The returned ConnectDescription alone decides below
        // whether to connect directly or through a proxy.
        ProxyHandler proxyhandler = new ProxyHandler();
        proxyhandler.setOwner(headWindow4authenticationDialog);
        ConnectDescription connDesc = proxyhandler.proxyNeeded(uri, ProxyHandler.PROXY_AUTHENTICATION_DIALOG);

        URLConnection urlCon = null;
        // There are three cases. If a direct connection is possible, it opens a plain connection.
        // If not and there is also no proxy, it throws IllegalArgumentException. Otherwise it
        // opens the connection through the returned proxy.
        if (connDesc.isDirectPossible()) {
            urlCon = uri.toURL().openConnection();
        } else if (connDesc.getProxy() == null) {
            errorMessage = "NO CONNECTION, wether direct connection works, nor proxy connection works!";
            ZalvanoLogger.log.warn(errorMessage);
            throw new IllegalArgumentException(errorMessage);
        } else {
            urlCon = uri.toURL().openConnection(connDesc.getProxy());
        }
        // Only the connect timeout is set, to 3000 ms. A host that does not accept within 3 s
        // makes getInputStream below throw an IOException to the caller.
        urlCon.setConnectTimeout(3000);
        InputStream is = urlCon.getInputStream();
        String sUrl = uri.toURL().toExternalForm();

        String sFile = sUrl.substring(sUrl.lastIndexOf("/") + 1);

        File f = new File(directory, sFile);
        // The directory and any missing parents are created only after the connection has
        // succeeded. This must happen before the output stream is opened, which needs the parent
        // to exist.
        if (!directory.exists()) {
            directory.mkdirs();
        }

        FileOutputStream fous = new FileOutputStream(f);

        Toolbox.writeInputStreamContentToOutputStream(is, fous);
        return f;
    }

    /**
     * Conversion through URI decodes escapes such as %20. A URL that is not valid URI syntax, for
     * example one with raw spaces, throws URISyntaxException, and the code then falls back to
     * decoding the file part as UTF-8.
     */
    public static File urlToFile(URL url) {
        if (url == null) {
            return null;
        }
        try {
            return new File(url.toURI());
        } catch (URISyntaxException ex) {
            // This does not recurse back here, because the two-argument version calls the
            // one-argument version only for a null or empty encoding, and "UTF-8" is neither.
            return urlToFile(url, "UTF-8");
        }
    }

    /**
     * let us decode
     * @param url
     * @param enc
     *   Possible encodings as defined by Character Sets are ASCII, ISO-8859-1, UTF-8, UTF-16BE, UTF-16LE, UTF-16, and US-ASCII.
     * @return 
     */
    public static File urlToFile(URL url, String enc) {
        if (url == null) {
            return null;
        }
        // A null or empty encoding would make URLDecoder fail, so the URI-based conversion is used
        // instead.
        if (enc == null || enc.length() == 0) { // es darf keinen encoder geben (siehe
            // java.net.URLDecoder.decode(String s, String enc))
            return urlToFile(url);
        }
        try {
            // URLDecoder turns %xx escapes into characters and also '+' into a space. For example,
            // the file part "/tmp/a%20b+c.txt" becomes "/tmp/a b c.txt". getFile also keeps any
            // query part.
            return new File(URLDecoder.decode(url.getFile(), enc));
        } catch (Exception ex) {
            ZalvanoLogger.log.error("", ex);
            return null;
        }
    }

    public static File getUserHome() {
        String s = System.getProperty("user.home");
        return new File(s);
    }

    /**
     * If the copy fails, the source stays untouched and false is returned. If the copy succeeds
     * but deleting the source fails, the copy remains and false is returned. copyFile takes the
     * same class lock, which is reentrant.
     */
    public synchronized static boolean moveFile(File src, File dest) {
        boolean moveSuccess = copyFile(src, dest);
        if (moveSuccess) {
            moveSuccess = deleteFilesAndDirectories(new File[] { src });
        }
        return moveSuccess;
    }

    public synchronized static boolean copyFile(File src, File dest) {
        // Subdirectories are included by default, so a directory source is copied as a whole tree.
        return copyFile(src, dest, true);
    }

    /**
     * 
     * @param src the file to copy
     * @param dest the file / dir to copy to
     * @param includeSubDirs
     *      if you want to copy the file srcFile/subdir/anyFile to
     *      destFile/subdir/anyFile
     * @return true if operation succedded
     */
    public synchronized static boolean copyFile(File src, File dest, boolean includeSubDirs) {
        // The result depends on what src is: a directory is copied entry by entry, a regular file
        // is copied by bytes, and anything else, such as a path that does not exist, returns
        // false.
        if (src == null) {
            return false;
        }
        if (dest == null) {
            return false;
        }

        if (src.isDirectory()) {

            // falls dest
            // nicht existiert, soll es angelegt werden
            if (!dest.exists()) {
                // mkdir creates only the last path element, so the parent of dest must already
                // exist.
                if (!dest.mkdir()) {
                    return false;
                }
            } // oder ein file ist,
            // fehler ...
            else if (!dest.isDirectory()) {
                return false;
            }
            // listFiles returns null on an I/O error or missing permission, and that counts as
            // failure.
            File[] files = src.listFiles();
            if (files == null) {
                return false;
            }

            boolean res = true;
            for (File f : files) {
                File newDest = new File(dest, f.getName());
                // Regular files are always copied. Subdirectories are copied only when
                // includeSubDirs is set. Because the recursive call passes true, the flag limits
                // only the top level. For example, with src/a.txt and src/sub/b.txt and false,
                // only a.txt is copied.
                if ((f.isDirectory() && includeSubDirs) || f.isFile()) {
                    res &= copyFile(f, newDest, true);
                }
                // Copying stops at the first failure. Entries copied before it remain in dest.
                if (!res) {
                    break;
                }

            }
            return res;
        }
        else if (src.isFile()) {
            // If dest is an existing directory, the file goes into it under the same name.
            // Otherwise dest is the target path, and FileOutputStream truncates any existing file
            // there.
            if (dest.isDirectory()) {
                dest = new File(dest, src.getName());
            }
            boolean moveSuccess = false;
            int read = 0;
            // The file is copied in chunks of up to 102400 bytes (100 * 1024).
            byte[] buffer = new byte[100 * 1024];

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(src);
                fos = new FileOutputStream(dest);
                while (true) {
                    read = fis.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fos.write(buffer, 0, read);

                }
                fos.flush();
                // Success is set only after the whole loop and the flush. Errors while closing are
                // logged but do not change the result.
                moveSuccess = true;

            } catch (IOException ioe) {
                ZalvanoLogger.log.error("", ioe);
            } finally {
                // The nested finally blocks make sure fos is still closed when fis.close throws.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ioe) {
                    ZalvanoLogger.log.error("", ioe);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ioe) {
                        ZalvanoLogger.log.error("", ioe);
                    }
                }

            }
            return moveSuccess;
        }

        // Reached when src is neither a directory nor a regular file.
        return false;

    }

    /**
     * copies the file using the nio transferTo method
     * @param in
     * @param out
     */
    public static boolean copyAtomFile(File in, File out) {
        // A single transferTo call copies inChannel.size() bytes starting at position 0 into the
        // output file, which FileOutputStream truncates first.
        try {
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(in).getChannel();
                outChannel = new FileOutputStream(out).getChannel();

                inChannel.transferTo(0, inChannel.size(), outChannel);
                
                return true;
            } finally {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        } catch (IOException ex) {
            ZalvanoLogger.log.error("", ex);
            return false;
        }
    }
    
        /**
     * Removes recursively the given files or directories with subfolders.
     *
     * @param aFiles
     *            Files to remove
     */
    public static boolean deleteFilesAndDirectories(File[] aFiles) {
                // A null array gives false. An empty array, or one holding only missing paths,
                // leaves deleted at its initial true.
                if (aFiles == null) {
            return false;
        }

        //Starting from the files in the list
        File file = null;
        File[] dirChildren = null;
        boolean deleted = true;
        for (int i = 0; i < aFiles.length; i++) {
            file = aFiles[i];
            // Missing entries are only logged at info level and do not set deleted to false.
            if (!file.exists()) {
                ZalvanoLogger.log.info(file.getPath() + " doesn't exist - could not be deleted ");
            } else if (!file.isDirectory()) {
                deleted = file.delete();
                ZalvanoLogger.log.debug("delete " + file.getPath() + " successfully " + deleted);
                if (!deleted) {
                    ZalvanoLogger.log.warn("delete file " + file.getPath() + " failed!");
                }
            } //If list element is a folder, operation recursively
            //process his children
            else {
                dirChildren = file.listFiles();
                // A directory that is empty, or cannot be listed (null), is deleted directly.
                if (dirChildren == null || dirChildren.length == 0) {
                    deleted = file.delete();
                    ZalvanoLogger.log.debug("delete " + file.getPath() + " successfully " + deleted);
                    if (!deleted) {
                        ZalvanoLogger.log.warn("delete empty directory " + file.getPath() + " failed!");
                    }
                } else {
                    // Children are removed first because File.delete fails on a non-empty
                    // directory. If the recursive call reports false, the directory is kept and
                    // deleted becomes false.
                    if (deleteFilesAndDirectories(dirChildren)) {
                        deleted = file.delete();
                        ZalvanoLogger.log.debug("delete " + file.getPath() + " successfully " + deleted);
                        if (!deleted) {
                            ZalvanoLogger.log.warn("delete directory " + file.getPath() + " failed!");
                        }
                    } else {
                        deleted = false;
                    }
                }
            }
        }
        return deleted;
    }

    /**
     * Only regular files are collected; directories are walked into but never added. A null or
     * unlistable directory gives null. The list is created lazily, so an empty directory also
     * gives null, while a directory holding only an empty subdirectory gives an empty list.
     */
    public static ArrayList<File> getAllFilesRecursiveFromDirectory(File directory) {
        if (directory == null) {
            return null;
        }
        ArrayList<File> filesList = null;
        File[] files = directory.listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (f.isFile()) {
                if (filesList == null) {
                    filesList = new ArrayList<File>();
                }
                filesList.add(f);
            } else {
                if (filesList == null) {
                    filesList = new ArrayList<File>();
                }
                ArrayList<File> tmp = getAllFilesRecursiveFromDirectory(f);
                if (tmp != null) {
                    filesList.addAll(tmp);
                }
            }
        }
        return filesList;
    }

    /**
     * An entry matches when its full path ends with searchedFor as a plain string suffix. For
     * example, "data.txt" also matches ".../olddata.txt". Matching entries that are directories
     * are still walked into. A null start directory gives null; otherwise the result is a list,
     * which may be empty.
     */
    public static List<File> searchForFileInDirectoryTree(File startDirectory, String searchedFor) {
        if (startDirectory == null) {
            return null;
        }
        // da windows und linux anders arbeiten 
        searchedFor = searchedFor.replaceAll("\\\\", "/");

        File[] files = startDirectory.listFiles();
        ArrayList<File> matches = new ArrayList<File>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Every visited entry is printed to standard output, not to the logger.
                System.out.println("rekursiv gefundenes file " + files[i].getPath() + " name: " + files[i].getName());
                String sFile = null;
                // When the pattern contains '/', the candidate path's backslashes are also turned
                // into '/', so "sub/a.txt" matches the Windows path "C:\\x\\sub\\a.txt".
                if (searchedFor.contains("/")) {
                    // windows macht aus dem /subfolder\ -> /subfolder/
                    sFile = files[i].getPath().replaceAll("\\\\", "/");
                } else {
                    // linux macht aus dem /subfoldre/ -> /subfolder/
                    sFile = files[i].getPath();
                }

                if (sFile.endsWith(searchedFor)) {
                    matches.add(files[i]);
                }
                // An unlistable subdirectory returns an empty list here, so addAll never receives
                // null.
                if (files[i].isDirectory()) {
                    matches.addAll(searchForFileInDirectoryTree(files[i], searchedFor));
                }
            }
        }
        return matches;
    }

    /**
     * return all leafs of the directory tree; an empty directory counts as
     * a leaf itself. Returns null if directory is null or cannot be listed
     *
     * @param directory
     * @return
     */
    public static ArrayList<File> getAllLeafsRecursiveFromDirectory(File directory) {
        if (directory == null) {
            return null;
        }

        ArrayList<File> filesList = null;
        File[] files = directory.listFiles();
        if (files == null) {
            return null;
        }

        // This is where an empty directory is added as a leaf. As a result, any listable directory
        // yields a non-null list, unlike getAllFilesRecursiveFromDirectory.
        if (files.length == 0) {
            if (filesList == null) {
                filesList = new ArrayList<File>();
            }
            filesList.add(directory);
        }

        for (File f : files) {

            if (f.isFile()) {
                if (filesList == null) {
                    filesList = new ArrayList<File>();
                }
                filesList.add(f);
            } else {
                if (filesList == null) {
                    filesList = new ArrayList<File>();
                }
                ArrayList<File> tmp = getAllLeafsRecursiveFromDirectory(f);
                if (tmp != null) {
                    filesList.addAll(tmp);
                }
            }
        }

        return filesList;
    }

    public static void overwriteFilesWithEmptyString(File[] files) throws Exception {
        if ((files == null) || (files.length == 0)) {
            return;
        }
        for (int i = 0; i < files.length; i++) {

            // Opening the stream truncates the file to zero bytes, or creates it if missing, and
            // writing the empty byte array adds nothing. An exception stops the loop and leaves
            // the remaining files unchanged.
            FileOutputStream fous = new FileOutputStream(files[i]);
            fous.write("".getBytes());
            fous.flush();
            fous.close();
        }
    }

    /**
     * verschiebt alle files in das Verzeichnis basePath/YYYYMMDD (heutiges Datum)
     * @param srcFiles die files, welche bewegt werden sollen
     * @param basePath das Verzeichnis, in welches die Files verschoben werden
     * sollen
     * @return
     */
    public synchronized static boolean moveFiles2DatedPath(File[] srcFiles, String basePath) {
        // A null or empty array is treated as failure.
        if (srcFiles == null || srcFiles.length < 1) {
            return false;
        }

        File baseDir = new File(basePath);
        // The base directory is created together with any missing parents.
        if (!baseDir.isDirectory() && !baseDir.mkdirs()) {
            return false;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        // The target directory is basePath + "/" + today's date as eight yyyyMMdd digits + "/".
        // Files moved on the same day therefore share one directory.
        String archivDir = basePath + "/" + df.format(new Date()) + "/";
        File fLdtArchivDir = new File(archivDir);
        if (!fLdtArchivDir.isDirectory() && !fLdtArchivDir.mkdirs()) {
            archivDir = "";
        }
        for (int i = 0; i < srcFiles.length; i++) {

            // Each move is a copy followed by a delete. The loop stops at the first failure, and
            // files moved before it stay moved.
            if (!FileUtils.moveFile(srcFiles[i], new File(archivDir + srcFiles[i].getName()))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * verschiebt alle Dateien
     * @param srcFiles
     * @param Path
     * @return 
     */
    public synchronized static boolean moveFiles2Path(File[] srcFiles, String Path) {
        // Works like moveFiles2DatedPath, but without the date subdirectory.
        if (srcFiles == null || srcFiles.length < 1) {
            return false;
        }

        File baseDir = new File(Path);
        if (!baseDir.isDirectory() && !baseDir.mkdirs()) {
            return false;
        }
        for (int i = 0; i < srcFiles.length; i++) {
            // The target keeps the source's name directly under the given directory. An existing
            // file with that name is overwritten by the copy.
            if (!FileUtils.moveFile(srcFiles[i], new File(baseDir.getPath() + "/" + srcFiles[i].getName()))) {
                return false;
            }
        }

        return true;
    }

    /**
     * liefert die Endung des Files (ohne '.'), oder null falls file null ist
     * 
     * @param file
     * @return
     */
    public static String getFileSuffix(File file) {
        if (file == null) {
            return null;
        }
        // Only the last dot counts. For example, "archive.tar.gz" gives "gz" and ".bashrc" gives
        // "bashrc".
        int pos = file.getName().lastIndexOf(".");

        return file.getName().substring(pos + 1);
    }

    public static String getFileContent(File file) {
        // A null or missing file gives null. Otherwise the file is read through its URL with the
        // platform default charset.
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return getFileContent(file.toURI().toURL());
        } catch (MalformedURLException ex) {
            ZalvanoLogger.log.error("", ex);
            return null;
        }
    }

    public static String getFileContent(File file, String charSet) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return getFileContent(file.toURI().toURL(), charSet);
        } catch (MalformedURLException ex) {
            ZalvanoLogger.log.error("", ex);
            return null;
        }
    }

    public static String getFileContent(URL url) {

        // A null charset makes Scanner use the platform default.
        return getFileContent(url, null);

    }

    /**
     *
     * @param url
     * @param charSet can be null, Character Sets are ASCII, ISO-8859-1, UTF-8,
     * UTF-16BE, UTF-16LE, UTF-16, and US-ASCII.
     */
    public static String getFileContent(URL url, String charSet) {
        Scanner scanner = null;
        try {
            if (charSet == null) {
                scanner = new Scanner(url.openStream());
            } else {
                scanner = new Scanner(url.openStream(), charSet);
            }

            // "\\Z" matches only at the end of input, so next() returns the whole content as one
            // token. An empty file makes next() throw NoSuchElementException, which is caught and
            // turned into null.
            scanner.useDelimiter("\\Z");

            return scanner.next();
        } catch (Exception e) {
            ZalvanoLogger.log.error("", e);
            return null;
        } finally {
            if (scanner != null)
            scanner.close();
        }

    }

    public static boolean writeFile(String fileContent, File file) {
        BufferedWriter bw = null;
        try {
            // FileWriter uses the platform default encoding and replaces any existing content. A
            // null fileContent throws inside the try and gives false.
            bw = new BufferedWriter(new FileWriter(file));
            bw.write(fileContent);
            bw.flush();
            return true;
        } catch (Exception e) {
            ZalvanoLogger.log.error("", e);
            return false;
        } finally {
            if (bw != null) {
                try {
                    // A failure while closing also gives false, because the finally block's return
                    // replaces the earlier true.
                    bw.close();
                } catch (IOException ex) {
                    ZalvanoLogger.log.error("", ex);
                    return false;
                }
            }

        }
    }

    public static String getFileNameWithoutExtension(File file) {
        int i = file.getName().lastIndexOf('.');
        // Only the last extension is removed. For example, "a.b.txt" gives "a.b". An empty string
        // comes back when there is no dot, when the dot is first (".hidden") or when it is last
        // ("name.").
        if (i > 0 && i <= file.getName().length() - 2) {
            return file.getName().substring(0, i);
        }
        return "";
    }
}
