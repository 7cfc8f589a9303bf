/*
 * Implements a Swing-backed diagram engine that holds diagram nodes and their outgoing edges,
 * paints them on a canvas split into a scratch area and a package contents area, and turns mouse
 * input into callbacks on a DiagramListener. Three lists are shared throughout: nodes holds
 * everything painted, in paint order, while scratchNodes and contentsNodes hold the nodes added
 * through addNode, split by the scratch flag. Edges are stored only on their source node, so every
 * edge lookup scans nodes. Each paint rebuilds paintInfo and re-resolves the selection, and the
 * hit tests in the mouse handlers reuse that paintInfo, so their results match the most recent
 * paint.
 */
package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.metrics.metrics.quality.NullMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.view.diagram.framework.AnimationManager;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramCanvas;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramListener;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.plugin.view.diagram.framework.Selectable;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

public class LightEngine implements DiagramEngine, PanelListener, AnimationManager.AnimationListener {

	private JPanel jPanel;
	private LightCanvas lightCanvas;
	private DiagramListener diagramListener;
	private PaintInfo paintInfo;

	private Options options;
	private UIManager uiManager;
	/**
	 * Highlighted edge or node. It is resolved from selectedLogic only during painting, in
	 * setSelectedNode, so it can lag behind select() until the next repaint.
	 */
	private Selectable selection;
	private Object logic;
	private Object selectedLogic;
	/**
	 * The drag origin comes from initialMousePosition, which is recorded only when a node is
	 * clicked, not when a drag starts.
	 */
	private LightNode dragNode;
	private Point2D initialNodePosition;
	private Point2D initialMousePosition;
	private static final Font edgeLabelFont = new Font("Arial", Font.PLAIN, 9);
	private static final Font printEdgeLabelFont = new Font("Arial", Font.PLAIN, 7);

	/**
	 * Nodes in nodes paint in list order and are hit-tested in reverse, so later entries appear on
	 * top. Disappearing nodes sit in nodes but in neither sublist.
	 */
	private List scratchNodes = new ArrayList();
	private List contentsNodes = new ArrayList();
	private List nodes = new ArrayList();
	private boolean topicClicked;
	/**
	 * Set by a click on the to-parent hot area and consumed by the next setCanvasDetails call.
	 */
	private boolean toParentClicked;
	private DiagramView diagramView;
	private QualityMetric metric;
	private boolean separatorDragging;
	private boolean scratchNodeSelected;
	private AnimationManager animationManager;
	/**
	 * These are also inserted at the front of nodes and are dropped from both lists when the
	 * animation ends.
	 */
	private List disappearingNodes = new ArrayList();

	public LightEngine(Options options, DiagramView dv, UIManager um) {
		jPanel = new LightPanel(this, um);
		this.options = options;
		diagramView = dv;
		uiManager = um;
		lightCanvas = new LightCanvas(um);
		animationManager = new AnimationManager(this);
	}

	public void setScratchNodeSelected(boolean selected) {
		scratchNodeSelected = selected;
	}
	
	/**
	 * True only if the logic is the selected object by identity and the selection is a node whose
	 * scratch flag equals the scratch argument.
	 */
	public boolean isSelected(Object logic, boolean scratch) {
		return selectedLogic == logic	&& selection instanceof LightNode	&& (((LightNode) selection).isScratch() == scratch);
	}

	/**
	 * The private removeScratchNode does not modify scratchNodes, so iterating it here is safe;
	 * the list is cleared afterwards. A zero margin collapses the scratch area, and the node-size
	 * invalidation makes the view re-measure the remaining nodes.
	 */
	public void clearScratchArea() {
		Iterator it = scratchNodes.iterator();
		while (it.hasNext()) {
			LightNode n = (LightNode) it.next();
			removeScratchNode(n);			
		}
		scratchNodes.clear();
		lightCanvas.setMargin(0);
		diagramView.invalidate(DiagramView.INVALIDATE_NODESIZE);
		diagramView.repaint();
	}

	public void setShowSyncArea(boolean b) {
		// This is a static field, so the setting applies to every PackageArea rather than just
		// this engine's canvas.
		PackageArea.showSyncButton = b;
	}

	public void startAnimation(double duration) {
		animationManager.startAnimation(duration);
	}

	/**
	 * Returns the live list rather than a copy, and the same holds for getNodes, getScratchNodes
	 * and getContentsNodes.
	 */
	public List getDisappearingNodes() {
		return disappearingNodes;
	}

	public void setLogic(Object logic) {
		this.logic = logic;
	}

	public void setDiagramListener(DiagramListener dl) {
		diagramListener = dl;
	}

	public List getNodes() {
		return nodes;
	}

	public Object getLogic() {
		return logic;
	}

	public void clearContents() {
		// Only contents nodes leave nodes here; scratch and disappearing nodes stay and keep
		// painting.
		for (int i = 0; i < contentsNodes.size(); i++)
			nodes.remove(contentsNodes.get(i));
		contentsNodes.clear();
	}

	public DiagramCanvas getCanvas() {
		return lightCanvas;
	}

	public JPanel getPanel() {
		return jPanel;
	}

	public double getNodeHeight() {
		return 50;
	}

	public DiagramEdge addEdge(Object logic, DiagramNode from, DiagramNode to, Color color, int type, boolean bidirectional, boolean hasLightBulb) {
		// The edge is registered only in the source node's out-edge list. If that node is removed
		// from nodes, the edge is no longer painted or hit-tested.
		LightEdge diagramEdge = new LightEdge(logic, (LightNode) from, (LightNode) to, color, type, bidirectional, hasLightBulb, uiManager);
		((LightNode) from).addOutEdge(diagramEdge);
		return diagramEdge;
	}

	public void addDisappearingNode(DiagramNode node) {
		disappearingNodes.add(node);
		// Index 0 makes the node paint beneath all others, and findNode, which searches backwards,
		// reaches it last.
		nodes.add(0, node);
	}

	public DiagramCanvas setCanvasDetails(int layers, double nodeHeight, String headerText) {
		lightCanvas.setDetails(layers, nodeHeight, headerText);
		// Transfers a pending to-parent click into the canvas hot area once, then resets the flag
		// so later rebuilds are unaffected.
		if (toParentClicked) {
			lightCanvas.setHotAreaID(PackageArea.TO_PARENT);
			toParentClicked = false;
		}
		return lightCanvas;
	}

	public void setMetric(QualityMetric metric) {
		this.metric = metric;
		lightCanvas.setMetric(metric, logic);
	}

	final static int MIN_NODES_TO_SHOW_CURSOR = 30;

	public void paint(Graphics2D g2) {
		// The whole panel is used as content bounds, and the mode becomes ANIMATING while the
		// animation manager runs.
		Rectangle2D contentBounds = new Rectangle2D.Double(0, 0, jPanel.getWidth(), jPanel.getHeight());
		paint(g2, contentBounds, animationManager.isAnimating() ? PaintInfo.ANIMATING : PaintInfo.NORMAL);
	}

	public List getEdges() {
		List edges = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			LightNode n = (LightNode) nodes.get(i);
			edges.addAll(n.getOutEdges());
		}
		return edges;
	}

	/**
	 * Layers are painted as edge lines, then edge labels, then nodes, then light bulbs, so nodes
	 * cover edge lines and bulbs stay on top.
	 */
	public void paint(Graphics2D g2, Rectangle2D contentBounds, int paintMode) {
		prepaireForPaint(paintMode, contentBounds, g2);

		// A scratch margin of zero or less means the scratch area is collapsed, so scratch nodes
		// and scratch edges are skipped. A package area of zero width causes contents nodes and
		// contents edges to be skipped instead.
		boolean clipScratchNodes = lightCanvas.getScratchArea().getMargin() <= 0;
		boolean selectedScratchArea = lightCanvas.getPackageArea().getRectangle().getWidth() <= 0;

		List edges = getEdges();
		for (int i = 0; i < edges.size(); i++) {
			LightEdge e = (LightEdge) edges.get(i);
			if (drawEdge(e, clipScratchNodes, selectedScratchArea))
				e.paint(g2, paintInfo);
		}

		// Weight labels depend on the "dependencyweights" option and are suppressed during
		// animation.
		if (options.getBoolean("dependencyweights") && !animationManager.isAnimating()) {
			// Draw edge labels after edge lines to avoid being obscured by them
			if (paintInfo.getPaintMode() == PaintInfo.PRINT)
				g2.setFont(printEdgeLabelFont);
			else
				g2.setFont(edgeLabelFont);

			for (int i = 0; i < edges.size(); i++) {
				LightEdge e = (LightEdge) edges.get(i);
				if (drawEdge(e, clipScratchNodes, selectedScratchArea))
					e.paintEdgeLabel(g2, paintInfo);
			}
		}
		
		g2.setFont(LightNode.getFont(options));
		for (int i = 0; i < nodes.size(); i++) {
			LightNode node = (LightNode) nodes.get(i);
			// Check if we must avoid painting scratch nodes.
			if ((!node.isScratch() || !clipScratchNodes) && (node.isScratch() || !selectedScratchArea)) {
				node.paint(g2, paintInfo);
			}
		}

		// Bulbs are drawn only in NORMAL mode, so animation frames and printouts omit them.
		if (paintInfo.getPaintMode() == PaintInfo.NORMAL) {
			for (int i = 0; i < edges.size(); i++)
				if (drawEdge((LightEdge) edges.get(i), clipScratchNodes, selectedScratchArea))
					((LightEdge) edges.get(i)).paintLightBulb(g2, paintInfo);
		}

	}

	/**
	 * Creates a fresh PaintInfo on every paint. A pending expand node widens the scratch margin to
	 * at least its width plus 20: a node 80 wide with a margin of 50 gives a margin of 100.
	 * PaintInfo is then re-initialised because the canvas rectangle and content origin depend on
	 * the margin.
	 */
	private void prepaireForPaint(int paintMode, Rectangle2D contentBounds, Graphics2D g2) {
		paintInfo = new PaintInfo(paintMode, animationManager);
		paintInfo.init(contentBounds, lightCanvas.getCanvasRectangle(), lightCanvas.getContentOrigin(), animationManager);
		animationManager.calculateAnimationFactor();
		LightNode newScratchNode = lightCanvas.getScratchArea().getExpandNode();
		if (newScratchNode != null) {
			newScratchNode.initNodeSize(g2, paintInfo, false);
			double s = lightCanvas.getScratchArea().getMargin();
			s = Math.max(s, newScratchNode.getWidth() + 20);
			lightCanvas.getScratchArea().setMargin(s);
			lightCanvas.getScratchArea().setExpandNode(null);
			lightCanvas.updateMargin();
			paintInfo.init(contentBounds, lightCanvas.getCanvasRectangle(), lightCanvas.getContentOrigin(), animationManager);
		}
		diagramListener.prepairePaint(g2, paintInfo);
		// The sync control is enabled only while the diagram view reports itself up to date.
		lightCanvas.setSyncEnabled(diagramView.isUpToDate());
		lightCanvas.paint(g2, paintInfo);
		setSelectedNode();
	}

	private boolean drawEdge(LightEdge e, boolean clipScratchNodes, boolean selectedScratchArea) {
		return (!e.inScratch() || !clipScratchNodes) && (!e.inContents() || !selectedScratchArea);
	}

	public DiagramNode addNode(Object userObject, String name, boolean ear, boolean scratch, Point2D location, String stereoTypes, String accessPreFix, Icon icon,
			boolean flattened) {
		LightNode diagramNode = new LightNode(userObject, name, ear, scratch, flattened, location, stereoTypes, accessPreFix, icon, uiManager);
		nodes.add(diagramNode);
		// The matching contents node, possibly null, lets the canvas place the new scratch node.
		// initScratchNode receives scratchNodes before the new node is appended, so it sees only
		// the existing scratch nodes.
		if (scratch) {
			LightNode contentNode = (LightNode) findNodeForLogic(diagramNode.getLogic(), false);
			lightCanvas.initScratchNode(diagramNode, contentNode, scratchNodes, paintInfo);
			scratchNodes.add(diagramNode);
		} else {
			contentsNodes.add(diagramNode);
		}
		return diagramNode;
	}

	public void repaint() {
		jPanel.repaint();
	}

	public void clearAnimationInfo() {
		// Runs the same cleanup as a natural end of the animation.
		animationEnded();
	}

	public void animationEnded() {
		// Drops fading nodes from nodes and clears each remaining node's animation start.
		nodes.removeAll(disappearingNodes);
		disappearingNodes.clear();
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			LightNode node = (LightNode) it.next();
			node.setAnimationStart(null);
		}
	}

	public void calulateNodeSize(Graphics2D g2, PaintInfo paintInfo2) {
		g2.setFont(LightNode.getFont(options));
		for (int i = 0; i < nodes.size(); i++) {
			DiagramNode node = (DiagramNode) nodes.get(i);
			node.initNodeSize(g2, paintInfo2, true);
		}
	}

	/**
	 * Hit priority is light bulb, then topmost node, then edge label, then edge line, then the
	 * topic hot area, then a generic canvas click. Each match returns early, so a position over
	 * both a bulb and a node reports only the bulb.
	 */
	public void mouseClicked(Point2D mousePosition, boolean doubleClick, boolean popUp, MouseEvent e) {
		if (lightCanvas == null) {
			return;
		}

		List edges = collectEdges();

		LightEdge bulb = findLightBulb(edges, mousePosition);
		if (bulb != null) {
			diagramListener.edgeClicked(bulb.getLogic(), true, doubleClick, popUp, e);
			return;
		}

		LightNode node = findNode(mousePosition);
		if (node != null) {
			diagramListener.nodeClicked(node.getLogic(), doubleClick, popUp, e, node.isScratch());
			// Stored as the origin that mouseDrag measures movement from.
			initialMousePosition = mousePosition;
			return;
		}

		LightEdge edge = findEdgeLabel(edges, mousePosition);
		if (edge == null)
			edge = findEdge(edges, mousePosition);
		if (edge != null) {
			diagramListener.edgeClicked(edge.getLogic(), false, doubleClick, popUp, e);
			return;
		}

		topicClicked = lightCanvas.isHotClicked(mousePosition, PackageArea.TOPIC_TEXT);
		if (topicClicked) {
			// The listener receives a popup location computed by the canvas instead of the raw
			// mouse position.
			mousePosition = lightCanvas.getHotAreaPopUpLocation(mousePosition, PackageArea.TOPIC_TEXT);
			diagramListener.canvasClicked(popUp, mousePosition, PackageArea.TOPIC_TEXT);
			return;
		}
		// Remembered for the next setCanvasDetails. The click is still reported, together with
		// whatever hot area id lies under the position.
		toParentClicked = lightCanvas.isHotClicked(mousePosition, PackageArea.TO_PARENT);
		diagramListener.canvasClicked(popUp, mousePosition, lightCanvas.getHotAreaID( mousePosition));
	}

	private List collectEdges() {
		List allEdges = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			LightNode fromNode = (LightNode) nodes.get(i);
			for (int j = 0; j < fromNode.getOutEdges().size(); j++) {
				LightEdge edge = (LightEdge) fromNode.getOutEdges().get(j);
				allEdges.add(edge);
			}
		}
		return allEdges;
	}

	/**
	 * Only records the logic, and the highlight follows at the next paint. Clearing
	 * scratchNodeSelected makes the contents node the default target unless setScratchNodeSelected
	 * is called afterwards.
	 */
	public void select(Object logic) {
		selectedLogic = logic;
		scratchNodeSelected = false;
	}

	/**
	 * An edge with the logic wins over a node. Selection flags change only when the resolved
	 * object changes, so the old one is cleared and the new one set exactly once.
	 */
	private void setSelectedNode() {
		Selectable newSelection = findEdgeForLogic(selectedLogic);
		if (newSelection == null)
			newSelection = findNodeForLogic(selectedLogic, scratchNodeSelected);
		if (newSelection != selection) {
			if (selection != null)
				selection.setSelected(false);
			if (newSelection != null)
				newSelection.setSelected(true);
			selection = newSelection;
		}
	}

	/**
	 * Drags the currently selected node, taking its location as the start and applying the first
	 * event at once. Otherwise a separator drag starts only if the separator is hit and scratch
	 * nodes exist.
	 */
	public void mouseDragStart(MouseEvent e) {
		if (selection instanceof LightNode) {
			dragNode = (LightNode) selection;
			initialNodePosition = dragNode.getLocation(); 
			mouseDrag(e);
		} else if (lightCanvas.separatorHit(e.getPoint()) && scratchNodes.size() > 0)
			separatorDragging = true;
	}

	public void mouseDrag(MouseEvent e) {
		if(separatorDragging) {
			// The margin follows the mouse x in panel pixels.
			lightCanvas.setMargin(e.getX());
			diagramListener.resized();
			repaint();
		} else if ((dragNode != null) && (initialMousePosition != null)) {
			try {
				Point2D point = e.getPoint();
				Point2D startPoint = initialMousePosition;
				// Contents nodes live in content coordinates, so both mouse points are mapped
				// through the inverse contents transform, while scratch nodes use panel pixels
				// directly. For a scratch node at (100,40) clicked at (150,60) and dragged to
				// (170,90), the new location is (120,70).
				if (!dragNode.isScratch()) {
					point = paintInfo.getContentsTransform().inverseTransform(point, null);
					startPoint = paintInfo.getContentsTransform().inverseTransform(initialMousePosition, null);
				}
				Point2D newPosition = new Point2D.Double(initialNodePosition.getX() + point.getX() - startPoint.getX(), initialNodePosition.getY() + point.getY() - startPoint.getY());
				dragNode.setLocation(newPosition);
				// The listener is told the location after it has been clamped to the canvas.
				lightCanvas.constrainNodeToCanvas(dragNode, paintInfo.getTransform());
				diagramListener.nodeMoved(dragNode.getLogic(), dragNode.getLocation(), dragNode.isScratch());
				repaint();
			} catch (NoninvertibleTransformException e1) {}
		}
	}

	public void mouseDragEnd() {
		// initialMousePosition survives, so a later drag without a new node click measures from
		// the last click.
		dragNode = null;
		separatorDragging = false;
	}

	public boolean dropStringList(List list, Point2D location) {
		// Positions left of the scratch margin count as the scratch area: with a margin of 120, x
		// = 80 is scratch and x = 130 is not.
		boolean inScratchArea = location.getX() < lightCanvas.getScratchArea().getMargin();
		return diagramListener.stringListDropped(list, inScratchArea, location);
	}

	public void resized() {
		diagramListener.resized();
	}

	public void mouseExited() {
		Frame appFrame = uiManager.getApplicationFrame();
		// Only a hand cursor is replaced, with the cursors compared by reference. The wait cursor
		// is restored while a background task is still running.
		if (appFrame.getCursor() == Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)) {
			if (Progress.isDone())
				appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			else
				appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// Clears hover highlighting and repaints only if the hover state actually changed.
		if (lightCanvas.updateHoverArea(null))
			repaint();
	}

	public void mouseEntered() {
		Frame appFrame = uiManager.getApplicationFrame();
		// The hand cursor is restored on re-entry only during a node drag with no task running.
		if(dragNode != null && Progress.isDone())
			appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Cursor priority is node, then edge, then separator; otherwise the cursor resets and the
	 * canvas hover tooltip and highlight are updated.
	 */
	public void mouseMoved(MouseEvent e) {
		if (lightCanvas == null) {
			return;
		}
		Point point = e.getPoint();
		Frame appFrame = uiManager.getApplicationFrame();

		LightNode node = findNode(point);
		if (node != null) {
			appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// The node logic is cast to Element, since the metric and the tooltip need an Element.
			Element element = (Element) node.getLogic();
			if (metric != null) {
				String toolTipText;
				toolTipText = element.getName();
				
				if(!(metric instanceof NullMetric) && Progress.isDone()) {						
						// The quality fraction is scaled and truncated: 0.876 becomes 87, giving a
						// tooltip such as "Name 87 %". With a NullMetric or a running task the
						// tooltip is the name alone.
						int percent = (int) (metric.getQualityAsChild(element, (Element)logic, true) * 100);
						toolTipText = new StringBuffer().append(toolTipText).append(' ').append(percent).append(" %").toString();
				}
				jPanel.setToolTipText(toolTipText);
			}
		}
		else if (findEdge(collectEdges(), point) != null)
			appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		else if(lightCanvas.separatorHit(point) && scratchNodes.size() > 0)
			appFrame.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		else {
			appFrame.setCursor(Cursor.getDefaultCursor());
			jPanel.setToolTipText(lightCanvas.getToolTipTextForHover());
			if (lightCanvas.updateHoverArea(point))
				jPanel.repaint();
		}
	}

	/**
	 * Returns the first edge in list order whose label contains the position, or null.
	 */
	private LightEdge findEdgeLabel(List edges, Point2D mousePosition) {
		boolean foundNode = false;
		LightEdge theSelectedEdge = null;
		for (Iterator iter = edges.iterator(); iter.hasNext() && !foundNode;) {
			LightEdge edge = (LightEdge) iter.next();
			foundNode = edge.labelClicked(mousePosition);
			if (foundNode) {
				theSelectedEdge = edge;
			}
		}
		return theSelectedEdge;
	}

	private LightEdge findEdge(List edges, Point2D mousePosition) {
		boolean foundNode = false;
		LightEdge theSelectedEdge = null;
		for (Iterator iter = edges.iterator(); iter.hasNext() && !foundNode;) {
			LightEdge edge = (LightEdge) iter.next();
			foundNode = edge.clicked(mousePosition, paintInfo.getContentsTransform(), paintInfo);
			if (foundNode) {
				theSelectedEdge = edge;
			}
		}
		return theSelectedEdge;
	}

	private LightEdge findLightBulb(List edges, Point2D mousePosition) {
		boolean foundNode = false;
		LightEdge theSelectedEdge = null;
		for (Iterator iter = edges.iterator(); iter.hasNext() && !foundNode;) {
			LightEdge edge = (LightEdge) iter.next();
			// Bulb hits are tested with the contents transform from the last paint.
			foundNode = edge.bulbClicked(mousePosition, paintInfo.getContentsTransform());
			if (foundNode) {
				theSelectedEdge = edge;
			}
		}
		return theSelectedEdge;
	}

	/**
	 * Finds the topmost node whose painted bounds contain the given screen
	 * position, searching from the last added node backwards.
	 */
	private LightNode findNode(Point2D mousePosition) {
		boolean foundNode = false;
		LightNode theSelectedNode = null;
		for (int i = nodes.size() - 1; i >= 0 && !foundNode; i--) {
			LightNode node = (LightNode) nodes.get(i);
			// Bounds come from the last paint's transforms, so the test matches what is on screen.
			foundNode = node.getPaintBase(paintInfo.getContentsTransform(), paintInfo).contains(mousePosition);
			if (foundNode) {
				theSelectedNode = node;
			}
		}
		return theSelectedNode;
	}

	public Point2D transformScreenToContentNodeCoordinate(Point2D p) {
		Point2D result = null;
		try {
			// Returns null when the contents transform cannot be inverted.
			result = paintInfo.getContentsTransform().inverseTransform(p, null);
		} catch (NoninvertibleTransformException e) {
		}
		return result;
	}

	/**
	 * Identity search over all out-edges of all nodes, stopping at the first match.
	 */
	private LightEdge findEdgeForLogic(Object logic) {
		boolean foundEdge = false;
		LightEdge theEdge = null;
		for (int i = 0; i < nodes.size() && !foundEdge; i++) {
			LightNode n = (LightNode) nodes.get(i);
			for (int j = 0; j < n.getOutEdges().size() && !foundEdge; j++) {
				LightEdge e = (LightEdge) n.getOutEdges().get(j);
				if (e.getLogic() == logic) {
					foundEdge = true;
					theEdge = e;
				}
			}
		}
		return theEdge;
	}
	
	/**
	 * Locates the first node among all nodes whose logic is the given object.
	 */
	private LightNode findNodeForLogic(Object logic) {
		boolean foundNode = false;
		LightNode theNode = null;
		for (int i = 0; i < nodes.size() && !foundNode; i++) {
			LightNode e = (LightNode) nodes.get(i);
			if (e.getLogic() == logic) {
				foundNode = true;
				theNode = e;
			}
		}
		return theNode;
	}

	/**
	 * Searches only the scratch or the contents list, so disappearing nodes are never returned.
	 */
	public DiagramNode findNodeForLogic(Object logic, boolean scratch) {
		boolean foundNode = false;
		LightNode theNode = null;
		List list = (scratch) ? scratchNodes : contentsNodes;
		for (int i = 0; i < list.size() && !foundNode; i++) {
			LightNode e = (LightNode) list.get(i);
			if (e.getLogic() == logic) {
				foundNode = true;
				theNode = e;
			}
		}
		return theNode;
	}

	public List getScratchNodes() {
		return scratchNodes;
	}

	public Point2D findNodeCenterForLogic(Object logic, boolean scratch) {
		LightNode node = (LightNode) findNodeForLogic(logic, scratch);
		// Centre of the node's painted bounds, in screen coordinates.
		return new Point2D.Double(node.getPaintBase(paintInfo.getContentsTransform(), paintInfo).getCenterX(), node.getPaintBase(paintInfo.getContentsTransform(), paintInfo).getCenterY());
	}

	public Point2D findNodeLocationForLogic(Object logic, boolean scratch) {
		LightNode node = (LightNode) findNodeForLogic(logic, scratch);
		// Returns null when no node in the chosen list has this logic.
		if (node == null)
			return null;
		Rectangle2D paintBase = node.getPaintBase(paintInfo.getContentsTransform(), paintInfo);
		return new Point2D.Double(paintBase.getX(), paintBase.getY());
	}

	public Point2D findEdgeLabelLocationForNodeLogic(Object logic1, Object logic2) {
		LightNode node1 = (LightNode) findNodeForLogic(logic1);
		LightNode node2 = (LightNode) findNodeForLogic(logic2);
		// Returns the label-box centre of the first edge from node1 to node2, or null if no such
		// edge exists.
		for (Iterator iter = node1.getOutEdges().iterator(); iter.hasNext();) {
			LightEdge edge = (LightEdge) iter.next();
			if (edge.getTo() != node2)
				continue;
			return new Point2D.Double(edge.getLabelBox().getCenterX(), edge.getLabelBox().getCenterY());
		}
		return null;
	}

	/**
	 * Identity search in the caller's list rather than the engine's own lists.
	 */
	public DiagramNode findNodeWithLogic(Object userObject, List old) {
		DiagramNode oldNode = null;
		Iterator it = old.iterator();
		while (it.hasNext() && oldNode == null) {
			DiagramNode n = (DiagramNode) it.next();
			if (n.getLogic() == userObject)
				oldNode = n;
		}
		return oldNode;
	}

	public UIManager getUiManager() {
		return uiManager;
	}

	/**
	 * Removes the scratch node and its edges from nodes and scratchNodes. When the last scratch
	 * node goes, the scratch area collapses and node sizes are recomputed.
	 */
	public void removeScratchNode(Element logic) {
		LightNode node = (LightNode) findNodeForLogic(logic, true);	
		removeScratchNode(node);
		scratchNodes.remove(node);
		if (scratchNodes.size() == 0) {
			lightCanvas.setMargin(0);
			diagramView.invalidate(DiagramView.INVALIDATE_NODESIZE);
			diagramView.repaint();
		}
	}

	/**
	 * Drops the node's own out-edges, then removes every remaining edge that targets it from that
	 * edge's source, and finally removes it from nodes. Removing it from scratchNodes is left to
	 * the caller.
	 */
	private void removeScratchNode(LightNode node) {
		node.removeEdges();
		List edges = collectEdges();
		for (Iterator it = edges.iterator(); it.hasNext();) {
			LightEdge edge = (LightEdge) it.next();
			if(edge.getToNode() == node)
				edge.getFromNode().removeEdge(edge);
		}
		nodes.remove(node);
	}

	public List getContentsNodes() {
		return contentsNodes;
	}
}
