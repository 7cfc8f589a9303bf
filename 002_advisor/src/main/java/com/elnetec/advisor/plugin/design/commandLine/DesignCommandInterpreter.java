/*
 * Turns command-line names into Command objects for design models. newdesign and verifydesign are
 * always known; sourcetodesign and designtoscript are recognised only while the "preview" option
 * is true. Any other name yields null. Argument lists are read from index 1 (file name) and index
 * 2 (optional expected count). getHelpInfo describes the same commands with the same preview
 * gating.
 */
package com.elnetec.advisor.plugin.design.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.util.basic.ArrayUtil;
import com.elnetec.advisor.util.options.Options;

import java.util.List;

/**
 * This Interpreter can convert a source based model document into a design
 * based document. It can also verify a model document against a design model.
 * 
 */
public class DesignCommandInterpreter implements CommandInterpreter {
	/**
	 * Boolean.getBoolean reads the system property Advisor.VERBOSE once, when the class loads;
	 * only the value "true", in any letter case, turns tracing on.
	 */
	private static final boolean VERBOSE = Boolean
			.getBoolean("Advisor.VERBOSE");

	private static void trace(String mess) {
		if (VERBOSE)
			System.out.println("[DesignCommandInterpreter] " + mess);
	}

	private static final String NEWDESIGN = "newdesign";
	private static final String VERIFY = "verifydesign";
	private static final String SOURCETODESIGN = "sourcetodesign";
	private static final String DESIGNTOSCRIPT = "designtoscript";

	public DesignCommandInterpreter(LanguagePlugIn plugIn, Options options) {
		this.plugIn = plugIn;
		this.options = options;
	}

	/**
	 * Returns Command objects for creating, converting and verifying design
	 * models.
	 */
	public Command interpretParameters(String command, List parameters)
			throws CommandSyntaxException {
		// The checks are separate ifs, but the names differ, so at most one matches; a name
		// matching none, or a preview command while preview is off, returns null.
		Command result = null;
		if (command.equals(NEWDESIGN)) {
			result = new Command() {
				// Nothing runs while parsing; the new document is created only when the command's
				// doIt is called.
				public void doIt() throws PredictionFailedException,
						CommandFailedException {
					// Replaces the current document, if any, using the UiManager of the options.
					modelDocumentOwner.setModelDocument(new DesignLanguage()
							.createDefaultModelDocument(options.getUiManager()));
				}
			};
		}
		if (command.equals(VERIFY)) {
			// The file name sits at index 1, so a list holding only the command, such as
			// ["verifydesign"], is rejected.
			if (parameters.size() < 2)
				throw new CommandSyntaxException(parameters,
						"Need design file name");
			// -1 means no expected count; VerifyAgainstDesignCommand skips its comparison for this
			// value.
			int prediction = -1;
			if (parameters.size() > 2) {
				// The third entry is parsed as an integer, e.g. "3" gives 3; a non-numeric entry
				// throws NumberFormatException rather than CommandSyntaxException.
				prediction = (new Integer((String) parameters.get(2)))
						.intValue();
			}
			String designFileName = (String) parameters.get(1);
			java.io.File f = new java.io.File(designFileName);
			if (f.isAbsolute())
				trace("VERIFYDESIGN " + f.toString() + " --Abs--");
			else {
				trace("VERIFYDESIGN " + f.toString() + ", basedir: "
						+ options.getString("basedir"));
				// Relative names are resolved against the basedir option: "design.pdm" with
				// basedir "/work" becomes "/work" plus the platform separator plus "design.pdm".
				designFileName = options.getString("basedir")
						+ java.io.File.separator + designFileName;
			}
			result = new VerifyAgainstDesignCommand(designFileName, prediction);
		}
		if (command.equals(SOURCETODESIGN) && options.getBoolean("preview")) {
			result = new SourceToDesignConverterCommand();
		}
		if (command.equals(DESIGNTOSCRIPT) && options.getBoolean("preview")) {
			if (parameters.size() < 2)
				throw new CommandSyntaxException(parameters,
						"Need save file name");
			result = new DesignToScriptSaverCommand((String) parameters.get(1));
		}
		return result;
	}

	/**
	 * Explain the available commands.
	 */
	public String[] getHelpInfo() {
		// Entries come in triples of command name, argument placeholder and description; an empty
		// placeholder means the command takes no argument.
		String[] origin = new String[] { 
				NEWDESIGN, "", 		
				"Create a new empty design.",
				VERIFY, "file",
				"Verify the current model against the design in the file."
		};
		String[] preview = new String[] { SOURCETODESIGN, "",
				"Convert the current model to a design.", DESIGNTOSCRIPT,
				"file",
				"Save the current design as a script into the file." 
		};
		// The preview triples are added only when preview is on, mirroring the gating in
		// interpretParameters.
		return (String[]) ArrayUtil.concat(origin, options
				.getBoolean("preview") ? preview : null);
	}

	LanguagePlugIn plugIn;

	Options options;
}
