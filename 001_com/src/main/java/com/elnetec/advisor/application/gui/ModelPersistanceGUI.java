/*
 * Connects saving and opening of a model to Swing file dialogs for one model document owner. The
 * constructor captures the owner's current document, and the menu creates a new instance for each
 * action. checkIfSaved prompts when there are unsaved changes and sends Yes through saveModelAs.
 * saveModel falls back to saveModelAs when the document has no file name, and openModel calls
 * checkIfSaved before showing a chooser. The actual reading and writing are handed to
 * OpenModelTask and SaveModelTask. Both dialogs start in a folder derived from the document's file
 * name or the "defaultDirectory" option.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.io.MultiFileTypeFilter;
import com.elnetec.advisor.util.io.SingleFileTypeFilter;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This is a collection of utilities that connects Model Persistance to the GUI. This
 * is instantiated by Menus when it is needed.
 * 
 *  
 */

public class ModelPersistanceGUI {

    /**
     * Captured once in the constructor, so a document the owner switches to later is not seen by
     * this instance.
     */
    final ModelDocument modelDocument;
    final PlugInManager plugInManager;
    final ModelDocumentOwner modelDocumentOwner;
    final Options options;
            
    public ModelPersistanceGUI(ModelDocumentOwner modelDocumentOwner, PlugInManager plugInManager, Options options) {
        
        this.modelDocumentOwner = modelDocumentOwner;
        modelDocument = modelDocumentOwner.getModelDocument();
        this.plugInManager = plugInManager;
        this.options = options;
    }

	/**
	 * Check if the model has been saved, and if not, provide option of cancel, save or no
	 * (return true).
	 * 
	 * @return boolean of whether the model is ready to be destroyed (has been saved) or false
	 *         otherwise
	 */
	public boolean checkIfSaved() {

		// The method returns false only on Cancel, on closing the dialog or on an unsuccessful
		// Save As; "No" returns true without saving.
		boolean canceled = false;

		if (modelDocument.getModelEditor().isChangedSinceLastSave()) {

			int input = JOptionPane.showConfirmDialog(ApplicationFrame.getApplicationFrame(),"Save model?");

			if (input == JOptionPane.CANCEL_OPTION || input == JOptionPane.CLOSED_OPTION)
				canceled = true;
			else if (input == JOptionPane.YES_OPTION) {
				// Yes always opens the Save As chooser, even when the document already has a file
				// name.
				boolean result = saveModelAs();
				canceled = !result;
			}
		}
		return !canceled;
	}
    

	public boolean saveModel() {

		// Without a file name this behaves as Save As; otherwise it writes silently to the
		// existing path and returns true.
		if (modelDocument.getCurrentFileName() == null) return saveModelAs();

		File file = new File(modelDocument.getCurrentFileName());
		new SaveModelTask(file, modelDocumentOwner).go();

		return true;
	}

	public boolean saveModelAs() {

		JFileChooser f = new JFileChooser();
		f.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

		// The extension and type name of the current language plug-in determine both the filter
		// and the appended extension.
		String ext = plugInManager.getCurrentLanguagePlugIn().getFileExtension();

		String fileType = plugInManager.getCurrentLanguagePlugIn().getFileTypeName() + " (."
			+ ext + ")";

		SingleFileTypeFilter filter = new SingleFileTypeFilter(ext, fileType);
		f.setFileFilter(filter);

		File defaultDirectory = getDefaultDirectory();            
            
		if (defaultDirectoryOkay( defaultDirectory ) ) f.setCurrentDirectory(defaultDirectory);
		
		File newFile;
		int ret = f.showSaveDialog(ApplicationFrame.getApplicationFrame());

		if (ret == JFileChooser.APPROVE_OPTION) {
			String newFileName = f.getSelectedFile().getPath(); //$NON-NLS-1$

			// When StringUtil.getQualifiedLeaf of the chosen name differs from the plug-in
			// extension, "." and the extension are appended.
			if (!StringUtil.getQualifiedLeaf(newFileName).equals(ext))
				newFileName = newFileName + "." + ext; //$NON-NLS-1$           
			newFile = new File(newFileName);

			// Overwriting needs an explicit Yes; No or closing the dialog returns false and
			// nothing is saved.
			if (newFile.exists()) {
				int input = JOptionPane.showConfirmDialog(ApplicationFrame.getApplicationFrame(),
					"Do you want to overwrite this file?", "File already exists",
					JOptionPane.YES_NO_OPTION);

				if (input != JOptionPane.YES_OPTION)
					return false;
			}
			new SaveModelTask(newFile, modelDocumentOwner).go();
			return true;
		}

		return false;
	}

	public void openModel() {

        if(!checkIfSaved()) return;

		JFileChooser f = new JFileChooser();
		f.setFileSelectionMode(JFileChooser.FILES_ONLY);

		ArrayList exts = plugInManager.getExtensions();
		StringBuffer fileType = new StringBuffer();
		// StringUtil.concat joins the extensions with commas into the filter description inside
		// "Model Files (...)".
		for (int i = 0; i < exts.size(); i++)
			StringUtil.concat(fileType, (String)exts.get(i), ','); //$NON-NLS-1$           
		fileType.insert(0, "Model Files (").append(")"); //$NON-NLS-1$ //$NON-NLS-2$           

		MultiFileTypeFilter filter = new MultiFileTypeFilter(plugInManager.getExtensions(),
			fileType.toString());

		f.setFileFilter(filter);
             
		File defaultDirectory = getDefaultDirectory();            
        
		if (defaultDirectoryOkay( defaultDirectory ) ) f.setCurrentDirectory(defaultDirectory);
		
		int ret = f.showOpenDialog(ApplicationFrame.getApplicationFrame());

		if (ret == JFileChooser.APPROVE_OPTION) {
			String fileName = f.getSelectedFile().getPath(); //$NON-NLS-1$           
			Progress.setStatus("Opening " + fileName); //$NON-NLS-1$

			// After the open task starts, the chosen path is added to the recent files and stored
			// as the default directory.
			new OpenModelTask(modelDocumentOwner, new File(fileName)).go();
			
			options.updateRecentFiles(fileName);
			options.setString("defaultDirectory", fileName);
		}
	}

      private File getDefaultDirectory() {
            
            // The current file name seeds the chooser location, and the "defaultDirectory" option
            // is used only when the document has no file name.
            String defaultDirectory = modelDocument.getCurrentFileName();
            
            if (defaultDirectory == null) {
                  defaultDirectory = options.getString("defaultDirectory");
            }
            if (defaultDirectory != null) {
                  File file = new File(defaultDirectory);
                  return file;
            }
            return null;
      }

    private boolean defaultDirectoryOkay( File defaultDirectory ) {
        // Rejects null, paths that do not exist and paths without a parent, such as a file-system
        // root.
        return defaultDirectory != null && defaultDirectory.exists() && defaultDirectory.getParent() != null;   
    }
}
