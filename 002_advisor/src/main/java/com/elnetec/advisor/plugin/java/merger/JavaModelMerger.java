/*
 * Folds one JavaModel (other) into another (base), changing base in place. Starting from both top
 * elements, merge matches each child of an other element to the base child with the same relative
 * ID. An unmatched child is reparented into base together with its subtree. A match of the same
 * class is merged recursively. A file facing a type, or a type facing a file, goes to one of the
 * two helper methods. Any other class clash throws MergeException, which can leave base partly
 * merged.
 */
package com.elnetec.advisor.plugin.java.merger;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.utils.ModelUtils;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.util.ArrayList;
import java.util.Iterator;

public class JavaModelMerger {

  JavaModel              baseModel;
  JavaModel              otherModel;
  
  public JavaModelMerger (JavaModel other, JavaModel base) {
    otherModel = other;
    baseModel = base;
  }

  public void merge() throws MergeException {
    // Will throw MergeException if the namespaces of the two models do not match
    merge(otherModel.getTopElement(), baseModel.getTopElement());
    // Reached only when the whole merge succeeded, because a MergeException skips it.
    baseModel.dump();
  }
  
  public void merge(Element fromElem, Element toElem) throws MergeException {
    // An element that is internal in either model stays internal in the result; no merge step sets
    // an element back to external.
    if(!fromElem.isExternal()) {
        toElem.setExternal(false);
    }
    ModelUtils.moveDependencies(fromElem, toElem);
    // The loop walks a copy because the live contained list can change while it runs;
    // mergeFileInToType, for one, removes a type from a file's list.
    ArrayList otherChildren = new ArrayList(fromElem.getContained());
    for (Iterator i = otherChildren.iterator(); i.hasNext(); ) {
      Element currentChild = (Element)i.next();
      // Matching uses the relative ID alone; the class comparison below decides what to do with a
      // match.
      Element maybeConflictingChild =
        toElem.getChildWithRelativeID(currentChild.getRelativeID());
      if (maybeConflictingChild == null ) {
        moveElementToBase(currentChild, toElem);
      } else if (currentChild.getClass().
                 equals(maybeConflictingChild.getClass() )) {
        merge(currentChild, maybeConflictingChild);
      } else {
        // For example, other holds a file where base holds a type with the same relative ID, or
        // the reverse.
        if (currentChild instanceof JavaFile &&
            maybeConflictingChild instanceof JavaType) {
         mergeFileInToType((JavaFile)currentChild,
                            (JavaType)maybeConflictingChild);
          } else if (currentChild instanceof JavaType &&
                   maybeConflictingChild instanceof JavaFile) {
          mergeTypeInToFile((JavaType)currentChild,
                             (JavaFile)maybeConflictingChild);
           } else {
             throw new MergeException("Namespaces do not match " +
                                       currentChild.getUniqueID() + " is " +
                                       maybeConflictingChild.getClass() +
                                       " in base " + " and " +
                                       currentChild.getClass() +
                                       " in other model");
           }
      }
    }
  }

  // Move the file into the package of the base type, merge the file's main
  // type into the base type and put the base type into the file.
  public void mergeFileInToType(JavaFile other, JavaType base) throws
    MergeException {
    // Precondition: the base type must sit directly in a package, because the file from other is
    // about to take the type's place in that package.
    if (!(base.getParent() instanceof JavaPackage)) {
      throw new MergeException("Namespaces do not match " + 
                               base.getParent().getUniqueID() + 
                               " is both file and package");
    }
    JavaPackage basePackage = (JavaPackage)base.getParent();
    // move the file into the base package without its contents
    moveElementToBaseWithoutChildren(other, basePackage);
    ArrayList otherChildren = new ArrayList(other.getContained());
    JavaType otherPrimaryType = other.getMainType();
    for (Iterator i = otherChildren.iterator(); i.hasNext(); ) {
      Element currentChild = (Element)i.next();
      // handle the primary type as a type merge
      if (currentChild == otherPrimaryType) {
        // The file's main type merges into the base type and is then dropped from the file, so it
        // does not sit next to the base type once that type is placed in the file.
        merge(otherPrimaryType, base);
        other.getContained().remove(otherPrimaryType);
      } else {
        // move the current child and everything below it to the base
        moveElementToBase(currentChild, other);
      }
    }
    // Example: other has p/Foo.java holding types Foo and Helper, and base has type p.Foo.
    // Afterwards p contains the file, and the file holds Helper plus the merged base Foo.
    base.reParent(other);
  }

  // Merge the type into the main type of the equivalent file in base
  public void mergeTypeInToFile(JavaType other, JavaFile base) throws
    MergeException {
    Element mainType = base.getMainType();
    // When the base file has no main type, the other type is left unmerged and no error is raised.
    if( mainType != null) {
      merge(other, mainType);
    }
  }
    
  public void moveElementToBase(Element current, Element newParent){
    current.reParent(newParent);
    moveToBase(current);
  }

  public void moveToBase(Element current) {
    ArrayList currentChildren = new ArrayList(current.getContained());
    for (Iterator i = currentChildren.iterator(); i.hasNext(); ) {
      Element aChild = (Element)i.next();
      moveToBase(aChild);
    }
  }

  public void moveElementToBaseWithoutChildren(Element current,
                                               Element newParent) {
    current.reParent(newParent);
  }
  
}
