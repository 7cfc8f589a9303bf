/*
 * Supplies the source-language behaviour for design-only models, which are made of plain packages
 * joined by design dependencies. createDefaultModelDocument builds a fresh DesignModel, stores it
 * in the model field and binds the new document to this language. setModel can also fill that
 * field, for example with a converted source model. The lookups getDefaultFocusElement,
 * getElementForDisplayName and getElementForUniqueID read the field, so one of those two methods
 * must run before them. Most other queries return fixed answers: no metric classes, no filtering,
 * no UML icons, and every element may be moved.
 */
package com.elnetec.advisor.plugin.design.language;

import com.elnetec.advisor.model.core.DeferredDependency;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.UIManager;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class DesignLanguage implements SourceLanguage, Externalizable {

    static final long serialVersionUID = 7765284781297191982L;

    // A Model, not only a DesignModel: SourceToDesignConverter keeps the converted source model.
    private Model model;

    public static final String extension = "pdm";

    public void setModel(Model model) {
        this.model = model;
    }

    public String getDependencyTypeDisplayName(Dependency dependency) {
        return "depends by design";
    }

    public String getTypeDisplayName(Element element) {
        return "package";
    }

    public ImageIcon getElementIcon(Element el) {
        return new ImageIcon(DesignLanguage.class.getResource("images/package.gif"));
    }

    /**
     * Accepts only a non-empty Java identifier, plus the literal "<collapsed>". For example,
     * "core2" passes, while "2core" and "a-b" fail. An empty name skips the checks and stays
     * invalid. A null name throws at the length call.
     */
    public boolean isValidName(String name) {
        boolean isValid;
        if (name.length() < 1) {
            isValid = false;
        } else {
            char firstCharacter = name.charAt(0);
            isValid = Character.isJavaIdentifierStart(firstCharacter);
            // The loop stops at the first character that is not an identifier part, because a
            // false isValid ends it.
            for (int i = 1; i < name.length() && isValid; i++) {
                isValid = isValid && Character.isJavaIdentifierPart(name.charAt(i));
            }
        }
        isValid = isValid || name.equals("<collapsed>");
        return isValid;
    }

    public boolean isClassForMetric(Element ignored) {
        return false;
    }

    public boolean isAbstractClassForMetric(Element ignored){
        return false;
    }

    public String getAccessPreFix(Element el) {
        return "";
    }

    /**
     * A null name with non-empty field data rebuilds a stored element through
     * Element.createNewElement. Every other case creates a DesignPackage with the given name,
     * which can be null when fields is empty. fields must not be null, because isEmpty is called
     * on it first.
     */
    public Element createContainer(String name, List fields) {
        Element newElement = null;

        if (!fields.isEmpty() && name == null) {
            newElement = Element.createNewElement(fields);
        } else {
            newElement = new DesignPackage(name);
        }
        return newElement;
    }

    public Dependency createDependency(Element from, Element to, List ignoredFields) {
        return new DesignDependency(from, to);
    }

    public DeferredDependency createDeferredDependency(String from, String uidTo, List ignoredFields) {
        return null;
    }

    public int moveAllowed(Element element, Element newParent) {
        return 0;
    }

    public boolean showAsInheritance(Dependency dep) {
        return false;
    }

    public boolean showAsInheritance(DependencyBundle depBundle) {
        return false;
    }


    public String getStereoType(Element el) {
        return null;
    }

    /**
     * Throws a NullPointerException if neither setModel nor createDefaultModelDocument has run
     * yet.
     */
    public Element getDefaultFocusElement() {
        return model.getTopElement();
    }


    public boolean useIconForUML(Element el) {
        return false;
    }

    public boolean filterableDependencies() {
        return false;
    }

    public boolean filter(Dependency dep) {
        return false;
    }

    public String getFilterDisplayName() {
        return null;
    }

    public boolean hideInHierarchy(Element child) {
        return false;
    }


    public boolean canMove(Element element, boolean forType) {
        return true;
    }

    /**
     * Replaces the model field, so later lookups on this language see the new model. The top
     * package is unnamed and holds one child called "newPackage". The link is set in both
     * directions: the top contains the child, and the child's parent is the top.
     */
    public ModelDocument createDefaultModelDocument(UIManager uiManager) {
        model = new DesignModel();
        ModelDocument ret = new ModelDocument(model, uiManager);
        DesignPackage myTop= new DesignPackage("");
        DesignPackage myModelPackage1= new DesignPackage("newPackage");
        myTop.addContained(myModelPackage1);
        myModelPackage1.setParent(myTop);
        model.setTopElement(myTop);
        ret.setSourceLanguage(this);
        return ret;
    }

    public String getDisplayName(Element el) {
        return el.getFullName();
    }

    /**
     * A name that equals the top element resolves to the top. Any other string is treated as a
     * unique ID.
     */
    public Element getElementForDisplayName(String nameFromGUI) {
        Element ret = null;
        if (model.nameEqualsTop(nameFromGUI)) {
            ret = model.getTopElement();
        } else {
            ret = model.getElementForUniqueID(nameFromGUI);
        }
        return ret;
    }


    public Element getElementForUniqueID(String uid) {
        return model.getElementForUniqueID(uid);
    }

    /**
     * Renames in place and reports the element as the only changed one.
     */
    public List renameElement(Element el, String newName) {
        el.setName(newName);
        List modified = new ArrayList();
        modified.add(el);
        return modified;
    }

    public String getDeleteDependencyItemDisplayName() {
        return "Delete";
    }

    public List getCustomEditTypes() {
        return new ArrayList();
    }

    /**
     * Writes no state, so a deserialized instance has no model until setModel or
     * createDefaultModelDocument runs.
     */
    public void writeExternal(ObjectOutput oo) throws IOException {
    }

    public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
    }


    public Element getElementToEdit(Element element) {
        return element;
    }


    public String reportMoveProblem(int moveproblem) {
        return null;
    }
}
