/*
 * Applies model edits such as rename, move, package creation, package deletion and dependency
 * removal to source code; init sets it up with a model document and a source-code-control plugin.
 * It also has hooks for confirmation, write checks, preparation of the process and of each step,
 * finishing, and compound edits.
 */
package com.elnetec.advisor.framework.plugability;

import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.model.editor.RemoveElementEdit;
import com.elnetec.advisor.model.editor.RenameEdit;

public interface Refactorer {

    boolean userConfirm();

    boolean canWrite();


    void prepareProcess();

    void prepareStep();

    void rename(RenameEdit renameEdit);
    void move(MoveEdit moveEdit);
    void newPackage(AddElementEdit addAction);
    void removeDependency(RemoveDependencyEdit removeDependencyAction);
    void deletePackage(RemoveElementEdit removeElementAction);

    void finish();

    void init(ModelDocument modelDocument, SourceCodeControlPlugIn sourceCodeControlPlugIn);

    boolean compoundEdit(CompoundEdit edit);
}
