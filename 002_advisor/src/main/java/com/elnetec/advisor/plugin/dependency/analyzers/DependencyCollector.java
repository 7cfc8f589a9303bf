/*
 * Gathers the individual Dependency objects leading from one element's subtree into another
 * element. It also finds which child, or which graph element, contains a dependency target. Three
 * flags control it: collapsed maps leaves to their parent's collapsed group, external skips
 * external elements when matching children, and filter drops dependencies the source language
 * filters. The searches recurse over contained elements. In flattened models they descend only
 * where the leaf and flattened rules allow.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.structureData.GraphData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DependencyCollector {
  private ModelDocument modelDocument;
  private boolean collapsed;
  private boolean external;
  private boolean filter;

  public DependencyCollector(ModelDocument modelDocument,
                             boolean collapsed,
                             boolean external,
                             boolean filter) {
    this.modelDocument = modelDocument;
    this.collapsed = collapsed;
    this.external = external;
    this.filter = filter;
  }

  public DependencyCollector(ModelDocument modelDocument,
                             AnalysisOptions options) {
    this.modelDocument = modelDocument;
    collapsed = options.isCollapsed();
    external = options.isFilterExternal();
    filter = options.isFilterDependencies();
  }

  /**
   * Siblings under the same parent, with a source that is not flattened, use the brother search.
   * There each target is mapped to the child of the common parent holding it. Otherwise a
   * dependency counts when its target is the target element or lies under it.
   */
  public List collectDependencies(Element source, Element target) {
    List dependencies = new ArrayList();
    if (source.getParent() == target.getParent() && !source.isFlattened())
      collectBrotherDependencies(source, source, target, dependencies);
    else
      collectDependencies(source, source, target, dependencies, false);
    return dependencies;
  }

  /**
   * Adds every unfiltered dependency in source's subtree that points to target or to an element
   * inside it. It returns true if any was found; flattened rules are not applied here.
   */
  public boolean collectDependenciesAndCheckForInheritance(Element source, Element target, List list) {
    return collectDependenciesAndCheckForInheritance(source, source, target, list);
  }

  /**
   * Runs the general search with early stop, so list gets at most one hit per walked element; only
   * its non-emptiness matters.
   */
  public boolean depends(Element source, Element target) {
    List list = new ArrayList(1);
    collectDependencies(source, source, target, list, true);
    return list.size() > 0;
  }

  private boolean collectDependenciesAndCheckForInheritance(Element current, Element source, Element target, List dependencies) {
    boolean inheritance = false;

    for (int i = 0; i < current.getDependencies().size(); i++) {
      Dependency dep = (Dependency)(current.getDependencies().get(i));
      Element currentElement = dep.getTo();
      if (currentElement != null && (dep.getTo() == target ||
          dep.getTo().isChildOf(target)) && !filterDependency(dep)) {
        dependencies.add(dep);
        inheritance = true;
      }
    }

    // Recurses into all contained elements without collapse or external flags, and ORs the result
    // so one hit anywhere makes the whole answer true.
    for (int i = 0; i < current.getContained().size(); i++) {
      boolean newInheritance  = collectDependenciesAndCheckForInheritance( (Element)current.getContained().get(i), source, target, dependencies);
      inheritance = inheritance || newInheritance;
    }

    return inheritance;
  }

  private void collectDependencies(Element current, Element source, Element target, List dependencies, boolean stopWhenFound) {
    for (int i = 0; i < current.getDependencies().size(); i++) {
      Dependency dep = (Dependency)(current.getDependencies().get(i));
      Element currentElement = dep.getTo();
      if (currentElement != null && fits(dep, dep.getTo(), target, source) && !filterDependency(dep) ) {
        dependencies.add(dep);
        if (stopWhenFound) return;
      }
    }

    for (int i = 0; i < current.getContained().size(); i++) {
      Element child = (Element)current.getContained().get(i);
      // If this is a flattened model, dive into children only if child is a leaf or current is not flattened
      if (child.isLeaf() || !current.isFlattened()) {
        collectDependencies(child, source, target, dependencies, stopWhenFound);

      }
    }
  }

  /**
   * Climbs from the dependency target towards the root looking for target. In a flattened model
   * the climb stops at a non-leaf whose parent is flattened. For example, with target P and a
   * dependency on leaf L in class C in P: L fails, so C is tried as L is a leaf; C fails, so P is
   * tried because P is not flattened, and P matches.
   */
  private boolean fits(Dependency dep, Element current, Element target, Element source) {
    boolean found = current == target;
    Element parent = current.getParent();
    if (!found && parent != null) {
      if (current.isLeaf() || !current.getParent().isFlattened())
        // If this is a flattened model, check dependency only if current is a leaf or parent is not flattened
        found = fits(dep, parent, target, source);
    }

    return found;
  }

  /**
   * Filtering applies only when the filter flag is set; the source language decides per
   * dependency.
   */
  private boolean filterDependency(Dependency dep) {
    return filter && modelDocument.getSourceLanguage().filter(dep);
  }

  /**
   * Collects every dependency in source's subtree whose target sits under the sibling target,
   * judged by which child of the common parent contains it.
   */
  private void collectBrotherDependencies(Element current, Element source, Element target, List dependencies) {
    for (int i = 0; i < current.getDependencies().size(); i++) {
      Dependency dep = (Dependency)(current.getDependencies().get(i));
      Element currentElement = dep.getTo();
      if (currentElement != null) {
        Element toChild = findChildThatContains(
            currentElement, source.getParent());
        if (toChild == target && !filterDependency(dep)) {
          dependencies.add(dep);
        }
      }
    }
    for (int i = 0; i < current.getContained().size(); i++) {
      collectBrotherDependencies(
          (Element) (current.getContained().get(i)), source, target, dependencies);
    }

  }

  /**
   * Climbs from content to the first element whose parent is parent. When the external flag is
   * set, external elements are passed over, so an external child makes the climb continue up to
   * the top and return null. Reaching the model's top element or null also returns null. In
   * collapsed mode a leaf hit is replaced by the parent's collapsed group, which requires parent
   * to be a ContainerElement.
   */
  public Element findChildThatContains(Element content, Element parent) {
    boolean found = false;
    Element current = content;
    Element theOne = null;
    while (!found && current != modelDocument.getModel().getTopElement() && current != null) {
      found = current.getParent() == parent && (!external || !current.isExternal());
      if (found) {
        theOne = current;
      }
      else {
        current = current.getParent();
      }
    }
    if (found && collapsed && theOne.isLeaf())
      theOne = ( (ContainerElement)parent).getCollapsedElements();
    return theOne;
  }

  /**
   * Nearest ancestor-or-self that is a graph element, or null. In collapsed mode a leaf stands for
   * its parent's collapsed group where that group is a graph element. Content must not be null.
   */
  public Element findGraphElementThatContains(Element content, GraphData graphData){
    Element theOne = null;
    Map elementData = graphData.getElementData();
    boolean found = false;
    Element current = content;
    // Elements without a parent and the top element end the climb without being tested, so the
    // root is never returned.
    while (!found && current != modelDocument.getModel().getTopElement() && current.getParent() != null) {
      // The collapsed group is used only when it is itself a graph element; otherwise the leaf is
      // tested as it is.
      if (collapsed && current.isLeaf() && elementData.containsKey(((ContainerElement)current.getParent()).getCollapsedElements()))
        current = ((ContainerElement)current.getParent()).getCollapsedElements();
      found = elementData.containsKey(current);
      if (found) {
        theOne = current;
      }
      else {
        current = current.getParent();
      }
    }
    return theOne;
  }
}
