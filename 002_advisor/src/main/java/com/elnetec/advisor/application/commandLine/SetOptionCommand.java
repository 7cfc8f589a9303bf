/*
 * Holds an option and a string value chosen by the interpreter, and applies the value only when
 * doIt runs, not when the command is parsed.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.util.options.Option;

/**
 * Set an option to a given value.
 *
 */
public class SetOptionCommand extends Command {
    private Option option;
    String value;

    public SetOptionCommand(Option option, String value) {
        this.option = option;
        this.value = value;
    }

    /**
     * No check is made here; SetOptionCommandInterpreter has already tested the value with
     * isValidString.
     */
    public void doIt() throws PredictionFailedException, CommandFailedException {
        option.setValue(value);
    }
}
