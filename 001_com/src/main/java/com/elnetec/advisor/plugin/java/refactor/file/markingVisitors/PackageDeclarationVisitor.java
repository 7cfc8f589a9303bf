/*
 * Returns the set's pending package rename for a package declaration marker with no element check.
 * Any package rename in the set therefore rewrites this declaration, and null leaves it unchanged.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class PackageDeclarationVisitor extends MarkingVisitor {
	public PackageDeclarationVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		return this.fileUpdateSet.getPackageRename();
	}
}
