/*
 * Parses setoption name value into a SetOptionCommand after checking, in order, that a name is
 * given, that the option exists, that a value is given and that the option accepts it; each
 * failure raises CommandSyntaxException with its own message. Its help info lists one setoption
 * line per option marked for help, with names padded to a common width so the value column lines
 * up.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Interpreter for the "setoption" command.
 *
 */
public class SetOptionCommandInterpreter implements CommandInterpreter {
    private static final String SETOPTION = "setoption";
    private Options options;

    public SetOptionCommandInterpreter(Options options) {
        this.options = options;
    }

    public Command interpretParameters(String keyword, List parameters)
    throws CommandSyntaxException {
        if (keyword.equals(SETOPTION)) {
            // Index 1 holds the option name and index 2 the value, so two and three entries are
            // the minimum counts for the two checks.
            if (parameters.size() < 2) {
                throw new CommandSyntaxException(parameters, "Need name of option");
            }
            String optionString = (String) parameters.get(1);
            Option option = options.getOption(optionString);
            if (option == null) {
                throw new CommandSyntaxException(parameters,
                        "Option " + optionString + " does not exist");
            }
            if (parameters.size() < 3) {
                throw new CommandSyntaxException(parameters, "Need value for option");
            }
            String value = (String) parameters.get(2);
            if (!option.isValidString(value)) {
                throw new CommandSyntaxException(parameters,
                        "Value " + value + " for option " + optionString
                        + " is not allowed, usage: " + option.getHelpText());
            }
            return new SetOptionCommand(option, value);
        } else {
            return null;
        }
    }

    public String[] getHelpInfo() {
        // Hidden options are removed from a copy of the list returned by getAll before formatting.
        List list = new ArrayList(options.getAll());

        // Only options that should be shown in the help
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Option option = (Option) iterator.next();
            if (!option.showInHelp()) {
                iterator.remove();
            }
        }

        // If every option is hidden, a single generic entry is returned so the help list still
        // shows the command.
        if (list.size() == 0) {
            return new String[] {
                "setoption", "name value", "Set the named option to the given value."
            };
        } else {
            // Three slots per option, keyword, padded name plus value, and the option's help text,
            // matching the triple layout HelpCommand expects.
            String[] info = new String[list.size() * 3];
            int n = 0;

            // The longest shown name sets the padding width; hidden options were already removed,
            // so they do not widen the column.
            int max = 0;
            Iterator i = list.iterator();
            while (i.hasNext()) {
                max = Math.max(((Option) i.next()).getName().length(), max);
            }

            for (Iterator e = list.iterator(); e.hasNext(); n += 3) {
                Option option = (Option) e.next();
                info[n] = SETOPTION;
                // Example: with names basedir and ui, max is 7, so ui gets five spaces appended
                // before " value" and both value words start in the same column.
                info[n + 1] = formatField(option.getName(), max, ' ') + " value";
                info[n + 2] = option.getHelpText();
            }

            return info;
        }
    }

    /**
     * Only pads; a string already at or beyond n comes back unchanged, and n of zero or less adds
     * nothing.
     */
    private static String formatField(String s, int n, char c) {
        StringBuffer sb = new StringBuffer(s);
        for (int i = s.length(); i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
