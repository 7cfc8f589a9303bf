/*
 * Computes and caches layering and dependency counts for the children of one package element.
 * Results live in special info: a BundleData on the package under key's hash key and a
 * BundleChildData on each child under childKey's. getPackageData builds them on first use through
 * createStructuredData, prepareGraph and analyzeBundleData, which picks exact or eager layering by
 * cycle count and then totals dependencies. The static invalidate methods drop package-level data
 * for AnalysisUpdater, and resolveBundlData reconnects stored child data to live elements.
 * packageElement is shared state set by every public entry, so one instance works on one package
 * at a time.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.graph.Analyzer;
import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleGraph;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.BundleData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BundleAnalyzer {

	ModelDocument modelDocument;

	Model model;

	SourceLanguage sourceLanguage;

	AnalysisOptions options;

	/**
	 * Same options in two roles: key stores package-level data, childKey stores each child's data.
	 */
	private BundleAnalysisKey key, childKey;

	/**
	 * Package under analysis; each public entry sets it before the private steps read it.
	 */
	private Element packageElement;

	/**
	 * analysisWillTakeALotOfTime reports a slow analysis above this many cycles.
	 */
	private static final int MX_CYCLES_TO_TAKE_LITTLE_TIME = 50;

	// from this number of cycles on, we use eagerLayering
	private static final int MX_CYCLES_TO_LOOK_FOR_OPTIMUM = 80;

	public BundleAnalyzer(ModelDocument modelDocument, AnalysisOptions options) {
		this.modelDocument = modelDocument;
		model = modelDocument.getModel();
		this.options = options;
		sourceLanguage = modelDocument.getSourceLanguage();
		key = new BundleAnalysisKey(options, false);
		childKey = new BundleAnalysisKey(options, true);
	}

	public boolean isUpToDate(Element packageElement) {
		// Only checks that package data exists, whether or not its layering was completed.
		return ((BundleData) (packageElement.getSpecialInfo(key.getHashKey()))) != null;
	}

	/**
	 * Follows getParent up to the root, clearing each level; a null element does nothing.
	 */
	public static void invalidateUp(Element element) {
		Element e = element;
		while (e != null) {
			invalidate(e);
			e = e.getParent();
		}
	}

	private static void invalidate(Element element, String key) {
		element.removeSpecialInfo(key);
		// A container's collapsed-elements node holds its own cached data under the same key, so
		// it is cleared too.
		if (element instanceof ContainerElement) {
			((ContainerElement) element).getCollapsedElements()
					.removeSpecialInfo(key);
		}
	}

	/**
	 * Clears package-level entries for every option combination found on the element.
	 */
	public static void invalidate(Element element) {
		ArrayList keys = BundleAnalysisKey.getKeys(element);
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);

			// no need to invalidate childKey
			if (!key.endsWith(BundleAnalysisKey.CHILD))
				invalidate(element, key);
		}

	}

	/**
	 * Clears package-level data on every element collectElements returns.
	 */
	public static void invalidateAll(Model model) {
		List modelElements = model.collectElements();
		for (int i = 0; i < modelElements.size(); i++) {
			Element element = (Element) modelElements.get(i);
			invalidate(element);
		}
	}

	public BundleData getPackageData(Element p)
			throws AnalysisCanceledException {
		packageElement = p;

		// Returns the cached data if complete, otherwise analyses now; cancellation surfaces as
		// AnalysisCanceledException.
		return analyzeIfNecessary(packageElement);
	}

	/**
	 * The entry exists only after the parent was analysed with these options through
	 * getPackageData; the assert checks that when assertions are enabled.
	 */
	public BundleChildData getPackageChildData(Element e) {
		packageElement = e.getParent();

		BundleChildData d = (BundleChildData) (e.getSpecialInfo(childKey.getHashKey()));
		assert d != null : "getPackageChildData() without getParent() call for "
				+ e.getUniqueID();
		return (BundleChildData) (e.getSpecialInfo(childKey.getHashKey()));
	}

	/**
	 * Finds the bundle running the other way: among the out bundles of b's target, the first whose
	 * target is b's source; null if none exists.
	 */
	public DependencyBundle getOtherBundle(DependencyBundle b)
			throws AnalysisCanceledException {
		DependencyBundle bundle1 = null;
		BundleChildData d = getPackageChildData(b.getToElement());
		ArrayList outBundles = d.getOutBundles();
		boolean found = false;
		for (int i = 0; i < outBundles.size() && !found; i++) {
			found = ((DependencyBundle) outBundles.get(i)).getToElement() == b
					.getFromElement();
			if (found) {
				bundle1 = (DependencyBundle) outBundles.get(i);
			}
		}
		return bundle1;
	}

	/**
	 * No data means a full analysis; data present but not yet layered gets the graph and layering
	 * redone on the existing child data; complete data is returned unchanged.
	 */
	private BundleData analyzeIfNecessary(Element packageElement2)
			throws AnalysisCanceledException {
		packageElement = packageElement2;
		BundleData data = (BundleData) (packageElement
				.getSpecialInfo(key.getHashKey()));
		if (data == null) {
			data = analyze();
		} else if (!data.isLayeringDone()) {
			data = analyzeBundleData();
		}
		return data;
	}

	public boolean analysisWillTakeALotOfTime(Element packageElement2,
			boolean calculatingFixesWouldCostTime) {

		assert packageElement2 != null;
		packageElement = packageElement2;

		// With results cached, only fix data can still cost time, so the answer is whether fixes
		// are wanted and any are stale.
		if (isUpToDate(packageElement2))
			return calculatingFixesWouldCostTime && !fixesUpToDate(packageElement2);

		// if Fixes must be calculated, very likely it does take some time
		if (calculatingFixesWouldCostTime)
			return true;

		// try an approximation by just looking for cycles
		createStructuredData();
		// createStructuredData above has already stored package data, so after this estimate
		// isUpToDate reports true for this package although no layering ran.
		Graph graph = prepareGraph();
		Analyzer analyzer = new Analyzer(graph);
		int nCycles = analyzer.findCycles();
		// For example 51 cycles counts as slow, 50 does not.
		if (nCycles > MX_CYCLES_TO_TAKE_LITTLE_TIME)
			return true;

		return false;
	}

	/**
	 * Checks every out bundle of every child and stops at the first stale one; each child must
	 * already carry its childKey data.
	 */
	private boolean fixesUpToDate(Element packageElement2) {
		ArrayList outBundles;
		boolean uptoDate = true;
		List children = packageElement2.getContained(options.isCollapsed(), options.isFilterExternal());
		for (int i = 0; i < children.size() && uptoDate; i++) {
			Element child = (Element) children.get(i);
			BundleChildData childData = (BundleChildData) child
					.getSpecialInfo(childKey.getHashKey());
			outBundles = childData.getOutBundles();
			for (Iterator it = outBundles.iterator(); it.hasNext()
					&& uptoDate;) {
				DependencyBundle b = (DependencyBundle) it.next();

				uptoDate = uptoDate && b.isFixableUptoDate();

			}
		}

		return uptoDate;
	}

	// attaches fresh package and child data to the current package element
	private BundleData createStructuredData() {
		BundleData packageData = new BundleData();
		// From this point isUpToDate sees the package as having data.
		packageElement.addSpecialInfo(key.getHashKey(), packageData);

		List children = packageElement.getContained(options.isCollapsed(), options.isFilterExternal());
		for (int i = 0; i < children.size(); i++) {
			Element element = (Element) children.get(i);
			BundleChildData data = new BundleChildData();
			data.setElement(element);
			element.addSpecialInfo(childKey.getHashKey(), data);
		}
		return packageData;
	}

	/**
	 * Order matters: the extractor fills out bundles first, in bundles are derived from them, and
	 * only then do vertices take their out edges.
	 */
	private Graph prepareGraph() {
		List children = packageElement.getContained(options.isCollapsed(), options.isFilterExternal());
		BundleExtractor extractor = new BundleExtractor(modelDocument,
				childKey, options.isCollapsed(), options
						.isFilterExternal());
		// Expected to fill each child's out bundles under childKey; the loop below reads them.
		extractor.extractChildToChildDependencies(packageElement);

		// calculate 'From' bundles
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			BundleChildData data = (BundleChildData) child
					.getSpecialInfo(childKey.getHashKey());
			ArrayList b = data.getOutBundles();
			for (int j = 0; j < b.size(); j++) {
				// Each bundle from child A to child B is also registered as an in bundle of B, so
				// both directions are visible; the target must carry childKey data.
				DependencyBundle db = (DependencyBundle) b.get(j);
				((BundleChildData) (db.getToElement()
						.getSpecialInfo(childKey.getHashKey())))
						.addInBundle(db);
			}
		}

		// finally, create the graph nodes
		SimpleGraph graph = new SimpleGraph();
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			BundleChildData data = (BundleChildData) child
					.getSpecialInfo(childKey.getHashKey());
			// A child's out bundles become its graph edges, so the vertex set is exactly the
			// children.
			data.setOutEdges(((BundleChildData) child
					.getSpecialInfo(childKey.getHashKey())).getOutBundles());
			graph.addVertex(data);
		}
		return graph;
	}

	private BundleData analyze() throws AnalysisCanceledException {
		createStructuredData();
		return analyzeBundleData();
	}

	private BundleData analyzeBundleData() throws AnalysisCanceledException {
		Graph packageGraph = prepareGraph();
		// compute optimal layering
		Analyzer analyzer = new Analyzer(packageGraph);
		BundleData packageData = (BundleData) packageElement
				.getSpecialInfo(key.getHashKey());

		int nLayers = 0;
		// use heuristic to decide if it should be computed with exact
		// way or with the eager way
		int nCycles = analyzer.findCycles();

		// Exact layering below 80 cycles, eager from 80 up: 79 cycles gets the optimum, 80 the
		// eager pass.
		if (nCycles < MX_CYCLES_TO_LOOK_FOR_OPTIMUM) {
			Progress.setStatus("Analyzing "
					+ sourceLanguage.getDisplayName(packageElement));
			nLayers = analyzer.computeOptimalLayering();
		} else {
			Progress.setStatus("Analyzing (eagerly) "
					+ sourceLanguage.getDisplayName(packageElement));
			nLayers = analyzer.computeEagerLayering();
		}
		// Marking layering done lets analyzeIfNecessary return this data directly on the next
		// request.
		packageData.setNLayers(nLayers);
		packageData.setLayeringDone(true);

		// now that cycles are already calculated, add number of
		// dependencies also
		computeNDependencies();

		return packageData;
	}

	/**
	 * Sums each child's out bundles into per-child counts and package totals, and credits each
	 * bundle's target with peer usages, plus reduced usages for reduced bundles. Example: a child
	 * with bundles of 3 and 2 dependencies, the second reduced, gets peer 5 and reduced 2, while
	 * nBundles rises by 2 and nReducedBundles by 1.
	 */
	private void computeNDependencies() {
		ArrayList list;
		int totalDependencies;

		totalDependencies = 0;
		BundleData packageData = (BundleData) packageElement
				.getSpecialInfo(key.getHashKey());

		int nPeer = 0, nReduced = 0, nBundles = 0, nReducedBundles = 0;
		List children = packageElement.getContained(options.isCollapsed(), options.isFilterExternal());
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			BundleChildData childData = (BundleChildData) child
					.getSpecialInfo(childKey.getHashKey());
			list = childData.getOutBundles();
			int nPeerChild = 0, nReducedChild = 0, nAbstractChild = 0;
			for (int j = 0; j < list.size(); j++) {
				DependencyBundle bundle = (DependencyBundle) list.get(j);
				nPeerChild += bundle.getNumberOfDependencies();
				nAbstractChild += bundle.getNumberOnAbstract();
				nBundles++;

				// add additional info
				((BundleChildData) (bundle.getToElement()
						.getSpecialInfo(childKey.getHashKey())))
						.addToNPeerUsages(bundle.getNumberOfDependencies());
				if (bundle.isReduced()) {
					nReducedBundles++;
					nReducedChild += bundle.getNumberOfDependencies();

					// add additional info
					((BundleChildData) (bundle.getToElement()
							.getSpecialInfo(childKey.getHashKey())))
							.addToNReducedUsages(bundle
									.getNumberOfDependencies());
				}

			}
			childData.setNPeerDependencies(nPeerChild);
			childData.setNReducedDependencies(nReducedChild);
			childData.setNDependenciesOnAbstract(nAbstractChild);
			nPeer += nPeerChild;
			nReduced += nReducedChild;
			// totalDependencies and nPeer add the same value, so both package totals end up equal.
			totalDependencies += nPeerChild;

		}
		packageData.setNTotalDependencies(totalDependencies);
		packageData.setNPeerDependencies(nPeer);
		packageData.setNReducedDependencies(nReduced);
		packageData.setNBundles(nBundles);
		packageData.setNReducedBundles(nReducedBundles);
	}

	private int computeTotalDep(Element element, boolean storeInChild) {
		int n = 0;
		// probably better to do it inside Element
		n = element.getDependencies().size();
		List children = element.getContained(options.isCollapsed(), options.isFilterExternal());
		for (int i = 0; i < children.size(); i++) {
			Element child = (Element) children.get(i);
			int nChild = computeTotalDep(child, false);
			if (storeInChild)
				((BundleChildData) (child.getSpecialInfo(childKey.getHashKey())))
						.setNTotalDependencies(nChild);
			n += nChild;
		}
		return n;
	}

	/**
	 * Only child entries are resolved, for every option combination stored on the element; a
	 * container's collapsed-elements node is processed the same way.
	 */
	public static void resolveBundlData(Model m, Element e) {
		ArrayList keys = BundleAnalysisKey.getKeys(e);
		String key;
		for (int i = 0; i < keys.size(); i++) {
			key = (String) keys.get(i);

			if (key.endsWith(BundleAnalysisKey.CHILD)) {
				BundleChildData data = (BundleChildData) e.getSpecialInfo(key);
				resolveBundleChildData(m, e, data, key);
			}
		}

		if (e instanceof ContainerElement) {
			Element collapsedChild = ((ContainerElement) e)
					.getCollapsedElements();
			resolveBundlData(m, collapsedChild);
		}

	}

	public static void resolveBundleChildData(Model model, Element element,
			BundleChildData data, String key) {

		String name = data.getUnresolvedElementName();
		// Stored data names its element by unique ID, which is looked up in the model here.
		data.setElement(model.getElementForUniqueID(name));

		ArrayList outs = data.getOutBundles();
		for (int i = 0; i < outs.size(); i++) {
			DependencyBundle b = (DependencyBundle) outs.get(i);
			// Each bundle's source is set back to this data and its target to the target element's
			// data under the same key, so both ends share one option set.
			b.setFrom(data);
			Element toElement = model.getElementForUniqueID(b.getToUniqueID());
			// An ID missing from the model is logged and that bundle keeps its names; names are
			// dropped only once the bundle is linked.
			if (toElement == null) {
				System.out.println("BundleAnalyzer: Could not find "
						+ b.getToUniqueID());
			} else {
				BundleChildData toData = (BundleChildData) toElement
						.getSpecialInfo(key);
				if (toData == null) {
					System.out
							.println("BundleAnalyzer: inconsistency from"
									+ data.getElement().getUniqueID()
									+ " to " + b.getToUniqueID() + " not found ");
				}
				b.setTo(toData);
				b.removeNames(); // save space
			}
		}
	}

}
