package com.elnetec.advisor.framework.command;

import com.elnetec.advisor.framework.plugability.PlugIn;

/**
 * Supplies an interpreter to register with CommandCenter.
 */
public interface CommandLinePlugIn extends PlugIn {
    /**
     *  Get a command interpreter for this kind of files.
     */
    public CommandInterpreter getCommandInterpeter();
    
}
