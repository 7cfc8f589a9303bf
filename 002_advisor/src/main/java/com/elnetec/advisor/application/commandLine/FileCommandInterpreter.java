/*
 * Turns the open and save keywords into OpenModelCommand and SaveModelCommand, taking the file
 * name from the second parameter. Relative names are resolved against the basedir option, which
 * AdvisorAnt sets to the Ant project's base directory. Any other keyword yields null, so other
 * interpreters can claim it.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.List;

/**
 * Interprets open and save commands.
 */
public class FileCommandInterpreter implements CommandInterpreter {
	private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");
	private static void trace (String msg) {
		if (VERBOSE) {
			System.out.println("[FileCommandInterpreter] " + msg);
		}
	}
    public static final String OPEN = "open";
    public static final String SAVE = "save";
    private Options options;

    public FileCommandInterpreter(Options options) {
        this.options = options;
    }

    public Command interpretParameters (String keyword, List parameters) throws CommandSyntaxException {
        if (keyword.equals(OPEN)) {
            // Index 0 holds the keyword, so fewer than two entries means no file name was given.
            if (parameters.size() < 2) {
                throw new CommandSyntaxException (parameters, "Need file name");
            }
            String filename = getAbsolutePath((String)parameters.get(1));
			return new OpenModelCommand (filename);
        }
        else if (keyword.equals (SAVE)) {
            if (parameters.size() < 2) {
                throw new CommandSyntaxException (parameters, "Need file name");
            }
            String filename = getAbsolutePath((String)parameters.get(1));
			return new SaveModelCommand (filename);
        }
        return null;
    }
    
	private String getAbsolutePath(String inFilename) {
		String filename = inFilename;
		File file = new File(filename);
		// Example: with basedir /work, "model.adv" becomes /work plus the separator plus
		// model.adv, while /tmp/model.adv stays unchanged. The joined path is not normalized.
		if (file.isAbsolute()) {
			trace("OPEN/SAVE "+file.toString()+" --Abs--");
		} else {
			trace("OPEN/SAVE "+file.toString()+", basedir: "+options.getString("basedir"));
			// prepend the basedir option before the file components passed as an arg
			filename = options.getString("basedir") + File.separator + filename;
		}
		return filename;
	}

    /**
     * Returns the array of Strings used to get help information on available commands.
     * @return The Strings used to get help information on available commands.
     */
    public String[] getHelpInfo () {
        // Triples of keyword, parameter name and description, in the same layout as EditCommand's
        // help.
        return new String[]{
            OPEN, "file", "Open the model in the given file.",
            SAVE, "file", "Save the model to the given file.",
        };
    }
}
