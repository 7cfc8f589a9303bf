package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.CollapsedElement;
import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.graph.Analyzer;
import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleGraph;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Main analysis class for Dependencies
 */

public class GraphAnalysis {


    private Element element;

    private GraphData graphData;

    private final GraphAnalysisKey key;

    private final AnalysisOptions options;

    private final ModelDocument modelDocument;

    private final SourceLanguage sourceLanguage;

    private final List graphElements;

    private final boolean flattening;


    private Graph graph;

    /**
     * Constant defining a limit of number of cycles, under which it would quite surely not take a lot of time to find a
     * layer optimum
     */
    private static final int MX_CYCLES_TO_TAKE_LITTLE_TIME = 50;

    /**
     * Constant defining a limit of number of cycles, above which the optimization time doesn't feel like it would
     * converge (not really mathematically correct) --> eager solution is calculated.
     */
    private static final int MX_CYCLES_TO_LOOK_FOR_OPTIMUM = 80;

    /**
     * Constant defining a limit of number of vertices where the analysis starts to get time-consuming
     */
    private static final int MX_VERTICES_TO_TAKE_A_LOT_OF_TIME = 100;

    /**
     * Create a dependency analysis, using the given element, the given model document, the given flattening flag and
     * the given analysis options
     *
     * @param options
     * @param flattening
     */
    public GraphAnalysis(Element element, ModelDocument modelDocument, AnalysisOptions options, boolean flattening) {
        this.element = element;
        this.options = options;
        this.modelDocument = modelDocument;
        this.flattening = flattening;
        sourceLanguage = modelDocument.getSourceLanguage();
        key = new GraphAnalysisKey(options);
        // The child list is fixed here with the same collapsed, filter and flattening settings
        // used later for bundle extraction. Cached data is reused only if its element set matches
        // this list.
        graphElements = element.getContained(options.isCollapsed(), options.isFilterExternal(), flattening);

        // This check runs only when assertions are enabled, and only after the fields above are
        // set.
        assert ! (element instanceof CollapsedElement) :
        "collapsed element type should not be analyzed " + element;
    }

    /**
     * Analyzes the given element
     */
    public GraphData getAnalysisData() throws AnalysisCanceledException {
        return analyzeIfNecessary();
    }

    /**
     * Returns the per-element data from the analysis for the given element
     *
     * @param child (an element contained in the element specified when the GraphAnalysis was created)
     */
    public GraphElementData getGraphElementData(Element child) {
        return graphData.getElementData(child);
    }

    /**
     * Returns the flattened collection of graph elements, depending on the analysis options flags.
     */
    public List getGraphElements() {
        return graphElements;
    }


    /**
     * Performs analysis if it hasn't been done; otherwise returns analysis data
     */
    private GraphData analyzeIfNecessary() throws AnalysisCanceledException {

        // Results are stored on the element under a key built from the options. Analyses with
        // different collapsed or filter flags therefore keep separate entries.
        graphData = (GraphData) element.getSpecialInfo(key.getHashKey());
        // Stored data counts only if it covers the same elements. If layering is still pending,
        // only layering and counting run when this instance's analysisWillTakeALotOfTime built
        // the graph; data left pending by another instance is analysed afresh.
        if (graphData != null && sameSetOfElements()) {
            if (!graphData.isLayeringDone())
                graphData = graph == null ? analyze() : analyzeBundleData();
        } else
            graphData = analyze();
        return graphData;
    }

    /**
     * @return whether the set of elements of the present analysis and previously stored analysis data is identical.
     */
    private boolean sameSetOfElements() {

        Set elements = graphData.getElements();
        // The sizes must match and every current element must be in the stored set. The loop stops
        // at the first element that is missing.
        boolean equal = (elements.size() == graphElements.size());
        Iterator elementIterator = graphElements.iterator();
        while (elementIterator.hasNext() && equal) {
            equal = elements.contains(elementIterator.next());
        }
        return equal;
    }

    /**
     * A "quick and dirty" calculation of whether an analysis would take some time. Mainly counts cycles, or takes a
     * look if the amount of vertices is very high
     *
     * @param calculatingFixesWouldCostTime is assumed true in case of the ADP, when fixability is calculated
     * @return whether an analysis would take ca. 1 sec or more
     */
    public boolean analysisWillTakeALotOfTime(boolean calculatingFixesWouldCostTime) {

        //if data exist that can be used, just quickly see if their number indicates that calculations are necessary
        if (isUpToDate()) {
            graphData = (GraphData) element.getSpecialInfo(key.getHashKey());
            // With cached data no graph is built. Time is expected only if reduced bundles exist,
            // fixes are requested and some fix data is stale.
            return graphData.getNReducedBundles() > 0 && calculatingFixesWouldCostTime && !fixesUpToDate();
        }

        // This stores fresh GraphData on the element and keeps the graph in the field. A later
        // analyzeBundleData then reuses the graph instead of extracting bundles again.
        createStructuredData();
        graph = prepareGraph();
        Analyzer analyzer = new Analyzer(graph);
        // The operands short-circuit, so the cycle search runs only when there are at most 100
        // vertices.
        return graph.getVertices().size() > MX_VERTICES_TO_TAKE_A_LOT_OF_TIME
                || analyzer.findCycles("Preparing Analysis") > MX_CYCLES_TO_TAKE_LITTLE_TIME
                || (calculatingFixesWouldCostTime && graphData.getNReducedBundles() > 0);
    }

    /**
     * Analyzes all elements contained in the element given in the specified model
     *
     * @return GraphData, containing information on the analysis.
     */
    private GraphData analyze() throws AnalysisCanceledException {
        createStructuredData();
        graph = null;
        return analyzeBundleData();
    }


    /**
     * Computes the layering of the graph and stores the results in the stored GraphData instance
     *
     * @return GraphData with bundle data information
     */
    private GraphData analyzeBundleData() throws AnalysisCanceledException {
        // The graph may already exist if analysisWillTakeALotOfTime ran first on this instance.
        if (graph == null)
            graph = prepareGraph();
        Analyzer analyzer = new Analyzer(graph);
        // This is the instance stored under the key, which is the one that receives the layer
        // count and flags.
        GraphData packageData = (GraphData) element.getSpecialInfo(key.getHashKey());
        int nLayers;
        // The cycle count selects the strategy: below 80 cycles the optimal layering is searched,
        // and at 80 or more the eager layering is used.
        int nCycles = analyzer.findCycles("Preparing Analysis");

        if (nCycles < MX_CYCLES_TO_LOOK_FOR_OPTIMUM)
            nLayers = analyzer.computeOptimalLayering(this.sourceLanguage.getDisplayName(element));
        else
            nLayers = analyzer.computeEagerLayering(this.sourceLanguage.getDisplayName(element));


        packageData.setNLayers(nLayers);
        // Once this flag is set, later calls return the stored data without layering again.
        packageData.setLayeringDone(true);
        // Counting runs after layering, because it reads each bundle's reduced flag.
        computeNDependencies();
        return packageData;
    }


    /**
     * After the analysis has been performed, computes the number of dependencies of every type for every Element from
     * the bundle data, and writes the data to the structure data instances.
     */
    private void computeNDependencies() {

        int nTotalDeps = 0;
        GraphData packData = (GraphData) element.getSpecialInfo(key.getHashKey());
        int nPeerDeps = 0;
        int nReducedDeps = 0;
        int nBundles = 0;
        int nReducedBundles = 0;

        // For each child, its out bundles are summed, and each bundle also adds to the usage
        // tallies of its target. For example, bundles of 3 and 2 dependencies with the 2 reduced
        // give the child 5 peer and 2 reduced dependencies, and add 2 bundles and 1 reduced bundle
        // to the totals.
        for (int i = 0; i < graphElements.size(); i++) {
            Element child = (Element) graphElements.get(i);
            GraphElementData childData = graphData.getElementData(child);
            List outBundles = childData.getOutBundles();
            int nChildPeerDeps = 0;
            int nChildReducedDeps = 0;
            int nDepsOnAbstraction = 0;
            for (int j = 0; j < outBundles.size(); j++) {
                GraphAnalysisBundle bundle = (GraphAnalysisBundle) outBundles.get(j);
                nChildPeerDeps += bundle.getNumberOfDependencies();
                nDepsOnAbstraction += bundle.getNumberOnAbstract();
                nBundles++;
                GraphElementData gtData = graphData.getElementData(bundle.getToElement());
                gtData.addToNPeerUsages(bundle.getNumberOfDependencies());
                if (bundle.isReduced()) {
                    nReducedBundles++;
                    nChildReducedDeps += bundle.getNumberOfDependencies();
                    gtData.addToNReducedUsages(bundle.getNumberOfDependencies());
                }
            }
            childData.setNPeerDependencies(nChildPeerDeps);
            childData.setNReducedDependencies(nChildReducedDeps);
            childData.setNDependenciesOnAbstract(nDepsOnAbstraction);
            nPeerDeps += nChildPeerDeps;
            nReducedDeps += nChildReducedDeps;
            nTotalDeps += nChildPeerDeps;

        }
        packData.setNTotalDependencies(nTotalDeps);
        packData.setNPeerDependencies(nPeerDeps);
        packData.setNReducedDependencies(nReducedDeps);
        packData.setNBundles(nBundles);
        packData.setNReducedBundles(nReducedBundles);
    }


    /**
     * Creates empty structures in the dependencyData, to enable extraction of bundles: one GraphElementData for every
     * graph element, stored with the analyzed element.
     */
    private void createStructuredData() {
        graphData = new GraphData();
        // This replaces any earlier entry stored under the same options key.
        element.addSpecialInfo(key.getHashKey(), graphData);
        Progress.setStatus("Setting Up Data Structures");
        for (int i = 0; i < graphElements.size(); i++) {
            Element child = (Element) graphElements.get(i);
            GraphElementData childData = new GraphElementData();
            childData.setElement(child);
            graphData.addElementData(childData);
            // The percentage runs from 0 to 99 and is multiplied before dividing, so i=1 of 3
            // gives 33. The loop body never runs for an empty list, so the division never sees
            // zero.
            Progress.setValue(100 * i / graphElements.size());
        }
    }

    /**
     * Central method in the analysis procedure that prepares the analysis: extracts the bundles and prepares the
     * dependency graph. Creates inBundles, OutBundles and Edges for each GraphElementData instance used.
     * The structure data must already be prepared when this method is called.
     */
    private Graph prepareGraph() {

        // Extraction uses the same collapsed, filter and flattening settings that produced
        // graphElements.
        BundleExtractor extractor = new BundleExtractor(modelDocument, graphData, options.isCollapsed(), options.isFilterExternal(), flattening);
        extractor.extractChildToChildDependencies(element);
        Progress.setStatus("Collecting Usages");
        // The first pass registers each out bundle as an in bundle of its target. Every bundle
        // target must therefore have an entry in graphData.
        for (int i = 0; i < graphElements.size(); i++) {
            Element child = (Element) graphElements.get(i);
            GraphElementData data = graphData.getElementData(child);
            List outBundles = data.getOutBundles();
            for (int j = 0; j < outBundles.size(); j++) {
                DependencyBundle dep = (DependencyBundle) outBundles.get(j);
                GraphElementData ptData = graphData.getElementData(dep.getToElement());
                ptData.addInBundle(dep);
            }
            Progress.setValue(100 * i / graphElements.size());
        }

        Progress.setStatus("Preparing Graph");
        SimpleGraph packageGraph = new SimpleGraph();
        // The second pass adds the vertices: each vertex is a GraphElementData, and its out
        // bundles serve as its edges.
        for (int i = 0; i < graphElements.size(); i++) {
            Element child = (Element) graphElements.get(i);
            GraphElementData data = graphData.getElementData(child);
            data.setOutEdges(data.getOutBundles());
            packageGraph.addVertex(data);
            Progress.setValue(100 * i / graphElements.size());
        }

        return packageGraph;
    }

    /**
     * Determines whether the fixes for all bundles in the present element are up-to-date
     */
    private boolean fixesUpToDate() {

        // Without data the fixes are not up to date. The scan stops at the first bundle whose fix
        // data is stale.
        boolean uptoDate = graphData != null;
        for (int i = 0; i < graphElements.size() && uptoDate; i++) {
            Element child = (Element) graphElements.get(i);
            GraphElementData childData = graphData.getElementData(child);
            Iterator iterator = childData.getOutBundles().iterator();
            while (iterator.hasNext() && uptoDate) {
                GraphAnalysisBundle dependencyBundle = (GraphAnalysisBundle) iterator.next();
                uptoDate = dependencyBundle.isFixableUptoDate();
            }
        }
        return uptoDate;
    }


    /**
     * @return whether an analysis has already been performed and can be used
     */
    public boolean isUpToDate() {
        // This is true as soon as data is stored, even before layering is done. analyzeIfNecessary
        // completes the layering in that case.
        return element.getSpecialInfo(key.getHashKey()) != null;
    }

    /**
     * Invalidates data of the passed element and its parents, up to the top-level element
     *
     * @param element
     */
    public static void invalidateUp(final Element element) {
        // The walk goes up the parent chain until getParent returns null, because an ancestor's
        // analysis covers its descendants.
        Element current = element;
        while (current != null) {
            invalidate(current);
            current = current.getParent();
        }
    }

    /**
     * Invalidates the given key specified by the given element
     *
     * @param element
     * @param key
     */
    private static void invalidate(final Element element, final String key) {
        element.removeSpecialInfo(key);
        // The collapsed view of a container holds its own data under the same key, so it is
        // cleared as well.
        if (element instanceof ContainerElement) {
            ContainerElement cElement = (ContainerElement) element;
            cElement.getCollapsedElements().removeSpecialInfo(key);
        }
    }

    /**
     * Perform invalidation of analysis data for the given element and all its corresponding options; to be called
     * whenever it is recognized that its contained elements have changed
     */
    public static void invalidate(Element element) {
        // The keys are copied into a new list before removal, so the key set is never changed
        // while it is being iterated.
        List list = GraphAnalysisKey.getKeys(element);
        for (int i = 0; i < list.size(); i++) {
            String usedKey = (String) list.get(i);
            invalidate(element, usedKey);
        }
    }

    /**
     * This clears every options variant for every element that collectElements returns.
     */
    public static void invalidateAll(Model model) {

        List elements = model.collectElements();
        for (int i = 0; i < elements.size(); i++) {
            GraphAnalysis.invalidate((Element) elements.get(i));
        }
    }
}
