/*
 * Shows a non-modal dialog where the user ticks which rules are active, reads the explanation of
 * the selected rule, and applies bulk choices or presets. The constructor builds a RuleTableModel
 * over the reporter's current rule set and wraps it in a TableSorter that calls back tableSorted.
 * The JTable is built over the sorter, so a table row must be mapped through the sorter before it
 * reaches the model. A checkbox edit in the model calls ruleChanged, which resets the preset
 * combo, while the buttons and presets rewrite the model's flags and then re-sort with the
 * remembered column and direction. Closing by OK or the window frame saves to the reporter only if
 * the model reports an update and Cancel was not pressed.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.summary.ruleFilterDialog;

import com.elnetec.advisor.plugin.ruleValidation.configuration.RuleInfo;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.RuleDetailsPanel;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.gui.cellRenderers.CategoryCellRenderer;
import com.elnetec.advisor.util.gui.cellRenderers.SeverityCellRenderer;
import com.elnetec.advisor.util.gui.cellRenderers.TableHeaderRenderer;
import com.elnetec.advisor.util.gui.tables.TableSorter;
import com.elnetec.advisor.util.gui.tables.TableSortingListener;
import com.elnetec.advisor.util.help.Help;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Acts as the model's RuleChangedListener and as the sorter's TableSortingListener, so edits and
 * header clicks both report back into this dialog.
 */
public final class RuleFilterDialog extends JDialog implements RuleChangedListener, TableSortingListener {
    private final JTable itsTable;
    private final RuleTableModel itsTableModel;
    private final TableSorter itsSortedModel;

    private final JButton itsOKButton = new JButton();
    private final JButton itsCancelButton = new JButton();
    private final JComboBox itsCheckChoices = new JComboBox();

    private final RuleDetailsPanel itsNotesAndExplanation;
    /**
     * Set true only by the Cancel button; isRuleSetChanged then returns false, so close() skips
     * saving and the reporter's rules stay as they were.
     */
    private boolean itsFlagCancel;

    /**
     * Column 2 is the severity column (see setSeverityColumnRenderer), sorted descending at first;
     * tableSorted overwrites both fields so later presets re-sort in whatever order the user last
     * picked.
     */
    private int itsLastSortColumn = 2;
    private boolean itsLastSortAscending = false;
    private UIManager uiManager;

    public RuleFilterDialog(UIManager uiManager, ResourceBundle resource, RuleReporter ruleReporter)
    {	
    	// false makes the dialog non-modal, and the application frame is its owner.
    	super(uiManager.getApplicationFrame(), false);
    	this.uiManager = uiManager;

        String[] columnNames = resource.getStringArray("ruleFilterTableColumnNames");
        // Passing this as the listener is what lets a checkbox edit reset the preset combo through
        // ruleChanged.
        itsTableModel = new RuleTableModel(columnNames, ruleReporter, this);
        // The sorter receives this dialog so every sort is reported to tableSorted.
        itsSortedModel = new TableSorter(itsTableModel, this);
        itsSortedModel.setModel(itsTableModel);
        itsTable = createTable(resource);

        itsNotesAndExplanation = new RuleDetailsPanel(resource);
        // Shows an empty explanation until a row is selected.
        itsNotesAndExplanation.display(null, null, "");
                
        itsFlagCancel = false;

        this.setTitle(resource.getString("ruleFilterDialogTitle"));
               
        initAndLayoutUIElements(resource);
        sizeDialog();
                
        // sort initially by SEVERITY and select the first row
        itsSortedModel.sortByColumn(itsLastSortColumn, itsLastSortAscending);
        // Selecting row 0 after the sort fires the selection listener, so the explanation panel
        // opens on the top-sorted rule rather than staying empty.
        ListSelectionModel lsm = itsTable.getSelectionModel();
        lsm.addSelectionInterval(0,0);
    }
    
    private void sizeDialog() {
        // The window-closed handler does nothing; closing work is done by the windowClosing
        // listener in initAndLayoutUIElements.
        addWindowListener(new WindowAdapter() 
        {	public void windowClosed(final WindowEvent evt) 
        	{	processDialogClosed(evt);
        	}
        });
        int w = 500;
        int h = 450;
        this.setSize(w, h);
    }       

    private void processDialogClosed(final WindowEvent evt) 
    {
    }

    /**
     * Preferred widths for checkbox, description, severity and category in that order; the loop
     * asks the column model for all four, so the column names from the resource must give at least
     * four columns or getColumn throws.
     */
    private static final int kDefaultColumnsWidths [] = 
    	new int [] { 10, 300, 45, 45  };

    private void setColumnWidthsAndHeaderRenderer(JTable table) {
    	for (int i = 0; i < kDefaultColumnsWidths.length; i++) {
    		TableColumn column = table.getColumnModel().getColumn(i);
    		column.setPreferredWidth(kDefaultColumnsWidths[i]);
    		TableHeaderRenderer tr = new TableHeaderRenderer();
    		column.setHeaderRenderer(tr);
    	}
    }

    /**
     * create the information TABLE.
     * 
     * @return the created JTable 
     */
    private JTable createTable(ResourceBundle theResource) 
    {
        // The table shows the sorted view rather than the raw model, and the header mouse listener
        // lets a click on a column header sort by that column.
        final JTable table = new JTable(itsSortedModel);
        itsSortedModel.addMouseListenerToHeaderInTable(table);
        Color headerBkgColor = (Color)theResource.getObject("tableHeaderBackgroundColor");
        Color selectionBkgColor = (Color)theResource.getObject("tableRowSelectionBackgroundColor");
        table.setSelectionBackground(selectionBkgColor);
        table.getTableHeader().setBackground(headerBkgColor);
        // With single selection the minimum selection index in the listener is the one selected
        // row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // listen for selection changes and show the explanation of the selected rule
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent e) 
            {
                // Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (!lsm.isSelectionEmpty()) 
                {
                    int selectedRow = lsm.getMinSelectionIndex();
                    processRowSelection(selectedRow);
                }
            }
        });		
        
        setColumnWidthsAndHeaderRenderer(table);
        setSeverityColumnRenderer(table);
        setCategoryColumnRenderer(table);
        return table;
    }

	private void setCategoryColumnRenderer(JTable table) {
        // Column 3 holds the category text returned by RuleTableModel.getValueAt.
        TableColumn column = table.getColumnModel().getColumn(3);
        column.setCellRenderer(new CategoryCellRenderer());
	}

	private void setSeverityColumnRenderer(JTable table) {
        TableColumn column = table.getColumnModel().getColumn(2);
        column.setCellRenderer(new SeverityCellRenderer());
	}

	/**
	 * display the explanation of the selected rule.
	 * 
	 * @param selectedRow the selected row of the sorted table
	 */
    private void processRowSelection(int selectedRow) 
    {
    	// get the selected rule
    	int unsortedIndex = itsSortedModel.getIndex(selectedRow);
    	// getIndex maps the view row to the model row; for example, after sorting, view row 0 may
    	// be model row 5, and reading model row 0 would show the wrong rule's explanation.
    	RuleInfo info =  itsTableModel.getRuleInfo(unsortedIndex);
    	// Only the explanation text is shown; the first two arguments are passed as null.
    	itsNotesAndExplanation.display(null, null, info.getExplanation());
   }
  
    private void initAndLayoutUIElements(final ResourceBundle resource) 
    {	getContentPane().setLayout(new GridBagLayout());
    	// Closing from the window frame goes through close(), so it saves changes just as OK does.
    	addWindowListener(new WindowAdapter()
    	{	public void windowClosing(WindowEvent evt) 
    		{	close();
    		}
    	});
    	
    	GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(getContentPane());
               
        // create the main panel and layout its fields
    	theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
        theGridBagLytHelper.itsGridConstraint.gridheight = 1;            
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(1, 2, 0, 1);
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTH;
        // The table here and the explanation row below both use weighty 40, so they share extra
        // height equally; the button rows use weighty 0 and keep their natural height.
        theGridBagLytHelper.itsGridConstraint.weightx = 100; 
        theGridBagLytHelper.itsGridConstraint.weighty = 40; 
 
        theGridBagLytHelper.itsGridConstraint.gridwidth = GridBagConstraints.REMAINDER;           
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridy = 0;
        theGridBagLytHelper.addToGrid(new JScrollPane(itsTable));

        final JButton checkAllButton = new JButton(resource.getString("checkAllButton"));
        checkAllButton.addActionListener(new ActionListener()
        {   public void actionPerformed(ActionEvent e)
            {   itsTableModel.setAllRulesActive();
            	// Resetting the combo to index 0 shows that no preset describes the new state;
            	// index 0 falls into the else branch of processCheckChoices and leaves the flags
            	// alone.
            	resetCheckChoices();
                // Re-sorts with the last column and direction so the view reflects the new flags
                // in the order the user last chose.
                itsSortedModel.sortByColumn(itsLastSortColumn, itsLastSortAscending);
           }
        });
        		 
        final JButton cancelAllButton = new JButton(resource.getString("cancelAllButton"));
        cancelAllButton.addActionListener(new ActionListener()
        {   public void actionPerformed(ActionEvent e)
            {   itsTableModel.setAllRulesInactive();
            	resetCheckChoices();
                itsSortedModel.sortByColumn(itsLastSortColumn, itsLastSortAscending);
           }
        }); 
        
        final JButton resetDefaultButton = new JButton(resource.getString("resetDefaultButton"));
        resetDefaultButton.addActionListener(new ActionListener()
        {   public void actionPerformed(ActionEvent e)
            {   itsTableModel.setRulesToDefault();
            	resetCheckChoices();
                itsSortedModel.sortByColumn(itsLastSortColumn, itsLastSortAscending);
           }
        });
        
        JPanel choiceForm = new JPanel();
        choiceForm.setLayout(new FlowLayout(FlowLayout.LEFT,2,0));
        choiceForm.add( new JLabel(resource.getString("checkChoicesLabel")));
        choiceForm.add(itsCheckChoices);        
        
        // The position of each entry must match the indexes in processCheckChoices: 1 high, 2 high
        // and medium, 3 performance, 4 design, 5 correctness, and 0 is the neutral entry.
        String[] choices = resource.getStringArray("checkChoices");
        for (int i =0; i < choices.length; i++) {
        	itsCheckChoices.addItem(choices[i]);
        }
        
        // The listener is registered after the list is filled, so adding the items cannot run
        // processCheckChoices.
        itsCheckChoices.addActionListener( new ActionListener()
        {	public void actionPerformed(ActionEvent e)
            {   int index = itsCheckChoices.getSelectedIndex();
            	processCheckChoices(index);
            }
        });
        
        // Second row: the combo and the three bulk buttons take weightx 0 and keep their width,
        // while the blank label at column 4 takes weightx 100 and absorbs the extra width, keeping
        // them packed to the left.
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(4, 4, 10, 1);
        theGridBagLytHelper.itsGridConstraint.gridwidth = 1;        
        theGridBagLytHelper.itsGridConstraint.weightx = 0; 
        theGridBagLytHelper.itsGridConstraint.weighty = 0; 
        
        theGridBagLytHelper.itsGridConstraint.gridy = 1; 
 
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.addToGrid(choiceForm);
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.addToGrid(checkAllButton);
        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        theGridBagLytHelper.addToGrid(cancelAllButton);
        theGridBagLytHelper.itsGridConstraint.gridx = 3;
        theGridBagLytHelper.addToGrid(resetDefaultButton);
        theGridBagLytHelper.itsGridConstraint.weightx = 100; 
        theGridBagLytHelper.itsGridConstraint.gridx = 4;
        theGridBagLytHelper.addToGrid( new JLabel(" "));
             
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(0, 1, 0, 1);    
        theGridBagLytHelper.itsGridConstraint.gridwidth = GridBagConstraints.REMAINDER;        
        theGridBagLytHelper.itsGridConstraint.weightx = 100; 
        theGridBagLytHelper.itsGridConstraint.weighty = 40; 
        theGridBagLytHelper.itsGridConstraint.gridx = 0;         
        theGridBagLytHelper.itsGridConstraint.gridy = 2; 
        // Third row holds the explanation panel inside a one-pixel white border and grows with the
        // table.
        BorderPanel p = new BorderPanel( Color.white, 1);
        p.setLayout(new BorderLayout());
        p.add(itsNotesAndExplanation, BorderLayout.CENTER);
        theGridBagLytHelper.addToGrid(p);
 
        theGridBagLytHelper.itsGridConstraint.weighty = 0; 		
        theGridBagLytHelper.itsGridConstraint.gridy = 3; 		
        // Fourth row holds OK, Cancel and Help, with no vertical weight.
        theGridBagLytHelper.addToGrid(createCommandPanel(resource));
    }
    
    private JPanel createCommandPanel(ResourceBundle resource)
    {	JPanel commandPanel = new BorderPanel(Color.gray, 1);
    	commandPanel.setLayout(new GridBagLayout());

    	GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(commandPanel);
    	
    	theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    	theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    	theGridBagLytHelper.itsGridConstraint.weighty = 0;
    	theGridBagLytHelper.itsGridConstraint.gridy = 0;
    	
    	theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
    	
    	// create an empty spacer label
    	theGridBagLytHelper.itsGridConstraint.gridx = 0;
    	// The spacer's weightx 100 pushes the three buttons to the right edge of the command
    	// panel.
    	theGridBagLytHelper.itsGridConstraint.weightx = 100; 
    	theGridBagLytHelper.addToGrid( new JLabel(" "));

    	itsOKButton.setText(resource.getString("OKButton"));
    	itsOKButton.setSelected(true);
    	
    	theGridBagLytHelper.itsGridConstraint.weightx = 0;
    	theGridBagLytHelper.itsGridConstraint.gridx = 1;
    	theGridBagLytHelper.addToGrid( itsOKButton);
   	
    	itsCancelButton.setText(resource.getString("cancelButton"));
    	theGridBagLytHelper.itsGridConstraint.gridx = 2;
    	theGridBagLytHelper.addToGrid( itsCancelButton);
     	
        final JButton help = new JButton(resource.getString("helpButton"));
        help.addActionListener(new ActionListener()
        {	public void actionPerformed(final ActionEvent evt)
            {	
                // invoke a Help on this button
                Help.enableHelpOnButton(help, "2037-15-10-14-39",uiManager);
            }
        });

    	theGridBagLytHelper.itsGridConstraint.gridx = 3;
    	theGridBagLytHelper.addToGrid( help);

    	itsOKButton.addActionListener(new ActionListener()
        {	public void actionPerformed(final ActionEvent evt)
            {	itsFlagCancel = false;
        		close();
            }
        });
  
        itsCancelButton.addActionListener(new ActionListener()
        {	public void actionPerformed(final ActionEvent evt)
            {	itsFlagCancel = true;
        		close();
            }
        });
    	return commandPanel;
    }
    
    
    /**
     * Called by the model's setValueAt after a single checkbox edit, because a hand-edited set no
     * longer matches the chosen preset.
     */
    public void ruleChanged() {
    	resetCheckChoices();
    }
    	
    private void resetCheckChoices() {
        itsCheckChoices.setSelectedIndex(0);
   }
    
    /**
     * Presets start from the reporter's default rule set, not the current ticks; for example,
     * index 2 ticks every rule whose default severity is HIGH or MEDIUM and clears all others.
     */
    private void processCheckChoices(int index) {
    	if (index == 1) {				// rules with High severity
    		itsTableModel.setHigh();
    	}
    	else if (index == 2) {			// rules with High and Medium severity
    		itsTableModel.setHighAndMedium();
    	}
    	else if (index == 3) {
    		itsTableModel.setCategoryPerformance();
    	}
    	else if (index == 4) {
    		itsTableModel.setCategoryDesign();
    	}
    	else if (index == 5) {
    		itsTableModel.setCategoryCorrectness();
    	}
        else {
        	return;			// any other selection leaves the rules unchanged
        }
    	itsSortedModel.sortByColumn(itsLastSortColumn, itsLastSortAscending);
    }

    /**
     * The model's flag turns true on any edit, bulk change or preset, even if the final ticks
     * equal the original ones, so this can report a change that leaves the rules as they were.
     */
    public boolean isRuleSetChanged() {
    	if (itsFlagCancel)
    		return false;
    	
    	if (itsTableModel.isRuleSetUpdated())
    		return true;
    	
    	return false;
    }
    
	/**
	 * This is the only path that writes the rule set to the reporter, and the save happens before
	 * the dialog is hidden and disposed.
	 */
	private void close() 
    {	if (isRuleSetChanged())
    		itsTableModel.saveRuleSet();
    	
        setVisible(false);
        dispose();
    }

    /**
     * Callback from the TableSorter after each sort; the stored values are reused by the bulk
     * buttons and presets.
     */
    public void tableSorted(int sortedByColumnIndex, boolean ascending) {
    	itsLastSortColumn = sortedByColumnIndex;
    	itsLastSortAscending = ascending;
	}
}
