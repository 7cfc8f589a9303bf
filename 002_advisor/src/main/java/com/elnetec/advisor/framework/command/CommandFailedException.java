package com.elnetec.advisor.framework.command;

import java.util.List;

/** The Command ran, but did not do anything usefull, obey the user intentions
 * 
 */
public class CommandFailedException extends Exception {

    protected String command = "";
    /**
     * Without parameters the command text is "unknown".
     */
    public CommandFailedException(String aMessage) {
        super(aMessage);
        command = "unknown";
    }
    /**
     * Each parameter is joined with a leading space, e.g. ["script", "a.txt"] gives " script
     * a.txt".
     */
    public CommandFailedException(List parameters, String aMessage) {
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
