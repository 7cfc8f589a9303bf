/*
 * Shows, in a non-modal dialog, the result of checking a model document against a design document:
 * one table of elements found in the source but not in the design, and one of forbidden
 * dependencies, both filled from a fresh DesignVerifier run. Each table shows its model through a
 * TableSorter, so view rows are mapped to model rows with getIndex and back with getInverseIndex.
 * Selecting a row moves the document focus to that item, and a focus change reported to the inner
 * listener selects the matching row again. Verification reruns when either document is set and,
 * once a design exists, after every model edit; close unsubscribes the listener before disposing.
 */
package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.util.gui.tables.TableSorter;
import com.elnetec.advisor.util.help.Help;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public final class DesignVerifierDialog extends JDialog
{
    JTable newElementsTable;
    NewElementsTableModel newElementsTableModel;
    JTable forbiddenDependenciesTable;
    ForbiddenDependenciesTableModel forbiddenDependenciesTableModel;

    TableSorter newElementsTableSorter;
    TableSorter forbiddenDependenciesTableSorter;
    DesignVerifierDocumentListener listener = new DesignVerifierDocumentListener();

    ModelDocument modelDocument;
    /**
     * The document the source is checked against. It is null until setDesign, and verifyDesign is
     * only reached after it has been assigned.
     */
    ModelDocument design;

    /**
     * Holds the last run; setFocusToSelected reads its forbidden-dependency list directly, which
     * is the same list the table model was given.
     */
    DesignVerifier verifier;
    private JPanel jPanel2;
    private JPanel jPanel1;
    private JButton jButton2;
    private JButton jButton1;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JLabel jLabel1;

    static final int WIDTH = 640;
    static final int HEIGHT = 240;

    /**
     * Widgets are built first because initTables fills jPanel1 and jPanel2, and the selection is
     * synced last because that reads both tables. design is still null here, so setModelDocument
     * runs no verification, which would need the table models that initTables creates.
     */
    public DesignVerifierDialog(ModelDocument modelDocument)
    {
        super(modelDocument.getUiManager().getApplicationFrame(), false);
        initComponents();
        // Called after the pack in initComponents, so the dialog opens at 640 by 240 rather than
        // at its packed size.
        setSize(WIDTH, HEIGHT);
        modelDocument.getUiManager().setRelativeToParent(this);
        setModelDocument(modelDocument);
        initTables();
        // Calling the listener directly selects the row for the current focus, or the default
        // element, as if a focus change had been reported.
        listener.focusChanged(modelDocument.getFocusElementOrDefault(), false);
    }

    /**
     * Verifies unconditionally, unlike setModelDocument, so modelDocument must already be set; the
     * constructor guarantees that.
     */
    public void setDesign(ModelDocument design)
    {
        this.design = design;
        verifyDesign();
        if(modelDocument != null)
            setTitle("Verification of " + modelDocument.getCurrentFileName() + " against " + design.getCurrentFileName());
    }

    /**
     * Hands the document to the listener, whose unsubscribe is called by close, and re-verifies
     * only once a design exists.
     */
    public final void setModelDocument(ModelDocument modelDocument)
    {
        this.modelDocument = modelDocument;
        listener.setModelDocument(modelDocument);
        if(design != null)
        {
            verifyDesign();
            setTitle("verification of " + modelDocument.getCurrentFileName() + " against " + design.getCurrentFileName());
        }
    }

    /**
     * A new DesignVerifier is built on every call, so no result carries over between runs.
     * Compliance is judged on forbidden dependencies alone: with three new elements and zero
     * forbidden dependencies the label still reports compliance. The models keep the verifier's
     * lists, but the tables only redraw because of the two fire calls, since setElements and
     * setDependencies send no event.
     */
    public void verifyDesign()
    {
        verifier = new DesignVerifier(modelDocument, design);
        verifier.verify();
        if(verifier.getForbiddenDependencies().size() > 0)
            jLabel1.setText("Source does not comply to design model");
        else
            jLabel1.setText("Source complies to design");
        newElementsTableModel.setElements(verifier.getNewElements());
        forbiddenDependenciesTableModel.setDependencies(verifier.getForbiddenDependencies());
        newElementsTableModel.fireTableDataChanged();
        forbiddenDependenciesTableModel.fireTableDataChanged();
    }

    /**
     * Moves the document focus to whatever row is selected. If both tables had a selection, the
     * second setFocus would win.
     */
    private void setFocusToSelected()
    {
        int rowIndex = newElementsTable.getSelectedRow();

        if(rowIndex != -1)
        {
            // Column 0 holds the element's full name, which is resolved back to the element
            // through getElementForUniqueID. Reading through the sorter gives the row as
            // displayed, so no index mapping is needed.
            String name = (String) newElementsTableSorter.getValueAt(rowIndex, 0);
            modelDocument.getFocusManager().setFocus(modelDocument.getModel().
                                                            getElementForUniqueID(name), true, false);
        }

        rowIndex = forbiddenDependenciesTable.getSelectedRow();

        if(rowIndex != -1)
        {
            // The verifier's list is indexed only after getIndex converts the table row.
            int realIndex = forbiddenDependenciesTableSorter.getIndex(rowIndex);
            DependencyBundle selectedDependency =(DependencyBundle)verifier.getForbiddenDependencies().get(realIndex);
            modelDocument.getFocusManager().setFocus(selectedDependency, false, false);
        }
    }

    /**
     * Any focus that is not an Element is cast to DependencyBundle, so the focus manager must hold
     * one of these two kinds when this runs.
     */
    private void setSelectionToFocus()
    {
        Focable focus = modelDocument.getFocusManager().getFocus();
        if(focus instanceof Element)
            setSelectedElementToFocus((Element) focus);
        else
            setSelectedDependencyToFocus((DependencyBundle) focus);
    }

    /**
     * The dependency table is cleared first so that only one table shows a selection. The model
     * index is mapped to a view row: an element at model index 4 that is shown at row 1 after
     * sorting is selected at row 1. In single-selection mode, addSelectionInterval replaces any
     * earlier selection.
     */
    private void setSelectedElementToFocus(Element element)
    {
        forbiddenDependenciesTable.getSelectionModel().clearSelection();
        int index = newElementsTableModel.getIndexForElement(element);
        index = newElementsTableSorter.getInverseIndex(index);

        if(index != -1)
        {
            newElementsTable.getSelectionModel().addSelectionInterval(index, index);
        }
        else
            newElementsTable.getSelectionModel().clearSelection();
    }

    /**
     * The new-elements table is not cleared here. When a row is selected, the selection listener
     * from initTable clears that table as part of the change.
     */
    private void setSelectedDependencyToFocus(DependencyBundle dependencyBundle)
    {
        int index = forbiddenDependenciesTableModel.getIndexForDependency(dependencyBundle);
        index = forbiddenDependenciesTableSorter.getInverseIndex(index);

        if(index != -1)
            forbiddenDependenciesTable.getSelectionModel().addSelectionInterval(index, index);
        else
            forbiddenDependenciesTable.getSelectionModel().clearSelection();
    }

    /**
     * Wires one table and then places it in a new scroll pane that fills the panel.
     */
    private void initTable(final JTable table,
                           TableModel tableModel,
                           TableSorter tableSorter,
                           JScrollPane scrollPane,
                           JPanel panel)
    {
        tableSorter.addMouseListenerToHeaderInTable(table);

        // Single selection keeps getSelectedRow identifying the one row that setFocusToSelected
        // reads.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionModel rowSM = table.getSelectionModel();

        rowSM.addListSelectionListener
            (
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // Only a new selection moves the focus. The other table's selection is
                        // cleared first, so the row just selected is the one focused.
                        if(table.getSelectedRow() == -1)
                            return;
                        (table == newElementsTable ? forbiddenDependenciesTable : newElementsTable).clearSelection();
                        setFocusToSelected();
                    }
                }
            );

        JTableHeader th = table.getTableHeader();

        // A header click re-sorts the rows, so the selection is derived again from the focus;
        // otherwise the selected view row would point at a different item.
        th.addMouseListener
            (
                new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        setSelectionToFocus();
                    }
                }
            );

        scrollPane = new JScrollPane(table);
        panel.setLayout(new BorderLayout());

        panel.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Each table views its model through its own sorter. Empty lists are installed so that
     * getRowCount works before the first verification.
     */
    private void initTables()
    {
        newElementsTableModel = new NewElementsTableModel();
        newElementsTableSorter = new TableSorter(newElementsTableModel);
        newElementsTable = new JTable(newElementsTableSorter);

        // Preferred widths only: the single name column asks for 600 of the 640-pixel width, and
        // each of the two dependency name columns asks for 300.
        newElementsTable.getColumnModel().getColumn(0).setPreferredWidth(600);

        initTable(newElementsTable, newElementsTableModel, newElementsTableSorter, new JScrollPane(), jPanel1);

        newElementsTableModel.setElements(new ArrayList());

        forbiddenDependenciesTableModel = new ForbiddenDependenciesTableModel();
        forbiddenDependenciesTableSorter = new TableSorter(forbiddenDependenciesTableModel);
        forbiddenDependenciesTable = new JTable(forbiddenDependenciesTableSorter);
        initTable(forbiddenDependenciesTable, forbiddenDependenciesTableModel, forbiddenDependenciesTableSorter, new JScrollPane(), jPanel2);
        forbiddenDependenciesTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        forbiddenDependenciesTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        forbiddenDependenciesTableModel.setDependencies(new ArrayList());
    }

    /** Creates the labels, table panels and buttons and lays them out. */
    private void initComponents()
    {
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jPanel2 = new JPanel();
        jLabel3 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        // Grid rows from the top: 0 is the result label, 1 the packages label, 2 the new-elements
        // panel, 3 the dependencies label, 4 to 8 the dependency panel (gridheight 5), and 9 the
        // buttons.
        getContentPane().setLayout(new GridBagLayout());

        setTitle("Design Verification Results");
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        jLabel1.setForeground(new Color(0, 0, 51));
        jLabel1.setText("Result");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        getContentPane().add(jLabel1, gridBagConstraints1);

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.weightx = 1.0;
        // Both table panels have weighty 1.0, so any extra height is shared between them.
        gridBagConstraints3.weighty = 1.0;
        getContentPane().add(jPanel1, gridBagConstraints3);

        jLabel2.setText("Dependencies in source but not in design");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        getContentPane().add(jLabel2, gridBagConstraints5);

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.gridwidth = 2;
        gridBagConstraints6.gridheight = 5;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.weighty = 1.0;
        getContentPane().add(jPanel2, gridBagConstraints6);

        jLabel3.setText("Packages in source but not in design");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.gridwidth = 2;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        getContentPane().add(jLabel3, gridBagConstraints7);

        jButton1.setText("Help");
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 9;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        gridBagConstraints2.insets = new Insets(1, 1, 1, 1);
        getContentPane().add(jButton1, gridBagConstraints2);

        jButton2.setText("Close");
        jButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton2ActionPerformed(evt);
            }
        });

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 9;
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        // weightx 1.0 gives column 0 the spare width, and the east anchor pushes Close against
        // Help in column 1.
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(1, 1, 1, 1);
        getContentPane().add(jButton2, gridBagConstraints2);

        pack();
    }

    private void jButton2ActionPerformed(ActionEvent evt)
    {
        close();
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        // Opens this dialog's help topic through the document's UI manager; the key is passed as
        // given.
        Help.show("2037-1-13-20-19", modelDocument.getUiManager());
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt)
    {
        close();
    }

    /**
     * Shared by the Close button and the window-closing handler. Unsubscribing first stops the
     * document from calling focusChanged or modelEdited on a dialog that is being disposed.
     */
    private void close()
    {
        listener.unsubscribe();
        setVisible(false);
        dispose();
    }

    /** Document listener for ModelDocuments */
    class DesignVerifierDocumentListener extends DefaultDocumentListener
    {
        public void focusChanged(Focable focable, boolean showDetails)
        {
            // Mirrors a focus change made elsewhere into the table selection.
            setSelectionToFocus();
        }

        /**
         * Re-runs verification after each edit or undo once a design has been set, so the tables
         * follow the edited model.
         */
        public void modelEdited(Edit edit, boolean undo)
        {
            if(design != null)
                verifyDesign();
        }
    }
}
