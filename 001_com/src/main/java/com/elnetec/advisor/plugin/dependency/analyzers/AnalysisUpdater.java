/*
 * Listens to model edits and discards cached analysis results that an edit may have made stale, in
 * the bundle, external-use and stability analyzers alike. Compound edits are walked recursively so
 * each inner edit is handled. A complete change clears caches across the whole model, while moves
 * and element or dependency edits clear only the ancestor chains above the places touched.
 * Undo-status, cursor and readability notifications are ignored.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.editor.AddDependencyEdit;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompleteChangeEdit;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditListener;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.model.editor.RemoveElementEdit;

public class AnalysisUpdater implements ModelEditListener {
	private Model model;

	public AnalysisUpdater(Model m, ModelEditor me) {
		this.model = m;
		// Registration happens here, so constructing the object is enough to start invalidation.
		me.addModelEditListener(this, true);
	}

	public void undoStatusChanged() {
	}

	public void cursorChanged(int oldCursor, int newCursor) {
	}

	public void modelEdited(Edit e, boolean undo) {
		// Nested compounds are handled by the recursion; after the loop the compound itself is
		// still checked against the cases below.
		if (e instanceof CompoundEdit) {
			CompoundEdit ce = (CompoundEdit) e;
			for (int i = 0; i < ce.getEdits().size(); i++) {
				Edit innerEdit = (Edit) ce.getEdits().get(i);
				modelEdited(innerEdit, undo);
			}
		}
		// The current parent depends on direction: after a do it is the new parent, after an undo
		// the old one, so clearing the current parent plus the other side covers both places the
		// element was in.
		if (e instanceof MoveEdit) { // move classes, packages
			invalidateAllUp(e.getElement().getParent()); // remove up from the
															// current parent
			if (undo)
				invalidateAllUp(((MoveEdit) e).getNewParent()); // remove up
																// from the new
																// parent on undo
			else
				invalidateAllUp(((MoveEdit) e).getOldParent()); // remove up
																// from the old
																// parent on do
		} else if (e instanceof CompleteChangeEdit) { // anything happened
			// A complete change names no location, so every element in the model loses its cached
			// results in all three analyzers.
			BundleAnalyzer.invalidateAll(model);
			ExternalUseAnalyzer.invalidateAll(model);
			StabilityAnalyzer.invalidateAll(model);
		} else if (e instanceof AddElementEdit || e instanceof RemoveElementEdit
				|| e instanceof AddDependencyEdit
				|| e instanceof RemoveDependencyEdit) {

			// simple version, may be non-optimal
			BundleAnalyzer.invalidateUp(e.getElement().getParent());
			// The same parent chain is cleared in each analyzer, keeping the three caches
			// consistent with one another.
			ExternalUseAnalyzer.invalidateUp(e.getElement().getParent());
			StabilityAnalyzer.invalidateUp(e.getElement().getParent());
		}
	}

	public void readabilityChanged() {
	}

	/**
	 * Clears one ancestor chain, from e up to the root, in all three analyzers.
	 */
	private void invalidateAllUp(Element e) {
		BundleAnalyzer.invalidateUp(e);
		ExternalUseAnalyzer.invalidateUp(e);
		StabilityAnalyzer.invalidateUp(e);
	}
}
