package com.elnetec.advisor.plugin.java.javamodel;

import java.util.List;

/**
 * A Java package element.
 * 
 */
public class JavaPackage extends JavaElement {

	static final long serialVersionUID = -8146138877594339805L;

	/**
	 * external constructor
	 */
	public JavaPackage() {
	}

	/**
	 * Construct a package with the given name.
	 * 
	 * @param name
	 *            name of the new package.
	 */
	public JavaPackage(String name) {
		super(name);
	}

	/**
	 * Returns the display name of the given type of the Element
	 * 
	 * @return a String that displays the type of the JavaElement
	 */
	public String getTypeDisplayName() {
		return "package";
	}

	/**
	 * Returns the qualified name of this package.
	 * 
	 * @return the full name of this package.
	 * 
	 * @see #getName()
	 */
	public String getQualifiedName() {
		// Uses the element's full name rather than JavaModel.getQualifiedName.
		return getFullName();
	}

	/**
	 * Returns the name of the icon that will be displayed for the element in the tree.
	 */
	public String getIconName() {
		String iconName;
		
		// External packages get a separate icon.
		if(isExternal())
			iconName = "packageExt.gif";
		else
			iconName = "package.gif";
		return iconName;
	}

    /**
     * Appends the class name after the superclass's data. The inherited list must accept add().
     */
    public List getFieldDataAsList() {
        List list = super.getFieldDataAsList();
        // add the class name to the field data
        list.add(getClass().getName());
        return list;
    }

}
