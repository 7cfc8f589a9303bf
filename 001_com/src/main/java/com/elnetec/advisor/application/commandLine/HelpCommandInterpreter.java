/*
 * Answers the "help" keyword with a HelpCommand that holds the shared CommandCenter, from which
 * the registered commands can be listed. The parameters are ignored, and other keywords return
 * null.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;

import java.util.ArrayList;

/**
 * A command interpreter for handling help commands.
 * 
 */
public class HelpCommandInterpreter implements CommandInterpreter {
    public static final String HELP = "help";

    private CommandCenter commandCenter;

    public HelpCommandInterpreter(CommandCenter commandCenter) {
        this.commandCenter = commandCenter;
    }

    public Command interpretParameters(String keyword, ArrayList parameters) throws CommandSyntaxException {
        if (keyword.equals(HELP)) {
            return new HelpCommand(commandCenter);
        }
        return null;
    }

    public String[] getHelpInfo() {
        // The argument pattern is empty because help takes no arguments.
        return new String[]{
            HELP, "", "Give the list of advisor scripting commands."
        };
    }
}
