package com.elnetec.advisor.framework;

import com.elnetec.advisor.model.document.ModelDocument;

/**
 * Holds the current model document. setModelDocument replaces it, and modelDocumentSaved reports
 * that it was written.
 */
public interface ModelDocumentOwner {
    public ModelDocument getModelDocument();
    public void setModelDocument(ModelDocument md);
    public void modelDocumentSaved();
    /**
     * @param runnable code to run after being saved or discarded
     * @return whether we can proceed, and this can be run safely.
     * If true, user has just saved, or doesn't mind discarding changes. If
     * false, user has canceled.
    **/
    public boolean checkIfSaved(Runnable runnable);
}
