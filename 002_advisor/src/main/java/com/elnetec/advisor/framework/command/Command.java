/*
 * Base for one command from the command line. A runner first hands the command its context through
 * setContext and then calls doIt. doIt reads the stored parameters, document owner, options,
 * output streams and locale. Commands show in help unless a subclass overrides showInHelp.
 */
package com.elnetec.advisor.framework.command;

import java.util.Locale;

/** One particular command from the Command Line an Application 
 * 
 */
abstract public class Command {
    protected Locale locale;
    /**
     * The full command line as interpreted, with the command name itself at index 0 when run by
     * CommandCenter.
     */
    protected java.util.ArrayList parameters;
    protected com.elnetec.advisor.framework.ModelDocumentOwner modelDocumentOwner;
    protected com.elnetec.advisor.util.options.Options options;
    /**
     * May be null; CommandCenter passes null streams for commands run from a quiet script.
     */
    protected java.io.PrintStream infoStream;
    protected java.io.PrintStream verboseStream;

    public abstract void doIt() throws PredictionFailedException, CommandFailedException;

    /**
     * Must precede doIt, since the fields it fills are the command's only input.
     */
    public void setContext(java.util.ArrayList parameters, com.elnetec.advisor.framework.ModelDocumentOwner modelDocumentOwner, com.elnetec.advisor.util.options.Options options, java.io.PrintStream infoStream, java.io.PrintStream verboseStream,
            Locale locale) {
        this.parameters = parameters;
        this.modelDocumentOwner = modelDocumentOwner;
        this.options = options;
        this.infoStream = infoStream;
        this.verboseStream = verboseStream;
        this.locale = locale;
    }

    public boolean showInHelp() {
        return true;
    }
}
