/*
 * Registers the dependency options and prepares each model document that becomes current. On a new
 * document it attaches an AnalysisUpdater to the document's editor, so edits clear cached
 * analyses. If the model is not yet resolved, it also reconnects the stored bundle data of each
 * collected element. init stores the options and then takes the same path as a document change, so
 * the first document is handled at startup.
 */
package com.elnetec.advisor.plugin.dependency;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisUpdater;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.Options;

import java.util.List;

public class DependencyPlugin implements OptionExtensionPlugIn {

	Options options;
	public static final String SHOW_SUGGESTED_FIXES = "showfixes";

	public void addOptions(Options options) {
		AnalysisOptions.addOptions(options);
		// Hidden flag with default true; other code reads it through the public
		// SHOW_SUGGESTED_FIXES key.
		options.addHiddenOption(new BooleanOption(SHOW_SUGGESTED_FIXES, true,
				"Filter imports dependencies in Depedency Viewer and Usage Viewer"));
	}

	public void init(ModelDocumentOwner o, PlugIn.PlugInBroker broker, Options options) {
		this.options = options;
		// The initial document is handled exactly like a later change, and the null check there
		// covers a missing document.
		modelDocumentChanged(o.getModelDocument());
	}

	public void modelDocumentChanged(ModelDocument modelDocument) {
		if (modelDocument == null)
			return;
		Model model = modelDocument.getModel();
		// The updater registers itself on the editor in its constructor, so no reference is kept
		// here; each call constructs and registers another one.
		new AnalysisUpdater(model, modelDocument.getModelEditor());
		// Stored bundle data names elements by unique ID, and resolveBundlData maps those IDs back
		// to elements; a resolved model skips this walk.
		if (!model.isResolved()) {
			List elements = model.collectElements();
			for (int i = 0; i < elements.size(); i++) {
				Element element = (Element) elements.get(i);
				BundleAnalyzer.resolveBundlData(model, element);
			}
		}
		else // drop out if resolved, already walked down
			return;

	}

}
