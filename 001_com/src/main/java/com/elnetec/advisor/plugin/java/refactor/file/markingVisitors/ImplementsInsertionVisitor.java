/*
 * Hands an implements insertion point the set's pending implements insertion with no element
 * check. A null result means nothing is inserted, and the base visit only shifts the marker.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class ImplementsInsertionVisitor extends MarkingVisitor {
	public ImplementsInsertionVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		return this.fileUpdateSet.getImplementsInsertion();
	}
}
