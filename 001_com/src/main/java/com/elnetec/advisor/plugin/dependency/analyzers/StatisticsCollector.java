/*
 * Sums the peer and reduced dependency counts that BundleAnalyzer reports for an element and for
 * every package reached below it through contained children. getAdvisorValue turns the two totals
 * into a percentage rounded to two decimals, and getFixValue returns the reduced total alone. The
 * totals are fields that each public call resets before counting, so one instance gives repeatable
 * results.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleData;
import com.elnetec.advisor.util.options.Options;

import java.util.List;

public class StatisticsCollector {
	
	ModelDocument modelDocument;
	SourceLanguage sourceLanguage;
	Model model;
	Element element;
	Options options;
	
	public StatisticsCollector(ModelDocument md, Element element, Options options){
		modelDocument = md;
		model = md.getModel();
		sourceLanguage = md.getSourceLanguage();
		this.element = element;
		this.options = options;
	}

	public int getFixValue(){
		nReducedTotal = 0;
		count(element);
		return nReducedTotal;
	}
	
	public double getAdvisorValue() {
		nPeerTotal = 0;
		nReducedTotal = 0;

		double ret = 0;
		if (element != null)
			count(element);
		if (nPeerTotal > 0){
			ret = (double)nReducedTotal/(double)nPeerTotal;
			// Example: reduced 1 and peer 3 give 0.3333…, then 3333.33…, rounded to 3333, then
			// 33.33. With no peer dependencies the result stays 0.
			ret = 10000 * ret;
			ret = Math.round( ret );
			ret = ret/100;
		}
		return ret;
	}

	
	/**
	 * A size can never be below 0, so with this value every visited element is counted.
	 */
	static int MIN_SIZE_TO_COUNT = 0;
	
	int nPeerTotal;
	int nReducedTotal;
	
	private void count(Element element) {
		if (element.getContained(
			options.getBoolean("collapsed"), options.getBoolean("filterexternal")).size() >= MIN_SIZE_TO_COUNT){
			try {
				BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument, new AnalysisOptions(options));
				BundleData pd = packageAnalyzer.getPackageData(element);
				int nPeer = pd.getNPeerDependencies();
				int nReduced = pd.getNReducedDependencies();
				nPeerTotal += nPeer;
				nReducedTotal +=nReduced;
			} catch (AnalysisCanceledException ex){
				// A cancel stops the whole count, so that no partial total is returned as a valid value.
				System.out.println("Analysis canceled");
				throw new IllegalStateException("Analysis canceled");
			}
		}
		
		List children = element.getContained(
			options.getBoolean("collapsed"),
			options.getBoolean("filterexternal"));
		for (int i=0; i<children.size(); i++){
			Element next = (Element)children.get(i);
			// Only package children are descended into. The starting element is counted whether or
			// not it is a package.
			if (next.isPackage()){
				count(next);
			}
		}
		
	}
}
