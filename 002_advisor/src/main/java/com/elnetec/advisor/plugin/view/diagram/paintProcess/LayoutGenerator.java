package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.util.options.Options;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout the diagram.
 */
public class LayoutGenerator
{
	private boolean debug = false;  
	private int[] numberOnLayer;
	private GraphAnalysis packageAnalyzer;
	private double xBase; //  the left x coordinate of the starting field for area to use for layout
	private double yBase; //  the top y coordinate of the starting field for area to use for layout
	private double fieldWidth; 
	private double fieldHeight;

	private Options options;
	private List diagramNodes;
	private int nLayers;
	
	/**
	 * Margin on each side of the field; locationAllowed adds it once more.
	 */
	static final double xFieldMargin = 10;
	private static final int MAX_NODES_TO_IMPROVE_LAYOUT = 30;
	private static final int MX_ON_LAYER_TO_IMPROVE = 1;
	private static final int MAX_IMPROVE = 100;

	/** Constructs a new LayoutGenerator.
	 * 
	 * @param diagramEngine engine holding the nodes to lay out
	 * @param nLayers number of layers
	 * @param packageAnalyzer the package analyzer
	 * @param options layout options
	 */
	public LayoutGenerator(DiagramEngine diagramEngine, int nLayers, GraphAnalysis packageAnalyzer, Options options) {
		this.options = options;
		this.nLayers = nLayers;
		this.packageAnalyzer = packageAnalyzer;
		diagramNodes = diagramEngine.getContentsNodes();
	}
	/** set drawing area inside which layout	 
	  */
	public void setDimension(double x, double y, double width, double height) {
		// Example: x 0 and width 500 give xBase 10 and fieldWidth 480.
		xBase    = x + xFieldMargin;
		yBase    = y; 
		fieldWidth = width  - 2 * xFieldMargin;
		fieldHeight = height;
	}
	/** Use layer numbers to layout nodes in rows and layers
	  */
	public void setLayerLayout()
	{	
		// With no layers nothing is placed; this also avoids dividing fieldHeight by zero below.
		if (nLayers == 0)
			return;

		// compute number on each layer
		numberOnLayer = new int[nLayers];
		for (int k = 0; k < nLayers; k++) {
			int nOnLayer = 0;
			for (int i = 0; i < diagramNodes.size(); i++) {
				Element child = (Element)((DiagramNode)diagramNodes.get(i)).getLogic();
				if (packageAnalyzer.getGraphElementData(child).getLayer() == k) {
					nOnLayer++;
				}
			}
			numberOnLayer[k] = nOnLayer;
		}
 		// if possible space out the nodes horizontally		
		double xMin = 50;	
		// The cast applies before the division: fieldWidth 480 gives 430/50 = 8 nodes per row. The
		// result is never below 1.
		int maxOnRow = Math.max((int)(fieldWidth - xMin)/(int)xMin, 1);
		// Each layer gets an equal band of the field height.
		double yDif = fieldHeight/nLayers;	
	  
		// to place a single node in a row in different horizontal locations so dependency lines don't overlap
		int singlesSwitch = 1;  // controls how the single node alternates between left and right
		int singlesDif = 1; 
		int singlesValue = -1;
	  
		for (int k = 0; k < nLayers; k++) {
			// put all the nodes in the layer in a list
			List nodesinLayer = new ArrayList(numberOnLayer[k]); 
			for (int i = 0; i < diagramNodes.size(); i++) {
				Element child = (Element)((DiagramNode)diagramNodes.get(i)).getLogic();
				if (packageAnalyzer.getGraphElementData(child).getLayer() == k) {
					nodesinLayer.add(diagramNodes.get(i));
				}
			}
			// compute layout parameters
			int nRows = 1 + numberOnLayer[k]/maxOnRow;
			if (numberOnLayer[k] % maxOnRow == 0 && numberOnLayer[k] > 0) {
				nRows -= 1;
			}
			int nInRow = numberOnLayer[k]/nRows;
			if (numberOnLayer[k] % nRows != 0)
				nInRow++;
			int maxInRowInLayer = nInRow;
			if (nRows == 1) {
				maxInRowInLayer = numberOnLayer[k];
			}
			// layout the next layer nRows  of height  rowYHeight 
			double layerY = yBase - (yDif * k);
			double rowYDif = yDif/(nRows + 1); 
			int indexInLayer = 0;
			boolean endOfNodes = false;
			for (int r = 0; r < nRows; r++) {
				// compute parameters for the row
				int first = indexInLayer;
				// add up the widths of the nodes
				double totalNodeWidth = 0; 
				int n = 0;
				// The first pass only sums widths to size the gaps. The second pass restarts at
				// the row's first node and places the nodes.
				while (n < maxInRowInLayer && !endOfNodes) {
					DiagramNode pn = (DiagramNode)nodesinLayer.get(r * maxInRowInLayer + n);
					totalNodeWidth += pn.getWidth();
					indexInLayer += 1;
					endOfNodes = indexInLayer >= numberOnLayer[k];
					n++;
				}
				double xSpace;
				double xPos;  
				// A row that fits gets equal gaps at both ends and between nodes. Otherwise xSpace
				// is negative and the nodes overlap from xBase.
				if (fieldWidth > totalNodeWidth) {
					xSpace = (fieldWidth - totalNodeWidth)/(maxInRowInLayer + 1);
					xPos = xBase + xSpace;
				} else {
					xSpace = (fieldWidth - totalNodeWidth)/(maxInRowInLayer - 1);
					xPos = xBase;
				}
				// layout the nodes next the current row
				indexInLayer = first;
				endOfNodes = false;
				int n1 = 0;
				while (n1 < maxInRowInLayer && !endOfNodes) {
					DiagramNode pn = (DiagramNode)nodesinLayer.get(r * maxInRowInLayer + n1);
 
					// singlesValue is reset to 0 for multi-node layers, but the zigzag direction
					// and reach carry on.
					if (nodesinLayer.size() == 1) {
						singlesValue += singlesDif;
						if (singlesValue == singlesSwitch) {
							singlesSwitch = -(singlesSwitch + singlesDif);
							singlesDif = -singlesDif;
						}
					} else {
						singlesValue = 0;
					}
 					double x = xPos + xMin * singlesValue;
					// (nRows + 1)/2 is integer division, so rows stack upward around the band
					// centre: 3 rows get offsets 1, 0 and -1 times rowYDif.
					double y = layerY + fieldHeight - pn.getSize().getY()/2.0 - 
						yDif/2.0 +  rowYDif * ((nRows + 1)/2 - (r + 1));
											
					pn.setLocation(x, y);

					xPos += pn.getWidth() + xSpace;

					indexInLayer += 1;
					endOfNodes = indexInLayer >= numberOnLayer[k];
					n1++;
				}
			}	
		}
		// try to improve the layout from what seems best block for each layer
		// to what seems the best for each node	
		// if can't improve have improved too often, then stop trying
		if (diagramNodes.size() < MAX_NODES_TO_IMPROVE_LAYOUT) {
			improveLayout();
		}
	}
	// determine if a node can be located at x while keeping in the drawing area
	public boolean locationAllowed(DiagramNode node, List improvableNodes, double x) {
		// Example: xBase 10, fieldWidth 480 and node width 60 allow x from 20 to 410.
		if ( x < xBase + xFieldMargin || 
				x > xBase + fieldWidth - 2 * xFieldMargin - node.getWidth()) {
			return false;
		}
		return true;
	}
	/**
	 * An edge counts as crossing when the straight line between node centres meets the node's
	 * bounding box.
	 */
	private boolean isCrossingNode(Point2D edgePoint1, Point2D edgePoint2, DiagramNode node) {
		Rectangle2D rect = new Rectangle2D.Double(node.getLocation().getX(), node.getLocation().getY(), node.getWidth(), node.getSize().getY());
		return rect.intersectsLine(new Line2D.Double(edgePoint1, edgePoint2));
	}

	private void improveLayout() {
		// get all nodes in layers that have few nodes, these will be candidates to move horizontally
		List improvableNodes = new ArrayList();
		for (int n = 0; n < diagramNodes.size(); n++) {
			DiagramNode node = (DiagramNode)diagramNodes.get(n);
			int layer = packageAnalyzer.getGraphElementData((Element)node.getLogic()).getLayer();
			// Only nodes alone on their layer are candidates to move sideways.
			if (numberOnLayer[layer] <= MX_ON_LAYER_TO_IMPROVE) {
 					improvableNodes.add(node);
 			}
	  	}	 
		boolean improvement = true;
		int n = 0;
		// Stops at the first round that moves nothing, or after MAX_IMPROVE rounds.
		while (improvement && n < MAX_IMPROVE) {
			// keep trying to improve the layout until no improvement or you have done too many tries
			improvement = improveANode(improvableNodes);
			n += 1;
  		}	
	}

	/** consider all nodes in the layout and improve the layout by finding a 
	 * place for a single node
	 * @return if a node was moved, return true
	 */
	private boolean improveANode(List improvableNodes) {
		boolean improvement = false;
		// Each candidate is tried at most once per call.
		boolean used[] = new boolean[improvableNodes.size()]; // only work with nodes once
		int n = 0;
		// The body only runs with at least one candidate, so get(0) is in range. If no untried
		// candidate crosses any edge, candidate 0 is tried again.
		while (n < improvableNodes.size() && !improvement) {
			// consider all nodes in a layer and improve layout 
			//  for least crossing edges
			
			// find the node in the layer with most crossing edges
			DiagramNode worstNode = (DiagramNode)improvableNodes.get(0);
			int maxCross = 0;
			int worsti = 0;
			for (int i = 0; i < improvableNodes.size(); i++) {
				if (!used[i]) {
					DiagramNode node = (DiagramNode)improvableNodes.get(i);
					int currentCross = computeNumberOfCrossingEdges(node);
					if (currentCross > maxCross) {
						maxCross = currentCross;
						worstNode = node;
						worsti = i;
					}
 				}
			}
			// try different x locations for this node	
			// if any give fewer crossings than return that as improvement
			used[worsti] = true;
			// Tries offsets -150, -75, 75 and 150 within the allowed range. A move is kept only if
			// total crossings strictly drop; otherwise the node returns to xStart.
			double xDisp = 75;
			int nTries = 2;
			int before = computeTotalCrossings();
			int best = before;
			int besti = 0;
			double xStart = worstNode.getLocation().getX();
			for (int i = -nTries; i <= nTries; i++) {
				if (i != 0 && locationAllowed(worstNode, improvableNodes, xStart + i * xDisp)) {
					worstNode.setX(xStart+ i * xDisp);
					int current = computeTotalCrossings();
					if (current < best) {
						best = current;
						besti = i;
					}
				}
			}
			// reset x location to best
			worstNode.setX(xStart + besti * xDisp); 
			// The loop ends after the first node that lowers the total.
			improvement = best < before;
			n += 1;
		}	
		return improvement;
	}
	
	private int computeTotalCrossings() {
		int n = 0;
		for (int i = 0; i < diagramNodes.size(); i++) {
			DiagramNode node = (DiagramNode)diagramNodes.get(i);
			n += computeNumberOfCrossingEdges(node);
		}
		return n;
	}
	
    /** Return the number of edges crossing the node to any node on the diagram
     * 
     * @param node node where edges are crossing  
     * @return the number of edges
     */
	private int computeNumberOfCrossingEdges(DiagramNode node)
	{
		int nCrossing = 0;
		for (int i = 0; i < diagramNodes.size(); i++) {
			DiagramNode currentNode = (DiagramNode)diagramNodes.get(i);
			List edges = currentNode.getOutEdges();
			for (int j = 0; j < edges.size(); j++) {
				DiagramNode from = ((DiagramEdge)edges.get(j)).getFromNode();
				DiagramNode to = ((DiagramEdge)edges.get(j)).getToNode();
				// Edges without both ends placed are logged and not counted.
				if (from == null || to == null ||
					from.getLocation() == null || to.getLocation() == null || node.getLocation() == null) {
					System.out.println("LayoutGenerator: dep, from " 
						+ from + " to " + to);
 				} else if (from != node && to != node) { 
					Point2D edgePoint1 = from.getCenter();
					Point2D edgePoint2 = to.getCenter();
 					if (isCrossingNode(edgePoint1, edgePoint2, node)) {
						nCrossing++;
					}
				}
			}
		}

		return nCrossing;
	}

}
