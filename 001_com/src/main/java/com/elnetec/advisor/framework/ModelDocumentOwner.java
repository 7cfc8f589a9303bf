/*
 * Contract for an object that holds a model document and reports whether it is saved;
 * PlugInManager hands it to every plug-in.
 */
package com.elnetec.advisor.framework;

import com.elnetec.advisor.model.document.ModelDocument;

public interface ModelDocumentOwner {
public ModelDocument getModelDocument();
public void setModelDocument(ModelDocument doc);
public void modelDocumentSaved();
public boolean checkIfSaved();

}
