package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.util.basic.StringUtil;

import java.util.ArrayList;

/**
 * Class that represents the movement of a particular element to another place in
 * the hierarchy. This results in the need to change the identifier of certain
 * markers to reflect the fact that the refered to element has been moved.
 */

public class ReferenceMove extends FileUpdate {

	/**
	 * Constructor
	 * 
	 * @param moved
	 *            The element that was moved
	 * @param newText
	 *            The new text of the ReferenceMove
	 */
	public ReferenceMove(JavaElement moved, String newText)
	{
		super(moved, newText);
	}

	/**
	 * Updates the marking to reflect the fact that the reference was moved
	 */
	public void update(SourceMarker marking, Element reference, ArrayList newMarkings)
	{
		String newIdentifier;

		ArrayList elements = getElementList(marking.getIdentifier(), marking, reference);
		// The marking is rewritten only when the outermost named element is a JavaPackage.
		// Otherwise it is left unchanged.
		if(elements.get(0) instanceof JavaPackage)
		{
			StringBuffer buffer = new StringBuffer();
			Element parent = (Element) elements.get(elements.size() - 1);
			// This walks from reference up to the moved element, prepending names and skipping
			// JavaFile. The moved element must be reference or one of its ancestors; otherwise
			// parent becomes null and getParent() throws.
			while(parent != element)
			{
				if(!(parent instanceof JavaFile))
				{
					buffer = StringUtil.concat(parent.getName(), buffer);
				}
				parent = parent.getParent();
			}
			newIdentifier = StringUtil.concat(newText, buffer).toString();
			// For types 3 and 4 the length is the whole import statement, for example "import
			// a.B;" plus the line separator, not the name alone.
			if(marking.getType() == SourceMarker.IMPORT_STATEMENT
					|| marking.getType() == SourceMarker.IMPORT_STATEMENT_STAR)
				marking.setLength(ImportInsertion.getImportStatementText(newIdentifier, marking.getType()).length());
			else
				marking.setLength(newIdentifier.length());
			marking.setIdentifier(newIdentifier);
		}
	}
}
