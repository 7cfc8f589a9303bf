/*
 * Reads a model file inside a task, attaches the UI manager to the result and hands it to the
 * owner. A cancel, an out-of-memory error and any other failure are each reported differently.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.io.File;

/**
 * Used to open an existing model.
 */ 

public class OpenModelTask extends Task {
    private final File itsFile;
    private final ModelDocumentOwner itsModelDocumentOwner;

    public OpenModelTask(ModelDocumentOwner modelDocumentOwner, File modelFile,
                         UIManager uiManager) {
        super(uiManager);
        itsModelDocumentOwner = modelDocumentOwner;
        itsFile = modelFile;
    }

    protected void doTask() {
        Progress.setStatus("Opening " + itsFile.getAbsolutePath());
        ModelDocument newModeldoc = null;
        boolean outOfMem = false;
        // Cancel is allowed only while the read runs and is switched off before the owner is
        // updated.
        Progress.setCanCancel(true);
        try {
            newModeldoc = ModelDocument.read(itsFile);
            // A null result is handled below as either a cancel or a failed read.
            if (newModeldoc != null)
                newModeldoc.setUIManager(uiManager);
        } catch (OutOfMemoryError e) {
            newModeldoc = null;
            outOfMem = true;
        }
        Progress.setCanCancel(false);
        if (newModeldoc != null) {
            itsModelDocumentOwner.setModelDocument(newModeldoc);
        } else if (Progress.isCanceled()) {
            Progress.setCanceled(false);
        } else if (outOfMem) {
            uiManager.showOutOfMemoryMessage();
        } else {
            uiManager.showErrorMessage("Could not open file", "Error");
        }
    }
}
