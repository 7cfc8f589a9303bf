package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.GraphElementData;

import java.util.ArrayList;
import java.util.List;

/** Class that implements algorithms to: 
 * 
 * Given 2 models a Source(current model) and Design model, compare for 
 * following:
 * (1)Packages in the source that are not in the design
 * (2)Dependencies in the source that the design does not allow
 */
public class DesignVerifier {

	private ModelDocument source;
	private ModelDocument design;

	private int nViolations = 0;
	private ArrayList newElements = new ArrayList();
	private ArrayList forbiddenDependencies = new ArrayList();

	public DesignVerifier(ModelDocument source, ModelDocument design) {
		this.source = source;
		this.design = design;
	}

	public void setNewElements(ArrayList newElements) {
		this.newElements = newElements;
	}

	public void setForbiddenDependencies(ArrayList forbiddenDependencies) {
		this.forbiddenDependencies = forbiddenDependencies;
	}

	public ArrayList getNewElements() {
		return newElements;
	}

	public ArrayList getForbiddenDependencies() {
		return forbiddenDependencies;
	}

	/** main method to start the analysis **/
	public void verify() {
		// Each run replaces the lists rather than clearing them. Lists fetched from an earlier run
		// stay as they were.
		nViolations = 0;
		newElements = new ArrayList();
		forbiddenDependencies = new ArrayList();

		try {
			verifyFrom(source.getModel().getTopElement(), design.getModel().getTopElement());
		} catch (AnalysisCanceledException ex) {
			System.out.println("Analysis canceled");
		}
	}

	/**
	 * The core of the design verifications/comparisons function.
	 * sourceElement: Source Model.
	 * designElement: Design model.
	 */
	public void verifyFrom(Element sourceElement, Element designElement)
		throws AnalysisCanceledException {
		
		GraphElementData packageData;
		GraphAnalysis packageAnalyzer =
			new GraphAnalysis(sourceElement,
				source, new AnalysisOptions(true, // get dependent packages
					true, // get dependent classes
					false // isfast				   
				),
				false // do not expand dependend packages with files
				);
		// Called for its effect before the per-element data is looked up below; the return value
		// is not used.
		packageAnalyzer.getAnalysisData();

		Element sourceChild; // element in source model
		Element designChild; // corresponding element in design model
		Element toSourceChild; // element that sourceChild depends upon.
		Element toDesignChild; // the corresponding element in design model
				
		//loop on all source contained packages/classes
		List sourceChildren = sourceElement.getContained(true, false);
		for (int i = 0; i < sourceChildren.size(); i++) {
			sourceChild = (Element) sourceChildren.get(i);
			// only internal packages are considered.
			if (sourceChild.isPackage() && !sourceChild.isExternal()) {
				// first we match the children names
				designChild = designElement.getChildWithRelativeID(sourceChild.getName());
				if (designChild == null) {
					newElements.add(sourceChild);
				}
				packageData = packageAnalyzer.getGraphElementData(sourceChild);
				// now we match the dependencies betwen the children.
				for (int j = 0; j < packageData.getOutBundles().size(); j++) {
					toSourceChild = ((DependencyBundle)
							packageData.getOutBundles().get(j)).getToElement();
					// again ignore external classes.
					if (toSourceChild.isPackage() && !toSourceChild.isExternal()) {
						// For a package missing from the design, every internal outgoing
						// dependency is forbidden. Each one adds a violation, while the package
						// itself is only listed in newElements.
						if (designChild == null) {
							forbiddenDependencies.add(packageData.getOutBundles().get(j));
							nViolations++;
						} else {
							// a dependency the design does not have is forbidden
							toDesignChild = designElement.getChildWithRelativeID(toSourceChild.getName());
							if (!designChild.dependsOn(toDesignChild)) {
								forbiddenDependencies.add(packageData.getOutBundles().get(j));
								nViolations++;
							}
						}
					}
				}
			}
		}
		// now do the recursive part
		for (int i = 0; i < sourceElement.getContained(false, false).size();
												i++) {
			sourceChild = (Element) sourceElement.getContained(false, false).get(i);
			if (sourceChild.isPackage() && ! sourceChild.isExternal()) {
				designChild = designElement.getChildWithRelativeID(sourceChild.getName());
				// Packages missing from the design are not descended into, so their sub-packages
				// are neither listed nor checked.
				if (designChild != null) {
					verifyFrom(sourceChild, designChild);
				}
			}
		}
	}

}
