/*
 * Replays the model editor's most recent edits against the source code through a Refactorer
 * plugin. The constructor records the editor's edit cursor. doRefactor then rolls the model back
 * and walks the rolled-back edits in their original order. It hands each edit, or each leaf of a
 * compound edit, to the matching Refactorer method, reapplies it to the model, and reports
 * progress to Progress and to an optional RefactorListener. RefactorTask wraps the run as a Task
 * and keeps any given UI component disabled while it lasts.
 */
package com.elnetec.advisor.plugin.refactoring.engine;

import com.elnetec.advisor.framework.plugability.Refactorer;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompleteChangeEdit;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.model.editor.RemoveElementEdit;
import com.elnetec.advisor.model.editor.RenameEdit;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.awt.Component;
import java.util.ArrayList;

public class RefactorEngine
{

   /**
    * The editor's own edit list, read by position using startCursor, so the replayed edits are the
    * same objects the editor holds.
    */
   ArrayList edits;

   private ModelDocument modelDocument;

   private Refactorer refactorer;

   private RefactorListener refactorListener;

   private ModelEditor editor;

   /**
    * Edit cursor captured at construction. doRefactor replays the edits just below this index, so
    * the engine must be created before the editor's cursor moves.
    */
   private int startCursor;

   private Component component;

   public RefactorEngine(ModelDocument modelDocument, Refactorer refactorer, RefactorListener refactorListener,
      Component component)
   {
      this.modelDocument = modelDocument;
      this.refactorer = refactorer;
      this.refactorListener = refactorListener;
      this.component = component;
      startCursor = modelDocument.getModelEditor().getEditCursor();
      editor = modelDocument.getModelEditor();
      edits = editor.getEdits();
   }

   public void go()
   {
      RefactorTask task = new RefactorTask();
      task.go();
   }

   /**
    * Calls prepareStep, dispatches on the edit's concrete type, then redoes the edit on the model
    * and marks it applied. Edit types without a branch are only logged, but they are still redone
    * and marked.
    */
   public void processAtomicEdit(Edit edit)
   {
      refactorer.prepareStep();
      if (edit instanceof RenameEdit)
         refactorer.rename((RenameEdit) edit);
      else if (edit instanceof MoveEdit)
         refactorer.move((MoveEdit) edit);
      else if (edit instanceof AddElementEdit)
         refactorer.newPackage((AddElementEdit) edit);
      else if (edit instanceof RemoveDependencyEdit)
         refactorer.removeDependency((RemoveDependencyEdit) edit);
      else if (edit instanceof RemoveElementEdit)
         refactorer.deletePackage((RemoveElementEdit) edit);
      else
         System.out.println("Edit not yet supported " + edit.getTypeText());
      edit.doIt();
      edit.setAppliedToCode(true);
   }

   public void doRefactor()
   {
      Progress.setStatus("Refactoring code");
      refactorer.prepareProcess();
      if (refactorListener != null)
         refactorListener.refactoringPrepare();

      modelDocument.getModelEditor().setSilent(true);
      // The editor stays silent while the model is rolled back and rebuilt, so listeners get only
      // the notifications sent after the loop. rollBackEdits returns how many edits it undid.
      int nSteps = modelDocument.getModelEditor().rollBackEdits();
      for (int i = 0; i < nSteps; i++)
      {
         Progress.setValue((i * 100) / nSteps);
         // Edits are replayed oldest first. With startCursor 10 and 3 steps the indices are 7, 8
         // and 9, and progress reads 0, 33 and 66. With zero steps the loop, and its division,
         // never runs.
         Edit edit = (Edit) edits.get(startCursor - nSteps + i);
         Progress.setStatus(edit.getTypeText() + " " + edit.getElementText());
         if (edit instanceof CompoundEdit)
            processCompound((CompoundEdit) edit);
         else
            processAtomicEdit(edit);
         edit.setAppliedToCode(true);
         editor.updateEditorWithOneEdit();
         if (refactorListener != null)
            refactorListener.refactoringEditDone(startCursor - nSteps + i);
      }
      refactorer.finish();
      modelDocument.getModelEditor().setSilent(false);
      modelDocument.getModelEditor().raiseUndoStatusChanged();
      if (refactorListener != null)
         refactorListener.refactoringFinished();

      // A CompleteChangeEdit over the whole model tells listeners that anything may have changed
      // during the silent replay.
      modelDocument.getModelEditor().raiseModelEdited(
         new CompleteChangeEdit(modelDocument.getModel(), null, null), false);
   }

   private void processCompound(CompoundEdit compound)
   {
      // The Refactorer may take the whole compound at once. If it returns false, each child is
      // processed in order, and nested compounds are handled recursively.
      boolean canDo = refactorer.compoundEdit(compound);
      if (!canDo)
      {
         for (int j = 0; j < compound.getEdits().size(); j++)
         {
            Edit childEdit = (Edit) compound.getEdits().get(j);
            if (childEdit instanceof CompoundEdit)
               processCompound((CompoundEdit) childEdit);
            else
               processAtomicEdit(childEdit);
         }
      }

   }

   public class RefactorTask extends Task
   {
      protected void doTask()
      {
         if (component != null)
            component.setEnabled(false);
         doRefactor();
      }

      protected void taskFinished()
      {
         if (component != null)
            component.setEnabled(true);
      }

      /**
       * Returns true only when a component was given, so a run without a UI does not ask Task for
       * a separate thread.
       */
      protected boolean inSeperateThread()
      {
         return component != null;
      }
   }

}
