package com.zalvano.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class FileFinder {
	protected static Logger log     = Logger.getLogger(FileFinder.class);
        public static final String ZIP_ARCHIVE = "zip";
        public static final String JAR_ARCHIVE = "jar";

/**
 * Extracts the names of files with given extension from given String array.
 * @param fileNames
 * @param ext
 * @return
 */
public String[] extractNames(String [] fileNames, String [] ext){
  // Returns null both for null input and when nothing matches, never an empty array.
  if (fileNames==null || ext==null) return null;
  List files =new ArrayList();
  for (int i = 0;  i < fileNames.length; i++) {
    if (match(fileNames[i], ext)) files.add(fileNames[i]);
  }
  // Callers get null instead of an empty array when nothing matched.
  if (files.isEmpty()) return null;
  String[] extracted=new String[files.size()];
  files.toArray(extracted);
  return extracted;
}

		/**
		 * Finds files with namens matching  jar or zipfiles from given directory.
		 * @param directory  Directory to serarch files
		 * @param archiveExt  Extension of archive (jar or zip)
		 * @param sPackage  Package to filter jars with respect to zips
		 * @return Array of file names
		 * @throws Exception
		 */
		public String[] getArchiveNames(File directory,String archiveExt,String sPackage)throws Exception{
			if(archiveExt==null||directory==null)return null;
			// The type must equal "jar" or "zip" exactly, case included; any other value gives
			// null.
			if(archiveExt.equals(JAR_ARCHIVE))return getJarFileNamesWithContent( directory, sPackage);
			if(archiveExt.equals(ZIP_ARCHIVE)) return getZipFileNamesWithContent( directory, sPackage);
			return null;
		}
		public String[] getJarFileNames(File directory)throws Exception{
			return getJarFileNamesWithContent( directory,null);
		}
		/**
		 * Finds all Zip archives in specified directory, that contains files from specified package
		 * @param directory  Directory to serarch files
		   @param  sPackage Package to filter jars
		 * @return Array of zip file names
		 * @throws Exception
		 */
		public String[] getZipFileNamesWithContent(File directory, String sPackage)throws Exception{
			if(directory!=null &&directory.exists()){
				File[]libFiles = directory.listFiles(new Zip_FileFilter());
				return getFileNames( libFiles, sPackage);
			}
			return null;
	  	}
		/**
			  * Finds all jar archives in specified directory, that contains files from specified package
			  * @param directory  Directory to serarch files
				@param  sPackage Package to filter jars
			  * @return Array of jar file names
			  * @throws Exception
			  */

			public String[] getJarFileNamesWithContent(File directory, String sPackage)throws Exception{
				if(directory!=null &&directory.exists()){
					File[] libFiles = directory.listFiles(new Jar_FileFilter());
					return getFileNames( libFiles, sPackage);
					}
				return null;
				}
/**
 * Search for files with given extension in directory tree under given start directory.
 * @param startDir  Start directory of search
 * @param ext    Array of file extension like ".txt"
 * @return   List with File objects matching the definitions
 */
public List findInDir(String startDir, String[] ext){
  List files =new ArrayList(1024);
  Stack dirs =new Stack();
  File startdir=new File(startDir);
  if (startdir.isDirectory()) dirs.push(startdir);
  // Depth-first walk with an explicit stack, so deep trees do not grow the call stack; a start
  // path that is not a directory gives an empty list.
  while(dirs.size()>0){
  	File currfile = (File)dirs.pop();
  	File []  subfiles=currfile.listFiles();
  	// directory could not be read
  	if (subfiles == null) continue;
    	for (int i = 0;  i < subfiles.length; i++) {
    		// Directories are only descended into, never matched against the extensions.
    		if (subfiles[i].isDirectory()) dirs.push(subfiles[i]);
    		else if(match(subfiles[i].getName(),ext))files.add(subfiles[i]);
    	}
  }
  return files;
}
/**
 * Searches for files with given extension in given archives and returns list of corresponding URLs
 * @param archiveFileNames  Array of archive file names
 * @param archiveType  Type of the archive (jar or zip)
 * @param ext    Array of file extension like ".txt"
 * @return  List of URL's to archive files
 */
public List findInArchives(String[] archiveFileNames, String[] ext, String[]excluded, String achiveType) throws IOException{
	if(archiveFileNames==null || ext==null) return null;
	ArrayList files=new ArrayList();
	for(int i=0; i<archiveFileNames.length;i++){
		List currFiles=findInArchive(archiveFileNames[i],ext,excluded,achiveType);
		if(currFiles!=null)files.addAll(currFiles);
	}
	// Also null when no archive held a match, so callers cannot tell that from null input.
	if(files.isEmpty()) return null;
	return files;
	}
	public List findInArchives(String[] jarFileNames, String[] ext , String archiveType) throws IOException {
		return findInArchives(jarFileNames,  ext,null,archiveType);
	}
/**
 * Searches for files with given extension in archive
 * @param archiveFileName Name of the archive file
 * @param archiveType  Type of the archive (jar or zip)
 * @param ext    Array of file extension like ".txt"
 * @return  List of URL's to archive files
 */
public List<URL> findInArchive(String archiveFileName, String []ext, String[] excluded, String archiveType)throws IOException{
	if(archiveFileName==null || ext==null || archiveType==null) return null;
	List<URL>files =new ArrayList();
    FileInputStream fin = new FileInputStream(archiveFileName);
    ZipInputStream zin = new ZipInputStream(fin);
    ZipEntry entry;
    while((entry = zin.getNextEntry()) != null) {
      String name =  entry.getName();
       log.debug(name);
      if(match(name,ext ,excluded)){
	   URL url4File=null;
	   // For jars each matching entry gets its own "jar:file:archive!/entry" URL; for zips every
	   // match yields the same archive file URL, which the contains check below keeps to one copy.
	   if (archiveType.equals(JAR_ARCHIVE))
	   url4File=new URL("jar:file:"+archiveFileName+"!/"+name);
	   if(archiveType.equals(ZIP_ARCHIVE)) url4File=new URL("file:" +archiveFileName);
	   // When the type is neither jar nor zip, url4File stays null and a single null may be added.
	   if(!files.contains(url4File)) files.add(url4File);
 }
 zin.closeEntry();
}
 zin.close();
 fin.close();
// An archive with no matching entry gives null rather than an empty list, and callers check for
// that.
if(files.isEmpty()) return null;
  return files;
}
/**
 * Search for files with given extension in given file.
 * @param jarFileName  Name of the jar file
 * @param ext    Array of file extension like ".txt"
 * @return   List of URL's to matching jar entries
 */

public List findInJar(String jarFileName, String[] ext) throws IOException {
  return findInArchive( jarFileName,ext,null, JAR_ARCHIVE);
}

	/**
	 * Looks for file in Zip-Archive which must have certain extension and extracts this file
	 * @param archiveFile
	 * @param ext  Array of file extension like ".txt"
	 * @param extractionDirectory  Directory of extraction, can be null to extract into directory, where archiveFile is located.
	 * @return  Extracted file was written properly
	 */
	public boolean extractFilesFromArchive(ZipFile archiveFile ,String[]ext, File extractionDirectory)throws Exception{
		if (archiveFile == null || ext==null) return false;
		Enumeration <? extends ZipEntry>eEntries=archiveFile.entries();
		while(eEntries.hasMoreElements()){
			ZipEntry entry =eEntries.nextElement();
			String name =  entry.getName();
		       log.debug(name);
				if(match( name,ext)){
					//a matching entry is found in the archive
					InputStream is=archiveFile.getInputStream( entry);
					File fEntry=null;
					if(extractionDirectory==null){
			         String archiveFileName=archiveFile.getName();
			         // Keeps everything up to and including the last separator; with no separator,
			         // lastIndexOf gives -1 and the prefix is empty, so names resolve against the
			         // working directory.
			         String archiveDirectory=archiveFileName.substring(0, archiveFileName.lastIndexOf(File.separator)+1);
			         fEntry = new File(archiveDirectory+name);
			         // Entries that would land outside the archive's directory are skipped and
			         // their stream is closed, so the loop goes on to the next matching entry.
			         if(!isInsideDirectory(new File(archiveDirectory), fEntry)){
			        	 is.close();
			        	 continue;
			         }
					}else{
				     //create new file in extractionDirectory
				     String sExtractDirectory=extractionDirectory.getPath();
				     if(sExtractDirectory.substring(sExtractDirectory.length()).equals(File.separator)) fEntry=new File(extractionDirectory+name);
				     else fEntry=new File(extractionDirectory+File.separator+name);
				     if(!isInsideDirectory(extractionDirectory, fEntry)){
				    	 is.close();
				    	 continue;
				     }
					}
						     if(fEntry!=null){
								   if(!fEntry.isDirectory()){
								   File parent=fEntry.getParentFile();
								   if(parent!=null && !parent.exists()) parent.mkdirs(); 
								   }
								   else if (!fEntry.exists()) fEntry.mkdirs();
						     }
					//write entry file in new directory
					FileOutputStream fous=new FileOutputStream(fEntry);
					Toolbox.writeInputStreamContentToOutputStream(is,fous);
					// Only the first matching entry that passes the directory check is written;
					// later matches are not looked at.
					return true;
				}
		}
		return false;
	}
	/**
	 * Makes URL's from file names and store them into array
	 * @param fileNames
	 * @return
	 * @throws Exception
	 */
	public static URL[] getFileURLs(ArrayList<String>fileNames)throws Exception{
		// At least one name is required, and any name without a resolvable URL aborts the whole
		// call, so a partial array is never returned.
		if(fileNames==null || fileNames.isEmpty()) throw new Exception("no jdo files found");
		URL[] aURLJDOs = null;
		ArrayList<URL> lTmp = new ArrayList<URL>() ;
		for(int i = 0; i < fileNames.size(); i++){
		 log.debug("jdo file " + fileNames.get(i));
		 URL u = ResourcePath.getExternURL(FileFinder.class, fileNames.get(i));
		 if(u == null) throw new Exception("Can't determine url for " + fileNames.get(i));
		 log.debug("jdo file url " + u.toExternalForm());
		 lTmp.add( u) ;
		}
		aURLJDOs = new URL[lTmp.size()];
		lTmp.toArray(aURLJDOs);
		return aURLJDOs;
	}
	/**
	 * Canonical paths resolve ".." and links, so an entry name such as "../x" that leaves the
	 * directory fails this test; the trailing separator keeps "/a/lib" from accepting
	 * "/a/library/f".
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException{
		String dirPath = directory.getCanonicalPath();
		if(!dirPath.endsWith(File.separator)) dirPath = dirPath + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}
	/**
	 * A name passes when it ends with one of the extensions, compared without case, and, if
	 * excluded strings are given, none of them occurs in it; a null or empty
	 * excluded array lets every extension match through.
	 */
	private static boolean match(String s , String[] ext, String[] excluded){
	for(int i=0; i<ext.length; i++){
	  // Names shorter than the extension cannot end with it, and skipping them keeps substring
	  // from getting a negative start.
	  if(s.length()<ext[i].length())continue;
	  if(s.substring(s.length()-ext[i].length(),s.length()).equalsIgnoreCase(ext[i]))
 {
	  //check if file name doesn't contain one of the exclude matches
	 if(excluded!=null && excluded.length>0){
  for(int k=0;k<excluded.length; k++){
	  if( s.indexOf(excluded[k])>=0)return false;
  }
  return true;
	 } else return true;
}
	}
	return false;
}
		private static boolean match(String s , String[] ext ){
			for(int i=0; i<ext.length; i++){
			  if(s.length()<ext[i].length())continue;
			  if(s.substring(s.length()-ext[i].length(),s.length()).equalsIgnoreCase(ext[i])) return true;
		}
		return false;
		}
		/**
		 * Looks if string contains tested substring
		 * @param s  Search string
		 * @param sPackage   Substring
		 * @return true if string contains substring;
		 */
		private static boolean match(String s ,String sPackage ){
			if( s==null || sPackage==null) return false;
			if(s.indexOf(sPackage)>=0) return true;
			return false;
		}
		/**
		 * 
		 * @param s
		 * @param ext
		 * @param sPackage
		 * @return true if string contains substring and matches extension tested entries
		 */
		private static boolean match(String s , String[] ext, String sPackage)
		{
			for(int i=0; i<ext.length; i++)
			{
				if(s.length()<ext[i].length())continue;
				// The entry must both end with an extension and contain the package string.
				if(s.substring(s.length()-ext[i].length(),s.length()).equalsIgnoreCase(ext[i]) && s.indexOf(sPackage)>=0) return true;
			}
			return false;
		}
		/**
		 * With a non-empty package, an archive is kept only if some entry name contains the
		 * package string; otherwise every given file is kept. Paths are added once each, in
		 * directory listing order.
		 */
		private String[] getFileNames(File[] aFiles, String sPackage)throws Exception{
			String[] classpathFiles = null;
			// Null or empty input gives null, not an empty array.
			if(aFiles != null && aFiles.length > 0){
				ArrayList lJarFiles = new ArrayList();
				for(int i =0; i < aFiles.length; i++){
					if(sPackage != null && sPackage.length() > 0){
				    FileInputStream fin = new FileInputStream(aFiles[i]);
				    ZipInputStream zin = new ZipInputStream(fin);
				    ZipEntry entry;
				    while((entry = zin.getNextEntry()) != null) {
				      String name =  entry.getName();
				      log.debug( name);
				      // Keeps scanning after a hit, so every entry is still read and logged.
				      if(match( name, sPackage)){
				      if (!lJarFiles.contains( aFiles[i].getPath())) {
				        lJarFiles.add( aFiles[i].getPath());
				      }
				      }
				       zin.closeEntry();
				    }
				     zin.close();
				     fin.close();
					}
					else if (!lJarFiles.contains( aFiles[i].getPath())) {
						lJarFiles.add( aFiles[i].getPath());
					      }
				}//for
				 classpathFiles = new String[lJarFiles.size()];
				 classpathFiles= ( String[])lJarFiles.toArray(classpathFiles);
			}
			return classpathFiles;
		}
		private static class Jar_FileFilter implements FileFilter{
			public boolean accept(File f){
				// Case-sensitive, so "LIB.JAR" is not listed, unlike the case-insensitive
				// extension match used for entries.
				return f.getName().endsWith(".jar");
			}
		}
		private static class Zip_FileFilter implements FileFilter{
			public boolean accept(File f){
				// Case-sensitive, so "DATA.ZIP" is not listed.
				return f.getName().endsWith(".zip");
			}
		}
}
