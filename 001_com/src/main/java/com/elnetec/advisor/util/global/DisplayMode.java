package com.elnetec.advisor.util.global;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Class to support batch mode processing.
 * 
 */


public final class DisplayMode
{
/**
 * Defaults to interactive mode with no error recorded.
 */
static boolean batchMode = false;
static boolean batchModeError = false;

private DisplayMode()
{
}

/**
 * Method to detect if application is running in batch mode. 
 */
public static boolean isBatchMode()
{
    return batchMode;
}

/**
 * Method to set the batch mode when application should run in batch mode.
 */
public static void setBatchMode(boolean newBatchMode)
{
    batchMode = newBatchMode;
}

/**
 * Method to detect if a critical error occurred in batch mode. 
 */
public static boolean isBatchModeError()
{
    return batchModeError;
}

/**
 * Method to set batch mode error status (critical error occurred). 
 */
public static void setBatchModeError(boolean newBatchModeError)
{
    batchModeError = newBatchModeError;
}

/**
 * Method to display a standard message.
 *
 * @param text message that should appear in the window or written to stdout
 * @param header message that should appear in the header of the window or written to stdout
 */
public static void showMessage(String text, String header)
{
    // In interactive mode the dialog blocks until dismissed. In batch mode the message goes to
    // stdout as "header: text".
    if (!isBatchMode())
	JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(),
				      text, header, JOptionPane.INFORMATION_MESSAGE);
    else
	System.out.println(header + ": " + text);
}

/**
 * Method to display an error message.
 *
 * @param text message that should appear in the window or written to stdout
 * @param header message that should appear in the header of the window or written to stdout
 */
public static void showErrorMessage(String text, String header)
{
    if (!isBatchMode())
	JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(),
				      text, header, JOptionPane.ERROR_MESSAGE);
    else
    {
	// Only batch-mode errors raise the flag. Nothing here clears it except the setter.
	setBatchModeError(true);
	System.out.println(header + ": " + text);
    }
}

/**
 * Method to notify user about an out of memory situation. 
 */
public static void showOutOfMemoryMessage()
{
	// Routed through showErrorMessage, so in batch mode this also sets the error flag.
	showErrorMessage(
		"Out of Memory error.\n" +
		"Please restart with more memory.\n" +
		"This can be done by using the Java options -Xms and Xmx,\n" +
		"for example: java -Xms256m -Xmx1024m " +
		" -classpath <JDK_HOME>" + File.separator + "lib" + File.separator + "tools.jar;OptimalAdvisor.jar " +  
		"com.elnetec.advisor.application.gui.Application" + 
		"See the Sun Java documentation for details.", 
		"Error during loading of Java sources"
	);
}
}
