package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that represents the insertion of an inner class into a particular Java
 * file, along with the markers belonging to the inserted text
 */

public class InnerClassInsertion extends FileUpdate {

	private List markers;

	/** The markers belonging to the inserted text */
	public List getMarkers()
	{
		return markers;
	}

	/**
	 * Forces Constructor to have new text to insert
	 */
	public InnerClassInsertion(String newText, List markers)
	{
		super(null, newText);
		this.markers = markers;
	}

	/**
	 * Adds the markers as new markers; the first entry carries the new text
	 * 
	 * @param marking
	 *            The marking to update
	 * @param markingElement
	 *            The element referenced be marking
	 * @param newMarkersWithOutput
	 *            Any new markings created as part of the update
	 */
	public void update(SourceMarker marking, Element markingElement, ArrayList newMarkersWithOutput)
	{
		// Every marker is first added with empty output. newText is then set on index 0 of
		// newMarkersWithOutput, which is this call's first marker only if that list was empty on
		// entry. If both lists are empty, get(0) throws IndexOutOfBoundsException.
		Iterator i = markers.iterator();
		while(i.hasNext())
		{
			SourceMarker marker = (SourceMarker) i.next();
			newMarkersWithOutput.add(new NewMarkerWithOutput(marker, ""));
		}
		((NewMarkerWithOutput) (newMarkersWithOutput.get(0))).setOutput(newText);
	}
}
