/*
 * Exposes the command-line interpreter as an Ant task. Ant sets the command, up to five
 * parameters, a classpath and source file sets, then calls init and execute. init builds one
 * CommandLine, shared by every task instance in the JVM through a static field, and writes the
 * project base directory into its Options. execute gathers the attributes and scanned files into
 * an argument list and hands it to the CommandCenter. Its output and error text go to the Ant log
 * line by line. Command failures become BuildExceptions, except a missing X11 server, which is
 * only logged.
 */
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
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

/**
 * An interface to the class commandLine which forwards any parameters to that same
 * class and thus enables all available commands to be used as an ant task
 */
public class AdvisorAnt extends MatchingTask {
    /**
     * Read once from the system property Advisor.VERBOSE, for example -DAdvisor.VERBOSE=true.
     * Trace output goes straight to stdout, not to the Ant log.
     */
    private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");
    private static void trace (String msg) {
        if (VERBOSE) {
            System.out.println("[AdvisorAnt] " + msg);
        }
    }
    /**
     * Static, so the first init in a JVM builds and initializes the CommandLine and later task
     * instances reuse it. They keep the options it was built with.
     */
    private static CommandLine commandLine;

    // attributes of AdvisorAnt
    private String command;
    /**
     * Up to five parameters are sent after the command, in this order. Unset ones are skipped
     * rather than passed as empty strings.
     */
    private String param1;
    private String param2;
    private String param3;
    private String param4;
    private String param5;
    /**
     * Built from the classpath attribute, classpathRef and nested classpath elements. Its string
     * form is sent as the last argument.
     */
    private Path classpath;

    // a nested element
    private ArrayList srcFileSets = new ArrayList();

    // set this attribute if the source files are Java bytecode
    private boolean useBytecode;

    // or check the options if the useBytecode attribute is not set
    private boolean useParserFromOptions = true;

    // options from outside this class
    private Options predefinedOptions;

    /**
     * Only read by init when it creates the shared CommandLine, so it must be set before the first
     * init in the JVM. Once that CommandLine exists, the value has no effect.
     */
    public void setPredefinedOptions (Options options) {
        predefinedOptions = options;
    }

    //=========================================================================
    // ant Task interface
    //=========================================================================

    /**
     * Overriden method in Task to run the command
     */
    public void execute () throws BuildException {
        // Normal output logs at INFO and error output at VERBOSE, so the command's error text only
        // appears when Ant runs with -verbose.
        PrintStream out = new PrintStream (new AntStream (Project.MSG_INFO));
        PrintStream err = new PrintStream(new AntStream(Project.MSG_VERBOSE));
        try {
            // getArguments scans the file sets here, so the file list reflects the disk when the
            // task runs, not when it was configured.
            commandLine.getPlugInManager().getCommandCenter().interpretCommand(getArguments(),
                                                                               out,
                                                                               err);

        }
        // catch the exceptions and print a meaningful message
        catch (InternalError e) {
            // a missing X window server is reported with a warning instead of a failure
            if (e.getMessage().indexOf("Can't connect to X11 window server")!=-1) {
                // Only logged, so the build carries on and the task does not fail even though the
                // command did not complete.
                project.log("==========================================================================");
                project.log("  FOR THIS OPERATION I NEED AN X11 WINDOW SERVER BUT IT IS NOT AVAILABLE  ");
                project.log("==========================================================================");
                project.log  ("  message: " + e.getMessage());
                project.log("==========================================================================");
            }
            else {
                // Any other InternalError becomes a BuildException that carries only its message.
                throw new BuildException (e.getMessage());
            }
        }
        catch (CommandSyntaxException e) {
            // Written to err, which logs at VERBOSE level, before the build fails with the bare
            // message.
            err.println
                    ("Syntax error: " + e.getCommand() + " : " + e.getMessage());
            throw new BuildException (e.getMessage());
        }
        catch (PredictionFailedException e) {
            throw new BuildException (e.getMessage());
        }
        catch (CommandFailedException e) {
            // Here the command and message go into the exception itself, so they show without
            // -verbose.
            throw new BuildException ("Command failed: " + e.getCommand() + ": "
                                       + e.getMessage());
        }
        finally {
            // Closing logs the text after the last line separator as well.
            out.close();
            err.close();
        }
    }

    /**
     * initializes the commandLine
     */
    public void init () {
        // The guard matters because the field is static: the plug-in manager and the command
        // interpreters are set up only once per JVM.
        if (commandLine == null) {
            commandLine = new CommandLine();
            if (predefinedOptions != null) {
                // false is passed as loadFromFile, so predefined options are used as given. The
                // no-argument init instead builds fresh Options and loads them from file.
                commandLine.init (predefinedOptions,false);
            }
            else {
                commandLine.init();
            }
        }

        // explicit init of the basedir option
        Project prj = getProject();
        File baseDir = prj.getBaseDir();

        trace ("init() <Project name="+prj.getName()+" basedir="+baseDir+">");

        Options options = commandLine.getOptions();
        // Runs on every init, so each task writes its own project's base directory into the shared
        // Options. FileCommandInterpreter prepends it to relative file names for open and save.
        options.setString("basedir", baseDir.toString());
        trace ("init() predefinedOptions.getString(basedir) => " + options.getString("basedir"));
    }

    //=========================================================================
    // getters and setters for attributes
    //=========================================================================

    public String getCommand () {
        return command;
    }

    public void setCommand (String command) {
        this.command = command;
    }

    public String getParam1 () {
        return param1;
    }

    public void setParam1 (String param1) {
        this.param1 = param1;
    }

    public String getParam2 () {
        return param2;
    }

    public void setParam2 (String param2) {
        this.param2 = param2;
    }

    public String getParam3 () {
        return param3;
    }

    public void setParam3 (String param3) {
        this.param3 = param3;
    }

    public String getParam4 () {
        return param4;
    }

    public void setParam4 (String param4) {
        this.param4 = param4;
    }

    public String getParam5 () {
        return param5;
    }

    public void setParam5 (String param5) {
        this.param5 = param5;
    }

    // getters and setters for nested elements

    /**
     * Set the configured file set
     */
    public void addConfiguredFileset (FileSet fileset) {
        // Keeps only the last configured fileset, so a second one replaces the first. Nested src
        // sets are collected separately in srcFileSets.
        this.fileset = fileset;
    }

    public FileSet getFileSet () {
        return fileset;
    }

    /**
     * Create a path from the configured classpath
     */
    public Path createClasspath () {
        if (classpath == null) {
            // Created lazily against this project. Each call adds a new nested Path element to the
            // single classpath and returns it.
            classpath = new Path (project);
        }
        return classpath.createPath();
    }

    /**
     * Create a path from the configured classpath attribute
     */
    public void setClasspath (Path classpath) {
        // A null argument is ignored. Later classpath attributes are appended to the first rather
        // than replacing it.
        if (classpath != null) {
            if (this.classpath == null) {
                this.classpath = classpath;
            }
            else {
                this.classpath.append (classpath);
            }
        }
    }

    /**
     * Create a path from the configured classpathRef attribute
     */
    public void setClasspathRef (Reference reference) {
        // Adds a nested path element that refers to the referenced path, so classpathRef combines
        // with any other classpath settings.
        createClasspath().setRefid (reference);
    }

    /**
     * return the classpath, or null if not set
     */
    public Path getClasspath () {
        return classpath;
    }

    /**
     * Add a source file set
     */
    public void addSrc (FileSet fs) {
        // Any number of src sets may be added, and each is scanned in getSrcFiles.
        srcFileSets.add (fs);
    }

    //=========================================================================
    // utility functions
    //=========================================================================
    public boolean getUsebytecode () {
        // Until setUsebytecode is called, the result follows the shared usesourceparser option: if
        // that option is true, source files are wanted and this returns false.
        return useParserFromOptions
                ? !commandLine.getOptions().getBoolean("usesourceparser")
                : useBytecode;
    }

    public void setUsebytecode (boolean useByteCode) {
        // Turns off the option lookup and also writes the inverse into the shared Options. Later
        // tasks that do not set usebytecode then see this choice too. It relies on commandLine,
        // which init creates before Ant sets attributes.
        useParserFromOptions = false;
        this.useBytecode = useByteCode;
        commandLine.getOptions().setBoolean("usesourceparser", !useByteCode);
    }

    /**
     * Build a HashSet containing all the required source files
     */
    private HashSet getSrcFiles () {
        // A HashSet, so a file matched by more than one file set is passed only once.
        HashSet all = new HashSet();

        Iterator i = srcFileSets.iterator();
        while (i.hasNext()) {

            FileSet fs = (FileSet) i.next();
            DirectoryScanner scanner = fs.getDirectoryScanner(project);
            File root = scanner.getBasedir();
            String files[] = scanner.getIncludedFiles();

            for (int j = 0; j < files.length; j++) {
                String fileName = files[j];
                // Filters by mode, ignoring case. Source mode keeps only .java files; bytecode
                // mode keeps .class, .jar and .war. For example, Foo.JAVA is kept in source mode
                // and Foo.txt is dropped in both modes.
                if (!getUsebytecode() && fileName.toLowerCase().endsWith(".java")) {
                    all.add(new File(root, fileName));
                }
                else if (getUsebytecode()
                        && (fileName.toLowerCase().endsWith(".class")
                        || fileName.toLowerCase().endsWith(".jar")
                        || fileName.toLowerCase().endsWith(".war"))) {
                    all.add(new File(root, fileName));
                }
            }
        }

        // The fileset is scanned too, but only when it has a directory. Its files pass the same
        // filter.
        if (fileset.getDir(project) != null) {
            DirectoryScanner scanner = fileset.getDirectoryScanner(project);
            File root = scanner.getBasedir();
            String files[] = scanner.getIncludedFiles();
            for (int j = 0; j < files.length; j++) {
                String fileName = files[j];
                if (!getUsebytecode() && fileName.toLowerCase().endsWith(".java")) {
                    all.add(new File(root, fileName));
                }
                else if (getUsebytecode()
                        && (fileName.toLowerCase().endsWith(".class")
                        || fileName.toLowerCase().endsWith(".jar")
                        || fileName.toLowerCase().endsWith(".war"))) {
                    all.add(new File(root, fileName));
                }
            }
            return all;
        }
        return all;
    }

    private ArrayList getArguments () {
        ArrayList arguments = new ArrayList();

        Set srcFiles = getSrcFiles();
        String cp = (classpath == null) ? null : classpath.toString();

        // The argument order is the command, the set params, the whole file set as one element,
        // then the classpath string.
        if (command != null) {
            arguments.add (command);
        }
        if (param1 != null) {
            arguments.add (param1);
        }
        if (param2 != null) {
            arguments.add (param2);
        }
        if (param3 != null) {
            arguments.add (param3);
        }
        if (param4 != null) {
            arguments.add (param4);
        }
        if (param5 != null) {
            arguments.add (param5);
        }
        // The set is added as a single list element, not spread into separate arguments. An empty
        // set is left out entirely.
        if ((srcFiles != null) && (!srcFiles.isEmpty())) {
            arguments.add (srcFiles);
        }
        if (cp != null) {
            arguments.add (cp);
        }
        return arguments;
    }

    /**
     * Map the output stream to the ant log
     */
    private class AntStream extends OutputStream {
        int level;
        String lineSep = System.getProperty ("line.separator", "\n");
        int sepLen = lineSep.length();
        StringBuffer buffer = new StringBuffer();

        AntStream (int level) {
            this.level = level;
        }

        /**
         * Each byte is appended as one char, and the text is held until it ends with the platform
         * line separator.
         */
        public void write (int b) throws IOException {
            buffer.append ((char)b);
            int buflen = buffer.length();
            // Example with separator \r\n: after writing 'ok\r' the tail is 'k\r', so nothing is
            // logged. After '\n' the tail is '\r\n', so 'ok' is logged at this stream's level and
            // the buffer is cleared.
            if ((buflen >= sepLen) && buffer.substring(buflen - sepLen).equals (lineSep)) {
                project.log (buffer.substring (0, buflen - sepLen), level);
                buffer.setLength (0);
            }
        }

        /**
         * Logs the text after the last line separator, if any.
         */
        public void close () throws IOException {
            if (buffer.length() > 0) {
                project.log (buffer.toString(), level);
                buffer.setLength (0);
            }
        }
    }
}
