package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class MarkingVisitorFactory {
	/**
	 * Chooses the visitor by marker type. Types 3 and 4 share ImportStatementVisitor. Any unlisted
	 * type returns null, so callers must handle a null visitor.
	 */
	public static MarkingVisitor createMarkingVisitor(SourceMarker marking,
			JavaElement javaElement, FileUpdateSet fileUpdateSet) {
		MarkingVisitor markingUpdater = null;
		switch (marking.getType()) {
		case 3:
			markingUpdater = new ImportStatementVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case 9:
			markingUpdater = new FieldVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case 8:
			markingUpdater = new MethodVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case 1:
			markingUpdater = new TypeDeclarationVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case 0:
			markingUpdater = new DependencyVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case 2:
			markingUpdater = new PackageDeclarationVisitor(marking,
					javaElement, fileUpdateSet);
			break;
		case 4:
			markingUpdater = new ImportStatementVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case 6:
			markingUpdater = new ImportInsertionPointVisitor(marking,
					javaElement, fileUpdateSet);
			break;
		case 7:
			markingUpdater = new PackageInsertionPointVisitor(marking,
					javaElement, fileUpdateSet);
			break;
		case 11:
			markingUpdater = new InnerClassInsertionVisitor(marking,
					javaElement, fileUpdateSet);
			break;
		case 10:
			markingUpdater = new ImplementsInsertionVisitor(marking,
					javaElement, fileUpdateSet);
		}
		return markingUpdater;
	}
}
