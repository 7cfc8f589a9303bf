/*
 * Finds the dependencies that a source element and its descendants have on a target element, in
 * one of two modes. When source and target share a parent, each dependency's target is mapped to
 * the direct child of that parent that contains it, and only dependencies that map to the target
 * are kept. Otherwise a dependency is kept when it points at the target or at anything below it.
 * In both modes, dependencies that the source language's filter rejects are dropped, but only when
 * the filter flag is set.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;

import java.util.ArrayList;

public class DependencyCollector {
	
	ModelDocument modelDocument;
	
	boolean collapsed;
	boolean external;
	/**
	 * When set, dependencies rejected by the source language's filter are dropped.
	 */
	boolean filter;

	public DependencyCollector(ModelDocument md, boolean collapsed, boolean external, boolean filter){
		modelDocument = md;
		
		this.collapsed = collapsed;
		this.external = external;
		this.filter = filter;
	}

  public DependencyCollector(ModelDocument modelDocument, AnalysisOptions options) {
		this.modelDocument = modelDocument;
		this.collapsed = options.isCollapsed();
		this.external = options.isFilterExternal();
		this.filter = options.isFilterDependencies();
	}
  
	/**
	 * Identity of the two parents picks the mode, and the result list is new on every call.
	 */
	public ArrayList collectDependencies(Element source, Element target){
		ArrayList dependencies = new ArrayList();
		if (source.getParent() == target.getParent())
			collectBrotherDependencies(source, source, target, dependencies);
		else
			collectDependencies(source, source, target, dependencies, false);
		return dependencies;
	}

	/**
	 * Always uses the descendant test, even for siblings, and builds a list sized for a single
	 * hit.
	 */
	public boolean depends(Element source, Element target) {
		ArrayList list = new ArrayList( 1 );
		collectDependencies(source, source, target, list, true);
		return list.size() > 0;
	}
	
	private void collectDependencies(Element current, Element source,
				Element target, ArrayList dependencies, boolean stopWhenFound) {
		for (int i = 0; i < current.getDependencies().size(); i++) {
			Dependency dep = (Dependency)current.getDependencies().get(i);
			Element currentElement = dep.getTo();
			if (currentElement != null) {
				// References to target and to its descendants both go through filterDependency.
				if ((dep.getTo() == target || dep.getTo().isChildOf(target))
					&& !filterDependency(dep)) {
					dependencies.add(dep);

					// The return ends only the scan of this element's own dependencies.
					if (stopWhenFound) {
						return;
					}
				}
			}
		}
		for (int i=0; i<current.getContained().size(); i++){
			collectDependencies((Element)current.getContained().get(i), source, target, dependencies, stopWhenFound);
		}		
	}

	private boolean filterDependency(Dependency dep){
		return filter
			&& modelDocument.getSourceLanguage().filter(dep);
	}

	private void collectBrotherDependencies(Element current, Element source,
															Element target, ArrayList dependencies) {
		for (int i = 0; i < current.getDependencies().size(); i++) {
			Dependency dep = (Dependency) current.getDependencies().get(i);
			Element currentElement = dep.getTo();
			if (currentElement != null) {
				Element toChild =	findChildThatContains(currentElement, 
																												source.getParent());
				// Because the target is first lifted to its ancestor under the shared parent, a
				// dependency on anything nested in the target also matches.
				if (toChild == target){
					if (!filterDependency(dep))
						dependencies.add(dep);
				}
			}
		}
		for (int i=0; i<current.getContained().size(); i++){
			collectBrotherDependencies((Element) current.getContained().get(i), 
																	source, target, dependencies);
		}
	}

	/**
	 * Example: for a class C whose parent is q, where q's parent is parent p, the loop tests C and
	 * then q, and returns q. The result is null when the walk reaches the top element or a null
	 * parent before finding a match. With the external flag set, an external match is passed over
	 * and the walk goes on upward.
	 */
	public Element findChildThatContains(Element content, Element parent) {
		boolean found = false;
		Element current = content;
		Element theOne = null;
		while (!found && (current != modelDocument.getModel().getTopElement()) && 
								(current != null)) {
			found = (current.getParent() == parent)
											&& (!external || !current.isExternal());
			if (found) {
				theOne = current;
			} else 
				current = current.getParent();
		}
		// With collapsing on, a found leaf is swapped for the parent's collapsed-elements entry,
		// so all leaf children map to that one element. This requires the parent to be a
		// ContainerElement.
		if (found && collapsed && theOne.isLeaf())
			theOne = ((ContainerElement) parent).getCollapsedElements();
		return theOne;
	}
}
