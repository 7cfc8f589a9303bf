/*
 * Shared selection setter, extended by both DiagramNode and DiagramEdge.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

public interface Selectable
{
	public void setSelected(boolean selected);
}
