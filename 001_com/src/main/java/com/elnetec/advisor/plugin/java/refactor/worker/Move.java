package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.java.refactor.file.FileModifier;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportRemoval;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.PackageInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.PackageRename;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ReferenceMove;
import com.elnetec.advisor.util.basic.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries out one MoveEdit of a Java file or package: rewrites the source of every referring file
 * and of the moved files, then moves the file or directory on disk.
 */
public class Move
{
    MoveEdit             edit;
    JavaModel            javaModel;
    JavaLanguage         javaLanguage;
    SourceCodeControlPlugIn sourceCodeControlPlugIn;
    //filled by moveFile() and movePackage()
    ArrayList   fileUpdates = new ArrayList(); //FileUpdateSets  
    /**
     * Set by go(); for a package both are directory paths.
     */
    String      oldFileName, newFileName;
    
    public Move(MoveEdit editIn, JavaModel javaModelIn, JavaLanguage javaLanguageIn,
        SourceCodeControlPlugIn sourceCodeControlPlugInIn)
    {
        edit = editIn;   
        javaModel = javaModelIn;
        javaLanguage = javaLanguageIn;
        sourceCodeControlPlugIn = sourceCodeControlPlugInIn;
    }
    
    
    /**
     * do this after source code change succesful
     */
    private boolean moveFysicalFile()
    {
        boolean success = true;
        if (sourceCodeControlPlugIn != null)
        {
            success = sourceCodeControlPlugIn.move(oldFileName, newFileName);
        }
        else
        {
            success = new File(oldFileName).renameTo(
                new File(newFileName));
            if (! success)
            {
                System.out.println("Refactoring failed at I/O level: move " + oldFileName + 
                    " to " + newFileName);
            }
        }
        return success;
    }
    
    public boolean go()
    {
        boolean success = true;
        assert edit.getElement() instanceof JavaFile || 
            edit.getElement() instanceof JavaPackage;
        
        if (edit.getElement() instanceof JavaFile)
        {
            // The file name is still the old path here and is set to the new one only after
            // the physical move succeeds. A new parent directory /src/a with element Foo gives /src/a/Foo.java.
            oldFileName = ((JavaFile)edit.getElement()).getFileName();
            newFileName = javaModel.getDirectoryOrFile(edit.getNewParent()) + File.separatorChar +
                edit.getElement().getName() + ".java"; 
            //do the recoding
            moveFile();
        }
        else if (edit.getElement() instanceof JavaPackage)
        {
            // Source changes run before the file names below the package are rewritten to the new
            // directory.
            movePackage();
            oldFileName = javaModel.getDirectoryOrFile(edit.getElement());
            newFileName = javaModel.getDirectoryOrFile(edit.getNewParent()) + File.separatorChar +
            edit.getElement().getName();
        }
        success = moveFysicalFile();
        if (success)
        {
            if (edit.getElement() instanceof JavaFile)
            {
                //also change filename
                ((JavaFile)edit.getElement()).setFileName(newFileName);
            }
            else
            {
                //also change all filenames in all sublayers
                RefactorUtil.updateChildFileNames(edit.getElement(), newFileName);
            }
        }
        return success;
    }

    
    public void moveFile()
    {
        JavaFile element = (JavaFile) edit.getElement();
        JavaType type = element.getMainType();        
        assert type != null;

        //The updates are worked out completely from the model.
        //The hard cases are usages that import the class only via a 
        //star or do not import it at all.
        FileUpdateSet selfUpdate = null;
        String newPackageName = ((JavaPackage)edit.getNewParent()).getQualifiedName();

        ArrayList usingFileElements = javaModel.findReferringJavaFiles(element);
        for (int i = 0; i < usingFileElements.size(); i++)
        {
            JavaFile user = (JavaFile) usingFileElements.get(i);
            // New reference text, joined from the target package name and the moved element's
            // name.
            String newText = StringUtil.concat(newPackageName, element.getName());
            //preparation: add a new set to alter the file....
            FileUpdateSet fileUpdateSet = new FileUpdateSet(user);
            fileUpdates.add(fileUpdateSet);

            // The moved file may refer to itself; its set is kept so doSelfUpdate adds to it
            // instead of creating a second one.
            if (user == element)
            {
                selfUpdate = fileUpdateSet;
            }            
            
            //change every use
            //call the reference move pattern, also for usage in same package
            //(only when switching to NON-top)
            if (edit.getNewParent() != javaModel.getTopElement())            
            {
                fileUpdateSet.setReferenceMove(
                    new ReferenceMove(type, newText));                
            }
            //add an import when the user was in the old package
            //or only reached the type via a star import
            if ((javaModel.getPackageElement(user) == edit.getOldParent() && 
                user != element && 
                edit.getNewParent() != javaModel.getTopElement()) ||
                oldImportOnlyViaStar(user, type)
                ) 
            {
                ImportInsertion insert = new ImportInsertion((JavaFile)javaModel.getPackageOrFile(user), true);
                insert.addImport(type, newText);
                fileUpdateSet.setImportInsertion(insert);
            }
            else if (javaModel.getPackageElement(user) == edit.getNewParent() ||
                edit.getNewParent() == javaModel.getTopElement()) 
            {
                //user located in new package or going to top
                //remove any old import
                fileUpdateSet.getImportRemoval().add(new ImportRemoval(type));                
            }
        }
        
        //do I have a fileUpdateSet and should I have one?
        if (selfUpdate == null && ! element.isExternal())
        {
            selfUpdate = new FileUpdateSet(element);
            fileUpdates.add(selfUpdate);
        }
        if (selfUpdate != null)
        {
            doSelfUpdate(selfUpdate, element, newPackageName);
        }        
             
        

        //if there is only 1 class in the old package:
        //then remove everywhere the use of the old-package name !
        //cut (qualified, non-copy related) dependencies on package
        if (element.getParent().getContained().size() == 1)
        {
            JavaElement parent = (JavaElement) element.getParent();
            List packageUses = parent.getUsages();
            for (int i = 0; i < packageUses.size(); i++)
            {
                Element user = ((Dependency)packageUses.get(i)).getFrom();
                // This file may already have a set from the loop above; each set is applied
                // separately by its own FileModifier.
                FileUpdateSet fileUpdateSet = new FileUpdateSet((JavaFile) user);
                fileUpdateSet.getImportRemoval().add(new ImportRemoval(parent));
                fileUpdates.add(fileUpdateSet);
            }            
        }
        
        //execute the REAL code changes for all affected JavaFiles
        for (int i = 0; i < fileUpdates.size(); i++)
        {
            FileUpdateSet fileUpdateSet = 
                (FileUpdateSet) fileUpdates.get(i);
            FileModifier modifier = new FileModifier(fileUpdateSet, javaModel);
            modifier.modify();
        }
    }
    
    /**
     * Whether the user, outside the old and new package and without a direct
     * dependency on the type or the new package, could only reach the type via a star import.
     */
    private boolean oldImportOnlyViaStar(JavaElement user, JavaType type)
    {
        JavaPackage userPackage = javaModel.getPackageElement(user);
        return userPackage != edit.getNewParent() &&
        userPackage != edit.getOldParent() &&
        !user.dependsOn(type) &&
        !user.dependsOn(edit.getNewParent());
    }
    

    
    /**
     * Rewrites the moved file itself: package declaration, dropping imports that the new package
     * makes unneeded, and adding imports for unqualified uses left in the old package.
     */
    public void doSelfUpdate(FileUpdateSet selfUpdate, Element element,
        String newPackageName)
    {
            //add a package declaration when moved away from top
            if (edit.getElement().getParent() == javaModel.getTopElement())
            {
                selfUpdate.setPackageInsertion(
                    new PackageInsertion(
                        (JavaElement) edit.getNewParent(), edit.getNewParent().getUniqueID(), (JavaFile) edit.getElement()));
            }
        
            selfUpdate.setPackageRename(
                new PackageRename((JavaPackage) edit.getNewParent(), newPackageName));
            
            //dependencies of the own file that are not written qualified
            ArrayList selfDeps = new ArrayList();
            collectDependenciesNonQualified(element, selfDeps);
            //remove an import of the new package itself
            selfUpdate.getImportRemoval().add(new ImportRemoval((JavaElement) edit.getNewParent()));
            for (int i = 0; i < selfDeps.size(); i++)
            {
                Element usedElement = ((Dependency)selfDeps.get(i)).getTo();
                // A constructor use is treated as a use of its class, so the class is imported.
                if (usedElement instanceof JavaConstructor)
                {
                    usedElement = usedElement.getParent();
                }
                //both cases are always false when moving something to TOP
                if (javaModel.getPackageElement(usedElement) == edit.getNewParent())
                {
                    selfUpdate.getImportRemoval().add(new ImportRemoval((JavaElement) usedElement));
                }
                else if (javaModel.getPackageElement(usedElement) == edit.getOldParent() &&
                        ! usedElement.isChildOf((Element) element))
                {
                    //used element stays behind in the old package: import it
                    ImportInsertion insert =
                        selfUpdate.getImportInsertion();
                    // One ImportInsertion collects all imports of the file; it is created on first
                    // need and reused.
                    if (insert == null)
                    {
                        insert = new ImportInsertion((JavaFile) edit.getElement(), true);
                    }
                    insert.addImport((JavaElement) usedElement, javaLanguage.getDisplayName(usedElement));
                    selfUpdate.setImportInsertion(insert);
                }
            }
     }       
    
    /**
     * collects all javaDependencies to types, constructors and packages that are
     * not written qualified in the source, recursively through the contained elements.
     */
    public void collectDependenciesNonQualified(Element element, ArrayList deps)
    {
        for (int i = 0; i < element.getDependencies().size(); i++)
        {
            JavaDependency dep = (JavaDependency)element.getDependencies().get(i);
            SourceMarker marking = dep.getSourceMarker();
            // Uses without a source marker are skipped, as are qualified ones.
            if (marking != null && ! marking.isQualified())
            {
                if (dep.getTo() instanceof JavaType || dep.getTo() instanceof JavaConstructor || dep.getTo() instanceof JavaPackage)
                {
                    deps.add(dep);
                }
            }
        }
        for (int i = 0; i < element.getContained().size(); i++)
        {
            collectDependenciesNonQualified((Element) element.getContained().get(i), deps);
        }
    }    
    
    public void movePackage()
    {
        //remark: the used package element will be changed only in CHILDren!!
        Element element = edit.getElement();
        ArrayList usingFileElements = javaModel.findReferringJavaFiles(element); //everybody importing and everybody using (via import not needed)
        //collect the files in the other package
        ArrayList childFiles = new ArrayList();
        // Every file below the moved package, at any depth, needs its package declaration
        // rewritten.
        javaModel.collectChildFiles(element, childFiles);
        String newText = StringUtil.concat(edit.getNewParent().getUniqueID(), edit.getElement().getName());
        for (int i = 0; i < usingFileElements.size(); i++)
        {
            Element user = (Element) usingFileElements.get(i);
            //preparation: add a new set to alter the file....
            FileUpdateSet fileUpdateSet = new FileUpdateSet((JavaFile) user);
            fileUpdates.add(fileUpdateSet);

            fileUpdateSet.setReferenceMove(
                new ReferenceMove((JavaElement) element, newText));
        }
        
        //change the package (sub)elements
        for (int i = 0; i < childFiles.size(); i++)
        {
            Element child = (Element) childFiles.get(i);
            FileUpdateSet fileUpdateSet = 
                new FileUpdateSet((JavaFile) child);
            fileUpdates.add(fileUpdateSet);
            //walk up to the moved package, collecting the sub-package path
            StringBuffer lastPart = new StringBuffer();
            Element current = child;
            while (current != element)
            {
                if (current instanceof JavaPackage)
                {
                    lastPart = StringUtil.concat(current.getName(), lastPart);
                }
                current = current.getParent();
            }
            String newPackageName = StringUtil.concat(newText, lastPart).toString();
            fileUpdateSet.setPackageRename(
                    new PackageRename((JavaPackage) child.getParent(), newPackageName));        
        }
        
        //execute the REAL code changes for all affected JavaFiles
        for (int i = 0; i < fileUpdates.size(); i++)
        {
            FileUpdateSet fileUpdateSet = 
                (FileUpdateSet) fileUpdates.get(i);
            FileModifier modifier = new FileModifier(fileUpdateSet, javaModel);
            modifier.modify();
        }
    }    
}
