/*
 * Starts the desktop program and runs its main window, which owns one model document at a time and
 * keeps plug-ins, menus, focus and the title in step with it. The start method shows a splash
 * screen, checks that a compiler class can be loaded, then builds the frame, optionally opening a
 * file given on the command line. The constructor's order matters: options are registered and
 * plug-ins initialised, a locale bundle is loaded, the window and menu are built, and a default
 * document is created and wired in. setModelDocument later swaps documents, and closeApplication
 * saves options and exits once the user has confirmed saving.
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
import com.elnetec.advisor.model.editor.ModelEditListener;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Task;

import java.awt.Dimension;
import java.awt.Image;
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
 * Serves as the main application wrapper.
 * 
 */
public class Application extends JFrame implements ModelDocumentOwner, ModelEditListener, MainMenu.Application
{
    /**
     * Current document; setModelDocument moves this frame's edit-listener registration from the
     * old document to the new one, so only one document calls back at a time.
     */
    private ModelDocument itsModelDocument;
    /**
     * Model of itsModelDocument, always reassigned together with it; updateFocus looks up stored
     * element IDs in this model.
     */
    private Model itsModel;
    private final Options itsOptions;
    private final PlugInManager itsPlugInManager;
    private MainMenu itsMainMenu;
    private boolean itsFlagFirstSetModelDoc;
    /**
     * Unique ID of the element that had focus when storeViewState ran; the next updateFocus
     * consumes it and sets it back to null, and null means nothing was stored.
     */
    private String itsFocusState;
    /**
     * Suffix used by updateTitle when the document has no file name.
     */
    private String itsTitleNoModel;
    private String itsTitleGeneric;

    public static final String ID_APPLICATION_FRAME = "ID_APPLICATION_FRAME";

    /**
     * Constructor.
     * 
     * @param options  options.
     * @param initFile  initial file.
     */
    private Application(Options options, File initFile, Splash splash)
    {
        // The two-argument constructor does all setup first, including making the window visible
        // and disposing the splash, before the file is checked.
        this(options, splash);
        if (initFile.exists()) {
            // Runs only after the default document, menu and plug-in components are already in
            // place.
            new OpenModelTask(this, initFile).go();
        }
        else {
            // A missing file leaves the default document open and only reports the path.
            JOptionPane.showMessageDialog(this, "File not found " + initFile.getPath(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Constructor.
     * 
     * @param options  options.
     */
    private Application(Options options, Splash splash)
    {
        itsOptions = options;

        // Registered globally before the plug-in manager is created, so code reached from this
        // point on can find the frame.
        ApplicationFrame.setApplicationFrame(this);
        itsPlugInManager = new PlugInManager(this,DefaultSystemPath.SYSTEM_PATH);
        // add the application options to the options object
        com.elnetec.advisor.application.ApplicationOptions.addOptions(options);
        itsPlugInManager.init(options,true);      
        
        String language = options.getString("language");
        String country = options.getString("country");
        // Language and country options select the Resources bundle used for titles, the menu and
        // the feedback dialog.
        Locale locale = new Locale(language,country);
        ResourceBundle resource = ResourceBundle.getBundle("com.elnetec.advisor.application.gui.Resources", locale);        
        
        itsTitleGeneric = resource.getString("applicationTitle");
        itsTitleNoModel = resource.getString("noModeltitlePostfix");
        setTitle(itsTitleGeneric);
        
        // initWindow creates itsMainMenu, which updateMenus at the end of construction needs, so
        // it must run before that call.
        initWindow(resource);

        itsModelDocument = itsPlugInManager.createDefaultModelDocument();
        
        // Every later step needs a document, so without a plug-in able to create one the program
        // prints a message and exits with -1.
        if (itsModelDocument == null){
            System.out.println("Plugin path does not contain plugin that can create default model document");
            System.exit(-1);
        }
        itsModelDocument.getModelEditor().addModelEditListener(this,false);
        itsModel = itsModelDocument.getModel();
        // Plug-ins learn of the document before their components are added and before focus is
        // set.
        itsPlugInManager.modelDocumentChanged(itsModelDocument);
        itsFlagFirstSetModelDoc = true;

        addPlugInComponents();

        Help.init();
        itsMainMenu.updateMenus(false);
        // The first document gets the model's top element as focus; later document changes go
        // through updateFocus instead.
        itsModelDocument.getFocusManager().setFocus(itsModel.getTopElement(),false);
        
        // The splash is disposed only once the frame is visible, so the screen is never left blank
        // between them.
        setVisible(true);
        splash.dispose();
        
        // The feedback message appears only when the stored nruns option equals exactly 10.
        if (options.getInteger("nruns") == 10){
            JOptionPane.showMessageDialog(this,
                              resource.getString("askForFeedbackMsg"),
                              resource.getString("askForFeedbackTitle"),
                              JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Inits the window.
     */
    private void initWindow(ResourceBundle resource)
    {
        // Size comes from options that closeApplication writes back, so the window reopens at its
        // last size.
        int w = itsOptions.getInteger("applicationWidth");
        int h = itsOptions.getInteger("applicationHeight");
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window: on a 1280x1024 screen with w=800 and h=600, x = 640-400 = 240 and y
        // = 512-300 = 212; w/2 and h/2 use integer division.
        setBounds((int)(dim.getWidth()/2-w/2),(int)(dim.getHeight()/2-h/2),w,h);
        setSize(w,h);
        // Closing must pass through closeApplication, which stays open when the user declines to
        // save, so Swing's own close action is disabled.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(
            new WindowAdapter()
            {
                public void windowClosing(WindowEvent evt)
                {
                    closeApplication();
                }
            }
        );
        // Show the image
        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        // The icon path is resolved relative to this class's package.
        Image image = toolkit.getImage(this.getClass().getResource("images/advisorIcon.png"));

        // Set the icon image; supported by Swing.
        setIconImage(image);

        itsMainMenu = new MainMenu(itsOptions, itsPlugInManager, this, resource);
        setJMenuBar(itsMainMenu.getMenuBar());
    }

    /**
     * Gets the plug-in manager.
     * 
     * @return plugin manager
     */
    public PlugInManager getItsPlugInManager()
    {
        return itsPlugInManager;
    }
    /**
     * Stores the current view state.
     */
    public void storeViewState()
    {
        // Only an Element focus is recorded, by unique ID, so it can be found again in a different
        // model object; any other Focable leaves itsFocusState unchanged.
        Focable focus = itsModelDocument.getFocusManager().getFocus();
        if (focus instanceof Element) itsFocusState = ((Element)focus).getUniqueID();
        // The SwingPlugIn class is loaded by name on first use and cached in the static field;
        // every returned entry is cast to SwingPlugIn.
        List plugIns = itsPlugInManager.getPlugInSet(swingPlugInClass != null ? swingPlugInClass : (swingPlugInClass = Application.loadClass("com.elnetec.advisor.framework.swing.SwingPlugIn")));
        for (int i=0;i<plugIns.size();i++) {
            SwingPlugIn plugin = (SwingPlugIn)plugIns.get(i);
            plugin.storeViewState();
        }
    }
    /**
     * @see ModelDocumentOwner#setModelDocument(ModelDocument)
     */
    public void setModelDocument(ModelDocument modelDocument)
    {
        // The listener must be removed from the old document before the field is overwritten, or
        // that document would keep calling this frame.
        itsModelDocument.getModelEditor().removeModelEditListener(this);
        itsModelDocument = modelDocument;
        itsModel = modelDocument.getModel();
        modelDocument.getModelEditor().addModelEditListener(this,false);
        itsPlugInManager.modelDocumentChanged(modelDocument);
        itsMainMenu.updateUndoRedoMenu();
        // Recent files get the absolute path, and only when the document has a file name.
        if (modelDocument.getCurrentFileName() != null) {
            itsOptions.updateRecentFiles(new File(modelDocument.getCurrentFileName()).getAbsolutePath());
        }
        // updateFocus reads itsModel, so it must come after the reassignment above.
        updateFocus(modelDocument);
        updateTitle();
        validate();
        itsMainMenu.updateMenus(true);
    }

    /**
     * Add the components of the plug-ins to this application.
     */
    private void addPlugInComponents()
    {
        // Each SwingPlugIn adds its components to the shared content pane, in the order the
        // manager returns them.
        List plugIns = itsPlugInManager.getPlugInSet(swingPlugInClass != null ? swingPlugInClass : (swingPlugInClass = Application.loadClass("com.elnetec.advisor.framework.swing.SwingPlugIn")));
        for (int i=0;i<plugIns.size();i++) {
            SwingPlugIn plugin = (SwingPlugIn)plugIns.get(i);
            plugin.addComponents(getContentPane());
        }
    }
    /**
     * Updates focus when model docs are changed.
     * @param modelDocument
     */
    private void updateFocus(ModelDocument modelDocument)
    {
        // Tries the stored element ID first and falls back to the source language's default focus
        // element; the second setFocus argument is true only when no ID was stored.
        Element focus = null;
        if (itsFocusState != null)  focus = itsModel.getElementForUniqueID(itsFocusState);
        if (focus==null) focus = modelDocument.getSourceLanguage().getDefaultFocusElement();
        modelDocument.getFocusManager().setFocus(focus,itsFocusState==null);
        if (itsFocusState != null) itsFocusState = null;
    }
    /**
     * @see ModelDocumentOwner#modelDocumentSaved()
     */
    public void modelDocumentSaved()
    {
        updateTitle();
        itsMainMenu.updateMenus(true);
        // Unlike setModelDocument, the file name is stored as given; the default directory becomes
        // the parent of the saved file.
        itsOptions.updateRecentFiles(itsModelDocument.getCurrentFileName());
        itsOptions.setString("defaultDirectory",(new File(itsModelDocument.getCurrentFileName()).getParent()));
    }

    /**
     * Gets the current model document.
     * 
     * @return model document
     */
    public ModelDocument getModelDocument()
    {
        return itsModelDocument;
    }

    /**
     * @see ModelEditListener#undoStatusChanged()
     */
    public void undoStatusChanged()
    {
        itsMainMenu.updateUndoRedoMenu();
    }

    /**
     * Updates title.
     */
    private void updateTitle()
    {
        String  title;
        // Example: with no file the title is the generic title plus the no-model suffix; with file
        // a.xml it is generic + " - a.xml", and " *" is appended while unsaved changes exist.
        if (itsModelDocument.getCurrentFileName() == null) {
            title = itsTitleGeneric + itsTitleNoModel;
        }
        else{
            title = itsTitleGeneric + " - " + itsModelDocument.getCurrentFileName();
        }
        if (itsModelDocument.getModelEditor().isChangedSinceLastSave()) title = title + " *";
        setTitle(title);
    }

    /**
     * @see ModelEditListener#modelEdited(Edit, boolean)
     */
    public void modelEdited(Edit edit, boolean isUndo)
    {
        // do nothing
    }

    /**
     * @see ModelEditListener#cursorChanged(int, int)
     */
    public void cursorChanged(int oldCursor, int newCursor)
    {
        // Moving the edit cursor changes what can be undone and whether the model differs from its
        // saved state, so both the menu and the title are refreshed.
        itsMainMenu.updateUndoRedoMenu();
        updateTitle();
    }

    /**
     * @see ModelEditListener#readabilityChanged()
     */
    public void readabilityChanged()
    {
        // Do nothing.
    }
    /**
     * Checks if model is saved; if necessary ask user to save the model.
     * 
     * @return <code>true</code> if model saved; <code>false</code> if not
     */
    public boolean checkIfSaved()
    {
        // A new ModelPersistanceGUI is built on every call, using the current manager and options.
        return new ModelPersistanceGUI(this,itsPlugInManager,itsOptions).checkIfSaved(); // Check if saved
    }
    /**
     * Closes the application.
     */
    public void closeApplication()
    {
        // If the check fails, nothing is stored and the window stays open.
        if (checkIfSaved()) {
            Dimension dim = getSize();
            itsOptions.setInteger("applicationWidth",(int)dim.getWidth());
            itsOptions.setInteger("applicationHeight",(int)dim.getHeight());
            itsOptions.store();
            // Open tasks are allowed to finish before the frame is disposed and the process exits
            // with 0.
            Task.waitForAnyOpenTaskToFinish();
            dispose();
            System.exit(0);
        }
    }
    /**
     * Main application entrance
     * 
     * @param args  arguments (only the first argument is used, the file name).
     */
    public static void main(String[] args)
    {
        start(args);
    }
    /**
     * Starts the application without arguments.
     */
    public static void start()
    {
        String[] args = new String[0];
        start(args);
    }
    /**
     * Private start method.
     */
    private static void start(String[] args)
    {
        new AlturaGui(11);

        Splash splash = new Splash();
        // Show the splash screen
        splash.showSplashScreen();

        // Runs after the splash is shown; a failed check shows a dialog and exits with -1.
        Application.checkJDKVersionAndClassPath();
        
        // Only args[0] is used; any further arguments are ignored.
        if (args.length > 0) {
            String fileName = args[0];
            File initFile = new File(fileName);
            new Application(new Options(), initFile, splash);
        }
        else {
            new Application(new Options(), splash);
        }
    }
    private static void checkJDKVersionAndClassPath()
    {
        try {
            // Loading this class by name only tests whether tools.jar is on the class path; the
            // dialog below gives the command line that adds it.
            Class.forName("com.sun.tools.javac.v8.JavaCompiler");
        } 
        catch (ClassNotFoundException e) {
            JOptionPane.showMessageDialog(null,
                                          "The <JDK_HOME>"+File.separator+" lib"+File.separator+"tools.jar is not in the classpath"+'\n'+
                                          "the following command can be used to start the application"+'\n'+
                                          "java -classpath <JDK_HOME>"+File.separator+"lib"+
                                          File.separator+"tools.jar"+";OptimalAdvisor.jar com.elnetec.advisor.application.gui.Application"+'\n'+      
                                          "where <JDK_HOME> is the home directory of your JDK installation",
                                          "Error: cannot start the OptimalAdvisor",
                                          JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        }
    }


    /*
     * Lazily loaded SwingPlugIn class used to look up the plug-in set.
     */
    static Class swingPlugInClass;
    



    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers can use it
     * inside an expression without a try block.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
