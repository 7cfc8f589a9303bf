/*
 * Keeps one element's diagram up to date through a chain of validity flags. analyze runs the
 * dependency analysis for the element and decides, for each child's outgoing bundle, whether it is
 * fixable. preparePaint, called before drawing, rebuilds only the stages flagged invalid, in this
 * order: contents, light bulbs, node sizes, layout and colors. Rebuilding a stage marks the later
 * stages that depend on it invalid, and nothing happens until analyze has produced package data
 * and Progress reports done. Callers invalidate a stage through the setters.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.BundleData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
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

public class DiagramPainter {
	/**
	 * Flags start false except userLayoutValid and fixesValid, so the first preparePaint after
	 * analyze builds contents, sizes, layout and colors.
	 */
	private boolean contentsValid;
	private boolean nodeSizeValid;
	private boolean userLayoutValid=true;
	private boolean layoutValid;
	private boolean colorsValid;
	private boolean fixesValid=true;
	
	private ModelDocumentOwner modelDocumentOwner;
	private Options options;
	private Element logic;

	private DiagramEngine diagramEngine;
	
	private DiagramView diagramView;
	
	/**
	 * Both are replaced by each analyze call; while packageData is null, preparePaint does
	 * nothing.
	 */
	private BundleAnalyzer packageAnalyzer;
	private BundleData packageData;
	private LanguagePlugIn languagePlugIn;

	public DiagramPainter(ModelDocumentOwner modelDocumentOwner,Options options, Element logic, DiagramEngine diagramEngine,DiagramView diagramView,LanguagePlugIn languagePlugIn){
		this.modelDocumentOwner=modelDocumentOwner;
		this.options=options;
		this.logic=logic;
		this.diagramEngine=diagramEngine;
		this.diagramView=diagramView;
		this.languagePlugIn=languagePlugIn;
	}

	public void setContentsValid(boolean b){contentsValid=b;}
	public void setNodeSizeValid(boolean b){nodeSizeValid=b;}
	public void setUserLayoutValid(boolean b){userLayoutValid=b;}
	public void setLayoutValid(boolean b){layoutValid=b;}
	public void setColorsValid(boolean b){colorsValid=b;}
	public void setFixesValid(boolean b){fixesValid=b;}

	public boolean isContentsValid(){return contentsValid;}
	public boolean isNodeSizeValid(){return nodeSizeValid;}
	public boolean isUserLayoutValid(){return userLayoutValid;}
	public boolean isLayoutValid(){return layoutValid;}
	public boolean isColorsValid(){return colorsValid;}

	public Element getLogic(){return logic;}


	public void preparePaint(Graphics2D g, PaintInfo info){

		// Skips all work until analysis has produced data and Progress reports done.
		if (packageData!=null &&  Progress.isDone()){
			if (!contentsValid){
				// create list of nodes (components) in layer, and create edges
				// among classes.
				createContents();
				contentsValid=true;
				nodeSizeValid=false;
				colorsValid=false;
				// The new edges were handed each bundle's fixable flag when ContentsCreator added
				// them, so the separate light-bulb pass is skipped.
				fixesValid=true; 
			}
			if (!fixesValid) setLightBulbs();
			
			if (!nodeSizeValid){
				// node sizes must be calculated before calculateLayout
				calulateNodeSize(g, info);
				nodeSizeValid=true;
				// New sizes make any earlier layout stale.
				layoutValid=false;
			}
			if (!layoutValid){
				calculateLayout(info);
				// Resets userLayoutValid, so a layout run with it false discards hand-placed
				// points only that once.
				userLayoutValid=true;
				layoutValid=true;
			}
			if (!colorsValid){
				// call this after nodes have been created
				calcuateColors();
				colorsValid=true;
			}
		}
	}

	/**
	 * Copies each bundle's fixable flag onto its edge; it runs when the fixes changed but the
	 * contents did not.
	 */
	private void setLightBulbs() {
		for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {
			DiagramNode fromNode = (DiagramNode) diagramEngine.getContentsNodes().get(i);
			for (int j = 0; j < fromNode.getOutEdges().size(); j++) {
				DiagramEdge edge = (DiagramEdge) fromNode.getOutEdges().get(j);
				edge.setHasLightBulb(((DependencyBundle) edge.getLogic()).isFixable());
			}
		}
		fixesValid=true;
	}

	public void analyze() {
		AnalysisOptions analysisOptions=new AnalysisOptions(options); 
		// Creates a fresh analyzer on every call, and packageData is cleared first, so
		// preparePaint stays idle until the new data is in.
		packageAnalyzer=new BundleAnalyzer(modelDocumentOwner.getModelDocument(),analysisOptions);
		packageData=null;
		try {
			packageData=packageAnalyzer.getPackageData(logic);
			Progress.setStatus("Calculating suggested fixes");
			// collect the outgoing bundles of all children so light bulbs
			// can be determined for each of them
			int nComputed=0;
			ArrayList allDeps = new ArrayList();
			Iterator it = logic.getContained(
							analysisOptions.isCollapsed(),
							analysisOptions.isFilterExternal()).iterator();
			while (it.hasNext()) {
				Element childElement = (Element) it.next();
				BundleChildData data=packageAnalyzer.getPackageChildData(childElement);
				Iterator deps = data.getOutBundles().iterator();
				while (deps.hasNext()) {
					DependencyBundle dep = (DependencyBundle) deps.next();
					allDeps.add(dep);
				}
			}	

			Progress.setCanCancel(true);
			boolean canceled=false;
			it=allDeps.iterator();
			while (it.hasNext()) {
				DependencyBundle dep = (DependencyBundle) it.next();
				// With fixes turned off, every bundle is marked not fixable and not up to date, so
				// turning them on later recomputes all of them.
				if (!options.getBoolean("showfixes")) {
					dep.setFixable(false);
					dep.setFixableUptoDate(false);
				} else {
					// Bundles that are already up to date keep their fixable flag and skip the
					// plug-in check.
					if (!dep.isFixableUptoDate()) {
						boolean fixable=showLightBulb(dep);
						dep.setFixable(fixable);
						dep.setFixableUptoDate(true);
					}
				}
				nComputed++;
				// allDeps is non-empty inside this loop, so there is no division by zero; e.g. 4
				// of 10 bundles gives 40.
				Progress.setValue(100 * nComputed / allDeps.size());
				if (Progress.isCanceled()) {
					canceled=true;
					break;
				}
			}	
			
			// A cancel clears every bundle's flags, including those already computed, and switches
			// showfixes off before throwing to the catch below.
			if (canceled){
				for (it=allDeps.iterator();it.hasNext();){
					DependencyBundle dep=(DependencyBundle)it.next();
					dep.setFixable(false);
					dep.setFixableUptoDate(false);					
				}
				options.setBoolean("showfixes",false); 
				throw new AnalysisCanceledException("Canceled while searching for fixes");
			}
		
		} catch (AnalysisCanceledException e) {
			// Clears the cancel state; packageData keeps whatever getPackageData returned, so
			// after a canceled fix search the diagram still paints, just without fixes.
			Progress.setCanceled(false);
		}
	}
	
	/**
	 * Only reduced bundles, which ContentsCreator marks as layering violations, can get a bulb,
	 * and only if the language plug-in says it can fix the from/to pair.
	 */
	private boolean showLightBulb(DependencyBundle dep) {
		return dep.isReduced() && languagePlugIn.canFix(dep.getFromElement(),dep.getToElement(),false);
	}

	private void createContents(){
		// Clears old nodes and edges first so that a rebuild does not add duplicates.
		diagramEngine.clearContents();
		diagramEngine.setLogic(logic);
		
		ContentsCreator contentsCreator = new ContentsCreator(logic, options, packageAnalyzer, packageData, diagramEngine, modelDocumentOwner.getModelDocument().getSourceLanguage(), languagePlugIn);
		contentsCreator.generateContents();
	}


	private void calulateNodeSize(Graphics2D g, PaintInfo info){
		diagramEngine.calulateNodeSize(g,info);
	}

	private void calculateLayout(PaintInfo info) {

		boolean redoLayoutNecessary = false;

		// search for a child that does not have a persisted point
		List childPackages = logic.getContained(
			options.getBoolean("collapsed"),
			options.getBoolean("filterexternal"));
		if (childPackages.size() > 0) {
			for (int i = 0; i < childPackages.size() && !redoLayoutNecessary; i++) {
				Element pkg = (Element) childPackages.get(i);
				redoLayoutNecessary =
					redoLayoutNecessary
						|| (PersistantPoint.getPoint(pkg, new AnalysisOptions(options)) == null);
			}
		}

		if (true) {
			LayoutGenerator layoutGenerator =
				new LayoutGenerator(diagramEngine,
					packageData.getNLayers(),
					packageAnalyzer,
					options);
			// The generator lays out within the canvas contents area, using the layer count from
			// the analysis.
			Rectangle2D frame = diagramEngine.getCanvas().getContentsArea();
			layoutGenerator.setDimension(frame.getX(),frame.getY(),frame.getWidth(),frame.getHeight());
			layoutGenerator.setLayerLayout();
			for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {

				DiagramNode node = (DiagramNode) diagramEngine.getContentsNodes().get(i);
				Point2D userEditPoint = PersistantPoint.getUserEditPoint((Element)node.getLogic(), new AnalysisOptions(options));

				// A hand-placed point overrides the generated position unless the user layout was
				// invalidated.
				if (userLayoutValid && userEditPoint!=null)
					node.setLocation(userEditPoint);	// keep a position the user placed by hand

				// Keeps every node, generated or hand-placed, inside the canvas under the current
				// transform.
				diagramEngine.constrainNodeToCanvas(node, info.getTransform());

				// Stores the final location back, flagged as user-edited only when the hand-placed
				// point was used.
				PersistantPoint.updateElement((Element)node.getLogic(),node.getLocation(),new AnalysisOptions(options),userLayoutValid && userEditPoint!=null);
				
			}
		} else {
			initNodesWithPersistantPointData();
		}
	}

	private void initNodesWithPersistantPointData() {
		for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {
			DiagramNode n = (DiagramNode) diagramEngine.getContentsNodes().get(i);
			n.setLocation(PersistantPoint.getPoint((Element) n.getLogic(), new AnalysisOptions(options)));
		}
	}

	private void calcuateColors(){
		// The calculator needs the view for its metrics, and the nodes must already exist, which
		// the contents stage ensures.
		ColorCalculator colorCalculator = new ColorCalculator(options, diagramView);
		colorCalculator.calculateColors(diagramEngine);
	}
}
