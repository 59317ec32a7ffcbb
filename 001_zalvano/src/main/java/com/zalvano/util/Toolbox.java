package com.zalvano.util;

import com.zalvano.gpunktframework.model.Address;
import com.zalvano.gpunktframework.model.Contact;
import com.zalvano.interfaces.IdOwner;
import com.zalvano.log.ZalvanoLogger;
import com.zalvano.resources.Resource;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class Toolbox {

	protected static final String LANGUAGE_DE = "de";
    
    /**
     * This list is used to hold the keys for all those labels that could
     * not be found in getResource() and thus will not be translated.
     */
	private static ArrayList missingResourceKeys = new ArrayList();
	
/**
 * Compares two Objects.
 * To avoid NullPointerExceptions there is no leagal way to call
 * obj1.equals() directly.
 * @param o1
 * @param o2
 * @return true if both objects are null or o1.equals(o2)
 */
	public static boolean isEqual(Object o1, Object o2) {
		if (o1 == null && o2 == null){
			return true;
		}
		else if (o1 == null && o2 != null){
			return false;
		}
		else if (o1 != null && o2 == null){
			return false;
		}
		else if (o1.equals(o2)){
			return true;
		}
		else {
			return false;
		}
	}

/**
 * Moves one File from srcFile to destFile
 * @param srcFile
 * @param destFile
 * @return true if the information could be copied to the new file and the srcFile deleted,
 * false if an Exception occurs or the srcFile stays
 */
	public static synchronized boolean moveFile( File srcFile, File destFile ) {
		// A move is a full copy followed by deleting the source; a failed delete returns false and
		// leaves both files.
		boolean moveSuccess = Toolbox.copyFile( srcFile, destFile );

		// is move successful then delete the srcFile
		if ( moveSuccess )
			moveSuccess = srcFile.delete();

		return moveSuccess;
	}

/**
 * Copies one File from srcFile to destFile
 * @param srcFile
 * @param destFile
 * @return true if the information could be copied to the new file
 * false if an Exception occurs
 */
	public static synchronized boolean copyFile( File srcFile, File destFile ) {
    
		boolean moveSuccess = false;
		int read = 0;
		// Copies in 100 KB chunks; only the first read bytes of each chunk are written.
		byte[] buffer = new byte[100*1024];
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream( srcFile );
			fos = new FileOutputStream( destFile );
			while ( ( read = fis.read( buffer ) ) != -1 )
				fos.write( buffer, 0, read );
			fos.flush();
			// Set only after the last chunk is flushed, so any IOException before that yields
			// false.
			moveSuccess = true;
		}
		catch ( IOException ioe ) {
			ZalvanoLogger.log.error("", ioe);
		}
		finally {
			// The nested finally makes sure the output stream is closed even when closing the
			// input stream throws.
			try {
				if ( fis != null )
					fis.close();
			}
			catch ( IOException ioe ) {
				ZalvanoLogger.log.error("", ioe);
			}
			finally {
				try {
					if ( fos != null )
						fos.close();
				}
				catch ( IOException ioe ) {
					ZalvanoLogger.log.error("", ioe);
				}
			}
		}

		return moveSuccess;
	}

/**
 * Deletes a list of files<br>
 * @param aFiles
 * @return false if aFiles is null or the last file couldn't be deleted
 */
	public static boolean deleteFiles( File[] aFiles ) {
		if ( aFiles == null ){
			return false;
		}
		// Reset on every file, so the result reflects only the last file; earlier failures are
		// logged but not returned.
		boolean deleted = true;
		for ( int i = 0; i < aFiles.length; i++ ) {
			deleted = true;
			if ( !aFiles[i].delete() )
				deleted = false;
			ZalvanoLogger.log.debug( "delete " + aFiles[i].getPath() + " successfully " + deleted );
		}
		return deleted;
	}

/**
 * Recursively deletes files and directories<br>
 * @param aFiles
 * @return false if aFiles is null or the last deletion failed
 */
	public static boolean deleteFilesAndDirectories( File[] aFiles ){
		if ( aFiles == null ){
			return false;
		}
		boolean deleted = true;

		for ( File file : aFiles ) {
			if ( ! file.exists() ) {
				ZalvanoLogger.log.debug( file.getPath() + " doesn't exist - could not be deleted " );
			}
			else if ( !file.isDirectory() ) {
				deleted = file.delete();
				ZalvanoLogger.log.debug( "delete " + file.getPath() + " successfully " + deleted );
			}
			else {
				// listFiles can return null for an unreadable directory; then the directory itself is
				// tried, as an empty one.
				File[] dirChildren = file.listFiles();
				if( dirChildren == null || dirChildren.length == 0 ){
					deleted = file.delete();
					ZalvanoLogger.log.debug( "delete " + file.getPath() + " successfully " + deleted );
				}

				else if ( deleteFilesAndDirectories( dirChildren ) ){
					deleted = file.delete();
					ZalvanoLogger.log.debug( "delete " + file.getPath() + " successfully " + deleted );
				}
				else
					deleted = false;
			}
		}
		// Like deleteFiles, the returned value reflects the last deletion attempted; files that
		// did not exist do not change it.
		return deleted;
	}

/**
 * Overwrites the contents of given files with an empty String.
 * @param files
 * @throws Exception
 */
	public static void overwriteFilesWithEmptyString( File[] files ) throws Exception {
		if ( files == null || files.length == 0 )
			return;

		// set content to empty string
		for ( int i = 0; i < files.length; i++ ) {
			FileOutputStream fous = new FileOutputStream( files[i] );
			// Writing an empty array truncates each file to zero bytes; opening the stream alone
			// already truncates it.
			fous.write( "".getBytes() );
    
			fous.flush();
			fous.close();
			// delete later in calling Method
		}
	}

/**
 * Moves files from one directory to a inside of this directory with the archivingPath name,where the date directory is added
 * if files is null or files.length < 1 no operation will be performed
 * @param srcFiles
 * @param basePath
 * @return true if the moving was successfully otherwise false
 */
	public static synchronized boolean moveFiles2DatedPath( File[] srcFiles, String basePath ) {
		if ( srcFiles == null || srcFiles.length < 1 )
			return false;

		File baseDir = new File( basePath );
		// check if archivDir exist otherwise try to create it
		if ( !baseDir.isDirectory() )
			// if the directory couldn't be created
			if ( !baseDir.mkdirs() )
				return false;

		// check if there is a existing Directory
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// The target is a subdirectory named by today's date, e.g. basePath/20240115/ for that
		// day.
		String archivDir = basePath + "/" + df.format( new java.util.Date() ) + "/";
		File fLdtArchivDir = new File( archivDir );
		if ( !fLdtArchivDir.isDirectory() )
			if ( !fLdtArchivDir.mkdirs() )
				archivDir = "";

		for (int i = 0; i < srcFiles.length; i++)
			if ( !Toolbox.moveFile( srcFiles[i], new File( archivDir + srcFiles[i].getName() ) ) )
				return false;
		return	true;
	}

        /**
 * Moves files into the given directory, which is created if necessary.
 * if files is null or files.length < 1 no operation will be performed
 * @param srcFiles
 * @param Path
 * @return true if the moving was successfull otherwise false
 */
        public static synchronized boolean moveFiles2Path( File[] srcFiles, String Path ) {
		if ( srcFiles == null || srcFiles.length < 1 )
			return false;

		File baseDir = new File( Path );
		// check if archivDir exist otherwise try to create it
		if ( !baseDir.isDirectory() )
			// if the directory couldn't be created
			if ( !baseDir.mkdirs() )
				return false;

		for (int i = 0; i < srcFiles.length; i++)
			if ( !Toolbox.moveFile( srcFiles[i], new File( baseDir.getPath() + "/" + srcFiles[i].getName() ) ) )
				return false;
		return	true;
	}

        /**
 * This method seperate a file name of a given file which could have whole path<br>
 * inluding filename
 * @param file
 * @return filename as String
 */
       public static String separateFileName(File file) {
            if (file == null)
                return null;

          String s = file.getPath();

          // Only the platform separator is searched, so a path with the other kind of slash is
          // returned whole.
          int indexofLastFileSeparartor = s.lastIndexOf(File.separator);

          if (indexofLastFileSeparartor < 0)
            return s;

          String filename = s.substring( indexofLastFileSeparartor + 1);

          return filename;
        }


/**
 * Helpermethod to resize a given Window or an Applet to the sizes needed<br>
 * of its components
 * @param container
 */
	public static void resizeWindowOrApplet(Container container){
		boolean isWindowOrApplet = false;
		Container c = container;
		// The walk starts at the parent, so a container that is itself a Window or Applet is not
		// resized; the first Window or Applet above it is.
		while (!isWindowOrApplet && c != null){
			c = c.getParent();
			if (c instanceof Window){
				Window w = (Window)c;
				w.setSize(container.getPreferredSize());
				// pack after setSize lets the window fit its preferred layout, overriding the size
				// just set.
				w.pack();
				isWindowOrApplet = true;
			}
			else if (c instanceof Applet){
				Applet a = (Applet)c;
				a.resize(container.getPreferredSize());
				isWindowOrApplet = true;
			}
		}
	}
    
/**
 * Returns an ArrayList with all Windows that are parents of this Component.<br>
 * @param comp
 * @return the list of parent windows, or null if there are none
 */
    public static ArrayList getAllParentWindows(Component comp) {
      ArrayList res = new ArrayList();
      Window w = getHeadWindow(comp);
      while (w != null) {
              res.add(w);
              // Continues from each found window, so nested owners in the parent chain are
              // collected innermost first.
              w = getHeadWindow(w);
      }
  // Returns null instead of an empty list when comp has no parent window; callers must check for
  // null.
  if (res.isEmpty()) {
      res = null;
  }
  return res;
  }

    public static void setCursorToAllParentWindows(Component c, Cursor cursor){
        ArrayList al = getAllParentWindows(c);
        if(al == null) return;
        for (Iterator it = al.iterator(); it.hasNext();) {
            Window w = (Window) it.next();
            w.setCursor(cursor);
        }
    }

    
/**
 * To get the head-window<br>
 * @param comp
 * @return the next parent Window, otherwise null
 */
    public static Window getHeadWindow(Component comp){
    	// The search starts at comp's parent, so comp itself is never returned even when it is a
    	// Window.
    	if (comp.getParent() != null){
    		if (comp.getParent() instanceof Window){
    			return (Window)comp.getParent();
    		} else {
    		    return getHeadWindow(comp.getParent());
    		}
    	} else {
	    	return null;
    	}
    }

/**
 * Helperclass to find the containing frame of the <br>
 * given parameter component.
 * @param container
 * @return null or the JFrame object if available
 */
	public static JFrame getHeadFrame(Container container){
		Container c = container;
		// Stops at the first ancestor that is a JFrame; windows that are not JFrames are passed
		// over and the search continues upward.
		while (c != null){
			c = c.getParent();
			if (c instanceof Window){
                if (c instanceof JFrame){
                    return (JFrame)c;
                }
			}
		}
		return null;
	}

/**
 * Finds the next parent which is a JDialog.<br>
 * @param container
 * @return Null or the JDialog if available
 */
    public static javax.swing.JDialog getParentDialog(Container container) {
        Container c = container;
        while (c != null) {
            // Like getParentWindow, the start container itself is skipped; only its ancestors are
            // checked.
            c = c.getParent();
            if (c instanceof JDialog) {
                if (c instanceof JDialog) {
                    return (javax.swing.JDialog) c;
                }
            }
        }
        return null;
    }

    /**
 * Helperclass to find the next parent which is a Window.<br>
 * @param container
 * @return null or the window object if available
 */
	public static Window getParentWindow(Container container){
		Container c = container;
		while (c != null){
			c = c.getParent();
			if (c instanceof Window){
				return (Window)c;
			}
		}
		return null;
	}

/**
 * Locates a Component relative to another on the screen.
 * @param componentToLocate
 * @param basicComponent
 */
	public static void locateComponentRelativeTo(Component componentToLocate, Component basicComponent) {
		componentToLocate.setLocation(getPointOfComponentRelativTo(componentToLocate, basicComponent));
	}

    
    
/**
 * Locates a Component in the middle of a relative component on the screen.
 * @param componentToLocate
 * @param basicComponent
 */    
    public static void locateComponentRelativeMiddleTo(Component componentToLocate, Component basicComponent){
    	if (basicComponent == null || componentToLocate == null){
    		// With a null basic component the component is centred on the screen instead; a null
    		// component to locate throws there.
    		locateComponentInTheRelativeMiddle(componentToLocate);
            return;
    	}
        int x = 0;
        int y = 0;
    	Point p = basicComponent.getLocationOnScreen();
        x = p.x + basicComponent.getSize().width/2 - componentToLocate.getSize().width/2;
    	y = p.y + basicComponent.getSize().height/2 - componentToLocate.getSize().height/2;
    	// Only negative coordinates are clamped; a result past the right or bottom screen edge is
    	// kept.
    	if (x < 0){
    		x = 0;
    	}
    	if (y < 0){
    		y = 0;
    	}
    	componentToLocate.setLocation(x,y);
    }


/**
 * Sets a given Component in the middle of the screensize.<br>
 * @param componentToLocate
 */        
    public static void locateComponentInTheRelativeMiddle(Component componentToLocate){
    	// Half the screen width and height rounded to ints through a float; a 1920x1080 screen
    	// gives (960, 540).
    	Point p = new Point(Math.round(Float.parseFloat(Double.toString(Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2))),
    					Math.round(Float.parseFloat(Double.toString(Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2))));
    	// Uses the current size, not the preferred size, so a component not yet sized lands with
    	// its top-left corner at the screen centre.
    	p.x = (int)Math.round(p.x - componentToLocate.getSize().getWidth()/2);
    	p.y = (int)Math.round(p.y - componentToLocate.getSize().getHeight()/2);
    	componentToLocate.setLocation(p);
    }

    
/**
 * Sets the given Component in the middle of the screensize
 * by using the pref(erred) sizes.
 * @param componentToLocate
 */
	public static void locateComponentInTheMiddle(Component componentToLocate) {

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int middleX = (int) dim.getWidth() / 2;
        int middleY = (int) dim.getHeight() / 2;
        // Uses the preferred size, so the component is centred even before it has been laid out; a
        // 1920x1080 screen and 400x300 preference give (760, 390).
        Dimension dimPrefSize = componentToLocate.getPreferredSize();
        int pointX = middleX - (dimPrefSize.width / 2);
        int pointY = middleY - (dimPrefSize.height/2);
        componentToLocate.setLocation(pointX, pointY);
	}


/**
 * Calculates the Point for a given Component
 * which should be located beside the other one.<br>
 * @param componentToLocate
 * @param basicComponent
 * @return Point if parameters are not null otherwise null
 */
	public static Point getPointOfComponentRelativTo(Component componentToLocate, Component basicComponent){
		if(componentToLocate != null && basicComponent != null){

			Point pBasicComponent = basicComponent.getLocationOnScreen();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int taskBarHeight = 0;
            // The task bar height is taken into account only on Windows; elsewhere the full screen
            // height is used.
            if (SystemUtils.IS_OS_WINDOWS) {
	            Insets scnMax = Toolkit.getDefaultToolkit().getScreenInsets(componentToLocate.getGraphicsConfiguration());
				taskBarHeight = scnMax.bottom;
            }
										
			Dimension componentToLocateSize = componentToLocate.getSize();

			int x = 0;
			int y = 0;
			
			//x
			if (pBasicComponent.x + basicComponent.getWidth() + componentToLocateSize.width < screenSize.width + 1){
				x = pBasicComponent.x + basicComponent.getWidth();
			} else {
				if (pBasicComponent.x - componentToLocateSize.width > -1){
					x = pBasicComponent.x - componentToLocateSize.width;
				} else {
					x = 0; //left_align - start on the left side
				}
			}

			//y
			if (pBasicComponent.y + componentToLocateSize.height < screenSize.height - taskBarHeight + 1){
				y = pBasicComponent.y;
			} else {
				if ( pBasicComponent.y - componentToLocateSize.height > -1){
                    y = pBasicComponent.y - componentToLocateSize.height;
				}
			}
			return new Point(x,y);
		} else {
			return null;
		}
	}
    
      /**
 * Tries to find the parent component by name property.<br>
 * It is useful to resolve the name property if you know<br>
 * that the component contains more than one parent which have the same type.<br>
 * But this is not very common.
 * @param name the 'super' parent name of the searched component
 * @param component the childcomponent where the search starts
 * @return if found the parent component
 */
	public static javax.swing.JComponent getParentJComponentByName(String name, javax.swing.JComponent component){
		JComponent res = null;
        // A null component fails the instanceof check, so the search ends with null at the top of
        // the JComponent chain.
        if (component instanceof javax.swing.JComponent && name != null){
            if (name.equals(component.getName())){
                return component;
            } else {
                if (component.getParent() instanceof JComponent){
                    res = getParentJComponentByName(name, (javax.swing.JComponent)component.getParent());
                }
            }
        }
        return res;
	}
    
    
/**
 * Tries to find the parent component by its class.<br>
 * @param cls the class of the searched component
 * @param component the childcomponent where the search starts
 * @return if found the parent component
 */
	public static javax.swing.JComponent getParentJComponentByClass(Class cls, javax.swing.JComponent component){
		JComponent res = null;
        if (component instanceof javax.swing.JComponent && cls != null){
            // Compares exact class names, so a subclass of cls does not match.
            if (cls.getName().equals(component.getClass().getName())){
                return component;
            } else {
                // A non-JComponent or null parent ends the search with null.
                if (component.getParent() instanceof JComponent){
                    res = getParentJComponentByClass(cls, (javax.swing.JComponent)component.getParent());
                }
            }
        }
        return res;
	}
    
    
/**
 * Calculates the rectangle of the JScrollPane to scroll to for the given component<br>
 * @param vpClient
 * @param compToScrollTo
 * @param scroller
 */
    public static Rectangle getRectangleToScrollTo(Component vpClient, 
                                                   Component compToScrollTo, 
                                                   JScrollPane scroller){
        Rectangle rect = null;
        Component c = compToScrollTo;
        if(vpClient != null && compToScrollTo != null && scroller !=null){

            // Each ancestor overwrites rect, so the rectangle returned is the bounds of the last
            // component below vpClient, converted from vpClient coordinates into scroller
            // coordinates.
            while(c != null && !c.equals(vpClient)){
                rect = SwingUtilities.convertRectangle(vpClient, c.getBounds(), scroller);
                c = c.getParent();
            }
            // When compToScrollTo is vpClient itself, the loop never runs and null is returned.
            return rect;
        }
        return null;
    }

	/**
	 * Helperfunction to load an image by classactivator class.<br>
	 * @param o
	 * @param imgPath
     * @return the image otherwise null
	 */	
	public static ImageIcon getImageIcon(Object o, String imgPath){
		Image img = getImage(o, imgPath);
        if(img != null){
            return new ImageIcon(img);
        } else {
            return null;    
        }
    }
    
    public static Image getImage(Object o, String imgPath){
        if (o == null || imgPath == null){
            ZalvanoLogger.log.debug("No object or imgPath, do nothing ...");
            return null;
        }
        Class c = null;
        // A Class is used as given, so a static caller can pass Foo.class instead of an instance.
        if (o instanceof Class){
            c = (Class)o;
        } else {
           c = o.getClass(); 
        }
        ClassLoader cl = c.getClassLoader();
        // Classes loaded by the bootstrap loader have no class loader, so nothing can be loaded
        // through them.
        if (cl == null){
            ZalvanoLogger.log.debug("Can't load image: No classloader for object " + o + " found !");
            return null;
        }
        Image ii = null;
        if (imgPath != null){
            try{
                Toolkit tk = Toolkit.getDefaultToolkit();
                // If the resource is not found, getResource returns null and the toolkit is asked
                // for a null URL; the outcome depends on the toolkit.
                ii = tk.getImage(cl.getResource(imgPath));
            } catch (Exception e){
                String sImgPath = "";
                if (imgPath != null){
                    sImgPath = imgPath;
                }
                ZalvanoLogger.log.error("Can't load image - " + sImgPath + ":", e);
            }
        }
        return ii;
    }
    
/**
 * Helperfunction to get the URL of a file in the classpath.<br>
 * @param o the object or class whose classloader is used to search by the relative path
 * @param relPath the relative path in the classpath
 * @return the URL otherwise null
 */	
	public static URL getProjectFileURL(Object o, String relPath){
        if (o == null || relPath == null){
            ZalvanoLogger.log.debug("No object or relPath, do nothing ...");
            return null;
        }
        Class c = null;
        if (o instanceof Class){
            c = (Class)o;
        } else {
            c = o.getClass(); 
        }

        ClassLoader cl = c.getClassLoader();
        if (cl == null){
            ZalvanoLogger.log.debug("Can't load file: No classloader for object " + o + " found !");
            return null;
        }
        URL url = null;
        if (relPath != null){
            try{
            	url = cl.getResource(relPath);
            } catch (Exception e){
                String sPath = "";
                if (relPath != null){
                    sPath = relPath;
                }
                ZalvanoLogger.log.error("Can't load file: " + sPath + " " + e.getMessage());
            }
        }
        return url;
    }
    
    
    
    
    public static void MinMaxPreferredSize2Console(Component c, String label){
        String l;
        if(label == null){
            l = c.getClass().toString();  
        } else {
            l = label;
        }
        System.out.println(l + " min: height " + c.getMinimumSize().height + " width " + c.getMinimumSize().width);
        System.out.println(l + " preferred: height " + c.getPreferredSize().height + " width " + c.getPreferredSize().width);
        System.out.println(l + " max: height " + c.getMaximumSize().height + " width " + c.getMaximumSize().width);
        System.out.println(l + " current: height " + c.getSize().height + " width " + c.getSize().width);
        
    }

/**
 * Returns a string with trimed size<br>
 * @param s
 * @param length
 * @return the String which is adjusted to length or s if parameter equal or smaller length
 */
	public static String trimString(String s, int length) {
		if ( s.length() > length )
			return s.substring( 0, length );

		return s;
	}

/**
 * Makes a given String SQL compatible by trimming and deletion of delimiter(')<br>
 * @param s
 * @param length
 * @return the SQL compatible String
 */
	public static String makeStringSQLCompatible(String s, int length) {
		s = Toolbox.trimString(s, length);
		s = s.replaceAll("'", "");

		return s;
	}

/**
 * Splits an Array separated by the divisor into an ArrayList of type String<br>
 * @param input
 * @param seperator
 * @return ArrayList
 */
	public static ArrayList<String> splitToStringArrayList(String input, String seperator){

		ArrayList<String> res = new ArrayList<String>();
		if (input != null) {

			// After each token the rest is cut at the separator and then exactly one character is
			// dropped, so this splitter only works with one-character separators; "a,b,c" with ","
			// gives [a, b, c].
			while (input.indexOf(seperator) > -1) {
				res.add(input.substring(0, input.indexOf(seperator)));
				input =
					input.substring(
						input.indexOf(seperator),
						input.length());
				if (input.indexOf(seperator) == 0)
					input = input.substring(1, input.length());
			}
			// A trailing empty token is not added, so "a,b," gives [a, b]; empty tokens in the
			// middle are added as empty strings.
			if (input.indexOf(seperator) == -1)
				if (input.length() > 0)
					res.add(input);	
		}
		return res;
	}
/**
* Splits an Array seperated by the Divisor into a DoubleArrayList
* @return DoubleArrayList
*/
	public static ArrayList splitToDoubleArrayList(String input, String seperator){
		// check input
		if (input == null || seperator == null){
			return null;
		}
	    ArrayList lDouble = new ArrayList();
	    int sepLenght = seperator.length();
		int idxSep = 0;
		// The loop only runs while the separator is found after index 0; input starting with the
		// separator skips the loop and then fails to parse, returning null.
		while(input.indexOf(seperator) > 0){
			idxSep = input.indexOf(seperator);
			String substr = input.substring(0, idxSep);
			// A number before a separator that does not parse throws NumberFormatException out of
			// the method; only the last token's failure is caught and turned into null.
			Double dNumber = new Double(Double.parseDouble(substr));
			lDouble.add(dNumber);
			input = input.substring(idxSep + sepLenght, input.length());
		}
		// When the loop stopped because the separator is at index 0, this condition is false and
		// the remainder is dropped silently.
		if(input.indexOf(seperator) == -1){
			try{
				Double dNumber = new Double(Double.parseDouble(input));
				lDouble.add(dNumber);
			} catch (NumberFormatException e){
				return null;
			}
		}
	    return lDouble;
	}
/**
 * Splits an Array separated by the divisor into an ArrayList of type Integer<br>
 * @param input
 * @param seperator
 * @return ArrayList of Integer
 */
	public static ArrayList<Integer> splitToIntegerArrayList(String input, String seperator){
		// check input
		if (input == null || seperator == null){
			return null;
		}
		ArrayList<Integer> lInteger = new ArrayList<Integer>();
	    int sepLenght = seperator.length();
		int idxSep = 0;
		// Same rules as splitToDoubleArrayList: "1-5" with "-" gives [1, 5], only the last token's
		// parse error returns null, earlier ones throw.
		while(input.indexOf(seperator) > 0){
			idxSep = input.indexOf(seperator);
			String substr = input.substring(0, idxSep);
			Integer intNumber = new Integer(Integer.parseInt(substr));
			lInteger.add(intNumber);
			input = input.substring(idxSep + sepLenght, input.length());
		}
		if(input.indexOf(seperator) == -1){
			try{
				Integer intNumber = new Integer(Integer.parseInt(input));
				lInteger.add(intNumber);
			} catch (NumberFormatException e){
				return null;
			}
		}
		return lInteger;
	}
	
/**
 * @param input
 * @param seperator
 * @return ArrayList of Long
 */
	public static ArrayList<Long> splitToLongArrayList(String input, String seperator){
		// check input
		if (input == null || seperator == null){
			return null;
		}
		ArrayList<Long>  lLong = new ArrayList<Long>();
	    int sepLenght = seperator.length();
		int idxSep = 0;
		// Same rules as splitToDoubleArrayList, parsing each token as a long.
		while(input.indexOf(seperator) > 0){
			idxSep = input.indexOf(seperator);
			String substr = input.substring(0, idxSep);
			Long lngNumber = new Long(Long.parseLong(substr));
			lLong.add(lngNumber);
			input = input.substring(idxSep + sepLenght, input.length());
		}
		if(input.indexOf(seperator) == -1){
			try{
				Long lngNumber = new Long(Long.parseLong(input));
				lLong.add(lngNumber);
			} catch (NumberFormatException e){
				return null;
			}
		}
		return lLong;
	}	
/**
 * Splits an Array separated by the divisor into an Vector<br>
 * @return Vector
 */
	public static Vector splitToVector(String input, String seperator){

		Vector res = new Vector();
		// This compares references, not contents, so an empty string built at runtime still enters
		// the loop.
		if(input != null && input != ""){
			// Unlike splitToStringArrayList, the loop requires the separator after index 0 and the
			// final remainder is added even when empty, so "a," gives [a, ""].
			while(input.indexOf(seperator) > 0){
				res.add(input.substring(0, input.indexOf(seperator)));
				input = input.substring(input.indexOf(seperator), input.length());
				if (input.indexOf(seperator) == 0)
					input = input.substring(1, input.length());
			}
			if(input.indexOf(seperator) == -1)
					res.add(input);	
		}
		return res;
	} 

	public static String getSeperatedString(String[] stringArray, String seperator){
		if((stringArray == null) || (stringArray.length < 1)) {return null;}
		String result = "";
		for(int i = 0; i < stringArray.length; i++){
			result +=stringArray[i] + seperator;
		}
		// Removes only the last character, so the trailing separator is fully removed only when it
		// is one character long; an empty separator cuts off the last character of the last
		// element.
		result = result.substring(0, result.length() - 1);
		return result;
	}


	public static String getSeperatedString(ArrayList a, String seperator){
		if((a == null) || (a.isEmpty())){return null;}
		String sResult = "";
		for(int i = 0; i < a.size(); i++){
			Object o = a.get(i);
			sResult += o.toString() + seperator;
		}
		// Same trailing-separator rule as for the array variant: only one character is removed.
		sResult = sResult.substring(0, sResult.length() - 1);
		return sResult;
	}

	public static String getSeparatedString(Collection v, String seperator){
		if((v == null) || (v.isEmpty())){return null;}
		String sResult = "";
		Iterator iter = v.iterator();
		while(iter.hasNext()){
			Object o = iter.next();
			sResult += o.toString() + seperator;
		}
        // Same trailing-separator rule: only one character is removed, so separators must be one
        // character long.
        sResult = sResult.substring(0, sResult.length() - 1);
        return sResult;
	}

    /**
     * @param key
     * @return the complete string - otherwise the key
     */
   public static String getResource(String key){
        String sLabel = "";
        try {
            sLabel = Resource.getResourceGetter().getResource(key);
            // An empty translation is treated as missing and falls back to the key itself.
            if ( sLabel.length() == 0 ) {
                sLabel = key;
            }
        } catch (MissingResourceException mre) {
        	// Keys that could not be resolved are remembered once each so
        	// writeMissingResourceKeysFile can report them; a null key is neither stored nor used
        	// as the label.
        	if (key != null){
        		sLabel = key;
        		if (!missingResourceKeys.contains(key)){
        			missingResourceKeys.add(key);
        		}
        	}
            // For a MissingResourceException with a null key, sLabel stays the empty string and is
            // returned.
            ZalvanoLogger.log.warn("MRE:Resourcekey not found: id = " + sLabel, mre);
        } catch (Exception e) {
            ZalvanoLogger.log.warn("Resourcekey "+ key + " not found: id = "+e.getMessage(), e);
            if (key != null){
        		sLabel = key;
        		if (!missingResourceKeys.contains(key)){
        			missingResourceKeys.add(key);
        		}
        	}
        }
        return sLabel;
    }

    /**
     * Returns the String inserted by given array of Objects.<br>
     * @param key
     * @param aParameter
     * @return inserted String
     */
    public static String getResource(String key, String[] aParameter){
        String sLabel = getResource(key);
        // The label goes through MessageFormat, so single quotes in the resource text are format
        // quoting characters and "{0}" style placeholders are replaced.
        return MessageFormat.format(sLabel, (Object[]) aParameter);
    }


    /**
     * Replaces only the first occurrence of each "{i}" placeholder, in index order, without
     * MessageFormat quoting rules; a parameter that itself contains "{1}" can be replaced again by
     * the later step.
     */
    public static String replaceParameters(String stringWithParameterHolder, String[] aParameter){
    	if (stringWithParameterHolder == null){
    		return null;
    	}
    	if (aParameter != null && aParameter.length > 0){
            for (int i = 0; i < aParameter.length; i++) {
                String pattern = "{" + i + "}";
                int index = stringWithParameterHolder.indexOf(pattern);
                if (index > -1){
                    String tmpBefore = stringWithParameterHolder.substring(0, index);
                    String tmpAfter = stringWithParameterHolder.substring(index + pattern.length());
                    stringWithParameterHolder = tmpBefore + aParameter[i] + tmpAfter;
                }
            }
        }
        return stringWithParameterHolder;
    }

    /**
 * Returns the printService whose name equals the trimmed matching string<br>
 * @param matching
 * @return null if no service found, otherwise the PrintService object
 */
  public static synchronized PrintService getMatchingPrintService(String matching ){
	if (matching == null){
		return null ;
	}
  	PrintService[] allServices = PrintServiceLookup.lookupPrintServices(null, null);
        PrintService pService = null;
        if (allServices != null) {
            for (int i = 0; i < allServices.length; i++) {
                ZalvanoLogger.print.debug("PrintService " + allServices[i].getName());
                ZalvanoLogger.print.debug("Destination printer " + matching);
                // The name must match exactly apart from whitespace around matching; the first
                // match wins.
                if (allServices[i].getName().equals(matching.trim())) {
                    pService = allServices[i];
                    ZalvanoLogger.print.debug("matching printservice found");
                    break;
                }
            }
        }
        ZalvanoLogger.print.debug("pService " + pService);
        return pService;
}
    
/**
 * Searches a object from the given id.<br>
 * @param lIdOwners
 * @param id
 * @return Object
 */
    public static Object getObjectWithId(ArrayList lIdOwners, int id){
        if (lIdOwners == null){
            return null;
        }
        Iterator iter = lIdOwners.iterator();
        while(iter.hasNext()){
            // Every element must implement IdOwner or the cast throws ClassCastException; the
            // first element with the id is returned.
            IdOwner currentIdOwner = (IdOwner)iter.next();
            if (currentIdOwner.getId() == id){
                return currentIdOwner;
            }
        }
        return null;
    }
    
/**
 * A helperfunction to cast an Object to a given type passed by a String.
 * @param string
 * @param target
 * @return the casted object if target ok or null
 */
    public static Object castStringIntoTarget(String string, String target){
    
        Object o = null;
        if (target == null){
            return null;
        }
        if (target.equals("bool")){
            // Only the string "1" is true; any other value, including "true", becomes false, and a
            // null string throws.
            if (string.equals("1")){
            	o = new Boolean(true);
            } else {
            	o = new Boolean(false);
            }
        } else if (target.equals("int")){
            try {
                int value = Integer.parseInt(string);
                o = new Integer(value);
            } catch (NumberFormatException e) {
                ZalvanoLogger.log.error("Error while casting target 'int'", e);
            }
        } else if (target.equals("float")){
            try {
                double value = Double.parseDouble(string);
                o = new Double(value);
            } catch (NumberFormatException e) {
                ZalvanoLogger.log.error("Error while casting target 'float'", e);           
            }
        } else if (target.equals("double")){
            try {
                double value = Double.parseDouble(string);
                o = new Double(value);
            } catch (NumberFormatException e) {
                ZalvanoLogger.log.error("Error while casting target 'float'", e);           
            }
        } else if (target.equals("date")){
            try {
                o = DateConverter.getDateObject(string, DateConverter.APP_DATE_PATTERN);
            } catch (ParseException e) {
                ZalvanoLogger.log.error("Error while casting target 'date'", e);           
            }
        } else if (target.equals("time")){
            try {
                o = DateConverter.getDateObject(string, DateConverter.APP_TIME_PATTERN);
            } catch (ParseException e) {
                ZalvanoLogger.log.error("Error while casting target 'date'", e);           
            }
        } else if (target.equals("string")){
        	return string;
        } else {
        	ZalvanoLogger.log.warn("target not considered yet ...");
        }
        // Unknown targets and unparseable values yield null.
        return o;
    }
    

/**
 * Recursively removes all Buttons from a given Component<br>
 * @param comp
 */
    public static void removeButtonsFromComponent(Component comp){
    	if (comp instanceof javax.swing.AbstractButton){
    		// Removing a button changes its parent's child list; iteration still works because
    		// each level walks an array copy taken before recursing.
    		comp.getParent().remove(comp);
    	}
    	if(comp instanceof Container){
    		Component[] children = ((Container)comp).getComponents();
    		for (int i=0; i < children.length; i++){
    			removeButtonsFromComponent(children[i]);
    		}
    	}
    	// Menu items of a JMenu live in its popup menu and are not among its getComponents
    	// children, so they are walked separately.
    	if(comp instanceof javax.swing.JMenu){
    		Component[] children = ((javax.swing.JMenu)comp).getMenuComponents();
    		for (int i=0; i < children.length; i++){
    			removeButtonsFromComponent(children[i]);
    		}	
    	}	
    }

	 public static void printOutSystemProperties() {
		Properties properties = System.getProperties();
		Set propertiesEntries = properties.entrySet();
		Iterator it = propertiesEntries.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ZalvanoLogger.log.info((String) entry.getKey() + ": " + entry.getValue());
		}
	 }


	public static void initSystemProperties(){
		try{
			
			ClassLoader cl = Toolbox.class.getClassLoader();
			URL url = cl.getResource("log");
			// Resolves the "log" directory on the class path into a file path; if anything fails,
			// including a missing resource, logpath is set to the empty string.
			File logPath = FileUtils.urlToFile(url);
			String sPath = logPath.getPath();
			System.setProperty("logpath", sPath);
		} catch (Exception e){
			System.setProperty("logpath", "");
		}
		try{
			// own_ip falls back to the empty string when the local host name cannot be resolved.
			String own_ip = InetAddress.getLocalHost().getHostAddress();
			System.setProperty("own_ip", own_ip);
		} catch (UnknownHostException ex) {
			System.setProperty("own_ip", "");
		}
	}

	public static boolean localeIsDE(){
		Locale locale = Locale.getDefault();
		// Compares only the language, so de_DE, de_AT and de_CH all count as German.
		if(locale.getLanguage().equals(new Locale(LANGUAGE_DE, "", "").getLanguage()))
			return true;
		return false;
	 }

	 public static String fillLabelStringWithLineBreaks(Font font,
		FontMetrics fontMetrics, String s, int maxStringLength){

		if (font == null || fontMetrics == null
			|| s == null || maxStringLength == 0) {

			return s;
		}
		int delta = 10;
		int width = 0;
		String res = null;

		// The result is meant for HTML label text, so '<' is escaped before widths are measured
		// and before "<br>" tags are inserted.
		if (s.indexOf("<") >= 0)
			s = s.replaceAll("<", "&lt;");
		// Stays the unbroken text when no line break fits.
		res = s;
		width = SwingUtilities.computeStringWidth(fontMetrics, s);

		if (width > maxStringLength && maxStringLength > 0) {
			int letters = s.length();
			// Shortens the measured prefix ten characters at a time until it fits maxStringLength;
			// letters may drop below zero, which ends the loop with no usable break position.
			while (width > maxStringLength && letters >= 0) {

				// Stepping by delta means the break point is only accurate to ten characters; for
				// a 95-character string the prefixes measured are 85, 75, 65 and so on.
				letters -= delta;
				// no width to measure once all letters are used up
				width = letters >= 0 ? SwingUtilities.computeStringWidth(fontMetrics,
					s.substring(0, letters)) : 0;
			}
			// When no prefix fits, or no space exists before the fitting prefix, the rest of the
			// text is returned unbroken, also from the recursive call's part.
			if (letters >= 0){
				// The line is broken at the last space at or before the fitting prefix; the
				// remainder, starting with that space, is wrapped recursively.
				int pos = getNearestSpaceBefore(letters, s);

				if (pos >= 0) {

					res = s.substring(0, pos) + "<br>";
					res += fillLabelStringWithLineBreaks(font, fontMetrics, s.substring(pos), maxStringLength);
				}
			}
		}
		else{
			res = s;
		}
		return res;
	 }
	 
    
    public static String readFromZipInString(URL url, String searchString){
        if(url == null){
            return null;
        }
        String res = "";
        try{
            InputStream is = url.openStream();
            
            ZipInputStream zin = new ZipInputStream(is);
            ZipEntry entry;
            String name;
            while((entry = zin.getNextEntry()) != null) {
                name = entry.getName();
                // Only the entry with exactly this name is read; lines are joined with "\n"
                // whatever their original endings, and the result is empty when no entry matches.
                if(name.equals(searchString)){
                    BufferedReader br = new BufferedReader(new InputStreamReader(zin));
                    String line = null;
                    while((line = br.readLine()) != null){
                        res += line + "\n";
                    }
                }
                zin.closeEntry();
            }
            is.close();
            zin.close();
        }
        catch(Exception e){
            ZalvanoLogger.log.error("", e);
            // Any error while reading returns null, so null means failure and an empty string
            // means no matching entry.
            res = null;
        }
        return res;
    }
	
	private static int getNearestSpaceBefore(int offset, String text){
		int res = -1;
		int p = -1;
		int pos = 0;
		// Walks every space in text and keeps the last one whose index lies in 1..offset; a space
		// at index 0 is ignored, so the recursive remainder (which starts with a space) is never
		// split at its own start.
		while (pos >= 0 && pos <= offset) {

			p = text.substring(pos).indexOf(" ");
			if (p < 0)
				break;
			pos += p;
			if (pos > 0 && pos <= offset)
				res = pos;
			pos++;
		}
		return res;
	}
	
	
	 public static void printOutHashMap(HashMap hm){
		if (hm == null){
			ZalvanoLogger.log.warn("WARNING HashMap-parameter is null ...");
			return;
		}
		Iterator it = hm.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry)it.next();
			ZalvanoLogger.log.debug("Map Key: "+entry.getKey()+ " Value: "+entry.getValue());
		}
	 }

/**
 * Appends the missing resource keys collected during runtime to the given file.<br>
 * @param file
 */
	public static void writeMissingResourceKeysFile(File file){
		if (file == null || missingResourceKeys.isEmpty()){
			return;
		}
		// Sorting changes the shared list in place; the same list keeps collecting keys
		// afterwards.
		Collections.sort(missingResourceKeys);
		Iterator it = missingResourceKeys.iterator();
		
		StringBuffer sb = new StringBuffer();
		// Each call appends a timestamped block, because the text is written with append set to
		// true.
		sb.append(DateConverter.getDateStringByPattern(new Date(), "dd.MM.yyyy HH:mm"));
		sb.append(" Missing resource keys during runtime:");
		sb.append("\r\n");
		
		while(it.hasNext()){
			sb.append(it.next());
			// Keys are separated by CRLF with no separator after the last one; the final CRLF
			// below ends the block.
			if (it.hasNext()){
				sb.append("\r\n");
			}
		}
		sb.append("\r\n");
		Toolbox.writeTextToFile(new String(sb), file, true);
		ZalvanoLogger.log.info("Wrote missing resource keys to file in: " + file.getAbsolutePath());	
	}    

	public static boolean writeTextToFile(String text, File file, boolean append) {
	  if (file == null || text == null)
		return false;

	  try {
	    FileOutputStream fos = new FileOutputStream( file, append);
	    fos.write(text.getBytes());
	    fos.close();
	    return true;
	  }
	  catch (IOException e) {
		ZalvanoLogger.log.error("Error in writeTextToFile: ", e);
		return false;
	  }
	}

	public static Number roundToFractionDigits(Number value, int fractionDigits){
		if (value == null){
			return null;
		}
		if (fractionDigits == 0){
			// With no fraction digits the result is a Long from Math.round, not a Double as in the
			// other branch.
			return Math.round(value.doubleValue());
		}
		String pattern = "0.";
		// Builds "0." followed by one '#' per fraction digit; fractionDigits 2 gives "0.##", so
		// 3.14159 formats as "3.14" and 2.5 as "2.5".
		for (int i = 0;; i++){
			if (i < fractionDigits){
				pattern = pattern + "#";	
			} else {
				break;
			}
		}
		DecimalFormat df = new DecimalFormat(pattern);
		String s = df.format(value);
		// DecimalFormat uses the default locale, which may print a comma as decimal separator; it
		// is turned into a dot so Double.parseDouble can read it back.
		s = s.replaceAll(",", ".");
		return Double.parseDouble(s);
	}

/**
 * Compares the keys of two hashtables.
 * @param p1
 * @param p2
 * @param exclusions keys containing one of these strings are ignored
 * @return true if both hashtables contain the same keys.
 */
	public static boolean compareHashtablesOnContent(Hashtable<Object, Object> p1, Hashtable<Object, Object> p2, String[] exclusions){
		if (p1 == null || p2== null){
			ZalvanoLogger.log.warn("properties passed to compare are null");
			return false;
		}

		boolean propertiesAreDifferent = false;
		Enumeration<Object> enums = p1.keys();
		while (enums.hasMoreElements()) {
			Object key = enums.nextElement();
			boolean isExclusion = false;
			if (key instanceof String){
				if (exclusions != null){
					for (int i = 0; i < exclusions.length; i++) {
						// A key is skipped when it contains any exclusion as a substring; keys
						// that are not strings are never excluded.
						if (((String)key).indexOf(exclusions[i]) > -1) {
							isExclusion = true;
						}
					}
				}
			}

			if (isExclusion){
				continue;
			}

			if (!( p2.containsKey(key))) {
				ZalvanoLogger.log.warn(key + " is not contained in p2");
				propertiesAreDifferent = true;
			}
		}
		// Checked in both directions so keys present only in p2 are also reported; values are
		// never compared.
		enums = p2.keys();
		while (enums.hasMoreElements()) {
			Object key = enums.nextElement();
			boolean isExclusion = false;
			if (key instanceof String){
				if (exclusions != null){
					for (int i = 0; i < exclusions.length; i++) {
						if (((String)key).indexOf(exclusions[i]) > -1) {
							isExclusion = true;
						}
					}
				}
			}
			if (isExclusion){
				continue;
			}
			if (!( p1.containsKey(key))) {
				ZalvanoLogger.log.warn(key + " is not contained in p1");
				propertiesAreDifferent = true;
			}
		}


		if (propertiesAreDifferent){
			return false;
		} else {
			return true;
		}
	}

    /**
     * Writes the content of one stream to another.
     * Both streams will be closed afterwards.
     * @param is
     * @param os
     * @return success as boolean
     */
	public static boolean writeInputStreamContentToOutputStream(InputStream is, OutputStream os) throws IOException{
		if (is == null || os == null){
			return false;
		}
		try {
			byte[] buf = new byte[4096];
			int bytesRead;
			while ((bytesRead = is.read(buf)) != -1) {
			    os.write(buf, 0, bytesRead);
			}
			os.flush();
			return true;
		} finally {
			is.close();
			os.close();
		}
		
	}
	

	public static String getOSFilePath(String path){
	    if(path == null){
	        return null;    
	    }
	    // Collapses every run of forward and backward slashes into one platform separator; the
	    // separator is escaped because a lone backslash in a replacement string is an escape
	    // character.
	    return path.replaceAll("[/\\\\]+", "\\" + File.separator);
	}

	public static String replaceWindowsSeparatorByForwardSlash(String path){
		if(path == null){
			return null;    
		}
		return path.replaceAll("\\\\", "/");
	}
    
    public static String getColorHexString(Color color) {
      if(color == null)return null;
      // OR-ing in 0x1000000 forces a seventh hex digit so leading zeros survive, and substring(1)
      // drops it again; pure blue 0x0000ff becomes "10000ff" and then "0000ff".
      return Integer.toHexString(color.getRGB() & 0xffffff | 0x1000000).substring(1);
    }

    public static boolean writeTextToFile(String text, File file) {
      if (file == null || text == null)
        return false;
      try {
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(text.getBytes());
        fos.close();
        return true;
      }
      catch (IOException e) {
        ZalvanoLogger.log.error("Error in writeTextToFile: ", e);
        return false;
      }
    }
    
    public static Color getFirstOpaqueColorFromParent(Component c){
        if(c == null){
            return null;    
        }
        Color color = null;
        // Walks up until an opaque component is found; returns null when no ancestor is opaque.
        if(c.isOpaque()){
            color = c.getBackground();
        } else {
            color = getFirstOpaqueColorFromParent(c.getParent());
        }
        return color;
    }
    
    public static Thread getThreadByName(String name){
        if(name==null){
            return null;
        }
        ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();
        ThreadGroup parentGroup;
        // Climbs to the topmost thread group so that threads of all groups are searched, not only
        // the caller's.
        while ( (parentGroup = rootGroup.getParent()) != null ) {
            rootGroup = parentGroup;
        }  
         Thread[] threads = new Thread[rootGroup.activeCount()];
         // enumerate fills at most the array length and reports how many it copied; a full array
         // may mean threads were cut off, so the array is doubled and enumeration repeated until
         // it is not full.
         while ( rootGroup.enumerate( threads, true ) == threads.length ) {
             threads = new Thread[ threads.length * 2 ];
         }
         
         for(Thread thread: threads){
             if((thread!=null) && (thread.getName().equals(name))){
                 return thread;
             }
         }
        return null;
    }

    public static String getExecString(String path, boolean isWindows){
        if(!isWindows){
            return path;    
        }
        boolean isUNC = false;
        String fSep = System.getProperty("file.separator");
        // Slashes are unified to '/' only to detect a UNC path starting with two separators.
        if(fSep != null && fSep.length()==1){
            String tmpPath = path.replace(fSep.charAt(0), '/');
            isUNC = tmpPath.startsWith("//");
        }
        if(!isUNC){
            ZalvanoLogger.log.info("is not an UNC path return path passed " + path);
            return path;
        }
        if(isUNC){
            path = path.replace(fSep.charAt(0), '/');
            // The returned UNC path starts with four slashes, e.g. "\\server\share" becomes
            // "////server/share".
            path = "//" + path;
            ZalvanoLogger.log.info("is an UNC path return path modified " + path);
        }
        return path;
    }

	public static ArrayList<Integer> createIntRangeFromString(String ports) {
		if (ports == null) {
			return null;
		}
		// All spaces are removed first so "80 - 82; 90" parses the same as "80-82;90".
		ports = ports.replaceAll(" ", "");
		ArrayList<Integer> res = new ArrayList<Integer>();
		StringTokenizer st = new StringTokenizer(ports, ";");
		while (st.hasMoreTokens()){
			String t = st.nextToken();
			// Each ';'-separated token is either a single number or a "from-to" pair;
			// "80;8000-8002" gives [80, 8000, 8001, 8002].
			ArrayList<Integer> lRange = splitToIntegerArrayList(t, "-");
			if (lRange == null) {
				ZalvanoLogger.log.error("Could not parse ports: " + ports);
				return null;
			}
			if (lRange.size() == 1) {
				res.add(lRange.get(0));
			} else if (lRange.size() == 2) {
				// A range whose start is greater than its end adds no values.
				for (int i = lRange.get(0).intValue(); i <= lRange.get(1).intValue(); i++) {
					res.add(i);
				}
			} else {
				ZalvanoLogger.log.error("Could not parse ports: " + ports);
				return null;
			}
		}
		// An input with no tokens gives null rather than an empty list.
		if(res.size() == 0){
			res = null;
		}
		return res;
	}

	public static ArrayList<String> createStringRangeFromString(String ports) {
		if (ports == null) {
			return null;
		}
		ports = ports.replaceAll(" ", "");
		ArrayList<String> res = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(ports, ";");
		while (st.hasMoreTokens()) {
			String t = st.nextToken();
			// Tokens are split on "-" as strings; a pair that is not numeric, such as "a-b", is
			// kept as its two ends instead of being expanded.
			ArrayList<String> lRange = splitToStringArrayList(t, "-");
			if (lRange == null) {
				ZalvanoLogger.log.error("Could not parse ports: " + ports);
				return null;
			}
			if (lRange.size() == 1) {
				res.add(lRange.get(0));
			} else if (lRange.size() == 2) {
				try {
					int start = Integer.parseInt(lRange.get(0));
					int end = Integer.parseInt(lRange.get(1));
					for (int i = start; i <= end; i++) {
						res.add("" + i);
					}
				} catch (NumberFormatException e) {
					res.add(lRange.get(0));
					res.add(lRange.get(1));
				}
			} else {
				ZalvanoLogger.log.error("Could not parse ports: " + ports);
				return null;
			}
		}
		if (res.size() == 0) {
			res = null;
		}
		return res;
	}	

	public static String fillWithLeadingDigit(int fillDigit, int digit, int length) {
		StringBuffer sbuf = new StringBuffer();
		// A negative digit keeps its minus sign and is padded in front of it, so -5 with length 3
		// gives "0-5".
		sbuf.append(digit);
		int sIntLenght = sbuf.length();
		if (sIntLenght < length) {
			// Prepends fillDigit until the decimal text reaches length; fillWithLeadingDigit(0, 7,
			// 3) gives "007", and text already at or above length is returned unchanged.
			for (int i = sIntLenght; i < length; i++) {
				sbuf.insert(0, "" + fillDigit);
			}
		}
		return sbuf.toString();
	}

    public static Address createZalvaNoAddress(){
        Address a = new Address();
        a.setCity("Sampletown");
        a.setStreet("Example Road 1");
        a.setZipCode("00000");
        return a;
    }
    
    public static Contact createZalvanoContact(){
        Contact c = new Contact();
        c.setAddress(createZalvaNoAddress());
        ArrayList<String> lPhone = new ArrayList<String>();
        ArrayList<String> lFax = new ArrayList<String>();
        ArrayList<String> lInet = new ArrayList<String>();
        ArrayList<String> lMail = new ArrayList<String>();
        lPhone.add("0000 000 000");
        lFax.add("0000 000 0000");
        lMail.add("info@vendor.example");
        lInet.add("http://www.vendor.example");
        c.setPhoneNumbers(lPhone);
        c.setFaxNumbers(lFax);
        c.setEmailAddresses(lMail);
        c.setInetAddresses(lInet);
        return c;
    }
}
