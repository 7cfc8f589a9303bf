/*
 * Creates the on-disk directory for a package just added to the model, through the
 * source-code-control plug-in when one is given, otherwise with java.io.File. The returned flag
 * becomes JavaRefactorWorker's success flag.
 */
package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;

import java.io.File;

public class NewPackage
{
    AddElementEdit edit;
    JavaModel      javaModel;
    SourceCodeControlPlugIn sourceCodeControlPlugIn;
    
    public NewPackage(AddElementEdit editIn, JavaModel javaModelIn,
        SourceCodeControlPlugIn sourceCodeControlPlugInIn)
    {
        edit = editIn;
        javaModel = javaModelIn;
        sourceCodeControlPlugIn = sourceCodeControlPlugInIn;
    }

    //editor and sourceModel ALREADY are changed.
    //execute the change 2 the real world
    
    public boolean go()
    {
        boolean success = true;
        //make the real change, via sccs when available
        String directoryName = javaModel.getDirectoryOrFile(edit.getElement());
        if (sourceCodeControlPlugIn != null)
        {
            success = sourceCodeControlPlugIn.createDirectory(directoryName);
        }
        else
        {
            File directory = new File(directoryName);
            // mkdir returns false for an existing directory, so isDirectory counts that as
            // success; mkdir creates no missing parents, so a missing parent still fails.
            success = directory.mkdir() || directory.isDirectory();
        }
        return success;
    }

}
