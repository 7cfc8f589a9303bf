/*
 * Applies a pending type rename to a type declaration marker when the renamed element's parent is
 * this element and the marker's identifier matches this element's name. This is the same test the
 * constructor marker uses.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class TypeDeclarationVisitor extends MarkingVisitor {
	public TypeDeclarationVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		FileUpdate possibleUpdate = fileUpdateSet.getTypeRename();
		if ((possibleUpdate != null)
				&& (possibleUpdate.getElement().getParent() == this.element)
				&& (this.element.getName().equals(this.marking.getIdentifier()))) {
			return possibleUpdate;
		}
		return null;
	}
}
