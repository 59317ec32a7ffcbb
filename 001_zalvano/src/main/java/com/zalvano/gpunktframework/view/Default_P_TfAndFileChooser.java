package com.zalvano.gpunktframework.view;

import com.zalvano.util.ResourceHandler;

import java.awt.Component;

import javax.swing.filechooser.FileFilter;

/**
 * Fixed-label variant of P_TfAndFileChooser; each constructor matches one of the parent's and then
 * sets the two texts.
 */
public class Default_P_TfAndFileChooser extends P_TfAndFileChooser {

	private static final long serialVersionUID = 1L;

	
	/**
	 * Constructor for the P_TfAndFileChooser that sets the FileFilter, the 
	 * Title of the FileChooser, the Chooser mode, and the Parent
	 * of the FileChooser-Window.
	 * 
	 * @param fcParent - the parent for the FileChooser
	 * @param mode - the chooser-mode
	 * @param fcDialogTitle - the title of the FileChooser
	 * @param fFilter - the filter-object, that is able to tell the FileChooser, which files to display
	 */
	public Default_P_TfAndFileChooser(Component fcParent, int mode,
			String fcDialogTitle, FileFilter fFilter) {
		// The labels are set after the super constructor has built the components that init
		// changes.
		super(fcParent, mode, fcDialogTitle, fFilter);
		init() ;
	}

	/**
	 * Constructor for the P_TfAndFileChooser that sets the FileFilter, the 
	 * Title of the FileChooser, the Chooser mode, the initial file path and the Parent
	 * of the FileChooser-Window.
	 * 
	 * @param fcParent - the parent for the FileChooser
	 * @param mode - the chooser-mode
	 * @param fcDialogTitle - the title of the FileChooser
	 * @param initialFilePath - the initial filepath
	 * @param fFilter - the filter-object, that is able to tell the FileChooser, which files to display
	 */
	public Default_P_TfAndFileChooser(Component fcParent, int mode,
			String fcDialogTitle, String initialFilePath, FileFilter fFilter) {
		super(fcParent, mode, fcDialogTitle, initialFilePath, fFilter);
		init() ;
	}

	/**
	 * 
	 * Constructor for the P_TfAndFileChooser that sets the Parent
	 * of the FileChooser-Window and the Title
	 * 
	 * @param fcParent - the parent for the FileChooser
	 * @param fcDialogTitle - the title of the FileChooser
	 */
	public Default_P_TfAndFileChooser(Component fcParent, String fcDialogTitle) {
		super(fcParent, fcDialogTitle);
		init() ;
	}

	/**
	 * Constructor for the P_TfAndFileChooser that sets the Parent
	 * of the FileChooser-Window
	 * 
	 * @param fcParent - the parent for the FileChooser
	 */
	public Default_P_TfAndFileChooser(Component fcParent) {
		super(fcParent);
		init() ;
	}

	// +++++++++++++++++++++++++++++++++++++
	// backings
	// +++++++++++++++++++++++++++++++++++++
	
	private void init() {
		// Label texts come from resource keys, so every constructor shows localized text.
		this.getLTfFilePath().setText(ResourceHandler.getResource("P_TF_FILECHOOSER_L_FILE_PATH")) ;
		this.getBtnSearch().setText(ResourceHandler.getResource("P_TF_FILECHOOSER_TEXT_SEARCH_BUTTON")) ;
	}

}
