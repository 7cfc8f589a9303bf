package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.io.File;

class SaveModelTask extends Task {
    private final File itsFile;
    private final ModelDocumentOwner itsModelDocumentOwner;
    boolean itsStoreFailed;

    public SaveModelTask(File modelFile,
                         ModelDocumentOwner modelDocumentOwner,
                         UIManager uiManager) {
        super(uiManager);
        itsFile = modelFile;
        itsModelDocumentOwner = modelDocumentOwner;
    }

    protected void doTask() {
        // Cancelling stays enabled for the rest of this task; taskFinished acts on it.
        Progress.setCanCancel(true);
        Progress.setStatus("Saving " + itsFile.getAbsoluteFile());
        try {
            itsModelDocumentOwner.getModelDocument().store(itsFile);
        } catch (java.lang.OutOfMemoryError e) {
            itsStoreFailed = true;
            uiManager.showOutOfMemoryMessage();
        }
    }

    /**
     * A canceled save deletes the target file, since store may have stopped part way, and then
     * clears the flag for the next task. Otherwise, unless the store failed, the owner is told the
     * document was saved.
     */
    protected void taskFinished() {
        if (Progress.isCanceled()) {
            itsFile.delete();
            Progress.setCanceled(false);
        } else if (!itsStoreFailed) {
            itsModelDocumentOwner.modelDocumentSaved();
        }
    }
}
