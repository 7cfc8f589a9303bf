/*
 * Plugin entry point for dependency analysis. It registers the analysis options and a hidden flag
 * for showing suggested fixes. On init it creates an AnalysisUpdater and hands it the current
 * model document, and later document changes are forwarded to that updater.
 */
package com.elnetec.advisor.plugin.dependency;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisUpdater;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.Options;

public class DependencyPlugin implements OptionExtensionPlugIn {

  public static final String SHOW_SUGGESTED_FIXES = "showfixes";

  private AnalysisUpdater analysisUpdater;

  public void addOptions(Options options) {
    AnalysisOptions.addOptions(options);
    options.addHiddenOption(new BooleanOption(SHOW_SUGGESTED_FIXES,
        true, ""));
  }

  /**
   * modelDocumentChanged uses the updater created here, so init has to run before any document
   * change is forwarded.
   */
  public void init(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker plugInBroker, Options options) {
    analysisUpdater = new AnalysisUpdater(options);
    modelDocumentChanged(modelDocumentOwner.getModelDocument());
  }

  public void modelDocumentChanged(ModelDocument modelDocument) {
    // With no document, the updater keeps listening to whatever document it had before.
    if (modelDocument == null) {
      return;
    }
    analysisUpdater.setModelDocument(modelDocument);
  }

}
