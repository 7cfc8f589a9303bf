/*
 * A flat Swing button serves as the header row of one group of rule violations in an outline. It
 * shows an expand or collapse icon and an HTML label built from the group's description, an
 * optional severity and category, and the violation count. The constructor stores the group and
 * flags, styles the button, and disables it when the group is empty. It then calls setExpanded,
 * which builds the label and picks the icons. The icon set and the count word are static and
 * shared by every instance, so setIcons must run before any button is built; otherwise setExpanded
 * dereferences a null itsIcons.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.details;

import com.elnetec.advisor.plugin.ruleValidation.configuration.JRulesConfiguration;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.SwingConstants;

public class OutlineExpandControl extends JButton {

	private static final int kMarginAtTop = 2;
	private static final int kMarginAtBottom = 2;

	/**
	 * Two pixels above and below the text and none at the sides, applied through setMargin in the
	 * constructor.
	 */
	private static final Insets kMargin = new Insets( kMarginAtTop, 0, kMarginAtBottom, 0 );

	/**
	 * A label starting with "<html>" is rendered by Swing as HTML, so the "&nbsp;" and "<i>" added
	 * in setExpanded are interpreted rather than shown literally.
	 */
	private static final String kPrefixCollapse = "<html>";
	private static final String kPostfixCollapse = "</html>";
	/**
	 * The expanded state wraps the label in bold; collapsed and disabled buttons use the plain
	 * prefix and postfix above.
	 */
	private static final String kPrefixExpand = "<html><b>";
	private static final String kPostfixExpand = "</b></html>";

	/* ------------------------------------------------------------------
		private members
   ------------------------------------------------------------------ */
	private boolean itsExpandedFlag;
	/**
	 * Kept only to be returned by getOutlineIndex; nothing in this class reads it.
	 */
	private final int itsOutlineIndex;
	private final RuleReporter.GroupViolation itsGroupViolation;
	/**
	 * Shared by all buttons and read on every setExpanded call, so replacing it affects only
	 * labels built afterwards.
	 */
	private static OutlineExpandControlIcons itsIcons;
	private final boolean itsFlagGroupByRule;
	
	/* ------------------------------------------------------------------
		shared violation label
   ------------------------------------------------------------------ */
	private static String itsViolationLabel = "";

	/* ------------------------------------------------------------------
		OutlineExpandControl()
   ------------------------------------------------------------------ */
	public OutlineExpandControl( RuleReporter.GroupViolation aGroupViolation, int aOutlineIndex, boolean aIsExpanded, Color aBackgroundColor, boolean aIsGroupByRule )
	{
		super( "" );
		itsOutlineIndex = aOutlineIndex;
		itsExpandedFlag = aIsExpanded;
		itsGroupViolation = aGroupViolation;
		itsFlagGroupByRule = aIsGroupByRule;

		setBorderPainted( false );
		// With no border or filled content area, the focus rectangle is what shows keyboard focus.
		setFocusPainted( true );
		setContentAreaFilled( false );
		setBackground( aBackgroundColor );
		setHorizontalAlignment( SwingConstants.LEFT );
		setMargin( kMargin );

		// Must come before setExpanded, because setExpanded reads isEnabled to choose between real
		// toggle icons and the empty icon.
		if ( aGroupViolation.getViolationCount() == 0 )
			setEnabled( false );
		else
			setEnabled( true );

		// Builds the first label and icons; the flag stored above is set again at the end of
		// setExpanded.
		setExpanded( aIsExpanded );
	}

	/* ------------------------------------------------------------------
		getGroupViolation()
   ------------------------------------------------------------------ */
	public RuleReporter.GroupViolation getGroupViolation()
	{
		return itsGroupViolation;
	}

	/* ------------------------------------------------------------------
		getOutlineId()
   ------------------------------------------------------------------ */
	public String getOutlineId()
	{
		return itsGroupViolation.getId();
	}

	/* ------------------------------------------------------------------
		setExpanded(
			boolean aExpandedFlag )
   ------------------------------------------------------------------ */
	public final void setExpanded( boolean aExpandedFlag )
	{
		// The label is rebuilt from scratch on each call, so description or count changes in the
		// group show up on the next toggle.
		StringBuffer lLabel = new StringBuffer();
		lLabel.append( itsGroupViolation.getDescription() );
		// Severity and category are looked up by the group's rule id and inserted in italics only
		// in group-by-rule mode.
		if ( itsFlagGroupByRule )
		{
			lLabel.append( "&nbsp;&nbsp;&nbsp;<i>" );
			lLabel.append( '(' );
			lLabel.append( JRulesConfiguration.getSeverityText( itsGroupViolation.getRuleID() ) );
			lLabel.append( ", " );
			lLabel.append( JRulesConfiguration.getCategoryText( itsGroupViolation.getRuleID() ) );
			lLabel.append( ')' );
			lLabel.append( "</i>" );
		}
		lLabel.append( "&nbsp;&nbsp;&nbsp;" );
		lLabel.append( '(' );
		lLabel.append( Integer.toString( itsGroupViolation.getViolationCount() ) );
		lLabel.append( ' ' );
		// Static word shared by every button; it is empty until setViolationLabel is called.
		lLabel.append( itsViolationLabel );
		lLabel.append( ')' );

		// Stays null for labels within the limit, in which case setToolTipText is skipped and a
		// tooltip from an earlier long label stays on the button.
		String tooltip = null;

		// Ensure the size of the label fits on the screen. The tooltip will have the
		// full size of the label.
		if ( lLabel.length() > kMaxLabelLength ) {
			// The cut counts raw characters, entities and tags included, but is moved back so it
			// never splits an entity or tag. For example, a 300-character label becomes at most
			// the first 250 plus "...", and the full text goes to the tooltip. HTML wrapping is
			// added after the cut.
			tooltip = kPrefixCollapse + lLabel.toString() + kPostfixCollapse;
			String newLabel = new StringBuffer().append( lLabel.toString().substring( 0, htmlSafeCut( lLabel.toString(), kMaxLabelLength ) ) ).append( "..." ).toString();
			lLabel.delete( 0, lLabel.length() );
			lLabel.append( newLabel );
		}

		// A disabled button, one whose group had zero violations at construction, always gets the
		// empty icon and plain text, whatever aExpandedFlag says.
		boolean lIsEnabled = super.isEnabled();
		if ( lIsEnabled )
		{
			if ( aExpandedFlag )
			{
				// An expanded group shows the collapse icon, and a collapsed one shows the expand
				// icon.
				setIcon( itsIcons.getCollapseIcon() );
				setPressedIcon( itsIcons.getPressedCollapseIcon() );
				lLabel.insert( 0, kPrefixExpand );
				lLabel.append( kPostfixExpand );
			}
			else
			{
				setIcon( itsIcons.getExpandIcon() );
				setPressedIcon( itsIcons.getPressedExpandIcon() );
				lLabel.insert( 0, kPrefixCollapse );
				lLabel.append( kPostfixCollapse );
			}
		}
		else
		{
			setIcon( itsIcons.getEmptyIcon() );
			setPressedIcon( itsIcons.getEmptyIcon() );
			lLabel.insert( 0, kPrefixCollapse );
			lLabel.append( kPostfixCollapse );
		}

		setText( lLabel.toString() );

		if ( tooltip != null )
			setToolTipText( tooltip );

		// Recorded even for disabled buttons, so isExpanded reports the last requested state.
		itsExpandedFlag = aExpandedFlag;
	}

	/* ------------------------------------------------------------------
		isExpanded()
	 ------------------------------------------------------------------ */
	public boolean isExpanded()
	{
		return itsExpandedFlag;
	}	
	
	/* ------------------------------------------------------------------
		isGroupedByRule()
	 ------------------------------------------------------------------ */
	public boolean isGroupedByRule()
	{
		return itsFlagGroupByRule;
	}	

	/* ------------------------------------------------------------------
		getOutlineIndex()
   ------------------------------------------------------------------ */
	public int getOutlineIndex()
	{
		return itsOutlineIndex;
	}

	/* ------------------------------------------------------------------
		setIcons(
			OutlineExpandControlIcons )
   ------------------------------------------------------------------ */
	public static void setIcons(
		OutlineExpandControlIcons aIcons )
	{
		itsIcons = aIcons;
	}

	/**
	 * Returns an index no greater than aIndex. If the last '<' before the cut has no '>' after it,
	 * the cut moves back to that '<'; the same is then done for '&' and ';'. For example, with
	 * "abc&nbsp;def" and index 6, the '&' at 3 has no ';' before 6, so the result is 3 and the
	 * kept text is "abc".
	 */
	private static int htmlSafeCut( String aText, int aIndex )
	{
		int lTag = aText.lastIndexOf( '<', aIndex - 1 );
		if ( lTag >= 0 && aText.lastIndexOf( '>', aIndex - 1 ) < lTag )
			aIndex = lTag;
		int lEntity = aText.lastIndexOf( '&', aIndex - 1 );
		if ( lEntity >= 0 && aText.lastIndexOf( ';', aIndex - 1 ) < lEntity )
			aIndex = lEntity;
		return aIndex;
	}
	
	/**
	 * Counts raw characters of the label before the HTML wrapping is added.
	 */
	private static final int kMaxLabelLength = 250;
	
	/* ------------------------------------------------------------------
		setViolationLabel()
   ------------------------------------------------------------------ */
	public static void setViolationLabel( String aLabel )
	{
		// Buttons already built keep their old text until setExpanded is called on them again.
		itsViolationLabel = aLabel;
	}
}
