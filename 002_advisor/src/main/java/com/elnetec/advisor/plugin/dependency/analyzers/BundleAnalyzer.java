/*
 * Finds the bundle running opposite to a given dependency bundle, but only when such dependencies
 * exist.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.structureData.GraphAnalysisBundle;

public class BundleAnalyzer { 
  private ModelDocument modelDocument;
  private AnalysisOptions options;

  public BundleAnalyzer(ModelDocument modelDocument,
                        AnalysisOptions options)
  {
    this.modelDocument = modelDocument;
    this.options = options;
  }

  /**
   * Returns null for a null bundle. A GraphAnalysisBundle supplies its reverse directly. Any other
   * bundle gets a reverse only if at least one dependency is collected from its to-element back to
   * its from-element, using this analyzer's options.
   */
  public DependencyBundle getReversedBundleIfExists(DependencyBundle bundle) {
    DependencyBundle reversed = null;
    if (bundle != null)
      if (bundle instanceof GraphAnalysisBundle) {
        reversed = bundle.getReversedBundle();
      }
      else
      {
        DependencyCollector dependencyCollector = new DependencyCollector(modelDocument, options);
        if (dependencyCollector.collectDependencies(
                bundle.getToElement(), bundle.getFromElement()).size() > 0)
          reversed = bundle.getReversedBundle();
      }
    return reversed;
  }
}
