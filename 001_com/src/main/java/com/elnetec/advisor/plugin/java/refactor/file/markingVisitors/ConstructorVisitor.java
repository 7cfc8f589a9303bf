/*
 * Decides whether a constructor marker takes part in a pending type rename. The rename is taken
 * from the shared update set only when the renamed element's parent is this element and the
 * marker's identifier equals this element's name.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class ConstructorVisitor extends MarkingVisitor {
	public ConstructorVisitor(SourceMarker marking, Element element,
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
