/*
 * Decides the update for an import statement marker, where removal takes precedence over renaming.
 * It scans the set's import removals for one targeting this element. A match also drops the file's
 * import dependencies on that element and flags the set as having removed an import. Only when
 * nothing was removed does it fall back to a reference rename, or to a move if no rename is
 * pending, matching this element or an ancestor.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportRemoval;

import java.util.ArrayList;
import java.util.List;

public class ImportStatementVisitor extends MarkingVisitor {
	public ImportStatementVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		super(marking, element, fileUpdateSet);
	}

	public FileUpdate update() {
		FileUpdate possibleUpdate = null;
		boolean update = false;
		ArrayList removals = this.fileUpdateSet.getImportRemoval();
		boolean deleted = false;
		// Every removal is scanned, so if several target this element the last one is returned,
		// and the dependency removal repeats for each match.
		for (int i = 0; i < removals.size(); ++i) {
			ImportRemoval importRemoval = (ImportRemoval) removals.get(i);
			if (importRemoval.getElement() == this.element) {
				possibleUpdate = importRemoval;
				removeImportDependency(element, this.fileUpdateSet
						.getFileElement());
				deleted = true;
				update = true;
				this.fileUpdateSet.setRemovedImport(true);
			}
		}
		if (!deleted) {
			possibleUpdate = this.fileUpdateSet.getReferenceRename();
			if (possibleUpdate == null)
				possibleUpdate = this.fileUpdateSet.getReferenceMove();
			update = (possibleUpdate != null)
					&& ((possibleUpdate.getElement() == this.element) || (this.element
							.isChildOf(possibleUpdate.getElement())));
		}
		if (update) {
			return possibleUpdate;
		}
		return null;
	}

	private void removeImportDependency(Element to, JavaFile fileElement) {
		// Only dependencies of IMPORTS type are removed; any other dependency from the file on the
		// element stays.
		List toDeps = fileElement.getDependencies(to);
		for (int i = 0; i < toDeps.size(); ++i) {
			Dependency dep = (Dependency) toDeps.get(i);
			if (dep.getTypeID() == JavaDependencyTypes.IMPORTS)
				fileElement.removeDependency(dep);
		}
	}
}
