package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.plugin.java.javamodel.JavaType;

/**
 * Class that represents the renaming of a particular JavaType.
 */

public class TypeRename extends ElementRename {

	/**
	 * Constructor
	 * 
	 * @param javaType
	 *            The JavaType to be renaming
	 * @param newText
	 *            The newText after the rename
	 */
	public TypeRename(JavaType javaType, String newText)
	{
		// Uses ElementRename.update: the marker identifier is replaced by newText and the length
		// is reset to match.
		super(javaType, newText);
	}
}
