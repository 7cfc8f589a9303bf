package com.elnetec.advisor.plugin.java.util;

import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Name: JavaBuildConfiguration <br>
 * <br>
 * Description: This class holds the build configuration for a java model. <br>
 */
public class JavaBuildConfiguration implements Externalizable {

   public JavaBuildConfiguration(Options options) {
      // Both field-setting constructors and readExternal mark the object ready. Only the
      // no-argument constructor leaves it false, so the getters' asserts fail until readExternal
      // has run (with assertions enabled).
      this.isInitialized = true;
      // PARSESOURCE is a JavaOptions key, while the path keys are the constants declared in this
      // class.
      this.fromSource = options.getBoolean(JavaOptions.PARSESOURCE);
      this.byteCodeToParse = new FilePath(options.getString(BYTECODEPATH));
      this.byteCodeSourcePath = new FilePath(options.getString(BYTECODESOURCEPATH));
      this.classPath = new FilePath(options.getString(CLASSPATH));
      this.sourceToParse = new FilePath(options.getString(SOURCEPATH));
      this.containsRefactorInfo = options.getBoolean(JavaOptions.BUILDFORREFACTORING);
   }

   /**
    * Setters do not check isInitialized, so they can be used on an object made by the no-argument
    * constructor.
    */
   public void setContainsRefactorInfo(boolean containsRefactorInfo) {
      this.containsRefactorInfo = containsRefactorInfo;
   }

   /** Public constructor for a class implementing the Externalizable interface. */
   public JavaBuildConfiguration() {
   }

   /**
    * Constructs a Java build configuration, which contains information on how to build a java model.
    * 
    * @param sourcePath
    *           the source search path of the java model.
    * @param classPath
    *           the class search path of the java model.
    * @param byteCodePath
    *           the bytecode to parse as part of the java model.
    * @param byteCodeSourcePath
    *           the source search path of the bytecode model.
    * @param modelIsFromSourceCode
    *           flag that determines if model is from source or byte code.
    * @param containsRefactorInfo
    *           this bool can be turned off to increase performance when refactoring is not needed
    */
   public JavaBuildConfiguration(FilePath sourcePath, FilePath classPath, FilePath byteCodePath,
         FilePath byteCodeSourcePath, boolean modelIsFromSourceCode, boolean containsRefactorInfo) {
      this.isInitialized = true;
      this.sourceToParse = sourcePath;
      this.classPath = classPath;
      byteCodeToParse = byteCodePath;
      this.byteCodeSourcePath = byteCodeSourcePath;
      this.fromSource = modelIsFromSourceCode;
      this.containsRefactorInfo = containsRefactorInfo;
   }

   public boolean isContainsRefactorInfo() {
      assert (this.isInitialized) : "JavaBuildConfiguration has not been initialized";
      return this.containsRefactorInfo;
   }

   /**
    * @return the path to search for java source files.
    */
   public FilePath getSourceToParse() {
      assert (this.isInitialized) : "JavaBuildConfiguration has not been initialized";
      return this.sourceToParse;
   }

   /**
    * @return the class path.
    */
   public FilePath getClassPath() {
      assert (this.isInitialized) : "JavaBuildConfiguration has not been initialized";
      return this.classPath;
   }

   /**
    * @return the root path for bytecode parsing
    */
   public FilePath getByteCodeToParse() {
      assert (this.isInitialized) : "JavaBuildConfiguration has not been initialized";
      return byteCodeToParse;
   }

   /**
    * @return the path to search for bytecode model java source files.
    */
   public FilePath getByteCodeSourcePath() {
      assert (this.isInitialized) : "JavaBuildConfiguration has not been initialized";
      return byteCodeSourcePath;
   }

   /**
    * @return flag that determines if the model is from parsing source or bytecode.
    */
   public boolean isFromSource() {
      assert (this.isInitialized) : "JavaBuildConfiguration has not been initialized";
      return fromSource;
   }

   /**
    * sets the flag that determines if the model is from parsing source or bytecode.
    */
   public void setFromSource(boolean fromSource) {
      this.fromSource = fromSource;
   }

   /**
    * Writes the configuration to a stream.
    * 
    * @param out Stream to write to.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      assert (this.isInitialized) : "JavaBuildConfiguration has not been initialized";
      // The field order here must match readExternal exactly: source path, class path, refactor
      // flag, source flag, bytecode path, bytecode source path. Reordering or inserting fields
      // makes earlier streams unreadable.
      out.writeObject(sourceToParse);
      out.writeObject(classPath);
      out.writeBoolean(containsRefactorInfo);
      out.writeBoolean(fromSource);

      // the byte code stuff
      out.writeObject(byteCodeToParse);
      out.writeObject(byteCodeSourcePath);
      // end of byte code stuff
   }

   /**
    * Reads the configuration from a stream.
    * 
    * @param in Stream to read from.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      // isInitialized is not in the stream; reading a configuration always marks it ready.
      this.isInitialized = true;
      // Paths are read as written and may be null if they were null when written.
      sourceToParse = (FilePath)(in.readObject());
      classPath = (FilePath)(in.readObject());
      containsRefactorInfo = in.readBoolean();
      fromSource = in.readBoolean();

      // the byte code stuff
      byteCodeToParse = (FilePath)(in.readObject());
      byteCodeSourcePath = (FilePath)(in.readObject());
      // end of byte code stuff
   }

   /**
    * Checks to see if the fields of the passed configuration are equal to this one.
    * 
    * @param javaBuildConfiguration
    *           Configuration to check for.
    * @return True: equal; False: not equal.
    */
   public boolean equalsFields(JavaBuildConfiguration javaBuildConfiguration) {
      // The argument must not be null, since its fields are read directly. Paths are compared
      // null-safely: two nulls count as equal.
      assert (this.isInitialized) : "JavaBuildConfiguration has not been initialized";
      if (this == javaBuildConfiguration) {
         return true;
      }

      if (containsRefactorInfo != javaBuildConfiguration.containsRefactorInfo) {
         return false;
      }

      if (fromSource != javaBuildConfiguration.fromSource) {
         return false;
      }

      if (byteCodeSourcePath != null ? !byteCodeSourcePath.equals(javaBuildConfiguration.byteCodeSourcePath)
            : javaBuildConfiguration.byteCodeSourcePath != null) {
         return false;
      }

      if (byteCodeToParse != null ? !byteCodeToParse.equals(javaBuildConfiguration.byteCodeToParse)
            : javaBuildConfiguration.byteCodeToParse != null) {
         return false;
      }

      if (classPath != null ? !classPath.equals(javaBuildConfiguration.classPath)
            : javaBuildConfiguration.classPath != null) {
         return false;
      }

      if (sourceToParse != null ? !sourceToParse.equals(javaBuildConfiguration.sourceToParse)
            : javaBuildConfiguration.sourceToParse != null) {
         return false;
      }

      return true;
   }

   /** Flag that specifies if the all the information is filled in. */
   private boolean isInitialized = false;

   /** Directories where the java source files can be found. */
   private FilePath sourceToParse;

   /** The classpath for use with the java model. */
   private FilePath classPath;

   /** The files to parse, directories or files, for the bytecode model. */
   private FilePath byteCodeToParse;

   /** Directories where the bytecode java source files can be found. */
   private FilePath byteCodeSourcePath;

   /** Flag that signifies what type of model is to be built. */
   private boolean fromSource;

   /** Flag that determines if built model contains all the information required for refactoring */
   private boolean containsRefactorInfo;

   /**
    * Option keys used with Options, as in the Options constructor above.
    */
   public static final String SOURCE14 = "source14";

   public static final String CLASSPATH = "classpath";

   public static final String SOURCEPATH = "sourcepath";

   public static final String BYTECODEPATH = "bytecodepath";

   public static final String BYTECODESOURCEPATH = "bytecodesourcepath";

   public static final String NEWMODELDIALOGWIDTH = "newModelDialogWidth";

   public static final String NEWMODELDIALOGHEIGHT = "newModelDialogHeight";
}
