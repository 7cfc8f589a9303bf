/*
 * Builds the counted dependency bundles between the elements of a graph. For each graph element it
 * zeroes the counts on its outgoing bundles, then walks that element and its contained elements.
 * Each dependency target is mapped to the graph element that holds it: any graph element in
 * flattened mode, otherwise a child of the given parent. Every hit adds one usage to the bundle
 * from the starting element to that holder, creating the bundle if needed. Progress status and
 * percentage are reported while it runs.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BundleExtractor {
  private ModelDocument modelDocument;
  private SourceLanguage sourceLanguage;
  private GraphData graphData;
  private boolean collapsed;
  private boolean filterExternal;
  private boolean flattened;
  /**
   * Map from Element to its GraphElementData, taken from graphData once. Its keys are the graph's
   * nodes.
   */
  private Map     elementData;

  public BundleExtractor(ModelDocument modelDocument,
                         GraphData graphData,
                         boolean collapsed,
                         boolean filterExternal,
                         boolean flattened) {
    this.modelDocument = modelDocument;
    this.graphData = graphData;
    this.collapsed = collapsed;
    this.filterExternal = filterExternal;
    this.flattened = flattened;
    sourceLanguage = modelDocument.getSourceLanguage();
    elementData = graphData.getElementData();
  }

  /**
   * Counts are zeroed before recounting, so a second call does not add to old totals. Existing
   * bundles stay in the list, and one with no dependencies this time is left at zero.
   */
  public void extractChildToChildDependencies(Element parent) {
    Progress.setStatus("Collecting Dependencies");
    int val = elementData.entrySet().size();
    int pos = 0;
    for (Iterator iter = elementData.entrySet().iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry)iter.next();
      GraphElementData graphElementData = (GraphElementData)(entry.getValue());
      List dependencies = graphElementData.getOutBundles();
      for (int j = 0; j < dependencies.size(); j++) {
        GraphAnalysisBundle bundle = (GraphAnalysisBundle)dependencies.get(j);
        bundle.setNumberOfDependencies(0);
        bundle.setNumberOnAbstract(0);
      }
      collectChildDependenciesFromCurrent(graphElementData.getElement(),
                                          graphElementData.getElement(),
                                          parent,
                                          dependencies);
      // pos is incremented before the multiply. With 4 entries, the third reports 300/4=75. An
      // empty map never enters the loop, so val is never zero here.
      Progress.setValue((++pos *100)/val);
    }
  }

  /**
   * current walks down the subtree while source stays the graph element the walk began at, so
   * every hit is credited to source.
   */
  public void collectChildDependenciesFromCurrent(Element current,
                                                  Element source,
                                                  Element parent,
                                                  List store) {
    for (int i = 0; i < current.getDependencies().size(); i++) {
      Dependency dep = (Dependency)(current.getDependencies().get(i));
      Element currentElement = dep.getTo();
      if (currentElement != null) {
        // Built with filter off, so no dependency is dropped by the source language here.
        DependencyCollector dependencyCollector = new DependencyCollector(modelDocument, collapsed, filterExternal, false);
        Element toChild;
        if (flattened)
          toChild = dependencyCollector.findGraphElementThatContains(
              currentElement, graphData);
        else
         toChild = dependencyCollector.findChildThatContains(
             currentElement, parent);
        // Targets that no graph element or child of parent contains yield null and are not
        // counted.
        if (toChild != null) {
          assert elementData.containsKey(toChild) : "found child outside of graph elements " + toChild.getName();
          boolean inheritance =
              sourceLanguage.showAsInheritance(dep);
          addDependency(source, toChild, store,
                        inheritance,
                        sourceLanguage.isAbstractClassForMetric(dep.getTo()));
        }
      }
    }

    // Children are listed uncollapsed, so the walk reaches the real leaves even in collapsed mode.
    List children = current.getContained(false, filterExternal,flattened);
    for (int i = 0; i < children.size(); i++) {
      Element child = (Element)children.get(i);
      // Always descends, except in a flattened model at a flattened element. There it only enters
      // leaf children directly under source.
      if (!flattened || !current.isFlattened() ||
          (child.getParent() == source && child.isLeaf()))
        collectChildDependenciesFromCurrent(child, source, parent, store);
    }
  }

  /**
   * Searches the list for a bundle to the same target and adds one usage to it. Failing that, it
   * creates a bundle only when from and to differ and both have graph data, so self-references and
   * elements outside the graph create no bundle.
   */
  private void addDependency(Element from, Element to, List dependencies, boolean inheritance, boolean onAbstract) {
    boolean found = false;
    for (int i = 0; i < dependencies.size() && !found; i++) {
      GraphAnalysisBundle bundle = (GraphAnalysisBundle)dependencies.get(i);
      found = (to == bundle.getToElement());
      if (found) bundle.addSingleUsage(inheritance, onAbstract);
    }
    if (!found && from != to) {
      GraphElementData fromData = graphData.getElementData(from);
      GraphElementData toData = graphData.getElementData(to);
      if (fromData != null && toData != null) {
        GraphAnalysisBundle bundle = new GraphAnalysisBundle(fromData,toData);
        bundle.addSingleUsage(inheritance, onAbstract);
        dependencies.add(bundle);
      }
    }
  }
}
