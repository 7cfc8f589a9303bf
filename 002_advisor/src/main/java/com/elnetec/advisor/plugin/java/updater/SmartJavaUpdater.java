/*
 * Merges a newly built JavaModel into an existing one, changing the existing model in place. For
 * new or modified sources, the update tree is walked by unique ID. A matching file replaces its
 * counterpart, a new file or package is grafted under its nearest existing ancestor, and
 * dependencies and usages are re-pointed at elements of the existing model. For deleted class
 * files, the matching types are marked external and stripped of dependencies. Both public paths
 * then sweep away external elements that are empty and unused, and finish with checkModel. The
 * external flag is propagated upward: a parent becomes external when no child is non-external, and
 * non-external as soon as one child is.
 */
package com.elnetec.advisor.plugin.java.updater;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * SmartUpdater updates an existing model with any new information.
 * It will remove any files models that have been deleted and add new elements
 * to the model.
 * 
 */
public class SmartJavaUpdater {

  /**
   * The model being updated; every unique-ID lookup goes to it, and grafted elements from the
   * update are attached into it.
   */
  private JavaModel itsOriginal;

  public SmartJavaUpdater(JavaModel original) {
    itsOriginal = original;
  }
  
  /**
   * Cleanup runs after grafting because replacing files and re-pointing dependencies can leave
   * external elements with no usages left; checkModel runs last, on the finished tree.
   */
  public void updateWithNewAndModifiedFiles(JavaModel update) {
    doUpdateFrom(update.getTopElement());
    cleanUpUnusedExternalsFrom(itsOriginal.getTopElement(), null);
    itsOriginal.checkModel();
  }
  
  /**
   * The set holds File objects, matched by absolute path against each type's class file; files
   * with no matching type are skipped, and matched types are only marked external here, so the
   * final sweep removes them once nothing uses them.
   */
  public void updateWithRemovedFiles(Set deletedClasses) {
    Iterator classIterator = deletedClasses.iterator();
    while (classIterator.hasNext()) {
      String fileName = ((File)classIterator.next()).getAbsolutePath();
      JavaType type = findTypeWithClassFile(fileName, itsOriginal.getTopElement());
      if (type != null) {
        removeDependenciesFrom(type);
        // Once the type is external its parent may hold only external elements, so the parent is
        // re-evaluated, and possibly its ancestors too.
        checkIfShouldBeExternal(type.getParent());
      }
    }
    cleanUpUnusedExternalsFrom(itsOriginal.getTopElement(), null);
    itsOriginal.checkModel();
  }
  
  /**
   * Marks from external when none of its contained elements is non-external, which includes an
   * empty list; it climbs only while the parent is still non-external. Example: a package with two
   * types, one external and one not, stops at the second type and stays unchanged.
   */
  private void checkIfShouldBeExternal(Element from) {
    Iterator childIterator = from.getContained().iterator();
    boolean nonExternalFound = false;
    while (childIterator.hasNext() && !nonExternalFound) {
      Element element = (Element)childIterator.next();
      nonExternalFound = !element.isExternal();
    }
    
    if (!nonExternalFound) {
      from.setExternal(true);
      if (from.getParent() != null && !from.getParent().isExternal()) {
        checkIfShouldBeExternal(from.getParent());
      }
    }
  }
  
  /**
   * Mirror of checkIfShouldBeExternal: one non-external child makes from non-external, and the
   * walk climbs while parents are external; an element with no children is left as it is.
   */
  private void checkIfShouldBeNonExternal(Element from) {
    Iterator childIterator = from.getContained().iterator();
    boolean nonExternalFound = false;
    while (childIterator.hasNext() && !nonExternalFound) {
      Element element = (Element)childIterator.next();
      nonExternalFound = !element.isExternal();
    }
    
    if (nonExternalFound) {
      from.setExternal(false);
      if (from.getParent() != null && from.getParent().isExternal()) {
        checkIfShouldBeNonExternal(from.getParent());
      }
    }
  }

  /**
   * Depth-first, parent before children; returns the first type whose class file string equals
   * classFile, or null. Types with a null class file never match, but their members are still
   * searched.
   */
  private JavaType findTypeWithClassFile(String classFile, Element from) {
    if (from instanceof JavaType) {
      JavaType type = (JavaType)from;
      if (type.getClassFile() != null) {
        if (type.getClassFile().equals(classFile)) {
          return type;
        }
      }
    }
    
    JavaType result = null;
    Iterator iterator = from.getContained().iterator();
    while (iterator.hasNext() && result == null) {
      JavaElement element = (JavaElement)iterator.next();
      result = findTypeWithClassFile(classFile, element);
    }
    
    return result;
  }
  
  /**
   * Marks the element and its whole subtree external and drops their dependencies, so the cleanup
   * sweep can later remove them.
   */
  private void removeDependenciesFrom(Element from) {
    from.setExternal(true);
    from.removeDependencies();

    Iterator contained = from.getContained().iterator();
    while (contained.hasNext()) {
      Element child = (Element)contained.next();
      removeDependenciesFrom(child);
    }
  }
  
  /**
   * Post-order, so children are removed first and a parent left empty can then qualify itself.
   * thisCameFromIterator is the parent's loop iterator, positioned on from, so removal goes
   * through Iterator.remove without breaking that loop. Example: an unused external package
   * holding one unused external type loses the type first, then has size 0 and is removed too.
   */
  private void cleanUpUnusedExternalsFrom(Element from, Iterator thisCameFromIterator) {

    Iterator contained = from.getContained().iterator();
    while (contained.hasNext()) {
      Element child = (Element)contained.next();
      cleanUpUnusedExternalsFrom(child, contained);
    }
    // The top element is called with a null iterator, so it is never taken out of a list, though
    // its parent is still cleared if it qualifies.
    if (from.isExternal() && from.getContained().size() == 0 && from.getUsages().size() == 0) {
      if (thisCameFromIterator != null) {
        thisCameFromIterator.remove();
      }
      from.setParent(null);
    }
  }
  
  /**
   * Only files and packages are handled. A file with a known ID replaces its original, while an ID
   * that resolves to a non-file is ignored. A known package is descended into, and an unknown file
   * or package is grafted in and its dependencies re-pointed.
   */
  private void doUpdateFrom(Element from) {
    if (from instanceof JavaFile) {
      JavaFile newFile = (JavaFile)from;
      JavaElement orginalElement = (JavaElement)itsOriginal.getElementForUniqueID(newFile.getUniqueID());
      if (orginalElement != null) {
        if (orginalElement instanceof JavaFile) {
          replaceFile((JavaFile)orginalElement, newFile);
        }
      } else {
        addNewElement(newFile);
        updateDependenciesFrom(newFile);
      }
    } else if (from instanceof JavaPackage) {
      JavaPackage newPackage = (JavaPackage)from;
      JavaElement originalPackage = (JavaElement)itsOriginal.getElementForUniqueID(newPackage.getUniqueID());
      if (originalPackage != null) {
        // Make local copy of the list contained in from so we can iterate over it
        // without getting a concurrent modifiaction exception which happens
        // when we update a java file and the file is removed from the orginal's contained list
        List contained = new ArrayList(from.getContained());
        
        Iterator containedIterator = contained.iterator();
        while (containedIterator.hasNext()) {
          Element contained2 = (Element)containedIterator.next();
          // External children of the update are references made by the parser, not parsed content,
          // so they are not merged here.
          if (!contained2.isExternal()) {
            doUpdateFrom(contained2);
          }
        }
      } else {
        addNewElement(newPackage);
        updateDependenciesFrom(newPackage);
      }
    }
  }
  
  private void replaceFile(JavaFile original, JavaFile newFile) {
  // update parent
    Element parent = original.getParent();
    parent.getContained().remove(original);
    newFile.setParent(parent);
    parent.getContained().add(newFile);
    // The parent may have held only external elements before, so its flag and its ancestors' flags
    // are re-evaluated.
    checkIfShouldBeNonExternal(parent);

    // remove all dep in original. Dep to another element will automaticlly be removed  
    removeOrginalDependenciesFrom(original);
    updateDependenciesFrom(newFile);
    
    // Usages that pointed into the old file are re-targeted by unique ID to the elements now in
    // the model, or dropped when no match is found.
    updateUsagesFrom(original);
  }
  
  /**
   * Takes each dependency of original and its subtree out of its target's usage list; the
   * dependency lists themselves are left untouched.
   */
  private void removeOrginalDependenciesFrom(JavaElement original) {
    Iterator depIterator = original.getDependencies().iterator();
    while (depIterator.hasNext()) {
      JavaDependency dep = (JavaDependency)depIterator.next();
      dep.getTo().getUsages().remove(dep);
    }
    Iterator containedIterator = original.getContained().iterator();
    while (containedIterator.hasNext()) {
      JavaElement contained = (JavaElement)containedIterator.next();
      removeOrginalDependenciesFrom(contained);
    }
  }
  
  private void updateDependenciesFrom(JavaElement newElement) {
    Iterator dependencies = newElement.getDependencies().iterator();
    while (dependencies.hasNext()) {
      JavaDependency dep = (JavaDependency)dependencies.next();
      UpdateDependency(dep);
    }
    Iterator containedIterator = newElement.getContained().iterator();
    while (containedIterator.hasNext()) {
      JavaElement contained = (JavaElement)containedIterator.next();
      updateDependenciesFrom(contained);
    }
  }

  /**
   * A target found in the original model takes over the dependency, which is moved out of the
   * update target's usages. Otherwise, an external target is grafted into the original along with
   * its parents as needed, and a non-external unmatched target is left as is.
   */
  private void UpdateDependency(JavaDependency dep) {
    JavaElement newTo = findInOriginal(dep.getTo());
    if (newTo != null) {
      // found new dependency "to" in original
      dep.getTo().getUsages().remove(dep);
      dep.setTo(newTo);
      newTo.getUsages().add(dep);
    } else {
      // didn't find new dependency "to" in original.
      Element toElement = dep.getTo();
      if (toElement.isExternal()) {
        addNewElement(toElement);
      }
    }
  }
  
  /**
   * An external type of the update stands under its package with no file, so its unique ID is
   * that of the file which holds the type in the original: the type is then the file's child, and
   * a member of it is looked up in the original type.
   */
  private JavaElement findInOriginal(Element element) {
    JavaElement found = (JavaElement)itsOriginal.getElementForUniqueID(element.getUniqueID());
    // A type found under its file's ID: the lookup returns the file, so the type is taken as the
    // file's child with the same relative ID.
    if (found instanceof JavaFile && !(element instanceof JavaFile)) {
      found = (JavaElement)found.getChildWithRelativeID(element.getRelativeID());
    } else if (found == null && element.getParent() instanceof JavaType) {
      JavaElement type = findInOriginal(element.getParent());
      found = type == null ? null : (JavaElement)type.getChildWithRelativeID(element.getRelativeID());
    }
    return found;
  }
  
  /**
   * When the parent has no counterpart in the original, the parent is grafted instead, one level
   * up at a time, until an existing ancestor takes it.
   */
  private void addNewElement(Element newElement) {
    Element parent = newElement.getParent();
    Element orginalParent = findInOriginal(parent);
    if (orginalParent == null) {
      // can't find parent so we have to add parent 
      assert parent != null;  // if not there is serious problem with the model
      addNewElement(parent);
    } else {
      orginalParent.getContained().add(newElement);
      newElement.setParent(orginalParent);
      // Attaching a child may make a formerly external parent non-external, and its ancestors too.
      checkIfShouldBeNonExternal(orginalParent);
    }
  }
  
  /**
   * The found dependencies are collected and re-added only after the loop, because addUsage on the
   * new target could touch a usage list that is being iterated. Dependencies whose target is gone
   * are removed from their source's dependency list, and then the element's own usage list is
   * cleared.
   */
  private void updateUsagesFrom(JavaElement original) {
    
    List updatedOnes = new ArrayList();
    List notFound = new ArrayList();

    // update usages 
    Iterator usages = original.getUsages().iterator();
    while (usages.hasNext()) {
      JavaDependency dep = (JavaDependency)usages.next();
      JavaElement newTo = findInOriginal(dep.getTo());
      if (newTo != null) {
        dep.setTo(newTo);
        
        // Cannot update dep as we are iterating over the list
        updatedOnes.add(dep);
        usages.remove();
      } else {
        // can't find dependency in new one => remove
        notFound.add(dep);
      }
    }
    
    Iterator updIt = updatedOnes.iterator();
    while (updIt.hasNext()) {
      JavaDependency dep = (JavaDependency)updIt.next();
      dep.getTo().addUsage(dep);
    }
    
    updIt = notFound.iterator();
    while (updIt.hasNext()) {
      JavaDependency dep = (JavaDependency)updIt.next();
      dep.getFrom().getDependencies().remove(dep);
    }
    original.getUsages().clear();
    
    Iterator containedIterator = original.getContained().iterator();
    while (containedIterator.hasNext()) {
      JavaElement contained = (JavaElement)containedIterator.next();
      updateUsagesFrom(contained);
    }
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the same
   * message.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
    }
  }

}
