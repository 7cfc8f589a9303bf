package com.elnetec.advisor.util.io;

import com.elnetec.advisor.util.basic.StringUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Base class for filters used to build a set of files
 * 
 *
 */
public abstract class FileSetSpecification {
    
    /**
     * Only FileSetExclude reads this flag, to print each excluded file and a summary.
     */
    protected boolean logging = false;

    /**
     * Get a set of Files
     * @return the set
     */
    public abstract Set getFileSet();
    
    public boolean isLogging() {
        return logging;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * Gets the file set as a File[].
     * This method calls getFileSet() and converts
     * the return type to File[].
     * @return Array of files.
     */
    public File[] getFileArray() {
        return (File[]) getFileSet().toArray(new File[0]);
    }


    /**
     * Archive entries become pseudo-paths of the form "archive!" + separator + entry name, for
     * example lib.jar!/com/A.class. Returns null if the archive cannot be opened or read.
     */
    public File[] archiveToFileArray(File file) {
        File[] files = null;
        
        try {
        
            ZipFile zipFile = new ZipFile(file);
            Enumeration enumeration = zipFile.entries();
            files = new File[zipFile.size()];
            int index = 0;
			
            // The index bound keeps writes inside the array sized from the entry count.
            while (enumeration.hasMoreElements() && index < zipFile.size()) {
                ZipEntry zipEntry = 
                    (ZipEntry) enumeration.nextElement();
                String zipEntryName = zipEntry.getName();

                files[index++] = 
                    new File(file + "!" + File.separator + 
                                zipEntryName);
            }
            zipFile.close();
        } catch(IOException e) {
            System.out.println("IOException occured in archiveToSet: " + 
                file.getAbsolutePath() + " error: " + e.toString());
        }
            
        return files;
    } 
    
    /**
     * The lookup of String.matches runs at most once. The flag stops repeated lookups after
     * NoSuchMethodException, and a null method then means callers get their fallback value.
     */
    private static Method matchesMethod;
    private static boolean matchesMethodSearched;
    static Class stringClass;
    
    private static Method getMatchesMethod() {
        if (!matchesMethodSearched) {
            matchesMethodSearched = true;
            try {
                matchesMethod = ((stringClass == null) ? (
                    stringClass = classForName("java.lang.String")) : 
                        stringClass).getMethod(
                        "matches",  ((stringClass == null) ? (
                            stringClass = classForName("java.lang.String")) : 
                            stringClass));
            } catch (NoSuchMethodException ex) {

            }
        }
        return matchesMethod;
    }
    
    /**
     * Returns valueIfNotAvailable when the method is missing or invocation fails. This includes an
     * invalid pattern, whose exception arrives wrapped in InvocationTargetException.
     */
    private static boolean matches(String s, String re,
    boolean valueIfNotAvailable) {
        if (getMatchesMethod() != null) {
            try {
                // String.matches must match the whole path, so ".*\\.java" is needed, not
                // "\\.java".
                return ((Boolean)getMatchesMethod().invoke(s, re)).booleanValue();
            } catch (InvocationTargetException ex) {
            } catch (IllegalAccessException ex) {
            }
        }
        return valueIfNotAvailable;
    }
    
    /**
     * Similar to getFileArray; this method calls getFileSet()
     * and converts it into a String[].
     * @return Array of the absolute paths of the files in the set.
     */
    public String[] toStringArray() {
        Set set = getFileSet();
        String[] files = new String[set.size()];
        int n = 0;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            File f = (File) iterator.next();
            files[n++] = f.getAbsolutePath();
        }
        return files;
    }
    
    /**
     * Generic filter implementation.  Can be used to provide
     * any filtering desired.  Useful for programming explicit
     * filters, e.g. file size based filters etc.
     *
     *
     */
    public static class FileSetFilter extends FileSetSpecification {
        private FileFilter   filter;
        protected FileSetSpecification spec;
        
        public FileSetFilter(FileFilter filter, FileSetSpecification spec) {
            this.filter = filter;
            this.spec   = spec; 
        }

        public Set getFileSet() {
            // Removes entries from the set spec returns. The specifications shown build a new
            // HashSet on each call, so this does not affect later calls.
            Set set = spec.getFileSet();
            for (Iterator i= set.iterator(); i.hasNext();) {
                if (!filter.accept((File) i.next())) {
                    i.remove();
                }
            }
            return set;
        }
    } 
    
    /**
     * Combines the file sets of several specifications into one set
     *
     *
     */
     public static class FileSetMulti extends FileSetSpecification {
         private FileSetSpecification[] specs;
         
         public FileSetMulti(FileSetSpecification f1, FileSetSpecification f2) {
             specs = new FileSetSpecification[] {f1, f2};    
         }
         
         public FileSetMulti(FileSetSpecification[] specs) {
             this.specs   = specs;
         }
         
         public Set getFileSet() {
             // A union; files equal under File.equals appear once.
             Set set = new HashSet();
             for (int i=0; i < specs.length; i++) {
                 set.addAll(specs[i].getFileSet());    
             }
             return set;
         }
     }

    /**
     * Indicates a generic regular expression-matching filter.
     *
     *
     */   
    public static class FileSetIncludes extends FileSetFilter {
        public FileSetIncludes(final String re, FileSetSpecification spec) {
            super(
                new FileFilter() {
                    public boolean accept(File f) {
                        // If the pattern cannot be evaluated, every file is kept.
                        return matches(f.getPath(), re, true);
                    }
                },
                spec);
        }
    }
    
    /**
     * Generic implementation of an exclude regular expression filter.
     *
     *
     */
    public static class FileSetExcludeRegExp extends FileSetFilter {
        public FileSetExcludeRegExp(final String re, FileSetSpecification spec) {
            super(
                new FileFilter() {
                    public boolean accept(File f) {
                        // If the pattern cannot be evaluated, no file is excluded.
                        return !matches(f.getPath(), re, false);
                    }
                },
                spec);
        }
    }
    
    /**
     * Exclude set -- a list of filenames (including path) to be excluded
     */
    public static class FileSetExclude extends FileSetFilter {
    	private Set excludeFilters;
    	public FileSetExclude(Set excludeFilters, FileSetSpecification spec) {
            // This filter is never consulted because getFileSet is overridden below.
            super(new FileFilter() {
        		public boolean accept(File f) {
        			return false;
        		}
        	}, spec);
        	this.excludeFilters = excludeFilters;
        	this.spec = spec;
        }
        
        public Set getFileSet() {
            Set set = spec.getFileSet();
            int filtered = 0;
            for (Iterator i= excludeFilters.iterator(); i.hasNext();) {
            	String filter = (String) i.next();
            	File filterPath = new File(filter);
            	// A filter that is an existing directory on disk removes the directory and every
            	// file below it: the path must start with the directory's path and a separator, so
            	// a sibling such as "src2" is kept when "src" is excluded.
            	if (filterPath.isDirectory()) {
            		for (Iterator j= set.iterator(); j.hasNext();) {
            			File fileOrFolder = (File) j.next();
            			if ((fileOrFolder.getPath() + File.separator).startsWith(filterPath.getPath() + File.separator)) {
            				if (isLogging()) {
            					System.out.println("Excluding " + fileOrFolder);
            				}
            				j.remove();
            				filtered++;
            			}
            		}
            	} else if (filter.indexOf(".jar!") != -1 || filter.indexOf(".war!") != -1) {
                    for (Iterator j= set.iterator(); j.hasNext();) {
            			File fileOrFolder = (File) j.next();
                        String absolutePathFile = fileOrFolder.getAbsolutePath();
            			if (absolutePathFile.indexOf("!" + File.separator) != -1 && absolutePathFile.startsWith(filter)) {
            				if (isLogging()) {
            					System.out.println("Excluding " + fileOrFolder);
            				}
            				j.remove();
            				filtered++;
            			}
            		}

                } else {
            		for (Iterator j= set.iterator(); j.hasNext();) {
            			File fileOrFolder = (File) j.next();
            			// Any other filter needs an exact path match with a real file on disk.
            			// Archive pseudo-paths never pass isFile, so they are not removed here.
            			if (fileOrFolder.isFile() && fileOrFolder.getPath().equals(filter)) {
            				if (isLogging()) {
            					System.out.println("Excluding " + fileOrFolder);
            				}
            				j.remove();
            				filtered++;
            			}
            		}
            	}
            }
        	if (isLogging()) {
                System.out.println("Filtered out " + filtered + " files, using " + excludeFilters.size() + 
                    " exclude filters. " + 
                    set.size() + " files remained.");
            }
        	return set;
        }
    }

    /**
     * FileSetSpecification that wraps `spec' and for files in `spec',
     * only those whose path ends with `ext' will remain in the file set.
     * A period is prepended to `ext' if it doesn't start with one,
     * so "java" would mean to only keep .java files.
     *
     *
     */
    public static class FileSetWithExtension extends FileSetFilter {
    	public FileSetWithExtension(final String ext, FileSetSpecification spec) {
            super(new FileFilter() {
            	// Normalised once: "java" and ".java" both keep only paths ending in ".java". The
            	// match is case-sensitive.
            	private String extension = ext.startsWith(".") ? ext : "." + ext;

                public boolean accept(File f) {
                    return f.getPath().endsWith(extension);
                }
            }, spec);
        }
    }

    /**
     * FileSetSpecification that wraps `spec' and for files in `spec',
     * only those matching any element in `ext' will remain
     * in the file set (use for multiple extensions)
     *
     *
     */
    public static class FileSetWithMultipleExtensions extends FileSetFilter {
    	public FileSetWithMultipleExtensions(final String[] ext, FileSetSpecification spec) {
            super(new FileFilter() {

                public boolean accept(File f) {
                	for (int i = 0; i < ext.length; i++) {
                		// Normalised on each call. The first matching extension accepts the file;
                		// an empty array rejects every file.
                		String extension = ext[i].startsWith(".") ? ext[i] : "." + ext[i];
                		if (f.getPath().endsWith(extension)) {
                			return true;
                		}	
                	}
                	return false;
                }
            }, spec);
        }
    }

    /**
     * File set specification that takes in a single root (or 
     * array of roots) and forms a file set from this, including
     * archived (e.g. jar) files.
     *
     */
    public static class FileSetRoot extends FileSetSpecification {
        private File[] filesOrDirs; //the roots
        
        public FileSetRoot(String filesOrDirs) {
            // The path string is split into its elements before the roots are built.
            this((String[]) StringUtil.stringPathToArrayList(filesOrDirs).toArray(new String[0]));
        }
        
        public FileSetRoot(String[] filesAndDirNamess) {
            this.filesOrDirs = new File[filesAndDirNamess.length];
            for (int i=0; i < filesOrDirs.length; i++) {
                 filesOrDirs[i] = new File(filesAndDirNamess[i]);
            }
        }
        
        public FileSetRoot(File fileOrDir) {
            this(new File[] {fileOrDir});
        }
        
        public FileSetRoot(File[] filesOrDirs) {
            this.filesOrDirs = filesOrDirs;    
        }
        
        public Set getFileSet() {
            return addAllFiles(new HashSet(), filesOrDirs);
        }
        
        private Set addAllFiles(Set set, File[] filesOrDirs) {
            for (int i=0; i < filesOrDirs.length; i++) {
                set = addAllFiles(set, filesOrDirs[i]); 
            }
            return set;
        }
        
        private Set addAllFiles(Set set, File filesOrDirs) {
            // Directories are walked recursively; only non-directory entries end up in the set.
            if (filesOrDirs.isDirectory()) {
            	// listFiles gives null for a folder that cannot be read; it adds nothing.
            	File[] children = filesOrDirs.listFiles();
            	if (children != null) {
            		set = addAllFiles(set, children);
            	}
            }
			else if ((filesOrDirs.getName().endsWith("jar"))||(filesOrDirs.getName().endsWith("jar"))) {
                File[] archivedFiles = archiveToFileArray(filesOrDirs);
                if (archivedFiles != null) {
                    set = addAllFiles(set, archivedFiles);
                }
            } else {
                // Equal paths collapse to one entry in the HashSet.
                set.add(filesOrDirs);
            }
            return set;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so callers don't have to catch it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
