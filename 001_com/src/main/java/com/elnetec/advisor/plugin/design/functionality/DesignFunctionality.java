/*
 * Adds the design menu entries to the application's menu bar and runs them against the document
 * held by the ModelDocumentOwner. addMenuItems must be called first, because it sets the Tools
 * menu field that the preview toggling uses. The "preview" option decides whether the convert and
 * save-as-script entries are shown, and a listener keeps them in step when the option changes.
 * Comparing a model with a design opens a DesignVerifierDialog, and setModelDocument hands later
 * document changes to that dialog while it is visible.
 */
package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.io.SingleFileTypeFilter;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

/**
 * Groups the following design functionality:
 * Convert Source Model To Design...
 * Save Design as Script...
 * Compare Model With Design...
 */
public class DesignFunctionality {
	
	/**
	 * Gives the current document to every action when it runs, and is used to replace it when a
	 * new design reference is created.
	 */
	ModelDocumentOwner modelDocumentOwner;
	Options options;

	public DesignFunctionality(ModelDocumentOwner modelDocumentOwner, Options options) {
		this.modelDocumentOwner = modelDocumentOwner;
		this.options = options;
	}

	/**
	 * Only a visible dialog gets the new document; a hidden or never-created dialog is left alone
	 * and is replaced at the next comparison.
	 */
	public void setModelDocument(ModelDocument modelDocument) {
		if (designVerifierDialog != null && designVerifierDialog.isVisible()) {
			this.designVerifierDialog.setModelDocument(modelDocument);
		}
	}

	public void addMenuItems(JMenuBar menubar) {
		// Stored in the field so that later preview toggles can add or remove items on this same
		// menu.
		menu = MenuHelper.getToolsMenu(menubar);
		// verify against design menu item
		JMenuItem compareMenuItem = new JMenuItem("Compare Model with Design");
		compareMenuItem.setMnemonic(KeyEvent.VK_C);
		compareMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				verifyAgainstDesign();
			}
		});
		menu.add(new JSeparator());
		menu.add(compareMenuItem);
		
		// Applies the option's current value once, then the listener repeats this on each change,
		// so the menu matches the option from the start.
		enablePreviewMenuItems(options.getBoolean("preview"));
		options.getOption("preview").addListener(new Option.OptionListener() {
			public void optionChanged(Option option) {
				enablePreviewMenuItems(
					((Boolean)option.getValueObject()).booleanValue()
				);
			}
		});
			
		
			// make the new design menu item
			JMenuItem newReferenceMenuItem = new JMenuItem("New Design Reference");
			newReferenceMenuItem.setMnemonic(KeyEvent.VK_D);
			JMenu fileMenu = MenuHelper.getFileMenu(menubar);
			// Index 0 puts this entry at the very top of the File menu.
			fileMenu.add(newReferenceMenuItem, 0);
			newReferenceMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// The new design only replaces the current document when checkIfSaved returns
					// true.
					if (modelDocumentOwner.checkIfSaved()) {
						modelDocumentOwner.setModelDocument(new DesignLanguage().createDefaultModelDocument());
					}
				}
			});

	}
	/**
	 * Both items go on the end of the Tools menu. Removing them needs the same instances that were
	 * added, which is why the getters below create each item once and cache it.
	 */
	private void enablePreviewMenuItems(boolean on) {
		if (on) {
			menu.add(getConvertSourceModelToDesignMenuItem());
			menu.add(getDesignToScriptSaverMenuItem());
		} else {
			menu.remove(getConvertSourceModelToDesignMenuItem());
			menu.remove(getDesignToScriptSaverMenuItem());
		}
	}
	private JMenuItem convertSourceModelToDesignMenuItem;
	private JMenuItem designToScriptSaverMenuItem;

	private JMenuItem getConvertSourceModelToDesignMenuItem() {
		if (convertSourceModelToDesignMenuItem == null) {
			convertSourceModelToDesignMenuItem = new JMenuItem("Convert Source Model To Design..", KeyEvent.VK_C);
			convertSourceModelToDesignMenuItem.addActionListener(new ConvertSourceToDesignActionListener());
		}

		return convertSourceModelToDesignMenuItem;
	}

	private class ConvertSourceToDesignActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Conversion is only offered for a model that is not already written in the design
			// language; otherwise an error dialog is shown.
			if (!(modelDocumentOwner.getModelDocument().getSourceLanguage() instanceof DesignLanguage)) {
				// Only an explicit Yes starts the conversion; No or closing the dialog does
				// nothing.
				int result = JOptionPane.showConfirmDialog(ApplicationFrame.getApplicationFrame(), "Are you sure? (this operation cannot be undone)", "Converting source model to design", JOptionPane.YES_NO_OPTION);
				if (result == JOptionPane.YES_OPTION) {
					new SourceToDesignConverter(modelDocumentOwner, options).convert();
				}
			} else {
				JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(), "The current model is already a design model", "Can not convert to design", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	

	private JMenuItem getDesignToScriptSaverMenuItem() {
		if (designToScriptSaverMenuItem == null) {
			designToScriptSaverMenuItem = new JMenuItem("Save Design as Script...");
			designToScriptSaverMenuItem.addActionListener(new SaveDesignToScriptActionListener());
		}

		return designToScriptSaverMenuItem;
	}

	private class SaveDesignToScriptActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Only design models can be written as a script; for any other model an error is shown
			// and no file chooser opens.
			if (modelDocumentOwner.getModelDocument().getSourceLanguage() instanceof DesignLanguage) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);						
				// set filter so that only relevant files as displayed
				String ext = "txt";
				String fileType = "script file (." + ext + ")";
				fileChooser.setFileFilter(new SingleFileTypeFilter(ext, fileType));
	
				int ret = fileChooser.showSaveDialog(ApplicationFrame.getApplicationFrame());
	
				if (ret == fileChooser.APPROVE_OPTION) {
					String newFileName = fileChooser.getSelectedFile().getPath();
					// Adds the extension when it is missing, so "plan" is saved as "plan.txt". The
					// check is case-sensitive, so "plan.TXT" becomes "plan.TXT.txt".
					if (! newFileName.endsWith(".txt")) {
						newFileName = newFileName + ".txt";
					}
	
					new DesignToScriptSaver(modelDocumentOwner, options).save(newFileName);
				}
			} else {
				JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(), "The current model is no design model", "Can only save design models", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Keeps the last dialog that was opened, so setModelDocument and later comparisons can see
	 * whether it is still visible.
	 */
	DesignVerifierDialog designVerifierDialog;
	JMenu menu;

	private void verifyAgainstDesign() {
		ModelDocument modelDocument = modelDocumentOwner.getModelDocument();
		modelDocument.getModel();
		// Comparison needs a source model as the current document and a design model read from
		// disk; a design as the current document is refused.
		if (modelDocument.getSourceLanguage() instanceof DesignLanguage) {
			JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(), "Cannot verify because the current model is not a source model.\n" + " To verfiy a source model against a design:\n" + " 1. Open (or create) a source model\n" + " 2. Verify the model against a design model that has been saved on disk", "Verification not possible", JOptionPane.INFORMATION_MESSAGE);
		} else {

			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);						
	
			// set filter so that only relevant files as displayed
			fileChooser.setFileFilter(new SingleFileTypeFilter("pdm", "OptimalAdvisor Design Model Files"));
	
			// A bare file name has no parent directory, so the chooser's default directory is kept
			// in that case as well as when the document has never been saved.
			if (modelDocument.getCurrentFileName() != null && new File(modelDocument.getCurrentFileName()).getParentFile() != null) {
				fileChooser.setCurrentDirectory(new File(modelDocument.getCurrentFileName()).getParentFile());
			}
	
			int ret = fileChooser.showOpenDialog(ApplicationFrame.getApplicationFrame());
	
			if (ret == fileChooser.APPROVE_OPTION) {
				// A null result means the file could not be read and leads to the "Could not open
				// Model" message.
				ModelDocument design = ModelDocument.read(fileChooser.getSelectedFile());
				if (design != null) {
					// check whether the selected pdm file contains a design
					if (design.getSourceLanguage() instanceof DesignLanguage) {
						// show the verifier dialog -- if it is not already visible
						if (designVerifierDialog == null || !designVerifierDialog.isVisible()) {
							designVerifierDialog = new DesignVerifierDialog(modelDocument);
							designVerifierDialog.setDesign(design);
							designVerifierDialog.show();
						}
					} else {
						JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(), "Cannot verify because the selected model is not a design model.\n" + " To verfiy a source model against a design:\n" + " 1. Open (or create) a source model\n" + " 2. Verify the model against a design model that has been saved on disk", "Verification not possible", JOptionPane.INFORMATION_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(), "Could not open Model", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

}
