/*
 * Picks the update for a dependency marker: a pending reference rename, or a reference move when
 * no rename exists. The update applies only when its target is this element or an ancestor of it.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class DependencyVisitor extends MarkingVisitor {
	public DependencyVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		FileUpdate possibleUpdate = fileUpdateSet.getReferenceRename();
		// A rename takes precedence, so when both are pending only the rename can reach this
		// marker.
		if (possibleUpdate == null)
			possibleUpdate = fileUpdateSet.getReferenceMove();
		boolean update = (possibleUpdate != null)
				&& ((possibleUpdate.getElement() == this.element) || (this.element
						.isChildOf(possibleUpdate.getElement())));
		if (update) {
			return possibleUpdate;
		}
		return null;
	}
}
