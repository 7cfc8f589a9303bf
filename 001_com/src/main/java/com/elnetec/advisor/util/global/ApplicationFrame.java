package com.elnetec.advisor.util.global;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

/**
 * This class is provided to store the 'current' application frame.
 * 
 */


public final class ApplicationFrame
{

//the current application frame
static JFrame frame;

/**
 * Holder for static state only; never instantiated.
 */
private ApplicationFrame()
{
}

/**
 * Method to set the current application frame.
 * @param newFrame frame to be stored as current application frame.
 */
public static void setApplicationFrame(JFrame newFrame)
{
    // Last call wins; passing null clears the frame.
    frame = newFrame;
}

/**
 * Method to get the current application frame.
 * @return the current application frame or null, if it is not set 
 * with setApplicationFrame.
 */
public static JFrame getApplicationFrame()
{
    return frame;
}

/**
 * Sets the component location relative to the parent component's location.  	   
 * @param component the component to move
 * @param parent the parent component
 */
public static void setRelativeToParent(Component component, Component parent) {
	 // Centers the component on the parent. Example: a parent of 800x600 at (100,50) and a
	 // component of 300x100 give (350,300). The component's size must be set first, or its
	 // top-left corner lands on the parent's center.
	 Dimension dim = parent.getSize();
	 Point loc = parent.getLocationOnScreen();
	 component.setLocation(loc.x + (int)(dim.getWidth() / 2d - (component.getWidth() / 2)), 
					 	   loc.y + (int)(dim.getHeight() / 2d - (component.getHeight() / 2)));
}

}
