package com.elnetec.advisor.framework.command;

import java.util.List;

/**
 * The Command Center passes all commands on the Command Line to all
 * CommandInterpreters that registered with it. Each of them is responsible for
 * implementing their language in the new method interpretParameters. Only at
 * most one interpreter may interpret any one set of parameters. This allows for
 * better factoring. Eg. it is reasonable to have an interface to Adisor wrapped
 * inside each plugin. Now the text UI can simply register with the command
 * center one of these, and the command center will give it all commands with
 * the appropriate Plugin name.
 *  
 */
public interface CommandInterpreter {

    /**
     * Return null when the name is not for this interpreter. CommandCenter asks every registered
     * interpreter and runs each non-null result. parameters still holds the name at index 0.
     */
    Command interpretParameters(String commandName, List parameters) throws CommandSyntaxException;

    /**
     * Shows help, which is a command brief and some text indentation. This might
     * be return as a one line string.
     */
    public String[] getHelpInfo();



}
