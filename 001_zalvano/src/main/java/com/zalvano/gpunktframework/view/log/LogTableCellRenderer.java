package com.zalvano.gpunktframework.view.log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.lf5.LogLevel;
import org.apache.log4j.lf5.viewer.FilteredLogTableModel;

/**
 * This class renders the cells of the log table
 *
 */
public class LogTableCellRenderer extends DefaultTableCellRenderer {

	protected Color defaultBgColor = new Color(230,230,230);
	protected String imgpath = "img/";
	protected String defaultDateFormatPattern = "dd.MM.yyyy HH:mm:ss";
	protected SimpleDateFormat df = new SimpleDateFormat(defaultDateFormatPattern);
	protected HashMap<String, ImageIcon> iconMap = new HashMap<>();
	protected HashMap<String, Color> bgColorMap = new HashMap<>();


	public LogTableCellRenderer() {
		super();
		init();
	}

	/**
	 * Sets the background color by the row's level, the level icon and the date text
	 */
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		Component c = super.getTableCellRendererComponent(table,value,isSelected,
                hasFocus,row,column);

        // The model must be a FilteredLogTableModel with the level in column 3; a null level would
        // throw below.
        FilteredLogTableModel ftm = (FilteredLogTableModel) table.getModel();

        // column 3 holds the level
        LogLevel logLevel = (LogLevel) ftm.getValueAt(row, 3);

        // Background goes by the row's level, not the cell's value, so the whole row shares one
        // colour; a selected row takes the table's selection colour instead.
        Color newBgColor = bgColorMap.get(logLevel.getLabel());
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }
        else if (newBgColor != null) {
            setBackground(newBgColor);
        }
        else {
            setBackground(defaultBgColor);
        }

        // The renderer is reused for every row of its column, so the icon and alignment of an
        // earlier row are cleared first.
        setIcon(null);
        setHorizontalAlignment(LEADING);
        if (value instanceof LogLevel) {
		    ImageIcon ii = iconMap.get(((LogLevel)value).getLabel());
		    if (ii != null) {
			    // Text is cleared only when an icon exists, so levels without an icon still show
			    // their label.
			    setIcon(ii);
		        setHorizontalAlignment(CENTER);
		        setText(null);
		    }
		} else if (value instanceof Date) {
			setText(df.format((Date)value));
		}

		return c;
	}

	public void setDateFormatPattern(String pattern) {
		// SimpleDateFormat is not thread safe; each renderer keeps its own instance.
		this.df = new SimpleDateFormat(pattern);
	}

	protected void init() {
		// Entries pair up by index with levels; ERROR and FATAL share an icon.
		String[] icons = { "Warn.gif", "Inform.gif", "Error.gif", "Error.gif" };
		String[] levels = { LogLevel.WARN.getLabel(), LogLevel.INFO.getLabel(), LogLevel.ERROR.getLabel(), LogLevel.FATAL.getLabel() };
		for (int i=0; i<levels.length; i++) {
		    // The icon is sought first in the current look and feel, then in Metal; if both fail
		    // the level gets no icon but still gets a colour.
		    URL url = UIManager.getLookAndFeel().getClass()
		        .getResource("icons/"+icons[i]);
		    if (url == null) {
		      url = MetalLookAndFeel.class.getResource("icons/" + icons[i]);
		    }
		    if (url != null) {
		    	ImageIcon ii = new ImageIcon(url);
		    	// scale the image
		    	double scalex = 0.5, scaley = 0.5;
		    	// Icons are halved, e.g. 32x32 becomes 16x16; a missing image gives -1 and a size
		    	// of 0.
		    	int newWidth = (int) (scalex * ii.getIconWidth());
		    	int newHeight = (int) (scaley * ii.getIconHeight());
		    	Image newImg = ii.getImage().getScaledInstance(newWidth,newHeight,
		    			Image.SCALE_SMOOTH);
		    	iconMap.put(levels[i],new ImageIcon(newImg));
		    }

		    bgColorMap.put(levels[i], getDefaultLevelBgColor(levels[i]));
		}

		// Add TRACE level icon and debug icon (use the same one)
	    URL urlIIDebug = LogTableCellRenderer.class.getClassLoader()
	    	.getResource(imgpath + "Bean16.gif");
	    // TRACE and DEBUG share this icon from the class path under imgpath.
	    if (urlIIDebug != null) {
		    ImageIcon ii = new ImageIcon(urlIIDebug);
		    iconMap.put("TRACE",ii);
			iconMap.put(LogLevel.DEBUG.getLabel(), ii);
	    }
	    // Add TRACE and DEBUG levels to background color map
	    bgColorMap.put("TRACE", getDefaultLevelBgColor("TRACE"));
	    bgColorMap.put(LogLevel.DEBUG.getLabel(), getDefaultLevelBgColor(LogLevel.DEBUG.getLabel()));
	}

	protected Color getDefaultLevelBgColor(String level) {
		if (level == null)
			return defaultBgColor;
		else if (level.equals(LogLevel.ERROR.getLabel()) ||
				level.equals(LogLevel.FATAL.getLabel())) {
			return new Color(250,180,180);  // light red
		} else if (level.equals(LogLevel.WARN.getLabel())) {
			return new Color(250,250,180);  // light yellow
		} else if (level.equals(LogLevel.INFO.getLabel())) {
			return new Color(230,220,240);  // light purple
		} else if (level.equals(LogLevel.DEBUG.getLabel())) {
			return Color.white;
		} else {
			return defaultBgColor;
		}
	}
}
