package com.elnetec.advisor.plugin.view.popupMenu;

import com.elnetec.advisor.model.core.Element;

import java.awt.geom.Point2D;

/**
 * A class that handles side area management requests.
 */
public interface SideAreaRequestHandler {
    
    /**
     * Adds a given element to the side area.
     * @param element Element to add to the side area.
     */
    void addElementToSideArea(Element element);
    
    /**
     * Adds a given element to the side area.
     * @param element Element to add to the side area.
     * @param clickPoint Click location of the mouse when popup was launched.
     */
    void addElementToSideArea(Element element, Point2D clickPoint);
    
    /**
     * Removes a given element from the side area.
     * @param element Element to remove from the side area.
     */
    void removeElementFromSideArea(Element element);
    
    /**
     * Checks whether or not a given element is contained in the side area.
     * @param element Element to check.
     * @return boolean True if element is in side area; otherwise false.
     */
    boolean elementInSideArea(Element element);
}
