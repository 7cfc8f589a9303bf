/*
 * Adds the design menu entries and runs the actions behind them. addMenuItems puts a separator and
 * the compare entry on the Tools menu, and puts a new-design entry first on the File menu. It also
 * adds or removes two preview entries whenever the "preview" option changes. Comparing opens a
 * design file, checks that both documents have the right language, and opens a
 * DesignVerifierDialog. setModelDocument later passes each new document to that dialog while it is
 * open. The shared fields menu, designVerifierDialog and applicationFrame link these steps, and
 * menu is only set once addMenuItems has run.
 */
package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.io.SingleFileTypeFilter;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

import java.awt.Frame;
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
 * The Design Functionality implements the compare to design menu entry.
 * 
 */
public class DesignFunctionality {

	JMenu menu;
	ModelDocumentOwner modelDocumentOwner;
	Options options;
	/**
	 * Holds the most recently opened dialog. verifyAgainstDesign builds a new one only when this
	 * is null or hidden, so at most one is visible at a time.
	 */
	DesignVerifierDialog designVerifierDialog;
	/**
	 * Stays null until setModelDocument runs while the dialog is visible. Until then the option
	 * panes and file choosers that use it get no owner frame.
	 */
	private Frame applicationFrame;
	private JMenuItem convertSourceModelToDesignMenuItem;
	private JMenuItem designToScriptSaverMenuItem;

	public DesignFunctionality(ModelDocumentOwner modelDocumentOwner,
			Options options) {
		this.modelDocumentOwner = modelDocumentOwner;
		this.options = options;
	}

	/** Method to update the DesignVerifierDialog. */
	public void setModelDocument(ModelDocument modelDocument) {
		// A hidden or never-created dialog is left alone. The next compare builds a fresh dialog
		// from the document that is current then.
		if (designVerifierDialog != null && designVerifierDialog.isVisible()) {
			designVerifierDialog.setModelDocument(modelDocument);
			applicationFrame = modelDocumentOwner.getModelDocument()
					.getUiManager().getApplicationFrame();
		}
	}

	/**
	 * Method to add the menu items.
	 */
	public void addMenuItems(JMenuBar menubar) {

		// This must be set first, because enablePreviewMenuItems below and the option listener
		// both add to and remove from this menu.
		menu = MenuHelper.getToolsMenu(menubar);

		// Compare with design menu item.
		JMenuItem compareMenuItem = new JMenuItem("Compare Model with Design");
		compareMenuItem.setMnemonic(KeyEvent.VK_C);
		compareMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				verifyAgainstDesign();
			}
		});
		menu.add(new JSeparator());
		menu.add(compareMenuItem);
		// Applies the current option value once so the preview entries match it from the start.
		// The listener then keeps them in step with later changes.
		enablePreviewMenuItems(options.getBoolean("preview"));
		options.getOption("preview").addListener(new Option.OptionListener() {
			public void optionChanged(Option option) {
				enablePreviewMenuItems(((Boolean) option.getValueObject())
						.booleanValue());
			}
		});

		// New Design Reference menu item.
		JMenuItem newReferenceMenuItem = new JMenuItem("New Design Reference");
		newReferenceMenuItem.setMnemonic(KeyEvent.VK_D);
		JMenu fileMenu = MenuHelper.getFileMenu(menubar);
		// Index 0 makes this the first entry of the File menu.
		fileMenu.add(newReferenceMenuItem, 0);
		newReferenceMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The current document is replaced by a default design document only when
				// checkIfSaved returns true.
				if (modelDocumentOwner.checkIfSaved(null)) {
					modelDocumentOwner.setModelDocument(new DesignLanguage()
							.createDefaultModelDocument(modelDocumentOwner
							.getModelDocument().getUiManager()));
				}
			}
		});

	}

	/** Enabling/Disabling the preview menu items under the Tools menu. */
	private void enablePreviewMenuItems(boolean on) {
		// The preview entries are appended after the compare entry. Removing them works because
		// both getters return the same cached item each time.
		if (on) {
			menu.add(getConvertSourceModelToDesignMenuItem());
			menu.add(getDesignToScriptSaverMenuItem());
		}
		else {
			menu.remove(getConvertSourceModelToDesignMenuItem());
			menu.remove(getDesignToScriptSaverMenuItem());
		}
	}

	/** Method to get the menuitem for converting the source to a design model. */
	private JMenuItem getConvertSourceModelToDesignMenuItem() {
		// The item is created lazily and cached, so every add and remove acts on one instance.
		if (convertSourceModelToDesignMenuItem == null) {
			convertSourceModelToDesignMenuItem =
				new JMenuItem("Convert Source Model To Design..", KeyEvent.VK_C);
			convertSourceModelToDesignMenuItem.addActionListener(
				new ConvertSourceToDesignActionListener());
		}
		return convertSourceModelToDesignMenuItem;
	}

	private class ConvertSourceToDesignActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {

			// This local shadows the field and is read from the current document on each click.
			Frame applicationFrame =
				modelDocumentOwner.getModelDocument().getUiManager().
				getApplicationFrame();
			// Only non-design models are offered for conversion. Choosing No, or closing the
			// confirm dialog, leaves the model unchanged.
			if (!(modelDocumentOwner.getModelDocument().getSourceLanguage()
					instanceof DesignLanguage)) {
				int result = JOptionPane.showConfirmDialog(applicationFrame,
						"Are you sure?" +
						" (this operation cannot be undone)",
						"Converting source model to design",
						JOptionPane.YES_NO_OPTION);
				if (result == JOptionPane.YES_OPTION) {
					// convert it
					new SourceToDesignConverter(modelDocumentOwner, options)
							.convert();
				}
			}
			else {
				JOptionPane.showMessageDialog(applicationFrame,
						"The current model is already a design model",
						"Can not convert to design",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/** Method to get the menuitem for the saving the design to script file. */
	private JMenuItem getDesignToScriptSaverMenuItem() {
		if (designToScriptSaverMenuItem == null) {
			designToScriptSaverMenuItem =
				new JMenuItem("Save Design as Script...");
			designToScriptSaverMenuItem.addActionListener(
				new SaveDesignToScriptActionListener());
		}
		return designToScriptSaverMenuItem;
	}

	private class SaveDesignToScriptActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Only documents whose source language is DesignLanguage can be saved as a script.
			if (modelDocumentOwner.getModelDocument().getSourceLanguage()
					instanceof DesignLanguage) {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				String ext = "txt";
				String fileType = "script file" + " (." + ext + ")";
				fileChooser.setFileFilter(
					new SingleFileTypeFilter(ext, fileType));
				int ret = fileChooser.showSaveDialog(applicationFrame);
				if (ret == JFileChooser.APPROVE_OPTION) {
					String newFileName = fileChooser.getSelectedFile().getPath();
					// The check is case-sensitive. For example, "deps" becomes "deps.txt",
					// "deps.txt" stays as it is, and "deps.TXT" becomes "deps.TXT.txt".
					if (! newFileName.endsWith(".txt")) {
						newFileName = newFileName + ".txt";
					}
					new DesignToScriptSaver(modelDocumentOwner, options).
						save(newFileName);
				}
			}
			else {
				JOptionPane.showMessageDialog(applicationFrame,
					"The current model is no design model",
					"Can only save design models",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Method to open the compare to design dialog.
	 */
	private void verifyAgainstDesign() {
		ModelDocument modelDocument = modelDocumentOwner.getModelDocument();
		modelDocument.getModel();
		// The current document must be a source model. A design document gets an explanatory
		// message instead of a file chooser.
		if (modelDocument.getSourceLanguage() instanceof DesignLanguage) {
			JOptionPane.showMessageDialog(applicationFrame,
					"Cannot verify because the current model is not a source model.\n" +
					" To verfiy a source model against a design:\n" +
					" 1. Open (or create) a source model\n" +
					" 2. Verify the model against a design model that has been saved on disk",
					"Verification not possible", JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setFileFilter(new SingleFileTypeFilter("pdm",
				"OptimalAdvisor Design Model Files"));
			// The chooser starts in the folder of the current file. For example, "/work/app.pdm"
			// gives "/work". A bare "app.pdm" has no parent file, so the chooser keeps its default
			// folder.
			if (modelDocument.getCurrentFileName() != null &&
				new File(modelDocument.getCurrentFileName()).getParentFile() != null)
			{
				fileChooser.setCurrentDirectory(new File(modelDocument.getCurrentFileName()).getParentFile());
			}
			int ret = fileChooser.showOpenDialog(applicationFrame);
			if (ret == JFileChooser.APPROVE_OPTION) {
				ModelDocument design = ModelDocument.read(fileChooser.getSelectedFile());
				// A null result from read is reported as "Could not open Model".
				if (design != null) {
					if (design.getSourceLanguage() instanceof DesignLanguage) {
						// If a dialog is already visible, nothing happens and the chosen design is
						// dropped without a message.
						if (designVerifierDialog == null || !designVerifierDialog.isVisible()) {
							designVerifierDialog = new DesignVerifierDialog(modelDocument);
							designVerifierDialog.setDesign(design);
							designVerifierDialog.show();
						}
					}
					else {
						JOptionPane.showMessageDialog(applicationFrame,
								"Cannot verify because the selected model is not a design model.\n" +
								" To verfiy a source model against a design:\n" +
								" 1. Open (or create) a source model\n" +
								" 2. Verify the model against a design model that has been saved on disk",
								"Verification not possible", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else {
					JOptionPane.showMessageDialog(applicationFrame,
							"Could not open Model",
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

}
