/*
 * Dispatches command lines. interpretCommand takes a parameter list whose first entry is the
 * command name. The name "script" is handled here: it reads a file line by line and feeds each
 * parsed line back into interpretCommand. Any other name is offered to the registered
 * CommandInterpreters, and each returned Command runs through runCommand, which sets its context
 * before doIt. setOptions must be called before commands run, because dispatch reads the options
 * for timing reports and for the script base directory.
 */
package com.elnetec.advisor.framework.command;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.util.basic.ParameterExtractor;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.Options;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CommandCenter {

    /**
     * Read once from the system property Advisor.VERBOSE when the class loads.
     */
    private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");
        
    private static void trace(String msg) {
        if (VERBOSE) {
            System.out.println("[CommandCenter] " + msg);
        }
    }    


    private final static String SCRIPT = "script";
    private final static char COMMENTCHARACTER = '#';

    /**
     * Static, so the memory increase printed is relative to the last report from any
     * CommandCenter, not just this one.
     */
    private static long lastMemInUse = 0;

    private ArrayList interpreters = new ArrayList();
    private ModelDocumentOwner modelDocumentOwner;
    private Options options;

    public final static String REPORT_EXECUTION = "reportexecution";

    private Locale locale;
    public CommandCenter(ModelDocumentOwner modelDocumentOwner, Locale locale) {
        this.modelDocumentOwner = modelDocumentOwner;
        this.locale = locale;
    }

    public void setOptions(final Options options) {
        this.options = options;
        options.addOption(new BooleanOption(REPORT_EXECUTION, false,
                "Shows timing and memory usage for executed commands"));

    }


    /**
     * Interpret and run a command to completion.
     *  
     */
    public void interpretCommand(ArrayList parameters, PrintStream infoStream, PrintStream verboseStream)
            throws CommandSyntaxException, PredictionFailedException, CommandFailedException {

        logCommand(parameters, infoStream, verboseStream);
        // The command is logged before this check, so even an empty command produces a "Command:"
        // line.
        if (parameters.size() == 0) {
            throw new CommandSyntaxException(parameters, "Empty command not allowed");
        }

        boolean found = false;
        String commandName = (String) parameters.get(0);

        // The loop does not stop at the first match: every interpreter that returns a Command has
        // it run, in registration order. The timing covers only the run, not the interpretation.
        if (!commandName.equals(SCRIPT)) {
            // give command interpreters a chance to interpret.
            for (int i = 0; i < interpreters.size(); i++) {
                CommandInterpreter interpreter = (CommandInterpreter) interpreters.get(i);
 
                Command command = interpreter.interpretParameters(commandName, parameters);
                 
                if (command != null) {
                    long startMillis = System.currentTimeMillis();
                    runCommand(command, parameters, infoStream, verboseStream, locale);
                    long endMillis = System.currentTimeMillis();
                    long elapsedTime = endMillis - startMillis;
                    if (options.getBoolean(REPORT_EXECUTION)) {
                        logCommandTime(commandName, infoStream, elapsedTime);
                    }
                    found = true;
                }
            }
        } else {// command is a file-script command
            boolean verbose = true;

            // A script needs a file name. An optional third token equal to "quiet" (any case)
            // silences output; any other third token keeps it, and further tokens are ignored.
            if (parameters.size() < 2) {
                throw new CommandSyntaxException(parameters, "No script file given");
            }
            if (parameters.size() > 2) {
                verbose = !((String) parameters.get(2)).equalsIgnoreCase("quiet");
            }

            String filename = (String) parameters.get(1);
            File f = new File(filename);
            // A relative name is resolved against the basedir option; for example "run.txt" with
            // basedir "/work" becomes "/work/run.txt" on Unix.
            if (f.isAbsolute()) {
                trace("SCRIPT "+f.toString()+" --Abs--");
           } else {
               trace("SCRIPT "+f.toString()+", basedir: "+options.getString("basedir"));
                filename = options.getString("basedir") + File.separator + filename;
            }

            if (verbose) {
                interpretCommandsFromFile(parameters, filename, infoStream, verboseStream);
            } else {
                // Null streams suppress the command echo and timing lines for every command in the
                // file, and they are passed on to each command's context.
                interpretCommandsFromFile(parameters, filename, null, null);
            }
            found = true;

        }
        if (!found) {
            throw new CommandSyntaxException(parameters, "Unknown command: " + commandName);
        }

    }

    public void runCommand(Command command, ArrayList parameters, PrintStream infoStream, PrintStream verboseStream,
            Locale locale) throws PredictionFailedException, CommandFailedException {

        command.setContext(parameters, modelDocumentOwner, options, infoStream, verboseStream, locale);
        command.doIt();

    }

    /*
     * Interpret a file for commands
     */
    private void interpretCommandsFromFile(ArrayList parameters, String name, PrintStream infoStream,
            PrintStream verboseStream) throws CommandSyntaxException, PredictionFailedException,
            CommandFailedException {
        File file = new File(name);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // Each line is split into parameters. A line is skipped if it yields no
                // parameters, or if its first token is empty or starts with '#'. Any exception
                // from a line ends the script at that point and propagates.
                while (reader.ready()) {
                    ArrayList params = getParams(reader.readLine());
                    if (params.size() > 0) {
                        String first = (String)params.get(0);
                        if (first.length() > 0 && first.charAt(0) != COMMENTCHARACTER) {
                            interpretCommand(params, infoStream, verboseStream);
                        }
                    }

                }
            } catch (IOException ex) {
                System.out.println("IOException");
                // Reported against the script command's own parameters, not the line being read.
                throw new CommandFailedException(parameters, "Error reading script file: " + ex.getMessage());
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        // nothing more can be done here
                    }
                }
            }
        } else {
            // A missing file is a failure of the command, not a syntax error, so callers can tell
            // the two apart.
            throw new CommandFailedException(parameters, "Script file not found");
        }
    }

    /**
     * Parser errors become a CommandSyntaxException without parameters, so its getCommand returns
     * null.
     */
    private ArrayList getParams(String line) throws CommandSyntaxException {
        try {
            return (new ParameterExtractor()).getParams(line);
        } catch (ParameterExtractor.ParameterSyntaxException e) {
            throw new CommandSyntaxException(e.getMessage());
        }
    }

    public void registerCommandInterpreter(CommandInterpreter interpreter) {
        interpreters.add(interpreter);
    }

    /**
     * Returns the live list, so changes made by a caller alter dispatch order and membership.
     */
    public List getInterpreters() {
        return interpreters;
    }

    private void logCommand(ArrayList parameters, PrintStream infoStream, PrintStream verboseStream) {
        if (infoStream != null) {
            infoStream.print("Command: ");
            for (int i = 0; i < parameters.size(); i++) {
                final String arg = parameters.get(i).toString();
                // Only arguments that contain the path separator and are longer than 64 characters
                // are cut. A 200-character classpath prints its first 64 characters plus "... ",
                // and each path entry is then listed on its own line on the verbose stream.
                if (arg.indexOf(java.io.File.pathSeparatorChar) != -1 && arg.length() > 64) {
                    infoStream.print(arg.substring(0, 64) + "... ");
                    if (verboseStream != null) {
                        String pre = "         arg - ";
                        for (Iterator j = StringUtil.stringPathToArrayList(arg).iterator(); j.hasNext();) {
                            verboseStream.println(pre + j.next());
                            pre = "             - ";
                        }
                    }
                } else {
                    infoStream.print(arg + " ");
                }
            }
            infoStream.println();
        }
    }

    public static void logCommandTime(String commandName, PrintStream infoStream, long elapsedTime) {

        if (infoStream != null) {

            // Milliseconds are turned into minutes with one fraction digit; for example 90000 ms
            // prints as 1.5 minutes.
            float minutes = (float) (0 + elapsedTime) / 60000;
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(1);
            infoStream.println(" Elapsed time: " + elapsedTime + " milliseconds (" + nf.format(minutes) + " minutes). ["
                    + commandName + "]");

            // Counted in units of 1000 bytes. The first report shows its whole usage as the
            // increase, because the previous value starts at 0.
            long memInUse = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1000;
            infoStream.println(" Mem in use: " + memInUse + "K increase (" + (memInUse - lastMemInUse) + "K)");
            lastMemInUse = memInUse;

            infoStream.println();
        }


    }

    /**
     * Shows help, which is a command brief and some text indentation. This might
     * be return as a one line string.
     */
    public String[] getHelpInfo() {
        // Same triple as CommandInterpreter.getHelpInfo: command name, argument brief,
        // description.
        return new String[] { "script", "file [quiet]",
                "Open the file and interpret its contents as commands, no output if quiet is selected." };
    }
}
