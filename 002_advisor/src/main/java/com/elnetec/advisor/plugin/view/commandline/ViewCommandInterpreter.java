/*
 * Turns view-related command-line commands into Command objects: interpretParameters matches the
 * command name and checks and parses its arguments, which start at list index 1, then builds a
 * diagram, diagram-tree, validation-report or flatten command. Diagram file and directory names
 * that are not absolute get the basedir option prepended by getAbsolutePath. The two flatten
 * commands are nested here and act on the model at doIt time, reading the model document and
 * parameters they inherit from Command. getHelpInfo lists the same six command names with their
 * argument syntax.
 */
package com.elnetec.advisor.plugin.view.commandline;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.diagram.commandLine.DiagramTreeCommand;
import com.elnetec.advisor.plugin.view.diagram.commandLine.OneDiagramCommand;
import com.elnetec.advisor.plugin.view.validation.commandLine.ValidationCommand;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ViewCommandInterpreter implements CommandInterpreter {
	
/**
 * Read once, when the class loads; it is true only if the system property Advisor.VERBOSE is set
 * to "true", ignoring case.
 */
private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

    private static void trace(String message) { if (VERBOSE) System.out.println("[DiagramCommandInterpreter] " + message); }
	/**
	 * Names are compared with equals in interpretParameters, so they match case-sensitively.
	 */
	public static final String DIAGRAM = "creatediagram";
	public static final String DIAGRAMS = "creatediagrams";
	public static final String DESIGNVALIDATIONREPORT = "designreport";
	public static final String CODEVALIDATIONREPORT = "codereport";
	public static final String FLATTEN = "flatten";
	public static final String FLATTENALL = "flattenall";
	
	private PlugIn.PlugInBroker plugInBroker;
	private Options options;
	
	public ViewCommandInterpreter(PlugIn.PlugInBroker plugInBroker, Options options) {
		this.plugInBroker = plugInBroker;
		this.options = options;
	}
	
	/**
	 * Each branch checks the minimum list size before reading; optional arguments are read only
	 * when the list is long enough. Returns null for any command name not matched here.
	 */
	public Command interpretParameters(String command, List parameters) throws CommandSyntaxException {
        if (command.equals(DIAGRAM)) {
             if (parameters.size() < 3)
                 throw new CommandSyntaxException(parameters, "Need file name and package or class");
             String filename = (String)parameters.get(1); 		
			 String packageName = (String)parameters.get(2);
			 // Default size, used when width or height are not given.
			 int width = 600;
			 int height = 400;
			 if (parameters.size() > 3) {
				try {
					// Values below 1 are raised to 1, so "-5" gives a width of 1; text such as
					// "wide" is reported as a syntax error.
					width = Math.max(1, new Integer((String)parameters.get(3)).intValue());
				} catch (NumberFormatException ex) {
					throw new CommandSyntaxException(parameters, parameters.get(3) + " is not an integer");
				}
			}
			if (parameters.size() > 4) {
				try {
					height = Math.max(1, new Integer((String)parameters.get(4)).intValue());
				} catch (NumberFormatException ex) {
					throw new CommandSyntaxException(parameters, parameters.get(4) + " is not an integer");
				}
			}
		    // Argument order is file then package, but the constructor takes the package name
		    // first.
		    return new OneDiagramCommand(packageName, getAbsolutePath(filename), width, height, plugInBroker);
		} 
        if (command.equals(DIAGRAMS)) {
			if (parameters.size() < 2)
			    throw new CommandSyntaxException(parameters, "Need directory name");
			String dir = (String)parameters.get(1);
			int width = 600;
			int height = 400;
			if (parameters.size() > 2) {
				try {
					// Here the parsed value is used as given, without the lower bound applied for
					// creatediagram.
					width = new Integer((String)parameters.get(2));
				} catch (NumberFormatException ex) {
					throw new CommandSyntaxException(parameters, (String)parameters.get(2) + " is not an integer");
				}
			}
			if (parameters.size() > 3) {
				try {
					height = new Integer((String)parameters.get(3));
				} catch (NumberFormatException ex) {
					throw new CommandSyntaxException(parameters, (String)parameters.get(3) + " is not an integer");
				}
			}
			return new DiagramTreeCommand(getAbsolutePath(dir), width, height, plugInBroker);
		}
		if (command.equals(DESIGNVALIDATIONREPORT)) {
			if (parameters.size() < 2) 
				throw new CommandSyntaxException(parameters, "Need file name");
			String filename = (String) parameters.get(1);
			// The file name goes straight into a File without basedir; true selects the design
			// report, false on the code-report branch below.
			return new ValidationCommand(new File(filename), true, plugInBroker); 
		}
		if (command.equals(CODEVALIDATIONREPORT)) {
			if (parameters.size() < 2) 
				throw new CommandSyntaxException(parameters, "Need file name");
			String filename = (String) parameters.get(1);
			return new ValidationCommand(new File(filename), false, plugInBroker); 
		}
		if (command.equals(FLATTEN)) {
			if (parameters.size() < 2) 
				throw new CommandSyntaxException(parameters, "Need fully qualified package name");
			// new Boolean is true only for "true" in any case, so "false", "no" or "off" all
			// switch flattening off, and a missing argument keeps it on.
			boolean value = true;
			if (parameters.size() > 2)
				value = (new Boolean((String) parameters.get(2))).booleanValue();
			final boolean theValue = value;
			// Only the flag is stored; the package name checked above is read again from the
			// inherited parameters list when the command runs.
			return new FlattenCommand(theValue);
		}
		if (command.equals(FLATTENALL)) {
			boolean value = true;
			if (parameters.size() > 1)
				value = (new Boolean((String) parameters.get(1))).booleanValue();
			final boolean theValue = value;
			return new FlattenAllCommand(theValue);
		}
		return null;
	}
	
	/**
	 * A relative name is joined to the basedir option, e.g. "out.png" with basedir "/work" becomes
	 * "/work/out.png" on a system using "/".
	 */
	private String getAbsolutePath(String inFilename) {
		String filename = inFilename;
		File f = new File(filename);
		if (f.isAbsolute()) { // Full qualified file name was specified
			trace("DIAGRAM[S] " + f.toString() + " --Abs--");
		} else { // user provided only the file name
			trace("DIAGRAM[S]" + f.toString() + ", basedir: " + options.getString("basedir"));
			filename = options.getString("basedir") + File.separator + filename;
		}
		return filename;
	}
    
    /**
     * @see com.elnetec.advisor.framework.command.CommandInterpreter#getHelpInfo()
     */
    public String[] getHelpInfo() {
        // Flat array in groups of three: command name, argument syntax, description.
        return new String[] {
                DIAGRAM, "file package [w [h]]","Save the diagram of a package or class in the file in png format.",
                DIAGRAMS, "dir [w [h]]", "Save a tree of package diagrams with an html page in dir.",
                DESIGNVALIDATIONREPORT, "file", "Generates an html file with a summary report on design validation",
                CODEVALIDATIONREPORT, "file", "Generates an html file with a summary report on code validation",
				FLATTEN, "packageName [false]", "Sets the flatten value for a given package name, add false to switch off",
				FLATTENALL, "[false]", "Sets the flatten value for all packages, add false to switch off", 
        };
    }
    
    private static class FlattenCommand extends Command {
		private final boolean theValue;

		public FlattenCommand(boolean theValue) {
			this.theValue = theValue;
		}

		/**
		 * Fails before touching the model if no model document is open; otherwise looks up the
		 * element whose unique ID is parameter 1 and sets its flattened flag.
		 */
		public void doIt() throws CommandFailedException {
			ModelDocument modelDocument = modelDocumentOwner.getModelDocument(); 
			if (modelDocument == null)
				throw new CommandFailedException(parameters, "No model to create diagram from");
			String packageName = (String)parameters.get(1);
			Element packageElement = modelDocument.getModel().getElementForUniqueID(packageName); 
			packageElement.setFlattened(theValue);
		}
	}
    
    private static class FlattenAllCommand extends Command {

		private final boolean theValue;

		public FlattenAllCommand(boolean theValue) {
			this.theValue = theValue;
		}

		public void doIt() throws CommandFailedException {
			//---- Get all packages in the model
			ModelDocument modelDocument = modelDocumentOwner.getModelDocument();
			if (modelDocument == null)
				throw new CommandFailedException(parameters, "No model to create diagram from");
			// Visits every element in the model and changes only those that are packages, leaving
			// other elements as they are.
			List elements = modelDocument.getModel().collectElements();
			for (Iterator iterator = elements.iterator(); iterator.hasNext();) {
				Element element = (Element)iterator.next();
				if (element.isPackage())
					element.setFlattened(theValue);
			}
		}
	}
}
