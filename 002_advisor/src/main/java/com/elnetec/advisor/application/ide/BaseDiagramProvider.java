/*
 * Base for IDE diagram views over the current model document. The constructor stores the plugin
 * manager, options and document owner. init must then run once to build the DiagramManager and
 * show a first element, after which showDiagram can move to another package or class. Both re-read
 * the document from the owner, while setModelDocument pushes a given document to the plugin
 * manager and, once it exists, to the diagram manager. Subclasses supply the popup menu manager
 * and react to outOfDate.
 */
package com.elnetec.advisor.application.ide;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.view.diagram.DiagramManager;
import com.elnetec.advisor.plugin.view.diagram.SyncManager;
import com.elnetec.advisor.plugin.view.popupMenu.PopupMenuManager;
import com.elnetec.advisor.util.options.Options;

import java.util.Locale;

public abstract class BaseDiagramProvider implements ModelProvider.OutOfDateListener {
    protected DiagramManager diagramManager;
    protected PlugInManager plugInManager;
    protected Options options;
    protected ModelDocumentOwner modelDocumentOwner;
    protected ModelDocument modelDocument;


    public DiagramManager getDiagramManager() {
        return diagramManager;
    }


    public BaseDiagramProvider(PlugInManager plugInManager, Options options, ModelDocumentOwner modelDocumentOwner) {
        this.plugInManager = plugInManager;
        this.options = options;
        this.modelDocumentOwner = modelDocumentOwner;
        modelDocument = modelDocumentOwner.getModelDocument();
    }


    public void init(String qualifiedName) {
        modelDocument = modelDocumentOwner.getModelDocument();

        // The diagram locale is fixed to US English here and does not follow the language options.
        Locale locale = new Locale("en", "US");

        // A diagram sync asks the language plugin that is current at that moment to update.
        SyncManager syncManager = new SyncManager() {
            public void sync() {
                PlugInUtil.getCurrentLanguagePlugIn(plugInManager).update();
            }
        };

        diagramManager = new DiagramManager(modelDocumentOwner, plugInManager, getPopupMenuManager(), options, locale, true, syncManager);
        diagramManager.setActive(true);

        Element elementToShow;
        // With a null name the source language's default focus element is shown. A non-null name
        // is resolved as a model unique ID, not through the qualified-name lookup that showDiagram
        // uses.
        if (qualifiedName == null) {
            elementToShow = modelDocument.getSourceLanguage().getDefaultFocusElement();
        } else {
            elementToShow = modelDocument.getModel().getElementForUniqueID(qualifiedName);
        }
        diagramManager.showDiagramTask(elementToShow);
    }


    protected abstract PopupMenuManager getPopupMenuManager();


    /**
     * Requires init to have run first, since diagramManager is null until then. A null name passes
     * null to showDiagramTask. A name that matches no package or class is ignored, so the current
     * diagram stays. The cast assumes the model is a JavaModel.
     */
    public void showDiagram(String qualifiedName) {
        modelDocument = modelDocumentOwner.getModelDocument();

        if (qualifiedName == null) {
            diagramManager.showDiagramTask(null);
        } else {
            Element element = ((JavaModel)modelDocument.getModel()).getPackageOrClassForQualifiedName(qualifiedName);
            if (element != null) {
                diagramManager.showDiagramTask(element);
            }
        }
    }


    public void setModelDocument(ModelDocument modelDocument) {
        this.modelDocument = modelDocument;
        plugInManager.modelDocumentChanged(modelDocument);
        // setModelDocument may be called before init, when no diagram manager exists yet.
        if (diagramManager != null) {
            diagramManager.setModelDocument(modelDocument);
        }
    }


    public abstract void outOfDate();
}
