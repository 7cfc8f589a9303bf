/*
 * Field markers never carry an update: update always returns null, so the base visit only shifts
 * such a marker by the offsets it is given.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class FieldVisitor extends MarkingVisitor {
	public FieldVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		return null;
	}
}
