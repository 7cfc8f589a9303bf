/*
 * Declares a diagram engine behind an interface, so the engine can be replaced. Callers attach a
 * DiagramListener for user actions, then add canvases, nodes and edges. Each node and edge carries
 * a logic object from the caller. The engine then repaints itself or paints into a given
 * Graphics2D. Lookups by logic object return node locations and edge label positions.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Abstract interface to describe a diagram engine, so it's possible to replace the engine.
 */
public interface DiagramEngine {

    /**
     * Sets the object that receives callbacks from the diagram in case the user does something.
     */
    void setDiagramListener(DiagramListener listener);

    void setLogic(Object logic);
    JPanel getPanel();

    DiagramCanvas getCanvas();

    double getNodeHeight();

    ArrayList getNodes();
    /**
     * Sits beside getNodes and matches the addToContents flag that addNode takes.
     */
    ArrayList getContentsNodes();

    Object getLogic();

    DiagramNode addNode(Object logic, String label, boolean addToContents, boolean resize, Point2D loc, String stereotype, String perspective, Icon icon);
    DiagramEdge addEdge(Object logic, DiagramNode fromNode, DiagramNode toNode, Color color, int type, boolean requiresCut, boolean inheritcyclic);
    DiagramCanvas addCanvas(int canvasType, double maxDiagramWidth, String fontName);
    void setMetric(QualityMetric newMetric);
    void repaint();
    /**
     * PaintInfo declares NORMAL, PRINT and IMAGE_EXPORT as int paint modes.
     */
    void paint(Graphics2D g, Rectangle2D bounds, int paintMode);

    void select(Object logic);

    /**
     * Takes the same Graphics2D and PaintInfo pair as DiagramNode.initNodeSize and
     * DiagramListener.prepairePaint.
     */
    void calulateNodeSize(Graphics2D g, PaintInfo pi);
    void constrainNodeToCanvas(DiagramNode node, AffineTransform bounds);

    void clearContents();

    java.util.ArrayList getFreeNodes();

    Point2D getNodeLocationForLogic(Object logic);
    Point2D findEdgeLabelLocationForNodeLogic(Object fromLogic, Object toLogic);
}
