/*
 * Builds a CompareModelsCommand from the "compare" keyword. With one file name it uses the
 * one-argument constructor; with two it passes both. Relative names are resolved against the
 * "basedir" option in the same way as FileCommandInterpreter. Other keywords return null.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.ArrayList;

/**
 * A command interpreter for comparing models.
 * 
 */
public class ModelCommandInterpreter implements CommandInterpreter {
    private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

    private static void trace(String message) {
        if (VERBOSE) {
            System.out.println("[ModelCommandInterpreter] " + message);
        }
    }
    private Options options;

  public ModelCommandInterpreter(Options options) {
    this.options = options;
  }

    public static final String COMPARE = "compare";

    public Command interpretParameters(String keyword, ArrayList parameters) throws CommandSyntaxException {
        if (keyword.equals(COMPARE)) {
            // Only index 1 is required, so a list of two entries is enough for the one-file form.
            if (parameters.size() < 2) {
                throw new CommandSyntaxException(parameters, "Need two models to compare");
            }
            String file1 = (String)parameters.get(1);
            // A third entry selects the two-file form. Entries after index 2 are ignored.
            if (parameters.size() > 2){
                String file2 = (String)parameters.get(2);
                return new CompareModelsCommand(getAbsolutePath(file1), getAbsolutePath(file2));
            }
            else {
                return new CompareModelsCommand(getAbsolutePath(file1));
            }
        }
        return null;
    }

    /**
     * Absolute names are returned unchanged. A relative name gets basedir and the platform
     * separator in front. Example: basedir "/p" and "m.xml" give "/p/m.xml" on Unix.
     */
    private String getAbsolutePath(String inFilename) {
      String filename = inFilename;
        File file = new File(filename);
        if (file.isAbsolute()) {
          trace("COMPARE " + file.toString() + " --Abs--");
        }
        else {
          trace("COMPARE " + file.toString() + ", basedir: " + options.getString("basedir"));
          filename = options.getString("basedir") + File.separator + filename;
        }
      return filename;
    }

    public String[] getHelpInfo() {
        return new String[]{COMPARE, "Modelfile1 [Modelfile2] ", "Checks if two models are equal, uses current model file if only one model is given"};
    }
}
