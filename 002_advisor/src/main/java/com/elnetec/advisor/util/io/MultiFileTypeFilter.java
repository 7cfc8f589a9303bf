/*
 * A Swing file-chooser filter that accepts every directory, and any file whose extension matches
 * one of the listed entries. The extension comes from StringUtil.getQualifiedLeaf on the file
 * name.
 */
package com.elnetec.advisor.util.io;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Filter to filter on more than 1 extension.
 * 
 */

public class MultiFileTypeFilter extends FileFilter
{
	private List extensions;
	private String description;

	public MultiFileTypeFilter(List extensions, String description)
	{
		this.extensions = extensions;
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean accept(File f)
	{
		boolean rc = false;

		if (f.isDirectory())
		{
			rc = true;
		}
		else
		{
			String ext = MultiFileTypeFilter.getExtension(f);
			// A file with no extension is rejected.
			if (ext != null)
			{
				boolean found = false;
				// The loop stops at the first match, so rc ends true only if some entry equals
				// ext. The comparison uses equals, so it is case-sensitive.
				for (int i = 0; i < extensions.size()
					   && found == false; i++)
				{
					found = extensions.get(i).equals(ext);
					rc = found;
				}
			}
		}

		return rc;
	}

	public static String getExtension(File f)
	{
		return StringUtil.getQualifiedLeaf(f.getName());
	}
	
}
