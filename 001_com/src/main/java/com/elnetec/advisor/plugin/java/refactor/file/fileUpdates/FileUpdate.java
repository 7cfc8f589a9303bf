package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;

import java.util.ArrayList;

/**
 * Class that represents an update to a particular Java file that will happen
 * during a refactoring operation. This typically involves changes to one or
 * more SourceMarkers and/or the addition of new markers
 */

public abstract class FileUpdate {

	/** The element that requires the update */
	protected JavaElement element;

	/**
	 * The new text that appears after the update. Note that this is in general
	 * a different format than the old text and probably only makes sense in the
	 * context of the type of update being subclassed.
	 */
	protected String newText;

	/** The element associated with the update */
	public Element getElement()
	{
		return element;
	}

	public void setElement(JavaElement element)
	{
		this.element = element;
	}

	/** The new text associated with the update */
	public String getNewText()
	{
		return newText;
	}

	public void setNewText(String newText)
	{
		this.newText = newText;
	}

	/**
	 * Forces Constructor to have new text to change marker to
	 */
	public FileUpdate(JavaElement element, String newText)
	{
		this.element = element;
		this.newText = newText;
	}

	/**
	 * Performs the actual changes to SourceMarker represented by subclass
	 * 
	 * @param marking
	 *            The marking to update
	 * @param markingElement
	 *            The element referenced be marking
	 * @param newMarkings
	 *            Any new markings created as part of the update
	 */
	public abstract void update(SourceMarker marking, Element markingElement, ArrayList newMarkings);

	/**
	 * Returns the list of elements named by the parts of the marking's
	 * qualified identifier, starting with the outermost ancestor and ending
	 * with reference
	 */
	protected ArrayList getElementList(String str, SourceMarker marking, Element reference)
	{
		// The number of dots in the marking's identifier sets how many ancestors are prepended.
		// For example, "a.b.C" has 2 dots, so for reference C the result is [a, b, C].
		Element ancestor = reference;
		ArrayList list = new ArrayList();
		list.add(reference);
		// Get number of parts to fully qualified name
		int count = 0;
		String identifier = marking.getIdentifier();
		for(int i = 0; i < identifier.length(); i++)
		{
			if(identifier.charAt(i) == '.')
				count++;
		}
		// Fill in parts
		for(int i = 0; i < count; i++)
		{
			ancestor = ancestor.getParent();
			// A JavaFile is not part of a qualified name, so it is stepped over to its parent.
			if(ancestor instanceof JavaFile)
			{
				ancestor = ancestor.getParent();
			}
			// Each ancestor is inserted at index 0, so the list runs from outermost to reference.
			list.add(0, ancestor);
		}
		return list;
	}

	public ArrayList getDeletableMarkings()
	{
		return deletableMarkings;
	}

	/**
	 * Markings whose text an update has emptied are collected here so the caller can remove them.
	 */
	private ArrayList deletableMarkings = new ArrayList();

	public void addDeletableMarking(SourceMarker marker)
	{
		deletableMarkings.add(marker);
	}
}
