/*
 * Maps a source marker's type to the visitor that decides its update, passing the marker, its Java
 * element and the shared update set to the new visitor. Plain and star import statements share one
 * visitor, so both are removed, renamed or moved by the same rules. A marker type not listed in
 * the switch yields null, so callers must check the result before visiting.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;

public class MarkingVisitorFactory {
	public static MarkingVisitor createMarkingVisitor(SourceMarker marking,
			JavaElement javaElement, FileUpdateSet fileUpdateSet) {
		MarkingVisitor markingUpdater = null;
		switch (marking.getType()) {
		case SourceMarker.IMPORT_STATEMENT:
			markingUpdater = new ImportStatementVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		// Field markers get a visitor that never returns an update, so they still take part in
		// offset shifting.
		case SourceMarker.FIELD:
			markingUpdater = new FieldVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case SourceMarker.METHOD:
			markingUpdater = new MethodVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case SourceMarker.TYPE_DECLARATION:
			markingUpdater = new TypeDeclarationVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case SourceMarker.DEPENDENCY:
			markingUpdater = new DependencyVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case SourceMarker.PACKAGE_DECLARATION:
			markingUpdater = new PackageDeclarationVisitor(marking,
					javaElement, fileUpdateSet);
			break;
		case SourceMarker.IMPORT_STATEMENT_STAR:
			markingUpdater = new ImportStatementVisitor(marking, javaElement,
					fileUpdateSet);
			break;
		case SourceMarker.IMPORT_INSERTION_POINT:
			markingUpdater = new ImportInsertionPointVisitor(marking,
					javaElement, fileUpdateSet);
			break;
		case SourceMarker.PACKAGE_INSERTION_POINT:
			markingUpdater = new PackageInsertionPointVisitor(marking,
					javaElement, fileUpdateSet);
			break;
		case SourceMarker.INNER_CLASS_INSERTION_POINT:
			markingUpdater = new InnerClassInsertionVisitor(marking,
					javaElement, fileUpdateSet);
			break;
		case SourceMarker.IMPLEMENTS_INSERTION_POINT:
			markingUpdater = new ImplementsInsertionVisitor(marking,
					javaElement, fileUpdateSet);
		}
		// Null here means the marker type has no case; there is no default branch that creates a
		// visitor.
		return markingUpdater;
	}
}
