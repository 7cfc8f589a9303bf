package com.elnetec.advisor.util.global;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * This class contains methods related to the user interface.
 * For example, user messages, progress dialogs, and so on.
 */
public final class UIManager
{
	private boolean batchMode; // indicates the AdvIsor is running in batch mode
	private boolean batchModeError; // indicates the AdvIsor encountered an error
	// while in batch mode
    private Frame applicationFrame;

    public interface ProgressDisplayerProvider 	
    {
    	ProgressDisplayer getProgressDisplayer();
    }
    
    private ProgressDisplayerProvider progressDisplayerProvider;
    
    /**
     * A null frame starts in batch mode, where messages go to standard output instead of dialogs.
     */
    public UIManager(Frame applicationFrame) {
        this.applicationFrame = applicationFrame;
        if (applicationFrame == null) batchMode = true;
        }

    /**
     * This always leaves batch mode, even when the new frame is null; dialogs then get a null
     * parent.
     */
    public void setApplicationFrame(Frame applicationFrame) {
        this.applicationFrame = applicationFrame;
        setBatchMode(false);
        }

    /**
     * @return Returns the batchMode.
     */
    public boolean isBatchMode() {
        return batchMode;
    }
    /**
     * @param batchMode The batchMode to set.
     */
    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * @return Returns the batchModeError.
     */
    public boolean isBatchModeError() {
        return batchModeError;
    }
    /**
     * @param batchModeError The batchModeError to set.
     */
    public void setBatchModeError(boolean batchModeError) {
        this.batchModeError = batchModeError;
    }

	/**
	 * Shows an informational message to the user.
	 * @param message the message
	 * @param title the message title
	 */
	public void showMessage(String message, String title)
	{
		if (!isBatchMode()) JOptionPane.showMessageDialog(applicationFrame, message,
					title, JOptionPane.INFORMATION_MESSAGE);
		else System.out.println(title + ": " + message);
	}

	/**
	 * Shows an error message to the user.
	 * @param message the message
	 * @param title the message title
	 */
	public void showErrorMessage(String message, String title)
	{
		if (!isBatchMode()) JOptionPane.showMessageDialog(applicationFrame, message,
					title, JOptionPane.ERROR_MESSAGE);
		else
		{
			// Only error messages set the batch error flag, and nothing here clears it. It
			// therefore records whether any error occurred since it was last reset explicitly.
			setBatchModeError(true);
			System.out.println(title + ": " + message);
		}
	}

	/**
	 * Shows an "out of memory" message to the user.
	 */
	public void showOutOfMemoryMessage()
	{
		showErrorMessage("Out of Memory error.\n" +
					"Please restart with more memory.\n" +
					"This can be done by using the Java options -Xms and Xmx,\n" +
					"for example: java -Xms256m -Xmx1024m " +
					" -classpath <JDK_HOME>" + File.separator + "lib" +
					File.separator + "tools.jar;" +
					"OptimalAdvisor.jar com.elnetec.advisor.application.gui.Application" +
					"See the Sun Java documentation for details.",
					"Error during loading of Java sources");
	}

    public void setRelativeToParent(Component component) {
        // The frame must be showing on screen, or getLocationOnScreen throws
        // IllegalComponentStateException. A null frame, as in batch mode, throws
        // NullPointerException.
        Dimension dim = applicationFrame.getSize();
        Point loc = applicationFrame.getLocationOnScreen();
        // This centres the component over the frame. Example: a frame at (100,50) sized 800x600
        // and a component sized 200x100 give (100+400-100, 50+300-50) = (400,300).
        component.setLocation(loc.x + (int) ((dim.getWidth() / 2) - component.getWidth() / 2),
                        loc.y + (int) ((dim.getHeight() / 2) - component.getHeight() / 2));
    }
    /**
     * @return Returns the applicationFrame.
     */
    public Frame getApplicationFrame() {
        return applicationFrame;
    }

    /**
     * @return Returns the ProgressDisplayer or null if there is no ProgressDisplayerProvider registered.
     */
    public ProgressDisplayer getProgressDisplayer() {
        // With no provider registered, callers get null rather than a default displayer.
        if (progressDisplayerProvider == null) {
            return null;
        }
        return progressDisplayerProvider.getProgressDisplayer();
    }
 
    /**
     * @param progressDisplayerProvider The progressDisplayerProvider to set.
     */
    public void setProgressDisplayerProvider(ProgressDisplayerProvider progressDisplayerProvider) {
        this.progressDisplayerProvider = progressDisplayerProvider;
    }
    
}
