package com.elnetec.advisor.framework.command;

import java.util.List;

/**
 * There was a problem with the syntax of the command, so it not even executed
 * 
 */
public class CommandSyntaxException extends Exception {

    private String command;
    /**
     * command stays null with this constructor, unlike "unknown" in CommandFailedException.
     */
    public CommandSyntaxException(String aMessage) {
        super(aMessage);
    }
    
    /**
     * Each parameter is joined with a leading space, e.g. ["open", "x"] gives " open x".
     */
    public CommandSyntaxException(List parameters, String aMessage) {
        super(aMessage);
        String c = "";
        for (int i = 0; i < parameters.size(); i++) {
            c += " " + parameters.get(i);
        }
        command = c;
    }

    public String getCommand() {
        return command;
    }

}
