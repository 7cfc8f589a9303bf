/*
 * Turns the compare keyword and one or two model file names into a CompareModelsCommand, resolving
 * each name against the basedir option when it is not absolute. The basedir value is read when the
 * command is parsed, so a later change to that option does not affect commands already built.
 * Diagnostic tracing goes to standard output only when the Advisor.VERBOSE system property is
 * true.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.List;

/**
 * Interpreter for model commands.
 *
 */
public class ModelCommandInterpreter implements CommandInterpreter {
    /**
     * Read once when the class loads; Boolean.getBoolean is true only if the system property
     * equals "true", ignoring case, so changing the property later has no effect.
     */
    private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");
    private static void trace(String message) {
        if (VERBOSE)
            System.out.println("[ModelCommandInterpreter] " + message);
    }

    private Options options;

    public ModelCommandInterpreter(Options options) {
        super();
        this.options = options;
    }
    public static final String COMPARE = "compare";

    public Command interpretParameters(String keyword, List parameters) throws CommandSyntaxException {
        if (keyword.equals(COMPARE)) {
            // Index 0 is not read; the first model name is at index 1, so fewer than two entries
            // means no model was given.
            if(parameters.size() < 2)
                throw new CommandSyntaxException(parameters,"Need two models to compare");
            String file1 = (String) parameters.get(1);
            if(parameters.size() > 2) {
                String file2 = (String) parameters.get(2);
                return new CompareModelsCommand(getAbsolutePath(file1), getAbsolutePath(file2));
            } else {
                // With a single name the one-argument constructor is used; per the help text, the
                // current model file then serves as the other side of the comparison.
                return new CompareModelsCommand(getAbsolutePath(file1));
            }
        }
        else
            return null;
    }

    private String getAbsolutePath(String inFilename) {
        String filename = inFilename;
        // relative or absolute?
        File f = new File(filename);
        if(f.isAbsolute())
            trace("COMPARE "+f.toString()+" --Abs--");
        else {
            trace("COMPARE "+f.toString()+", basedir: "+options.getString("basedir"));
            // Relative names are joined by plain concatenation, e.g. basedir /work and a.mdl give
            // /work/a.mdl where the separator is /; the result is not normalized or checked for
            // existence.
            filename = options.getString("basedir")+File.separator+filename;
        }
        return filename;
    }

    public String[] getHelpInfo() {
        return new String[]{
            COMPARE,
            "Modelfile1 [Modelfile2] ",
            "Checks if two models are equal, uses current model file if only one model is given"
        };
    }
}
