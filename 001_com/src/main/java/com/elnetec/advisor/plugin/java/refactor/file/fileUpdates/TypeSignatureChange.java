package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;

import java.util.ArrayList;

/**
 * Class that represents a change to the signature of an Element; the matching
 * marking is replaced by the new text
 */

public class TypeSignatureChange extends FileUpdate {

	/**
	 * Constructor
	 * 
	 * @param changedType
	 *            The element whose signature changes
	 * @param newText
	 *            The newText after the change
	 */
	public TypeSignatureChange(JavaElement changedType, String newText)
	{
		super(changedType, newText);
	}

	/**
	 * We totally ignore value of marking here since we know it will match
	 */
	public void update(SourceMarker marking, Element reference, ArrayList newMarkings)
	{
		// The old identifier is not checked or reused. It is fully replaced, so newText "Bar2"
		// sets length 4. The reference and newMarkings arguments are ignored.
		marking.setIdentifier(newText);
		marking.setLength(newText.length());
	}
}
