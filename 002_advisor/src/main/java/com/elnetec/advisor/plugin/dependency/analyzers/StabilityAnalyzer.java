package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;
import com.elnetec.advisor.plugin.dependency.structureData.StabilityData;

import java.util.Iterator;
import java.util.List;

/**
 * Class responsible for calculating stability values on demand.
 */
public class StabilityAnalyzer {

    private ModelDocument modelDocument;

    private Model model;

    private SourceLanguage sourceLanguage;

    private AnalysisOptions analysisOptions;


    /**
     * Constructor
     */
    public StabilityAnalyzer(ModelDocument modelDocument, AnalysisOptions analysisOptions) {
        this.modelDocument = modelDocument;
        this.model = modelDocument.getModel();
        this.sourceLanguage = modelDocument.getSourceLanguage();
        this.analysisOptions = analysisOptions;
    }

    /**
     * Calculates stability data for the given element; if the element is the top element, returns a default stability
     * data object
     *
     * @param element
     * @return the data
     */
    public StabilityData getStabilityData(Element element, boolean useWeights) throws AnalysisCanceledException {

        // The top element is not analyzed against a parent. Its data is rebuilt on every call and
        // never cached.
        if (element == model.getTopElement()) {
            return getTopElementData();
        }

        // The cache key holds useWeights and the collapsed and filterExternal options, so each
        // combination keeps its own result until it is invalidated.
        String key = StabilityData.key + useWeights + analysisOptions.isCollapsed() + analysisOptions.isFilterExternal();
        StabilityData stabilityData = (StabilityData) element.getSpecialInfo(key);
        if (stabilityData == null) {
            stabilityData = new StabilityData();
            calculateData(element, stabilityData, useWeights);
            // The result is stored only after calculation succeeds, so a cancel leaves no entry.
            element.addSpecialInfo(key, stabilityData);
        }
        return stabilityData;
    }

    /**
     * Returns StabilityData for the top-level element, where the package and class metrics are defined to be 0, so the
     * contained elements are not taken into account. The abstractness is calculated and used to derive distance.
     *
     * @return StabilityData for the top-level element
     */
    private StabilityData getTopElementData() {

        StabilityData data = new StabilityData();
        data.setCa(0);
        data.setCe(0);
        // An instability of 1 matches calculateData's rule for an element with no couplings. D
        // then equals A, e.g. A=0.25 gives D=0.25.
        data.setI(1d);
        data.setNc(0);
        calculateAbstractnessData(model.getTopElement(), data);
        data.setD(Math.abs(data.getA() + data.getI() - 1));
        return data;
    }

    /**
     * Calculates abstractness data for the given element.
     *
     * @param element
     * @param data
     */
    private void calculateAbstractnessData(Element element, StabilityData data) {

        data.setNc(0);
        data.setNa(0);
        collectNcAndNAFrom(element, data);
        if (data.getNc() != 0) {
            // For example, 3 abstract classes among 12 give A=0.25. With no classes A is 0, which
            // avoids dividing by zero.
            data.setA((double) data.getNa() / (double) data.getNc());
        } else
            data.setA(0.0);
    }

    private void calculateData(Element element, StabilityData data, boolean useWeights)
            throws AnalysisCanceledException {
        // The element is analyzed as a child of its parent, so its couplings are the bundles to
        // and from its siblings.
        GraphAnalysis graphAnalysis = new GraphAnalysis(element.getParent(), modelDocument,
                analysisOptions, false);
        graphAnalysis.getAnalysisData();
        GraphElementData elementData = graphAnalysis.getGraphElementData(element);
        int Ca = 0;
        // Without weights Ca counts bundles, and with weights it sums the bundle weights. Ce
        // follows the same rule.
        for (int j = 0; j < elementData.getInBundles().size(); j++) {
            GraphAnalysisBundle inBundle = (GraphAnalysisBundle) elementData.getInBundles().get(j);
            if (useWeights)
                Ca = Ca + inBundle.getWeight();
            else
                Ca++;
        }
        data.setCa(Ca);
        int Ce = 0;
        for (int j = 0; j < elementData.getOutBundles().size(); j++) {
            GraphAnalysisBundle outBundle = (GraphAnalysisBundle) elementData.getOutBundles().get(j);
            if (useWeights)
                Ce = Ce + outBundle.getWeight();
            else
                Ce++;
        }
        data.setCe(Ce);
        double instability;
        if (Ca + Ce == 0)
            instability = 1;
        else
            instability = (double) Ce / (Ca + Ce);
        data.setI(instability);

        calculateAbstractnessData(element, data);
        // D is the distance from A+I=1, e.g. A=0.25 and I=0.25 give 0.5.
        data.setD(Math.abs(data.getA() + instability - 1));
        data.setCbp(data.getNc() != 0 ? ((double) Ca + Ce) / data.getNc() : 0.0);
    }

    /**
     * Collects the number of classes and abstract classes contained in the specified element, and its contained
     * elements and sets these numbers (Nc and Na) in the specified StabilityData instance
     *
     * @param e
     * @param data
     */
    private void collectNcAndNAFrom(Element e, StabilityData data) {

        // All descendants are counted, and external ones are excluded. A single child may add to
        // both Nc and Na.
        for (int i = 0; i < e.getContained().size(); i++) {
            Element child = (Element) e.getContained().get(i);
            if (sourceLanguage.isClassForMetric(child) && !child.isExternal())
                data.setNc(data.getNc() + 1);
            if (sourceLanguage.isAbstractClassForMetric(child) && !child.isExternal())
                data.setNa(data.getNa() + 1);
            collectNcAndNAFrom(child, data);
        }
    }

    /**
     * Invalidates the stability data for the current and all parental elements. Should be invoked when e.g.
     * generalizations or associations have changed.
     *
     * @param element
     */
    public static void invalidateUp(Element element) {
        // Ancestors are invalidated too, because their abstractness counts include this element's
        // descendants.
        while (element != null) {
            invalidate(element);
            element = element.getParent();
        }
    }

    /**
     * Invalidates stability data for a single element
     *
     * @param element
     */
    public static void invalidate(Element element) {
        // Every options combination is stored under its own key starting with StabilityData.key.
        Iterator keys = element.getSpecialInfo().keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().toString().startsWith(StabilityData.key))
                keys.remove();
        }
    }

    /**
     * Can be invoked for a complete model (e.g. when a dependency is added between two elements). Extracts all elements
     * and invalidates stability data for each single element
     *
     * @param model
     */
    public static void invalidateAll(Model model) {

        List elements = model.collectElements();
        for (int i = 0; i < elements.size(); i++) {
            StabilityAnalyzer.invalidate((Element) elements.get(i));
        }
    }

}
