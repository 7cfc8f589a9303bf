package com.elnetec.advisor.plugin.view.statisticsViewer;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompleteChangeEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.RemoveElementEdit;
import com.elnetec.advisor.util.gui.tables.TableExportMenu;
import com.elnetec.advisor.util.gui.tables.TableSorter;
import com.elnetec.advisor.util.options.Options;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This class implements a tab of the Metrics View. It contains a table which reflects the
 * package's hierarchy of the selected object. The types of metrics add to the tab
 * defines which tab is created.
 */
public class MetricsViewTab extends JPanel {

    /** The table sorter for this tab */
    TableSorter sortedModel;

    /** The table for this tab */
    JTable table;

    /** The ModelDocument that contains the actual model where the focus object is located */
    ModelDocument modelDocument;
    
    /** The top package to build the view for. */
    Element viewTop;

    /** The document listener, with the operations to fire the model changes. */
    StatisticsViewerDocumentListener listener = new StatisticsViewerDocumentListener();

    /** Control when a key is pressed over the table. */
    boolean keyHit = false;

    /** The statistics table model for this tab */
    private StatisticsTableModel tableModel;
    
	/** The list of metrics 	
	 */
	ArrayList metrics;

	/**
	 * The options facility 	
	 */
	Options options;

    /**
     * Creates the MetricsViewTab with its table with the required data.
     * @param metrics the list of metrics
     * @param options options used for export
     * @param nameColumnName the name of the first column
     * @param nameColumnTooltip the tooltip of the first column
     */
    public MetricsViewTab(ArrayList metrics, Options options, String nameColumnName, String nameColumnTooltip) {
        this.metrics = metrics;
    	this.options = options;
    	setLayout(new BorderLayout());      
        // createTable runs after options is set, because the export menu built there takes it.
        // viewTop is still null at this point, so the table starts with no rows until setData.
        createTable(metrics, nameColumnName, nameColumnTooltip);
    }
    
    /**
     * Closes the MetricsViewTab
     */
    public void close() {
        // Detaches the document listener; call this when the tab is discarded.
        listener.unsubscribe();
    }

    /**
     * Sets the modelDocument and the top element to display the statistics view.
     * @param modelDocument the ModelDocument where the statistics will be generated
     * @param viewTop the top package to build the view for
     */
    public void setData(ModelDocument modelDocument, Element viewTop) {
        this.modelDocument = modelDocument;
        this.viewTop = viewTop;
        // Listen to the new document only.
        listener.setModelDocument(modelDocument);
        // The package list is rebuilt before the change is fired, so the table never reads rows
        // from the old document. modelDocument must not be null here.
        tableModel.setModelDocument(modelDocument, viewTop);
        tableModel.fireTableDataChanged();
        // Selects the row of the document's current focus, as if focus had just changed.
        listener.focusChanged(modelDocument.getFocusElementOrDefault(), false);
    }
    
    public void fireDataChanged() {
    	tableModel.fireTableDataChanged();
    }
    
    /**
     * Must run after the table exists. Column c is a view index passed as a model index; the two
     * only match before any column is moved.
     */
    private void setToolTips() {
        JTableHeader header = table.getTableHeader();
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();    
        //Set up tool tips for column headers.
        for (int c = 0; c < table.getColumnCount(); c++) {
            TableColumn col = table.getColumnModel().getColumn(c);
            tips.setToolTip(col, tableModel.getToolTip(c));
        }
        header.addMouseMotionListener(tips);
    }

    /**
     * Sets the selected element from table is focused. This method is in charge of updating the views
     * related to this focus change.
     */
    private void setFocusToSelected() {

        // This is a view row. sortedModel maps it back through the sort, so the name matches the
        // row the user sees.
        int rowIndex = table.getSelectedRow();      
        
        if (rowIndex != -1) {         
    	    String name = (String)sortedModel.getValueAt(rowIndex, 0);
    	    // Reverses the label the name column gives the model's top element, whose unique ID is
    	    // looked up as the empty string.
    	    if (name.equals("[default package]")) {
    	    	name = "";
    	    }        
                // The full name shown in column 0 is used as the unique ID. Passing true shows
                // details for the newly focused element.
                modelDocument.getFocusManager().setFocus(modelDocument.getModel().getElementForUniqueID(name), true);
        }
    }

    /**
     * Creates the table for this tab with the necessary columns and rows.
     * @param metrics the list of metrics shown as columns
     * @param nameColumnName the name of the first column
     * @param nameColumnTooltip the tooltip of the first column
     */
    private void createTable(ArrayList metrics, String nameColumnName, String nameColumnTooltip) {
    	tableModel = new StatisticsTableModel(metrics, nameColumnName, nameColumnTooltip);
    	// A null document leaves the package list empty, so the table shows no rows until setData.
    	tableModel.setModelDocument(null, viewTop);
        
        sortedModel = new TableSorter(tableModel);
        table = new JTable(sortedModel);
        
    	TableExportMenu tem = new TableExportMenu(table, options);
		tem.attachMenu();
		
        sortedModel.addMouseListenerToHeaderInTable(table);
        // Single selection keeps getSelectedRow the only selected row and makes
        // addSelectionInterval replace the selection.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getColumnModel().getColumn(0).setPreferredWidth(300);
              
        /** To handle the change of the table row selected */
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Only selection changes that follow a key press move the focus. Programmatic ones
                // from updateSelection are ignored, so focusChanged does not loop back into
                // setFocus.
                if (keyHit) {
                    setFocusToSelected();
                    keyHit = false;
                }
            }
        });

        /** To handle the cliking on a row over the table */
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                setFocusToSelected();
            }
        });

        /** To handle a keyboard key hited over a row of the table */
        table.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                // Any key sets the flag; the next selection change clears it.
                keyHit = true;
            }
            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
            }
        });

        //used to sync our selected rows and columns with the real sorted model
        JTableHeader th = table.getTableHeader();
        th.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // After a header click re-sorts, the focused element is selected again at its new
                // view row.
                listener.updateSelection();
            }
        });
        
        JScrollPane scrollPane = new JScrollPane(table);

        add(scrollPane, BorderLayout.CENTER);
        
        setToolTips(); 
    }

    /**
     * Defines a specific listener to update the tool tip.
     * The tool tip is dynamic based on the column in the table.
     */
    public class ColumnHeaderToolTips extends MouseMotionAdapter {
        // Current column whose tooltip is being displayed.
        // This variable is used to minimize the calls to setToolTipText().
        TableColumn curCol;
        // Maps TableColumn objects to tooltips
        Map tips = new HashMap();

        // If tooltip is null, removes any tooltip text. 
        public void setToolTip(TableColumn col, String tooltip) {
            if (tooltip == null) {
                tips.remove(col);
            } else {
                tips.put(col, tooltip);
            }
        }
        public void mouseMoved(MouseEvent evt) {
            TableColumn col = null;
            JTableHeader header = (JTableHeader) evt.getSource();
            JTable table = header.getTable();
            TableColumnModel colModel = table.getColumnModel();
            // The index is -1 off the columns. col then stays null, and tips.get(null) returns
            // null, which clears the tooltip.
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());
            // No column when the mouse is not over any column header
            if (vColIndex >= 0) {
                col = colModel.getColumn(vColIndex);
            }
            // The text is only reset when the pointer enters a different column.
            if (col != curCol) {
                header.setToolTipText((String)tips.get(col));
                curCol = col;
            }
        }
    }

    /**
     * Defines what to do on the events produced over the model.
     */
    class StatisticsViewerDocumentListener extends DefaultDocumentListener {

        /** The current focus */
        Element elementFocus;

        /**
         * This method is call every time that the model edits
         */
        public void modelEdited(Edit edit, boolean undo) {
            // Only edits that add, remove or replace elements change the row set. Any other edit
            // just refreshes the cell values.
            if (edit instanceof AddElementEdit || edit instanceof RemoveElementEdit || edit instanceof CompleteChangeEdit) {
                tableModel.updatePackageList();
            }
            tableModel.fireTableDataChanged();
        }
        
        /**
         * Updates the selection in the table to show the focused element
         */
        public void updateSelection() {
            // Converts the model index into the view row under the current sort.
            int index = tableModel.getIndexForElement(elementFocus);
            index = sortedModel.getInverseIndex(index);
            table.getSelectionModel().addSelectionInterval(index, index);        	
        }

        /**
         * When the focus object changes, it is update the selection in the table
         */
        public void focusChanged(Focable focable, boolean showDetails) {
            // Focus on anything that is not an Element keeps the previous elementFocus.
            if (focable instanceof Element) {
                elementFocus = (Element)focable;
                updateSelection();            
            }
        }
    }
}
