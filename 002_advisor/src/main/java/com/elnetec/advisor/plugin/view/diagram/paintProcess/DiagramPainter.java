/*
 * Drives the repaint pipeline for a dependency diagram: analyze runs the graph analysis and checks
 * which bundles can be fixed, and preparePaint then rebuilds only the stale stages before a paint.
 * The stages run in a fixed order (contents, light bulbs, node sizes, layout, colors), and redoing
 * one stage marks the stages that depend on it as stale. Callers mark stages stale through the
 * setters. The analysis results and the diagram engine's node lists are shared by every stage.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.plugin.view.diagram.framework.PaintInfo;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Paints the diagram.
 */
public class DiagramPainter {

	/**
	 * Each flag is true when its stage is current, and preparePaint reruns a stage only while its
	 * flag is false.
	 */
	private boolean contentsValid; // contents need to be updated 
	private boolean nodeSizeValid; // nodeSize needs to be updated
	private boolean userLayoutValid = true; // reuse the node location as set by the user
	private boolean layoutValid; // need to do layout, generate the node locations
	private boolean colorsValid; // need to do colors, fill and the border colors
	/**
	 * Starts true, so light bulbs are only recomputed after a caller sets this to false.
	 */
	private boolean fixesValid = true; // need to do the light bulbs
 	private ModelDocumentOwner modelDocumentOwner;
	private Options options;
	private Element logic;
	private DiagramEngine diagramEngine;
	private DiagramView diagramView;
	private GraphAnalysis packageAnalysis;
	/**
	 * Stays null until analyze obtains data, and preparePaint does nothing while it is null.
	 */
	private GraphData packageData;
	private LanguagePlugIn languagePlugIn;
	private Point2D animationStartForNewElements;
	/**
	 * Holds the creator from the last contents rebuild until the next preparePaint has run its
	 * animation.
	 */
	public ContentsCreator contentsCreator;
 
	public DiagramPainter(ModelDocumentOwner modelDocumentOwner, Options options, Element logic,
								DiagramEngine diagramEngine, DiagramView diagramView, 
								LanguagePlugIn languagePlugIn, Point2D animationStartForNewElements) {
   		this.modelDocumentOwner = modelDocumentOwner;
		this.options = options;
		this.logic = logic;
		this.diagramEngine = diagramEngine;
		this.diagramView = diagramView;
		this.languagePlugIn = languagePlugIn;
		this.animationStartForNewElements = animationStartForNewElements;
	}

	public void setContentsValid(boolean contentsValid) {
		this.contentsValid = contentsValid;
	}

	public void setNodeSizeValid(boolean nodeSizeValid) {
		this.nodeSizeValid = nodeSizeValid;
	}

	public void setUserLayoutValid(boolean userLayoutValid) {
		this.userLayoutValid = userLayoutValid;
	}

	public void setLayoutValid(boolean layoutValid) {
		this.layoutValid = layoutValid;
	}

	public void setColorsValid(boolean colorsValid) {
		this.colorsValid = colorsValid;
	}

	public void setFixesValid(boolean fixesValid) {
		this.fixesValid = fixesValid;
	}

	public boolean isContentsValid() {
		return contentsValid;
	}

	public boolean isNodeSizeValid() {
		return nodeSizeValid;
	}

	public boolean isUserLayoutValid() {
		return userLayoutValid;
	}
	
	public boolean isLayoutValid() {
		return layoutValid;
	}

	public boolean isColorsValid() {
		return colorsValid;
	}

	public Element getLogic() {
		return logic;
	}

 	public void preparePaint(Graphics2D g, PaintInfo info) {
 		
		// Painting before analyze has produced data, or while a progress task is still running,
		// leaves every stage untouched.
		if (packageData != null && Progress.isDone()) {
			if (!contentsValid) {
				createContents();
				contentsValid = true;
				// New contents bring new nodes, so sizes and colors must be redone, and the size
				// stage in turn invalidates the layout.
				nodeSizeValid = false;
				colorsValid = false;
				// Freshly created contents skip the light-bulb pass, so the edges keep whatever
				// flags the contents step gave them.
				fixesValid = true;  // no need to do this calculation
			}
			if (!fixesValid) {
				setLightBulbs();
			}
			if (!nodeSizeValid) {
				calulateNodeSize(g, info);
				nodeSizeValid = true;
				layoutValid = false;
			}
			if (!layoutValid) {
				calculateLayout(info);
				// A finished layout makes stored user-dragged positions count again on the next
				// layout pass.
				userLayoutValid = true;
				layoutValid = true;
			}
			if (!colorsValid) {
				calcuateColors();
				colorsValid = true;
			}
			if (contentsCreator != null) {	
				contentsCreator.animateIfNeeded();
 				// Dropping the reference makes the animation run once for each contents rebuild.
 				contentsCreator = null;
			}
		}
 	}  
	// setLightBulb Show whether the fix is possible
	private void setLightBulbs() {
		// Copies each bundle's cached fixable result onto its edge, and skips edges whose logic is
		// not a GraphAnalysisBundle.
		for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {
			DiagramNode from = (DiagramNode)diagramEngine.getContentsNodes().get(i);
			for (int j = 0; j < from.getOutEdges().size(); j++) {
				DiagramEdge edge = (DiagramEdge)from.getOutEdges().get(j);
				if (edge.getLogic() instanceof GraphAnalysisBundle) {
					edge.setHasLightBulb(
						((GraphAnalysisBundle)edge.getLogic()).isFixable());
				}
			}
		}
		fixesValid = true;
	}

	public void analyze() {
		AnalysisOptions analysisOptions = new AnalysisOptions(options);
		packageAnalysis = new GraphAnalysis(logic, modelDocumentOwner.getModelDocument(), analysisOptions, true);
		// Cleared first, so if getAnalysisData ends with an AnalysisCanceledException, packageData
		// stays null and preparePaint keeps skipping.
		packageData = null;
		try {
			Progress.setCanCancel(false);
			Progress.setStatus("Collecting Dependencies");
			packageData = packageAnalysis.getAnalysisData();
			Progress.setStatus("Calculating suggested fixes");
	
			// get all edges
			// check if each is fixable (can take some time to check)
			int n = 0;
			// All bundles are gathered before cancelling is allowed, which gives the progress bar
			// a known total.
			List bundles = new ArrayList();
			Iterator iterator = packageAnalysis.getGraphElements().iterator();
			while(iterator.hasNext()) {
				Element child = (Element) iterator.next();
				GraphElementData packageChildData = packageAnalysis.getGraphElementData(child);
				Iterator bundleIterator = packageChildData.getOutBundles().iterator();
				while(bundleIterator.hasNext()) {
					bundles.add(bundleIterator.next());					
				}
			}			
			Progress.setCanCancel(true);
			Iterator bundleIterator = bundles.iterator();
			while(bundleIterator.hasNext()) {
				GraphAnalysisBundle dependencyBundle = (GraphAnalysisBundle) bundleIterator.next();
				// With fixes turned off, every bundle is marked not fixable and stale, so turning
				// fixes back on forces a full recheck.
				if (!options.getBoolean("showfixes")) {
					dependencyBundle.setFixable(false);
					dependencyBundle.setFixableUptoDate(false);
				} else {
					// Only stale bundles call the language plug-in, which reuses earlier results.
					if (!dependencyBundle.isFixableUptoDate()) {
						dependencyBundle.setFixable(showLightBulb(dependencyBundle));
						dependencyBundle.setFixableUptoDate(true);
					}
				}
				n++;
				// The list is non-empty inside this loop, so the division is safe; with 3 bundles
				// the bar reads 33, 66, then 100.
				Progress.setValue((100*n)/bundles.size());
				if (Progress.isCanceled()) {
					Iterator canceledIterator = bundles.iterator();
					while(canceledIterator.hasNext()) {
						GraphAnalysisBundle dep = (GraphAnalysisBundle)canceledIterator.next();
						dep.setFixable(false);
						dep.setFixableUptoDate(false);
					}
					// On cancel, every bundle is reset and the option is switched off, so later
					// runs skip the slow check until a user turns it back on.
					options.setBoolean("showfixes", false);
					throw new AnalysisCanceledException("Canceled while searching for fixes");
				}
			}
  		} catch (AnalysisCanceledException ex) {
 			// The cancel flag is reset so that later tasks do not start out cancelled.
 			Progress.setCanceled(false);
		}
		
	}
	/** checks if the fix is possible			 
	 */
	private boolean showLightBulb(GraphAnalysisBundle dep) {
		// The check short-circuits, so canFix is only called for bundles that are reduced.
		return dep.isReduced() &&
			languagePlugIn.canFix(dep.getFromElement(), dep.getToElement(), false);
	}
	private void createContents() {
		// The old nodes are copied before clearing, so the creator can match them with new nodes
		// and animate from their old positions.
		List oldContentNodes = new ArrayList(diagramEngine.getContentsNodes());
		diagramEngine.clearContents();
		diagramEngine.setLogic(logic);
		contentsCreator = new ContentsCreator(logic, options, packageAnalysis, 
							packageData, diagramEngine, modelDocumentOwner.getModelDocument());
		contentsCreator.generateContents(oldContentNodes, animationStartForNewElements);
	}

	private void calulateNodeSize(Graphics2D g, PaintInfo info) {
		diagramEngine.calulateNodeSize(g, info);
	}

	private void calculateLayout(PaintInfo info) {
		LayoutGenerator layoutGenerator = 
				new LayoutGenerator(diagramEngine, packageData.getNLayers(), packageAnalysis, options);
		Rectangle2D contentsArea = diagramEngine.getCanvas().getNodeCoordinatesRectangle();
		layoutGenerator.setDimension(contentsArea.getX(), contentsArea.getY() ,contentsArea.getWidth(),contentsArea.getHeight());
		// Computed layer positions come first, and stored user positions then override them node
		// by node.
		layoutGenerator.setLayerLayout();
		for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {
			DiagramNode node = (DiagramNode)diagramEngine.getContentsNodes().get(i);
			Point2D p = 
					PersistantPoint.getUserEditPoint((Element)node.getLogic(), new AnalysisOptions(options));
			// When userLayoutValid is false, a stored drag position is ignored and the computed
			// location stands.
			if (userLayoutValid && p != null) {
				// user has dragged the node so keep it in the same place
				node.setLocation(p);
			}

			// update
			PersistantPoint.updateElement(
				(Element)node.getLogic(), 
			node.getLocation(),
			new AnalysisOptions(options),
			p != null);

			// keep node in the graphic area		
			diagramEngine.getCanvas().constrainNodeToCanvas(node, info.getTransform());
		}
		// Also move the floating nodes
		for (int i = 0; i < diagramEngine.getScratchNodes().size(); i++) {
			// keep node in the graphic area
			DiagramNode node = (DiagramNode)diagramEngine.getScratchNodes().get(i);
			// Scratch nodes are only kept on the canvas and are never placed by the layout.
			diagramEngine.getCanvas().constrainNodeToCanvas(node 
				, info.getTransform());
		}
		// This runs after the contents nodes have their final locations, because disappearing
		// nodes move onto those locations.
		setDisappearingNodesLocation();
	}
	
	private void setDisappearingNodesLocation() {
		TransitionUtil transitionUtil = new TransitionUtil(diagramEngine);
		Iterator i = diagramEngine.getDisappearingNodes().iterator();
		while(i.hasNext()) {
			DiagramNode diagramNode = (DiagramNode)i.next();
			Element element = (Element)diagramNode.getLogic();
			// Each disappearing node jumps to the position of its parent or collapsed node among
			// the current contents, and keeps its location when none is found.
			DiagramNode newParent = transitionUtil.findParentOrCollapsed(
				element, diagramEngine.getContentsNodes(), 
				modelDocumentOwner.getModelDocument().getSourceLanguage());
			if (newParent != null)
				diagramNode.setLocation(newParent.getX(), newParent.getY());
		}
	}
	
	private void calcuateColors() {
		ColorCalculator colorCalculator = 
			new ColorCalculator(options, diagramView);
		colorCalculator.calculateColors(diagramEngine);
	}	
}
