/*
 * Parses "setoption name value" into a SetOptionCommand. It first checks that the option exists in
 * the shared Options and then that the value passes the option's own isValidString, so a bad value
 * fails before any command runs. getHelpInfo() lists one help row per option shown in help, with
 * the names padded to a common width.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A command interpreter for handling setting options.
 * 
 */
public class SetOptionCommandInterpreter implements CommandInterpreter {
    private static final String SETOPTION = "setoption";

    private Options options;

  public SetOptionCommandInterpreter(Options options) {
    this.options = options;
  }

  public Command interpretParameters(String keyword, ArrayList parameters) throws CommandSyntaxException {
        if (keyword.equals(SETOPTION)) {
            // Index 1 is read only after a size check, so "setoption" with no name gives a
            // CommandSyntaxException.
            if (parameters.size() < 2) {
                throw new CommandSyntaxException(parameters, "Need name of option");
            }
            String optionString = (String)parameters.get(1);
            Option option = options.getOption(optionString);
            // The option name is checked before the value is required, so "setoption nosuch"
            // reports the unknown option rather than the missing value.
            if (option == null) {
                throw new CommandSyntaxException(parameters, "Option " + optionString + " does not exist");
            }
            else if (parameters.size() < 3) {
                throw new CommandSyntaxException(parameters, "Need value for option");
            }
            String value = (String)parameters.get(2);
            // The error message includes the option's help text so the user sees the allowed
            // values.
            if (!option.isValidString(value)) {
                throw new CommandSyntaxException(parameters, "Value " + value + " for option " + optionString + " is not allowed, usage: " +
                option.getHelpText()); 
            }
            return new SetOptionCommand(option, value);
        }
        return null;
    }

    public String[] getHelpInfo() {
        // Options whose showInHelp() is false are removed from this list before the rows are
        // built.
        ArrayList list = options.getAll();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Option option = (Option)iterator.next();
            if (!option.showInHelp()) {
                iterator.remove();
            }
        }

        final String[] info;
        if (list.size() != 0) {
            // Three strings per shown option, in the same keyword, pattern, description layout
            // used by the other interpreters.
            info = new String[3 * list.size()];

            // max is the length of the longest shown option name and is the width every name is
            // padded to.
            int max = 0;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Option option = (Option)iterator.next();
                max = Math.max(option.getName().length(), max);
            }

            int index = 0;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
                Option option = (Option)iterator.next();
                info[index] = SETOPTION;
                // Example: names "basedir" (length 7) and "x" give max 7, so "x" becomes "x"
                // followed by six spaces, then " value".
                info[index + 1] = formatField(option.getName(), max, ' ') + " value";
                info[index + 2] = option.getHelpText();
                index += 3;
            }
        }
        else {
            // When no option is shown in help, a single generic row is returned instead of an
            // empty array.
            info = new String[]{
                SETOPTION, "name value", "Set the named option to the given value."
            };
        }
        return info;
    }

    /**
     * Appends c until the length reaches n. Strings already n characters or longer are returned
     * unchanged and never truncated.
     */
    private static String formatField(String s, int n, char c){
        StringBuffer sb = new StringBuffer(s);
        for (int i = s.length(); i < n; i++){
            sb.append(c);
        }
        return sb.toString();
    }
}
