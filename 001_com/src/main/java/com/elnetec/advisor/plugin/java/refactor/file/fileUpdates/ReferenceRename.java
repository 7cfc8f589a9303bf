package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;

import java.util.ArrayList;

/**
 * Class that represents the renaming of an Element resulting from a reference
 * rename. As of now, this could result from either the rename of the reference
 * itself or from an ancestor in the case of a package rename
 */

public class ReferenceRename extends FileUpdate {
	
	//Boolean that indicates if we should use the qualified name instead of just
	//renaming the element
	boolean useQualifiedName;

	/**
	 * Constructor
	 * 
	 * @param element
	 *            The element to be renamed
	 * @param newText
	 *            The newText after the rename
	 * @param useQualifiedName
	 *            True if we should just use the qualified name instead of
	 *            renaming just the element, false otherwise
	 */
	public ReferenceRename(JavaElement element, String newText, boolean useQualifiedName)
	{
		super(element, newText);
		this.useQualifiedName = useQualifiedName;
	}

	/**
	 * Updates the marker to reflect the fact that the referenced element was
	 * renamed
	 */
	public void update(SourceMarker marker, Element reference, ArrayList newMarkersWithOutput)
	{
		ArrayList elements = getElementList(marker.getIdentifier(), marker, reference);
		String name = "";
		// The names are joined with dots, with newText substituted for the renamed element.
		// Example: [com, old, Foo] renaming old to "nw" gives "com.nw.Foo".
		for(int i = 0; i < elements.size(); i++)
		{
			Element next = (Element) elements.get(i);
			if(name.length() > 0)
				name += '.';
		    // This compares by reference against the element given to the constructor.
		    if(next == getElement())
		    {
	            // This replaces everything built so far, including the trailing dot. With newText
	            // "org.nw", the example gives "org.nw.Foo".
	            if(useQualifiedName)
				  name = newText;
	            else
	              name += newText;
	        }
			else
				name += next.getName();
		}

		//NOTE: we make an exception for imports because
		//where otherwise the markers will be named by their accessors,
		//the markers for an import are named by the type of import they 
		//represent so that we can do things like import *
		if(marker.getType() == SourceMarker.IMPORT_STATEMENT || marker.getType() == SourceMarker.IMPORT_STATEMENT_STAR)
			marker.setLength(ImportInsertion.getImportStatementText(name, marker.getType()).length());
		else
			marker.setLength(name.length());
		// The identifier is set after the length, which was computed from the same name.
		marker.setIdentifier(name);
	}
}
