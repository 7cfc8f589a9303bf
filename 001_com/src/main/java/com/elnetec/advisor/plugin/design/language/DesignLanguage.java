/*
 * Implements a source language for design-only models made of packages and dependencies between
 * them, where every element is shown as a package under its full name. The language holds one
 * DesignModel, which setModel sets and createDefaultModelDocument replaces. Name lookups and the
 * default focus read that model, so one of those two calls must come first. Most query methods
 * return fixed values such as false, null, an empty string or an empty list.
 */
package com.elnetec.advisor.plugin.design.language;

import com.elnetec.advisor.model.core.DeferredDependency;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class DesignLanguage implements SourceLanguage, Externalizable {
  /**
   * Null until setModel or createDefaultModelDocument runs; the empty Externalizable methods store
   * nothing, so a deserialized instance also starts with null here.
   */
  private DesignModel model;
  public static final String extension = "pdm";

  public void setModel(Model model) {
    // The cast throws ClassCastException for any model that is not a DesignModel.
    this.model = (DesignModel) model;
  }

  public String getDependencyTypeDisplayName(Dependency dependency) {
    return "depends by design";
  }

  public String getTypeDisplayName(Element element) {
    return "package";
  }

  public ImageIcon getElementIcon(Element element) {
  	return new ImageIcon(DesignLanguage.class.getResource("images/package.gif"));
  }

  public String getDisplayName(Element element) {
    return element.getFullName();
  }

  public Element getElementForDisplayName(String name) {
    // The top element is matched by the model's own name check first; every other name goes to the
    // same unique-ID lookup that getElementForUniqueID uses.
    if (model.nameEqualsTop(name)) {
      return model.getTopElement();
    }
    return model.getElementForUniqueID(name);
  }

  public Element getElementForUniqueID(String name) {
    return model.getElementForUniqueID(name);
  }

  public Element getElementToEdit(Element element) {
    return element;
  }

  public ModelDocument createDefaultModelDocument() {
    // Replaces the held model, then builds an unnamed top package that holds one package named
    // newPackage. Parent and contained links are set in both directions, and the document is tied
    // back to this language.
    model = new DesignModel();
    ModelDocument modelDocument = new ModelDocument(model);
    DesignPackage emptyTop = new DesignPackage("");
    DesignPackage first = new DesignPackage("newPackage");
    emptyTop.addContained(first);
    first.setParent(emptyTop);
    model.setTopElement(emptyTop);
    modelDocument.setSourceLanguage(this);
    return modelDocument;
  }

  public void writeExternal(ObjectOutput out)
      throws IOException {

  }

  public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException {
  }

  public boolean isValidName(String s) {
    // Accepts non-empty Java identifiers plus the literal <collapsed>: pkg_1 and $x pass, 1abc
    // fails at its first char, and the empty string fails. The loop stops at the first bad char.
    boolean valid = true;
    if (s.length() < 1) valid = false;
    else {
      valid = Character.isJavaIdentifierStart(s.charAt(0));
      for (int i = 1; i < s.length() && valid; i++) {
        valid = valid && Character.isJavaIdentifierPart(s.charAt(i));
      }
    }
    valid = valid || s.equals("<collapsed>");
    return valid;
  }

  public boolean isClassForMetric(Element element) {
    return false;
  }

  public boolean isAbstractClassForMetric(Element element) {
    return false;
  }

  public String getAccessPreFix(Element element) {
    return "";
  }

  public Element createContainer(String name, List fields) {
    // A null name with a non-empty field list builds an element from the fields; every other case,
    // including a null name with no fields, makes a DesignPackage with that name.
    Element newElement = null;
    if (fields.isEmpty() == false && name == null) newElement = Element.createNewElement(fields);
    else newElement = new DesignPackage(name);
    return newElement;
  }

  public boolean showAsInheritance(Dependency dep, Element from) {
    return false;
  }

  public String getStereoType(Element element) {
    return null;
  }

  public Element getDefaultFocusElement() {
    return model.getTopElement();
  }

  public boolean useIconForUML(Element element) {
    return false;
  }

  public boolean filterableDependencies() {
    return false;
  }

  public boolean filter(Dependency dependency) {
    return false;
  }

  public String getFilterDisplayName() {
    return null;
  }

  public boolean hideInHierarchy(Element childElement) {
    return false;
  }

  public boolean canMove(Element from, boolean forType) {
    return true;
  }

  public List renameElement(Element element, String newName) {
    // Renames in place and reports the single changed element as a one-item list.
    element.setName(newName);
    List list = new ArrayList();
    list.add(element);
    return list;
  }

  public String getDeleteDependencyItemDisplayName() {
    return "Delete";
  }

  public List getCustomEditTypes() {
    return new ArrayList();
  }

  public Dependency createDependency(Element from, Element to, List fields) {
    // Fields are ignored; every dependency is a plain DesignDependency.
    return new DesignDependency(from, to);
  }

  public DeferredDependency createDeferredDependency(String from, String uniqueIdTo, List fields) {
    return null;
  }

  public int moveAllowed(Element element, Element parent) {
    return 0;
  }

  public String reportMoveProblem(int val) {
    return null;
  }

}
