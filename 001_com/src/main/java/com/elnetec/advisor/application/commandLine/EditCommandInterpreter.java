/*
 * Maps the edit keywords accepted by EditCommand.supports to an EditCommand. The command gets the
 * language plug-in found through the broker at interpretation time. Any other keyword returns
 * null.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.util.PlugInUtil;

import java.util.ArrayList;

/**
 * A command interpreter for handling edit commands.
 * 
 */
public class EditCommandInterpreter implements CommandInterpreter {
  PlugIn.PlugInBroker plugInBroker;

  public EditCommandInterpreter(PlugIn.PlugInBroker plugInBroker) {
    this.plugInBroker = plugInBroker;
  }

  public Command interpretParameters(String keyword, ArrayList parameters) throws CommandSyntaxException {
    if (EditCommand.supports(keyword)) {
      // A parameter list with fewer than two entries is rejected before any command is built.
      if (parameters.size() < 2) {
        throw new CommandSyntaxException(parameters, "Not enough parameters");
      }
      return new EditCommand(parameters, PlugInUtil.getCurrentLanguagePlugIn(plugInBroker));
    } else {
      return null;
    }
  }

  public String[] getHelpInfo() {
    return EditCommand.getHelpInfo();
  }
}
