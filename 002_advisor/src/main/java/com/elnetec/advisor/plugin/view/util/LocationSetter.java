package com.elnetec.advisor.plugin.view.util;

import com.elnetec.advisor.util.global.UIManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

 /*
 *	Intent: To 
 *	1. Maintain the last know location as soon as it's closed
 *	2. Set Location as soon as used
 */
 
public class LocationSetter
{

	/**
	 * Null until a component is first closed. Until then, placement goes to the UI manager
	 * relative to the parent.
	 */
	Point previousLocation = null;
	Dimension previousSize;
	
	public LocationSetter(Dimension d)
	{
		previousSize = d;
	}
	
	public void setLocationAndSize(UIManager uiManager,  Component c)
	{
		c.setSize(previousSize);
		
		if (previousLocation == null)
			uiManager.setRelativeToParent(c);
		else
			c.setLocation(previousLocation);
	}
	
	/**
	 * Call this on close so the next setLocationAndSize reuses this position and size.
	 */
	public void closedInstance(Component c)
	{
		previousLocation = c.getLocation();
		previousSize = c.getSize();
	}
}
