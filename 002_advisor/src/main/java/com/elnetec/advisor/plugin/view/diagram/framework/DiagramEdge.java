/*
 * Declares a connection from one node to another that carries a logic object, colour, label,
 * layering-violation flag, bidirectional flag and light-bulb marker.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import java.awt.Color;

public interface DiagramEdge extends Selectable
{
	/**
	 * Edge type codes, passed as the int type argument of DiagramEngine.addEdge.
	 */
	public static final int UML_DEPENDENCY = 0;
	public static final int UML_INHERITANCE = 1;

	public Color getColor();
	public void setColor(Color color);
	public Object getLogic();
	public void setLogic(Object objectLogic);
	public void setSelected(boolean selected);
	public String getLabelText();
	public void setLabelText(String labelText);
	public boolean isViolatesLayering();
	public void setViolatesLayering(boolean doesViolate);
	public DiagramNode getFromNode();
	public DiagramNode getToNode();
	public void setLightBulbVisible(boolean b);
	public void setHasLightBulb(boolean b);
	public void setBidirectional(boolean bidirectional);
	public boolean isBidirectional();
}
