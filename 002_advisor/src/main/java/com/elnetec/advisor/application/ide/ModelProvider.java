package com.elnetec.advisor.application.ide;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.options.Options;

/**
 * Owns a model document, builds or updates it on request and reports through the build-ready and
 * out-of-date listeners.
 */
public interface ModelProvider extends ModelDocumentOwner {

    /**
     * Start a build.
     */
    public void startBuild();

    /**
     * Receive an event that the model has been built and has been given to the
     * listener.
     */
    public static interface BuildReadyListener {
        /**
         * Called with the newly built document, which may differ from the one held before.
         */
        public void buildReady(ModelDocument modelDocument);
    }

    /**
     * Set the object that will take care of handling events that this needs to
     * notify.
     */
    public void setBuildReadyListener(BuildReadyListener listener);


    /**
     * Set the object that will take care of handing events that this needs to
     * notify.
     */
    public void setOutOfDateListener(OutOfDateListener listener);

    public PlugInManager getPlugInManager();

    public Options getOptions();

    /**
     * @return whether the model is consistent (up to date) with the source code
     */
    public boolean isUpToDate();

    /**How to listen to a model provider.*/
    public static interface OutOfDateListener {
        /*When the model goes out of date, the following method is called.*/
        public void outOfDate();
    }

    /**
     * Start the process of bringing the model into consistency with source
     * code.
     */

    public void startUpdateModel();

    public void disable();

    public void enable();
}
