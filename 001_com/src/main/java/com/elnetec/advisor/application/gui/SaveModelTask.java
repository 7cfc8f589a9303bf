/*
 * Writes the owner's current model document to a file as a cancellable background task. doTask
 * performs the store and records a low-memory failure. taskFinished then either deletes the file
 * after a cancel or tells the owner the save succeeded.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.io.File;

class SaveModelTask extends Task
  {
  public SaveModelTask(File modelFile, ModelDocumentOwner modelDocumentOwner)
    {
    itsFile = modelFile;
    itsModelDocumentOwner = modelDocumentOwner;
    }

  protected void doTask()
    {
    Progress.setCanCancel(true);
    Progress.setStatus("Saving "+itsFile.getAbsoluteFile());
    try
    {
    itsModelDocumentOwner.getModelDocument().store(itsFile);
    }
    catch (OutOfMemoryError e)
    {
    itsStoreFailed = true;
    DisplayMode.showOutOfMemoryMessage();
    }
    }


  protected void taskFinished()
    {
    // After a cancel the file may hold only part of the document, so it is removed and the cancel
    // flag is cleared.
    if  (Progress.isCanceled())
      {
      itsFile.delete();
      Progress.setCanceled(false);
      }
    else if (!itsStoreFailed)
    itsModelDocumentOwner.modelDocumentSaved();

    }
  /**
   * Set only when the store ran out of memory; it stops taskFinished from reporting a successful
   * save.
   */
  private boolean itsStoreFailed;
  private final File itsFile;
  private final ModelDocumentOwner itsModelDocumentOwner;
  }
