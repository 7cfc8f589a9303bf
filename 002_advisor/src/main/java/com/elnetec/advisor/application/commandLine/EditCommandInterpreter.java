package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.PlugInUtil;

import java.util.List;

/**
 * Factory that produces a Command when a command-line string is interpreted.
 */
public class EditCommandInterpreter implements CommandInterpreter {
    PlugIn.PlugInBroker plugInBroker;
    /**
     * Creates a CommandInterpreter for edit commands.
     */
    public EditCommandInterpreter (PlugIn.PlugInBroker plugInBroker) {
        this.plugInBroker=plugInBroker;
    }

    public Command interpretParameters (String keyword, List parameters) throws CommandSyntaxException {
        // Other keywords get null, meaning this interpreter does not handle them.
        if (EditCommand.supports(keyword)) {
            // The list holds the keyword first, so at least one argument must follow it.
            if (parameters.size() < 2) {
                throw new CommandSyntaxException (parameters, "Not enough parameters");
            }
            // The language plug-in is looked up when the command is built, not when it runs.
            return new EditCommand (parameters, PlugInUtil.getCurrentLanguagePlugIn(plugInBroker));
        }
        return null;
    }
    /**
     * Returns the array of Strings used to get help information on available commands.
     * @return The Strings used to get help information on available commands.
     */
    public String[] getHelpInfo () {
        return EditCommand.getHelpInfo ();
    }
}
