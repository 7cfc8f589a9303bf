package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;

import java.util.ArrayList;
import java.util.List;

/*
 * this class contains only the verify algorithm.
 * It is separated from the dialog/gui to allow testing without dialog or gui 
 * 
 * */

public class DesignVerifier {
	/**
	 * The counters and lists describe only the last verify() run. verify() replaces the lists
	 * instead of clearing them, so lists obtained earlier keep their old contents.
	 */
	private int nViolations=0;
	private ModelDocument source = null;
	private ModelDocument design = null;
	private ArrayList newElements = new ArrayList();
	private ArrayList forbiddenDependencies = new ArrayList();
	
	public DesignVerifier(ModelDocument source, ModelDocument design){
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

	/**
	 * check whether the source model depends only on classes that can also be
	 * found in the design model
	 * Algorithm:
	 * 1. for each package in source
	 * 2. test whether package exists in design
	 * 3. if so, get package dependencies from source and test whether 
	 *    these dependencies also exist in design model
	 * 4. recurse
	 * 
	 */
	public void verify() {
      // Reset so that repeated runs do not add to earlier results.
      nViolations=0;
	  newElements = new ArrayList();
	  forbiddenDependencies = new ArrayList();
	  // On cancel, the results hold only the packages visited before the cancel.
	  try {
		verifyFrom(source.getModel().getTopElement(), design.getModel().getTopElement());
	  }catch (AnalysisCanceledException ex){
		//cancel the verification
		System.out.println("Analysis canceled");
	  }
	}
	
	/**
		 * Verifies the packages below sourceElement against the packages below
		 * designElement and recurses into packages that exist in both.
		 * Throws AnalysisCanceledException when the analysis has been canceled.
		 * 
		 */
		public void verifyFrom(Element sourceElement, Element designElement) throws AnalysisCanceledException{
		//1. 
		BundleAnalyzer packageAnalyzer = new BundleAnalyzer(source, new AnalysisOptions(true,true,false));
		// Called on sourceElement before getPackageChildData is queried for its children below.
		packageAnalyzer.getPackageData(sourceElement);
		BundleChildData childData;
		//if Vector childVec = sourceElement.getAllContained() is to be used then additional
		//measures to prevent "note-duplication" have to be taken.
		List sourceChildren = sourceElement.getContained(true, false);
		Element sourceChild;
		Element designChild;
		for (int i=0; i< sourceChildren.size();i++){
			sourceChild = (Element)sourceChildren.get(i);
			// Only internal packages are checked; other elements and external packages are
			// skipped.
			if(sourceChild.isPackage()&&!sourceChild.isExternal()){
		      //2.
		      // use the name since we only want to test existence of the package name on this level
		      // it does not make sense to compare paths
		      designChild = designElement.getChildWithRelativeID(sourceChild.getName());
			  // A missing package goes into newElements but does not raise nViolations. Only its
			  // outgoing package dependencies are counted.
			  if (designChild==null){
				//the source model contains a package that does not exist in the design model -> violation!
			    //TODO is this always a violation? under certain circumstances such packages could be ignored  
				newElements.add(sourceChild);
			  }
		      //3.
		      //get package dependencies from source
		      childData = packageAnalyzer.getPackageChildData(sourceChild);
		      //test whether these dependencies also exist in design
		      for (int j=0;j<childData.getOutBundles().size();j++){
		      	Element toSourceChild = ((DependencyBundle)childData.getOutBundles().get(j)).getToElement();
		      	// ignore dependencies to external or non-package elements
				if (toSourceChild.isPackage()&&!toSourceChild.isExternal()){
					// With no matching design package, every dependency to an internal package
					// counts as a violation.
					if (designChild == null){ 
						//violation! this package does not exist in design 
						forbiddenDependencies.add((DependencyBundle)childData.getOutBundles().get(j));
			 			nViolations ++;
					}else{
						// The target is looked up by name among designElement's direct children
						// only, so it must sit at the same level as designChild.
						Element toDesignChild = designElement.getChildWithRelativeID(toSourceChild.getName());
						//does/do the link on the artifacts level exist/s?
						//TODO insert customizable exceptions here!
						if (!designChild.dependsOn(toDesignChild)){
							//violation!
							forbiddenDependencies.add((DependencyBundle)childData.getOutBundles().get(j));
			 				nViolations ++;
						}
					}
				}
		      }
			}
		}		
		// Second pass: recurse only into packages that also exist in the design. A missing package
		// is reported once at its own level and its subtree is not walked.
		for (int i=0; i< sourceElement.getContained(false, false).size();i++){
			sourceChild = (Element)sourceElement.getContained(false, false).get(i);
			if(sourceChild.isPackage()&&!sourceChild.isExternal()){
			  //4.
			  designChild = designElement.getChildWithRelativeID(sourceChild.getName());
			  if (designChild!=null){ //just do not walk down a source-package-hierarchy that does not exist in design.			
				verifyFrom(sourceChild, designChild); 
			  }
			}
		}
	}
	
}
