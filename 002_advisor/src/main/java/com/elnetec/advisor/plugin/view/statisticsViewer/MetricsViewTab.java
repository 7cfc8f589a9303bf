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
import java.util.HashMap;
import java.util.List;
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
 * A class that represents each of the tabs in the StatisticsViewer.
 */
public class MetricsViewTab extends JPanel {
    
    /** Holds the sorted model that feeds the table with data */
    private TableSorter sortedModel;
    
    /** The table that displays the metrics */
    private JTable table;
    
    /** The document that holds the model containing the elements to display  */
    private ModelDocument modelDocument;
    
    /** The top-most element in the view displayed in the tab */
    private Element viewTop;
    
    /** The listener for changes in the model */
    private StatisticsViewerDocumentListener listener = new StatisticsViewerDocumentListener();
    
    /** Indicates wheter if a key was hit in the table */
    private boolean keyHit;
    
    /** The table model */
    private StatisticsTableModel tableModel;
    
    /** Options */
    private Options options;

    /**
     * Creates a new MetricsViewTab object.
     * @param metrics List of statistics
     * @param options  
     */
    public MetricsViewTab(List metrics, Options options, String nameColumnName, String nameColumnTooltip) {
        // Set before createTable, which passes it to the export menu.
        this.options=options;
        setLayout(new BorderLayout());
        // No document is set yet, so the table starts with no rows.
        createTable(metrics, nameColumnName, nameColumnTooltip);
    }
    
    /**
     * Cleans up the tabs resources.
     */
    public void close() {
        // Unregister listener.
        listener.unsubscribe();
    }
    
    /**
     * Sets the data into the tab.
     * @param document Model document.
     * @param view The top-most element in the view displayed in the tab.
     */
    public void setData(ModelDocument document, Element view) {
        modelDocument = document;
        viewTop = view;
        // Listen to the new document only.
        listener.setModelDocument(document);
        // Fields come first because focus handling reads modelDocument; the row list is rebuilt
        // before the redraw.
        tableModel.setModelDocument(document, view);
        tableModel.fireTableDataChanged();
        // Selects the row of the current focus; it must follow the rebuild or the index would
        // refer to the old list.
        listener.focusChanged(document.getFocusElementOrDefault(), false);
    }
    
    /**
     * Forcess the data change in the table model.
     */
    public void fireDataChanged(){
        tableModel.fireTableDataChanged();
    }
    
    /**
     * Adds tool tips for the column headers.
     */
    private void setToolTips() {
        JTableHeader header = table.getTableHeader();
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        // Install a tooltip on each header.
        for (int c = 0; c < table.getColumnCount(); c++) {
            // Runs once at creation, while view and model column order match, so view column c
            // gets model tooltip c; tips follow a dragged column because they are keyed by
            // TableColumn.
            TableColumn col = table.getColumnModel().getColumn(c);
            tips.setToolTip(col, this.tableModel.getToolTip(c));
        }
        header.addMouseMotionListener(tips);
    }
    
    /**
     * Sets the currently selected element in the model as the focus one.
     */
    private void setFocusToSelected() {
        int rowIndex = table.getSelectedRow();
        if (rowIndex != -1) { // a row is selected
            // The selected row is a view index, which sortedModel takes directly; column 0 always
            // holds the name.
            String name = (String)sortedModel.getValueAt(rowIndex, 0);
            //A hack to identify the top-most element appearing for the root element.
            if (name.equals("[default package]")) {
                name = "";
            }
            modelDocument.getFocusManager().setFocus(modelDocument.getModel().getElementForUniqueID(name), true, false);
        }
    }

    /**
     * Creates the Table that will display the metrics.
     * @param newStats List of metrics to display.
     */
    private void createTable(List newStats, String nameColumnName, String nameColumnTooltip) {
        tableModel = new StatisticsTableModel(newStats, nameColumnName, nameColumnTooltip);
        tableModel.setModelDocument(null, viewTop);
        sortedModel = new TableSorter(tableModel);
        table = new JTable(sortedModel);
        new TableExportMenu(table,options).attachMenu();
        
        sortedModel.addMouseListenerToHeaderInTable(table);
        //Cant select multiple rows
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        //Settings for the column of names
        table.getColumnModel().getColumn(0).setPreferredWidth(300);
        
        ListSelectionModel rowSM = table.getSelectionModel();
        // Refocuses only after a key press, so arrow keys move the focus while selections from
        // updateSelection do not feed back. The flag stays set until the next selection change of
        // any origin.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (keyHit) {
                    setFocusToSelected();
                    keyHit = false;
                }
            }
        });
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Clicks refocus even on an already selected row, which raises no selection event.
                setFocusToSelected();
            }
        });
        table.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
                keyHit = true;
            }
            public void keyReleased(KeyEvent e) {}
            public void keyTyped(KeyEvent e) {}
        });
        
        // adds a MouseListener to the tables JTableHeader to make sure selections are kept when table is ordered.
        JTableHeader th=table.getTableHeader(); 
        th.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                listener.updateSelection();
            }
        });
        
        JScrollPane scrollPane = new JScrollPane(table);
        
        add(scrollPane, BorderLayout.CENTER);
        
        setToolTips();
    }
    
    /**
     * Implementation for column header tool tips.
     */
    public class ColumnHeaderToolTips extends MouseMotionAdapter {

        /**
         * Column under the pointer at the last move; the tooltip text changes only when this does.
         */
        private TableColumn curCol;
        
        private Map tips = new HashMap();
        
        /**
         * @param col
         * @param tooltip
         */
        public void setToolTip(TableColumn col, String tooltip) {
            // A null tooltip removes the entry, leaving the column without a tooltip.
            if (tooltip == null) {
                tips.remove(col);
            }
            else {
                tips.put(col, tooltip);
            }
        }
        public void mouseMoved(MouseEvent evt) {
            TableColumn col = null;
            JTableHeader header = (JTableHeader)evt.getSource();
            JTable table = header.getTable();
            TableColumnModel colModel = table.getColumnModel();
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());

            // getColumnIndexAtX returns -1 past the last column; col stays null and tips.get(null)
            // yields null, clearing the tooltip.
            if (vColIndex >= 0) {
                col = colModel.getColumn(vColIndex);
            }
            if (col != curCol) {
                header.setToolTipText((String)tips.get(col));
                curCol = col;
            }
        }
    }
    
    /**
     * A class that handles the changes in the model, project, and focus and updates the selections made.
     */
    class StatisticsViewerDocumentListener extends DefaultDocumentListener {
        /** The element currently focused. */
        private Element elementFocus;
        /*
         * (non-Javadoc)
         * @see com.elnetec.advisor.model.document.DefaultDocumentListener#modelEdited(com.elnetec.advisor.model.editor.Edit, boolean)
         */
        public void modelEdited(Edit edit, boolean undo) {
            // Update the model list if necessary.
            if (edit instanceof AddElementEdit || edit instanceof RemoveElementEdit ||
                    edit instanceof CompleteChangeEdit) {
                // Only structural edits rebuild the row list; other edits just redraw values.
                tableModel.updatePackageList();
            }
            // Update the display to make sure all changes are reflected.
            tableModel.fireTableDataChanged();
        }
        
        /**
         * Updates the selection in the table for the new focus element.
         *
         */
        public void updateSelection() {
            // -1 when the focus element is not a row: a leaf, an external element or one outside
            // viewTop.
            int index = tableModel.getIndexForElement(elementFocus);
            // Maps the model row to its position in the sorted view.
            index = sortedModel.getInverseIndex(index);
            // In single selection mode this replaces the previous selection.
            table.getSelectionModel().addSelectionInterval(index,index);
        }
        
        /*
         * (non-Javadoc)
         * @see com.elnetec.advisor.model.document.DefaultDocumentListener#focusChanged(com.elnetec.advisor.model.core.Focable, boolean)
         */
        public void focusChanged(Focable focable, boolean showDetails) {
            // Other focables leave elementFocus and the selection unchanged.
            if (focable instanceof Element) {
                elementFocus = (Element)focable;
                // Update the selection.
                updateSelection();
            }
        }
        
    }
}
