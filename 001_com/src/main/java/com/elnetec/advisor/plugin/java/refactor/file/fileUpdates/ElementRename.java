package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;

import java.util.ArrayList;

/**
 * Class that models the changes required to certain SourceMarkers if
 * Element is renamed
 */

public abstract class ElementRename extends FileUpdate {

	/**
	 * Constructor
	 * 
	 * @param element
	 *            The element to be renamed
	 * @param newText
	 *            The newText after the rename
	 */
	public ElementRename(JavaElement element, String newText)
	{
		super(element, newText);
	}

	/**
	 * Method is called to update marking if marking is found to match Element
	 * Since the element is referenced directly by marking we just need to
	 * change the identifier of marking
	 * 
	 * @param marking
	 *            The marking to be updated
	 * @param reference
	 *            The Element referred to by the marking
	 * @param newMarkings
	 *            Not used
	 */
	public void update(SourceMarker marking, Element reference, ArrayList newMarkings)
	{

		// The reference and newMarkings arguments are ignored. The identifier becomes newText and
		// the length follows it, so renaming to "barBaz" sets length 6. This keeps the marker's
		// span equal to its new text.
		marking.setIdentifier(newText);
		marking.setLength(newText.length());
	}
}
