package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import java.awt.geom.Point2D;

/**
 * This represent an area on the screen which may be "clicked".
 * when it is clicked an action is preformed.
 */
public abstract interface HotArea
{
    /**
     * check if clicked
     * @param point - hopefully the point that was clicked on
     * @return true - if this area should act on it
     */
    boolean clicked(Point2D point);

    /**
     * the idetity of the hotarea
     * @return  the If of the hotarea
     */
    int getID();

    /**
     * get the suggested location of a pop up when clicked
     *
     * @param point - clicked point
     * @return the unchanged point - some hotarea may want a rectangle etc
     */
    Point2D getPopUpLocation(Point2D point);

}
