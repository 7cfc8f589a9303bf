/*
 * Applies a pending method rename to a method marker only when the renamed element is this very
 * element, compared by identity. Unlike the dependency check, an update on an enclosing element
 * does not match.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class MethodVisitor extends MarkingVisitor {
	public MethodVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		FileUpdate possibleUpdate = fileUpdateSet.getMethodRename();
		if ((possibleUpdate != null)
				&& (possibleUpdate.getElement() == this.element)) {
			return possibleUpdate;
		}
		return null;
	}
}
