package com.elnetec.advisor.framework.command;

import java.util.ArrayList;

/**
 * Carries the typed parameters so the failed command line can be shown with the error.
 */
public class CommandFailedException extends Exception {
	protected String command = "";
	
/**
 * Constructor for the CommandFailedException object.
 *
 * @param msg An error message describing why the command failed
 */
public CommandFailedException(String msg) {
	super(msg);
	// Marks that no parameters were supplied, as opposed to an empty parameter list.
	this.command = "unknown";
}


/**
 * Constructor for the CommandFailedException object.
 *
 * @param params whatever the user typed after the command that failed
 * @param msg An error message describing why the command failed
 */
public CommandFailedException(ArrayList params, String msg) {
	super(msg);

	command = "";

	// Every element must be a String or the cast fails. ["a","b"] yields " a b", and an empty list
	// yields "".
	for (int i = 0; i < params.size(); i++) {				// recreate the command line params
		command = command + " " + (String) params.get(i);		// so that we can display them
	}
}



public String getCommand() {
	return command;
}
}
