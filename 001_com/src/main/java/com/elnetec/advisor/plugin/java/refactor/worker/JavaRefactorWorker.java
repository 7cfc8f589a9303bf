/*
 * Writes the model editor's pending edits to the Java sources on disk, optionally through a
 * source-code-control plug-in. userConfirm replays the edit history to collect affected files and
 * new directories, records their paths and CRCs, and shows them in a dialog. prepareProcess checks
 * those paths out, and canWrite verifies they still exist and are unchanged. Each per-edit method
 * hands its edit to a worker whose go() result is kept in successSCCS, and finish offers check-in,
 * or rollback after a failure. The lists stay null until userConfirm runs, so it must come before
 * prepareProcess, canWrite and finish.
 */
package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.framework.plugability.Refactorer;
import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.model.editor.RemoveElementEdit;
import com.elnetec.advisor.model.editor.RenameEdit;
import com.elnetec.advisor.plugin.java.edits.ClassDependencyInverterEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.util.io.FileCRC;
import com.elnetec.advisor.util.tasks.Progress;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class JavaRefactorWorker
    implements
    Refactorer
{
    //context information
    ModelDocument      modelDocument;
    JavaLanguage       javaLanguage;
    JavaModel          javaModel;
    /**
     * Package or file elements whose sources the edits touch, built by
     * calculateAffectedAndNewFiles.
     */
    ArrayList          affectedFileElements;  //elements
    /**
     * FileWithCRC entries for affectedFileElements, with paths and CRCs taken while the edits are
     * rolled back; set only by userConfirm.
     */
    ArrayList          affectedFilesWithCRC;  //FileWithCRC entries
    /**
     * Packages created by AddElementEdits; they are kept out of affectedFileElements and checked
     * in or rolled back separately in finish.
     */
    ArrayList          newDirectories;
    SourceCodeControlPlugIn sourceCodeControlPlugIn;
    boolean            useSCCS;
    /**
     * Starts true in init; the first worker whose go() returns false clears it, after which every
     * per-edit method does nothing and finish offers rollback.
     */
    boolean            successSCCS;
    
    public void init(
        ModelDocument docIn,
        SourceCodeControlPlugIn sourceCodeControlPlugInIn) 
    {
        modelDocument = docIn;
        // Both casts assume the document holds a Java model and language; anything else throws
        // ClassCastException here.
        javaModel = (JavaModel) modelDocument.getModel();
        sourceCodeControlPlugIn = sourceCodeControlPlugInIn;
        useSCCS = sourceCodeControlPlugIn != null;
        javaLanguage = (JavaLanguage) modelDocument.getSourceLanguage();
        successSCCS = true;
        
    }
    
    public ArrayList getAffectedFileElements() {
        return affectedFileElements;
    }
    
    /**
     * new style notifications per edit 
     */
   public boolean compoundEdit(CompoundEdit edit)
    {
        // Only dependency inversion is handled; any other compound edit returns false and no
        // refactoring runs for it.
        if (edit instanceof ClassDependencyInverterEdit)
        {
            new InvertDependencyRefactoring((ClassDependencyInverterEdit)edit, javaModel).go();
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public boolean userConfirm()
    {
        // Lists are rebuilt from the edit history before the dialog opens; true is returned only
        // when the dialog was not cancelled.
        calculateAffectedAndNewFiles();
        affectedFilesWithCRC = extractFileNames(affectedFileElements);
        AffectedFilesDialog dialog = new AffectedFilesDialog(affectedFilesWithCRC, modelDocument, sourceCodeControlPlugIn);
        dialog.show();
        return ! dialog.isCanceled();
    }
    
    public void prepareProcess()
    {
        if (sourceCodeControlPlugIn != null) 
        {
            // Directories of affected packages are checked out as well; new directories are not in
            // this list.
            for (int fNo = 0;  fNo < affectedFilesWithCRC.size(); fNo++)
            {
                FileWithCRC file = (FileWithCRC) affectedFilesWithCRC.get(fNo);
                sourceCodeControlPlugIn.checkOut(file.getFile());
                
            }
        }
    }    
    
    public void prepareStep()
    {
    }            
    
    public boolean canWrite()
    {
        // Once any entry fails, check stays false; the loop still visits the remaining entries.
        boolean check = true;
        for (int i = 0; i < affectedFilesWithCRC.size(); i++) {
            FileWithCRC fileWithCRC = (FileWithCRC) affectedFilesWithCRC.get(i);
            File file = new File(fileWithCRC.getFile());
            if (file.exists())
            {
                boolean checkFile = false;
                if (file.isDirectory())
                {
                    // Directories pass without a CRC test; their recorded CRC is -1 (see
                    // extractFileNames).
                    checkFile = true;
                }
                else 
                {
                    long currentCrc = FileCRC.getCRC(fileWithCRC.getFile());
                    // A file recorded with CRC 12345 that now yields 12346, or a read-only file,
                    // makes the whole result false.
                    checkFile = file.canWrite() && currentCrc == fileWithCRC.getCrc();
                }
                check = check && checkFile;
            }
            else 
            {
                // A path listed in the dialog that has since vanished also blocks writing.
                check = false; //cause this one doesn't exist anymore.
            }
        }
        return check;
    }
    
    public void rename(RenameEdit edit)
    {
        // Skipped after an earlier failure; otherwise the rename's result becomes the new flag.
        if (successSCCS)
            successSCCS = new Rename(edit, javaModel, javaLanguage, 
                sourceCodeControlPlugIn).go();
    }
    
    public void move(MoveEdit edit)
    {
        if (successSCCS)
            successSCCS = new Move(edit, javaModel, javaLanguage, 
                sourceCodeControlPlugIn).go();
    }
    
    public void newPackage(AddElementEdit edit) 
    {
        if (successSCCS)
            successSCCS = new NewPackage(edit, javaModel, sourceCodeControlPlugIn).go();
    }
    public void removeDependency(RemoveDependencyEdit edit) 
    {
        if (successSCCS)
            successSCCS = new RemoveUselessImport(edit, javaModel).go();
    }
    public void deletePackage(RemoveElementEdit edit)
    {
        if (successSCCS)
            successSCCS = new DeletePackage(edit, javaModel, sourceCodeControlPlugIn).go();
    }
    public void finish()
    {
        // Without a plug-in nothing is checked in or rolled back; the written changes simply stay.
        if (sourceCodeControlPlugIn != null)
        {
            String question;
            if (! successSCCS)
            {
                Progress.setStatus("Error in SCCS: rolling back");
                question = "Refactoring failed, rollback from " + sourceCodeControlPlugIn.getPresentationName();
            }
            else
            {
                question = "Checkin files in " + sourceCodeControlPlugIn.getPresentationName() + " ?";
            }
            int input = JOptionPane.showConfirmDialog(modelDocument.getUiManager().getApplicationFrame(), question);
            // Any answer other than OK leaves every file as it is, neither checked in nor rolled
            // back.
            if (input == JOptionPane.OK_OPTION)
            {
                // Affected files and new directories get the same treatment: all are checked in on
                // success, all rolled back after a failure.
                for (int i = 0; i < affectedFileElements.size(); i++)
                {
                    Element affElm = (Element) affectedFileElements.get(i);
                    if (successSCCS)
                    {
                        sourceCodeControlPlugIn.checkIn(javaModel.getDirectoryOrFile(affElm));                    
                    }
                    else
                    {
                        sourceCodeControlPlugIn.rollBack(javaModel.getDirectoryOrFile(affElm));                                        
                    }
                }
                for (int i = 0; i < newDirectories.size(); i++)
                {
                    Element dir = (Element) newDirectories.get(i);
                    if (successSCCS)
                    {
                        sourceCodeControlPlugIn.checkIn(javaModel.getDirectoryOrFile(dir));                    
                    }
                    else
                    {
                        sourceCodeControlPlugIn.rollBack(javaModel.getDirectoryOrFile(dir));                                        
                    }
                }
            }
        }
    }
           
    
    /**
     * collects all files affected by the edits and all new directories.
     */
    public void calculateAffectedAndNewFiles()
    {
        //No files before all edits are done (not null)   
        affectedFileElements = new ArrayList();
        // Fresh lists on each call, so repeated calls do not accumulate entries.
        newDirectories = new ArrayList();
        int startCursor = modelDocument.getModelEditor().getEditCursor();
        // rollBackEdits undoes nSteps edits, so the edits to inspect sit just below the start
        // cursor: cursor 10 and 3 steps give indexes 7, 8 and 9.
        int nSteps = modelDocument.getModelEditor().rollBackEdits();
        for (int i = 0; i < nSteps; i++)
        {
            Edit edit = (Edit) modelDocument.getModelEditor().getEdits().get(startCursor - nSteps + i);
            // External updates are not collected, but they are still redone below so the model
            // returns to the start cursor.
            if (! edit.isExternalUpdate())
            {
                if (edit instanceof AddElementEdit)
                {
                    //is directly a package, nothing to modify.                
                    newDirectories.add(edit.getElement());
                    //but is the parent affected?
                    if (! newDirectories.contains(edit.getElement().getParent()))
                    {
                        // The parent directory gains a new subdirectory, so it counts as affected
                        // unless it was itself created earlier: adding a, then a.b, records a only
                        // as new.
                        affectedFileElements.add(edit.getElement().getParent());
                    }
                }
                else
                {
                    extractFilesFromElements(affectedFileElements, edit.getAffectedElements());
                }
            }
            // Redoing after inspection puts the model in the state the next edit expects; after
            // the loop all nSteps edits are applied again.
            modelDocument.getModelEditor().redo();
        }
    }
    
    private void extractFilesFromElements(ArrayList fileList, ArrayList elementList)
    {
        for (int i = 0; i < elementList.size(); i++)
        {
            Element affector = (Element) elementList.get(i);
            // Elements that map to no package or file are ignored.
            Element affectorFile = javaModel.getPackageOrFile(affector);
            if (affectorFile != null)
            {
                boolean exist = false;
                // Compares by identity, so each file element is listed once.
                for (int j = 0; j < fileList.size() && ! exist; j++)
                {
                    if (fileList.get(j) == affectorFile)
                    {
                        exist = true;
                    }
                }
                // New directories are excluded because finish handles them through newDirectories.
                if (! exist && ! newDirectories.contains(affectorFile))
                {
                    fileList.add(affectorFile);
                }
            }            
        }                
    }
    
    /**
     * from model to framework  
     */
    private ArrayList extractFileNames(ArrayList fileElements)
    {
        // With the edits rolled back, each element maps to its path and CRC before the
        // refactoring, which is what exists on disk for checkOut and canWrite.
        int nSteps = modelDocument.getModelEditor().rollBackEdits();
        ArrayList fileWithCRCList = new ArrayList();
        for (int i = 0; i < fileElements.size(); i++)
        {
            Element fileElement = (Element) fileElements.get(i);
            // Packages keep -1; canWrite never compares CRCs for directories.
            long crc = -1;
            if (fileElement instanceof JavaFile)
            {
                crc = ((JavaFile) fileElement).getCrc();
            }
            FileWithCRC fileWithCRC = new FileWithCRC(
                javaModel.getDirectoryOrFile(fileElement),
                crc);
            fileWithCRCList.add(fileWithCRC);
        }
        //redo the edits that were rolled back
        for (int i = 0; i < nSteps; i++)
        {
            // Reapplies the rolled-back edits so the model is back in its edited state.
            modelDocument.getModelEditor().redo();
        }
        return fileWithCRCList;
    }    
}
