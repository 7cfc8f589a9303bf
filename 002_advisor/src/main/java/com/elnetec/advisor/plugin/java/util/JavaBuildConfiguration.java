/*
 * Holds the inputs for building a Java model. These are either three paths (source, bytecode,
 * bytecode source) or an explicit file set chosen by useSetAsInput, plus the classpath, two flags,
 * source and bytecode exclusion lists and a parser plugin name. An instance comes from Options,
 * from explicit values, or empty and then filled by readExternal. The stream layout branches on
 * useSetAsInput, and the reader falls back to an older layout when the document version ID is 0 or
 * less. Each exclusion list is kept both as a String set and as a FilePath, and each setter
 * rebuilds one form from the other.
 */
package com.elnetec.advisor.plugin.java.util;

import com.elnetec.advisor.model.core.ModelDocumentVersionManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class contains information about a build configuration for a Java project.
 */
public class JavaBuildConfiguration implements Externalizable {

  static final long serialVersionUID = -1007925430515146666L;

  /**
   * Stays false only for an instance made by the no-argument constructor until readExternal runs;
   * the getters assert on it when assertions are enabled.
   */
  private boolean isInitialized = false;

  private FilePath sourceToParse;
  private FilePath classPath;
  private FilePath byteCodeToParse;
  private FilePath byteCodeSourcePath;
  private FilePath bcExcludePath;
  private FilePath scExcludePath;//SourceCode exclude path list
  private FilePath inputPath;
  private boolean fromSource;
  private boolean containsRefactorInfo;
  /**
   * Selects which inputs count: filesToParse when true, and the three path fields when false;
   * writeExternal and equalsFields look only at the active group.
   */
  private boolean useSetAsInput;
  private String parserPlugin;

  /**
   * Each filter set mirrors the matching exclusion FilePath; both are updated together by the add,
   * set and clear methods.
   */
  private Set bcExcludeFilter = new HashSet();
  private Set scExcludeFilter = new HashSet();
  private Set filesToParse;

  /**
   * Option keys read from Options by the Options-based constructor.
   */
  static public final String SOURCE14 = "source14";
  static public final String CLASSPATH = "classpath";
  static public final String SOURCEPATH = "sourcepath";
  static public final String BYTECODEPATH = "bytecodepath";
  static public final String BYTECODESOURCEPATH = "bytecodesourcepath";
  
  static public final String NEWMODELDIALOGWIDTH = "newModelDialogWidth";
  static public final String NEWMODELDIALOGHEIGHT = "newModelDialogHeight";
  public static final String EX = "newModelDialogHeight";
  public static final String BC_EXCLUDEPATH = "bcExcludePath";
  public static final String SC_EXCLUDEPATH = "scExcludePath";
  public static final String INPUTPATH = "inputPath";


  public String getParserPlugin() {
    return parserPlugin;
  }


  /**
   * Builds the path form, so useSetAsInput stays false; the flags and plugin name come from
   * literal keys. Exclusion paths go through the setters so that the filter sets are filled from
   * their entries.
   */
  public JavaBuildConfiguration(Options buildConfig) {
    super();
    isInitialized = true;
    this.fromSource = buildConfig.getBoolean("usesourceparser");
    byteCodeToParse = new FilePath(buildConfig.getString(BYTECODEPATH));
    byteCodeSourcePath = 
      new FilePath(buildConfig.getString(BYTECODESOURCEPATH));
    setBcExcludePath(new FilePath(buildConfig.getString(BC_EXCLUDEPATH)));
    setScExcludePath(new FilePath(buildConfig.getString(SC_EXCLUDEPATH)));

    inputPath=new FilePath(buildConfig.getString(INPUTPATH));

    classPath = new FilePath(buildConfig.getString(CLASSPATH));
    sourceToParse = new FilePath(buildConfig.getString(SOURCEPATH));
    containsRefactorInfo = buildConfig.getBoolean("buildforrefactoring");
    this.parserPlugin = buildConfig.getString("javaparser");  
  }
  /**
   * @param containsRefactorInfo sets the containsRefactorInfo flag.
   */
  public void setContainsRefactorInfo(boolean containsRefactorInfo) {
    this.containsRefactorInfo = containsRefactorInfo;
  }

  /**
   * Create an EMPTY JavaBuildConfiguration to load from a stream.
   */
  public JavaBuildConfiguration() {
  }

  /**
   * Creates a configuration using all the options defined.
   *
   * @param sourcePath  the path or file that should be parsed
   * @param classPath   the path used to find compiled code.
   * @param byteCodePath   the path or file that should be parsed in byte code format
   * @param byteCodeSourcePath   the path or file that contains the source corresponding to the byte code format
   * @param modelIsFromSourceCode  true if model is from source
   * @param containsRefactorInfo   true if model contains refactoring information
   * @param parserPlugin the parser plugin to use
   */
  public JavaBuildConfiguration(
    FilePath sourcePath,
    FilePath classPath,
    FilePath byteCodePath,
    FilePath byteCodeSourcePath,
    boolean modelIsFromSourceCode,
    boolean containsRefactorInfo,
    String parserPlugin) {
    // Path form; the exclusion and input paths start as empty FilePaths, and the filter sets keep
    // their empty initial values.
    super();
    isInitialized = true;
    sourceToParse = sourcePath;
    this.classPath = classPath;
    this.byteCodeToParse = byteCodePath;
    this.byteCodeSourcePath = byteCodeSourcePath;
    this.bcExcludePath=new FilePath();
    this.scExcludePath=new FilePath();

    this.inputPath=new FilePath();

    this.fromSource = modelIsFromSourceCode;
    this.containsRefactorInfo = containsRefactorInfo;
    this.parserPlugin = parserPlugin;
  }
  /**
   * Creates a configuration using source files defined in the specified set.
   *
   * @param filesToParse  the set of java source files that should be parsed
   * @param classPath   the path used to find compiled code.
   * @param modelIsFromSourceCode  true if model is from source
   * @param containsRefactorInfo   true if model contains refactoring information
   * @param parserPlugin the parser plugin to use
   */
  public JavaBuildConfiguration(
    Set filesToParse,
    FilePath classPath,
    boolean modelIsFromSourceCode,
    boolean containsRefactorInfo,
    String parserPlugin) {
    // Set form; the three path fields stay null, which is consistent because in this mode
    // writeExternal and equalsFields skip them.
    super();
    isInitialized = true;
    useSetAsInput = true;
    this.filesToParse = filesToParse;
    this.classPath = classPath;
    this.bcExcludePath=new FilePath();
    this.scExcludePath=new FilePath();
    this.inputPath=new FilePath();
    this.fromSource = modelIsFromSourceCode;
    this.containsRefactorInfo = containsRefactorInfo;
    this.parserPlugin = parserPlugin;
  }
  
  public boolean isUseSetAsInput() {
    return useSetAsInput;
  }

  public Set getFilesToParse() {
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    return filesToParse;
  }

  /**
   * @return Returns the containsRefactorInfo.
   */
  public boolean isContainsRefactorInfo() {
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    return containsRefactorInfo;
  }

  /**
   * @return Returns the sourcePath.
   */
  public FilePath getSourceToParse() {
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    return sourceToParse;
  }
  /**
   * @return Returns the classPath.
   */
  public FilePath getClassPath() {
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    return classPath;
  }

  /**
   * @return Returns the byteCodePath.
   */
  public FilePath getByteCodeToParse() {
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    return byteCodeToParse;
  }

  /**
   * @return Returns the byteCodeSourcePath.
   */
  public FilePath getByteCodeSourcePath() {
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    return byteCodeSourcePath;
  }
  /**
   * @return Returns true if model is from source.
   */
  public boolean isFromSource() {
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    return fromSource;
  }
  /**
   * @param fromSource sets the from source flag to true or false.
   */
  public void setFromSource(boolean fromSource) {
    this.fromSource = fromSource;
  }

  /**
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   * @param out
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // Layout: the useSetAsInput boolean, then the file set or three paths, then classPath, the
    // refactor flag, the fromSource flag, both exclusion paths and the plugin name. readExternal
    // must read them in this order. inputPath and the filter sets are not written, and the filter
    // sets are rebuilt from the paths on read.
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    out.writeBoolean(useSetAsInput);
    if (useSetAsInput) {
      out.writeObject(filesToParse);
    } else {
      out.writeObject(sourceToParse);
      out.writeObject(byteCodeToParse);
      out.writeObject(byteCodeSourcePath);
    }
    out.writeObject(classPath);
    out.writeBoolean(containsRefactorInfo);
    out.writeBoolean(fromSource);
    out.writeObject(bcExcludePath);
    out.writeObject(scExcludePath);
    out.writeObject(parserPlugin);
  }
  /**
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   * @param in
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    isInitialized = true;
    ModelDocumentVersionManager versionManager = ModelDocumentVersionManager.getInstance();
    // The version reported by ModelDocumentVersionManager picks the layout: an ID of 0 or less
    // means the older layout without the mode flag, exclusions or plugin name.
    if (versionManager.getVersionID() <= 0) {
      readExternalOA1_0(in);
    } else {
      useSetAsInput = in.readBoolean();
      if (useSetAsInput) {
        filesToParse = (Set) in.readObject();
      } else {
        sourceToParse = (FilePath) in.readObject();
        byteCodeToParse = (FilePath) in.readObject();
        byteCodeSourcePath = (FilePath) in.readObject();
      }
      classPath = (FilePath) in.readObject();
      containsRefactorInfo = in.readBoolean();
      fromSource = in.readBoolean();
      // Read through the setters so that the filter sets are rebuilt from the path entries.
      setBcExcludePath((FilePath) in.readObject());
      setScExcludePath((FilePath) in.readObject());
      parserPlugin = (String) in.readObject();
    }
  }
  /**
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   * @param in
   */
  public void readExternalOA1_0(ObjectInput in) throws IOException, ClassNotFoundException {
    // Older layout: source path, classpath, two flags, bytecode path and bytecode source path.
    // useSetAsInput stays false and parserPlugin is not read, while the exclusion paths are reset
    // to empty.
    isInitialized = true;
    sourceToParse = (FilePath) in.readObject();
    classPath = (FilePath) in.readObject();
    containsRefactorInfo = in.readBoolean();
    fromSource = in.readBoolean();
    byteCodeToParse = (FilePath) in.readObject();
    byteCodeSourcePath = (FilePath) in.readObject();
    bcExcludePath = new FilePath();
    scExcludePath = new FilePath();
  }

  /**
   * Compares the flags first, then only the input fields of the active mode, then the exclusion
   * paths and the classpath; a null field equals only null. parserPlugin and inputPath are not
   * compared, so two set-form instances that differ only in plugin name count as equal.
   */
  public boolean equalsFields(JavaBuildConfiguration that) {
    assert(isInitialized) : "JavaBuildConfiguration has not been initialized";
    if (this == that) {
      return true;
    }
    if (this.useSetAsInput != that.useSetAsInput) {
      return false;
    }
    if (this.containsRefactorInfo != that.containsRefactorInfo) {
      return false;
    }
    if (this.fromSource != that.fromSource) {
      return false;
    }
    if (useSetAsInput) {
    if (filesToParse != null
      ? !filesToParse.equals(that.filesToParse)
      : that.filesToParse != null) {
      return false;
    }
    } else {
    if (byteCodeSourcePath != null
      ? !byteCodeSourcePath.equals(that.byteCodeSourcePath)
      : that.byteCodeSourcePath != null) {
      return false;
    }
    if (byteCodeToParse != null
      ? !byteCodeToParse.equals(that.byteCodeToParse)
      : that.byteCodeToParse != null) {
      return false;
    }
    if (sourceToParse != null
      ? !sourceToParse.equals(that.sourceToParse)
      : that.sourceToParse != null) {
      return false;
    }
    }
    if (bcExcludePath != null
      ? !bcExcludePath.equals(that.bcExcludePath)
      : that.bcExcludePath != null) {
      return false;
    }
    if (scExcludePath != null
      ? !scExcludePath.equals(that.scExcludePath)
      : that.scExcludePath != null) {
      return false;
    }
    if (classPath != null
      ? !classPath.equals(that.classPath)
      : that.classPath != null) {
      return false;
    }
    return true;
  }

  public FilePath getInputPath() {
    return inputPath;
  }



/**
 * Adds the entry to both the set and the path so the two forms stay in step.
 */
public void addBcExludeFilter(String string) {
  bcExcludeFilter.add(string);
  bcExcludePath.addElement(string);
}

public void clearBcExcludeFilters() {
  bcExcludeFilter.clear();
  bcExcludePath=new FilePath();

  scExcludeFilter.clear();
  scExcludePath=new FilePath();

}

public Set getBcExcludeFilters() {
  return bcExcludeFilter;
}

/**
 * Stores the given set itself and rebuilds the path from its strings, in the set's iteration
 * order.
 */
public void setBcExcludeFilter(Set set) {
  bcExcludeFilter = set;
  bcExcludePath=new FilePath();
  Iterator i=bcExcludeFilter.iterator();
  while (i.hasNext()) {
    bcExcludePath.addElement((String) i.next());
  }
  
}

public FilePath getBcExcludePath() {
  return bcExcludePath;
}

/**
 * Stores the path and rebuilds a fresh HashSet from its entries, so repeated entries collapse into
 * one in the set.
 */
public void setBcExcludePath(FilePath path) {
  bcExcludePath = path;
  bcExcludeFilter=new HashSet();
  String s[]=bcExcludePath.toArray();
  for(int i=0;i<s.length;i++) {
    bcExcludeFilter.add(s[i]);
  }
}

//SourceCode filters
public void addScExludeFilter(String string) {
  // Source-code counterpart of addBcExludeFilter, keeping scExcludeFilter and scExcludePath in
  // step.
  scExcludeFilter.add(string);
  scExcludePath.addElement(string);
}

public void clearScExcludeFilters() {
  scExcludeFilter.clear();
  scExcludePath=new FilePath();
}

public Set getScExcludeFilters() {
  return scExcludeFilter;
}

/**
 * Stores the given set and rebuilds scExcludePath from it, as setBcExcludeFilter does for
 * bytecode.
 */
public void setScExcludeFilter(Set set) {
  scExcludeFilter = set;
  scExcludePath=new FilePath();
  Iterator i=scExcludeFilter.iterator();
  while (i.hasNext()) {
    scExcludePath.addElement((String) i.next());
  }
  
}

public FilePath getScExcludePath() {
  return scExcludePath;
}

/**
 * Stores the path and rebuilds scExcludeFilter as a fresh HashSet from its entries.
 */
public void setScExcludePath(FilePath path) {
  scExcludePath = path;
  scExcludeFilter=new HashSet();
  String s[]=scExcludePath.toArray();
  for(int i=0;i<s.length;i++) {
    scExcludeFilter.add(s[i]);
  }
}




  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the same
   * message.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
  }
