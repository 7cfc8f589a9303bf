/*
 * Colors a diagram's nodes and edges from the quality metric chosen in the options.
 * calculateColors resolves the metric and colors each content node against the diagram's own
 * element. It then stores the metric on the engine and colors every bundle edge leaving a content
 * node, also setting its light bulb. The options and view are kept for the calculator's lifetime
 * and read again on each call, so option changes apply from the next calculation.
 */
package com.elnetec.advisor.plugin.view.diagram.paintProcess;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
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
  public static final int REDUCED = 3;

  public static final int NEUTRAL_ELEMENT_SCHEME = 0;
  public static final int ADVISOR_ELEMENT_SCHEME = 1;
  public static final int EXTERNAL_ELEMENT_SCHEME = 2;

  public ColorCalculator(Options options, DiagramView diagramView) {
    this.options = options;
    this.diagramView = diagramView;
  }

  /**
   * Picks the metric named by the color option from the view's metrics; it is evaluated on each
   * call, so it follows the current options.
   */
  private QualityMetric getMetric() {
    return ViewOptions.getMetricFromColorOption(diagramView.getMetrics(), options);
  }

  public void calculateColors(DiagramEngine diagramEngine) {
    QualityMetric metric = getMetric();

    for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {
      DiagramNode node = (DiagramNode) diagramEngine.getContentsNodes().get(i);
      // The engine's own logic element is the parent against which each child node's color is
      // judged.
      node.setColor(MetricToColor.getColorAsChild((Element) node.getLogic(), (Element) diagramEngine.getLogic(), metric, true));
    }

    // The metric is stored after the node colors are set and before the edges are colored.
    diagramEngine.setMetric(metric);
    colorEdgesAndSetLightBulbs(diagramEngine);
  }

  private void colorEdgesAndSetLightBulbs(DiagramEngine diagramEngine) {
    for (int i = 0; i < diagramEngine.getContentsNodes().size(); i++) {
      DiagramNode from = (DiagramNode) diagramEngine.getContentsNodes().get(i);
      for (int j = 0; j < from.getOutEdges().size(); j++) {
        final DiagramEdge edge = (DiagramEdge) from.getOutEdges().get(j);
        // Only edges backed by an analysis bundle are recolored; edges with any other logic keep
        // the color they already have.
        if (edge.getLogic() instanceof GraphAnalysisBundle) {
          // The metric is looked up again for each edge instead of reusing the one from
          // calculateColors.
          final Color color = MetricToColor.getColor((GraphAnalysisBundle) edge.getLogic(), getMetric());
          edge.setColor(color);
          edge.setLightBulbVisible(isADP());
        }
      }
    }
  }

  /**
   * Light bulbs are shown only when the colormetric option string begins with "ADP".
   */
  private boolean isADP() {
    return options.getString("colormetric").startsWith("ADP");
  }
}
