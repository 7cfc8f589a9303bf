/*
 * Describes a set of files as a tree of specifications that is evaluated again, against the file
 * system, each time getFileSet is called. FileSetRoot expands files and directories recursively.
 * FileSetMulti unions other specifications, and FileSetFilter drops files that its FileFilter
 * rejects, with the extension, include and exclude filters built on it. Regex matching calls
 * String.matches through reflection. If that call is unavailable or fails, includes keep the file
 * and excludes keep it too.
 */
package com.elnetec.advisor.util.io;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class FileSetSpecification {
	public abstract Set getFileSet();
	public File[] getFileArray() { return (File[])getFileSet().toArray(new File[0]); }
	
	private static Method matchesMethod;
	private static boolean matchesMethodSearched;
	static Class stringClass;
	private static Method getMatchesMethod() {
			// The flag is set before the lookup, so a failed lookup is not tried again and leaves
			// matchesMethod null.
			if (!matchesMethodSearched) {
				matchesMethodSearched = true;
				try {
					matchesMethod = (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getMethod("matches", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass});
				} catch (NoSuchMethodException ex) {
				}
			}
			return matchesMethod;
	}
	private static boolean matches(String s, String re, boolean valueIfNotAvailable) {
		if (getMatchesMethod() != null)
			try {
				// An invalid regular expression makes matches throw, which arrives wrapped in
				// InvocationTargetException and yields the fallback value.
				return ((Boolean)getMatchesMethod().invoke(s, new Object[] {re})).booleanValue();
			} catch (InvocationTargetException ex) {
			} catch (IllegalAccessException ex) {
			}
		return valueIfNotAvailable;
	}
	

	public static class FileSetRoot extends FileSetSpecification {
		private File[] filesOrDirs;
		
		public FileSetRoot(String filesOrDirs) {
			this((String[])StringUtil.stringPathToArrayList(filesOrDirs).toArray(new String[0]));
		}
		public FileSetRoot(String[] filesAndDirNamess) {
			this.filesOrDirs = new File[filesAndDirNamess.length];
			for (int i = 0; i < this.filesOrDirs.length; i++)
				this.filesOrDirs[i] = new File(filesAndDirNamess[i]);
		}
		public FileSetRoot(File fileOrDir) {
			this(new File[] {fileOrDir});
		}
		public FileSetRoot(File[] filesOrDirs){
			this.filesOrDirs = filesOrDirs;
		}
		
		public Set getFileSet() { return addAllFiles(new HashSet(), filesOrDirs);	}		
		private Set addAllFiles(Set set, File[] filesOrDirs) {
			for (int i = 0; i < filesOrDirs.length; i++)
				set = addAllFiles(set, filesOrDirs[i]);
			return set;
		}
		/**
		 * Any path that is not a directory is added, even one that does not exist. A directory
		 * whose listFiles returns null, such as an unreadable one, adds nothing.
		 */
		private Set addAllFiles(Set set, File filesOrDirs) {
			if (filesOrDirs.isDirectory()) {
				File[] children = filesOrDirs.listFiles();
				if (children != null)
					set = addAllFiles(set, children);
			} else
				set.add(filesOrDirs);
			return set;
		}
	}
	public static class FileSetMulti extends FileSetSpecification {
		private FileSetSpecification[] specs;
		
		public FileSetMulti(FileSetSpecification f1, FileSetSpecification f2) {
			this.specs = new FileSetSpecification[] {f1, f2};
		}
		public FileSetMulti(FileSetSpecification[] specs) {
			this.specs = specs;
		}
		
		/**
		 * Duplicates across specifications collapse by File equality.
		 */
		public Set getFileSet() { 
			Set set = new HashSet();
			for (int i = 0; i < specs.length; i++)
				set.addAll(specs[i].getFileSet());
			return set;
		}		
	}
	
	public static class FileSetFilter extends FileSetSpecification {
		private FileFilter filter;
		private FileSetSpecification spec;
		
		public FileSetFilter(final FileFilter filter, final FileSetSpecification spec) {
			this.filter = filter;
			this.spec = spec;
		}
		
		public Set getFileSet() { 
			// Removes entries in place from the set that the wrapped specification returns, which
			// the subclasses here build fresh on each call.
			Set set = spec.getFileSet();
			
			Iterator i = set.iterator();
			while (i.hasNext())
				if (!filter.accept((File)i.next()))
					i.remove();
			
			return set;
		}		
	}

	public static class FileSetWithExtension extends FileSetFilter {
		
		public FileSetWithExtension(final String ext, FileSetSpecification spec) {
			super(new FileFilter() {
					// Adds a leading dot when it is missing, so "java" and ".java" both test for a
					// path ending in ".java". The test is case-sensitive.
					private String extension = ext.startsWith(".") ? ext : "." + ext;
					public boolean accept(File f) {
						return f.getPath().endsWith(extension);
					}
				}, spec);
		}
	}
	public static class FileSetIncludes extends FileSetFilter {
		
		public FileSetIncludes(final String re, FileSetSpecification spec) {
			super(new FileFilter() {
					public boolean accept(File f) {
						// String.matches must match the whole path, so "Test" alone matches only a
						// path equal to "Test".
						return matches(f.getPath(), re, true);
					}
				}, spec);
		}
	}
	public static class FileSetExcludes extends FileSetFilter {
		
		public FileSetExcludes(final String re, FileSetSpecification spec) {
			super(new FileFilter() {
					public boolean accept(File f) {
						return !matches(f.getPath(), re, false);
					}
				}, spec);
		}
	}

	public String[] toStringArray() {
		Set set = getFileSet();
		String[] files = new String[set.size()];
		int n = 0;
		// Order follows HashSet iteration, so the array's order is not defined.
		for (Iterator i = set.iterator(); i.hasNext();) {
			File f = (File)i.next();
			files[n++] = f.getAbsolutePath();
		}
		return files;
	}


	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so that it
	 * can be used inside field initializing expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
