/*
 * Describes sets of files as composable specifications: roots expanded recursively, unions of
 * specifications, and filters that wrap another specification. Each getFileSet call builds a fresh
 * HashSet from the file system. The result therefore shows the current contents, has no defined
 * order and holds each equal File once. stringPathToArrayList splits path-list strings for the
 * root constructor.
 */
package com.dorretro.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class FileSetSpecification {

  public File[] getFileArray() {
      // The array order follows HashSet iteration, not the file system.
      return (File[])getFileSet().toArray(new File[0]);
  }

  public abstract Set getFileSet();

  public static class FileSetRoot extends FileSetSpecification {

    private File[] filesOrDirs;

    public FileSetRoot(String filesOrDirs) {
      // Splits on File.pathSeparatorChar, so a single string can name several roots.
      this(
              (String[])stringPathToArrayList(filesOrDirs).toArray(new String[0])
      );
    }

    public FileSetRoot(String[] filesAndDirNamess) {
      this.filesOrDirs = new File[filesAndDirNamess.length];
      for (int i = 0; i < filesOrDirs.length; i++) {
        filesOrDirs[i] = new File(filesAndDirNamess[i]);
      }
    }

    public FileSetRoot(File fileOrDir) {
      this(
              new File[]{fileOrDir}
      );
    }

    public FileSetRoot(File[] filesOrDirs) {
      this.filesOrDirs = filesOrDirs;
    }

    public Set getFileSet() {
      return addAllFiles(new HashSet(), filesOrDirs);
    }

    private Set addAllFiles(Set set, File[] filesOrDirs) {
      for (int i = 0; i < filesOrDirs.length; i++) {
        set = addAllFiles(set, filesOrDirs[i]);
      }
      return set;
    }

    private Set addAllFiles(Set set, File filesOrDirs) {
      // Directories are expanded recursively, and a null from listFiles (e.g. an unreadable
      // directory) adds nothing. Anything that is not a directory, including a path that does not
      // exist, is added as given.
      if (filesOrDirs.isDirectory()) {
        File[] children = filesOrDirs.listFiles();
        if (children != null) {
          set = addAllFiles(set, children);
        }
      } else {
        set.add(filesOrDirs);
      }
      return set;
    }

  }

  public static class FileSetMulti extends FileSetSpecification {

    private FileSetSpecification[] specs;

    public FileSetMulti(FileSetSpecification f1, FileSetSpecification f2) {
      specs = new FileSetSpecification[]{f1, f2};
    }

    public FileSetMulti(FileSetSpecification[] specs) {
      this.specs = specs;
    }

    public Set getFileSet() {
      Set set = new HashSet();
      for (int i = 0; i < specs.length; i++) {
        // Union of the parts: a file named by several specifications appears once.
        set.addAll(specs[i].getFileSet());
      }
      return set;
    }

  }

  public static class FileSetFilter extends FileSetSpecification {

    private FileFilter filter;
    private FileSetSpecification spec;

    public FileSetFilter(FileFilter filter, FileSetSpecification spec) {
      this.filter = filter;
      this.spec   = spec;
    }

    public Set getFileSet() {
      // Removes rejected files in place through the iterator. Every specification shown builds a
      // new set per call, so the wrapped specification keeps no altered state.
      Set      set = spec.getFileSet();
      Iterator i   = set.iterator();
      while (i.hasNext()) {
        if (!filter.accept((File)i.next())) {
          i.remove();
        }
      }
      return set;
    }
  }

  public static class FileSetWithExtension extends FileSetSpecification.FileSetFilter {
    public FileSetWithExtension(String ext, FileSetSpecification spec) {
      super(
              new FileFilter() {
                // "java" and ".java" both become ".java". The match is a case-sensitive test on
                // the end of the whole path.
                private String extension = ext.startsWith(".") ? ext : "." + ext;

                public boolean accept(File f) {
                  return f.getPath().endsWith(extension);
                }
              }
              ,
              spec
      );
    }
  }

  public static class FileSetIncludes extends FileSetSpecification.FileSetFilter {
    public FileSetIncludes(String re, FileSetSpecification spec) {
      super(
              new FileFilter() {
                Pattern pattern = Pattern.compile(re);

                public boolean accept(File f) {
                  // matches() must cover the entire path, so ".*Test\\.java" matches
                  // "src/FooTest.java" while "Test" alone matches nothing.
                  return pattern.matcher(f.getPath()).matches();
                }
              }
              ,
              spec
      );
    }
  }

  public static class FileSetExcludes extends FileSetSpecification.FileSetFilter {
    public FileSetExcludes(String re, FileSetSpecification spec) {
      super(
              new FileFilter() {
                Pattern pattern = Pattern.compile(re);

                public boolean accept(File f) {
                  // Inverse of FileSetIncludes: keeps files whose full path does not match the
                  // pattern.
                  return ! pattern.matcher(f.getPath()).matches();
                }
              }
              ,
              spec
      );
    }
  }



  public static ArrayList stringPathToArrayList(String path) {
    return stringPathToArrayList(path, File.pathSeparatorChar);
  }

  public static ArrayList stringPathToArrayList(String path, char separator) {
    ArrayList list = new ArrayList();
    // Each pass runs from i to the next separator or the end of the string. Only segments longer
    // than one character are kept, so "ab;c;;def" with ';' gives ["ab", "def"].
    for (int i = 0, j; i < path.length(); i = j + 1) {
      j = path.indexOf(separator, i);
      if (j == -1) {
        j = path.length();
      }
      if (1 < j - i) {
        list.add(path.substring(i, j));
      }
    }
    return list;
  }

}
