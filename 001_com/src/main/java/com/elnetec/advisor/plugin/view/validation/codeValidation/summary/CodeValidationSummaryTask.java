/*
 * Runs the rules plug-in over the model and then builds the HTML summary, reporting progress along
 * the way. It acts as the plug-in's progress listener, and each update it gets is passed on to
 * Progress. Success or failure always ends with one call to the listener, which receives either
 * the HTML or the error message.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.summary;

import com.elnetec.advisor.plugin.ruleValidation.plugability.RulesPlugIn;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

/**
 * The model is run against the code validation rules.  
 * The results are used for generating the html for a summary display. 
 *
 */
public class CodeValidationSummaryTask extends Task implements RulesPlugIn.ProgressListener {

    private final CodeValidationExporter itsCodeValidationExporter;
    private final RulesPlugIn           itsRulePlugin;
    private final CodeValidationSumTaskListener itsListener;
    private final String itsMsgGeneratingHTML;


    // Constructor.
    public CodeValidationSummaryTask(
            String msgGeneratingHTML, 
            RulesPlugIn rulesPlugin, 
            CodeValidationExporter exporter, 
            CodeValidationSumTaskListener interestedParty)
    {
        itsListener        = interestedParty;
        itsCodeValidationExporter = exporter;
        itsRulePlugin      = rulesPlugin;
        itsMsgGeneratingHTML = msgGeneratingHTML;
    }


    /**
     * Progress ends at 99 after the rules run and at 100 once the HTML is built; cancelling is
     * switched off for the whole task.
     */
    protected void doTask() {
        String   html        = "";
        boolean  flagError   = false;

        try {
            Progress.setStatus("");
            Progress.setCanCancel(false);

            // Run rules in the plugin.
            itsRulePlugin.runRules(this);

            // Generate html summary.
            Progress.setValue(99);
            Progress.setStatus(itsMsgGeneratingHTML);
            html = itsCodeValidationExporter.generateHTMLSummary(true);
            Progress.setValue(100);

        } catch (Throwable t) {
            System.err.println(new StringBuffer().append("CodeValidationSummaryTask: ").append( t.getMessage() ).toString());
            t.printStackTrace();
            html       = t.getMessage();
            flagError  = true;

        } finally {
            // Runs on both paths, so the view always gets to replace its wait text.
            itsListener.performTaskFinished(flagError, html );
        }
    }

    /**
     * Sets the status before the value for each update from the rules plug-in.
     */
    public void setProgress(int percentCompletion, String latestWorkItem) {
        Progress.setStatus(latestWorkItem);
        Progress.setValue(percentCompletion);
    }
}
