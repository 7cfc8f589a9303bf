package com.elnetec.advisor.plugin.view.validation.codeValidation.summary;

import com.elnetec.advisor.plugin.ruleValidation.plugability.RulesPlugIn;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

/**
 * The Code Validation Summary report generation task.
 */
public class CodeValidationSummaryTask extends Task
    implements RulesPlugIn.ProgressListener {

  //--- the rules plugin extension for which rules will be run
  private final RulesPlugIn itsRulePlugin;
  private final CodeValidationExporter itsCodeValidationExporter;
  private final CodeValidationSumTaskListener itsListener;
  private final String itsMsgGeneratingHTML;

  /**
   * Constructor for the Code Validation summary report generation Task object.
   */
  public CodeValidationSummaryTask(String msgGeneratingHTML, RulesPlugIn rulesPlugin,
                                   CodeValidationExporter exporter,
                                   CodeValidationSumTaskListener interestedParty, UIManager uiManager) {
    super(uiManager);
    itsListener = interestedParty;
    itsCodeValidationExporter = exporter;
    itsRulePlugin = rulesPlugin;
    itsMsgGeneratingHTML = msgGeneratingHTML;
  }

  /**
   * Runs the rules and then builds the HTML. The listener always gets exactly one
   * performTaskFinished call, whether the task succeeds or fails.
   */
  protected void doTask() {
    String html = "";
    boolean flagError = false;
    try
    {
      Progress.setStatus("");
      // the task cannot be cancelled while running rules
      Progress.setCanCancel(false);
      //--- Have the plugin run the rules
      itsRulePlugin.runRules(this);

      //--- rules are done, now generate the HTML
      Progress.setValue(99);
      // Progress stays at 99 until generateHTMLSummary returns, so 100 is only shown once the
      // report text exists.
      Progress.setStatus (itsMsgGeneratingHTML);
        html = itsCodeValidationExporter.generateHTMLSummary(true);
        Progress.setValue(100);
    }
    catch (Throwable t) {
      // Catching Throwable, errors included, means the finally block still reports to the
      // listener. On failure the exception message, which may be null, is passed in place of the
      // HTML.
      System.err.println("CodeValidationSummaryTask: " + t.getMessage());
      t.printStackTrace();
      html = t.getMessage();

      flagError = true;
    }
    finally
    {
        // notify the listener whether or not the task succeeded
      itsListener.performTaskFinished(flagError, html);
    }
  }

  // All the RulePlugIn can call this method to update progress information
  public void setProgress(int percentCompletion, String latestWorkItem)
  {
   // The plugin calls this during runRules. The status text is set before the percentage.
   Progress.setStatus(latestWorkItem);
    Progress.setValue(percentCompletion);
  }

}
