package com.elnetec.advisor.plugin.view.util;

import com.elnetec.advisor.util.global.ApplicationFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

/**
 * When a user closes a dialog/frame, that dialog/frame location and size should be remembered i.e is shown when the dialog/frame is
 * reopened
 */
public class LocationSetter
{
	Point previousLocation;
    Dimension previousSize;
    
    /**
     * defaultSize is used until the first closedInstance. Until then the location is null, so the
     * first showing is placed relative to the application frame.
     */
    public LocationSetter(Dimension defaultSize)
    {
    	previousLocation = null;
        previousSize = defaultSize;
    }
    
    public void setLocationAndSize(Component c)
    {
        c.setSize(previousSize);
    	
    	if (previousLocation == null)
    	{
            ApplicationFrame.setRelativeToParent(c, ApplicationFrame.getApplicationFrame());
    	}
    	else
    	{
            c.setLocation(previousLocation);
    	}
    }
    
    
    /**
     * Call this on close so the next setLocationAndSize reuses these bounds.
     */
    public void closedInstance(Component c)
    {
        previousLocation = c.getLocation();
        previousSize = c.getSize();
    }

}
