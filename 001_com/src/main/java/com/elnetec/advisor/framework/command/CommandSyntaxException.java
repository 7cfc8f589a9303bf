package com.elnetec.advisor.framework.command;

import java.util.ArrayList;

/**
 * Thrown when typed parameters cannot be parsed into a Command. The message is the only detail
 * kept.
 */
public class CommandSyntaxException extends Exception {
	
/**
 * Constructor for the CommandSyntaxException object.
 *
 * @param msg An error message describing why the command is invalid
 */
public CommandSyntaxException(String msg) {
	super(msg);
}


/**
 * Constructor for the CommandSyntaxException object.
 *
 * @param params whatever the user typed after the command That was invalid! 
 * @param msg An error message describing why the command is invalid
 */
public CommandSyntaxException(ArrayList params, String msg) {
	super(msg);

	String command = "";

	for (int i = 0; i < params.size(); i++) {				// recreate the command line params
		command = command + " " + (String) params.get(i);
	}
}
}
