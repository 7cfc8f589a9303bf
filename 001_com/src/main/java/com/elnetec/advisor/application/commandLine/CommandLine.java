package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.application.ApplicationOptions;
import com.elnetec.advisor.application.DefaultSystemPath;
import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.metrics.commandLine.ADPReportCommand;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;

/**
 * A control for interpreting a command line in non-GUI mode.
 * 
 */
public class CommandLine implements ModelDocumentOwner {

  private Options options;
  private PlugInManager plugInManager;
  private ModelDocument modelDocument;
  private ArrayList arguments;

  // init for ant, this method has a Boolean parameter
  // whether to load options from file, we don't for ant
  public void init(Options options, boolean loadFromFile) {
    // Option definitions are added before the plug-in manager is initialised with these options.
    // Command interpreters are registered afterwards.
    this.options = options;
    this.plugInManager = new PlugInManager(this, DefaultSystemPath.SYSTEM_PATH);
    setOptions();
    plugInManager.init(this.options, loadFromFile);
    registerCommandInterpreters(plugInManager, this.options);
    // Batch mode is switched on only after the plug-ins and interpreters are set up.
    DisplayMode.setBatchMode(true);
    Edition.check(false);
  }

  /**
   * Starts from fresh options and loads them from file, unlike the Ant path.
   */
  public void init() {
    init(new Options(), true);
  }

  /**
   * This methods sets all the command interpreters, so whenever receiving a command, this command interpreter knows how to execute the command.
   */
  public static void registerCommandInterpreters(PlugInManager plugInManager, final Options options) {
    // The edit interpreter receives the plug-in manager as its broker. The file and set-option
    // interpreters share the same options object.
    plugInManager.getCommandCenter().registerCommandInterpreter(new EditCommandInterpreter(plugInManager));
    plugInManager.getCommandCenter().registerCommandInterpreter(new FileCommandInterpreter(options));
    plugInManager.getCommandCenter().registerCommandInterpreter(new SetOptionCommandInterpreter(options));
    plugInManager.getCommandCenter().registerCommandInterpreter(new HelpCommandInterpreter(plugInManager.getCommandCenter()));
  }

  /**
   * Set all the options needed by the command line.
   */
  private void setOptions() {
    ApplicationOptions.addOptions(options);
    ExternalEditor.setOptions(options);

    ADPReportCommand.addOptions(options);
  }

  /**
   * Gets the options used by the command line.
   */
  public Options getOptions() {
    return options;
  }

  public PlugInManager getPlugInManager() {
    return plugInManager;
  }

  /**
   * Takes arguments and interprets these as a command.
   */
  public void interpret(String[] args) {
    // Calls init() again, so each call builds new options and a new plug-in manager.
    init();
    arguments = new ArrayList();
    for (int i = 0; i < args.length; i++) {
      arguments.add(args[i]);
    }
    // Command failures are printed to standard output and are not rethrown. The options are stored
    // after success and after these three failures.
    try {
      plugInManager.getCommandCenter().interpretCommand(arguments, System.err, System.err);
    } catch (CommandSyntaxException cse) {
      System.out.println("Illegal command: " + cse.getMessage());
    } catch (PredictionFailedException pfe) {
      System.out.println(pfe.getMessage());
    } catch (CommandFailedException cfe) {
      System.out.println("Command failed: " + cfe.getMessage());
    }
    options.store();
  }

  public boolean checkIfSaved() {
    return true;
  }

  /**
   * This modelDocument property is a ModelDocumentOwner requirement but we
   * provide the modelDocument value for interested Commands when running the
   * command line version of advisor.
   */
  public ModelDocument getModelDocument() {
    return modelDocument;
  }

  /**
   * The document is stored before the plug-in manager is notified, so getModelDocument already
   * returns the new one when the notification arrives.
   */
  public void setModelDocument(ModelDocument modelDocument) {
    this.modelDocument = modelDocument;
    plugInManager.modelDocumentChanged(modelDocument);
  }

  public void modelDocumentSaved() {
  }

  public static void main(String[] args) {
    // Set before anything is constructed, so AWT runs headless for the whole command line run.
    System.setProperty("java.awt.headless", "true");
    CommandLine commandLine = new CommandLine();
    commandLine.interpret(args);
  }
}
