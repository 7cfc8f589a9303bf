/*
 * Drives the dialogs for opening and saving the owner's model file. The model document is captured
 * once at construction, so an instance works on the document that was current then. checkIfSaved
 * asks whether to save unsaved changes and runs a follow-up action only if the user does not
 * cancel; openModel uses it to show the open dialog. saveModel writes to the current file or falls
 * back to saveModelAs, which picks a file filtered by the current language plug-in's extension and
 * starts a SaveModelTask.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.MultiFileTypeFilter;
import com.elnetec.advisor.util.io.SingleFileTypeFilter;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Opens, saves model files, and shows open or save dialog.
 */
public class ModelPersistanceGUI {

	// Variables:
	private final ModelDocument modelDocument;
	private final PlugInManager plugInManager;
	private final ModelDocumentOwner modelDocumentOwner;
	private final Options options;
	/**
	 * UI manager passed to the save and open tasks; the dialogs themselves are parented on the
	 * document's application frame.
	 */
	private UIManager uiManager; 

	public ModelPersistanceGUI(final ModelDocumentOwner modelDocumentOwner, final PlugInManager plugInManager,
			final Options options, UIManager uiManager) {
		this.modelDocumentOwner = modelDocumentOwner;
		this.modelDocument = modelDocumentOwner.getModelDocument();
		this.plugInManager = plugInManager;
		this.options = options;
		this.uiManager = uiManager;
	}

	/**
	 * Checks if the current document has been changed after save.
	 * 
	 * @return false if the document has been changed and the user cancels the
	 *         save action.
	 */
	public boolean checkIfSaved(Runnable runIfOkay) {
		// Returns true and runs runIfOkay at once when the document is unchanged or the user
		// answers No. On Yes, runIfOkay goes to saveModelAs, which runs it only after the save
		// task finishes. It is cleared here so it neither runs twice nor runs before the save
		// completes. In that case the return value only tells whether a target file was chosen.
		boolean canceled = false;
		if (modelDocument.getModelEditor().isChangedSinceLastSave()) {
			int input = JOptionPane.showConfirmDialog(modelDocument.getUiManager().getApplicationFrame(), "Save model?");

			// Three available options: yes, no, and cancel. For yes and no
			// proceed as requested. For cancel stop.
			// NOTE:
			// JOptionPane.showConfirmDialog returns 2 when user clicked cancel.
			// JOptionPane.showConfirmDialog returns 0 when user clicked Yes
			// JOptionPane.showConfirmDialog returns 1 when user clicked No
			if (input == JOptionPane.CANCEL_OPTION || input == JOptionPane.CLOSED_OPTION) {
				canceled = true;
			} else if (input == JOptionPane.YES_OPTION) {
				boolean result = saveModelAs(runIfOkay);
				canceled = !result;
				runIfOkay = null;
			}
		}

		if (!canceled && runIfOkay != null)
			runIfOkay.run();

		return !canceled;
	}

	// Save model.
	public boolean saveModel() {
		// With no current file name, the save-as dialog is shown. Otherwise the file is written
		// without a dialog, and true is returned as soon as the task starts.
		if (modelDocument.getCurrentFileName() == null) {
			return saveModelAs();
		}
		File file = new File(modelDocument.getCurrentFileName());
		new SaveModelTask(file, modelDocumentOwner, uiManager).go();
		return true;
	}

	// Save model as.
	public boolean saveModelAs() {
		return saveModelAs(null);
	}

	public boolean saveModelAs(final Runnable runAfterSave) {
		JFileChooser f = new JFileChooser();
		f.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// The filter and its label come from the current language plug-in; for example, type name
		// T with extension e shows "T (.e)".
		String ext = plugInManager.getCurrentLanguagePlugIn().getFileExtension();
		String fileType = plugInManager.getCurrentLanguagePlugIn().getFileTypeName() + " (." + ext + ")";
		f.setFileFilter(new SingleFileTypeFilter(ext, fileType));

		File defaultDirectory = getDefaultDirectory();
		if (defaultDirectoryOkay(defaultDirectory))
			f.setCurrentDirectory(defaultDirectory);
		int ret = f.showSaveDialog(modelDocument.getUiManager().getApplicationFrame());
		if (ret == JFileChooser.APPROVE_OPTION) {
			String newFileName = f.getSelectedFile().getPath();
			// Compares the value StringUtil.getQualifiedLeaf returns for the chosen path with ext.
			boolean hasExtension = StringUtil.getQualifiedLeaf(newFileName).equals(ext);
			// Model extension is automatically added if it is not filled.
			if (!hasExtension)
				newFileName = newFileName + "." + ext;

			final File newFile = new File(newFileName);

			if (newFile.exists())
			{
				// Declining or closing the overwrite prompt returns false without saving, so a
				// caller's follow-up action is not run.
				int input = JOptionPane.showConfirmDialog(
						modelDocument.getUiManager().getApplicationFrame(),
						"Do you want to overwrite this file?",
						"File already exists", JOptionPane.YES_NO_OPTION
						);

				if (input == JOptionPane.CANCEL_OPTION
						|| input == JOptionPane.NO_OPTION
						|| input == JOptionPane.CLOSED_OPTION)
					return false;
			}

			// The anonymous subclass runs runAfterSave from taskFinished, so the follow-up comes
			// only after the task ends. True is returned once the task has started.
			new SaveModelTask(newFile, modelDocumentOwner, uiManager) {
				protected void taskFinished() {
					// A canceled or failed save leaves the changes unsaved, so runAfterSave is
					// skipped then.
					boolean canceled = Progress.isCanceled();
					super.taskFinished();
					// itsStoreFailed is inherited from SaveModelTask.
					if (runAfterSave != null && !canceled && !itsStoreFailed)
						runAfterSave.run();
				}
			}.go();

			return true;
		}

		// Returned when the save dialog is canceled or closed.
		return false;
	}

	// Open model.
	public void openModel() {
		// The open dialog is built inside the checkIfSaved callback, so it appears only if the
		// user does not cancel the save prompt. If they choose to save, it appears after the save
		// finishes.
		checkIfSaved(new Runnable() {
			public void run() {
				JFileChooser f = new JFileChooser();
				f.setFileSelectionMode(JFileChooser.FILES_ONLY);

				List exts = plugInManager.getExtensions();
				StringBuffer fileType = new StringBuffer();
				for (int i = 0; i < exts.size(); ++i) {
					// The filter label joins the extensions through StringUtil.concat with a comma
					// and is wrapped as "Model Files (...)".
					StringUtil.concat(fileType, (String) exts.get(i), ',');
				}
				fileType.insert(0, "Model Files (").append(")");
				f.setFileFilter(new MultiFileTypeFilter(plugInManager.getExtensions(), fileType.toString()));
				File defaultDirectory = getDefaultDirectory();
				if (defaultDirectoryOkay(defaultDirectory))
					f.setCurrentDirectory(defaultDirectory);
				int ret = f.showOpenDialog(modelDocument.getUiManager().getApplicationFrame());
				if (ret == JFileChooser.APPROVE_OPTION) {
					String fileName = f.getSelectedFile().getPath();

					// Update status message
					Progress.setStatus("Opening " + fileName);
					// The chosen path is pushed onto the recent list and stored as the default
					// directory before the OpenModelTask starts.
					options.updateRecentFiles(fileName);
					options.setString("defaultDirectory", fileName);

					new OpenModelTask(modelDocumentOwner, new File(fileName), uiManager).go();
				}
			}
		});
	}

	/**
	 * Prefers the current document's file name, falls back to the "defaultDirectory" option, and
	 * returns null when neither is set.
	 */
	private File getDefaultDirectory() {
		String defaultDirectory = modelDocument.getCurrentFileName();
		if (defaultDirectory == null)
			defaultDirectory = options.getString("defaultDirectory");

		if (defaultDirectory != null) {
			return new File(defaultDirectory);
		}
		else
			return null;
	}

	/**
	 * The path must exist and have a parent, so a null, missing or root path leaves the chooser at
	 * its own default.
	 */
	private boolean defaultDirectoryOkay(File defaultDirectory) {
		return defaultDirectory != null && defaultDirectory.exists() && defaultDirectory.getParent() != null;
	}
}
