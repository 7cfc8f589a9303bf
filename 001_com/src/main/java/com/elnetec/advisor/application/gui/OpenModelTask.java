/*
 * Loads a model file as a background task and hands the result to the owner. doTask reads the file
 * while cancelling is allowed, then switches cancelling off and picks one outcome: install the new
 * document, quietly clear a cancel request, report low memory, or show a generic error dialog.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.io.File;

import javax.swing.JOptionPane;

public class OpenModelTask extends Task
  {
  public OpenModelTask(ModelDocumentOwner modelDocumentOwner, File modelFile)
    {
    itsModelDocumentOwner = modelDocumentOwner;
    itsFile = modelFile;
    }


  protected void doTask()
    {
    ModelDocument newModeldoc;
    boolean outOfMem;

    Progress.setStatus("Opening " + itsFile.getAbsolutePath());
    Progress.setCanCancel(true);

    // Running out of memory while reading is caught so the task can report it, and the document is
    // then treated as missing.
    try
    {
    newModeldoc = ModelDocument.read(itsFile);
        outOfMem = false;
    }
    catch (OutOfMemoryError e)
    {
    newModeldoc = null;
    outOfMem = true;
    }

    Progress.setCanCancel(false);

    // A null document with the cancel flag set counts as a user cancel, so the flag is reset for
    // the next task and no error is shown.
    if  (newModeldoc != null)
      itsModelDocumentOwner.setModelDocument(newModeldoc);
    else if  (Progress.isCanceled())
      Progress.setCanceled(false);
    else if (outOfMem)
      DisplayMode.showOutOfMemoryMessage();
    else
      JOptionPane.showMessageDialog(
        ApplicationFrame.getApplicationFrame(),
        "Could not open file",
        "Error",
        JOptionPane.ERROR_MESSAGE);
    }
   private final ModelDocumentOwner itsModelDocumentOwner;
   private final File itsFile;
  }
