package com.elnetec.advisor.util.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter to filter on 1 extension.
 * 
 */

public class SingleFileTypeFilter extends FileFilter
{
	private String extension;
	private String description;

	/**
	 * @param extension the extension without the dot, e.g. "csv"
	 * @param description the text the file chooser shows for this filter
	 */
	public SingleFileTypeFilter(String extension, String description)
	{
		this.extension = extension;
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean accept(File f)
	{
		// Directories are always accepted so the file chooser can still navigate into them.
		if (f.isDirectory())
		{
			return true;
		}
		// Exact, case-sensitive match, as in MultiFileTypeFilter.
		return extension.equals(MultiFileTypeFilter.getExtension(f));
	}
}
