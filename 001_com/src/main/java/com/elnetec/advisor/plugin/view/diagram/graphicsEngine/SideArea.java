package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * This is the side area for indenting purposes
 * 
 *  
 */
public class SideArea extends PaintArea
{
  public void paint(Graphics2D g, PaintInfo paintInfo, ArrayList hotAreas)
  {
    // The same gray as the header fill to the right of the package tab.
    g.setColor(new Color(215, 215, 215));
    
    // A thin slice to the left to indent the packages
    g.fill(rectangle);
  }
}
