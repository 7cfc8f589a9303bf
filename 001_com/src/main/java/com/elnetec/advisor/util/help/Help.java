package com.elnetec.advisor.util.help;

import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.global.DisplayMode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.net.URL;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 *
 * Class help manages the help system for this application.
 */
public class Help {
	static DefaultHelpBroker helpBroker ;
	static Class helpClass;

/** 
 * 
 * Initialize the help system.
 */	
	public static void init() {
		URL hsURL;
		HelpSet hs;

		try {
			//find the help set URL

			hsURL = (helpClass == null ? (helpClass = classForName("com.elnetec.advisor.util.help.Help")) : helpClass).getResource("generated/ide.hs");
			if ( hsURL != null) {
			 //Look for the help set and create a help broker
				hs = new HelpSet (null, hsURL);
				helpBroker = (DefaultHelpBroker)hs.createHelpBroker();
			} else {
				helpBroker = null;
			}
		}
		catch (Exception ex) {
			// Any failure while loading leaves helpBroker null. The show methods and
			// enableHelpOnButton then report that help is missing instead of failing.
			System.out.println("This version does not contain on-line help");
			helpBroker = null;
		}

	}
		
/**
 * Display the help window.
 */			
	public static void show() {
		// helpBroker is null when init was never run or found no help set.
		if (helpBroker == null) {
			showHelpNotFoundError();
			return;
		}

		helpBroker.setDisplayed(true);

		
		// position the help window in the center of the application window
		try {
			Dimension size = helpBroker.getSize();

			Component parent = ApplicationFrame.getApplicationFrame();
			Dimension dim = parent.getSize();

			Point loc = parent.getLocationOnScreen();
			
			// The help window is centred on the frame. For example, a frame at x=100 and 800 wide
			// with a 400-wide help window gives x = 100 + (400 - 200) = 300.
			helpBroker.setLocation(new Point (loc.x+(int)(dim.getWidth()/2. - size.getWidth()/2.), 
										loc.y+(int)(dim.getHeight()/2. - size.getHeight()/2.)));
		} catch (UnsupportedOperationException ex) {
			//do nothing
		}
		
	}

	private static void showHelpNotFoundError() {
		DisplayMode.showErrorMessage("This version does not contain on-line help",
					 "Can not show help");
					
	}
	
/**
 * Display the help topic specified by the given help ID.
 * @param id the help ID of the topic to display
 */
	public static void show(String id) {
		if (helpBroker == null) {
			showHelpNotFoundError();
			return;
		}
		// The topic is set before the window is shown, so it opens on that topic.
		helpBroker.setCurrentID(id);
		show();
	}
	
/**
 * Enable the help window for the given button
 * @param comp the button whose window becomes the help activation window
 * @param helpID the ID of the help topic associated to the help window
 */
	static Class windowClass;
	public static void enableHelpOnButton(JButton comp, String helpID) {
		if (helpBroker == null) {
			showHelpNotFoundError();
			return;
		}
		
		
	    Window window = null;
		
	    // The activation window is the button's nearest enclosing Window. If the button is not in
	    // a window yet, the previous activation window is kept.
	    window = (Window)SwingUtilities.getAncestorOfClass(windowClass == null ? (windowClass = classForName("java.awt.Window")) : windowClass, comp);
	    if (window != null)
	       helpBroker.setActivationWindow(window);
		   
	    // A null helpID keeps whatever topic is current.
	    if (helpID != null)
		   	 helpBroker.setCurrentID(helpID);
	   	
		helpBroker.setDisplayed(true);
		
	}

	/**
	 * A missing class becomes an unchecked error, so callers need no checked exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
