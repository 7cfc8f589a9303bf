package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;

/**
 * Holds the new SourceMarker and the output string for it if needed, so that
 * each marker stays paired with its output
 */
public class NewMarkerWithOutput {
	private SourceMarker sourceMarker;
	private String output;

	public NewMarkerWithOutput(SourceMarker sourceMarker, String output)
	{
		this.sourceMarker = sourceMarker;
		// An output of "" means no text goes with the marker. InnerClassInsertion uses this for
		// all but one entry.
		this.output = output;
	}

	public SourceMarker getSourceMarker()
	{
		return sourceMarker;
	}

	public String getOutput()
	{
		return output;
	}

	/**
	 * Lets the output be assigned after the pair is already in a list.
	 */
	public void setOutput(String newOuput)
	{
		output = newOuput;
	}
}
