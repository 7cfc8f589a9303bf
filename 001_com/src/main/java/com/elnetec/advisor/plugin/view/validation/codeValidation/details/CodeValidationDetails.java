/*
 * Shows the violations behind a code validation result. A grouped violation list sits on top, and
 * below it the selected violation's source fragment sits beside its notes and rule explanation,
 * under a command bar with Back, a group-by combo and Help. implementShowDetails receives the
 * RuleReporter and outline id, fills the list and syncs the combo. After that, the combo regroups
 * the same reporter and suppressRule redisplays the current grouping. The list reports selections
 * through the ViolationListListener methods, which fill or clear the two lower panels. Back passes
 * the suppression flag so the summary knows whether to rerun the rules.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.details;

import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.CodeValidationNavigation;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.RuleDetailsPanel;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.RuleSuppressionHandler;
import com.elnetec.advisor.plugin.view.validation.common.ValidationDetails;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.gui.sourceFragmentViewer.ExternalSourceViewer;
import com.elnetec.advisor.util.gui.sourceFragmentViewer.SourceFragmentPanel;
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class CodeValidationDetails extends ValidationDetails implements ExternalSourceViewer, ViolationListListener,RuleSuppressionHandler
{
	/**
	 * This is null in the free edition, and the combo listener checks the edition before using it.
	 */
	private final ViolationListPanel itsViolationList;
	private final SourceFragmentPanel itsSourceFragment;
	private final RuleDetailsPanel itsNotesAndExplanation;
	/**
	 * Assigned in createCommandPanel rather than in the constructor, which is why it is not final.
	 */
	private JComboBox itsGroupByCombo;
    /**
     * Set by implementShowDetails. The combo listener and suppressRule reuse it to rebuild the
     * outline.
     */
    private RuleReporter itsRuleReporter;
    private final Options itsOptions;

	
    // ActionListener for the combo box
	private final ActionListener itsComboActionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent evt)
		{
            // Only react to selection changes of the combo box
            if ("comboBoxChanged".equals(evt.getActionCommand()))
            {
                int outlineId;

                JComboBox cb = (JComboBox)(evt.getSource());
                int index = cb.getSelectedIndex();
                                    
                // Combo indexes 0 to 3 map to outline ids 1 to 4, the reverse of
                // getIndexFromOutlineId. Any other index, such as -1 for an empty selection,
                // leaves the view unchanged.
                if (index == 0)
                {
                    outlineId = 1;
                }
                else if (index == 1)
                {
                    outlineId = 2;
                }
                else if (index == 2)
                {
                    outlineId = 3;
                }
                else if (index == 3)
                {
                    outlineId = 4;
                }
                else
                {
                    // Can't be!
                    return;
                }
                // Regrouping drops the current selection, so the source and notes of the old
                // violation are cleared first.
                clearViolationSpecificInformation();
                
                // Call the rule reporter when the product is NOT Free
                if (!Edition.isFreeVersion())
                {
                    // Remembered so suppressRule can rebuild the same grouping. A null parameter
                    // together with false means no node starts expanded.
                    itsLastOutlineId = outlineId;
                    itsLastDisplayOutlineParam = null;
                    itsViolationList.displayOutline(itsRuleReporter,itsLastOutlineId,false,itsLastDisplayOutlineParam,itsFlagMultiline);
                }
            }
		}                                                              
	};
    

    /**
     * Static, so one value is shared by every instance and passed to each displayOutline call.
     */
    private static boolean itsFlagMultiline = false;
    
    
	private int itsLastOutlineId;
	private String itsLastDisplayOutlineParam;
	/**
	 * Set true by suppressRule and reset by implementShowDetails. The Back button passes it to
	 * showSummary.
	 */
	private boolean itsFlagRulesSuppressed;
	
    /**
     * Constructor
     * @param theResource
     * @param navigationManagerToUse
     */
    public CodeValidationDetails(ResourceBundle theResource, CodeValidationNavigation navigationManagerToUse,Options options)
    {
        // The three panels are assigned before createPanels, since createCenterPanel and its
        // helpers wrap these fields.
        super(navigationManagerToUse);
		if (!Edition.isFreeVersion())
		{
        	itsViolationList = new ViolationListPanel(theResource, this);
		}	
		else		
		{
			itsViolationList = null;
		}
		itsOptions = options;
        // The bundle must hold a Color object under this key, or the cast throws
        // ClassCastException.
        Color highlightColor = (Color) (theResource.getObject("sourceHighlightColor"));
        itsSourceFragment = new SourceFragmentPanel(highlightColor, theResource.getLocale(),this);
        itsNotesAndExplanation = new RuleDetailsPanel(theResource,this);
        createPanels(theResource);
        itsFlagRulesSuppressed = false;
    }

    
    
    public void modelDocumentChanged(ModelDocument modelDocumentToUse)
    {
        // Nothing to do here
    }

    
    public void select()
    {
    }


    public void unselect()
    {
    }


    public void forceReturnToSummary()
    {

    }


// RuleSuppressionHandler impl

	/* (non-Javadoc)
	 * @see com.elnetec.advisor.plugin.view.validation.codeValidation.common.RuleSuppressionHandler#suppressRule(int)
	 */
	public void suppressRule(int ruleUniqueId) {
		
		// Suppress the rule
		itsRuleReporter.suppressRule(ruleUniqueId);
		// And clear the details of the selected violation
		clearViolationSpecificInformation();

		// Note that one rule is now suppressed
		itsFlagRulesSuppressed = true;
		
		// Now re-show the same view as before
		boolean preExpandOutline = true;
		// Outline id 2 is always rebuilt collapsed. For other ids the currently expanded node is
		// kept: with id 1 and node "X" open, the list is rebuilt with "X" pre-expanded, and with
		// no node open nothing is expanded.
		if (itsLastOutlineId == 2) {
			itsLastDisplayOutlineParam = null;
			preExpandOutline = false;
		}
		else
		{
            // Find out which node is expanded before re-creating the outline
            itsLastDisplayOutlineParam = itsViolationList.getCurrentExpanded();
            if (itsLastDisplayOutlineParam == null){
                preExpandOutline = false;
            }
		}
		itsViolationList.displayOutline(itsRuleReporter,itsLastOutlineId,preExpandOutline,itsLastDisplayOutlineParam,itsFlagMultiline);

	}

	
//	 The ViolationListListener implementation

	public void clearViolationSpecificInformation()
	{
		itsSourceFragment.clear();
		itsNotesAndExplanation.clear();
	}

	public void displayViolationSpecificInformation(
		String[] fullyQualifiedPaths,
		String sourcePath,
		String filePath,
		int lineNumber,
		String violationDescription,
		String violationNotes,
		String ruleExplanation,
		int ruleId)
	{
		// The source panel gets the file path and the line to highlight. The notes panel gets the
		// source path, the three texts and the rule id.
		itsSourceFragment.display(
			fullyQualifiedPaths,
			filePath,
			lineNumber,
			violationDescription);
		itsNotesAndExplanation.display(
			sourcePath,
			violationDescription,
			violationNotes,
			ruleExplanation,
            ruleId);
	}



    /**
     * A new ExternalEditor is built from the current options for each request.
     */
    public void displaySourceInExternalEditor(String filePath, int line) {
        ExternalEditor extEditor = new ExternalEditor(itsOptions);
        extEditor.start(filePath, line, 0);
    }


    protected JComponent createCenterPanel(ResourceBundle theResource)
	{
		// The violation list is on top and the details are below; the top part receives 60 percent
		// of any extra height.
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,createViolationListPanel(),createViolationDetailPanel());
		splitPane.setResizeWeight(0.6);
		splitPane.setOneTouchExpandable(true);
		return splitPane;
	}

	private final JScrollPane createViolationListPanel()
	{
		JScrollPane p = new JScrollPane(itsViolationList);
		return p;
	}

	private final JSplitPane createViolationDetailPanel()
	{
		
		// The source fragment is on the left with 60 percent of any extra width, and the notes and
		// explanation are on the right.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,itsSourceFragment,itsNotesAndExplanation);
		splitPane.setResizeWeight(0.6);
		splitPane.setOneTouchExpandable(true);
		return splitPane;
	}

	
	/**
	 * @see com.elnetec.advisor.plugin.view.validation.common.ValidationView#implementShowDetails(java.lang.Object, int, java.lang.String)
	 */
	public void implementShowDetails(Object outlineDataToUse, int outlineId, String outlineAttributeValue)
	{
        boolean preExpandOutline;
        
        // A non-null attribute value means the outline opens with that node expanded.
        if (outlineAttributeValue == null)
        {
            preExpandOutline = false;
        }
        else
        {
            preExpandOutline = true;
        }
        
		// New outline data starts with no suppressions, so Back will not ask for a rerun until
		// suppressRule is used again.
		itsFlagRulesSuppressed = false;
		itsRuleReporter = (RuleReporter)outlineDataToUse;
		itsLastOutlineId = outlineId;
		itsLastDisplayOutlineParam = outlineAttributeValue;
        
		itsViolationList.displayOutline(itsRuleReporter,outlineId,preExpandOutline,outlineAttributeValue,itsFlagMultiline);
		
		// JComboBox fires an action event from setSelectedIndex, so the listener is detached while
		// the combo is synced. Otherwise the listener would clear the panels and rebuild the
		// outline a second time.
		itsGroupByCombo.removeActionListener(itsComboActionListener);
		itsGroupByCombo.setSelectedIndex(getIndexFromOutlineId(outlineId));
		itsGroupByCombo.addActionListener(itsComboActionListener);		
	}

	
	protected JPanel createCommandPanel(ResourceBundle theResource)
	{
		// create panel to hold everything
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
        Color bgColor = (Color) (theResource.getObject("summaryTitleFillBackgroundColor"));
		panel.setBackground(bgColor);
		GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);
		theGridBagLytHelper.itsGridConstraint.gridheight = 1;
		theGridBagLytHelper.itsGridConstraint.weighty = 0.0;
		theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
		
		// create "group by" two components combo + JLabel
		JPanel groupByForm = new JPanel(new FlowLayout(FlowLayout.CENTER,6,2));
        groupByForm.setBackground(bgColor);
		// The order of groupByChoices must follow outline ids 1 to 4, because selection index and
		// outline id are mapped by position.
		itsGroupByCombo = new JComboBox(theResource.getStringArray("groupByChoices"));
		itsGroupByCombo.setEditable(false);
		itsGroupByCombo.addActionListener(itsComboActionListener);
        itsGroupByCombo.setBackground(Color.white);
		JLabel groupByLabel = new JLabel(theResource.getString("groupByLabel"));
		groupByLabel.setLabelFor(itsGroupByCombo);
		groupByForm.add(groupByLabel);
		groupByForm.add(itsGroupByCombo);

        // Create "back" and "Help Component"
        
        JButton backButton = new JButton(theResource.getString("BackButton"));
        backButton.addActionListener(new ActionListener(){
           public void actionPerformed(ActionEvent e) {
           	// The flag is read when the button is clicked, so a suppression made after the view
           	// opened makes the summary rerun the rules.
           	boolean runTheRules = itsFlagRulesSuppressed;
           	getNavigationManager().showSummary(runTheRules);
           }
        });

        
		JButton help = new JButton(theResource.getString("helpButton"));
        backButton.setBackground(bgColor);
		// Back goes in column 0, a spacer in column 1, the group-by form in column 2, a spacer in
		// column 3 and Help in column 4. The two spacers have equal weight, so the form stays
		// centred in the free width.
		theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.addToGrid(backButton);
        
		theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.addToGrid(new JLabel(""));

		theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 2;
		theGridBagLytHelper.addToGrid(groupByForm);
		theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 3;
		theGridBagLytHelper.addToGrid(new JLabel(""));
		// Gives the Help button 4 pixels of margin on the left and 2 on the right.
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(0,4,0,2);
		theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 4;
        theGridBagLytHelper.addToGrid(help);
        help.setBackground(bgColor);
        help.addActionListener(new ActionListener(){
	        public void actionPerformed(ActionEvent evt){
	            Help.show("2037-28-16-15-22");
	        }
	    });
		
		return panel;
	}
	
	protected String getPanelTitle(ResourceBundle theResource){
		return theResource.getString("detailsTitle");
	}
    
	/**
	 * For a given outline id, find out correct combo index
	 * @param displayBy
	 * @return int
	 */
	private static int getIndexFromOutlineId(int displayBy) {
		// By default, select the first choice
		int index=0;
		
		// Example: outline id 3 gives index 2. An unknown id is reported on standard error and
		// selects index 0.
		if (displayBy==1)
		{
			index=0;
		}
		else if (displayBy==2) 
		{
			index=1;
		}
		else if (displayBy==3) 
		{
			index=2;
		}
		else if (displayBy==4) 
		{
			index=3;
		}
		
		else {
			System.err.println("CodeValidationDetails.getIndexFromOutlineId: internal error: "+displayBy);
		}
		
		return index;
	}
	
	
}
