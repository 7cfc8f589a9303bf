/*
 * Summary tab for code validation. It runs the rules plug-in in a background task, shows the
 * resulting HTML, and offers buttons to change the rule set, export the results and open help.
 * Document changes, edits, rule-set changes and refresh all request a run, but the run starts only
 * while the tab is selected; otherwise itsFlagRunRules marks the results stale and the next select
 * runs them. Export and rule-set buttons are disabled when a run is requested and re-enabled only
 * when performTaskFinished reports success. Summary hyperlinks carry a one-character command that
 * picks the details outline shown through the navigation manager.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.summary;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RulesPlugIn;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.CodeValidationNavigation;
import com.elnetec.advisor.plugin.view.validation.codeValidation.summary.exportDialog.ExportDialog;
import com.elnetec.advisor.plugin.view.validation.codeValidation.summary.ruleFilterDialog.RuleFilterDialog;
import com.elnetec.advisor.plugin.view.validation.common.ValidationSummary;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

public class CodeValidationSummary extends ValidationSummary implements CodeValidationSumTaskListener {

    /**
     * View's ID.
     */
    public static final String ID_SUMMARYVIEW = "CODESUMMARY";
    
    public CodeValidationSummary(PlugIn.PlugInBroker thePlugInBroker, ResourceBundle theResource, CodeValidationNavigation theNav, Options options, UIManager uiManager) 
    {
        // The superclass receives the broker, navigation and bundle; the inherited itsResource and
        // getPlugInBroker used below come from it.
        super(thePlugInBroker, theNav, theResource, ID_SUMMARYVIEW);
        this.uiManager = uiManager;
        itsDocListener = new MyDocumentListener();
        // Starts stale so that the first select of the tab runs the rules.
        itsFlagRunRules = true;
        itsFlagTabSelected = false;
        itsOptions = options;
        // The background task and the export dialog share this one exporter.
        itsCodeValidationExporter = new CodeValidationExporter(thePlugInBroker, theResource);
        this.uiManager=uiManager;
        createPanels(theResource);
    }

    public void refreshSummary() {
        // Runs the rules now if the tab is selected; otherwise it only marks the results stale.
        runRulesAndComputeResults();
    }
    
    public boolean displayDetailsImmediately() {
        return false;
    }
    
    public void modelDocumentChanged(ModelDocument theModelDocument) {
        // The free edition ignores document changes; select shows its message instead.
        if (Edition.isFreeVersion()) return ;

        Edition.check(false, uiManager);

        // Hands the new document to the listener, whose modelEdited reruns the rules on each edit.
        itsDocListener.setModelDocument(theModelDocument);
        runRulesAndComputeResults();
    }

    public void select() {
        if (Edition.isFreeVersion()) {
            setHtmlPaneText(itsResource.getString("freeVersionMsg"));
        } else {
            Edition.check(false, uiManager);
            // Only stale results are recomputed; reselecting the tab after a run keeps the
            // previous HTML without rerunning.
            if (itsFlagRunRules) {
                processRunRulesAndComputeResults();
                itsFlagRunRules = false;
            }
        }
        // From here on, changes run the rules at once instead of only marking them stale.
        itsFlagTabSelected = true;
    }
    
    public void unselect() {
        itsFlagTabSelected = false;
    }
    
    private void runRulesAndComputeResults() {
        // Disable buttons while the rules run
        itsExportButton.setEnabled(false);
        itsRuleSetButton.setEnabled(false);
        // When the tab is hidden the run is deferred: select consumes the flag and runs the rules
        // once, however many changes arrived meanwhile.
        if (itsFlagTabSelected) {
            processRunRulesAndComputeResults();
            itsFlagRunRules = false;
        } else {
            itsFlagRunRules = true;
        }
        // summary button re-enabled (After running) in <performTaskFinished>
    }

    private void processRunRulesAndComputeResults() { 

        // Get the reporter.
        RulesPlugIn jrules = (RulesPlugIn)getPlugInBroker().getPlugIn(jRulesPlugInClass == null ? (jRulesPlugInClass = classForName("com.elnetec.advisor.plugin.jrules.JRulesPlugIn")) : jRulesPlugInClass);
        // Returning here skips performTaskFinished, so buttons disabled by
        // runRulesAndComputeResults stay disabled.
        if (jrules == null)
        {
        	System.err.println("CodeValidationSummary.runRulesAndComputeResults: internal error: no rules plugin");
        	return;
        }
        // The wait message stays until the task calls performTaskFinished with its result.
        setHtmlPaneText(itsResource.getString("wait"));
        CodeValidationSumTaskListener callback = this;
        String msgGeneratingHtml = itsResource.getString("msgGeneratingHtml");
        CodeValidationSummaryTask task = new CodeValidationSummaryTask(
        		msgGeneratingHtml, jrules, itsCodeValidationExporter, callback, uiManager);
        // go() starts the task, and completion arrives through performTaskFinished on this object.
        task.go();
    }

    public void performTaskFinished(boolean error, String html) {

        String htmlToDisplay;
        if (error) {
            // On error the buttons are not re-enabled, and the task's text is appended below the
            // internal-error message after two line breaks.
            htmlToDisplay = itsResource.getString("internalErrorMsg") + "<br><br>" + html;
        } else {
            htmlToDisplay = html;
            itsExportButton.setEnabled(true);
            itsRuleSetButton.setEnabled(true);
        }
        
        setHtmlPaneText(htmlToDisplay);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {

        // Only clicks act; entered and exited events are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String hrefValue = e.getDescription();
            // The first character signals which command is requested
            char cmdChar = hrefValue.charAt(0);
            // The rest of the string is the rest of the command parameters
            String param = hrefValue.substring(1);
            int displayBy;
            // Example: an href of "2abc" opens the class outline with param "abc".
            if (cmdChar == CodeValidationSummaryCommands.kCommandClassesWithMostViolations) 
            {
                displayBy = CodeValidationNavigation.kDisplayByClassOutline;
            }
            else if (cmdChar == CodeValidationSummaryCommands.kCommandHighSeverityRules) 
            {
                displayBy = CodeValidationNavigation.kDisplayByRuleOutline;
            }
            else if (cmdChar == CodeValidationSummaryCommands.kCommandViolationsBySeverityAll) 
            {
                // The all-severities link reuses the rule outline and drops any parameter.
                displayBy = CodeValidationNavigation.kDisplayByRuleOutline;
                param = "";
            }
            else if (cmdChar == CodeValidationSummaryCommands.kCommandViolationsBySeverityHigh) 
            {
                // Severity links ignore their own parameter and pass a fixed level: '4' gives "1",
                // '5' gives "2" and '6' gives "3".
                displayBy = CodeValidationNavigation.kDisplayBySeverityOutlineAll;
                param = "1";
            }
            else if (cmdChar == CodeValidationSummaryCommands.kCommandViolationsBySeverityMedium) 
            {
                displayBy = CodeValidationNavigation.kDisplayBySeverityOutlineAll;
                param = "2";
            }
            else if (cmdChar == CodeValidationSummaryCommands.kCommandViolationsBySeverityLow) 
            {
                displayBy = CodeValidationNavigation.kDisplayBySeverityOutlineAll;
                param = "3";
            }
            else 
            {
                // Unknown commands are logged to stderr and ignored.
                System.err.println("codeValidation.hyperlinkUpdate: internal error: " + cmdChar);
                return;
            }
            RuleReporter ruleReporter = getRuleReporter();
            // Without a reporter the click does nothing.
            if (ruleReporter != null) 
                getNavigationManager().showDetails(ruleReporter, displayBy, param);
        }
     }

    private RuleReporter getRuleReporter() 
    {
        // Same lazy class lookup as elsewhere; a missing plug-in is logged and yields null, which
        // callers treat as "do nothing".
        RulesPlugIn jrules = (RulesPlugIn)getPlugInBroker().getPlugIn(jRulesPlugInClass == null ? (jRulesPlugInClass = classForName("com.elnetec.advisor.plugin.jrules.JRulesPlugIn")) : jRulesPlugInClass);
        if (jrules == null)
        {
        	System.err.println("codeValidation.getRuleReporter: internal error: no rules plugin");
        	return null;
        }
        return jrules.getRuleReporter();
    }

    protected String getPanelTitle(ResourceBundle theResource) {
        return theResource.getString("summaryTitle");   // Title for summary panel
    }

    protected JPanel createCommandPanel(ResourceBundle theResource)
    {

        Color backgroundColor = (Color)theResource.getObject("summaryTitleFillBackgroundColor");
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(backgroundColor);

        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);

        // Grid-related variables are initialized to prepare for the first element
        // to add to the panel
        theGridBagLytHelper.itsGridConstraint.gridheight        = 1;
        theGridBagLytHelper.itsGridConstraint.weighty           = 0d;
        theGridBagLytHelper.itsGridConstraint.anchor            = GridBagConstraints.CENTER;
        theGridBagLytHelper.itsGridConstraint.fill              = GridBagConstraints.HORIZONTAL;

        // Rule Set modify button
        JPanel ruleSetForm = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 2));
        ruleSetForm.setBackground(backgroundColor);

        itsRuleSetButton = new JButton(theResource.getString("ruleSetModify")); 
        itsRuleSetButton.setBackground(backgroundColor);  // summaryTitleFillBackgroundColor
        // The free edition runs no rules, so it offers no rule set to change (Export stays disabled too).
        itsRuleSetButton.setEnabled(!Edition.isFreeVersion());
        itsRuleSetButton.addActionListener(
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) {
                        processRuleSetModify();
                    }
                }
        );
        ruleSetForm.add(itsRuleSetButton);

        // Column 0 is an empty label that takes all extra width (weightx 10), which pushes the
        // buttons to the right edge.
        theGridBagLytHelper.itsGridConstraint.weightx           = 10d;
        theGridBagLytHelper.itsGridConstraint.gridx             = 0;
        theGridBagLytHelper.addToGrid(new JLabel(""));

        // weightx is reset because the same constraint object carries its values into each later
        // addition.
        theGridBagLytHelper.itsGridConstraint.weightx           = 0d;
        theGridBagLytHelper.itsGridConstraint.gridx             = 1;
        theGridBagLytHelper.addToGrid(ruleSetForm);

        // Export button
        itsExportButton = new JButton(theResource.getString("exportButton"));
        itsExportButton.setBackground(backgroundColor); // summaryTitleFillBackgroundColor
        // Export starts disabled and is enabled only after a run finishes without error.
        itsExportButton.setEnabled(false);
        itsExportButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        processExport();
                    }
                }
        );
        theGridBagLytHelper.itsGridConstraint.weightx           = 0d;
        // Column 2 is never filled, so it takes no width and the export button sits right after
        // the rule-set form.
        theGridBagLytHelper.itsGridConstraint.gridx             = 3;
        theGridBagLytHelper.addToGrid(itsExportButton);

        JButton help = new JButton(theResource.getString("helpButton"));
        help.setBackground(backgroundColor);
        help.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        Help.show( "2037-28-15-51-6" ,uiManager);
                    }
                }
                );
        theGridBagLytHelper.itsGridConstraint.gridx             = 4;
        // The left inset is set only before the help button, the last component added, so it
        // affects no other cell.
        theGridBagLytHelper.itsGridConstraint.insets            = new Insets(0, 4, 0, 0);
        theGridBagLytHelper.addToGrid(help);
        return panel;

    }

    private void processExport() {
        JDialog dialog = new ExportDialog(uiManager, itsResource, itsCodeValidationExporter, itsOptions);
        dialog.setLocationRelativeTo(uiManager.getApplicationFrame());
        dialog.show();
    }

    private void processRuleSetModify() 
    {
        RuleReporter r = getRuleReporter();
        if (r == null) return;
        RuleFilterDialog dialog = new RuleFilterDialog(uiManager, itsResource, r);
        // The dialog is modal, so show() blocks until it closes and isRuleSetChanged below reads
        // the final choice.
        dialog.setModal(true);
        dialog.setLocationRelativeTo(uiManager.getApplicationFrame());
        dialog.show();
        if (dialog.isRuleSetChanged()) 
        {
            // A changed rule set reruns the rules now, or on the next select if the tab is hidden.
            runRulesAndComputeResults();
        }
    }

    /**
     * Builds a bold, centred title label from the bundle's style and title strings; two spacer
     * labels at weightx 100 flank the title at weightx 10 and share the leftover width evenly.
     */
    private static JComponent createTitlePanel(ResourceBundle theResource) {

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground((Color)theResource.getObject("summaryTitleFillBackgroundColor"));

        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);

        // Grid-related variables are initialized to prepare for the first element
        // to add to the panel
        theGridBagLytHelper.itsGridConstraint.gridx             = 0;
        theGridBagLytHelper.itsGridConstraint.gridheight        = 1;
        theGridBagLytHelper.itsGridConstraint.weighty           = 10d;
        theGridBagLytHelper.itsGridConstraint.anchor            = GridBagConstraints.CENTER;
        theGridBagLytHelper.itsGridConstraint.fill              = GridBagConstraints.BOTH;

        StringBuffer buff = new StringBuffer();
        buff.append("<html><head>");
        buff.append(theResource.getString("summaryTitleStyle"));

        buff.append("</head><body><b>");
        buff.append(theResource.getString("summaryTitle"));

        buff.append("</b></body></html>");

        theGridBagLytHelper.itsGridConstraint.weightx           = 100d;
        theGridBagLytHelper.itsGridConstraint.gridx             = 0;
        theGridBagLytHelper.addToGrid(new JLabel(""));


        JLabel title = new JLabel(buff.toString());

        theGridBagLytHelper.itsGridConstraint.weightx           = 10d;
        theGridBagLytHelper.itsGridConstraint.gridx             = 1;
        theGridBagLytHelper.addToGrid(title);

        theGridBagLytHelper.itsGridConstraint.weightx           = 100d;
        theGridBagLytHelper.itsGridConstraint.gridx             = 2;
        theGridBagLytHelper.addToGrid(new JLabel(""));

        return panel;
    }
    
//-------------------------------------------------------------------------
    class MyDocumentListener extends DefaultDocumentListener {
        /**
         * Every edit, including an undo, triggers a rerun or marks the results stale.
         */
        public void modelEdited(Edit theEdit, boolean undo) {
            runRulesAndComputeResults();
        }
    }
    //-------------------------------------------------------------------------

//------------------------------------------------------------------------------
// Instance variables
//------------------------------------------------------------------------------

    private final MyDocumentListener itsDocListener;

    /**
     * True when the shown summary no longer matches the model and must be recomputed on the next
     * select.
     */
    private boolean itsFlagRunRules;

    /**
     * Tracks whether this tab is showing; select sets it and unselect clears it.
     */
    private boolean itsFlagTabSelected;

    private final CodeValidationExporter itsCodeValidationExporter;
    
    private final Options itsOptions;

    private JButton itsExportButton;

    private JButton itsRuleSetButton;

    private UIManager uiManager;

    /**
     * Cached plug-in class, separate from CodeValidationExporter's field of the same name; it is
     * set on first lookup.
     */
    static Class jRulesPlugInClass;
    //----------------------------------------------------------------------------
    //-- Translate error thrown by reflection into runtime error.
   //----------------------------------------------------------------------------
    static Class classForName(String className)
    {
        // Same wrapping as in CodeValidationExporter: the checked exception becomes an unchecked
        // NoClassDefFoundError.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
