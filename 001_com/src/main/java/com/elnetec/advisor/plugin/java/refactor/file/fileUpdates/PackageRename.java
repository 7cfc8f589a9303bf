package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;

/**
 * Class that represents the renaming of an Element resulting from a package
 * rename
 */

public class PackageRename extends ElementRename {

	/**
	 * Constructor
	 * 
	 * @param renamedPackage
	 *            The package to be renamed
	 * @param newText
	 *            The newText after the rename
	 */
	public PackageRename(JavaPackage renamedPackage, String newText)
	{
		// Inherits ElementRename.update, so each matching marker's whole identifier becomes
		// newText and its length follows it.
		super(renamedPackage, newText);
	}
}
