package com.elnetec.advisor.framework.command;

import java.util.ArrayList;

/**
 * The commandInterpreter interface allows a class to parse a set of parameters
 * into a Command.
 */
public interface CommandInterpreter {
	/**
	 * CommandLinePlugIns register interpreters with the CommandCenter during PlugInManager.init.
	 */
	public Command interpretParameters(String name, ArrayList params) throws CommandSyntaxException ;
	public String[] getHelpInfo();
}
