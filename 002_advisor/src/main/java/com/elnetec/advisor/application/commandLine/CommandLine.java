package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.application.ApplicationOptions;
import com.elnetec.advisor.application.DefaultSystemPath;
import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;

/**
 * The Command Line interpreter for Advisor
 * This class works independently from the graphical Advisor (Workbench).
 * A UIManager without a parent window is used by the CommandLine class.
 */
public class CommandLine implements ModelDocumentOwner {
    private Options options;
    private PlugInManager plugInManager;
    private ModelDocument modelDocument;
    private UIManager uiManager;
    private ArrayList arguments;
    /**
     * Initializes the application with the given Options.
     * @param options The Options to use.
     * @param loadFromFile Passed on to the PlugInManager initialization.
     */
    public void init (Options options, boolean loadFromFile) {
        // Order matters. Application and editor options are added before the options go to
        // plugInManager.init, and interpreters are registered only after plug-in init.
        this.options = options;
        plugInManager = new PlugInManager (this, DefaultSystemPath.SYSTEM_PATH);
        setOptions();
        plugInManager.init(options, loadFromFile);
        registerCommandInterpreters (plugInManager, options);
        // Keeps the UIManager made by init() if there is one. Otherwise it makes one with no
        // parent window.
        if (uiManager == null){
            uiManager = new UIManager(null);
        }
        Edition.check(false, uiManager);
    }

    /** Initializes the application with new Options, which are loaded from file.
     */
    public void init () {
        // The same UIManager is given to the new Options and kept by the application.
        uiManager = new UIManager(null);
        init (new Options(uiManager), true);
    }

    /**
     * Utility method for registering a standard set of CommandInterpreters with the given CommandCenter
     */
    public static void registerCommandInterpreters (PlugInManager plugInManager, Options options) {
        // Standard interpreters added to the plug-in manager's CommandCenter, in this order.
        plugInManager.getCommandCenter ().registerCommandInterpreter (new EditCommandInterpreter (plugInManager));
        plugInManager.getCommandCenter ().registerCommandInterpreter (new FileCommandInterpreter (options));
        plugInManager.getCommandCenter ().registerCommandInterpreter (new ModelCommandInterpreter (options));
        plugInManager.getCommandCenter ().registerCommandInterpreter (new SetOptionCommandInterpreter(options));
        plugInManager.getCommandCenter ().registerCommandInterpreter (new HelpCommandInterpreter (plugInManager.getCommandCenter ()));
    }
    /**
     * Adds the application and external editor options.
     */
    private void setOptions () {
        ApplicationOptions.addOptions (options);
        ExternalEditor.setOptions(options);
    }
    /**
     * Returns the Advisor Options for the current instance of
     * the Advisor APplication.
     */
    public Options getOptions () {
        return options;
    }
    /**
     * Returns the Advisor PlugInManager for the current instance of
     * the APplication.
     */
    public PlugInManager getPlugInManager () {
        return plugInManager;
    }

    /**
     * Interpret a command line.
     * Initialize the application and interpret the arguments as a command for the CommandCenter.
     * Failures are printed, and the Options are stored afterwards.
     */
    public void interpret (String[] args) {
        // Every call builds a new PlugInManager and new Options, so nothing from an earlier run is
        // kept.
        init (); // initialize the application
        arguments = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            arguments.add (args[i]);
        }
        try {
            // Command output and error output both go to standard error, while the failure
            // messages below go to standard output.
            plugInManager.getCommandCenter().interpretCommand
                    (arguments, System.err, System.err);
        }
        catch (CommandSyntaxException e) {
            System.out.println ("Illegal command: " + e.getMessage());
        }
        catch (PredictionFailedException e) {
            System.out.println (e.getMessage());
        }
        catch (CommandFailedException e) {
            System.out.println ("Command failed: " + e.getMessage());
        }
        // Options are stored whether the command succeeded or failed. Other exceptions propagate
        // before this point and skip the store.
        options.store();
    }

    /**
     * Return true in any case. The CommandLine does not have a GUI.
     * @param runIfOkay A Runnable which runs if the model document is saved.
     */
    public boolean checkIfSaved (Runnable runIfOkay) {
        return true;
    }
    /**
     * Returns the model document of this application.
     * @return The ModelDocument being edited or null if
     * there is no such document.
     */
    public ModelDocument getModelDocument () {
        return modelDocument;
    }
    /**
     * Does nothing in this class.
     */
    public void modelDocumentSaved () {
    }

    /**
     * Sets a new document as the current model document for this application.
     * @param modelDocument The new model document.
     */
    public void setModelDocument (ModelDocument modelDocument) {
        // The plug-ins are notified on every call, even when the same document is set again.
        this.modelDocument = modelDocument;
        plugInManager.modelDocumentChanged(modelDocument);
    }
    /**
     * Creates a new Commandline Application.
     * @param args A list of arguments to the command line
     */
    public static void main (String[] args) {
        // Set before any AWT class is used, so commands run without a display.
        System.setProperty ("java.awt.headless", "true");
        CommandLine commandLine = new CommandLine();
        commandLine.interpret (args);
    }
}
