/*
 * Hands an inner class insertion point the set's pending inner class insertion with no element
 * check. The base visit then grows the offsets by the inserted text's length and line count.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class InnerClassInsertionVisitor extends MarkingVisitor {
	public InnerClassInsertionVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		return this.fileUpdateSet.getInnerClassInsertion();
	}
}
