/*
 * Turns a removed dependency into a source change by deleting, from the owning file, the import of
 * the dependency's target. It uses one FileUpdateSet run through FileModifier.
 */
package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.refactor.file.FileModifier;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportRemoval;

public class RemoveUselessImport
{
    RemoveDependencyEdit edit;
    JavaModel            javaModel;
    
    public RemoveUselessImport(RemoveDependencyEdit editIn, JavaModel javaModelIn)
    {
        edit = editIn;
        javaModel = javaModelIn;
    }
    
    public boolean go()
    {
        //only the import is removed
        FileUpdateSet update = new FileUpdateSet((JavaFile) edit.getElement());
        // The edit's element must be a JavaFile and the dependency target a JavaElement, or the
        // casts throw.
        update.getImportRemoval().add(new ImportRemoval((JavaElement) edit.getDependency().getTo()));
        FileModifier modifier = new FileModifier(update, javaModel);        
        modifier.modify();
        // Always true, so this step never stops later edits in JavaRefactorWorker.
        return true; 
    }

}
