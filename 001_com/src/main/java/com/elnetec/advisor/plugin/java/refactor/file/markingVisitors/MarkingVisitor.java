/*
 * Base for the per-marker visitors that rewrite one source marker of a file. Subclasses only
 * choose, through update, which pending change from the shared FileUpdateSet applies to their
 * marker. visit shifts the marker by the offsets it is given, applies that change, and grows the
 * offsets by what the change inserted or removed. The offsets are then readable through the
 * getters. Doubled markers registered with addDouble receive this marker's fields through
 * updateDoubles.
 */
package com.elnetec.advisor.plugin.java.refactor.file.markingVisitors;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdate;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.FileUpdateSet;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImplementsInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.ImportRemoval;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.InnerClassInsertion;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.NewMarkerWithOutput;
import com.elnetec.advisor.plugin.java.refactor.file.fileUpdates.PackageInsertion;
import com.elnetec.advisor.util.basic.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MarkingVisitor {

	/**
	 * Other markers for the same text, which updateDoubles overwrites with this marker's fields.
	 */
	private List<SourceMarker> doubles = new ArrayList<SourceMarker>();
	protected FileUpdateSet fileUpdateSet;
	protected Element element;

	protected SourceMarker marking;

	public FileUpdateSet getFileUpdateSet() {
		return fileUpdateSet;
	}

	public MarkingVisitor(SourceMarker marking, Element element,
			FileUpdateSet fileUpdateSet) {
		this.marking = marking;
		this.element = element;
		this.fileUpdateSet = fileUpdateSet;
	}

	public Element getElement() {
		return this.element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public SourceMarker getMarker() {
		return this.marking;
	}

	public void setMarking(SourceMarker marking) {
		this.marking = marking;
	}

	public abstract FileUpdate update();

	/**
	 * Set from the caller's totals at the start of visit and then grown by this marker's own edit,
	 * so after visit they include that edit.
	 */
	private int indexOffset = 0, lineOffset = 0;

	public int getIndexOffset() {
		return this.indexOffset;
	}

	public int getLineOffset() {
		return this.lineOffset;
	}

	public boolean visit(ArrayList newMarkersWithOutput,
			ArrayList deletableMarkings, int _indexOffset, int _lineOffset) {
		// These are the total offsets for the marker which include the offset
		// from the parent
		this.indexOffset = _indexOffset;
		this.lineOffset = _lineOffset;
		boolean update = false;
		JavaElement element = (JavaElement) getElement();
		SourceMarker marking = getMarker();
		// The marker is shifted first, so the update sees it at its current position; for example,
		// file index 100 with indexOffset 5 becomes 105.
		marking.setFileIndex(marking.getFileIndex() + this.indexOffset);
		marking.setLineNumber(marking.getLineNumber() + this.lineOffset);
		int oldLength = marking.getLength();

		FileUpdate possibleUpdate = update();
		update = possibleUpdate != null;

		if (update) {
			ArrayList newMarkerWithOutputFromUpdate = new ArrayList();
			possibleUpdate.update(marking, element,
					newMarkerWithOutputFromUpdate);
			// A rewrite from 3 to 7 characters gives diff 4, so an incoming indexOffset of 5
			// leaves as 9.
			int diff = marking.getLength() - oldLength;
			this.indexOffset += diff;
			if (possibleUpdate instanceof ImportInsertion) {
				//add imports
				ImportInsertion importInsertion = (ImportInsertion) possibleUpdate;
				int index = 0;
				// One output entry per import element is expected, in the same order; each entry
				// adds its length and one line.
				for (Iterator iter = importInsertion.getImportElements()
						.iterator(); iter.hasNext(); ++index) {
					iter.next();
					this.indexOffset += ((NewMarkerWithOutput) newMarkerWithOutputFromUpdate
							.get(index)).getOutput().length();
					this.lineOffset++;
				}
			}
			if (possibleUpdate instanceof PackageInsertion) {
				this.indexOffset += ((NewMarkerWithOutput) newMarkerWithOutputFromUpdate
						.get(0)).getOutput().length();
				this.lineOffset++;
			}
			if (possibleUpdate instanceof ImplementsInsertion) {
				this.indexOffset += ((NewMarkerWithOutput) newMarkerWithOutputFromUpdate
					.get(0)).getOutput().length();	
			}
			if (possibleUpdate instanceof ImportRemoval) {
				ImportRemoval importRemoval = (ImportRemoval) possibleUpdate;
				// Each deleted marking counts as one removed line; the index offset changes only
				// through diff above.
				this.lineOffset -= importRemoval.getDeletableMarkings().size();
			}
			if (possibleUpdate instanceof InnerClassInsertion) {
				String output = ((NewMarkerWithOutput) newMarkerWithOutputFromUpdate.get(0)).getOutput();
				this.indexOffset += output.length();
				this.lineOffset += StringUtil.lineCount(output);
				
			}
			// The lists are appended to rather than replaced, so lists shared across visits gather
			// the output and deletions of every visited marker.
			newMarkersWithOutput.addAll(newMarkerWithOutputFromUpdate);
			deletableMarkings.addAll(possibleUpdate.getDeletableMarkings());
		}

		return update;
	}

	/**
	 * indexOffset is part of the hash and equality and changes during visit, so a visitor compares
	 * differently before and after visit. lineOffset and doubles are ignored.
	 */
	public int hashCode() {
		int result = fileUpdateSet != null ? fileUpdateSet.hashCode() : 0;
		result = 29 * result + (element != null ? element.hashCode() : 0);
		result = 29 * result + (marking != null ? marking.hashCode() : 0);
		result = 29 * result + this.indexOffset;
		return result;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof MarkingVisitor))
			return false;

		MarkingVisitor markingVisitor = (MarkingVisitor) o;

		if (this.indexOffset != markingVisitor.indexOffset)
			return false;
		if (!this.element.equals(markingVisitor.element))
			return false;
		if (!this.fileUpdateSet.equals(markingVisitor.fileUpdateSet))
			return false;
		if (!this.marking.equals(markingVisitor.marking))
			return false;

		return true;
	}

	public void addDouble(SourceMarker sourceMarker) {
		doubles.add(sourceMarker);
	}

	/**
	 * Copies whatever the marker holds at call time, so calling this after visit passes on the
	 * shifted position and the new length.
	 */
	public void updateDoubles() {
		for (Iterator<SourceMarker> iter = doubles.iterator(); iter.hasNext();) {
			SourceMarker doubledMarker = (SourceMarker) iter.next();
			doubledMarker.copyFieldsFrom(getMarker());
		}
	}
}
