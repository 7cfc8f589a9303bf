/*
 * Colors an already built diagram by the quality metric chosen in the options. calculateColors
 * first gives each contents node a color from its Element, then stores the metric on the engine.
 * It then walks every node's outgoing edges, coloring each from its DependencyBundle and switching
 * its light bulb on or off. The metric is looked up from the options and the view's metrics on
 * each use, so it reflects the options at call time.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.metrics.metrics.quality.MetricToColor;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEdge;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramNode;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.plugin.view.util.ViewOptions;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;

public class ColorCalculator {
	private Options options;
	private DiagramView diagramView;
	
	public static final int NORMAL = 0;			
	public static final int SPAGHETTI = 1;		
	public static final int IMPORT_ONLY = 2;		
	public static final int REDUCED= 3;		
																
	public static final int NEUTRAL_ELEMENT_SCHEME = 0;		
	public static final int ADVISOR_ELEMENT_SCHEME = 1;		
	public static final int EXTERNAL_ELEMENT_SCHEME = 2;			
	
	public ColorCalculator(Options options, DiagramView diagramView) {
		this.options = options;
		this.diagramView = diagramView;
	}

	/**
	 * Resolves the metric anew on every call; the edge loop calls it once per edge.
	 */
	private QualityMetric getMetric() {
		return ViewOptions.getMetricFromColorOption(diagramView.getMetrics(), options);
	}

	/** 
	 * Call calculateColors after nodes have been created so that all nodes and bundles have the correct color
	 */
	public void calculateColors(DiagramEngine diagramEngine) {
		QualityMetric metric = getMetric();
		for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {
			DiagramNode n = (DiagramNode) diagramEngine.getContentsNodes().get(i);
			n.setColor(MetricToColor.getColor((Element) n.getLogic(), metric, true));
		}
		diagramEngine.setMetric(metric);
		colorEdgesAndSetLightBulbs(diagramEngine);
	}

	private void colorEdgesAndSetLightBulbs(DiagramEngine diagramEngine) {
		for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {
			DiagramNode fromNode = (DiagramNode) diagramEngine.getContentsNodes().get(i);
			for (int j = 0; j < fromNode.getOutEdges().size(); j++) {
				DiagramEdge edge = (DiagramEdge) fromNode.getOutEdges().get(j);
				Color c = MetricToColor.getColor((DependencyBundle) edge.getLogic(), getMetric());
				edge.setColor(c);
				// Every edge gets the same value, since it depends only on the color option and
				// not on the edge.
				edge.setLightBulbVisible(isADP());
			}
		}
	}

	/**
	 * True only when the colormetric option string begins with ADP; any other metric hides the
	 * bulbs.
	 */
	private boolean isADP() {
		return options.getString("colormetric").startsWith("ADP");
	}

}
