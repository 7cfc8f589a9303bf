package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.util.basic.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that represents the insertion of one or more imports into a particular
 * file
 */

public class ImportInsertion extends FileUpdate {

	/**
	 * Holds ImportWithText entries. Duplicates are rejected by element identity in addImport.
	 */
	private List importElements = new ArrayList();
	private JavaFile javaFile;
	private List newMarkers = new ArrayList();
	boolean addDependency;

	public List getImportElements()
	{
		return importElements;
	}

	public List getNewMarkers()
	{
		return newMarkers;
	}

	/**
	 * @param javaFile
	 *            The JavaFile that this insertion is being made to
	 */
	public ImportInsertion(JavaFile javaFile, boolean addDependency)
	{
		// The element is null and the text is empty. The real content lives in importElements, so
		// getNewText() is always "".
		super(null, "");
		this.javaFile = javaFile;
		this.addDependency = addDependency;
	}

	/**
	 * Add an import to the list of imports. Note that a given import will be
	 * added at most once
	 */
	public void addImport(JavaElement importedElement, String text)
	{
		if(!alreadyImported(importedElement))
			importElements.add(new ImportWithText(importedElement, text));
	}

	/**
	 * Checks to see if an import is already featured in the list of imports to
	 * be added
	 */
	private boolean alreadyImported(JavaElement element)
	{
		// If there is already an import with the marking return true
		Iterator i = importElements.iterator();
		while(i.hasNext())
		{
			ImportWithText m = (ImportWithText) i.next();
			// This compares by reference. Two distinct objects for the same import are both kept.
			if(m.getElement() == element)
				return true;
		}
		return false;
	}

	/**
	 * Inserts imports into JavaFile and creates associated SourceMarkers
	 */
	public void update(SourceMarker marker, Element markingElement, ArrayList newMarkersWithOutput)
	{
		SourceMarker oldMarking = marker;
		int localOffset = 0;
		for(int i = 0; i < importElements.size(); i++)
		{
			ImportWithText importWithText = ((ImportWithText) importElements.get(i));
			// Length always uses type 3, so every inserted import is a single "import x;" line.
			int length = getImportStatementText(importWithText.text, SourceMarker.IMPORT_STATEMENT).length();
			// The i-th import goes on the marker's line plus i. Its file index is advanced by the
			// lengths of the earlier statements. Example: marker at line 5, index 40, with imports
			// "a.B" and "c.D" and a "\n" separator. Each statement is 12 characters, so the
			// markers sit at 40 and 52.
			SourceMarker newMarker = new SourceMarker(SourceMarker.IMPORT_STATEMENT, oldMarking.getLineNumber() + i,
					oldMarking.getFileIndex() + localOffset,
					getImportStatementText(importWithText.text, SourceMarker.IMPORT_STATEMENT).length(),
					importWithText.text);

			// newMarkers keeps every marker created, across all calls to update.
			newMarkers.add(newMarker);
			newMarkersWithOutput.add(new NewMarkerWithOutput(newMarker, getImportStatementText(newMarker.getIdentifier(),
					newMarker.getType())));

			//create a dependency between the java file and the imported item
			if(addDependency)
			{
				JavaDependency newDep = new JavaDependency(javaFile, importWithText.element, JavaDependencyTypes.IMPORTS,
						newMarker.getLineNumber());
				javaFile.addDependency(newDep);
				newDep.setSourceMarker(newMarker);
			}
			localOffset += length;
		}
		// Shift the following marking past the inserted imports
		oldMarking.setLineNumber(oldMarking.getLineNumber() + importElements.size());
		// Continuing the example, the old marking moves to line 7, index 64.
		oldMarking.setFileIndex(oldMarking.getFileIndex() + localOffset);
	}

	/**
	 * Class that models an import and associated text
	 */
	public class ImportWithText {
		public JavaElement getElement()
		{
			return element;
		}

		public String getText()
		{
			return text;
		}

		JavaElement element;
		String text;

		public ImportWithText(JavaElement element, String text)
		{
			this.element = element;
			this.text = text;
		}
	}

	/** Returns the text of an import statement for an import type */
	public static String getImportStatementText(String identifier, int importType)
	{
		String importStatement = "";
		// Any type other than 3 or 4 yields "", which has length 0.
		if(importType == SourceMarker.IMPORT_STATEMENT_STAR)
			importStatement = "import " + identifier + ".*" + ";" + StringUtil.lineSeparator;
		else if(importType == SourceMarker.IMPORT_STATEMENT)
			importStatement = "import " + identifier + ";" + StringUtil.lineSeparator;

		return importStatement;
	}
}
