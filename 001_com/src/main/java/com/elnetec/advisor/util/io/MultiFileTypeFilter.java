package com.elnetec.advisor.util.io;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * Custom made FileFilter to accept different extensions
 */
public class MultiFileTypeFilter extends FileFilter {
 
	/**
	 * The entries must be Strings in the same form getExtension returns, because they are compared
	 * with equals.
	 */
	ArrayList extensions;
	String description;
 
 /**
  * Creates a FileFilter with a custom extensions and description.
  * @param extensions ArrayList of extensions; any file matching any of the extensions in the
  * list will be accepted by the <code>accept</code> method.
  * @param description descriptive name for the set of file types this file filter accepts
  */
	public MultiFileTypeFilter(ArrayList extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}
 
 /**
  * @return the description passed to the constructor.
  */
	public String getDescription() { return description; }
 
 /**
  * Accept all directories and all <code>extension</code> files.
  * @param f a file to test
  * @return <code>true</code> if the file is a directory or matches one of the extensions passed to the
  * constructor; <code>false</code> otherwise.
  */
	public boolean accept(File f) {
		// Directories are always accepted so that the chooser can still navigate.
		if (f.isDirectory())
			return true;
		
		String ext = getExtension(f);
		
		// A file without an extension is rejected. An empty extension list rejects every file that
		// is not a directory.
		if (ext != null) {
			boolean found = false;
			// The comparison is exact and case-sensitive.
			for (int i = 0; i < extensions.size() && !found; i++)
				found = ((String)extensions.get(i)).equals(ext);
			return found;
		}
		return false;
	}
 
 /**
  * @return the extension of a file
  * @param f the file
  */
	public static String getExtension(File f) { 
		return StringUtil.getQualifiedLeaf(f.getName());
	}

}
