/*
 * Turns "open" and "save" into OpenModelCommand and SaveModelCommand. The file name is taken from
 * parameter index 1. A relative name is resolved against the "basedir" option, which
 * AdvisorAnt.init sets to the Ant project's base directory. Any other keyword returns null.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.ArrayList;

/**
 * A command interpreter for handling file operations.
 * 
 */
public class FileCommandInterpreter implements CommandInterpreter {
    /**
     * Read once from the Advisor.VERBOSE system property when the class loads; trace() prints only
     * when it is true.
     */
    private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

    private static void trace(String message) {
        if (VERBOSE) {
            System.out.println("[FileCommandInterpreter] " + message);
        }
    }

    public static final String OPEN = "open";
    public static final String SAVE = "save";

    private Options options;
    
    public FileCommandInterpreter(Options options) {
      this.options = options;
    }

    public Command interpretParameters(String keyword, ArrayList parameters) throws CommandSyntaxException {
        // Keywords are compared case-sensitively. Entries after index 1 are ignored.
        if (keyword.equals(OPEN)) {
            if (parameters.size() < 2) {
                throw new CommandSyntaxException(parameters, "Need file name");
            }
            String filename = getAbsolutePath((String)parameters.get(1));
            return new OpenModelCommand(filename);
        } else if (keyword.equals(SAVE)) {
            if (parameters.size() < 2) {
                throw new CommandSyntaxException(parameters, "Need file name");
            }
            String filename = getAbsolutePath((String)parameters.get(1));
            return new SaveModelCommand(filename);
        }
        return null;
    }

    /**
     * Absolute names are returned unchanged. Relative names are prefixed with basedir and the
     * platform separator and are not normalized. Example on Unix: basedir "/work/proj" and
     * "models/a.xml" become "/work/proj/models/a.xml", and "../x" stays as "/work/proj/../x".
     */
    private String getAbsolutePath(String inFilename) {
      String filename = inFilename;
        File file = new File(filename);
        if (file.isAbsolute()) {
          trace("OPEN/SAVE " + file.toString() + " --Abs--");
        }
        else {
          trace("OPEN/SAVE " + file.toString() + ", basedir: " + options.getString("basedir"));
          filename = options.getString("basedir") + File.separator + filename;
        }
      return filename;
    }

    public String[] getHelpInfo() {
        return new String[]{OPEN, "file", "Open the model in the given file.",
                            SAVE, "file", "Save the model to the given file."};
    }
}
