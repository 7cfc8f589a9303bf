package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;

import java.util.ArrayList;

/**
 * Class that represents the removal of an import of Element from the file
 * source
 */

public class ImportRemoval extends FileUpdate {

	/**
	 * Constructor
	 * 
	 * @param importedType
	 *            The Element to be removed from the file
	 */
	public ImportRemoval(JavaElement importedType)
	{
		super(importedType, "");
	}

	/**
	 * Method is only called when the type of marking is found to match
	 * importedType
	 */
	public void update(SourceMarker marking, Element element, ArrayList newMarkings)
	{
		// The marking is emptied to length 0 and registered for deletion. The element argument is
		// ignored.
		marking.setIdentifier("");
		marking.setLength(0);
		addDeletableMarking(marking);
	}
}
