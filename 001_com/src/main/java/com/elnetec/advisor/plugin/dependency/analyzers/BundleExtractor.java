/*
 * Builds, for each child directly under a parent element, one DependencyBundle per sibling child
 * that any element in its subtree depends on, and stores these bundles in the child's
 * BundleChildData. Each child and each target must carry BundleChildData under childKey's hash key
 * before extraction starts. The collapsed and filterExternal flags decide which children are
 * visited, and they are also handed to DependencyCollector, which maps each dependency target to
 * the sibling that contains it.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;

import java.util.ArrayList;
import java.util.List;

public class BundleExtractor {

	private ModelDocument modelDocument;
	private SourceLanguage sourceLanguage;
	private BundleAnalysisKey childKey; 
	boolean collapsed;
	boolean filterExternal;
	
	public BundleExtractor(ModelDocument modelDocument, BundleAnalysisKey childKey,
		boolean collapsed, boolean filterExternal){
		this.modelDocument = modelDocument;
		sourceLanguage = modelDocument.getSourceLanguage();	
		this.childKey = childKey;
		this.collapsed = collapsed;
		this.filterExternal = filterExternal;
	}


  public void extractChildToChildDependencies(Element parent) {
		List children = parent.getContained(collapsed, filterExternal);
		for (int i=0; i<children.size(); i++){
			Element child = (Element) children.get(i);
			// The existing out-bundle list is reused rather than rebuilt, so the counts are reset
			// first. Otherwise a second extraction would add its usages on top of the old ones.
			ArrayList dependencies = ((BundleChildData)child.getSpecialInfo(childKey.getHashKey())).getOutBundles();
			for (int j=0; j<dependencies.size(); j++){
					DependencyBundle bundle = (DependencyBundle)dependencies.get(j);
					bundle.setNumberOfDependencies(0);
					bundle.setNumberOnAbstract(0);
			}		
			// The child is both the start of the walk and the source, so usages from any nested
			// element are credited to the child itself.
			collectChildDependenciesFromCurrent(child, child, parent, dependencies);
		}
  }

	public void collectChildDependenciesFromCurrent(Element current, Element source,
		Element parent, ArrayList store) {
		for (int i=0; i<current.getDependencies().size(); i++){
			Dependency dep = (Dependency)current.getDependencies().get(i);
			Element currentElement = dep.getTo();
			if (currentElement != null) { 
				// This climbs from the target up to the ancestor that sits directly under parent,
				// and gives null when the target lies outside parent.
				Element toChild = (new DependencyCollector(modelDocument, collapsed, filterExternal, false)).
																				findChildThatContains(currentElement, parent);
				if (toChild != null){
          // Inheritance is judged against the child being summarised, not against the nested
          // element that owns the dependency.
          boolean inheritance = sourceLanguage.showAsInheritance(dep, source);
					addDependency(source, toChild, store, inheritance, sourceLanguage.isAbstractClassForMetric(dep.getTo()));
        }
			}
		}
		// Descent ignores the collapsed flag (false), so every nested element is scanned even when
		// collapsed children are grouped.
		List children = current.getContained(false, filterExternal);
		for (int i=0; i<children.size(); i++){
			collectChildDependenciesFromCurrent((Element)children.get(i), source, parent, store);
		}
	}

	/**
	 * Bundles are matched by identity of their target element, so each target gets at most one
	 * bundle in the list.
	 */
	private void addDependency(Element from, Element to, ArrayList dependencies,boolean inheritance,boolean onAbstract ){
		boolean found = false;
		for (int i=0; (i<dependencies.size()) && (!found); i++){
			DependencyBundle bundle = (DependencyBundle)dependencies.get(i);
			found = (to == bundle.getToElement());
			if (found){
				bundle.addSingleUsage(inheritance, onAbstract);
      }
		}
		// A dependency between two classes inside the same child maps to that child on both ends,
		// so it is dropped here.
		if (!found && from !=to){
			if(from==null || to==null) {
				System.out.println("Extractor null error");	
			}			
			BundleChildData fromData = (BundleChildData)from.getSpecialInfo(childKey.getHashKey());
			BundleChildData toData = (BundleChildData)to.getSpecialInfo(childKey.getHashKey());
			// No bundle is created when either end has no BundleChildData under the key.
			if ((fromData != null) && (toData != null)) {
			DependencyBundle bundle = new DependencyBundle(fromData, toData);
			bundle.addSingleUsage(inheritance, onAbstract);
			dependencies.add(bundle);
			}
		}
	}


}
