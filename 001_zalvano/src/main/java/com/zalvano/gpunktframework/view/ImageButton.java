package com.zalvano.gpunktframework.view;

import com.zalvano.log.ZalvanoLogger;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Easy_To_Use Button which just needs the Path for the Picture, that should
 * be showed.
 *
 */


public class ImageButton extends JButton {
	private static final long serialVersionUID = -7027162735620894023L;

	/** image and icon */
	private ImageIcon imgageIcon;

	private String imagePath;

	private String rolloverImagePath;

	private String tooltip;

	
	public ImageButton() {
		initialize() ;
	}

	/**
	 * Initilaziers just the Button with a Icon. The wanted Image is given by
	 * the imagePath.
	 * 
	 * @param imagePath
	 *            path to the image. Relativ to the Classpath(packages)
	 * @param tooltip
	 *            is displayd as tooltip
	 */
	public ImageButton(String imagePath, String tooltip) {
		this.imagePath = imagePath;
		this.tooltip = tooltip;
		initialize();
	}

	public ImageButton(String imagePath, String rolloverImagePath, String tooltip) {
		this.imagePath = imagePath;
		this.rolloverImagePath = rolloverImagePath;
		this.tooltip = tooltip;
		initialize();
	}

	private void initialize() {
		setMargin(new Insets(0, 0, 0, 0));
		setBorderPainted(false);

		// Paths are resolved relative to the classpath; a missing resource makes getResource
		// return null, and the ImageIcon constructor then throws, which is caught and logged.
		ClassLoader cl = this.getClass().getClassLoader();

		if (imagePath != null) {
			try {
				setIcon(new ImageIcon(cl.getResource(imagePath)));
			} catch (Exception e) {
				ZalvanoLogger.log.error("Path: " + this.imagePath, e);
			}
		}

		if (tooltip != null) {
			setToolTipText(tooltip);
		}

		// The same image is used for rollover, rollover-selected and pressed, and any failure
		// leaves rollover disabled.
		if (rolloverImagePath != null) {
			try {
				setRolloverIcon(new ImageIcon(cl.getResource(rolloverImagePath)));
				setRolloverSelectedIcon(new ImageIcon(cl.getResource(rolloverImagePath)));
				setPressedIcon(new ImageIcon(cl.getResource(rolloverImagePath)));
				this.setRolloverEnabled(true);
			} catch (Exception e) {
				ZalvanoLogger.log.error("Path: " + this.rolloverImagePath);
			}
		}
	}

	public String getImagePath() {
		return this.imagePath;
	}

	/**
	 * Setters only store the value; the icon and tooltip are applied only in initialize, during
	 * construction.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public ImageIcon getImgageIcon() {
		return this.imgageIcon;
	}

	/**
	 * This field is not set by initialize and is independent of the icon the button shows.
	 */
	public void setImgageIcon(ImageIcon imgageIcon) {
		this.imgageIcon = imgageIcon;
	}

	public String getTooltip() {
		return this.tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

}
