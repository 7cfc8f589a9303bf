package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.CollapsedElement;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;
import com.elnetec.advisor.util.options.Options;

import java.util.List;

/**
 * For the given element, collects data necessary in order to display the ADP or the LOF line
 */
public class StatisticsCollector {

    private ModelDocument modelDocument;

    private Element element;

    private Options options;

    private int nPeerTotal;

    private int nReducedTotal;

    public StatisticsCollector(ModelDocument modelDocument, Element element, Options options) {
        this.modelDocument = modelDocument;
        this.element = element;
        this.options = options;
    }


    /**
     * Calculates the lines of fix (a crude value, coming from the number of reduced dependencies) for the specified
     * element.
     *
     * @return the Lines of Fix value.
     */
    public int getFixValue() {

        // The total is reset so that repeated calls do not accumulate.
        nReducedTotal = 0;

        count(element);
        return nReducedTotal;
    }

    /**
     * Calculates the ADP value: the share of reduced dependencies among all peer dependencies, rounded to two
     * decimals.
     *
     * @return ADP as a percent value
     */
    public double getAdvisorValue() {
        nPeerTotal = 0;
        nReducedTotal = 0;
        double advisorValue = 0;

        if (element != null)
            count(element);

        // With no peer dependencies the value stays 0, which avoids dividing by zero.
        if (nPeerTotal > 0) {
            // The ratio is scaled to a percent with two decimals. For example, 1 reduced of 3 peer
            // gives 0.3333, then 3333.33, rounded to 3333, giving 33.33.
            advisorValue = (double) nReducedTotal / (double) nPeerTotal;
            advisorValue = 10000 * advisorValue;
            advisorValue = Math.round(advisorValue);
            advisorValue = advisorValue / 100;
        }

        return advisorValue;
    }


    /**
     * Recursively counts, for the given element and its contained structure, peer and reduced dependencies between all
     * contained elements, and adds the resulting values to the nPeerTotal and nReducedTotal fields in this instance.
     * Only contained packages that are not collapsed are counted recursively.
     *
     * @param element
     */
    private void count(Element element) {

        try {
            // Flattening is off, so only direct children are analyzed here and deeper levels are
            // reached by recursion. Cached data per element is reused.
            GraphAnalysis graphAnalysis = new GraphAnalysis(element, modelDocument,
                    new AnalysisOptions(options), false);
            GraphData graphData = graphAnalysis.getAnalysisData();
            int nPeerDeps = graphData.getNPeerDependencies();
            int nReducedDeps = graphData.getNReducedDependencies();
            nPeerTotal += nPeerDeps;
            nReducedTotal += nReducedDeps;
            List children = graphAnalysis.getGraphElements();

            for (int i = 0; i < children.size(); i++) {
                Element child = (Element) children.get(i);
                // Recursion descends only into packages that are not collapsed.
                if (countForADP(child))
                    count(child);
            }
        } catch (AnalysisCanceledException e) {
            // A cancel stops the whole count, so that no partial total is returned as a valid value.
            System.out.println("Analysis canceled");
            throw new IllegalStateException("Analysis canceled", e);
        }

    }

    private boolean countForADP(Element child) {
        return child.isPackage() && !(child instanceof CollapsedElement);
    }

}
