/*
 * Builds the application's Swing menu bar and keeps its items in step with the open model
 * document. The constructor creates the File, Edit, View, Tools, Options and Help menus in that
 * bar order and fills the source-control submenu from the plug-in manager. It then adds the
 * new-model menu and the items each Swing plug-in contributes. Menu actions reach the current
 * document through the ModelDocumentOwner when they fire, not at construction. Callers invoke
 * updateMenus when a view opens or closes; it sets enabling, rebuilds the recent-file entries from
 * the "recentpath" option and refreshes undo and redo from the model editor.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.application.commandLine.CommandLine;
import com.elnetec.advisor.application.commandLine.HelpCommand;
import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.framework.swing.SwingPlugIn;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * A utility class that deals with creating and updating the program menu bar.
 */
public class MainMenu {

	// Variables:
	private final Options itsOptions;
	private final PlugInManager itsPlugInManager;
	private final ModelDocumentOwner itsModelDocumentOwner;
	/**
	 * Callback into the hosting window, used to close the program and to store view state before a
	 * model update.
	 */
	private final Application itsApplication;
	private final ResourceBundle itsResource;

	// GUI Components:
	private final JMenuBar itsMenuBar = new JMenuBar();
	private JMenuItem itsRedoItem;
	private JMenuItem itsUndoItem;
	private JMenuItem itsUpdateModelItem;
	private JMenuItem itsSaveModelItem;
	private JMenuItem itsSaveModelAsItem;
	private JMenu itsFileMenu;
	private JMenu itsViewMenu;
	private JMenu itsOptionMenu;
	private JMenu itsEditMenu;
	private JMenu itsToolsMenu;
	private JMenu itsSourceCodeMenu;
	private JMenu itsHelpMenu;
	private JMenuItem itsScriptHelpMenuItem;
	/**
	 * True until the first script-help click has registered the command interpreters. It is
	 * cleared only after registration returns normally, so a click where registration throws
	 * leaves it set and the next click registers again.
	 */
	private boolean itsFlagFirstScriptHelp = true;

	/**
	 * The JMenuItems for the recent-file entries now in the file menu, kept so
	 * updateRecentFilesMenu can remove exactly these before adding fresh ones.
	 */
	private final List recentItems = new ArrayList();

	/**
	 * Set as the component name of the file menu, so the menu can be found by name at run time.
	 */
	public static final String ID_FILE_MENU = "ID_FILE_MENU";

	// //////////////////////////////
	// Interface Application:
	// //////////////////////////////

	public interface Application {
		public void closeApplication();

		/**
		 * Called by the update-model action before the save prompt.
		 */
		public void storeViewState();
	}

	/**
	 * makeSourceCodeControlMenu must run after createMenus, because it fills or removes
	 * itsSourceCodeMenu inside itsOptionMenu, and createOptionsMenu creates both. The new-model
	 * menu and plug-in items are added last, after all built-in menus exist.
	 */
	public MainMenu(final Options options, final PlugInManager plugInManager,
			final Application application, final ResourceBundle resourceBundle) {
		itsOptions = options;
		itsPlugInManager = plugInManager;
		itsApplication = application;
		itsModelDocumentOwner = plugInManager.getModelDocumentOwner();
		itsResource = resourceBundle;

		createMenus();

		NewModelMenu newModelMenu = new NewModelMenu(options, resourceBundle);

		makeSourceCodeControlMenu();

		newModelMenu.addToMenu(itsMenuBar);
		addPlugInMenuItems(plugInManager, itsMenuBar);

		// Initially View Menu is disabled:
		itsViewMenu.setEnabled(false);
	}

	/**
	 * @param enableViewMenu
	 *            true if a document view is open; enables the edit, tools and
	 *            save menu items.
	 * 
	 */
	public void updateMenus(final boolean enableViewMenu) {
		// The update-model item is set after this, on its own, from whether the current language
		// plug-in reports itself updateable, whatever the flag is.
		updateEnabling(enableViewMenu);
		updateRecentFilesMenu();
		updateUndoRedoMenu();
		itsUpdateModelItem.setEnabled(PlugInUtil
				.getCurrentLanguagePlugIn(itsPlugInManager).updateable());
	}

	/**
	 * Toggles only the edit, view and tools menus and the two save items, so open, recent files,
	 * options and help stay usable with no view open.
	 */
	private void updateEnabling(boolean aEnable) {
		// Enabling these menu items will be based on aEnable boolean
		// variable. aEnable will indicate whether there is some document
		// view open.

		itsEditMenu.setEnabled(aEnable);
		itsViewMenu.setEnabled(aEnable);
		itsToolsMenu.setEnabled(aEnable);
		itsSaveModelItem.setEnabled(aEnable);
		itsSaveModelAsItem.setEnabled(aEnable);
	}

	private static void addPlugInMenuItems(final PlugInManager plugInManager,
			final JMenuBar menu) {
		// The SwingPlugIn class object is looked up once and cached in the static
		// swingPlugInClass. A missing class surfaces as NoClassDefFoundError from classForName.
		// Each returned plug-in is cast to SwingPlugIn and adds its own items to the bar.
		List plugIns = plugInManager.getPlugInSet(swingPlugInClass == null ? (swingPlugInClass = classForName("com.elnetec.advisor.framework.swing.SwingPlugIn"))
				: swingPlugInClass);

		for (int i = 0; i < plugIns.size(); i++) {
			SwingPlugIn plugin = (SwingPlugIn) plugIns.get(i);
			if (menu != null) {
				plugin.addMenuItems(menu);
			}
		}
	}

	/**
	 * Creates the script-help item and its listener on the first call and returns the same
	 * instance afterwards, so only one listener is ever attached.
	 */
	private JMenuItem getScriptHelpMenuItem() {
		if (itsScriptHelpMenuItem == null) {
			itsScriptHelpMenuItem = MenuHelper.createLocalizedMenuItem(
					itsResource, "scriptHelpMenu", null);
			itsScriptHelpMenuItem
					.addActionListener(new ScriptHelpActionListener());
		}
		return itsScriptHelpMenuItem;
	}

	/**
	 * With no source-code-control plug-ins, the empty submenu is taken out of the Options menu.
	 * Otherwise each plug-in gets a radio item with its presentation name, followed by a "none"
	 * item. All items share one ButtonGroup, so only one choice shows as selected.
	 */
	private void makeSourceCodeControlMenu() {
		List plugIns = itsPlugInManager.getSourceCodeControlPlugIns();
		if (plugIns.size() == 0) {
			itsOptionMenu.remove(itsSourceCodeMenu);
			return;
		}

		ButtonGroup group = new ButtonGroup();

		for (int i = 0; i < plugIns.size(); i++) {
			SourceCodeControlPlugIn plugIn = (SourceCodeControlPlugIn) plugIns
					.get(i);
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(plugIn
					.getPresentationName());
			group.add(item);
			// Selection is decided by identity with the manager's current plug-in. A null current
			// plug-in selects the "none" item instead.
			item
					.setSelected(itsPlugInManager
							.getCurrentSourceCodeControlPlugIn() == plugIn);
			item.addActionListener(new SourceCodeSelectListener(plugIn));
			itsSourceCodeMenu.add(item);
		}
		JRadioButtonMenuItem noneItem = new JRadioButtonMenuItem(
				itsResource.getString("noneItem"));
		// A null plug-in stands for no source code control, and the listener passes it straight to
		// the manager.
		noneItem.addActionListener(new SourceCodeSelectListener(null));
		noneItem.setSelected(itsPlugInManager
				.getCurrentSourceCodeControlPlugIn() == null);
		itsSourceCodeMenu.add(noneItem);
		group.add(noneItem);
	}

	// Add the menu item for recent models
	private void updateRecentFilesMenu() {
		// Old entries are removed first, so repeated calls do not stack duplicate entries in the
		// file menu.
		for (int i = 0; i < recentItems.size(); i++) {
			itsFileMenu.remove((JMenuItem) recentItems.get(i));
		}
		recentItems.clear();

		// The "recentpath" option holds all recent paths in one string, which
		// StringUtil.stringPathToArrayList splits into a list.
		ArrayList recentList = StringUtil.stringPathToArrayList(itsOptions
				.getString("recentpath"));

		for (int i = 0; i < recentList.size(); i++) {
			// Create a menu item with the recent file name.
			JMenuItem jMenuItem = new JMenuItem((String) recentList.get(i));

			// Add the menu item to the list of recent items.
			recentItems.add(jMenuItem);

			// Define the action to be performed, when the menu
			// item is selected.

			jMenuItem.addActionListener(new ActionListener() {
				// The path is read back from the clicked item's label. The open goes ahead only
				// when itsModelDocumentOwner.checkIfSaved(null) returns true.
				public void actionPerformed(ActionEvent evt) {

					// Checking if the current model has been saved. In case
					// it was not saved, user can either save it, or do not
					// save it at all.

					if (itsModelDocumentOwner.checkIfSaved(null)) {
						// Getting the name of file to be opened. This is the
						// text
						// on the menu item.
						String name = ((JMenuItem) evt.getSource()).getText();
						File modelFile = new File(name);

						// Update status message.
						if (modelFile.exists()) {
							// For an existing file, the status line shows the absolute path and an
							// OpenModelTask loads the file. The path is then updated in the recent
							// list, and its parent folder becomes the default directory for later
							// file dialogs.
							Progress.setStatus(itsResource
									.getString("openingProgress")
									+ modelFile.getAbsolutePath());
							new OpenModelTask(itsModelDocumentOwner,
									modelFile, itsModelDocumentOwner
											.getModelDocument().getUiManager())
									.go();
							itsOptions.updateRecentFiles(name);
							itsOptions.setString("defaultDirectory",
									modelFile.getParent());
						} else {
							// A path that no longer exists produces an error dialog and is dropped
							// from the recent list.
							itsModelDocumentOwner.getModelDocument()
									.getUiManager().showErrorMessage(
											itsResource
													.getString("fileNotFoundError"),
											itsResource
													.getString("errorDialogTitle"));
							// Removing recently used if it no longer exists.
							itsOptions.removeRecent(name);
						}
						// Rebuilding here makes the menu show the updated or pruned recent list at
						// once, whichever branch ran.
						updateRecentFilesMenu();
					}
				}
			});
			// Each entry goes just before the last separator, which with Exit ends the file menu
			// (plug-ins add their items at the top), so the entries land between the two
			// separators that createFileMenu adds before Exit, in the order of recentList.
			itsFileMenu.add(jMenuItem, itsFileMenu.getMenuComponentCount() - 2);
		}
	}

	/**
	 * Enables undo and redo only while the current document's model editor reports canUndo and
	 * canRedo.
	 */
	public void updateUndoRedoMenu() {
		itsUndoItem.setEnabled(itsModelDocumentOwner.getModelDocument()
				.getModelEditor().canUndo());
		itsRedoItem.setEnabled(itsModelDocumentOwner.getModelDocument()
				.getModelEditor().canRedo());
	}

	/**
	 * The call order fixes the left-to-right order of the menus in the bar.
	 */
	private void createMenus() {
		createFileMenu();
		createEditMenu();
		createViewMenu();
		createToolsMenu();
		createOptionsMenu();
		createHelpMenu();
	}

	private void createHelpMenu() {
		itsHelpMenu = MenuHelper.createLocalizedMenu(itsResource, "helpMenu",
				"helpMenuMnemonicPosition");
		// Each localized item takes its label and mnemonic position from the resource keys given.
		JMenuItem contentsItem = MenuHelper.createLocalizedMenuItem(itsResource, "contentsMenu", "contentsMenuMnemonicPosition");
		JMenuItem tutorialItem = MenuHelper.createLocalizedMenuItem(itsResource, "tutorialMenu", "tutorialMenuMnemonicPosition");
		JMenuItem aboutItem = MenuHelper.createLocalizedMenuItem(itsResource, "aboutMenu", "aboutMenuMnemonicPosition");

		// F1 with no modifiers opens the help contents.
		contentsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		contentsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The help topic identifiers are passed unchanged to Help.show, together with the
				// document's UI manager.
				Help.show("1820-20-15-0-32", itsModelDocumentOwner.getModelDocument().getUiManager());
			}
		});
		itsHelpMenu.add(contentsItem);

		tutorialItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				Help.show("2095-25-16-42-57", itsModelDocumentOwner.getModelDocument().getUiManager());
			}
		});
		itsHelpMenu.add(tutorialItem);
		itsHelpMenu.add(getScriptHelpMenuItem());
		
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// About shows a new Splash on each click.
				Splash splash = new Splash();
				splash.show();
			}
		});
		itsHelpMenu.add(aboutItem);
		
		itsMenuBar.add(itsHelpMenu);
	}

	/**
	 * Creates the Options menu with the external-editor item and an empty source-code submenu,
	 * which makeSourceCodeControlMenu fills or removes later.
	 */
	private JMenuItem createOptionsMenu() {
		itsOptionMenu = MenuHelper.createLocalizedMenu(itsResource,
				"optionMenu", "optionMenuMnemonicPosition");

		JMenuItem externalEditorItem = MenuHelper.createLocalizedMenuItem(
				itsResource, "externalEditorMenu",
				"externalEditorMenuMnemonicPosition");
		externalEditorItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A fresh ExternalEditor is built on each click to show its settings dialog.
				new ExternalEditor(itsOptions,
						itsModelDocumentOwner.getModelDocument().getUiManager()).setEditorDialog();
			}
		});
		itsOptionMenu.add(externalEditorItem);

		itsSourceCodeMenu = MenuHelper.createLocalizedMenu(itsResource,
				"sourceCodeMenu", null);
		itsOptionMenu.add(itsSourceCodeMenu);
		itsMenuBar.add(itsOptionMenu);
		return externalEditorItem;
	}

	private void createToolsMenu() {
		// Tools menu.
		itsToolsMenu = MenuHelper.createLocalizedMenu(itsResource, "toolMenu",
				"toolMenuMnemonicPosition");
		itsMenuBar.add(itsToolsMenu);
		itsUpdateModelItem = MenuHelper.createLocalizedMenuItem(itsResource,
				"updModelMenu", "updModelMenuMnemonicPosition");
		// The accelerator is Ctrl plus the first character of the "updAccelerator" resource
		// string.
		itsUpdateModelItem
				.setAccelerator(KeyStroke
						.getKeyStroke(itsResource.getString("updAccelerator")
								.charAt(0), InputEvent.CTRL_MASK));
		itsUpdateModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// View state is stored before the save prompt, so it is kept even if the user then
				// cancels. The language plug-in's update runs only when checkIfSaved(null) returns
				// true.
				itsApplication.storeViewState();

				if (itsModelDocumentOwner.checkIfSaved(null)) {
					PlugInUtil.getCurrentLanguagePlugIn(itsPlugInManager)
							.update();
				}
			}
		});
		itsToolsMenu.add(itsUpdateModelItem);
	}

	/**
	 * The View menu is created empty here, and updateEnabling enables and disables it with the
	 * document view.
	 */
	private void createViewMenu() {
		itsViewMenu = MenuHelper.createLocalizedMenu(itsResource, "viewMenu",
				"viewMenuMnemonicPosition");
		itsMenuBar.add(itsViewMenu);
	}

	private void createEditMenu() {
		// Edit menu.
		itsEditMenu = MenuHelper.createLocalizedMenu(itsResource, "editMenu",
				"editMenuMnemonicPosition");
		itsUndoItem = MenuHelper.createLocalizedMenuItem(itsResource,
				"undoMenu", "undoMenuMnemonicPosition");
		// Like the other accelerators, this is Ctrl plus the first character of a localized
		// resource string.
		itsUndoItem
				.setAccelerator(KeyStroke.getKeyStroke(itsResource.getString(
						"undoAccelerator").charAt(0), InputEvent.CTRL_MASK));
		itsUndoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Undo and redo act on whichever document is current when the item fires.
				itsModelDocumentOwner.getModelDocument().getModelEditor()
						.undo();
			}
		});
		itsRedoItem = MenuHelper.createLocalizedMenuItem(itsResource,
				"redoMenu", "redoMenuMnemonicPosition");
		itsRedoItem
				.setAccelerator(KeyStroke.getKeyStroke(itsResource.getString(
						"redoAccelerator").charAt(0), InputEvent.CTRL_MASK));
		itsRedoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				itsModelDocumentOwner.getModelDocument().getModelEditor()
						.redo();
			}
		});
		itsEditMenu.add(itsUndoItem);
		itsEditMenu.add(itsRedoItem);
		itsMenuBar.add(itsEditMenu);
	}

	/**
	 * Builds the file menu as Open, a separator, Save, Save As, two separators and Exit.
	 */
	private void createFileMenu() {
		itsFileMenu = MenuHelper.createLocalizedMenu(itsResource, "fileMenu",
				"fileMenuMnemonicPosition");
		itsFileMenu.setName(ID_FILE_MENU);
		final JMenuItem openModelItem = MenuHelper.createLocalizedMenuItem(
				itsResource, "openMenu", "openMenuMnemonicPosition");
		openModelItem.setAccelerator(KeyStroke.getKeyStroke(itsResource
				.getString("openModelAccelerator").charAt(0),
				InputEvent.CTRL_MASK));
		openModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A new ModelPersistanceGUI is made on every action, so it works on the document
				// current at that moment. The save items do the same.
				ModelPersistanceGUI modelGUI = new ModelPersistanceGUI(
						itsModelDocumentOwner, itsPlugInManager, itsOptions,
						itsModelDocumentOwner.getModelDocument().getUiManager());
				modelGUI.openModel();
			}
		});
		itsFileMenu.add(openModelItem);
		itsFileMenu.add(new JSeparator());
		itsSaveModelItem = MenuHelper.createLocalizedMenuItem(itsResource,
				"saveMenu", "saveMenuMnemonicPosition");
		itsSaveModelItem.setAccelerator(KeyStroke.getKeyStroke(itsResource
				.getString("saveAccelerator").charAt(0), InputEvent.CTRL_MASK));
		itsSaveModelItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ModelPersistanceGUI modelGUI = new ModelPersistanceGUI(
						itsModelDocumentOwner, itsPlugInManager, itsOptions,
						itsModelDocumentOwner.getModelDocument().getUiManager());
				modelGUI.saveModel();
			}
		});
		itsFileMenu.add(itsSaveModelItem);
		itsSaveModelAsItem = MenuHelper.createLocalizedMenuItem(itsResource,
				"saveAsMenu", "saveAsMenuMnemonicPosition");
		itsSaveModelAsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				ModelPersistanceGUI modelGUI = new ModelPersistanceGUI(
						itsModelDocumentOwner, itsPlugInManager, itsOptions,
						itsModelDocumentOwner.getModelDocument().getUiManager());
				modelGUI.saveModelAs();
			}
		});
		itsFileMenu.add(itsSaveModelAsItem);
		// These two separators in a row are the slot for recent entries, and they stay next to
		// each other when the recent list is empty.
		itsFileMenu.add(new JSeparator());

		itsFileMenu.add(new JSeparator());

		JMenuItem exitItem = MenuHelper.createLocalizedMenuItem(itsResource,
				"exitMenu", "exitMenuMnemonicPosition");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Ctrl+Alt while choosing Exit toggles preview mode instead.
				final int previewEnableMask = InputEvent.CTRL_MASK
						| InputEvent.ALT_MASK;
				// Both the Ctrl and Alt bits must be present; Ctrl alone or Alt alone still exits.
				if ((evt.getModifiers() & previewEnableMask) == previewEnableMask) {
					// The "preview" option is flipped and stored through Options, and a message
					// dialog reports the new state.
					boolean on = !itsOptions.getBoolean("preview");
					itsOptions.setBoolean("preview", on);
					itsModelDocumentOwner.getModelDocument().getUiManager()
							.showMessage("Preview mode " + (on ? "enabled" : "disabled"), "Preview Mode");
				} else
					itsApplication.closeApplication();
			}
		});
		itsFileMenu.add(exitItem);
		itsMenuBar.add(itsFileMenu);
	}

	/**
	 * Returns the single bar built by the constructor; later updates change its items in place.
	 */
	public JMenuBar getMenuBar() {
		return itsMenuBar;
	}

	/**
	 * Listener for one source-control radio item. It holds the plug-in that item stands for, or
	 * null for the "none" item.
	 */
	class SourceCodeSelectListener implements ActionListener {

		final SourceCodeControlPlugIn sourceCodeControlPlugIn;

		public SourceCodeSelectListener(
				final SourceCodeControlPlugIn sourceCodeControlPlugIn) {
			this.sourceCodeControlPlugIn = sourceCodeControlPlugIn;
		}

		public void actionPerformed(ActionEvent evt) {
			itsPlugInManager
					.setCurrentSourceCodeControlPlugIn(sourceCodeControlPlugIn);
		}
	}

	private class ScriptHelpActionListener implements ActionListener {

		/**
		 * Registers the command interpreters on the first click. It then runs a HelpCommand with
		 * no arguments through the plug-in manager's CommandCenter, printing to System.out and
		 * System.err in the resource bundle's locale.
		 */
		public void actionPerformed(ActionEvent evt) {
			try {
				if (itsFlagFirstScriptHelp) {
					CommandLine.registerCommandInterpreters(itsPlugInManager,
							itsOptions);
					itsFlagFirstScriptHelp = false;
				}
				CommandCenter commandCenter = itsPlugInManager
						.getCommandCenter();
				commandCenter.runCommand(new HelpCommand(commandCenter),
						new ArrayList(), System.out, System.err, itsResource
								.getLocale());
			} catch (PredictionFailedException ex) {
				showScriptHelpError(ex);
			} catch (CommandFailedException ex) {
				showScriptHelpError(ex);
			}

		}

		/**
		 * Shows the exception's toString text in an error dialog whose title comes from the
		 * resource bundle.
		 */
		private void showScriptHelpError(Exception ex) {
			itsModelDocumentOwner.getModelDocument().getUiManager()
					.showErrorMessage(ex.toString(),
							itsResource.getString("errorDialogTitle"));

		}
	}

	/**
	 * Cache for the SwingPlugIn class object, filled on first use by addPlugInMenuItems.
	 */
	static Class swingPlugInClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps its message,
	 * so callers need no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
