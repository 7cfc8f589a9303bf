package com.elnetec.advisor.plugin.view.popupMenu;

import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * A class that acts as a popup menu manager.
 */
public interface PopupMenuManager {
    
    /**
     * Shows the popup menu for a given element.
     * @param element Element to show the popip menu for.
     * @param mouseEvent Mouse event.
     */
    void showPopup(Element element, MouseEvent mouseEvent);
    
    /**
     * Shows the popup menu for a given collection of elements.
     * @param elements Collection of elements.
     * @param mouseEvent Mouse event.
     */
    void showPopup(List elements, MouseEvent mouseEvent);
    
    /**
     * Shows the popup menu for a given dependency bundle.
     * @param bundle Dependency bundle.
     * @param mouseEvent Mouse event.
     * @param fixesOnly Indicates whether only the fixes should be shown.
     * @return JPopupMenu The popup menu.
     */
    JPopupMenu showPopup(DependencyBundle bundle, MouseEvent mouseEvent, boolean fixesOnly);
    
    /**
     * Sets a handler that handles side area management requests.
     * @param sideAreaRequestHandler The handler to set.
     */
    void setSideAreaRequestHandler(SideAreaRequestHandler sideAreaRequestHandler);
    
    /**
     * Sets a handler that handles flatten event.
     * @param flattenRequestHandler The handler to set.
     */
    void setFlattenRequestHandler(FlattenRequestHandler flattenRequestHandler);
}
