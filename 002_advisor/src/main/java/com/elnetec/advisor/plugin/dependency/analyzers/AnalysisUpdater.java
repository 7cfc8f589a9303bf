/*
 * Keeps cached analysis results in step with model edits. It registers as an edit listener on a
 * document's ModelEditor. For each edit, including each child of a compound edit, it removes the
 * cached GraphAnalysis, ExternalUseAnalyzer and StabilityAnalyzer data on the elements that edit
 * can affect. The scope depends on the edit type: ancestor chains for element or dependency
 * changes, both parents for moves, and the whole model for a complete change.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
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
import com.elnetec.advisor.util.options.Options;

public class AnalysisUpdater implements ModelEditListener {

  private ModelEditor modelEditor;
  private Model model;

  public AnalysisUpdater(Options options) {
  }

  /**
   * The old editor is detached first so edits in a previous document no longer clear caches here.
   * The document must not be null.
   */
  public void setModelDocument(ModelDocument modelDocument) {
    if (modelEditor != null) {
      modelEditor.removeModelEditListener(this);
    }
    model = modelDocument.getModel();
    modelEditor = modelDocument.getModelEditor();
    modelEditor.addModelEditListener(this, true);
  }

  public void undoStatusChanged() {
  }

  public void cursorChanged(int oldCursor, int newCursor) {
  }

  public void modelEdited(Edit edit, boolean undo) {
    // Children are handled recursively first; the compound edit itself then also goes through the
    // type checks below.
    if (edit instanceof CompoundEdit) {
      CompoundEdit compound = (CompoundEdit)edit;
      for (int i = 0; i < compound.getEdits().size(); i++) {
        Edit childEdit = (Edit)compound.getEdits().get(i);
        modelEdited(childEdit, undo);
      }
    }
    // The element's current parent is one end of the move, and the other end depends on direction.
    // For example, moving X from A to B gives getParent() B on redo, so A is also cleared; on undo
    // getParent() is A again, so the new parent B is cleared.
    if (edit instanceof MoveEdit) {
      invalidateAllUp(edit.getElement().getParent());
      if (undo) {
        invalidateAllUp(((MoveEdit)edit).getNewParent());
      } else {
        invalidateAllUp(((MoveEdit)edit).getOldParent());
      }
      // The moved element's dependencies also change the stability data of the elements they join.
      StabilityAnalyzer.invalidateAll(model);
    } else if (edit instanceof CompleteChangeEdit) {
      // A complete change can touch anything, so cached data is dropped on every element.
      GraphAnalysis.invalidateAll(model);
      ExternalUseAnalyzer.invalidateAll(model);
      StabilityAnalyzer.invalidateAll(model);
    } else if (edit instanceof AddElementEdit ||
        edit instanceof RemoveElementEdit ||
        edit instanceof AddDependencyEdit ||
        edit instanceof RemoveDependencyEdit) {
      // The parent's chain is cleared, since a parent's results include its children's
      // dependencies. Stability data comes from the parent's graph and changes on both ends of
      // a dependency, so all of it is cleared.
      GraphAnalysis.invalidateUp(edit.getElement().getParent());
      ExternalUseAnalyzer.invalidateUp(edit.getElement().getParent());
      StabilityAnalyzer.invalidateAll(model);
    }
  }

  public void readabilityChanged() {
  }

  /**
   * Clears all three analyzers' caches from the element up to the root, because a parent's results
   * include those of its children.
   */
  private void invalidateAllUp(Element element) {
    GraphAnalysis.invalidateUp(element);
    ExternalUseAnalyzer.invalidateUp(element);
    StabilityAnalyzer.invalidateUp(element);
  }
}
