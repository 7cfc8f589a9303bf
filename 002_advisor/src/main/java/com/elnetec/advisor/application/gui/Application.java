/*
 * Builds and runs the main application window. Startup first checks that a compiler class can be
 * loaded, then creates a UI manager and the options. The constructor initializes the plug-in
 * manager, reads localized titles, builds the window and menu, gets a default model document from
 * the plug-ins and shows the frame. Later document swaps go through setModelDocument, which moves
 * the edit-listener registration, tells the plug-ins, and refreshes focus, title and menus;
 * storeViewState must run before such a swap for the old focus to carry over. Closing the window
 * goes through checkIfSaved and saves the window size to the options.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.application.ApplicationOptions;
import com.elnetec.advisor.application.DefaultSystemPath;
import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.framework.swing.SwingPlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Task;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Serves as the frame, the document owner the plug-ins talk to, a listener for model edits and the
 * menu's callback target; itsModelDocument and itsModel are always set together.
 */
public class Application extends JFrame
        implements
        ModelDocumentOwner,
        com.elnetec.advisor.model.editor.ModelEditListener,
        MainMenu.Application {
    private ModelDocument itsModelDocument;
    private Model itsModel;
    private final Options itsOptions;
    private final PlugInManager itsPlugInManager;
    private MainMenu itsMainMenu;
    /**
     * Unique ID of the element that had focus when storeViewState last ran; the next updateFocus
     * uses it and clears it, so it restores focus at most once.
     */
    private String itsFocusState;
    private String itsTitleNoModel;
    private String itsTitleGeneric;
    public static final String ID_APPLICATION_FRAME = "ID_APPLICATION_FRAME";
    private UIManager uiManager;

    /**
     * The other constructor runs the full startup first, so the window is already visible with the
     * default document before the file is opened; a missing file leaves that default document in
     * place and only shows an error.
     */
    private Application(
            UIManager uiManager,
            Options options,
            File initialFile,
            Splash splash) {
        this(uiManager, options, splash);

        //..try to open the initial file
        if (initialFile.exists()) {
            (new OpenModelTask(
                    this, initialFile, new UIManager(Application.this))).go();
        } else {
            JOptionPane.showMessageDialog(this,
                    "File not found " + initialFile.getPath(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Order matters here: the plug-in manager must be initialized before it can create the default
     * document, and initWindow creates itsMainMenu, which updateMenus and the later callbacks use.
     * If no plug-in can create a default document, the process exits with status -1 instead of
     * showing an empty window.
     */
    private Application(UIManager uiManager, Options options, Splash splash) {
        this.uiManager = uiManager;
        uiManager.setBatchMode(false);
        uiManager.setApplicationFrame(this);

        itsOptions = options;

        //..init the plug in manager
        itsPlugInManager = new PlugInManager(this, DefaultSystemPath.SYSTEM_PATH);

        //..add the application options
        ApplicationOptions.addOptions(options);


        //..initialize all plug-ins
        itsPlugInManager.init(options, true);

        String language = options.getString("language");
        String country = options.getString("country");
        Locale locale = new Locale(language, country);
        ResourceBundle resource =
                ResourceBundle.getBundle(
                        "com.elnetec.advisor.application.gui."
                                + "Resources",
                        locale);
        itsTitleGeneric = resource.getString("applicationTitle");
        itsTitleNoModel = resource.getString("noModeltitlePostfix");
        setTitle(itsTitleGeneric);
        initWindow(resource);

        //..create and initialize default model document
        itsModelDocument =
                itsPlugInManager.createDefaultModelDocument(uiManager);
        if (itsModelDocument == null) {
            System.out.println(
                    "Plugin path does not contain plugin that can "
                            + "create default model document");
            System.exit(-1);
        }

        // Registering here lets undoStatusChanged and cursorChanged keep the menus and title in
        // step with edits to the default document.
        itsModelDocument.getModelEditor().addModelEditListener(this, false);
        itsModel = itsModelDocument.getModel();
        itsPlugInManager.modelDocumentChanged(itsModelDocument);

        //..add components from plug-ins
        addPlugInComponents();

        Help.init();

        //..update the menus
        itsMainMenu.updateMenus(false);

        //..make sure that the top element has focus
        itsModelDocument.getFocusManager().setFocus(itsModel.getTopElement(),
                false,
                false);

        //..show the window
        setVisible(true);

        //..remove splash screen
        splash.dispose();
        // The feedback prompt appears only when the stored nruns value is exactly 10, not on any
        // other run.
        if (options.getInteger("nruns") == 10) {
            JOptionPane.showMessageDialog(
                    this,
                    resource.getString("askForFeedbackMsg"),
                    resource.getString("askForFeedbackTitle"),
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void initWindow(ResourceBundle resource) {
        int width = itsOptions.getInteger("applicationWidth");
        int height = itsOptions.getInteger("applicationHeight");
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the window: with a 1920x1080 screen and 800x600 in the options, x = 960 - 400 =
        // 560 and y = 540 - 300 = 240. width / 2 is integer division, so an odd width of 801 still
        // subtracts 400.
        setBounds(
                (int)(dim.getWidth() / 2.0 - width / 2),
                (int)(dim.getHeight() / 2.0 - height / 2),
                width,
                height);
        setSize(width, height);
        // Closing is left to the listener below so closeApplication can ask about unsaved changes;
        // if that check does not run its callback, the window stays open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(
                new WindowAdapter() {
                    public void windowClosing(WindowEvent evt) {
                        closeApplication();
                    }
                });

        //..set application icon
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        java.awt.Image image =
                toolkit.getImage(getClass().getResource("images/advisorIcon.png"));
        setIconImage(image);

        //..create main menu
        itsMainMenu = new MainMenu(itsOptions, itsPlugInManager, this, resource);
        setJMenuBar(itsMainMenu.getMenuBar());
    }

    public PlugInManager getItsPlugInManager() {
        return itsPlugInManager;
    }

    /**
     * Call this before setModelDocument: the saved unique ID lets updateFocus find the same
     * element in the new model. A focus that is not an Element leaves any earlier stored ID as it
     * was.
     */
    public void storeViewState() {
        //..store item that currently has focus
        Focable focus = itsModelDocument.getFocusManager().getFocus();
        if (focus instanceof Element) {
            itsFocusState = ((Element) focus).getUniqueID();
        }

        //..tell plug-ins to store their states
        List plugIns =
                itsPlugInManager.getPlugInSet(
                        swingPlugInClass == null ?
                                (swingPlugInClass = classForName("com.elnetec.advisor.framework.swing.SwingPlugIn"))
                                : swingPlugInClass);
        for (int i = 0; i < plugIns.size(); i++) {
            SwingPlugIn plugin = (SwingPlugIn) plugIns.get(i);
            plugin.storeViewState();
        }
    }

    public void setModelDocument(ModelDocument modelDocument) {
        //..make sure we are not registered with the old model document
        if (itsModelDocument != null) {
            // Unregistering first keeps the old document's editor from calling back into this
            // frame after the swap.
            itsModelDocument.getModelEditor().removeModelEditListener(this);
        }

        //..establish new model document
        itsModelDocument = modelDocument;
        itsModel = modelDocument.getModel();

        //..make sure we get notified on model changes
        modelDocument.getModelEditor().addModelEditListener(this, false);

        //..notify the plugins about model document change
        itsPlugInManager.modelDocumentChanged(modelDocument);

        //..update undo/redo menu entries
        itsMainMenu.updateUndoRedoMenu();

        //..update recent files menu
        if (modelDocument.getCurrentFileName() != null) {
            // The absolute path is stored, so a relative name used when opening still gives a full
            // entry in the recent-files list.
            itsOptions.updateRecentFiles(
                    new File(modelDocument.getCurrentFileName()).getAbsolutePath());
        }

        //..update focus
        updateFocus(modelDocument);

        //..set new modelDocument title
        updateTitle();

        //..force a layout validation
        validate();

        //..make sure the menus are in a sane state
        itsMainMenu.updateMenus(true);
    }

    /**
     * Each Swing plug-in receives the content pane and adds its own widgets to it.
     */
    private void addPlugInComponents() {
        List plugIns =
                itsPlugInManager.getPlugInSet(
                        swingPlugInClass == null ?
                                (swingPlugInClass = classForName("com.elnetec.advisor.framework.swing.SwingPlugIn"))
                                : swingPlugInClass);
        for (int i = 0; i < plugIns.size(); i++) {
            SwingPlugIn plugin = (SwingPlugIn) plugIns.get(i);
            plugin.addComponents(getContentPane());
        }
    }

    /**
     * Uses the element stored by storeViewState if the new model still has that unique ID,
     * otherwise the source language's default focus element. The second setFocus argument is true
     * only when no stored state existed.
     */
    private void updateFocus(ModelDocument modelDocument) {
        //..get focus that is to be set.
        Element focus = null;
        if (itsFocusState != null) {
            focus = itsModel.getElementForUniqueID(itsFocusState);
        }

        //..if no old focus, use the default focus element of the source language
        if (focus == null) {
            focus = modelDocument.getSourceLanguage().getDefaultFocusElement();
        }

        //..set the focus
        //todo: why put focus not on itsModel???
        modelDocument.getFocusManager().setFocus(focus, itsFocusState == null, false);

        //..release stored focus
        if (itsFocusState != null) {
            // Clearing makes the stored focus a one-shot value, so a later document change without
            // storeViewState falls back to the default element.
            itsFocusState = null;
        }
    }

    /**
     * Refreshes the title and menus, adds the current file name to the recent files, and stores
     * the saved file's parent directory as the defaultDirectory option.
     */
    public void modelDocumentSaved() {
        updateTitle();
        itsMainMenu.updateMenus(true);
        itsOptions.updateRecentFiles(itsModelDocument.getCurrentFileName());
        itsOptions.setString("defaultDirectory",
                new File(itsModelDocument.getCurrentFileName()).getParent());

    }

    public ModelDocument getModelDocument() {
        return itsModelDocument;
    }

    public void undoStatusChanged() {
        itsMainMenu.updateUndoRedoMenu();
    }

    /**
     * With generic title T and file models/a this gives "T - models/a", with " *" added while the
     * editor reports changes since the last save; with no file name it is T followed by the
     * no-model postfix.
     */
    private void updateTitle() {
        String title;
        if (itsModelDocument.getCurrentFileName() == null) {
            title = itsTitleGeneric + itsTitleNoModel;
        } else {
            title =
                    itsTitleGeneric
                            + " - "
                            + itsModelDocument.getCurrentFileName();
        }
        if (itsModelDocument.getModelEditor().isChangedSinceLastSave()) {
            title = title + " *";
        }
        setTitle(title);
    }

    /**
     * Moving the undo cursor changes what undo and redo can do and can change the unsaved state,
     * so both the menu and the title marker are refreshed.
     */
    public void cursorChanged(int oldCursor, int newCursor) {
        //..update undo/redo menu entries
        itsMainMenu.updateUndoRedoMenu();
        updateTitle();
    }

    public void modelEdited(Edit edit, boolean undo) {
    }

    public void readabilityChanged() {
    }

    /**
     * A new ModelPersistanceGUI is built for each call; runIfOkay and the returned flag are
     * handled by its checkIfSaved.
     */
    public boolean checkIfSaved(Runnable runIfOkay) {
        return (new ModelPersistanceGUI(this,
                itsPlugInManager,
                itsOptions,
                uiManager)).checkIfSaved(
                runIfOkay);
    }

    /**
     * Loads a class that the error message expects from the JDK's tools.jar; if it is missing, the
     * user gets an explanation and the process exits with status -1 before any window is built.
     */
    private static void checkJDKVersionAndClassPath() {
        //..For now we only check if the classpath is set up properly
        try {
            Class.forName("com.sun.tools.javac.v8.JavaCompiler");
        } catch (ClassNotFoundException ex) {
            //..lets bother the user ... and exit
            JOptionPane.showMessageDialog(
                    null,
                    "The <JDK_HOME>"
                            + File.separator
                            + " lib"
                            + File.separator
                            + "tools.jar is not in the classpath\n"
                            + "the following command can be used to start the application\n"
                            + "java -classpath <JDK_HOME>"
                            + File.separator
                            + "lib"
                            + File.separator
                            + "tools.jar;OptimalAdvisor.jar"
                            + " com.elnetec.advisor.application.gui.Application\n"
                            + "where <JDK_HOME> is the home directory of your JDK installation",
                    "Error: cannot start the OptimalAdvisor",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
    }

    /**
     * The window size is saved only once checkIfSaved lets the close go ahead; the runnable then
     * waits for open tasks before disposing and exiting with status 0, so background work is not
     * cut off.
     */
    public void closeApplication() {
        checkIfSaved(new Runnable() {
            public void run() {
                Dimension d = getSize();
                itsOptions.setInteger(
                        "applicationWidth",
                        (int)d.getWidth());
                itsOptions.setInteger(
                        "applicationHeight",
                        (int)d.getHeight());
                itsOptions.store();
                Task.waitForAnyOpenTaskToFinish();
                dispose();
                System.exit(0);
            }
        });
    }


    public static void main(String[] args) {
        start(args);
    }

    public static void start() {
        String[] args = new String[0];
        start(args);
    }

    /**
     * The splash is shown before the classpath check and handed to the constructor, which disposes
     * it once the frame is visible. Only args[0] is used, as a file to open; further arguments are
     * ignored.
     */
    private static void start(String[] args) {
        AlturaGui altura = new AlturaGui(11);
        Splash splash = new Splash();
        splash.showSplashScreen();
        checkJDKVersionAndClassPath();

        //..set up the UIManager
        UIManager uiManager = new UIManager(null);

        //..open application window
        if (args.length > 0) {
            String fileName = args[0];
            File initFile = new File(fileName);
            Application app =
                    new Application(uiManager, new Options(uiManager), initFile, splash);
        } else {
            Application app = new Application(uiManager, new Options(uiManager), splash);
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no try
     * block.
     */
    static java.lang.Class classForName(java.lang.String className) {
        try {
            return java.lang.Class.forName(className);
        } catch(java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Filled lazily by the plug-in lookups in storeViewState and addPlugInComponents; it stays
     * null until the first of them runs.
     */
    static java.lang.Class swingPlugInClass;

}
