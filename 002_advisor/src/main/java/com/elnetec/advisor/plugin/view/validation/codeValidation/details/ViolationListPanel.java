/*
 * Shows rule violations as an outline of group header rows, of which at most one is expanded into
 * a sortable table of that group's violations. displayOutline maps the outline type to a group
 * type, fetches the groups from a RuleReporter, picks the group to expand and rebuilds the panel
 * through createOutline. Clicking a header goes through processOutlineExpandOrCollapse, which
 * reloads the table model and rebuilds the panel again from the reporter, groups, group type and
 * multiline flag that displayOutline stored, so displayOutline must run first. Row selection and
 * double clicks are forwarded to the ViolationListListener, and row heights are recomputed on the
 * event thread after model changes and column resizes.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.details;

import com.elnetec.advisor.plugin.ruleValidation.configuration.JRulesConfiguration;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter.GroupViolation;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleViolation;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.CodeValidationNavigation;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.gui.cellRenderers.CategoryCellRenderer;
import com.elnetec.advisor.util.gui.cellRenderers.SeverityCellRenderer;
import com.elnetec.advisor.util.gui.cellRenderers.TableHeaderRenderer;
import com.elnetec.advisor.util.gui.cellRenderers.TooltipCellRenderer;
import com.elnetec.advisor.util.gui.cellRenderers.WrappedTextCellRenderer;
import com.elnetec.advisor.util.gui.tables.TableSorter;
import com.elnetec.advisor.util.io.SourceFileNotFoundException;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * 	This class handles the display of 
 * 	list of categorized violations. It allows for sorting
 * 	of violations by serverity and displays detailed information
 * 	on selected violations. 
 */
public class ViolationListPanel extends JPanel implements TableModelListener {
	/**
	 * Limit passed to getDetailsForGroup, capping how many violations the expanded table can hold.
	 */
	private static final int kMaxViolationsPerGroup = 1000;
	/**
	 * Limit passed to getGroupsWithViolations and also the length of itsCachedExpandControls, so
	 * every group index used by createOutline must stay below it.
	 */
	private static final int kMaxGroup = 500;
	/**
	 * Replaced by a new table on every rebuild that shows a table; after a collapse it still
	 * refers to the last table built.
	 */
	private JTable itsTable;
	/**
	 * Holds the expanded group's violations in the order the reporter returned them;
	 * itsSortedModel wraps it, so view rows must be mapped back through getIndex before indexing
	 * getCurrentViolations.
	 */
	private final ViolationTableModel itsTableModel;
	private final TableSorter itsSortedModel;
	private final ResourceBundle itsResource;
	private final ViolationListListener itsInterestedParty;
	/**
	 * Groups from the last displayOutline call, reused when a header click triggers a rebuild.
	 */
	private GroupViolation[] itsCurrentGroupViolation;
	private RuleReporter itsRuleReporter;
	/**
	 * Group type code (1 to 4) derived from the outline type and passed back to getDetailsForGroup
	 * on header clicks.
	 */
	private int itsCurrentGroupType;
	/**
	 * Header that scrollToAppropriateLocation brings into view; null means the view just returns
	 * to the top.
	 */
	private Component itsCompToScrollTo;
	// cache expanded or contracted outline controls to reduce object creation.
	private OutlineExpandControl itsCachedExpandControls[] = new OutlineExpandControl[kMaxGroup];
	/**
	 * Cache index of the header currently expanded, or -1 when none is, used to collapse it when
	 * another header is clicked.
	 */
	private int itsExpandedControlIndex = -1;
	/**
	 * Icons handed to OutlineExpandControl through its static setIcons before the header controls
	 * are built.
	 */
	final OutlineExpandControlIcons itsOutlineExpandControlIcons = new OutlineExpandControlIcons();
	/**
	 * Remembered so header-click rebuilds use the same notes rendering as the last displayOutline
	 * call.
	 */
	private boolean itsFlagMultiline;

	/**
	 * Both weights are 0 so headers, table header and table take only their preferred height; the
	 * filler row added last with weighty 100 absorbs the remaining space.
	 */
	private static final int kWeightOutlineLabelsY = 0;
	private static final int kWeightOutlineTableY = 0;

	public ViolationListPanel(
		ResourceBundle theResource,
		ViolationListListener interestedParty) {
		// The constructor only builds the models and layout; components are added later by
		// displayOutline. The model starts with the class outline column layout.
		itsResource = theResource;
		itsInterestedParty = interestedParty;
		String[] columnNames =
			theResource.getStringArray("violationTableColumnNames");
		
		itsTableModel = new ViolationTableModel(columnNames, CodeValidationNavigation.kDisplayByClassOutline);
		itsSortedModel = new TableSorter(itsTableModel);
		// Static call, so the severity labels apply to every SeverityCellRenderer, including the
		// ones createTable creates later.
		SeverityCellRenderer.setSeverityText(
			JRulesConfiguration.getSeverityDisplayText(JRulesConfiguration.HIGH),
			JRulesConfiguration.getSeverityDisplayText(JRulesConfiguration.MEDIUM),
			JRulesConfiguration.getSeverityDisplayText(JRulesConfiguration.LOW));

		setLayout(new GridBagLayout());
	}

	/**
	 * 	Returns the id of the expanded outline.
	 * 	@return the id of the expanded outline, or <code>null</code>
	 */
	public String getCurrentExpanded() {
		// The scan stops at the first empty slot because createOutline fills the cache
		// contiguously from index 0 and clearExpandControlCache empties every slot.
		if( itsCachedExpandControls == null ) {
			return null;
		}
		// With three groups and group 1 expanded, this returns group 1's id; with none expanded it
		// reaches the empty slot at index 3 and returns null.
		for( int i = 0; i < itsCachedExpandControls.length; i++ ) {
			if( itsCachedExpandControls[i] == null )
				return null;
			if( itsCachedExpandControls[i].isExpanded() ) {
				return itsCachedExpandControls[i].getOutlineId();
			}
		}
		return null;
	}
	
		
	/**
	 * 	Display the given categorized outline.
	 * @param ruleReporter		the <code>RuleReporter</code> providing the violations
	 * @param outlineType		type of the outline to be displayed
	 * @param expandOutline		whether the outline is to be expanded
	 * @param expandContext		the group to expand
	 * @param displayMultiline	whether the notes column wraps its text
	 */
	public void displayOutline(
		RuleReporter ruleReporter,
		int outlineType,
		boolean expandOutline,
		String expandContext,
		boolean displayMultiline) {
		// Emptying the cache makes createOutline build fresh header controls for the new groups,
		// because it only builds them when slot 0 is empty.
		clearExpandControlCache();
		itsExpandedControlIndex = -1;
		
		// Class maps to group type 1, rule to 2, category to 3 and severity to 4; any other
		// outline type returns without touching the display.
		int groupType;
		boolean groupByRule = false;
		if( outlineType == CodeValidationNavigation.kDisplayByClassOutline ) {
			groupType = 1;
		} else if( outlineType == CodeValidationNavigation.kDisplayByRuleOutline ) {
			groupType = 2;
			groupByRule = true;
		} else if( outlineType == CodeValidationNavigation.kDisplayBySeverityOutlineAll ) {
			groupType = 4;
		} else if( outlineType == CodeValidationNavigation.kDisplayByCategoryOutline ) {
			groupType = 3;
		} else {
			return;
		}

		GroupViolation[] groupViolations = ruleReporter.getGroupsWithViolations( groupType, kMaxGroup );

		// On no groups the message replaces the display and the stored reporter, groups and group
		// type keep their earlier values.
		if (  groupViolations == null ||  groupViolations.length == 0 ) {
			displayNoViolationMsg();
			return;
		}

        // When nothing is to be expanded the index stays 0 with expandB false, which is the
        // combination createOutline's assertions require.
        int indexToExpand = 0;        
        boolean expandB;
		if (expandOutline ) {				
			indexToExpand = computeIndexToExpand(groupViolations, ruleReporter, outlineType, expandContext);
			if( indexToExpand== -1) {
				expandB = false;
				indexToExpand = 0;
			} else {
				expandB = true;
				// A matched group with no violations returns without rebuilding the panel.
				if ( groupViolations[indexToExpand].getViolationCount() == 0)
					return;
				// The violations are loaded before createOutline builds the table, and setModel
				// makes the sorter pick up the new rows.
				RuleViolation viols[] = ruleReporter.getDetailsForGroup( groupType, groupViolations[indexToExpand], kMaxViolationsPerGroup);
				itsTableModel.setCurrentViolations(viols);
				itsSortedModel.setModel(itsTableModel);
			}
		} else {
			expandB = false;
		}
		// Must be set before createOutline, because createTable's renderer setup reads the outline
		// id to choose column indexes.
		itsTableModel.setCurrentOutlineId(outlineType);
		itsRuleReporter = ruleReporter;
		itsCurrentGroupType = groupType;
		itsCurrentGroupViolation = groupViolations;
		createOutline(groupViolations, itsResource, indexToExpand, expandB, false, groupByRule, displayMultiline );
		itsFlagMultiline = displayMultiline;
	}
	/**
	 * Replaces all content with a single label from the noViolations resource, wrapped in HTML so
	 * the text can wrap.
	 */
	private void displayNoViolationMsg() {
		// needed to offset the width from previous display
		removeAll();
		setSize(0, 0);
		GridBagLytHelper theGridBagLytHelper =
			new GridBagLytHelper(this);
		theGridBagLytHelper.addToGrid(new JLabel("<HTML>" + itsResource.getString("noViolations") + "</HTML>"));
	}
		

	/**
	 * Clears every slot, not just the ones in use, so getCurrentExpanded's stop at the first null
	 * stays correct.
	 */
	private void clearExpandControlCache() {
		for( int i = 0; i < kMaxGroup; i++ )
			itsCachedExpandControls[i] = null;
	}

	/**
	 * 	Determines the index in the outline being displayed that should be expanded.
	 * 	@param groupViolations the array of group violations being displayed
	 * 	@param ruleReporter the ruleReporter
	 * 	@param outlineType the outlineType
	 * 	@param param the group to expand
	 * 
	 * @return the index to be expanded, or -1 if none
	 */
	private int computeIndexToExpand(GroupViolation[] groupViolations, RuleReporter ruleReporter, int outlineType, String param) {
		// Callers pass an empty string to mean no particular group.
		assert param != null : "need parameter";
		
		int indexToExpand = 0;
		// computes the index to be expanded 
		if( outlineType == CodeValidationNavigation.kDisplayBySeverityOutlineAll) {
			if( param.length() == 0 )  {
				// compute highest severity violations 
				int medViol = ruleReporter.getMediumViolationTotal();
				int hiViol = ruleReporter.getHighViolationTotal();
				if( hiViol == 0 ) {
					if( medViol == 0 ) {
						indexToExpand = 2;
					} else {
						indexToExpand = 1;
					}
				} else {
					indexToExpand = 0;
				}
			} else {
				// "1", "2" and "3" request high, medium and low, giving -1 when that severity has
				// none; any other string leaves the index at 0.
				if ( param.equals("1")) {
					// check if there are high severity violations
					int hiViol = ruleReporter.getHighViolationTotal();
					if( hiViol == 0 ) {
						indexToExpand =-1;
					} else {
						indexToExpand = 0;
					}
				} else if ( param.equals("2")) {
					// check if there are medium severity violations
					int medViol = ruleReporter.getMediumViolationTotal();
					if( medViol == 0 ) {
						indexToExpand =-1;
					} else {
						indexToExpand = 1;
					}
				} else if ( param.equals("3")) {
					// check if there are low severity violations
					int lowViol = ruleReporter.getLowViolationTotal();
					if( lowViol == 0 ) {
						indexToExpand =-1;
					} else {
						indexToExpand = 2;
					}
				}
			}
		} else if( outlineType == CodeValidationNavigation.kDisplayByRuleOutline) {
			// In the rule outline an empty parameter expands nothing; otherwise the first group
			// whose id matches is chosen, or -1 if none match.
			if( param.equals("") ) {
				indexToExpand = -1; // nothing to expand
			} else {
				indexToExpand = -1;
				for( int i = 0; i <groupViolations.length; i++ ) {
					if( groupViolations[i].equalsId(param) ) {
						indexToExpand = i;
						break;
					}
				}
			}
		} else {
			// Class and category outlines search by id directly, so an empty parameter is matched
			// like any other id.
			indexToExpand = -1;
			for( int i = 0; i <groupViolations.length; i++ ) {
				if( groupViolations[i].equalsId(param) ) {
					indexToExpand = i;
					break;
				}
			}
		}
		// end index to be expanded
		return indexToExpand;
	}

		/**
		 * Rebuilds the whole panel: headers before indexExpanded, then when showTable the expanded
		 * header, table header and table, then the remaining headers and a filler row.
		 * aControlWasPreviouslyExpanded is true only when the call comes from collapsing a header.
		 */
		private void createOutline(GroupViolation[] groupViolations, ResourceBundle theResource, int indexExpanded, boolean showTable, boolean aControlWasPreviouslyExpanded, boolean groupByRule, boolean displayMultiline ) {
			// Assertions only run when enabled; they check the index range and that the index is 0
			// whenever no table is shown.
			assert indexExpanded <= groupViolations.length && indexExpanded >= 0: "outline to expand is not in range.";
			assert (showTable ? indexExpanded >= 0 : indexExpanded == 0): "index needs to be 0 when not expanding";
			Color backgroundColor= (Color) theResource.getObject("outlineBackgroundColor");
			setBackground( backgroundColor );
			
			// Controls are built only after displayOutline emptied the cache; header-click
			// rebuilds reuse them with their listeners and expanded flags.
			if( itsCachedExpandControls[0] == null) {
				// owner draws custom buttons
				OutlineExpandControl.setIcons(itsOutlineExpandControlIcons);
				OutlineExpandControl.setViolationLabel(theResource.getString("violationLabel"));
				for (int i = 0; i < groupViolations.length; i++ ) {
					OutlineExpandControl comp = new OutlineExpandControl(groupViolations[i], i, false, backgroundColor, groupByRule );
					// Each listener routes the click to processOutlineExpandOrCollapse with the
					// control that fired it.
					comp.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							OutlineExpandControl c = (OutlineExpandControl) e.getSource();
							processOutlineExpandOrCollapse(c);
						}
					});
					itsCachedExpandControls[i] = comp;
				}
			}
			// cleans up previous outline display
			removeAll();
			setSize(0, 0);
			
			// One constraints object is mutated between adds, so every field a row depends on is
			// set explicitly each time; the second column's label with weightx 100 keeps the
			// headers at their preferred width on the left.
			GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(this);
			theGridBagLytHelper.itsGridConstraint.gridheight = 1;
			theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
			theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
			theGridBagLytHelper.itsGridConstraint.insets = new Insets(0, 0, 0, 0);
			theGridBagLytHelper.itsGridConstraint.weighty = 0;
			// When no table is shown indexExpanded is 0, so this loop adds nothing and the loop
			// after the table section lists every header.
			for (int i = 0; i < indexExpanded; i++) {
				theGridBagLytHelper.itsGridConstraint.gridy = i;
				theGridBagLytHelper.itsGridConstraint.gridx = 0;
				theGridBagLytHelper.itsGridConstraint.weightx = 0;
				theGridBagLytHelper.addToGrid(itsCachedExpandControls[i]);

				theGridBagLytHelper.itsGridConstraint.gridx = 1;
				theGridBagLytHelper.itsGridConstraint.weightx = 100;
				theGridBagLytHelper.addToGrid(new JLabel(" "));
			}
			// add area containing the table here
			int remainingIndexStart;
			int gridyOffset;
			if (showTable) {
				// Marks the header expanded and records it as scroll target and as the control to
				// collapse on the next header click.
				itsCachedExpandControls[indexExpanded].setExpanded(true);
				itsCompToScrollTo = itsCachedExpandControls[indexExpanded];
				itsExpandedControlIndex = indexExpanded;
				// render button
				theGridBagLytHelper.itsGridConstraint.gridy = indexExpanded;
				theGridBagLytHelper.itsGridConstraint.gridx = 0;
				theGridBagLytHelper.itsGridConstraint.weightx = 0;
				theGridBagLytHelper.addToGrid(
					itsCachedExpandControls[indexExpanded]);

				theGridBagLytHelper.itsGridConstraint.gridx = 1;
				theGridBagLytHelper.itsGridConstraint.weightx = 100;
				theGridBagLytHelper.addToGrid(new JLabel(" "));

				// add table
				itsTable = createTable(theResource, displayMultiline );
				theGridBagLytHelper.itsGridConstraint.weighty =
					kWeightOutlineTableY;

				theGridBagLytHelper.itsGridConstraint.gridx = 0;
				theGridBagLytHelper.itsGridConstraint.weightx = 100;

				// add header for the table
				// indentation increased for header, so columns line up
				theGridBagLytHelper.itsGridConstraint.gridy = indexExpanded + 1;
				theGridBagLytHelper.itsGridConstraint.insets =
					new Insets(2, 10, 0, 10);
				// gridwidth 2 lets the table header and table span both columns; it is reset to 1
				// before the remaining header rows.
				theGridBagLytHelper.itsGridConstraint.gridwidth = 2;
				theGridBagLytHelper.addToGrid(
					itsTable.getTableHeader());
				theGridBagLytHelper.itsGridConstraint.weighty =
					kWeightOutlineLabelsY;
				// add the table after the header
				theGridBagLytHelper.itsGridConstraint.gridy = indexExpanded + 2;
				theGridBagLytHelper.itsGridConstraint.insets =
					new Insets(
						0,10,0,10);
				theGridBagLytHelper.addToGrid(itsTable);
				// reset for next row
				theGridBagLytHelper.itsGridConstraint.gridx = 0;
				theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
				theGridBagLytHelper.itsGridConstraint.insets =
					new Insets(0, 0, 0, 0);
				theGridBagLytHelper.itsGridConstraint.weighty =
					kWeightOutlineLabelsY;

				// Three rows are used by the expanded header, table header and table, so later
				// headers shift by 3: with 5 groups and index 2 expanded, headers 3 and 4 go to
				// rows 6 and 7 and the filler to row 8.
				remainingIndexStart = indexExpanded + 1;
				// gridy index begin at 3 to accommodate header rows for the table
				gridyOffset = 3;
			} else {
				// Collapsed: headers are placed consecutively from row 0 and no scroll target
				// remains unless set below.
				remainingIndexStart = indexExpanded;
				gridyOffset = 0;
				// if expanded control was collapsed, then try to keep the first row's starting point at its location
				itsCompToScrollTo = null;
				itsExpandedControlIndex = -1;
			}
			for (int i = remainingIndexStart; i < groupViolations.length; i++) {
				theGridBagLytHelper.itsGridConstraint.gridy = i + gridyOffset;
				theGridBagLytHelper.itsGridConstraint.gridx = 0;
				theGridBagLytHelper.itsGridConstraint.weightx = 0;
				theGridBagLytHelper.addToGrid(itsCachedExpandControls[i]);

				theGridBagLytHelper.itsGridConstraint.gridx = 1;
				theGridBagLytHelper.itsGridConstraint.weightx = 100;
				theGridBagLytHelper.addToGrid(new JLabel(" "));
				// Only a collapse passes true, and it passes index 0, so the first header becomes
				// the scroll target.
				if( i == indexExpanded && aControlWasPreviouslyExpanded)
					itsCompToScrollTo = itsCachedExpandControls[i];
			}
			// stuff any remaining spaces
			theGridBagLytHelper.itsGridConstraint.gridy =
				groupViolations.length + gridyOffset;
			theGridBagLytHelper.itsGridConstraint.weighty = 100;
			theGridBagLytHelper.addToGrid(new JLabel(""));
			
			
			// Adds 2 pixels to the table's default row height, which getPreferredRowHeight later
			// uses as the minimum row height.
			if( itsTable != null)
				itsTable.setRowHeight( itsTable.getRowHeight()  + 2);
			/* Following statements which reset the scroll speed is to counter somehow
			 *	when the table is scrolled, the next vertical scroll is off.
			 * 	.setUnitIncrement(x) instead of .getScrollableUnitIncrement() is used because the height is not realized yet (validate() or invalidate() or repaint() does not work.
			 */
			validate();
			repaint();
			try {
				// The panel is expected to sit in a viewport inside a JScrollPane; if the
				// grandparent is not one, the cast fails and the scroll setup is skipped.
				final JScrollPane scrollPane = (JScrollPane) ( getParent().getParent());
				final Component firstHeader = getComponent(0);
				// The Thread is used only as a Runnable: invokeLater runs it on the event thread
				// after the pending layout, it is never started.
				Thread scrollWhenOutlineRealized = new Thread() {
					public void run() {
						// sort after realized to see approximate location when window is showing
						if( showTable )
							itsSortedModel.sortByColumn(1, true);
						if( firstHeader != null) {
							int height = firstHeader.getHeight();
							// One scroll step then moves the view by one header height.
							scrollPane.getVerticalScrollBar().setUnitIncrement( height );
						}
						scrollToAppropriateLocation(showTable);
					}
				};
				SwingUtilities.invokeLater( scrollWhenOutlineRealized );
			} catch ( ClassCastException e) {			
			}
		}

		/**
		 * Scrolls to the origin first, so the later scroll moves down to the target. The target
		 * rectangle lies one visible height minus one header height below the header's top: header
		 * at y 200, height 20, visible height 300 gives y 480, so the header ends up near the top
		 * with one header height above it.
		 */
		private void scrollToAppropriateLocation(boolean showTable) {
			Rectangle origin = new Rectangle( 0, 0, 1, 1);
			scrollRectToVisible( origin);
			if( itsCompToScrollTo != null  ) {
				int visibleHeight = (int) getVisibleRect().getHeight();
				int compHeight = itsCompToScrollTo.getHeight();
				final int y = itsCompToScrollTo.getY()  + (visibleHeight - compHeight);
				final Rectangle target = new Rectangle( 0, y, 1,1);
				// Deferred again so it runs after the scroll back to the origin has been applied.
				Thread scrollWhenScrollBarResetTo0 = new Thread () { 
					public void run() {
						scrollRectToVisible( target );	
						itsCompToScrollTo.requestFocus();
						// Selecting row 0 fires the selection listener, which reports the first
						// violation's details to the listener.
						if( showTable ) {
							ListSelectionModel lsm = itsTable.getSelectionModel();
							lsm.addSelectionInterval(0,0);
							packRows(itsTable, 0);
						}
					}
				};		
				SwingUtilities.invokeLater( scrollWhenScrollBarResetTo0);
			} else {
				// Without a target, focus goes to the first component, which is the first header.
				Component firstHeader = getComponent(0);
				if( firstHeader != null)
					firstHeader.requestFocus();
			}
		}

		private void processRowSelection(int selectedRow) {
			// The selection index is a sorted view row; getIndex maps it to the model's unsorted
			// array position.
			int unsortedIndex = itsSortedModel.getIndex(selectedRow);
			String fileNameForViolation;
			RuleViolation viol =
				itsTableModel.getCurrentViolations()[unsortedIndex];
			String[] srcPaths;
			// When the source file is not found, the exception supplies the file name and
			// candidate paths; srcPaths stays null when the file was found.
			try {
				fileNameForViolation = itsRuleReporter.getFileNameForViolation( viol );
				srcPaths = null; 
			} catch( SourceFileNotFoundException e) {
				srcPaths = e.paths;
				fileNameForViolation = e.fileName;
			}
			itsInterestedParty.displayViolationSpecificInformation(
				srcPaths,
				viol.getLocation(),
				fileNameForViolation,
				viol.getLineNumber(),
				viol.getDescription(),
				viol.getFormattedNotes(),
				viol.getExplanation(),
				viol.getRuleID());

		}

		private void processRowDoubleClick() {
			// Uses the current selection, which the first press of the double click has already
			// set.
			int rowIndex = itsTable.getSelectedRow();
			int unsortedIndex = itsSortedModel.getIndex(rowIndex);

			String fileName = null;
			try {
				fileName =
					itsRuleReporter.getFileNameForViolation(
						itsTableModel.getCurrentViolations()[unsortedIndex]);
			} catch ( SourceFileNotFoundException e) {
				fileName = e.fileName;
			}
			int lineNbr =
				itsTableModel
					.getCurrentViolations()[unsortedIndex]
						.getLineNumber();
			// line number might not be set
			if (lineNbr == -1 || lineNbr == 0)
				lineNbr = 1;
			itsInterestedParty.displaySourceInExternalEditor(
				fileName,
				lineNbr);
		}

		private void processOutlineExpandOrCollapse(
			OutlineExpandControl control) {
			// Headers of groups with no violations ignore clicks.
			if (control.getGroupViolation().getViolationCount() == 0 )
				return;
			boolean controlIsExpanded = control.isExpanded();
			control.setExpanded(!controlIsExpanded);
			// Collapses whichever header was expanded, so clicking a second header leaves only the
			// clicked one expanded; clicking the expanded header itself just sets it false again.
			if (itsExpandedControlIndex != -1)
				itsCachedExpandControls[itsExpandedControlIndex].setExpanded(
					false);
			boolean showTable = !controlIsExpanded;	
			int expandIndex;		
			if (showTable) {
				// The clicked control's index is its position in the cache and the groups array,
				// so createOutline puts the table directly under it.
				expandIndex = control.getOutlineIndex();
				RuleViolation viols[] =
					itsRuleReporter.getDetailsForGroup(itsCurrentGroupType, control.getGroupViolation(), kMaxViolationsPerGroup ); 
				itsTableModel.setCurrentViolations(viols);
				itsSortedModel.setModel(itsTableModel);
			} else {
				// A collapse passes index 0 with no table, as createOutline requires, and clears
				// the detail view since no row stays selected.
				expandIndex = 0;
				itsInterestedParty.clearViolationSpecificInformation();
			}

			createOutline(
				itsCurrentGroupViolation,
				itsResource,
				expandIndex,
				showTable,
				controlIsExpanded,
				control.isGroupedByRule(),
				itsFlagMultiline );	
		}

		/**
		 * 	Create an instance of the violations table.
		 * @param theResource	resource bundle containing UI strings
		 * @param displayMultiline	whether the notes column wraps its text
		 * @return an instance of table
		 */		
		private JTable createTable(
			ResourceBundle theResource,
			boolean displayMultiline) {
			// The new JTable registers itself with the sorter, so the old table is removed first;
			// removing this panel before adding it keeps exactly one registration.
			if( itsTable != null )
				itsSortedModel.removeTableModelListener( itsTable );
			JTable table = new JTable(itsSortedModel);			
			itsSortedModel.addMouseListenerToHeaderInTable(table);
			itsSortedModel.removeTableModelListener( this );
			itsSortedModel.addTableModelListener( this );
			Color headerBkgColor =
				(Color) theResource.getObject("tableHeaderBackgroundColor");
			Color selectionBkgColor =
				(Color) theResource.getObject(
					"tableRowSelectionBackgroundColor");
			Color gridColor =
				(Color) theResource.getObject("tableGridColor");
			table.setSelectionBackground(selectionBkgColor);
			//----------------------------------
			table.getTableHeader().setBackground(headerBkgColor);
			table.setGridColor(gridColor);
			//----------------------------------
			// listens for column size change so that row heights can be recalculated for wrapped text
			table.getColumnModel().addColumnModelListener(
										new TableColumnModelListener(){
											public void columnAdded(TableColumnModelEvent e) {}
											public void columnRemoved(TableColumnModelEvent e) {}
											public void columnMoved(TableColumnModelEvent e) {}
											public void columnMarginChanged(ChangeEvent e) {
												if( itsTable != null)
													packRows(itsTable, 0);
											}
											public void columnSelectionChanged(ListSelectionEvent e) {}
										}
									);
			//----------------------------------
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel rowSM = table.getSelectionModel();
			rowSM.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Adjusting events are skipped so one click yields one details update.
					if (e.getValueIsAdjusting())
						return;

					ListSelectionModel lsm =
						(ListSelectionModel) e.getSource();
					if (!lsm.isSelectionEmpty()) {
						// Find out which indexes are selected.
						int selectedRow = lsm.getMinSelectionIndex();
						processRowSelection(selectedRow);
					}
				}
			});
			//----------------------------------
			MouseAdapter mouseListener = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Presses with a click count of 2 or more open the source, so a triple click
					// opens it twice.
					if (e.getClickCount() >= 2) {
						processRowDoubleClick();
					}
				}
			};
			table.addMouseListener(mouseListener);
			//----------------------------------
			setColumnWidthsAndHeaderRenderer(table);
			setTextColumnRenderer(table);
			if( displayMultiline == true)
				setNotesColumnWrappedTextRenderer(table);
			setSeverityColumnRenderer(table);
			setCategoryColumnRenderer(table);
			return table;
		}

		private void setTextColumnRenderer(JTable table) {
			int nbrCol =
				table.getColumnModel().getColumnCount();
			for (int i = 0; i < nbrCol; i++) {
				TableColumn column =
					table.getColumnModel().getColumn(i);
				column.setCellRenderer(new TooltipCellRenderer());
			}
		}
		/**
		 * The notes column is at index 2 in the rule outline and index 4 in every other outline.
		 */
		private void setNotesColumnWrappedTextRenderer(JTable table) {
			int outlineType = itsTableModel.getCurrentOutlineId();
			int columnIndex;
			if (outlineType == CodeValidationNavigation.kDisplayByRuleOutline) {
				columnIndex = 2;
			} else {
				columnIndex = 4;
			}
			TableColumn column =
				table.getColumnModel().getColumn(columnIndex);
			column.setCellRenderer(
				new WrappedTextCellRenderer());

		}
		/**
		 * Category and rule outlines have no category column here; other outlines show it at index
		 * 2.
		 */
		private void setCategoryColumnRenderer(JTable table) {
			int outlineType = itsTableModel.getCurrentOutlineId();
			if (outlineType == CodeValidationNavigation.kDisplayByCategoryOutline
				   || outlineType == CodeValidationNavigation.kDisplayByRuleOutline ) 
					return;
            int columnIndex = 2;
			
			TableColumn column =
			table.getColumnModel().getColumn(columnIndex);
			column.setCellRenderer(
				new CategoryCellRenderer());
		}
		/**
		 * Severity sits at index 2 in the category outline and index 1 in the class outline; the
		 * other outlines get no severity renderer.
		 */
		private void setSeverityColumnRenderer(JTable table) {
			int outlineType = itsTableModel.getCurrentOutlineId();
			int columnIndex;
			if (outlineType == CodeValidationNavigation.kDisplayByCategoryOutline) {
				columnIndex = 2;
			} else if (outlineType == CodeValidationNavigation.kDisplayByClassOutline) {
				columnIndex = 1;
			} else {
				return;
			}
			TableColumn column =
				table.getColumnModel().getColumn(columnIndex);
			column.setCellRenderer(
				new SeverityCellRenderer());
		}
		/**
		 * Preferred widths come from the model's width array, indexed by column, and each header
		 * gets its own header renderer.
		 */
		private void setColumnWidthsAndHeaderRenderer(JTable table) {
			int nbrColumns = itsTableModel.getColumnCount();
			int[] widths = itsTableModel.getColumnWidths();
			for (int i = 0; i < nbrColumns; i++) {
				TableColumn column =
					table.getColumnModel().getColumn(i);
				column.setPreferredWidth(widths[i]);
				TableHeaderRenderer tr = new TableHeaderRenderer();
				column.setHeaderRenderer(tr);
			}
		}
		
		/**
		 * Called for every change of the sorted model, including sorts and new violation sets.
		 */
		public void tableChanged(TableModelEvent e) {
        	// delay calling to packRows(); until table is actually realized.
			Thread packRowWhenTableRealized = new Thread() {
				public void run() {
					packRows(itsTable, 0);
				}
			};
			SwingUtilities.invokeLater( packRowWhenTableRealized );
		}
		/**
		 * Repacks every row with no extra margin.
		 */
		private void packRows(JTable table, int margin) {
			packRows(table, 0, table.getRowCount(), margin);
		}
	
		/**
		 * Sets each row to the tallest preferred cell height, calling setRowHeight only when the
		 * height differs, which avoids needless relayout.
		 */
		private void packRows(
			JTable table,
			int start,
			int end,
			int margin)
		{
			for (int r = 0; r < table.getRowCount(); r++)
			{
				// Get the preferred height
				int h = getPreferredRowHeight(table, r, margin);
	
				// Now set the row height using the preferred height
				if (table.getRowHeight(r) != h)
				{
					table.setRowHeight(r, h);
				}
			}
		}
		/**
		 * The table's default row height is the floor: default 18 with a wrapped notes cell
		 * preferring 50 and margin 0 gives 50, while a row of short cells stays at 18.
		 */
		private int getPreferredRowHeight(JTable table, int rowIndex, int margin) {
					int height = table.getRowHeight();
					for (int c = 0; c < table.getColumnCount(); c++) {
						TableCellRenderer renderer =
							table.getCellRenderer(rowIndex, c);
						Component comp = table.prepareRenderer(renderer, rowIndex, c);
						int h = comp.getPreferredSize().height + 2 * margin;
						height = Math.max(height, h);
					}
					return height;
		}
	}
