package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.editor.RenameEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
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
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.PackageRename;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ReferenceMove;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ReferenceRename;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.TypeRename;
import com.elnetec.advisor.util.basic.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 *  Rename: the central class to handle the renaming of Elements.
 *          Exceptional situations (names clashes) are checked, and the files
 *          that must be modified are collected. The files are stored
 *          in a list. The information from the list is sent to the
 *          FileModifier.
 */
public class Rename {


   /**
    * @param edit
    * @param javaModel
    * @param javaLanguage
    * @param sourceCodeControlPlugIn
    */
   public Rename(RenameEdit edit,
                 JavaModel javaModel,
                 JavaLanguage javaLanguage,
                 SourceCodeControlPlugIn sourceCodeControlPlugIn) {
      super();
      this.edit = edit;
      this.javaModel = javaModel;
      this.javaLanguage = javaLanguage;
      this.sourceCodeControlPlugIn = sourceCodeControlPlugIn;
   }


   /**
    * go performes the replace as requested
    * It does this on the model, by changing names, and on the source code file
    * by calling the functions of FileModifier.
    * Each FUS is a description of a set ('Update') of changes that need to be performed
    * on a file ('File Update Set').
    * In order to actually change the file, the FileModifier uses the FUS.
    */
   public boolean go() {
      if (edit.getElement() instanceof JavaFile) {
         // Runs before the new path is stored on the element, so getDirectoryOrFile still returns
         // the old path. E.g. "/src/a/Foo.java" renamed to "Bar" gives "/src/a/Bar.java".
         renameFile();
         oldFileName = javaModel.getDirectoryOrFile(edit.getElement());
         newFileName = new File(oldFileName).getParent() + File.separatorChar + edit.getNewName() + ".java";
         ((JavaFile)edit.getElement()).setFileName(newFileName);
      } else if (edit.getElement().isPackage()) {
         renamePackage();
         // Read before updateChildFileNames, which moves the child paths under the new directory
         // name.
         oldFileName = javaModel.getDirectoryOrFile(edit.getElement());
         newFileName = new File(oldFileName).getParent() + File.separatorChar + edit.getNewName();
         RefactorUtil.updateChildFileNames(edit.getElement(), newFileName);
      }
      return renameFysicalFile();

   }

   /**
    * Returns false when the move or rename fails. The source control plug-in, when present, does
    * the move instead of java.io.File.
    */
   private boolean renameFysicalFile() {
      //rename the physical file
      boolean success = true;
      if (sourceCodeControlPlugIn != null) {
         success = sourceCodeControlPlugIn.move(oldFileName, newFileName);
      } else {
         success = new File(oldFileName).renameTo(new File(newFileName));
      }
      return success;
   }


   /**
    * renameFile renames the main type of a file and updates all files
    * referring to it. On a name clash the references are fully qualified
    * and the imports are adjusted.
    */
   public void renameFile() {
      //A reference can occur on one or more places in a file, so
      //a set of updates is created and kept in the updateset
      //perform renaming.
      JavaFile javaFile = (JavaFile)(edit.getElement());

      JavaType type = javaFile.getMainType();

      assert type != null; //the file must have a main type

      // Added first and reused when the loop meets the renamed file itself, so that file gets a
      // single update set.
      FileUpdateSet selfUpdate = new FileUpdateSet(javaFile);
      selfUpdate.setTypeRename(new TypeRename(type, edit.getNewName()));
      fileUpdates.add(selfUpdate);
      ArrayList usingFileElements = javaModel.findReferringJavaFiles(javaFile);
      for (int i = 0; i < usingFileElements.size(); i++) {
         JavaElement user = (JavaElement)(usingFileElements.get(i));
         // nameClash only ever sets this field and never clears it. Resetting it here keeps a
         // clash from an earlier file from leaking into this one.
         clashingElement = null;
         boolean nameClash = nameClash(type, user, edit.getNewName());
         String newText = edit.getNewName();
         if (nameClash) {
            // Refer to the renamed type fully qualified. E.g. parent "a.b" and new name "Bar" give
            // "a.b.Bar".
            newText = edit.getElement().getParent().getUniqueID()
                     + '.'
                     + newText;
         }
         FileUpdateSet fileUpdateSet;
         if (user != javaFile) {
            fileUpdateSet = new FileUpdateSet((JavaFile)user);
            fileUpdates.add(fileUpdateSet);
         } else //file itself
         {
            fileUpdateSet = selfUpdate;
         }
         fileUpdateSet.setReferenceRename(new ReferenceRename(type, newText, nameClash));
         //always import the clashing element, never the replaced element
         boolean importAdded = false;
         // Other files only. The user imports the clashing element's package but not the class
         // itself, so an explicit import is added to keep the short name bound to the clashing
         // element.
         if (nameClash
               && clashingElement != null
               && user != javaFile
               && imports(user, javaModel.getPackageElement(clashingElement))
               // package of the clashing class imported, but the class not explicitly imported
               && (!imports(user, clashingElement))) {
            ImportInsertion insert = new ImportInsertion((JavaFile)(javaModel.getPackageOrFile(user)),
                                                         true);
            insert.addImport((JavaElement)clashingElement, javaLanguage.getDisplayName(clashingElement));
            fileUpdateSet.setImportInsertion(insert);
            importAdded = true;
         }
         // The renamed type is now written fully qualified. Its import is dropped once the
         // clashing element is imported, or an import for it was just added.
         if (nameClash && imports(user, type)
               && (imports(user, clashingElement) || importAdded)) {
            fileUpdateSet.getImportRemoval().add(new ImportRemoval(type));
         }
         //all references to type are replaced. Check only the occurrences that are left over
         if (nameClash && user == javaFile) {
            //the renamed file imports the clashing element: remove that import
            //and refer to the clashing element fully qualified
            if (imports(user, clashingElement)) {
               //remove the regular import:
               FileUpdateSet ufs = new FileUpdateSet(javaFile);
               ufs.getImportRemoval().add(new ImportRemoval((JavaElement)clashingElement));
               ufs.setReferenceRename(new ReferenceRename((JavaElement)clashingElement,
                                                          javaLanguage.getDisplayName(clashingElement),
                                                          true));
               fileUpdates.add(ufs);
            }
         }
      }
      // All collected sets are applied in one call, after every referring file has been examined.
      FileModifier.updateFiles(fileUpdates, javaModel);
   }


   /**
    * nameClash returns true if an element called with "name" is found
    * in the list of elements used by the element "user". "element"
    * is excluded from the check, due to the assumption it is renamed.
    * In the case of a found name clash, the found element is set as
    * clashingElement if it is referred to by an unqualified reference
    * or by an import.
    */
   private boolean nameClash(Element element, Element user, String newName) {
      boolean nameclash = false;
      ArrayList usages = new ArrayList();
      user.collectDependencies(usages);
      for (int i = 0; i < usages.size(); i++) {
         JavaDependency dep = (JavaDependency)(usages.get(i));
         Element to = dep.getTo();
         // The renamed element is skipped, because its own old references are not a clash.
         if (to.getName().equals(newName) && to != element) {
            nameclash = true;
            SourceMarker marking = dep.getSourceMarker();
            // Only an unqualified reference or an import (type ID 1) records the clashing element,
            // and the last match wins. The method can return true with clashingElement still null
            // when all matches are qualified.
            if (((marking != null) && (marking.isQualified() == false)) ||
               dep.getTypeID() == JavaDependencyTypes.IMPORTS) {
               clashingElement = to;
            }
         }
      }
      return nameclash;
   }


   /**
    * imports returns true if element element imports the importedElement
    */
   private boolean imports(Element element, Element importedElement) {
      boolean found = false;
      // Stops at the first match. Type ID 1 is taken as an import dependency, and targets are
      // compared by identity.
      for (int i = 0; i < element.getDependencies().size() && !found; i++) {
         Dependency dep = (Dependency)(element.getDependencies().get(i));
         if (dep.getTypeID() == JavaDependencyTypes.IMPORTS) {
            if (dep.getTo() == importedElement) {
               found = true;
            }
         }
      }
      return found;
   }


   //renamePackage adapts the references to the package in all
   //referring files and the package declarations of its child files.
   public void renamePackage() {
      //A reference can occur on one or more places in a file, so
      //a set of updates is created and kept in the updateset
      //perform renaming.
      JavaElement element = (JavaElement)(edit.getElement());
      ArrayList usingFileElements = javaModel.findReferringJavaFiles(element);
      ArrayList childFiles = new ArrayList();
      javaModel.collectChildFiles(element, childFiles);
      Element parent = edit.getElement().getParent();
      String newText;
      // A package directly under the top element has no prefix. Otherwise, e.g. parent "com.x"
      // with new name "util" gives "com.x.util".
      if (parent == javaModel.getTopElement()) {
         newText = edit.getNewName();
      } else {
         newText = edit.getElement().getParent().getUniqueID() + '.' + edit.getNewName();
      }

      for (int i = 0; i < usingFileElements.size(); i++) {
         JavaElement user = (JavaElement)(usingFileElements.get(i));
         FileUpdateSet fileUpdateSet = new FileUpdateSet((JavaFile)user);
         fileUpdates.add(fileUpdateSet);
         fileUpdateSet.setReferenceMove(new ReferenceMove(element, newText));
      }
      for (int i = 0; i < childFiles.size(); i++) {
         JavaFile child = (JavaFile)(childFiles.get(i));
         FileUpdateSet fileUpdateSet = new FileUpdateSet(child);
         fileUpdates.add(fileUpdateSet);
         StringBuffer lastPart = new StringBuffer();
         Element current = child;
         // The child must lie below the renamed package. The walk stops there, so the old package
         // name is left out and newText stands in its place. Packages passed on the way up are put
         // in front of lastPart.
         while (current != element) {
            if (current instanceof JavaPackage) {
               lastPart = StringUtil.concat(current.getName(), lastPart);
            }
            current = current.getParent();
         }
         String newPackageName = StringUtil.concat(newText, lastPart).toString();
         // The child's direct parent package is the one whose declaration is rewritten.
         fileUpdateSet.setPackageRename(new PackageRename((JavaPackage)(child.getParent()),
                                                          newPackageName));
      }
      // Each set is applied on its own here, unlike renameFile, which hands the whole list to
      // updateFiles.
      for (int i = 0; i < fileUpdates.size(); i++) {
         FileUpdateSet fileUpdateSet = (FileUpdateSet)(fileUpdates.get(i));
         FileModifier modifier = new FileModifier(fileUpdateSet, javaModel);
         modifier.modify();
      }
   }


   RenameEdit edit;
   JavaModel javaModel;
   JavaLanguage javaLanguage;
   SourceCodeControlPlugIn sourceCodeControlPlugIn;
   /**
    * Entries are only ever added. One instance serves one edit.
    */
   ArrayList fileUpdates = new ArrayList();
   String oldFileName;
   String newFileName;

   /**
    * Written by nameClash and read right after it in renameFile.
    */
   private Element clashingElement;
} //End Of Rename
