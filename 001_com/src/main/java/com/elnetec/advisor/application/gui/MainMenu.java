/*
 * Builds the application's Swing menu bar and keeps its items in step with the open model
 * document. The constructor creates the File, Edit, View, Tools, Options and Help menus in that
 * order. It then fills the source-code-control submenu, adds a new-model menu and lets each Swing
 * plug-in add its own items, leaving View disabled. Afterwards the owner calls updateMenus
 * whenever the model's state changes. That call toggles the document-dependent items, rebuilds the
 * recent-file entries from the "recentpath" option and refreshes undo and redo. Menu actions
 * delegate to the model document owner, the plug-in manager, the options store and the Application
 * callbacks supplied by the caller.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.application.commandLine.CommandLine;
import com.elnetec.advisor.application.commandLine.HelpCommand;
import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.framework.swing.SwingPlugIn;
import com.elnetec.advisor.framework.util.PlugInUtil;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Implements the Menu bar for Uiis. 
 *  
 */

public class MainMenu {

    /**
     * Options store that menu actions read and write, holding the recent-file list, the default
     * directory and the preview flag.
     */
    private final Options itsOptions;
    private final PlugInManager itsPlugInManager;
    /**
     * Taken from the plug-in manager in the constructor rather than passed in, so it is the same
     * owner the manager works with.
     */
    private final ModelDocumentOwner itsModelDocumentOwner;
    private final Application itsApplication;
    /**
     * Supplies localized labels, mnemonic positions, accelerator letters and dialog texts for
     * every menu built here.
     */
    private final ResourceBundle itsResource; 

    private final JMenuBar itsMenuBar = new JMenuBar();
    /**
     * Kept as fields so updateMenus and updateUndoRedoMenu can toggle them after construction.
     */
    private JMenuItem itsRedoItem;
    private JMenuItem itsUndoItem;
    private JMenuItem itsUpdateModelItem;
    private JMenuItem itsSaveModelItem;
    private JMenuItem itsSaveModelAsItem;
    /**
     * Kept so updateRecentFilesMenu can remove and reinsert recent entries in it.
     */
    private JMenu itsFileMenu;
    private JMenu itsViewMenu;
    /**
     * Kept so makeSourceCodeControlMenu can drop the source-code submenu from it when there are no
     * plug-ins.
     */
    private JMenu itsOptionMenu;
    private JMenu itsEditMenu;
    private JMenu itsToolsMenu;
    private JMenu itsSourceCodeMenu;
    private JMenu itsHelpMenu;
   
    /**
     * Built lazily by getScriptHelpMenuItem and then reused.
     */
    private JMenuItem itsScriptHelpMenuItem;
    /**
     * Makes ScriptHelpActionListener register the command interpreters only before the first help
     * run.
     */
    private boolean itsFlagFirstScriptHelp = true;

    /**
     * Exactly the recent-file items currently in the File menu, so the next rebuild removes these
     * and nothing else.
     */
    private final List recentItems = new ArrayList();

    /**
     * Set as the File menu's component name, so the menu can be found by name.
     */
    public static final String ID_FILE_MENU = "ID_FILE_MENU";
    
    /**
     * createMenus must run before makeSourceCodeControlMenu, because that method uses
     * itsOptionMenu and itsSourceCodeMenu, which createOptionsMenu assigns.
     */
    public MainMenu(Options options, PlugInManager plugInManager, Application application,
            ResourceBundle resourceBundle) {
		this.itsOptions = options;
		itsPlugInManager = plugInManager;
		itsApplication = application;
		itsModelDocumentOwner = plugInManager.getModelDocumentOwner();
		itsResource = resourceBundle;
		createMenus();
		NewModelMenu newModelMenu = new NewModelMenu(options, resourceBundle);
		makeSourceCodeControlMenu();
		newModelMenu.addToMenu(itsMenuBar);
		addPlugInMenuItems(plugInManager, itsMenuBar);      

		// View starts disabled whatever createViewMenu did; only updateEnabling can turn it on.
		itsViewMenu.setEnabled(false);
	}

    /** Update and enable menu items based on current model's status */
    public void updateMenus(boolean enableDocumentView) {
				
		// Called whenever the document state changes; besides enabling, it reads the current
		// document's editor for undo and redo, so a document with an editor must exist.
		updateEnabling( enableDocumentView );
		updateRecentFilesMenu();
		updateUndoRedoMenu();
		// Update Model depends only on the current language plug-in reporting updateable(), not on
		// enableDocumentView.
		itsUpdateModelItem.setEnabled(PlugInUtil.getCurrentLanguagePlugIn(itsPlugInManager).updateable());
	}  

	/** Edit, Tools, Save and Save As are enabled or disabled depending on whether
	 * there is an open model or not.
	 */
	private void updateEnabling(boolean enableDocumentView) {

		// Disable Menu Items according to whether we're editing or viewing.
		itsEditMenu.setEnabled(enableDocumentView);
		// Edit, View, Tools, Save and Save As are switched together, so all of them are on or all
		// are off.
		itsViewMenu.setEnabled(enableDocumentView);
		itsToolsMenu.setEnabled(enableDocumentView);
		itsSaveModelItem.setEnabled(enableDocumentView);
		itsSaveModelAsItem.setEnabled(enableDocumentView);
	}

	/**
	 * Each SwingPlugIn receives the bar and adds its own items; with a null bar no plug-in is
	 * asked.
	 */
	private static void addPlugInMenuItems(PlugInManager plugInManager, JMenuBar bar) {

		List plugIns = plugInManager.getPlugInSet(SwingPlugIn.class);
		for (int plugInI = 0; plugInI < plugIns.size(); plugInI++) {
			SwingPlugIn plugIn = (SwingPlugIn)plugIns.get(plugInI);
			if (bar != null) {
				plugIn.addMenuItems(bar);
			}
		}
	}

	// Create this only on demand ( spring loaded menu item )
	private JMenuItem getScriptHelpMenuItem() {
		// Created on the first call only, so the listener is attached once however often this is
		// called.
		if (itsScriptHelpMenuItem == null) {
			itsScriptHelpMenuItem = MenuHelper.createLocalizedMenuItem(itsResource, "scriptHelpMenu", null);
			itsScriptHelpMenuItem.addActionListener(new ScriptHelpActionListener());

		}
		return itsScriptHelpMenuItem;
	}

	private void makeSourceCodeControlMenu() {

		// With an empty list the submenu is removed from Options and no radio items are built.
		ArrayList sourceCodeControlPlugIns= itsPlugInManager.getSourceCodeControlPlugIns();

		if (sourceCodeControlPlugIns.size() == 0) {
			itsOptionMenu.remove(itsSourceCodeMenu);
			return;
		}

		// The group keeps at most one selected item among the plug-in entries and the trailing
		// "none" entry.
		ButtonGroup buttonGroup = new ButtonGroup();
		for (int plugInI = 0; plugInI < sourceCodeControlPlugIns.size(); plugInI++) {
			SourceCodeControlPlugIn sourceCodeControlPlugIn = (SourceCodeControlPlugIn)sourceCodeControlPlugIns
				.get(plugInI);
			JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(sourceCodeControlPlugIn
				.getPresentationName());
			buttonGroup.add(menuItem);
			
			// The initial selection mirrors the manager's current plug-in, compared by identity.
			menuItem.setSelected(itsPlugInManager.getCurrentSourceCodeControlPlugIn() == sourceCodeControlPlugIn);
			menuItem.addActionListener(new SourceCodeSelectListener(sourceCodeControlPlugIn));
			itsSourceCodeMenu.add(menuItem);
		}

		// The "none" entry passes null to the manager, and it starts selected when the manager has
		// no current plug-in.
		JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(itsResource.getString("noneItem"));
		menuItem.addActionListener(new SourceCodeSelectListener(null));
		menuItem.setSelected(itsPlugInManager.getCurrentSourceCodeControlPlugIn() == null);
		itsSourceCodeMenu.add(menuItem);
		buttonGroup.add(menuItem);
	}

	/**
	 * Binds one menu choice to one plug-in; a null plug-in stands for "none".
	 */
	class SourceCodeSelectListener implements ActionListener {
		final SourceCodeControlPlugIn sourceCodeControlPlugIn;
		public SourceCodeSelectListener(SourceCodeControlPlugIn sourceCodeControlPlugIn) {
			this.sourceCodeControlPlugIn = sourceCodeControlPlugIn;
		}
		public void actionPerformed(ActionEvent evt) {
			itsPlugInManager.setCurrentSourceCodeControlPlugIn( sourceCodeControlPlugIn ); 
		}
	}

    /** Update the recently viewed files in the File Menu
	 */
	private void updateRecentFilesMenu() {

		// Old entries are removed first; otherwise each update would add a second copy of every
		// recent file.
		for (int i = 0; i < recentItems.size(); i++)
			itsFileMenu.remove((JMenuItem)recentItems.get(i));
		recentItems.clear();

		// The "recentpath" option is a single string that StringUtil splits into the list of
		// paths.
		ArrayList recentList = StringUtil.stringPathToArrayList(itsOptions
			.getString("recentpath"));
		for (int i = 0; i < recentList.size(); i++) {
			JMenuItem m = new JMenuItem((String)recentList.get(i));
			recentItems.add(m);
			m.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// Opening stops here if the user cancels the prompt to save the current model.
					if (!itsModelDocumentOwner.checkIfSaved())
						return;                 
					// The item's label is the file path, so the path is read back from the clicked
					// item.
					String name = ((JMenuItem)evt.getSource()).getText();
					File modelFile = new File(name);                   
					if (modelFile.exists()) {
						Progress.setStatus(itsResource.getString("openingProgress") + modelFile.getAbsolutePath());   
						// After starting the open, the file is recorded in the recent list and its
						// parent folder becomes the default directory.
						new OpenModelTask(itsModelDocumentOwner, modelFile).go();
						itsOptions.updateRecentFiles(name);
						itsOptions.setString("defaultDirectory", modelFile.getParent());                                                  
					} else {                        	                                                                           
						JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(),
							itsResource.getString("fileNotFoundError"), 
							itsResource.getString("errorDialogTitle"), 
							JOptionPane.ERROR_MESSAGE);
						// A path that no longer exists is dropped from the recent list after the
						// error dialog.
						itsOptions.removeRecent(name);
					}

					// Runs in both branches, so the menu reflects the recent list as just changed.
					updateRecentFilesMenu();
				}
			});
			// Each entry goes just before the last separator, which with Exit ends the file menu,
			// so the entries keep the order of the list.
			itsFileMenu.add(m, itsFileMenu.getMenuComponentCount() - 2);
		}
	}

	/** UpdateUndoRedoMenu : Updates the undo and redo  Menu status
	 */
	public void updateUndoRedoMenu() {

		// Reads the editor of whichever document is current at call time; also callable on its own
		// after an edit.
		itsUndoItem.setEnabled(itsModelDocumentOwner.getModelDocument().getModelEditor()
			.canUndo());
		itsRedoItem.setEnabled(itsModelDocumentOwner.getModelDocument().getModelEditor()
			.canRedo());
	}

	/** Create the Uiis specific menus */
	private void createMenus() {

		// Call order fixes the left-to-right order of the menus in the bar, since each method
		// appends its menu.
		createFileMenu();
		createEditMenu();
		createViewMenu();
		createToolsMenu();
		createOptionsMenu();
		createHelpMenu();              
	}

	private void createHelpMenu() {

		itsHelpMenu = MenuHelper.createLocalizedMenu(itsResource, "helpMenu", "helpMenuMnemonicPosition");

		JMenuItem help = MenuHelper.createLocalizedMenuItem(itsResource, "contentsMenu", "contentsMenuMnemonicPosition");
		JMenuItem tutorial = MenuHelper.createLocalizedMenuItem(itsResource, "tutorialMenu", "tutorialMenuMnemonicPosition");
		JMenuItem aboutBox = MenuHelper.createLocalizedMenuItem(itsResource, "aboutMenu", "aboutMenuMnemonicPosition");                                                           

        // F1 with no modifier opens the help contents.
        help.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
        help.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
            	Help.show("1820-20-15-0-32");
            }
        });
		itsHelpMenu.add(help);    

        tutorial.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
            	Help.show("2095-25-16-42-57");
            }
        });
		itsHelpMenu.add(tutorial);    

		aboutBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A new Splash window is created and shown on every click.
				Splash splash = new Splash();
				splash.show();
			}
		});               
		itsHelpMenu.add(aboutBox);

		itsMenuBar.add(itsHelpMenu);    
	}

	/** Creates options menu and returns the external editor menu item.
	 */ 
    
	private JMenuItem createOptionsMenu() {

		itsOptionMenu = MenuHelper.createLocalizedMenu(itsResource, "optionMenu", "optionMenuMnemonicPosition");

		JMenuItem externalEditorMenu = MenuHelper.createLocalizedMenuItem(itsResource,"externalEditorMenu", "externalEditorMenuMnemonicPosition");
		externalEditorMenu.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				new ExternalEditor(itsOptions).setEditorDialog();
			}
		});
		itsOptionMenu.add(externalEditorMenu);        

		// Created empty; makeSourceCodeControlMenu later fills it or removes it.
		itsSourceCodeMenu = MenuHelper.createLocalizedMenu(itsResource, "sourceCodeMenu", null);
		itsOptionMenu.add(itsSourceCodeMenu);       

		itsMenuBar.add(itsOptionMenu);              
		return externalEditorMenu;
	}

	private void createToolsMenu() {

		itsToolsMenu = MenuHelper.createLocalizedMenu(itsResource, "toolMenu", "toolMenuMnemonicPosition");
		itsMenuBar.add(itsToolsMenu);               

		itsUpdateModelItem = MenuHelper.createLocalizedMenuItem(itsResource, "updModelMenu", "updModelMenuMnemonicPosition");
		// The accelerator is the first character of the localized "updAccelerator" string with
		// Ctrl; a value "U" would give Ctrl+U.
		itsUpdateModelItem.setAccelerator(KeyStroke.getKeyStroke(itsResource
			.getString("updAccelerator").charAt(0), Event.CTRL_MASK));
		itsUpdateModelItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {

				// The view state is stored before the save check, so it is stored even when the
				// user then cancels and no update runs.
				itsApplication.storeViewState();
				
				if (itsModelDocumentOwner.checkIfSaved()) {
					// The update runs only after the owner confirms the model is saved or the user
					// declines to save.
					PlugInUtil.getCurrentLanguagePlugIn(itsPlugInManager).update();
				}
			}
		});
		itsToolsMenu.add(itsUpdateModelItem);

	}

	private void createViewMenu() {

		itsViewMenu = MenuHelper.createLocalizedMenu(itsResource, "viewMenu", "viewMenuMnemonicPosition");                              	

		itsMenuBar.add(itsViewMenu);                    
	}

	private void createEditMenu() {

		itsEditMenu = MenuHelper.createLocalizedMenu(itsResource, "editMenu", "editMenuMnemonicPosition");

		itsUndoItem = MenuHelper.createLocalizedMenuItem(itsResource, "undoMenu", "undoMenuMnemonicPosition");                               
		itsUndoItem.setAccelerator(KeyStroke.getKeyStroke(itsResource.getString("undoAccelerator").charAt(0), Event.CTRL_MASK));
		itsUndoItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				// Acts on the editor of the document current at click time, not the one present
				// when the menu was built.
				itsModelDocumentOwner.getModelDocument().getModelEditor().undo();
			}
		});

		itsRedoItem = MenuHelper.createLocalizedMenuItem(itsResource, "redoMenu", "redoMenuMnemonicPosition");  
		itsRedoItem.setAccelerator(KeyStroke.getKeyStroke(itsResource.getString("redoAccelerator").charAt(0), Event.CTRL_MASK));
		itsRedoItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				itsModelDocumentOwner.getModelDocument().getModelEditor().redo();
			}
		});
		itsEditMenu.add(itsUndoItem);
		itsEditMenu.add(itsRedoItem);

		itsMenuBar.add(itsEditMenu);                    
	}

	private void createFileMenu() {

		itsFileMenu = MenuHelper.createLocalizedMenu(itsResource, "fileMenu", "fileMenuMnemonicPosition");                
		itsFileMenu.setName(ID_FILE_MENU);

        JMenuItem openItem = MenuHelper.createLocalizedMenuItem(itsResource, "openMenu", "openMenuMnemonicPosition");
        openItem.setAccelerator(KeyStroke.getKeyStroke(itsResource.getString("openModelAccelerator").charAt(0), Event.CTRL_MASK));                       
        openItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                new ModelPersistanceGUI(itsModelDocumentOwner, itsPlugInManager, itsOptions).openModel();
            }
        });
		itsFileMenu.add(openItem);
        itsFileMenu.add(new JSeparator());

		itsSaveModelItem = MenuHelper.createLocalizedMenuItem(itsResource, "saveMenu", "saveMenuMnemonicPosition");              
		itsSaveModelItem.setAccelerator(KeyStroke.getKeyStroke(itsResource.getString("saveAccelerator").charAt(0), Event.CTRL_MASK));
		itsSaveModelItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				new ModelPersistanceGUI(itsModelDocumentOwner, itsPlugInManager, itsOptions).saveModel();
			}
		});
		itsFileMenu.add(itsSaveModelItem);      

		itsSaveModelAsItem = MenuHelper.createLocalizedMenuItem(itsResource, "saveAsMenu", "saveAsMenuMnemonicPosition");
		itsSaveModelAsItem.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				new ModelPersistanceGUI(itsModelDocumentOwner, itsPlugInManager, itsOptions).saveModelAs();
			}
		});
		itsFileMenu.add(itsSaveModelAsItem);    

		// With no recent files the menu holds Open, separator, Save, Save As, separator,
		// separator, Exit, a count of 7. The first recent entry therefore goes at index 5, between
		// the two separators, and the next at index 6.
		itsFileMenu.add(new JSeparator());                        

		// Recently opened files are inserted between these separators
		itsFileMenu.add(new JSeparator());

		JMenuItem exitItem = MenuHelper.createLocalizedMenuItem(itsResource, "exitMenu", "exitMenuMnemonicPosition");                        
        exitItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                // Ctrl+Alt on Exit toggles preview mode instead of closing
                int previewEnableMask = ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK;
                // Both bits must be set: with only Ctrl held the AND yields CTRL_MASK alone, which
                // differs from the mask, so the application closes.
                if((event.getModifiers() & previewEnableMask) == previewEnableMask) {
                    // The flipped flag is written back to options, and the message reports the new
                    // state.
                    boolean on = !itsOptions.getBoolean("preview");
                    itsOptions.setBoolean("preview", on);
                    String mode = on ? "enabled" : "disabled";
                    DisplayMode.showMessage("Preview mode "+mode,"Preview Mode");
                }
                else itsApplication.closeApplication();
            }
        });
		itsFileMenu.add(exitItem);

		itsMenuBar.add(itsFileMenu);                    
	}

	/**
	 * Returns the one bar built in the constructor, including the items that plug-ins added.
	 */
	public JMenuBar getMenuBar() {
		return itsMenuBar;
	}
	
    /** Interface to application that users of MainMenu must implement */    
    
	public interface Application {
		void closeApplication();

		void storeViewState();
	}
//	 Create this only on demand ( spring loaded menu item )
	private class ScriptHelpActionListener implements ActionListener {
		/**
		 * Runs HelpCommand with no arguments, printing to System.out and System.err in the
		 * resource bundle's locale. Prediction and command failures are swallowed with no message
		 * to the user.
		 */
		public void actionPerformed(ActionEvent evt) {
			try {
				if (itsFlagFirstScriptHelp) {
					// The flag is cleared only after registration returns, so later clicks skip
					// straight to running the command.
					CommandLine.registerCommandInterpreters(itsPlugInManager, itsOptions);
					itsFlagFirstScriptHelp = false;
				}
				CommandCenter commandCenter = itsPlugInManager.getCommandCenter();
				commandCenter.runCommand(new HelpCommand(commandCenter), new ArrayList(), System.out,
					System.err, itsResource.getLocale());
			} catch (PredictionFailedException ex) {
				// ignore
			} catch (CommandFailedException ex) {
				// ignore
			}

		}
	}         
}
