package com.elnetec.advisor.plugin.java.plugability;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.io.FilePath;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * The <code>ParserPlugIn</code> interface defines a simple contract between
 * an application and a java parser. The implementor of this interface will do 
 * the work of building of the Java model using the parser itself.
 */
public interface ParserPlugIn extends PlugIn {

  /**
   * Build the java model from the Java Source dir and the Java class File dir.
   * <p>
   * Perform the build using the Java Source (.java) in <code>srcDir</code> directory.
   *
   * @param srcDir        the source directory to build the model from
   * @param files         the set of absolute paths to the files to parse
   *                      (section of source directory)
   * @param classPath     the paths to the class files needed to complete the build
   * @param options       the options for the parser
   * @param modelDocument the Java Model to be built
   * @throws IOException if an I/O error occurs while reading the source files
   */
  void buildModel(
                  FilePath srcDir,
                  Set files,
                  FilePath classPath,
                  HashMap options,
                  ModelDocument modelDocument) throws IOException;

  /**
   * Build the java model from the given set of files.
   *
   * @param files         the set of absolute paths to the files to parse
   * @param classPath     the paths to the class files needed to complete the build
   * @param options       the options for the parser
   * @param modelDocument the Java Model to be built
   * @throws IOException if an I/O error occurs while reading the source files
   */
  void buildModel(
                  Set files,
                  FilePath classPath,
                  HashMap options,
                  ModelDocument modelDocument) throws IOException;
}
