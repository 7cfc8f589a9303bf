package com.elnetec.advisor.util.io;

import java.util.Collections;

/**
 * Filter to filter on 1 extension: a MultiFileTypeFilter with a list of one.
 * 
 */

public class SingleFileTypeFilter extends MultiFileTypeFilter
{
	/**
	 * @param extension the extension without the dot, e.g. "csv"
	 * @param description the text the file chooser shows for this filter
	 */
	public SingleFileTypeFilter(String extension, String description)
	{
		super(Collections.singletonList(extension), description);
	}
}
