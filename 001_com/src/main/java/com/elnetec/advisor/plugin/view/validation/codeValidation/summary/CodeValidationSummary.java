/*
 * Runs the code validation rules for the selected model and shows the resulting HTML summary, with
 * buttons to export it or change the rule set. Selecting a model, editing it, refreshing or
 * changing the rule set all go through runRulesAndComputeResults. That method disables the buttons
 * and either starts a CodeValidationSummaryTask at once or, when the tab is not shown, only marks
 * the results stale so that select() runs them later. The task reports back through
 * performTaskFinished, which shows the HTML and re-enables the buttons on success. Links in that
 * HTML encode a command digit and a parameter, which hyperlinkUpdate turns into a display mode for
 * the navigation manager.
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
import com.elnetec.advisor.util.global.ApplicationFrame;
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

/**
 * GUI shows a summary dialog.
 *
 */
public class CodeValidationSummary extends ValidationSummary 
    implements CodeValidationSumTaskListener {

    /**
     * Follows whichever document setModelDocument last gave it, and reruns or defers the rules on
     * each edit of that document.
     */
    private final MyDocumentListener itsDocListener    = new MyDocumentListener();
    private final CodeValidationExporter itsCodeValidationExporter;
    /**
     * True means the shown results are stale and must be computed at the next select(); it starts
     * true so the first selection always runs the rules.
     */
    private       boolean        itsFlagRunRules       = true;
    /**
     * Kept by select() and unselect(); runRulesAndComputeResults reads it to choose between
     * running now and deferring.
     */
    private       boolean        itsFlagTabSelected    = false;
    private final Options itsOptions;
    /**
     * Both buttons are assigned only in createCommandPanel, so runRulesAndComputeResults and
     * performTaskFinished need that method to have run first.
     */
    private JButton itsExportButton;
    private JButton itsRuleSetButton;
    
    // ID for this view.
    public static final String ID_SUMMARYVIEW = "CODESUMMARY";



    /**
     * Constructor.
     */
    public CodeValidationSummary(PlugIn.PlugInBroker thePlugInBroker, final ResourceBundle theResource, CodeValidationNavigation navigationManager, Options options) {
        super(thePlugInBroker, navigationManager, theResource, ID_SUMMARYVIEW);

        itsOptions = options;
        itsCodeValidationExporter = new CodeValidationExporter(thePlugInBroker, theResource);

        createPanels(theResource);
    }


    //////////////////////////////////////////////////////////////////////////////////
    // CodeValidationSummary methods.
    //////////////////////////////////////////////////////////////////////////////////
    public void refreshSummary() {
        // Takes the same path as a model change, so it only marks the results stale when the tab
        // is not selected.
        runRulesAndComputeResults();
    }




    //////////////////////////////////////////////////////////////////////////////////
    // ValidationSummary methods.
    //////////////////////////////////////////////////////////////////////////////////

    /**
     * Always forces summary to display in its own tab.
     */
    public boolean displayDetailsImmediately() {
        return false;
    }

    /**
     * This view is becoming active on the selection of a model.
     */
    public void modelDocumentChanged(ModelDocument modelDocument) {

        // Unofficial trial doesn't support this view.
        if( Edition.isFreeVersion() ) {
            // Returns before the listener is attached, so edits in the free version never trigger
            // a rule run.
            return;
        }

        // But at this point we want to know if the trial period has passed. 
        Edition.check(false);

        // Moves the listener to the new document so that later edits of it rerun the rules.
        itsDocListener.setModelDocument( modelDocument );
        runRulesAndComputeResults();
    }

    public void select() {

        // Unofficial trial doesn't support this view.
        if( Edition.isFreeVersion() ) {
            // Shows the message instead of running, leaving itsFlagRunRules untouched.
            setHtmlPaneText( itsResource.getString("freeVersionMsg") );

        } else {
            Edition.check(false);

            // Runs only when the results are stale, so selecting the tab again with no change in
            // between keeps the previous HTML.
            if(itsFlagRunRules) {
                processRunRulesAndComputeResults();
                itsFlagRunRules=false;
            }
        }

        // Set only after the run above, which is why select() calls
        // processRunRulesAndComputeResults directly: runRulesAndComputeResults would still see
        // false here and just defer again.
        itsFlagTabSelected = true;
    }

    public void unselect() {
        itsFlagTabSelected = false;
    }

    /**
     * Run the rules and call method to compute the results. 
     */
    private void runRulesAndComputeResults() {
        // The buttons stay disabled until a task reports success, so export and rule filtering
        // never act during a pending or failed run.
        itsExportButton.setEnabled(false);
        itsRuleSetButton.setEnabled(false);
        // For example, an edit while another tab is shown only sets itsFlagRunRules to true, and
        // the rules run when select() is next called.
        if(itsFlagTabSelected) {
            processRunRulesAndComputeResults();
            itsFlagRunRules=false;
        } else {
            itsFlagRunRules = true;
        }
    }

    private void processRunRulesAndComputeResults() {
        // The plug-in class is looked up by name once and cached in the static jrulesPlugInClass;
        // loadClass throws NoClassDefFoundError if the class is absent, while a null plug-in from
        // the broker is handled below.
        RulesPlugIn jrules = (RulesPlugIn)getPlugInBroker().getPlugIn( jrulesPlugInClass!=null ? jrulesPlugInClass : (jrulesPlugInClass = loadClass("com.elnetec.advisor.plugin.jrules.JRulesPlugIn")) );
        if( jrules==null ) {
            System.err.println("CodeValidationSummary.runRulesAndComputeResults: internal error: no rules plugin");
            return;
        }

        // This text stays until performTaskFinished replaces it with the task's result.
        setHtmlPaneText( itsResource.getString("wait") );

        CodeValidationSumTaskListener callback = this;
        String msgGeneratingHtml = itsResource.getString("msgGeneratingHtml");
        // The task's doTask ends by calling performTaskFinished on this callback, with success or
        // failure.
        CodeValidationSummaryTask task = new CodeValidationSummaryTask(msgGeneratingHtml, jrules,itsCodeValidationExporter, callback);
        task.go();
    }

    /**
     * Implements CodeValidationSumTaskListener
     * Called when the code validation summary task finishes. 
     * 
     * @param error: true if there was an error to report in the html string
     * @param html:  text to be displayed in the summary pane of the tab
     */
    public void performTaskFinished(boolean error, String html) {
        String htmlToDisplay;

        // On error the buttons are left disabled, so no export or rule set change is offered after
        // a failed run.
        if( error ) {
            htmlToDisplay = new StringBuffer().append(itsResource.getString("internalErrorMsg")).append("<br><br>").append(html).toString();

        } else {
            htmlToDisplay   = html;
            itsExportButton.setEnabled(true);
            itsRuleSetButton.setEnabled(true);
        }

        setHtmlPaneText(htmlToDisplay);
    }

    public void hyperlinkUpdate(HyperlinkEvent e) {
        if( e.getEventType()==HyperlinkEvent.EventType.ACTIVATED ) {
            String hrefValue = e.getDescription();
            // The first character of the href is the command and the rest is the parameter. For
            // example, "1abc" gives display mode 2 with "abc", and "2abc" gives mode 1 with "abc".
            // Commands 3 to 6 ignore the rest: "3" gives mode 2 with an empty parameter, and "4",
            // "5" and "6" give mode 3 with "1", "2" and "3". An empty description makes charAt
            // throw StringIndexOutOfBoundsException.
            char   cmdChar   = hrefValue.charAt(0);
            String param     = hrefValue.substring(1);
            int    displayBy;

            if( cmdChar=='2' ) { 
                displayBy = 1;

            } else if( cmdChar=='1' ) { 
                displayBy = 2;

            } else if( cmdChar=='3' ) { 
                displayBy = 2;
                param     = "";

            } else if( cmdChar=='4' ) { 
                displayBy = 3;
                param     = "1";

            } else if( cmdChar=='5' ) { 
                displayBy = 3;
                param     = "2";

            } else if( cmdChar=='6' ) { 
                displayBy = 3;
                param     = "3";

            } else {
                // An unknown command is only logged; no navigation happens.
                System.err.println(new StringBuffer().append("codeValidation.hyperlinkUpdate: internal error: ").append( cmdChar ).toString());
                return;
            }

            // Without a rules plug-in the reporter is null and the click is ignored.
            RuleReporter ruleReporter = getRuleReporter();
            if( ruleReporter!=null ) {
                getNavigationManager().showDetails(ruleReporter, displayBy, param);
            }
        }
    }

    /**
     * Uses the same cached plug-in lookup as processRunRulesAndComputeResults and returns null
     * when no rules plug-in is registered.
     */
    private RuleReporter getRuleReporter() {
        RulesPlugIn jrules = (RulesPlugIn)getPlugInBroker().getPlugIn( jrulesPlugInClass!=null ? jrulesPlugInClass : (jrulesPlugInClass = loadClass("com.elnetec.advisor.plugin.jrules.JRulesPlugIn")) );
        if( jrules==null ) {
            System.err.println("codeValidation.getRuleReporter: internal error: no rules plugin");
            return null;
        }

        return jrules.getRuleReporter();
    }




    //////////////////////////////////////////////////////////////////////////////////
    // Protected Instance methods
    //////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the title for this panel.
     * 
     * @param theResource localized resources    
     */
    protected String getPanelTitle(ResourceBundle theResource) {
        return theResource.getString("summaryTitle");
    }

    /**
     * Creates and initializes the command panel.
     * 
     * @param theResource localized resources.
     */
    protected JPanel createCommandPanel(ResourceBundle theResource) {
        // The bundle must hold a Color under this key, or the cast throws ClassCastException.
        Color backgroundColor = (Color) theResource.getObject("summaryTitleFillBackgroundColor");

        JPanel panel = new JPanel();
        panel.setLayout( new GridBagLayout());
        panel.setBackground( backgroundColor );

        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);

        theGridBagLytHelper.itsGridConstraint.gridheight = 1;
        theGridBagLytHelper.itsGridConstraint.weighty    = 0.0;
        theGridBagLytHelper.itsGridConstraint.anchor     = GridBagConstraints.CENTER;
        theGridBagLytHelper.itsGridConstraint.fill       = GridBagConstraints.HORIZONTAL;

        // Rule set form modify button. 
        JPanel ruleSetForm = new JPanel( new FlowLayout(FlowLayout.CENTER, 6, 2) );
        ruleSetForm.setBackground(backgroundColor);
        itsRuleSetButton = new JButton( theResource.getString("ruleSetModify") );
        itsRuleSetButton.setBackground(backgroundColor);
        itsRuleSetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                processRuleSetModify();
            }
        });
        ruleSetForm.add( itsRuleSetButton );

        // The empty label in column 0 has all the horizontal weight, so it takes the spare width
        // and pushes the buttons to the right.
        theGridBagLytHelper.itsGridConstraint.weightx = 10.0;
        theGridBagLytHelper.itsGridConstraint.gridx   = 0;
        theGridBagLytHelper.addToGrid( new JLabel("") );

        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        theGridBagLytHelper.itsGridConstraint.gridx   = 1;
        theGridBagLytHelper.addToGrid( ruleSetForm );


        // Export button.
        itsExportButton = new JButton( theResource.getString("exportButton") );
        itsExportButton.setBackground(backgroundColor);
        // Stays disabled until the first successful run reaches performTaskFinished.
        itsExportButton.setEnabled(false);
        itsExportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e){
                processExport();
            }
        });

        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 3;
        theGridBagLytHelper.addToGrid( itsExportButton );
        

        // Help button.
        JButton help = new JButton( theResource.getString("helpButton") );
        help.setBackground(backgroundColor);
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                Help.show("2037-28-15-51-6");
            }
        });
        theGridBagLytHelper.itsGridConstraint.gridx = 4;
        // The insets are set only before the help button, giving it a 4-pixel gap on the left.
        theGridBagLytHelper.itsGridConstraint.insets= new Insets(0, 4, 0, 0);
        theGridBagLytHelper.addToGrid( help );

        return panel;
    }

    /**
     * User selected the export button.
     */
    private void processExport() {
        // Passes the same exporter instance that every summary task started by this view uses.
        JDialog dialog = new ExportDialog(itsResource,itsCodeValidationExporter,itsOptions);
        dialog.setLocationRelativeTo(ApplicationFrame.getApplicationFrame());
        dialog.show();
    }
    
    /**
     * User selected the rule set modify button.
     */
    private void processRuleSetModify() {
        RuleReporter r = getRuleReporter();
        if( r==null ) {
            return;
        }

        RuleFilterDialog dialog = new RuleFilterDialog(itsResource, r);
        // Being modal, show() blocks until the dialog closes, so isRuleSetChanged is read only
        // after the user has finished.
        dialog.setModal(true);
        dialog.setLocationRelativeTo(ApplicationFrame.getApplicationFrame());
        dialog.show();
        if( dialog.isRuleSetChanged() ) {
            // Reruns the rules only when the rule set actually changed; otherwise the current
            // results stay shown.
            runRulesAndComputeResults();
        }
    }




    //////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    //////////////////////////////////////////////////////////////////////////////////
    private static JComponent createTitlePanel(ResourceBundle theResource) {
        // The title label in column 1 sits between two empty labels of weight 100 each against its
        // 10, so they take almost all spare width and keep the title centered.
        JPanel panel = new JPanel();
        panel.setLayout( new GridBagLayout() );
        panel.setBackground( (Color)theResource.getObject("summaryTitleFillBackgroundColor") );

        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);

        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridheight = 1;
        theGridBagLytHelper.itsGridConstraint.weighty = 10.0;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
        theGridBagLytHelper.itsGridConstraint.fill   = GridBagConstraints.BOTH;

        // The style text from the bundle goes into the HTML head so that the JLabel applies it to
        // the bold title.
        StringBuffer buff = new StringBuffer();
        buff.append("<html><head>");
        buff.append(theResource.getString("summaryTitleStyle"));
        buff.append("</head><body><b>");
        buff.append(theResource.getString("summaryTitle"));
        buff.append("</b></body></html>");


        theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.addToGrid( new JLabel("") );

        JLabel title = new JLabel( buff.toString() );
        theGridBagLytHelper.itsGridConstraint.weightx = 10.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.addToGrid( title );

        theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        theGridBagLytHelper.addToGrid( new JLabel("") );

        return panel;
    }

    /**
     * Refresh the summary view if the document was changed. 
     */
    class MyDocumentListener extends DefaultDocumentListener {
        /**
         * Each edit, whether done or undone, reruns the rules or marks them stale; the undo flag
         * is not used.
         */
        public void modelEdited(Edit edit, boolean undo) {
            runRulesAndComputeResults();
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * can use it inside an expression without a try block.
     */
    static Class loadClass(String className) {
        try{
            return Class.forName(className);
        } catch( ClassNotFoundException ex ) {
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

    /**
     * Shared by all instances and filled on the first plug-in lookup.
     */
    static Class jrulesPlugInClass;
}
