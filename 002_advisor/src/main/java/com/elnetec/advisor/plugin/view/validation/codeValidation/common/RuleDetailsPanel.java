package com.elnetec.advisor.plugin.view.validation.codeValidation.common;

import com.elnetec.advisor.util.gui.GridBagLytHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * One of several objects that implement part of a program that guides
 * a user through the use of our Advisor product.
 * 
 */
 

/**
 * Panel showing the details of a rule: a header with a title and an optional
 * button to suppress the rule, followed by the rule notes and explanation.
 */

public class RuleDetailsPanel extends JPanel {

	/**
	 * Constants
	 */
	private static final int kNoRuleId = -1;


	/**
	 * Always created, even when suppression is off, so clear() and display() can update it without
	 * a null check.
	 */
	private final JButton itsSuppressRule;
	private final RuleNotesAndExplanationPanel itsNotesAndExplanation;
	private int itsCurrentRuleId;
	private RuleSuppressionHandler itsRuleSuppressionHandler;

	/**
	 * Constructor
	 *
	 * @param theResource localization resource
	 * @param aRuleSuppressionHandler handler called when the user suppresses a rule
	 */
	public RuleDetailsPanel(ResourceBundle theResource, RuleSuppressionHandler aRuleSuppressionHandler) {
		// The handler is assigned after the header is built, which is fine because the button
		// listener reads the field only when clicked.
		this(theResource, true);
		itsRuleSuppressionHandler = aRuleSuppressionHandler;
	}

	/**
	 * Constructor when the ability to suppress a rule is not appropriate.
	 *
	 * @param theResource localization resource
	 */
	public RuleDetailsPanel(ResourceBundle theResource) {
		this(theResource, false);
		itsRuleSuppressionHandler = null;
	}
	/**
	 * Constructor
	 *
	 * @param theResource localization resource
	 * @param theSuppressRuleButtonVisible whether the suppress rule button is shown
	 */
	private RuleDetailsPanel(ResourceBundle theResource, boolean theSuppressRuleButtonVisible) {
		setLayout(new BorderLayout());
		itsSuppressRule = new JButton();
		itsSuppressRule.setEnabled(false);
		itsNotesAndExplanation = new RuleNotesAndExplanationPanel(theResource);

		add(createHeaderPanel(theResource, theSuppressRuleButtonVisible), BorderLayout.NORTH);
		add(itsNotesAndExplanation, BorderLayout.CENTER);
		// Starts at kNoRuleId until display() is given a real rule id.
		itsCurrentRuleId  = kNoRuleId;
	}

	/**
	 * Delete all rule details information
	 */
	public void clear() {
		itsNotesAndExplanation.clear();
		itsCurrentRuleId = kNoRuleId; 
		itsSuppressRule.setEnabled(false);
		itsSuppressRule.setVisible(false);
	}

	/**
	 * Passes kNoRuleId, so the suppress button and the current rule id keep whatever state they
	 * had.
	 */
	public void display(String theRuleSourceContext, String aRuleDescription, String aRuleExplanation) {
		display(theRuleSourceContext, aRuleDescription, null, aRuleExplanation, kNoRuleId);
	}

	public void display(String theRuleSourceContext, String aRuleDescription, String theRuleNotes, String aRuleExplanation, int aRuleId) {
		// Only a real id shows and enables the suppress button, and only when suppression is
		// offered; only clear() hides it again.
		if (aRuleId != kNoRuleId && itsSuppressRule.getActionListeners().length != 0) {
			itsCurrentRuleId = aRuleId; 
			itsSuppressRule.setEnabled(true);
			itsSuppressRule.setVisible(true);
		}
		itsNotesAndExplanation.display(theRuleSourceContext, aRuleDescription, theRuleNotes, aRuleExplanation);
	}


	private final JPanel createHeaderPanel(ResourceBundle theResource, boolean theSuppressButtonVisible) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 0);
		theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
		theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.addToGrid(new JLabel(theResource.getString("ruleDetailsTitle")));

		// The listener is attached only when suppression is offered, so the hidden button never
		// reaches processSuppressRule().
		if (theSuppressButtonVisible) {
			itsSuppressRule.setText(theResource.getString("suppressButton"));
			itsSuppressRule.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						processSuppressRule();
					}
				}
			);
		}
		else {
			itsSuppressRule.setVisible(false);
		}
		// The blank label takes all extra width (weight 100 against 0), pushing the suppress
		// button to the right edge.
		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
		theGridBagLytHelper.addToGrid(new JLabel(" "));

		theGridBagLytHelper.itsGridConstraint.gridx = 2;
		theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
		theGridBagLytHelper.addToGrid(itsSuppressRule);
		return panel;
	}

	/**
	 * The handler is null when the panel was built without suppression, and then a click does
	 * nothing.
	 */
	private void processSuppressRule() {
		if (itsRuleSuppressionHandler != null) {
			itsRuleSuppressionHandler.suppressRule(itsCurrentRuleId);
		}
	}

	/**************************************************************************
	 * Utilities
	 **************************************************************************/

	static class RuleControl extends JButton {

		private static final int kMarginAtTop = 0;
		private static final int kMarginAtBottom = 0;

		public RuleControl() {
			super("");
			setBorderPainted(false);
			setFocusPainted(true);
			setContentAreaFilled(false);
			setForeground(Color.blue);
			setHorizontalAlignment(SwingConstants.LEFT);
			setMargin(new Insets(kMarginAtTop, 0, kMarginAtBottom, 0));
		}

		public void setText(String aText) {
			// The text is placed inside HTML markup without escaping, so markup characters in
			// aText are rendered as HTML.
			super.setText("<html><u>" + aText + "</u></html>");
		}
	}

} // class
