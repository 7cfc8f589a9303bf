/*
 * Empty DocumentListener callbacks for subclasses to override selectively, plus attachment to one
 * ModelDocument at a time.
 */
package com.elnetec.advisor.model.document;

import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.editor.Edit;

public class DefaultDocumentListener implements DocumentListener {

    protected ModelDocument modelDocument;
    public DefaultDocumentListener() {
    }

    /**
     * Unsubscribes from any previous document before registering with the new one, so events come
     * from one document only. modelDocument must not be null.
     */
    public void setModelDocument(ModelDocument modelDocument) {
        unsubscribe();
        modelDocument.addDocumentListener(this);
        this.modelDocument = modelDocument;
    }

    public void unsubscribe() {
        if (modelDocument != null)
            modelDocument.removeDocumentListener(this);
    }

    public void modelEdited(Edit edit, boolean undo) {
    }

    public void focusChanged(Focable focus, boolean graphContext) {
    }

    public void cursorChanged(int oldValue, int newValue) {
    }

    public void undoStatusChanged() {
    }

    public void readabilityChanged() {
	}
}
