/*
 * Hands the import insertion point the set's pending import insertion without any element check.
 * When one is returned, the base visit adds one line per inserted import to the running offsets.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class ImportInsertionPointVisitor extends MarkingVisitor {
	public ImportInsertionPointVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		return this.fileUpdateSet.getImportInsertion();
	}
}
