/*
 * Reuses ElementRename's update to set a method marker's identifier and length to the new name.
 */
package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;

public class MethodRename extends ElementRename {

	public MethodRename(JavaMethod method, String newText)
	{
		super(method, newText);
	}
}
