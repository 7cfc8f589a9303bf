/*
 * Declares a selectable diagram edge that joins a from node to a to node and carries a logic
 * object, a color, label text, a layering-violation flag and light bulb settings.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.Color;

/**
 * Edge in a diagram.
 */
public interface DiagramEdge extends Selectable
{
    /**
     * Int edge type codes; DiagramEngine.addEdge takes its edge type as an int.
     */
    public static final int UML_DEPENDENCY = 0;
    public static final int UML_INHERITANCE = 1;

    Color getColor();

    void setColor(Color newValue);

    public Object getLogic();

    public void setLogic(Object logic);

    public void setSelected(boolean selected);

    public String getLabelText();

    void setLabelText(String text);

    public boolean isViolatesLayering();

    void setViolatesLayering(boolean violates);

    public DiagramNode getFromNode();

    public DiagramNode getToNode();

    public void setLightBulbVisible(boolean visible);

    public void setHasLightBulb(boolean hasLightBulb);
}
