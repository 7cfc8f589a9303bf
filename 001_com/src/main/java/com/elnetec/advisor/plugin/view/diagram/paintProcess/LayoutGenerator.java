/*
 * Places diagram nodes in horizontal bands, one band per dependency layer reported by the
 * analyzer. Layer 0 sits at the bottom of the field and higher layers stack upward; lone nodes are
 * then nudged sideways to reduce edge crossings. Call setDimension before setLayerLayout, because
 * the row and spacing arithmetic reads xBase, yBase, fieldWidth and fieldHeight. setLayerLayout
 * fills numberOnLayer, which improveLayout later reads to pick the nodes that are alone on their
 * layer. Crossings are found by testing the straight segment between the centres of an edge's two
 * end nodes against every other node's rectangle.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.util.options.Options;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class LayoutGenerator {

    boolean debug = false;
    /**
     * Count of nodes per layer index, filled by setLayerLayout and read by improveLayout; layer
     * values from the analyzer must lie in 0..nLayers-1 to index it.
     */
    int[] numberOnLayer;
    BundleAnalyzer packageAnalyzer;
    DiagramEngine diagramEngine;

    double xBase; // topleft corner of field

    double yBase; // topleft corner of field

    double fieldWidth; // width of the field

    double fieldHeight; // height of the field

    private Options options;

    /**
     * Taken from the engine once in the constructor; every placement and crossing count walks this
     * same list.
     */
    private ArrayList diagramNodes;

    private int nLayers;

    static final double xFieldMargin = 10.0;

    /**
     * Improvement runs only below this many nodes, since each total-crossings count visits every
     * edge once per node and the cost grows quickly with node count.
     */
    private static final int MAX_NODES_TO_IMPROVE_LAYOUT = 30;

    /**
     * Only nodes on layers holding at most this many nodes are moved by improveLayout.
     */
    private static final int MX_ON_LAYER_TO_IMPROVE = 1;

    /**
     * Upper bound on improvement passes; the loop also stops at the first pass that finds no
     * reduction.
     */
    private static final int MAX_IMPROVE = 100;

    public LayoutGenerator(
        DiagramEngine diagramEngine,
        int nLayers,
        BundleAnalyzer packageAnalyzer,
        Options options) {
        this.options = options;
        this.diagramNodes = diagramEngine.getContentsNodes();
        this.diagramEngine = diagramEngine;
        this.nLayers = nLayers;
        this.packageAnalyzer = packageAnalyzer;
    }

    /**
     *  set the field where layout should be generated
     */
    public void setDimension(double x, double y, double width, double height) {
        // The margin is taken off both sides, so a width of 600 yields xBase = x + 10 and
        // fieldWidth = 580.
        xBase = x + (xFieldMargin);
        yBase = y;
        fieldWidth = width - 2 * (xFieldMargin);
        fieldHeight = height;
    }

    /**
     * places the nodes of each layer in rows across the field
     */
    public void setLayerLayout() {
        if (nLayers == 0)
            return;
        numberOnLayer = new int[nLayers];
        for (int k = 0; k < nLayers; k++) {
            int nOnLayer = 0;
            for (int i = 0; i < diagramNodes.size(); i++) {
                Element child = (Element) ((DiagramNode) diagramNodes.get(i)).getLogic();
                if (packageAnalyzer.getPackageChildData(child).getLayer() == k) {
                    nOnLayer++;
                }
            }
            numberOnLayer[k] = nOnLayer;
        }
        double xMin = 50.0;
        // Integer division of the cast values: with fieldWidth 580 this is 530 / 50 = 10 nodes per
        // row.
        int maxOnRow =
            (int)(fieldWidth - xMin) / (int) xMin;
        double yDif = fieldHeight / nLayers;
        int singlesSwitch = 1;
        int singlesDif = 1;
        int singlesXPos = 1;
        int singlesValue = -1;
        for (int k = 0; k < nLayers; k++) {
            ArrayList nodesinLayer = new ArrayList(numberOnLayer[k]);
            for (int i = 0; i < diagramNodes.size(); i++) {
                Element child = (Element) ((DiagramNode) diagramNodes.get(i)).getLogic();
                if (packageAnalyzer.getPackageChildData(child).getLayer() == k)
                    nodesinLayer.add(diagramNodes.get(i));
            }
            // Rows needed at maxOnRow per row, rounded up: 23 nodes with maxOnRow 10 give 1 + 2 =
            // 3 rows, while exactly 20 gives 3 and then drops to 2. An empty layer keeps one row
            // that places nothing.
            int nRows = 1 + ((numberOnLayer[k]) / (maxOnRow));
            if ((numberOnLayer[k] % maxOnRow == 0) && (numberOnLayer[k] > 0))
                nRows--;
            // Nodes are spread evenly over the rows, rounding up: 23 over 3 rows gives 7 remainder
            // 2, so 8 per row, filling rows of 8, 8 and 7.
            int nInRow = (numberOnLayer[k]) / (nRows);
            if ((numberOnLayer[k] % nRows) != 0)
                nInRow++;
            int maxInRowInLayer = nInRow;
            if (nRows == 1) {
                maxInRowInLayer = numberOnLayer[k];
            }
            // Each layer sits yDif higher than the previous one; with the fieldHeight term added
            // below, layer 0 is centred yDif/2 above the bottom edge yBase + fieldHeight.
            double layerY = yBase - (yDif * k);
            double rowYDif = yDif / (nRows + 1);
            int indexInLayer = 0;
            boolean endOfNodes = false;
            // Each row takes the next maxInRowInLayer nodes of the layer, so the last row may hold
            // fewer. The first inner loop only sums widths, then indexInLayer is rewound so the
            // second loop places the same nodes.
            for (int r = 0; r < nRows; r++) {
                int firstIndex = indexInLayer;
                double totalNodeWidth = 0;
                for (int n = 0; (n < maxInRowInLayer) && (!endOfNodes);
                    n++, endOfNodes = (indexInLayer >= numberOnLayer[k])) {
                    DiagramNode pn = (DiagramNode) nodesinLayer.get(r * maxInRowInLayer + n);
                    totalNodeWidth = totalNodeWidth + pn.getWidth();
                    indexInLayer++;
                }
                double xPos;
                double xSpace;
                // When the row fits, the leftover width is split into maxInRowInLayer + 1 gaps,
                // including both ends: fieldWidth 600 with three 100-wide nodes gives xSpace 75
                // and left edges at xBase + 75, 250 and 425. Otherwise xSpace is negative and
                // nodes overlap starting from xBase.
                if (fieldWidth > totalNodeWidth) {
                    xSpace = (fieldWidth - totalNodeWidth) / (maxInRowInLayer + 1);
                    xPos = xBase + xSpace;
                } else {
                    xSpace = (fieldWidth - totalNodeWidth) / (maxInRowInLayer - 1);
                    xPos = xBase;
                }
                indexInLayer = firstIndex;
                endOfNodes = false;
                for (int n = 0; (n < maxInRowInLayer) && (!endOfNodes);
                    n++, endOfNodes = (indexInLayer >= numberOnLayer[k])) {
                    DiagramNode pn = (DiagramNode) nodesinLayer.get(r * maxInRowInLayer + n);
                    // two special cases to make singles look better
                    if (nodesinLayer.size() == 1) {
                        singlesValue += singlesDif;
                        if (singlesValue == singlesSwitch) {
                            singlesSwitch = -(singlesSwitch + singlesDif);
                            singlesDif = -singlesDif;
                        }
                    } else {
                        singlesValue = 0;
                    }   
                    double x = xPos + (xMin * singlesValue);
                    // Subtracting half the node height makes the location the node's top edge.
                    // Rows are offset around the layer centre using integer (nRows + 1) / 2: for 3
                    // rows, r = 0, 1, 2 get +1, 0 and -1 times rowYDif.
                    double y =
                        layerY
                            + fieldHeight
                            - pn.getSize().getY() / 2
                            - yDif / 2
                            + rowYDif * (((nRows + 1) / 2) - (r + 1));                            
                    pn.setLocation(x, y);
                    xPos = xPos + pn.getWidth() + xSpace;
                    indexInLayer++;
                }
            }
        }
        // Runs only after every node has a location, since crossing counts read all locations.
        if ((diagramNodes.size() < MAX_NODES_TO_IMPROVE_LAYOUT)) {
            improveLayout();
        }
    }

    /**
     * Returns true when x keeps the node's left edge between xBase + margin and xBase + fieldWidth
     * - 2 * margin - width.
     */
    public boolean locationAllowed(
        DiagramNode node,
        ArrayList improvableNodes,
        double x) {
        boolean outOfBounds =
            (x >= xBase + (xFieldMargin))
                && (x <= xBase + fieldWidth - 2 * (xFieldMargin) - node.getWidth());
        return outOfBounds;
    }

    /**
     * Treats the node location as the top-left corner of its rectangle and tests whether the
     * straight segment between the two points passes through it.
     */
    private boolean isCrossingNode(
        Point2D edgePoint1,
        Point2D edgePoint2,
        DiagramNode node) {
        Rectangle2D rect =
            new Rectangle2D.Double(
                node.getLocation().getX(),
                node.getLocation().getY(),
                node.getWidth(),
                node.getSize().getY());
        return rect.intersectsLine(new Line2D.Double(edgePoint1, edgePoint2));
    }

    // methods for trying to improve layout
    // tries to move ones on a given layer if it reduces number of crossing edges
    private void improveLayout() {
        // Candidates are nodes whose layer count is at most MX_ON_LAYER_TO_IMPROVE, so
        // setLayerLayout must have filled numberOnLayer first.
        ArrayList improvableNodes = new ArrayList();
        for (int n = 0; n < diagramNodes.size(); n++) {
            DiagramNode node = (DiagramNode) diagramNodes.get(n);
            int layer =
                packageAnalyzer
                    .getPackageChildData((Element) node.getLogic())
                    .getLayer();
            if (numberOnLayer[layer] <= MX_ON_LAYER_TO_IMPROVE) {
                improvableNodes.add(node);
            }
        }
        boolean improvement = true;
        // Each pass moves at most one node; the loop ends when a pass reports no reduction or
        // after MAX_IMPROVE passes.
        for (int n = 0; improvement && n < MAX_IMPROVE; n++) {
            improvement = improveANode(improvableNodes);
        }
    }

    /**
     * Tries candidates from the most-crossed downward and returns true as soon as moving one
     * lowers the total; with no candidates the loop does not run and false is returned.
     */
    private boolean improveANode(ArrayList improvableNodes) {
        boolean improvement = false;
        // find worst culprit of crossing edges

        boolean[] used = new boolean[improvableNodes.size()];
        for (int n = 0; n < improvableNodes.size() && !improvement; n++) {
            // If no unused node has a crossing, worstNode and worsti stay at index 0, so that node
            // is tried and marked used.
            DiagramNode worstNode = (DiagramNode) improvableNodes.get(0);
            int maxCross = 0;
            int worsti = 0;
            for (int i = 0; i < improvableNodes.size(); i++) {
                if (!used[i]) {
                    DiagramNode node = (DiagramNode) improvableNodes.get(i);
                    int currentCross = computeNumberOfCrossingEdges(node);
                    if (currentCross > maxCross) {
                        maxCross = currentCross;
                        worstNode = node;
                        worsti = i;
                    }
                }
            }
            // compare crossings at various positions
            used[worsti] = true;
            // Tests offsets of -2, -1, 1 and 2 times xDisp: from xStart 200 the positions are 50,
            // 125, 275 and 350, each only if locationAllowed accepts it.
            double xDisp = 75.0;
            int nTries = 2;
            int totalCrossings = computeTotalCrossings();
            int before = totalCrossings;
            int best = before;
            int besti = 0;
            double xStart = worstNode.getLocation().getX();
            for (int i = -nTries; i <= nTries; i++) {
                if (i != 0) {
                    if (locationAllowed(
                        worstNode,
                        improvableNodes,
                        xStart + (i * xDisp))) {
                            worstNode.setX(xStart + i * xDisp);
                            int current = computeTotalCrossings();
                            // Strictly fewer crossings are required, so a tie keeps the earlier
                            // offset or the original position.
                            if (current < best) {
                                best = current;
                                besti = i;
                            }
                    }
                }
            }
            // The trial moves left the node at the last tested position, so it is set to the best
            // offset, or back to xStart when besti is 0.
            worstNode.setX(xStart + besti * xDisp);
            improvement = best < before;
        }
        return improvement;
    }

    /**
     * An edge crossing two nodes is counted twice, once for each node.
     */
    private int computeTotalCrossings() {
        int n = 0;
        for (int i = 0; i < diagramNodes.size(); i++) {

            DiagramNode node = (DiagramNode) diagramNodes.get(i);
            n = n + computeNumberOfCrossingEdges(node);
        }
        return n;
    }

    /**
     * Counts edges from every node's out-edge list whose centre-to-centre segment crosses this
     * node's rectangle; edges attached to the node itself are skipped.
     */
    private int computeNumberOfCrossingEdges(DiagramNode node) {
        int nCrossing = 0;
        for (int i = 0; i < diagramNodes.size(); i++) {
            DiagramNode currentNode = (DiagramNode) diagramNodes.get(i);
            ArrayList edges = currentNode.getOutEdges();
            for (int j = 0; j < edges.size(); j++) {
                DiagramNode from = ((DiagramEdge)edges.get(j)).getFromNode();
                DiagramNode to = ((DiagramEdge)edges.get(j)).getToNode();
                if ((from != null) && (to != null) && 
                    (from.getLocation() != null) && 
                    (to.getLocation() != null) && 
                    (node.getLocation() != null)) {
                    if ((from != node) && (to != node)) {
                        if (isCrossingNode(
                            from.getCenter(),
                            to.getCenter(),
                            node)) {
                            nCrossing++;
                        }
                    }
                }
                else {
                    // Edges with a missing end node or location are not counted, only reported on
                    // standard output.
                    System.out.println("LayoutGenerator: dep, from " + from + " to " + to);
                }
            }
        }
        return nCrossing;
    }    
}
