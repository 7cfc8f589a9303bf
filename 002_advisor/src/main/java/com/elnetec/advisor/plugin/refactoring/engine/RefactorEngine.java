/*
 * Replays pending model edits onto the source code through a Refactorer. The constructor snapshots
 * the editor's edit cursor and edit list. go runs doRefactor inside a Task. doRefactor rolls the
 * model back, then for each rolled-back edit lets the refactorer change the code before the edit
 * is redone on the model. It recurses into compound edits the refactorer will not take as a whole,
 * and tells a RefactorListener before the run, after each edit and at the end.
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
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.awt.Component;
import java.util.List;

public class RefactorEngine {

    private List edits;
    private ModelDocument modelDocument;
    private Refactorer refactorer;
    private RefactorListener refactorListener;
    private ModelEditor editor;
    /**
     * Edit cursor read at construction; doRefactor finds the rolled-back edits as the nSteps
     * entries just below it, so the run relies on the cursor not moving between construction and
     * go.
     */
    private int startCursor;
    private Component component;
    
    public RefactorEngine(ModelDocument modelDocument, Refactorer refactorer, RefactorListener listener, Component component ) {
        super();
        this.modelDocument = modelDocument;
        this.refactorer = refactorer;
        this.refactorListener = listener;
        this.component = component;
        this.startCursor = modelDocument.getModelEditor().getEditCursor();
        this.editor = modelDocument.getModelEditor();
        this.edits = editor.getEdits();
        
    }
    
	public void go(){
		RefactorTask task = new RefactorTask(modelDocument.getUiManager());
		task.go();
	}

    /**
     * Applies a single non-compound edit to the code and then to the model.
     * @param edit the atomic edit
     */
    public void processAtomicEdit(Edit edit) {
        // Called before every atomic edit, including the unsupported types that only print a
        // message.
        refactorer.prepareStep();
        if (edit instanceof RenameEdit)
            refactorer.rename((RenameEdit)edit);
        else if (edit instanceof MoveEdit)
            refactorer.move((MoveEdit)edit);
        else if (edit instanceof AddElementEdit)
            refactorer.newPackage((AddElementEdit)edit);
        else if (edit instanceof RemoveDependencyEdit)
            refactorer.removeDependency((RemoveDependencyEdit)edit);
        else if (edit instanceof RemoveElementEdit)
            refactorer.deletePackage((RemoveElementEdit)edit);
        else
            System.out.println("Edit not yet supported " + edit.getTypeText());
        // The model change is redone only after the refactorer has changed the code, and it runs
        // even for unsupported types, which are still marked as applied.
        edit.doIt();
        edit.setAppliedToCode(true);
    }

    /**
     * Rolls back the pending model edits and replays them one by one on the code.
     */
    public void doRefactor() {
        Progress.setStatus("Refactoring code");
        refactorer.prepareProcess();
        if (refactorListener != null) refactorListener.refactoringPrepare();
        // Model notifications are held back during the replay; once silent mode ends, a single
        // CompleteChangeEdit for the whole model is raised.
        modelDocument.getModelEditor().setSilent(true);
        // Rolling back returns how many edits were undone, and the loop redoes them oldest first.
        // Example: startCursor 10 and nSteps 3 visit indices 7, 8 and 9, with progress 0, 33 and
        // 66.
        int nSteps = modelDocument.getModelEditor().rollBackEdits();
        for (int i = 0; i < nSteps; i++) {
            Progress.setValue(i*100/nSteps);
            Edit edit = ((Edit)edits.get( startCursor - nSteps + i ));
            Progress.setStatus(edit.getTypeText() + " " + edit.getElementText());
            if (edit instanceof CompoundEdit) {
                processCompound((CompoundEdit)edit);
            } else
                processAtomicEdit(edit);
            // Compound edits are marked here too, since processCompound only marks the atomic
            // children it hands on.
            edit.setAppliedToCode(true);
            editor.updateEditorWithOneEdit( );
			if (refactorListener != null) refactorListener.refactoringEditDone(startCursor - nSteps + i);
        }
        refactorer.finish();
        modelDocument.getModelEditor().setSilent(false);
        modelDocument.getModelEditor().raiseUndoStatusChanged();
 		if (refactorListener != null) refactorListener.refactoringFinished();
        modelDocument.getModelEditor().raiseModelEdited(new CompleteChangeEdit(modelDocument.getModel(), null, null), false);
    }

    /**
     * Offers the whole compound to the refactorer first. Only when it declines are the children
     * replayed in order, nested compounds the same way; when it accepts, no child reaches
     * processAtomicEdit.
     */
    private void processCompound(CompoundEdit compound) {
        boolean canDo = refactorer.compoundEdit(compound);
        if (!canDo) {
            for (int j = 0; j < compound.getEdits().size(); j++) {
                Edit childEdit = (Edit) compound.getEdits().get(j);
                if (childEdit instanceof CompoundEdit)
                    processCompound((CompoundEdit)childEdit);
                else
                    processAtomicEdit(childEdit);
            }
        }
    }

    /**
     * doTask disables the component before the replay and taskFinished enables it again; with no
     * component neither happens and inSeperateThread reports false.
     */
    public class RefactorTask extends Task {
    	public RefactorTask(UIManager uimgr) {
    		super(uimgr);
    	}

    	protected void doTask() {
    		if (component != null)
    			component.setEnabled(false);
            doRefactor();
    	}
    	protected void taskFinished() {
    		if (component != null)
    			component.setEnabled(true); 
    	}
    	protected boolean inSeperateThread() {
    		return component != null;
    	}
    }

}
