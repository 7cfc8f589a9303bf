/*
 * Returns the set's pending package insertion for a package insertion point, or null when none is
 * pending. When one is applied, the base visit adds the inserted text's length and one line to the
 * offsets.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class PackageInsertionPointVisitor extends MarkingVisitor {
	public PackageInsertionPointVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		if (this.fileUpdateSet.getPackageInsertion() != null) {
			return this.fileUpdateSet.getPackageInsertion();
		}
		return null;
	}
}
