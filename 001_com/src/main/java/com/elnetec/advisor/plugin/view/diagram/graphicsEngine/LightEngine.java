package com.elnetec.advisor.plugin.view.diagram.graphicsEngine;

import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramCanvas;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramListener;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.plugin.view.diagram.framework.Selectable;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *   This is the engine for lightweight diagrams 
 */
public class LightEngine implements DiagramEngine, PanelListener
{
	// The jPanel to host the canvas 
	private JPanel jPanel;
	// The LightCanvas instance for this diagram
	private LightCanvas lightCanvas;
	// The DiagramListener to receive mouse events
	private DiagramListener diagramListener;
	// The paintInfo for the diagram
	private PaintInfo paintInfo;
	// The options instance for preferences
	private Options options;
	// The current selected selectable
	private Selectable selection;
	// The Logic object associated with this diagram
	private Object logic;
	// The current selected logic object
	private Object selectedLogic;
	// The node that is being dragged
	private LightNode dragNode;
	// The initial position of the node being dragged
	private Point2D initialNodePosition;
	// The initial position of the mouse when dragging
	private Point2D initialMousePosition;
	// The constants used for calculating the size of the boxes. They all have 
	// a margin equal to the width of a letter m.
	static double xTextLeftMargin = 24.0;
	static double xTextRightMargin = 10.0;
	static double yTextMargin = 12.0;
	// A member node will not be allowed to get closer to an edge than this to make 
	// sure it does not get under the top topic or at the edge where there is no drop area.
	static final int constrainMargin = 2;
	// The fonts to be used for printing and painting edge labels
	private static final Font edgeLabelFont = new Font("Arial", Font.PLAIN, 9);
	private static final Font printEdgeLabelFont =new Font("Arial", Font.PLAIN, 7);
	// The list of member and contains relation nodes without logic objects
	private ArrayList freeNodes = new ArrayList();
	// The list of nodes that represent contents logic objects
	private ArrayList contentsNodes = new ArrayList();
	// A list of all the nodes
	private ArrayList nodes = new ArrayList();
	// This is used to remember if a topic area was clicked, useful when deciding whether to spawn a popup or not.
	private boolean topicClicked;
	
/**
 * Constructor.
 * 
 * @param options the preferences
 */
	public LightEngine(Options options)
	{
		// The panel is created with this engine as its PanelListener, so panel events can arrive
		// here before setLogic, setDiagramListener or addCanvas have been called.
		jPanel = new LightPanel(this);
		this.options = options;
	}
	
/**
 * Sets the logic for this diagram.
 * 
 * @param logic the logic object  associated with this diagram. This is 
 * used to check for changes in the model and act accordingly if needed.
 */
		public void setLogic(Object logic)
		{
			this.logic = logic;
		}
		
/**
* Sets the listener that is notified of the events in the diagram.
* 
* @param diagramListener the diagram listener. 
*/			
		public void setDiagramListener(DiagramListener diagramListener)
		{
			this.diagramListener = diagramListener;
		}
		
// Return the ArrayList of nodes.
		public ArrayList getNodes()
		{
			return nodes;
		}
		
// Return the logic object associated with this diagram.
		public Object getLogic()
		{
			return logic;
		}
		
// Clear all logic objects nodes in this diagram.
		public void clearContents()
		{
			// Contents nodes are removed from the node list by identity, and their out edges go
			// with them because edges are held only by their from node. Free nodes stay.
			for (int i = 0; i < contentsNodes.size(); i++)
			{
				nodes.remove(contentsNodes.get(i));
			}
			contentsNodes.clear();
		}

// Return the LightCanvas instance for this diagram.
		public DiagramCanvas getCanvas()
		{
			return lightCanvas;
		}
		
// Return the JPanel host for diagrams
		public JPanel getPanel()
		{
			return jPanel;
		}
		
		public double getNodeHeight()
		{
			return 50.0;
		}

/**
 * Adds an edge between two nodes. 
 * 
 * @param logic the logic object associated with the edge.
 * @param fromNode the node where the edge starts.
 * @param toNode the node where the edge ends.
 * @param color the edge color
 * @param type the type of the edge.
 * @param bidirectional true if the edge goes both ways.
 * @param hasLightBulb true if the edge shows a light bulb.
 */
		public DiagramEdge addEdge(Object logic, DiagramNode fromNode, DiagramNode toNode, 
				Color color, int type, boolean bidirectional, boolean hasLightBulb)
		{
			LightEdge edge = new LightEdge(logic, fromNode, toNode, color, type, bidirectional, hasLightBulb);
			((LightNode)fromNode).addOutEdge(edge);
			return edge;
		}
		
/**
 * Add a light box canvas to this diagram.
 * 
 * @param columns the number of vertical regions on the canvas.
 * @param height of the hot areas. 
 * @param helpTopicKey the topic key for help.
 * @return the light box canvas created.
 */
		public DiagramCanvas addCanvas(int columns, double height, String helpTopicKey)
		{
			lightCanvas = new LightCanvas(columns, height, helpTopicKey);
			return lightCanvas;
		}
		
/**
 * Used for setting the quality metric that decides the level of the showHotAreasClicked.
 */
		public void setMetric(QualityMetric metric)
		{
			// addCanvas must run first, because lightCanvas is null until then.
			lightCanvas.setMetric(metric, logic);
		}
		
		static final int MIN_NODES_TO_SHOW_CURSOR = 30;
		
// Paints this diagram at the size of the panel.
		public void paint(Graphics2D g2)
		{
			Rectangle2D r = new Rectangle2D.Double
				(0, 0, jPanel.getWidth(), jPanel.getHeight());
			// Mode 0 is full detail, so light bulbs are painted too.
			paint(g2, r, 0);
		}

// Return a list with all the edges in the diagram.
		public ArrayList getEdges()
		{
			ArrayList edges = new ArrayList();
			for (int i = 0; i < nodes.size(); i++)
			{
				// A new list is built on each call, ordered by node order and then by out-edge
				// order. Changing it does not change the diagram.
				edges.addAll(((LightNode)nodes.get(i)).getOutEdges());
			}
			return edges;
		}
		
//	Paints this diagram in the specified rectangle and at the specified level of 
//	detail. This could be used for painitng or printing.
		public void paint(Graphics2D g, Rectangle2D bounds, int paintMode)
		{
			// paintInfo is replaced on every paint. Click, drag and location lookups all use the
			// transform from the last paint, so nothing can be hit-tested before the first paint.
			paintInfo = new PaintInfo(paintMode);
			// Calculates the scale and the actual content shifts
			paintInfo.compute(bounds, LightCanvas.getCanvasRectangle(), 
					LightCanvas.getContentOrigin());
			// Let the listener make last minute adjustments to PaintInfo
			diagramListener.prepairePaint(g, paintInfo);
			
			if (lightCanvas == null) return; // No canvas added to the engine, probable and error
			// Paint the LightCanvas
			lightCanvas.paint(g, paintInfo);
			// Set the selection starting from the selectedLogic
			setSelectedNode();
			// Now tell each edge to paint itself
			ArrayList edges = getEdges();
			for (int i = 0; i < edges.size(); i++)
			{
				((LightEdge)edges.get(i)).paint(g, paintInfo);
			}
			// Paint the edge labels
			if (options.getBoolean("dependencyweights") == true)
			{
				// Mode 1 is printing
				if (paintInfo.getPaintMode() == 1)
				{
					g.setFont(printEdgeLabelFont);
				}
				else g.setFont(edgeLabelFont);
				for (int i = 0; i < edges.size(); i++)
				{
					((LightEdge)edges.get(i)).paintEdgeLabel(g, paintInfo);
				}
			}
			// Paint the nodes
			g.setFont(LightNode.getFont(options));
			// Nodes come after edges so a box covers the ends of the edges that touch it.
			for (int i = 0; i < nodes.size(); i++)
			{
				((LightNode)nodes.get(i)).paint(g, paintInfo);
			}
			// Light bulbs are skipped in every mode except 0, including printing.
			if (paintInfo.getPaintMode() == 0) // Maximum paint level
			{
				// Now tell each edge to paint its light bulb
				for (int i = 0; i < edges.size(); i++)
				{
					((LightEdge)edges.get(i)).paintLightBulb(g, paintInfo);
				}
			}
		}
		
/**
 * Adds a free or contains node in this diagram at the specified location
 * 
 * @param logic the logic object associated with the node. This is used to check for changes in the 
 * model and act accordingly.
 * @param text The text in the node
 * @param ear true if the design has an ear at the upper left corner 
 * to represent that there are more inner units
 * @param free true if the node is added to the free nodes, false for the contents nodes
 * @param location the location of the node
 * @param stereoType used to display the contains or member
 * @param accessPreFix the prefix used if to display private, package, etc
 * @param icon the icon to be displayed
 */
		public DiagramNode addNode(Object logic, String text, boolean ear, boolean free, 
				Point2D location, String stereoType, String accessPreFix, Icon icon)
		{
			LightNode node = new LightNode(logic, text, ear, free, location, 
					stereoType, accessPreFix, icon);
			nodes.add(node);
			// Each node is always in the node list and in exactly one of freeNodes or
			// contentsNodes. clearContents relies on this split.
			if (free) freeNodes.add(node);
			else contentsNodes.add(node);
			return node;
		}
		
// Repaints this diagram.
		public void repaint()
		{
			jPanel.repaint();
		}
	
/**
 * This is used to calculate the size of the all the nodes. This is used to set the size also
 * so the locations of the boxes become the calculated size.
 */
		public void calulateNodeSize(Graphics2D g, PaintInfo paintInfo)
		{
			g.setFont(LightNode.getFont(options));
			for (int i = 0; i < nodes.size(); i++)
			{
				DiagramNode node = (DiagramNode)nodes.get(i);
				node.initNodeSize(g, paintInfo);
			}
		}
		
/**
 * This should be called when the area in the engine is clicked. The behavior implemented here is:
 * <br>1) if clicked on a node call nodeClicked on listener
 * <br>2) if clicked on an edge call edgeClicked on listener
 * <br>3) if clicked on canvas call canvasClicked on listener
 * <br>Normally no other code should be in the chart in the this method. Unless more has to be done by the 
 * diagram other than telling the listener that some UI object has been clicked.
 * 
 * @param point the location of the click on the chart
 * @param doubleClick true if this is a double click
 * @param rightButton true if this was the right button
 * @param mouseEvent the mouse event associated with this event. The mouse event is used for 
 * both single and right clicks. This allows for displaying popup menu to be handled in the framework.
 */
		public void mouseClicked(Point2D point, boolean doubleClick, boolean 
				rightButton, MouseEvent mouseEvent)
		{
			// Lightbulbs should get clicked before everything if they are on. So they go before nodes and edge labels!
			List edges = collectEdges();
			// Bulbs are painted last, so they are tested first. A bulb on top of a node or label
			// takes the click.
			LightEdge edge = findLightBulb(edges, point);
			if (edge != null)
			{
					diagramListener.edgeClicked(edge.getLogic(), true, 
							doubleClick, rightButton, mouseEvent);
					return;
			}

			// Since the canvas is now painted last, clicks on canvas should come after node and edge clicks
			LightNode node = findNode(point);
			if (node != null)
			{
				diagramListener.nodeClicked(node.getLogic(), 
						doubleClick, rightButton, mouseEvent);
				try
				{
					// The click position is stored in content coordinates so a later drag can use
					// deltas that do not depend on scale. If the transform cannot be inverted, the
					// previous value is kept. It starts as null, which blocks dragging.
					initialMousePosition = paintInfo.getContentsTransform().inverseTransform(point, null);
				}
				catch (NoninvertibleTransformException e) {}
			}
			else
			{
				edge = findEdgeLabel(edges, point);
				if (edge == null) edge = findEdge(edges, point);
				if (edge != null)
				{
					diagramListener.edgeClicked(edge.getLogic(), 
							false, doubleClick, rightButton, mouseEvent);
				}
				else
				{
					// Hot area 0 is the top topic area, 1 the bottom one
					topicClicked = lightCanvas.isHotClicked(point, 0);
					if (topicClicked == true)
					{
						// Need to calculate the real location of the canvas for the popup, as this one is an index
						point = lightCanvas.getHotAreaPopUpLocation(point, 0);
					}
					diagramListener.canvasClicked(rightButton, point,
							lightCanvas.isHotClicked(point, 1), topicClicked);
				}
			}
		}
			
// Calculates the whole list of edges that are in the chart
		private List collectEdges()
		{
			ArrayList edges = new ArrayList();
			for (int i = 0; i < nodes.size(); i++)
			{
				LightNode cboxFrom = ((LightNode)nodes.get(i));
				for (int j = 0; j < cboxFrom.getOutEdges().size(); j++)
				{
					LightEdge edge = (LightEdge)cboxFrom.getOutEdges().get(j);
					edges.add(edge);
				}
			}
			return edges;
		}
		
/**
 * This is the interface that should be implemented by the chart to allow showing of selections. The selection displays 
 * should be the draw selected method in the DiagramNode objects of the object with this logic.
 * 
 * @param logic the logic object to find the selectable. The selectable corresponding to this logic should be set as the selected 
 * Selectable. 
 */
	public void select(Object logic)
	{
		selectedLogic = logic;
	}

// Sets the node at this location to be the selected node. This is used when painting.
	private void setSelectedNode()
	{
		// Edges are searched before nodes, so an edge wins when an edge and a node share the same
		// logic object. setSelected is called only when the selection changes.
		Selectable sel = findEdgeForLogic(selectedLogic);
		if (sel == null) sel = findNodeForLogic(selectedLogic);
		if (sel != selection)
		{
			if (selection != null) selection.setSelected(false);
			if (sel != null) sel.setSelected(true);
			selection = sel;
		}
	}
		
// Starts to drag if the it is being done on a node
		public void mouseDragStart(MouseEvent e)
		{
			// Only a node that is currently selected can be dragged, and the selection is the one
			// resolved at the last paint.
			if
			(
					selection  instanceof LightNode
			)
			{
				dragNode = (LightNode)selection;
				if (dragNode != null)
				{
					initialNodePosition = dragNode.getLocation();
				}
				mouseDrag(e);
			}
		}

// Drags by moving the node and notifying the listener of the movement.
		public void mouseDrag(MouseEvent mouseEvent)
		{
			if (dragNode != null)
			{
				if (initialMousePosition != null)
				{
					dragNode.setLocation(mouseEvent.getPoint());
					try
					{
						Point2D node = paintInfo.getContentsTransform().inverseTransform(mouseEvent.getPoint(), null);
						// The node moves by the mouse delta in content coordinates. For example, a
						// node at (100,40) clicked at (110,50) with the mouse now at (130,45)
						// moves to (120,35).
						Point2D newPosition = new Point2D.Double(initialNodePosition.getX() + (node.getX() - initialMousePosition.getX()) , 
								initialNodePosition.getY() + (node.getY() - initialMousePosition.getY()));
						dragNode.setLocation(newPosition);
						// The position is clamped before the listener is told, so nodeMoved always
						// receives the constrained location.
						constrainNodeToCanvas(dragNode, paintInfo.getContentsTransform());
					diagramListener.nodeMoved(dragNode.getLogic(), dragNode.getLocation());
					repaint();
					}
					catch (NoninvertibleTransformException exception)
					{
					}			
				}
			}
		}
		
// Ends the dragging by removing the dragging node.
		public void mouseDragEnd()
		{
			dragNode = null;
		}

// This is called when a list of strings is dropped on this diagram
		public boolean dropStringList(ArrayList objects, Point2D location)
		{
			// Drops are always reported as not over a member.
			boolean overMember = false;
			return diagramListener.stringListDropped(objects, overMember, location);
		}

// Called when the panel is resized.
		public void resized()
		{
			diagramListener.resized();
		}
		
/**
 * Changes the cursor to the default cursor since now the mouse is not moving on the panel. If the
 * progress is still running the cursor will be a wait cursor.
 */
		public void mouseExited()
		{
			JFrame frame = ApplicationFrame.getApplicationFrame();
			// Comparing by identity works because getPredefinedCursor returns shared instances.
			// Only a hand cursor set by this diagram is replaced, and a wait cursor is shown while
			// progress is running.
			if (frame.getCursor() == Cursor.getPredefinedCursor(Cursor.HAND_CURSOR))
			{
				if (Progress.isDone() == true)
				{
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				else frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}
		
// changes the cursor when the mouse enters the operation panel.
		public void mouseEntered()
		{
			JFrame frame = ApplicationFrame.getApplicationFrame();
			// The hand cursor is restored on entry only while a drag is in progress and no
			// progress task is running.
			if (dragNode != null)
			{
				if (Progress.isDone() == true)
				{
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}
		}

		/**
		 * Only nodes and edge lines give a hand cursor. Edge labels and light bulbs do not.
		 */
		public void mouseMoved(MouseEvent e)
		{
			Point location = e.getPoint();
			
			// Cursor should allow drag of nodes and clicking of edges and links
			JFrame frame = ApplicationFrame.getApplicationFrame();

			LightNode node = findNode(location);
			if (node != null)
			{
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else
			{
				List edges = collectEdges();
				LightEdge edge = findEdge(edges, location);
				if (edge != null)
				{
					frame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else
				{
					frame.setCursor(Cursor.getDefaultCursor());
				}
			}
			
		}
		
// This returns the first edge whose label is clicked
		private LightEdge findEdgeLabel(List edges, Point2D p)
		{
			boolean found = false;
			LightEdge theOne = null;
			Iterator it = edges.iterator();
			// Edges are checked in list order, and the first match stops the search.
			while (it.hasNext() == true && found == false)
			{
				LightEdge edge = (LightEdge)it.next();
				found = edge.labelClicked(p);
				if (found == true) theOne = edge;
			}
			return theOne;
		}
		
// This returns the first edge whose one of the line segments has been clicked.
		private LightEdge findEdge(List edges, Point2D p)
		{
			boolean found = false;
			LightEdge theOne = null;
			Iterator it = edges.iterator();
			while (it.hasNext() == true && found == false)
			{
				LightEdge edge = (LightEdge)it.next();
				found = edge.clicked(p, paintInfo.getContentsTransform());	
				if (found == true) theOne = edge;
			}
			return theOne;
		}
		
		//	This returns the first edge whose light bulb has been clicked.
		private LightEdge findLightBulb(List edges, Point2D p)
		{
			boolean found = false;
			LightEdge theOne = null;
			Iterator it = edges.iterator();
			while (it.hasNext() == true && found == false)
			{
				LightEdge edge = (LightEdge)it.next();
				found = edge.bulbClicked(p, paintInfo.getContentsTransform());	
				if (found == true) theOne = edge;
			}
			return theOne;
		}
		
// This returns the first node whose area has been clicked.
		private LightNode findNode(Point2D p)
		{
			boolean found = false;
			LightNode theOne = null;
			// Nodes are searched from last to first. The last node added is painted last and lies
			// on top, so the visible node is the one picked.
			for (int i = nodes.size() -1 ; i >= 0 && found == false; i--)
			{
				LightNode cBox = (LightNode)nodes.get(i);
				found = cBox.getPaintBase(paintInfo.getContentsTransform()).contains(p);
				if (found == true) theOne = cBox;
			}
			return theOne;	
		}
		
// This returns the first edge which has that logic.
		private LightEdge findEdgeForLogic(Object logic)
		{
			boolean found = false;
			LightEdge theOne = null;
			for (int i = 0; i < nodes.size() && found == false; i++)
			{
				LightNode cBox = (LightNode)nodes.get(i);
				for (int j = 0; j < cBox.getOutEdges().size() && found == false; j++)
				{
					LightEdge edge = (LightEdge)cBox.getOutEdges().get(j);
					// Logic objects are matched by identity, not equals().
					if (edge.getLogic() == logic)
					{
						found = true;
						theOne = edge;
					}
				}
			}
			return theOne;
		}
		
// This returns the first node which has that logic.
		private LightNode findNodeForLogic(Object logic)
		{
			boolean found = false;
			LightNode theOne = null;
			for (int i = 0; i < nodes.size() && found == false; i++)
			{
				LightNode cBox = (LightNode)nodes.get(i);
				if (cBox.getLogic() == logic) 
				{
					found = true;
					theOne = cBox;
				}
			}
			return theOne;	
		}
		
// This makes sure the node does not go above the canvas or too close to the bottom of the edge or does not go outside of the side.
		public void constrainNodeToCanvas(DiagramNode node, AffineTransform transform)
		{
			Rectangle2D trans = Java2DUtils.transform(node.getRectangle(), transform);
			Rectangle2D canvas = Java2DUtils.expand(lightCanvas.getTContentsArea(transform), -constrainMargin, -constrainMargin);
			// x is clamped between the left side of the shrunk canvas and its right side minus the
			// node width. If the node is wider than the canvas, the right limit wins.
			double xUp = Math.max(trans.getX(), canvas.getX());
			xUp = Math.min(xUp, canvas.getX() + canvas.getWidth() - trans.getWidth() );
			// The lower bound on y is the fixed margin of 2, not the top of the canvas. The upper
			// bound keeps one and a half node heights free at the bottom. For example, with a
			// canvas bottom of 300 and a node height of 40, y is at most 240.
			double yUp = Math.max((double)trans.getY(), (double)constrainMargin);
			yUp = Math.min(yUp, canvas.getY() + canvas.getHeight() - 3 * trans.getHeight() /2 );
			try
			{
				// If the transform cannot be inverted, the node keeps its unclamped location.
				node.setLocation(transform.inverseTransform(new Point2D.Double(xUp, yUp), null)) ;
			}
			catch (NoninvertibleTransformException e){}
		}
		
// Return the list of free nodes.
		public ArrayList getFreeNodes()
		{
			return freeNodes;
		}
	
/**
 * This is used for the navigation to allow findability of a node with a particular logic object to place the
 * navigation pointer. The point returned contains the exact location of the node.
 * 
 * @param logic the logic object to find the node.
 * @return the location of the center of the node with the passed logic object
 */
		public Point2D getNodeLocationForLogic(Object logic)
		{
			// A logic object with no node throws NullPointerException. The location comes from the
			// transform of the last paint.
			LightNode node = findNodeForLogic(logic);
			return new Point2D.Double(node.getPaintBase(paintInfo.getContentsTransform()).getCenterX(), 
					node.getPaintBase(paintInfo.getContentsTransform()).getCenterY());
		}
		
/**
 * This is used for the navigation to allow findability of a edge with a from and to logic objects.
 * 
 *  This is used instead of calculating the edge since there might exist several edges between two 
 *  nodes. In this chart there is only one edge between any two nodes.
 * 
 * @param from the from Logic object
 * @param to the to Logic object
 * @return the location of the center of the edge label of the first edge 
 * with the passed from and to logic objects
 */
		public Point2D findEdgeLabelLocationForNodeLogic(Object from, Object to)
		{
			// If from has no node this throws NullPointerException. If to has no node, no edge
			// matches and null is returned.
			LightNode fromNode = findNodeForLogic(from);
			LightNode toNode = findNodeForLogic(to);
			Iterator it = fromNode.getOutEdges().iterator();
			while (it.hasNext() == true)
			{
				LightEdge edge = (LightEdge)it.next();
				if (edge.getTo() == toNode)
				{
					Point2D point = new Point2D.Double(edge.getLabelBox().getCenterX(), 
							edge.getLabelBox().getCenterY());
					return point;
				}
			}
			// This can only be a programming error
			return null;	
		}
		
// Return the array list of contents nodes
		public ArrayList getContentsNodes()
		{
			return contentsNodes;
		}
}
