package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;

import java.util.ArrayList;

public class ImplementsInsertion extends FileUpdate {

	private String newID;
	private SourceMarker newMarking;

	/**
	 * @return Returns the marker that has been added, if it has been added
	 */
	public SourceMarker getNewMarker()
	{
		return newMarking;
	}

	public ImplementsInsertion(String newText, String newID)
	{
		super(null, newText);
		this.newID = newID;
	}

	public void update(SourceMarker marking, Element markingElement, ArrayList newMarkings)
	{
		// newID must be the tail of newText. Example: index 100, newText " implements Foo" (15
		// characters), newID "Foo" (3). The new marker starts at 112 with length 3.
		SourceMarker oldMarking = marking;
		// newID is the last part of the inserted text
		newMarking = new SourceMarker(SourceMarker.DEPENDENCY, oldMarking.getLineNumber(), oldMarking.getFileIndex() + newText.length() - newID.length(),
				newID.length(), newID);
		newMarkings.add(new NewMarkerWithOutput(newMarking, newText));
		// The old marking moves past the whole inserted text; in the example it moves to 115.
		oldMarking.setFileIndex(oldMarking.getFileIndex() + newText.length());
	}
}
