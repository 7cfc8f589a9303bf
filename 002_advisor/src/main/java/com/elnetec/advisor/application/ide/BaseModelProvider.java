/*
 * Base ModelProvider that owns the current model document and its plugin setup. The constructor
 * appends the subclass's plugin classes to the caller's list, builds an AdvisorConfiguration with
 * this object as the document owner, and lets the subclass add options. setModelDocument swaps
 * documents: it moves a private document listener to the new document, informs the plugin manager
 * and the build-ready listener, and records in upToDate whether the build finished. That listener
 * opens the language plugin's dependency viewer when a dependency bundle gains focus with details.
 */
package com.elnetec.advisor.application.ide;

import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.framework.plugability.DependencyView;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.List;
import java.util.Locale;

public abstract class BaseModelProvider implements ModelProvider {
    protected ModelDocument modelDocument;
    protected PlugInManager plugInManager;
    protected Locale locale = Locale.ENGLISH;
    protected BuildReadyListener listener;
    protected Options options;
    protected UIManager uiManager;
    private DocumentListener documentListener;
    protected boolean upToDate;
    protected OutOfDateListener outOfDateListener;
    protected FilePath inputPath;
    protected FilePath bcExcludePath;
    
    public BaseModelProvider(UIManager uiManager, List additionalPlugins) {
    	
        this.uiManager = uiManager;
        // additionalPlugins is changed in place, so the caller's list gains the subclass classes
        // and must be mutable. This call and addOptions run from the superclass constructor,
        // before subclass fields are initialised, so overrides cannot rely on them.
        additionalPlugins.addAll(getAdditionalPluginClasses());
        
        final AdvisorConfiguration advisorConfiguration = new AdvisorConfiguration(this, uiManager, additionalPlugins);
        options = advisorConfiguration.getOptions();
        plugInManager = advisorConfiguration.getPlugInManager();
        addOptions(options);
    }


    protected abstract void addOptions(Options options); 
    
    
    protected abstract List getAdditionalPluginClasses();
    
    
    public ModelDocument getModelDocument() {
        return modelDocument;
    }


    public void setModelDocument(ModelDocument newModelDocument) {
        // The old document's listener is detached first so it stops reacting to focus changes
        // there.
        if (modelDocument != null) {
            modelDocument.removeDocumentListener(documentListener);
        }

        // A cancelled build throws away the given document and installs the language plugin's
        // default document instead. The cancel flag is reset, and upToDate keeps its previous
        // value.
        if (Progress.isCanceled()) {
            Progress.setCanceled(false);
            DefaultIdeLanguagePlugin advisorLanguagePlugin = getLanguagePlugin();
            newModelDocument = advisorLanguagePlugin.createDefaultModelDocument(uiManager);
        } else {
            upToDate = true;
        }

        modelDocument = newModelDocument;
        plugInManager.modelDocumentChanged(newModelDocument);

        if (listener != null) {
            listener.buildReady(newModelDocument);
        }

        // newModelDocument must not be null here. A fresh listener is created for each document,
        // so its cached dependency viewer is looked up again for every document.
        documentListener = new DocumentListener();
        newModelDocument.addDocumentListener(documentListener);
    }


    protected abstract DefaultIdeLanguagePlugin getLanguagePlugin();


    public void modelDocumentSaved()
    { }


    /**
     * Returns false without running runIfOkay.
     */
    public boolean checkIfSaved(Runnable runIfOkay)
    { return false; }


    public void setBuildReadyListener(BuildReadyListener listener) {
        this.listener = listener;
    }


    public PlugInManager getPlugInManager() {
        return plugInManager;
    }


    public Options getOptions() {
        return options;
    }


    private class DocumentListener extends DefaultDocumentListener {
        private DependencyView dependencyViewer;

        /**
         * Only a DependencyBundle focused with showDetails is handled, and every other focus
         * change is ignored. The viewer is fetched from the current language plugin on first use
         * and then reused.
         */
        public void focusChanged(Focable focable, boolean showDetails) {
            if (focable instanceof DependencyBundle && showDetails) {
                if (dependencyViewer == null) {
                    dependencyViewer = PlugInUtil.getCurrentLanguagePlugIn(plugInManager).getDependencyViewer();
                    assert dependencyViewer != null;
                }
                dependencyViewer.setDependency((DependencyBundle)focable);
                dependencyViewer.show();
            }
        }
    }


    public void setOutOfDateListener(OutOfDateListener outOfDateListener) {
        this.outOfDateListener = outOfDateListener;
    }


    public boolean isUpToDate() {
        return upToDate;
    }


    /**
     * Same lookup as AdvisorConfiguration.classForName: a missing class becomes
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    static Class baseModelProviderClass;
}
