/*
 * Language-specific behaviour for a Model: display names and icons, lookup by display name or
 * unique ID, name validity, creating containers and dependencies, move and rename rules,
 * dependency filtering and UML hints. ModelDocument passes it to the ModelEditor and, after
 * reading a document, calls setModel before the model's references are resolved.
 */
package com.elnetec.advisor.model.core;

import java.util.List;

import javax.swing.ImageIcon;

public interface SourceLanguage {

    /**
     * Sets the model this language works on.
     */
    public void setModel(Model model);

    public String getDisplayName(Element e);

    /**
     * Returns a special name for the given Element for use in tables, etc.
     */
    public String getTypeDisplayName(Element e);

    public Element getElementForDisplayName(String displayName);

    public Element getElementForUniqueID(String uniqueID);

    public Element getElementToEdit(Element e);

    public String getDependencyTypeDisplayName(Dependency d);

    public ImageIcon getElementIcon(Element element);

    public boolean isValidName(String s);

    public Element createContainer(String name, List parentList);

    public Dependency createDependency(Element from, Element to, List fromList);

    /**
     * Builds a dependency from unique IDs rather than from Element objects.
     */
    public DeferredDependency createDeferredDependency(String fromUniqueID, String toUniqueID, List fields);

    /**
     * Returns an int code that reportMoveProblem turns into a message.
     */
    public int moveAllowed(Element toMove, Element newParent);

    public String reportMoveProblem(int moveAllowedProblem);

    public boolean isClassForMetric(Element e);

    public boolean isAbstractClassForMetric(Element e);

    public boolean showAsInheritance(Dependency d);

    public boolean showAsInheritance(DependencyBundle bundle);

    public String getStereoType(Element element);

    public String getAccessPreFix(Element element);

    public boolean useIconForUML(Element element);

    /**
     * Says whether filter and getFilterDisplayName apply to this language.
     */
    public boolean filterableDependencies();

    public boolean filter(Dependency dep);

    public String getFilterDisplayName();

    public Element getDefaultFocusElement();

    public boolean hideInHierarchy(Element child);

    public boolean canMove(Element element, boolean copy);

    public List renameElement(Element element, String newName);

    public String getDeleteDependencyItemDisplayName();

    public List getCustomEditTypes();
}
