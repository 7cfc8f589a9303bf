/*
 * Maps the help keyword to a HelpCommand bound to the shared CommandCenter, and supplies its own
 * help entry as a name, argument list and description triple.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;

import java.util.List;

/**
 *  Interpreter for the "help" command.
 *
 */
public class HelpCommandInterpreter implements CommandInterpreter {
    public static final String HELP = "help";
    private CommandCenter commandCenter;

    public HelpCommandInterpreter(CommandCenter commandCenter) {
        super();
        this.commandCenter = commandCenter;
    }

    /**
     * Any other keyword yields null rather than an exception, so an unmatched keyword is not an
     * error here.
     */
    public Command interpretParameters(String keyword, List parameters) throws CommandSyntaxException {
        if (keyword.equals(HELP)) {
            return new HelpCommand(commandCenter);
        } else
            return null;
    }

    /**
     * Three strings in the order name, arguments, description; HelpCommand.print rejects help
     * arrays whose length is not a multiple of three.
     */
    public String[] getHelpInfo() {
        return new String[] {
            "help",
            "",
            "Give the list of advisor scripting commands."
        };
    }


}
