package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.dependency.structureData.StabilityData;

import java.util.List;

public class StabilityAnalyzer {

	//========== Debug begin

	private static final boolean VERBOSE = Boolean.getBoolean("StabilityAnalyzer.VERBOSE");
	/**
	 * Both flags are read once, when the class loads, from system properties. Boolean.getBoolean
	 * is true only when the property is "true", in any letter case.
	 */
	private static final boolean VERBOSE1 = Boolean.getBoolean("StabilityAnalyzer.VERBOSE1");

	private static void trace(String message) {
		if (VERBOSE) {
			System.out.println("[StabilityAnalyzer] " + message);
		}
	}

	private static void trace1(String message) {
		if (VERBOSE1) {
			System.out.println("[StabilityAnalyzer] " + message);
		}
	}

	//========== Debug end

	private ModelDocument modelDocument;
	private Model model;
	private SourceLanguage sourceLanguage;
	private AnalysisOptions options;

	public StabilityAnalyzer(ModelDocument modelDocument, AnalysisOptions options){
		this.modelDocument = modelDocument;
		this.model = modelDocument.getModel();
		this.sourceLanguage = modelDocument.getSourceLanguage();
		this.options = options;
	}

	public StabilityData getStabilityData(Element element) throws AnalysisCanceledException {
		// The top element has no parent to be analysed under, so its figures are built separately.
		if (element == model.getTopElement()){
			return getTopElementData();
    }
		
		StabilityData stabilityData = (StabilityData)element.getSpecialInfo("StabilityData");
		// A cached value is returned as is, so callers must invalidate it after changing the
		// model.
		if (stabilityData == null) {
			stabilityData = new StabilityData();
			calculateData(element, stabilityData);
			element.addSpecialInfo("StabilityData", stabilityData);
		}
		
		return stabilityData;
	}

  private StabilityData getTopElementData(){
  	StabilityData data = new StabilityData();

  	data.setCa(0);
  	data.setCe(0);
  	data.setI(1.0);
  	data.setNc(0);
  	calculateAbstractnessData(model.getTopElement(), data);
  	data.setD(Math.abs(data.getA() + data.getI() - 1.0));

  	return data;
  }

	private void calculateAbstractnessData(Element element, StabilityData data){
		trace("calculateAbstractnessData(" + element.getName() + ", ...)");
		trace1("++++++++ Na := 0; Nc := 0");
		// Both counters must start at zero because collectNcAndNAFrom only increments them.
		data.setNc(0);
		data.setNa(0);
    collectNcAndNAFrom(element, data);
		// For example, Na=2 and Nc=8 give A=0.25. When Nc is 0 the division is skipped, because
		// 0.0/0.0 would be NaN.
		if (data.getNc() != 0) {
			data.setA((double)data.getNa() / (double)data.getNc());
		} else {
			data.setA(0.0);
		}
		trace("calculateAbstractnessData(" + element.getName() + ", ...) =>");
		trace("- Na: " + data.getNa());
		trace("- Nc: " + data.getNc());
	}

  /**
   * Resets cached StabilityData associated with the specified Element and all its ancestors.
   */
  public static void invalidateUp(Element element) {
    // This clears the element and then each parent in turn, up to the element whose parent is
    // null.
    Element current = element;
    while (current != null){
      invalidate(current);
      current = current.getParent();
    }
  }
  
  /**
   * Resets cached StabilityData associated with the specified Element.
   */
  public static void invalidate(Element element){
    element.removeSpecialInfo("StabilityData");
  }
  
  /**
   * Resets ALL cached StabilityData associated with the specified Model.
   */
  public static void invalidateAll(Model model) {
    List elements = model.collectElements();
    for (int i = 0; i < elements.size(); i++) {
      invalidate((Element)elements.get(i));
    }
  }

	private void calculateData(Element element, StabilityData data) throws AnalysisCanceledException {
		// The parent's package data is requested first, and the element's bundle data is then read
		// from the same analyzer.
		BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument, options);
		packageAnalyzer.getPackageData(element.getParent());
		BundleChildData	childData =
			packageAnalyzer.getPackageChildData(element);

		int ca = 0;
		for (int j = 0; j < childData.getInBundles().size(); j++) {
			DependencyBundle bundle = (DependencyBundle) childData.getInBundles().get(j);
			ca += bundle.getWeight();
		}
		data.setCa(ca);

		int ce = 0;
		for (int j = 0; j < childData.getOutBundles().size(); j++) {
			DependencyBundle bundle = (DependencyBundle) childData.getOutBundles().get(j);
			ce += bundle.getWeight();
		}
		data.setCe(ce);

		double i;
		// An element with no bundles in or out gets I=1.0. Otherwise, for example, ca=3 and ce=1
		// give I=1/4=0.25.
		if (ca + ce == 0) {
			i = 1.0;
		} else {
			i = (double) ce / (double)(ca + ce);
		}
		data.setI(i);

		calculateAbstractnessData(element, data);
		// With A=0.25 and I=0.25, D=|0.25+0.25-1.0|=0.5.
		data.setD(Math.abs(data.getA() + i - 1.0));

		if (data.getNc() != 0) {
			// With ca=3, ce=1 and Nc=8, Cbp=4/8=0.5, and it is 0.0 when there are no counted
			// classes.
			data.setCbp(((double)ca + ce )/ (double) data.getNc());
		} else {
			data.setCbp(0.0);
		}
	}
  
	/**
	 * The whole subtree is walked, not just the direct children. A child that passes both
	 * predicates adds to both Nc and Na. An external child is not counted, but its descendants are
	 * still visited.
	 */
	private void collectNcAndNAFrom(Element e, StabilityData data) {
		for (int i=0; i<e.getContained().size(); i++) {
			Element child = (Element)e.getContained().get(i);
			if (sourceLanguage.isClassForMetric(child)) {
				if (!child.isExternal()) {
					trace("Nc++, " + child.getFullName());					
					data.setNc(data.getNc() + 1);
				} else {
					trace("****** External: " + child.getFullName());
				}
			} 
			if (sourceLanguage.isAbstractClassForMetric(child)) {
				if (!child.isExternal()){
					data.setNa(data.getNa() + 1);
					trace("Na++, " + child.getFullName());
				} else {
					trace("****** External: " + child.getFullName());
				}
			}
			collectNcAndNAFrom(child, data);
		}
	}
}
