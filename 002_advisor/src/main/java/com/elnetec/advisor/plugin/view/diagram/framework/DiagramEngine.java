/*
 * Declares a diagram component: a panel of nodes and edges, each tied to a logic object, with
 * nodes held either in the contents list or in a separate scratch list. Callers add nodes and
 * edges, look them up by logic through the find methods, select them and paint them in a given
 * mode. A DiagramListener set here receives the user's clicks, moves and drops. Animation is
 * started with a length, and disappearing nodes are registered and cleared alongside it.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.util.global.UIManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

public interface DiagramEngine
{
    public abstract void setDiagramListener(DiagramListener diagramListener);
    public abstract void setLogic(Object logic);
    public abstract JPanel getPanel();
    public abstract DiagramCanvas getCanvas();
    public abstract double getNodeHeight();
    public abstract List getNodes();
    public abstract List getContentsNodes();
    public abstract Object getLogic();
    /**
     * The node is tied to logic, which the find methods later use to look it up; scratch
     * puts it in the scratch list instead of the contents.
     */
    public abstract DiagramNode addNode(
        Object logic,
        String name,
        boolean ear,
        boolean scratch,
        Point2D location,
        String stereoType,
        String accessPreFix,
        Icon icon,
        boolean flattened);
    /**
     * type is an int code such as DiagramEdge.UML_DEPENDENCY or DiagramEdge.UML_INHERITANCE.
     */
    public abstract DiagramEdge addEdge(
        Object logic,
        DiagramNode source,
        DiagramNode target,
        Color color,
        int type,
        boolean bidirectional,
        boolean hasLightBulb);
    public abstract void addDisappearingNode(DiagramNode node);
    /**
     * Takes the layer count, node height and header text, and returns the canvas that results.
     */
    public abstract DiagramCanvas setCanvasDetails(int layers, double nodeHeight, String headerText);
    public abstract void setMetric(QualityMetric metric);
    public abstract void repaint();
    /**
     * paintMode is one of the PaintInfo modes: NORMAL, PRINT, IMAGE_EXPORT or ANIMATING.
     */
    public abstract void paint(Graphics2D g, Rectangle2D area, int paintMode);
    public abstract void select(Object selectedLogic);
    /**
     * Takes the same Graphics2D and PaintInfo pair that DiagramNode.initNodeSize uses.
     */
    public abstract void calulateNodeSize(Graphics2D graphics, PaintInfo paintInfo);
    public abstract void clearContents();
    public abstract List getScratchNodes();
    /**
     * As with addNode, the scratch flag chooses between the scratch list and the contents list.
     */
    public abstract Point2D findNodeCenterForLogic(Object logic, boolean scratch);
    public abstract Point2D findNodeLocationForLogic(Object logic, boolean scratch);
    public abstract Point2D findEdgeLabelLocationForNodeLogic(Object fromLogic, Object toLogic);
    /**
     * Searches only the list that is passed in, not the engine's own lists.
     */
    public abstract DiagramNode findNodeWithLogic(Object objectlogic, List nodeList);
    public abstract UIManager getUiManager();
    public abstract void removeScratchNode(Element child);
    public abstract DiagramNode findNodeForLogic(Object logic, boolean scratch);
    public abstract void setScratchNodeSelected(boolean selected);
    public abstract boolean isSelected(Object logic, boolean scratch);
    public abstract void clearScratchArea();
    public abstract void setShowSyncArea(boolean showSyncArea);
    /**
     * AnimationManager.startAnimation takes the same double, counted in milliseconds.
     */
    public abstract void startAnimation(double animationlength);
    public abstract List getDisappearingNodes();
    public abstract void clearAnimationInfo();
	public abstract Point2D transformScreenToContentNodeCoordinate(Point2D uncorrected);
}
