/*
 * Wraps one shared JavaHelp broker held in static fields. init loads the help set from the
 * generated/ide.hs resource next to this class, and leaves the broker null when that resource is
 * absent or loading fails. Each show and enable method first checks the broker and, when it is
 * null, shows the UIManager's error message instead, so init must run before any help can appear.
 */
package com.elnetec.advisor.util.help;

import com.elnetec.advisor.util.global.UIManager;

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
 * Help class that provides an interface for calling help broker functions. 
 *
 */
public class Help  {

    /**
     * Null until init succeeds; every other method tests it before use.
     */
    static DefaultHelpBroker helpBroker;
    /**
     * helpClass and windowClass cache the Class lookups made through classForName on first use.
     */
    static Class helpClass;
    static Class windowClass ;
    
    public static void init() {
        URL hsURL;
        try {
            
            // The lookup goes through this class, so "generated/ide.hs" is resolved relative to
            // the com/elnetec/advisor/util/help package.
            hsURL = ((helpClass == null) ?
                (helpClass = classForName("com.elnetec.advisor.util.help.Help")) : (helpClass)).getResource("generated/ide.hs");
            if (hsURL != null) {
                HelpSet hs = new HelpSet(null, hsURL);   
                helpBroker = (DefaultHelpBroker) hs.createHelpBroker();
            } else {
                // There won't be an exception if the file doesn't exist, so make sure via else.
                helpBroker = null;
            }
        } catch (Exception ex) {
            System.out.println("This version does not contain on-line help");
            helpBroker = null;
        }
    }

    /** Show the help requested
     */
    public static void show(UIManager uiManager) {
        
        if (helpBroker == null) {
            showHelpNotFoundError(uiManager);
            return;
        }
        helpBroker.setDisplayed(true);
        // Centres the help window on the application frame: for a frame at (100,50) sized 800x600
        // and help sized 400x300, the location is (100+400-200, 50+300-150) = (300,200). An
        // UnsupportedOperationException leaves the window where the broker placed it.
        try { 
            Dimension size = helpBroker.getSize();
            Component parent = uiManager.getApplicationFrame();
            Dimension dim     = parent.getSize();
            Point loc         = parent.getLocationOnScreen();
            helpBroker.setLocation(new Point(loc.x + (int) (dim.getWidth()/2.0 - size.getWidth()/2.0), 
            		                         loc.y + (int)(dim.getHeight()/2.0 - size.getHeight()/2.0)));
    
        } catch (UnsupportedOperationException ex) {
        	
        }
    }

    private static void showHelpNotFoundError(UIManager uiManager) {
        uiManager.showErrorMessage("This version does not contain on-line help", "Can not show help");
    }

    public static void show(String id, UIManager uiManager) {
        if (helpBroker == null) {
            showHelpNotFoundError(uiManager);
            return;
        }
        helpBroker.setCurrentID(id);
        show(uiManager);
    }
    
    public static void enableHelpOnButton(JButton comp, String helpID, UIManager uiManager) {
        if (helpBroker == null) {
            showHelpNotFoundError(uiManager);
            return;
        }
        // The button's enclosing Window, if any, becomes the broker's activation window; the topic
        // changes only for a non-null helpID, and then the help is shown at once.
        Window window = null; 
        window = (Window) SwingUtilities.getAncestorOfClass(
            (windowClass == null ? (windowClass = classForName("java.awt.Window")) : windowClass), comp);
            
        if (window != null) {
            helpBroker.setActivationWindow(window);
        }
        if (helpID != null) {
            helpBroker.setCurrentID(helpID);
        }
        helpBroker.setDisplayed(true);   
    }
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into an unchecked error, so the lazy lookups need no
            // checked-exception handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
