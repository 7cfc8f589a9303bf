package com.elnetec.advisor.plugin.view.validation.codeValidation.details;

import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.CodeValidationNavigation;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.RuleDetailsPanel;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.RuleSuppressionHandler;
import com.elnetec.advisor.plugin.view.validation.common.ValidationDetails;
import com.elnetec.advisor.util.global.UIManager;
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

/**
 * One of several objects that implement part of a program that guides
 * a user through the use of our Advisor product.
 * 
 */
 

/**
 * Panel showing code validation details.
 * At the top is the ViolationListPanel which displays violations, grouped
 * according to the criterion chosen in the "group by" combo.
 * At the bottom, the SourceFragmentPanel on the left shows the source
 * involved in the selected violation, and the RuleDetailsPanel on the right
 * shows the notes and explanation of the rule being violated.
 */

public class CodeValidationDetails extends ValidationDetails implements ExternalSourceViewer, ViolationListListener, RuleSuppressionHandler {
	
	/**
	 * Null in the free edition; in that edition the list area stays empty.
	 */
	final private ViolationListPanel itsViolationList;
	final private SourceFragmentPanel itsSourceFragment;
	final private RuleDetailsPanel itsNotesAndExplanation;
	private JComboBox itsGroupByCombo;
	
	// User has changed the "group by" criterion
	private final ActionListener itsComboActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// JComboBox fires "comboBoxChanged" when the selection changes. Other commands, such
			// as edits, are ignored.
			if ("comboBoxChanged".equals(e.getActionCommand())) {
				JComboBox cb                  = (JComboBox)e.getSource();
				int       index               = cb.getSelectedIndex();
				int outlineId;
				// These indices must follow the order of "groupByChoices" and stay the inverse of
				// getIndexFromOutlineId(). No selection (-1) or an extra entry returns before
				// anything is cleared.
				if(index == 0) {
					outlineId= CodeValidationNavigation.kDisplayByClassOutline;
				}
				else 
				if(index == 1) {
					outlineId= CodeValidationNavigation.kDisplayByRuleOutline;
				}
				else 
				if(index == 2) {
					outlineId= CodeValidationNavigation.kDisplayBySeverityOutlineAll;
				}
				else
				if(index == 3) {
					outlineId= CodeValidationNavigation.kDisplayByCategoryOutline;
				}
				else {
					return;
				}
				clearViolationSpecificInformation();
				// In the free edition only the detail panels are cleared, because there is no
				// violation list to rebuild.
				if(!Edition.isFreeVersion()){
						itsLastOutlineId = outlineId;
						// A new grouping starts collapsed, with no node to expand.
						itsLastDisplayOutlineParam= null;
						itsViolationList.displayOutline(itsRuleReporter, itsLastOutlineId, false, itsLastDisplayOutlineParam, itsFlagMultiline);
				}
			}
		}
	};
	
	private RuleReporter itsRuleReporter;
	private final Options itsOptions;
	/**
	 * Static and private, and nothing in this class sets it, so it stays false for every instance.
	 */
	private static boolean itsFlagMultiline = false;
	private int itsLastOutlineId; 
	private String itsLastDisplayOutlineParam;
	/**
	 * Set once a rule is suppressed and reset by implementShowDetails(). The Back button passes it
	 * to showSummary().
	 */
	private boolean itsFlagRulesSuppressed;
	private UIManager uiManager;

	/**
	 * Constructor.
	 * 
	 * @param theResource the resource bundle.
	 * @param aNavigationManager the navigation manager controller
	 */
	public CodeValidationDetails( 
		ResourceBundle theResource,
		CodeValidationNavigation aNavigationManager,
		Options theOptions,
			UIManager uiManager) 
	{
		super(aNavigationManager);
		
		this.uiManager = uiManager;
		
		if(!Edition.isFreeVersion()){
			itsViolationList = new ViolationListPanel(theResource, this);
		}
		else {
			itsViolationList = null;
		}
		itsOptions = theOptions;
		
		Color sourceHighlightColor       = (Color)theResource.getObject("sourceHighlightColor");
		itsSourceFragment = new SourceFragmentPanel(sourceHighlightColor, theResource.getLocale(), this);
		itsNotesAndExplanation = new RuleDetailsPanel(theResource, this);
		// Must run after the three panel fields are set, because createCenterPanel() places them
		// in the split panes.
		createPanels(theResource);
		itsFlagRulesSuppressed = false;
	}


	public void modelDocumentChanged(ModelDocument theModel){
	
	}
	public void select() {

	}

	public void unselect() {
		
	}

	public void forceReturnToSummary() {}

	/**
	 * implementShowDetails() must have set itsRuleReporter first, or this throws
	 * NullPointerException.
	 */
	public void suppressRule(int ruleId) {
		itsRuleReporter.suppressRule(ruleId);
		clearViolationSpecificInformation();
		itsFlagRulesSuppressed = true;
		boolean expand = true;
		
		// When grouped by rule, the node of the suppressed rule is gone, so the list is rebuilt
		// collapsed. Other groupings re-expand the node that was open, if any.
		if(itsLastOutlineId == CodeValidationNavigation.kDisplayByRuleOutline){
			itsLastDisplayOutlineParam = null;
			expand = false;
		}
		else {
			itsLastDisplayOutlineParam = itsViolationList.getCurrentExpanded();
			if(itsLastDisplayOutlineParam == null)
			{
				expand = false;
			}
		}
		itsViolationList.displayOutline(itsRuleReporter, itsLastOutlineId, expand, itsLastDisplayOutlineParam, itsFlagMultiline);
	}

	/**
	 * Delete all information that depends on the violation selected.
	 * Note: Must delete information from the UI so it does not appear
	 * if we return to this panel. 
	 */
	public void clearViolationSpecificInformation() {
		itsSourceFragment.clear();
		itsNotesAndExplanation.clear();
	}


	/**
	 * Fill in the source fragment and rule details panels with information
	 * about the violation the user selected.
	 */
	public void displayViolationSpecificInformation(
				String[] srcPaths, String theRuleSourceContext,
				String thePathToSourceFile, int theViolationLineNbr,
				String theRuleDescription, String theRuleNotes, String theRuleExplanation, int theRuleId)
	{
		itsSourceFragment.display(srcPaths,
				thePathToSourceFile, theViolationLineNbr, theRuleDescription);
		itsNotesAndExplanation.display(theRuleSourceContext, theRuleDescription, theRuleNotes, theRuleExplanation, theRuleId);		
	}
	
	public void displaySourceInExternalEditor(String thePathToSourceFile, int theViolationLineNbr) {		
		ExternalEditor aExternalEditor = new ExternalEditor(itsOptions, uiManager);
		// Column 0 is passed.
		aExternalEditor.start(thePathToSourceFile, theViolationLineNbr, 0);
	}

	/**
	 * The column is ignored; only the file and line are used.
	 */
	public void displaySourceInExternalEditor(String itsPathToSourceFile, int lineNbr, int col) {
		displaySourceInExternalEditor(itsPathToSourceFile, lineNbr);
	}

	
	/*********************************************************************************
	 * Utilities
	 *********************************************************************************/

	/**
	 * Create the center panel for the frame.
	 * 
	 * @param theResource
	 */
	protected JComponent createCenterPanel(ResourceBundle theResource)
	{	
		final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				createViolationListPanel(),
				createViolationDetailPanel());
		// The violation list on top gets 60% of any extra height.
		splitPane.setResizeWeight(0.6);
		splitPane.setOneTouchExpandable(true);
		return splitPane;
	}
	
	private final JScrollPane createViolationListPanel(){
		// In the free edition the view is null, which gives an empty scroll pane.
		return new JScrollPane(itsViolationList);
	}
	private final JSplitPane createViolationDetailPanel() {
		final JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, itsSourceFragment, itsNotesAndExplanation);
		splitPane.setResizeWeight(0.6);
		splitPane.setOneTouchExpandable(true);
		return splitPane;
	}
	
	public void implementShowDetails( Object reporter, int displayBy, String param) {
		// A non-null param names the outline node to expand straight away.
		boolean preExpandOutline = (param==null)?false:true; 
		itsFlagRulesSuppressed = false;
		itsRuleReporter = (RuleReporter) reporter;
		itsLastOutlineId = displayBy;
		itsLastDisplayOutlineParam = param;
		// The free edition has no violation list to fill.
		if(!Edition.isFreeVersion())
		itsViolationList.displayOutline(itsRuleReporter, displayBy, preExpandOutline, param, itsFlagMultiline); 
   
		// The listener is detached while the selection is set from code. Otherwise
		// "comboBoxChanged" would clear the details and rebuild the outline with a null param,
		// undoing the pre-expansion just done.
		itsGroupByCombo.removeActionListener(itsComboActionListener);
		itsGroupByCombo.setSelectedIndex(getIndexFromOutlineId(displayBy)); 
		itsGroupByCombo.addActionListener(itsComboActionListener);
	}

	/**
	 * Create the upper (command control area) panel for the dialog.
	 * It features a button to display the summary panel, a combo to regroup the list according to
	 * the type of control, and a help button.
	 * Note: This is not the title for the entire frame. 
	 * @param theResource
	 */
	protected JPanel createCommandPanel(ResourceBundle theResource)
	{
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		Color backgroundColor = (Color) theResource.getObject("summaryTitleFillBackgroundColor");
		panel.setBackground(backgroundColor);
	
		GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);
		theGridBagLytHelper.itsGridConstraint.gridheight = 1;
		theGridBagLytHelper.itsGridConstraint.weighty = 0.0;
		theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
	
		JPanel groupByForm = new JPanel(new FlowLayout(FlowLayout.CENTER, 6, 2));
		groupByForm.setBackground(backgroundColor);
		itsGroupByCombo = new JComboBox<>(theResource.getStringArray("groupByChoices"));
		itsGroupByCombo.setEditable(false);
		itsGroupByCombo.addActionListener(itsComboActionListener);

		itsGroupByCombo.setBackground(Color.white);

		JLabel label = new JLabel(theResource.getString("groupByLabel"));
		label.setLabelFor(itsGroupByCombo);
		groupByForm.add(label);
   
		groupByForm.add(itsGroupByCombo);

		final JButton backButton = new JButton(theResource.getString("BackButton"));

		backButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// True when rules were suppressed since the details were shown, so the summary
					// is asked to run the rules again.
					boolean runRules = itsFlagRulesSuppressed;
					getNavigationManager().showSummary(runRules);
				}
			}
		);

		backButton.setBackground(backgroundColor);
		theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.addToGrid(backButton);

		// Weight-100 spacers on both sides keep the group-by form centred between the Back and
		// Help buttons.
		theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.addToGrid(new JLabel(""));

		theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 2;
		theGridBagLytHelper.addToGrid(groupByForm);

		theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 3;
		theGridBagLytHelper.addToGrid(new JLabel(""));
		JButton help = new JButton(theResource.getString("helpButton"));
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(0, 4, 0, 2);
		theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 4;
		theGridBagLytHelper.addToGrid(help);
		help.setBackground(backgroundColor);
		help.addActionListener( 
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt) {
					Help.show("2037-28-16-15-22", uiManager);
				}
			}
		);

		return panel;
	}
	


	/** Obtain a title for this portion of the dialog. */
	protected String getPanelTitle(ResourceBundle theResource)
	{
		return theResource.getString("detailsTitle");
	}


	/***********************************************************************
	* Utilities.
	************************************************************************
	*/

	/**
	* Find index of combobox depending on the criterion used to group displayed violations.
	*
	* @param displayBy How to group violations.
	*/
	private static int getIndexFromOutlineId(int displayBy) {
		// Inverse of the combo listener's mapping. An unknown id is logged and falls back to index
		// 0.
		int index;
		if(displayBy==CodeValidationNavigation.kDisplayByClassOutline) {
		   index = 0;
		}
		else {
			if(displayBy==CodeValidationNavigation.kDisplayByRuleOutline) {
				index = 1;
			}
			else {
				if(displayBy==CodeValidationNavigation.kDisplayBySeverityOutlineAll){
					index = 2;
				}
				else {
					if(displayBy==CodeValidationNavigation.kDisplayByCategoryOutline){
						index = 3;
					}
					else {
						System.err.println("CodeValidationDetails.getIndexFromOutlineId: internal error: " + displayBy);
						index = 0;
					}
				}
			}
		}
		return index;
	}

} // class
