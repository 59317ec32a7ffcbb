package com.zalvano.gpunktframework.view;

import com.zalvano.gpunktframework.interfaces.Resetable;
import com.zalvano.util.ResourceHandler;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Dieses Panel beinhaltet ein Textfield, um einen Dateipfad
 * anzuzeigen oder selbst einzugeben, und einen Button aufden
 * Search(...) drückt, um im FileChooser einen Pfad wählen zu 
 * können.
 * (statt Search kann auch das Label des Buttons geändert werden!)
 * Nach Bestätigung des FileChoosers wird der vollständige Pfad in
 * das TextField übernommen.
 * 
 * Neben dem Pfad als String kann einfach über die entsprechende
 * Methode eine URL des Pfades / der Datei ermittelt werden.
 * 
 * Wird keine Mode für den FileChooser gesetzt,
 * so wird der entsprechende Wert auf FILES_AND_DIRECTORIES gesetzt.
 *
 */
public class P_TfAndFileChooser extends JPanel implements ActionListener, Resetable{

	protected static final String AC_CMD_SEARCH_BUTTON = "P_TfAndFileChooser.AC_CMD_SEARCH_BUTTON";
    
    private static final long serialVersionUID = 1L;
    protected JFileChooser fc;
	protected JTextField tfFilePath;
	protected JButton btnSearch;
	protected JLabel lTfFilePath;
	protected URL filePathURL;
	protected Component fcParent;
	
	/**
	 * FileChooser Mode
	 */
	protected int mode = -1;
	protected FileFilter fFilter;
	protected String fcDialogTitle;
	
	
	/**
	 * @param fcParent
	 */
	public P_TfAndFileChooser(Component fcParent) {
		this.fcParent = fcParent;
		init();
	}


	public P_TfAndFileChooser(Component fcParent, String fcDialogTitle) {
		this.fcParent = fcParent;
		this.fcDialogTitle = fcDialogTitle;
		init();
	}

	
	public P_TfAndFileChooser(Component fcParent, int mode, 
			String fcDialogTitle, FileFilter fFilter) {
		this.fcParent = fcParent;
		this.mode = mode;
		this.fcDialogTitle = fcDialogTitle;
		this.fFilter = fFilter;
		init();
	}
	
	
	protected String initialFilePath;
	public P_TfAndFileChooser(Component fcParent, int mode, 
			String fcDialogTitle, String initialFilePath, FileFilter fFilter) {
		this.fcParent = fcParent;
		this.mode = mode;
		this.fcDialogTitle = fcDialogTitle;
		this.fFilter = fFilter;
		this.initialFilePath = initialFilePath;
		init();
	}


	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Also receives the file chooser's own action events (it is registered in init), which
		// carry other commands and are ignored here.
		if (e.getActionCommand().equals(AC_CMD_SEARCH_BUTTON))
		{
            // Blocks until the dialog closes; fcParent positions it and may be null.
            int result = fc.showOpenDialog(fcParent);
            if (result == JFileChooser.APPROVE_OPTION){
            	handleSelectedFile();
            }
		}
	}

	
	@Override
	public void reset() {
		getTfFilePath().setText(null);
	}
	
	
	/**
	 * Returns null for an empty field or when the path cannot be turned into a URL; the file does
	 * not have to exist.
	 */
	public URL getFileURL()
	{
		String sFilePath = getTfFilePath().getText();
		if (sFilePath != null && sFilePath.length() > 0)
		{
			try {
				return new File(sFilePath).toURI().toURL();
			} 
			catch (MalformedURLException e) {
				return null;
			}
		}
		return null;
	}
	
	
	public String getFilePathAsString()
	{
		return getTfFilePath().getText();
	}
	
	
	public void setInitialFilePath(String initialFilePath){
		getTfFilePath().setText(initialFilePath);
	}
	
	
	public void setLabelText2SearchButton(String label)
	{
		getBtnSearch().setText(label);
	}
	
	
	public void setLabelText2FilePathTF(String label)
	{
		getLTfFilePath().setText(label);
	}
	
	
	protected JTextField getTfFilePath() {
		if (tfFilePath == null) {
			tfFilePath = new JTextField();
        // Diese Zeile sorgt dafür, dass selbst bei der kleinsten 
		// Fenstergröße die Daten im Textfeld erkennbar sind.
        // Natürlich darf, wenn nötig, diese Größe überschrieben werden.
        tfFilePath.setColumns(20);
		}
		
		return tfFilePath;
	}

	
	protected JLabel getLTfFilePath() {
		if (lTfFilePath == null) {
			lTfFilePath = new JLabel();
		}
		return lTfFilePath;
	}

	
	protected JButton getBtnSearch() {
		if (btnSearch == null) {
			btnSearch = new JButton();
			btnSearch.setActionCommand(AC_CMD_SEARCH_BUTTON);
			btnSearch.addActionListener(this);
		}
		return btnSearch;
	}
	
	
	public void setTFFilePathColumns(int columns)
	{
		getTfFilePath().setColumns(columns);
	}
	
	
	protected void handleSelectedFile()
    {
    	File selectedFile = fc.getSelectedFile();
    	// With no selected file the field is cleared rather than left unchanged.
    	String path = "";
    	if (selectedFile != null){
    		path = selectedFile.getPath();
    	}
		getTfFilePath().setText(path);			
    }
    
    
	private void init()
	{
        
        if ( fc == null ){
        	fc = new JFileChooser();
        }
        // Makes this panel a listener of the chooser; the command check in actionPerformed keeps
        // chooser events from reopening the dialog.
        fc.addActionListener(this);
        
        if (fcDialogTitle == null){
        	fc.setDialogTitle(ResourceHandler.getResource("P_TF_FILECHOOSER_TITLE_FC_DIALOG"));
        }
        else{
        	fc.setDialogTitle(fcDialogTitle);
        }
        
        // Wenn keine Mode gesetzt ist, wird diese für den FileChooser
        // auf FILES_AND_DIRECTORIES gesetzt.
        if (mode < 0){
        	fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        }
        else{
            fc.setFileSelectionMode(mode);
        }
        
        if (fFilter != null){
        	fc.setFileFilter(fFilter);
        }
        
		// Only the five-argument constructor sets initialFilePath before init runs, so it is
		// applied here.
		if (initialFilePath != null){
			getTfFilePath().setText(initialFilePath);
		}
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2,5,5,5);
        
		this.setLayout(new GridBagLayout());
		gbc.weightx = 0;
		this.add(getLTfFilePath(), gbc);
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		this.add(getTfFilePath(), gbc);
        // The button gets a smaller share of extra width than the text field (0.3 against 1).
        gbc.weightx = .3;
		this.add(getBtnSearch(), gbc);
		this.setVisible(true);
	}
}
