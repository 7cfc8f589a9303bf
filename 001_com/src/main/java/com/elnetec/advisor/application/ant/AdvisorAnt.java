package com.elnetec.advisor.application.ant;

import com.elnetec.advisor.application.commandLine.CommandLine;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

/**
 * This is the ANT interface to advisor, allowing for advisor commands in an ANT
 * script.
 */

public class AdvisorAnt extends Task {
  /**
   * Read once when the class loads, so setting the Advisor.VERBOSE property later has no effect on
   * tracing.
   */
  private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

  private static void trace(String message) {
    if (VERBOSE) {
      System.out.println("[AdvisorAnt] " + message);
    }
  }

  /**
   * Static, so one instance is shared by every AdvisorAnt task in the JVM. It is built by the
   * first init() and reused after that.
   */
  private static CommandLine commandLine;

  // The advisor command line info.
  private String command;
  private String param1;
  private String param2;
  private String param3;
  private String param4;
  private String param5;

  // The classpath and the java sources to include
  private Path classpath;
  private ArrayList srcFileSets = new ArrayList();

  // predefined options
  private Options predefinedOptions;

  /**
   * Method for setting the predefined options.
   * 
   * @param predefinedOptions The predefined options to use.
   */
  public void setPredefinedOptions(Options predefinedOptions) {
    this.predefinedOptions = predefinedOptions;
  }

  /**
   * Executes the integrated tasks.
   * 
   * @throws BuildException
   */
  public void execute() throws BuildException {
    // Both streams send the command output to the Ant log, at info and verbose level. They are
    // closed in the finally block on every path.
    PrintStream info = new PrintStream(new AntStream(Project.MSG_INFO));
    PrintStream verbose = new PrintStream(new AntStream(Project.MSG_VERBOSE));
    try {
      commandLine.getPlugInManager().getCommandCenter().interpretCommand(getArguments(), info, verbose);

    } catch (InternalError intErr) {
      // Only the missing-X11-server error is logged and swallowed, which lets the build go on. Any
      // other InternalError fails the build.
      if (intErr.getMessage().indexOf("Can't connect to X11 window server") != -1) {
        project.log("==========================================================================");
        project.log("  FOR THIS OPERATION I NEED AN X11 WINDOW SERVER BUT IT IS NOT AVAILABLE  ");
        project.log("==========================================================================");
        project.log("  message: " + intErr.getMessage());
        project.log("==========================================================================");
        return;
      } else {
        throw new BuildException(intErr.getMessage());
      }
    } catch (CommandSyntaxException cse) {
      throw new BuildException(cse.getMessage());

    } catch (PredictionFailedException pfe) {
      throw new BuildException(pfe.getMessage());

    } catch (CommandFailedException cfe) {
      // The failing command is put in front of the message so the build log shows which step
      // failed.
      throw new BuildException("Command failed: " + cfe.getCommand() + ": " + cfe.getMessage());

    } finally {
      info.close();
      verbose.close();
    }
  }

  /**
   * Initializes this ANT task.
   */
  public void init() {
    // commandLine is static, so it is created only once.
    if (commandLine == null) {
      commandLine = new CommandLine();
      // predefinedOptions only matters on the first init() in the JVM. When it is given, options
      // are not loaded from file.
      if (predefinedOptions != null) {
        commandLine.init(predefinedOptions, false);
      } else {
        commandLine.init();
      }
    }

    // Runs on every init(). The shared options therefore always hold the base directory of the
    // most recently initialised task. FileCommandInterpreter and ModelCommandInterpreter resolve
    // relative file names against it.
    Project prj = getProject();
    File baseDir = prj.getBaseDir();
    trace("init() <Project" + " name=" + prj.getName() + " basedir=" + baseDir + ">");
    Options options = commandLine.getOptions();
    options.setString("basedir", baseDir.toString());
    trace("init() predefinedOptions.getString(basedir) => " + options.getString("basedir"));
  }

  /**
   * The advisor command name.
   * 
   * @return The command name.
   */
  public String getCommand() {
    return command;
  }

  /**
   * The advisor command name.
   * 
   * @param command The command name.
   */
  public void setCommand(String command) {
    this.command = command;
  }

  /**
   * The advisor command parameter.
   * 
   * @return The advisor command parameter.
   */
  public String getParam1() {
    return param1;
  }

  /**
   * The advisor command parameter.
   * 
   * @param param1 The advisor command parameter.
   */
  public void setParam1(String param1) {
    this.param1 = param1;
  }

  /**
   * The advisor command parameter.
   * 
   * @return The advisor command parameter.
   */
  public String getParam2() {
    return param2;
  }

  /**
   * The advisor command parameter.
   * 
   * @param param2 The advisor command parameter.
   */
  public void setParam2(String param2) {
    this.param2 = param2;
  }

  /**
   * The advisor command parameter.
   * 
   * @return The advisor command parameter.
   */
  public String getParam3() {
    return param3;
  }

  /**
   * The advisor command parameter.
   * 
   * @param param3 The advisor command parameter.
   */
  public void setParam3(String param3) {
    this.param3 = param3;
  }

  /**
   * The advisor command parameter.
   * 
   * @return The advisor command parameter.
   */
  public String getParam4() {
    return param4;
  }

  /**
   * The advisor command parameter.
   * 
   * @param param4 The advisor command parameter.
   */
  public void setParam4(String param4) {
    this.param4 = param4;
  }

  /**
   * The advisor command parameter.
   * 
   * @return The advisor command parameter.
   */
  public String getParam5() {
    return param5;
  }

  /**
   * The advisor command parameter.
   * 
   * @param param5 The advisor command parameter.
   */
  public void setParam5(String param5) {
    this.param5 = param5;
  }

  /**
   * Creator called by ANT to use the nested element &lt;classpath&gt;.
   * 
   * @return The classpath to be used.
   */
  public Path createClasspath() {
    // The single classpath is created on first use. Each call then adds one more nested path
    // element to it.
    if (this.classpath == null) {
      this.classpath = new Path(project);
    }
    return this.classpath.createPath();
  }

  /**
   * Setter used to store the classpath given as parameter.
   * 
   * @param classpath The classpath as a {@link Path} object, representing a
   *        classpath.
   */
  public void setClasspath(Path classpath) {
    // A null argument is ignored. Later classpaths are appended instead of replacing the earlier
    // one.
    if (classpath != null) {
      if (this.classpath == null) {
        this.classpath = classpath;
      } else {
        this.classpath.append(classpath);
      }
    }
  }

  /**
   * Setter used to store a classpath given as a reference. &lt;advisor
   * classpathref=&quot;cpPath&quot; /&gt;
   * 
   * @param reference The reference to a classpath.
   */
  public void setClasspathRef(Reference reference) {
    // Adds a nested path that points to the referenced classpath, so it combines with any other
    // classpath settings.
    createClasspath().setRefid(reference);
  }

  /**
   * @return The classpath. May return <code>null</code> if no classpath has
   *         been set.
   */
  public Path getClasspath() {
    return classpath;
  }

  /**
   * The files to include in the report.
   * 
   * @param fs The files to include.
   */
  public void addSrc(FileSet fs) {
    srcFileSets.add(fs);
  }

  /**
   * Gets the source files. The files are filtered according to the specified
   * includes and excludes patterns.
   * 
   * @return <code>null</code> when no files are specified or a String of file
   *         names separated by the path separator.
   */
  private String getSrcFiles() {
    // The set removes names that overlapping filesets both match. The joined order does not follow
    // the fileset order.
    HashSet all = new HashSet();

    for (Iterator iterator = srcFileSets.iterator(); iterator.hasNext();) {
      FileSet fs = (FileSet) iterator.next();
      DirectoryScanner scanner = fs.getDirectoryScanner(project);
      String[] files = scanner.getIncludedFiles();
      File root = scanner.getBasedir();
      for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
        String fileName = files[fileIndex];
        // The match is case-insensitive, so "A.JAVA" is kept while "A.class" is dropped.
        if (fileName.toLowerCase().endsWith(".java")) {
          all.add(new File(root, fileName).getAbsolutePath());
        }
      }
    }
    String path = null;
    if (all.size() != 0) {
      String[] fileNames = (String[]) all.toArray(new String[all.size()]);
      // Two files /s/A.java and /s/B.java become "/s/A.java:/s/B.java" where pathSeparatorChar is
      // ':'.
      StringBuffer joined = new StringBuffer();
      for (int index = 0; index < fileNames.length; index++) {
        if (index != 0) {
          joined.append(File.pathSeparatorChar);
        }
        joined.append(fileNames[index]);
      }
      path = joined.toString();
    }
    return path;
  }

  /**
   * Puts the command, the parameters, the source files and the classpath into
   * an ArrayList.
   */
  private ArrayList getArguments() {
    // The order is the command, the params that are set, the joined source list, then the
    // classpath. Unset params are skipped, so a missing param2 moves param3 into its place. Where
    // the sources and classpath land depends on how many params are set.
    ArrayList arguments = new ArrayList();
    String srcFiles = getSrcFiles();
    String cp = classpath == null ? null : classpath.toString();

    if (command != null) {
      arguments.add(command);
    }
    if (param1 != null) {
      arguments.add(param1);
    }
    if (param2 != null) {
      arguments.add(param2);
    }
    if (param3 != null) {
      arguments.add(param3);
    }
    if (param4 != null) {
      arguments.add(param4);
    }
    if (param5 != null) {
      arguments.add(param5);
    }
    if (srcFiles != null) {
      arguments.add(srcFiles);
    }

    if (cp != null) {
      arguments.add(cp);
    }

    return arguments;
  }

  /**
   * This is an output stream that writes text as project messages.
   */
  private class AntStream extends OutputStream {
    int level;
    String lineSep = System.getProperty("line.separator", "\n");
    int sepLen = lineSep.length();
    StringBuffer buffer = new StringBuffer();

    AntStream(int level) {
      this.level = level;
    }

    /**
     * Each byte is cast to a char, so only single-byte characters come through unchanged. A line
     * is logged without its separator once the buffer ends with the line separator. Text after the
     * last separator stays buffered until close.
     */
    public void write(int b) throws IOException {
      buffer.append((char) b);
      int buflen = buffer.length();
      if (buflen >= sepLen && buffer.substring(buflen - sepLen).equals(lineSep)) {
        project.log(buffer.substring(0, buflen - sepLen), level);
        buffer.setLength(0);
      }
    }

    public void close() throws IOException {
      if (buffer.length() > 0) {
        project.log(buffer.toString(), level);
        buffer.setLength(0);
      }
    }
  }
}
