/*
 * Shows the shared list returned by CompileError.getCompileErrors() in a scrollable four-column
 * table. A double click opens an external editor at the error's file, line and column. The table
 * model reads that list live, so update() only has to tell the table when the row count has
 * changed. setToInitialState() resets the remembered count, so the next update with a non-empty
 * list refreshes again.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import com.elnetec.advisor.plugin.java.modelBuilder.CompileError;
import com.elnetec.advisor.util.gui.ExternalEditor;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CompileErrorPanel extends JPanel
{

    private final JTable itsTable;
    private final JScrollPane scrollPane;
    private final CompileErrorsTableModel itsTableModel;
    private final ExternalEditor itsEditor;
    /**
     * Row count at the last refresh. Because update only compares counts, contents that change
     * while the count stays the same are not redrawn by update.
     */
    private int itsPreviousRowCount = 0;

	//--------------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------------
    public CompileErrorPanel(ExternalEditor editor)
    {
        itsEditor = editor;

        itsTableModel = new CompileErrorsTableModel();
        itsTable = new JTable(itsTableModel);
        scrollPane = new JScrollPane(itsTable);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);


        itsTable.addMouseListener(new MouseAdapter()
        {

            public void mousePressed(MouseEvent e)
            {
                // A click count of 2 or more counts as a double click. The selected table row is
                // used directly as the index into the error list, which works because the table
                // model maps rows to that list one to one.
                if (e.getClickCount() >= 2)
                {
                    showErrorInEditor(itsTable.getSelectedRow());
                }
            }
        });
    }

//--------------------------------------------------------------------
    // Treatments
	//--------------------------------------------------------------------
    public void update()
    {
        int nbrRows = itsTableModel.getRowCount();
        if (itsPreviousRowCount == nbrRows)
        {
            return;
        }
        // Rows were added or removed, so the whole table is refreshed and resized.
        itsTableModel.fireTableDataChanged();
        itsPreviousRowCount = nbrRows;
    }

    public void setToInitialState()
    {
        itsPreviousRowCount = 0;
    }


	//--------------------------------------------------------------------
    // Accessing
	//--------------------------------------------------------------------
    public void setColumnsSize()
    {
        // The file and message columns get most of the width; line and column numbers ask for 5
        // each.
        itsTable.getColumnModel().getColumn(0).setPreferredWidth(150);
        itsTable.getColumnModel().getColumn(1).setPreferredWidth(350);
        itsTable.getColumnModel().getColumn(2).setPreferredWidth(5);
        itsTable.getColumnModel().getColumn(3).setPreferredWidth(5);
    }

    private void showErrorInEditor(int index)
    {
        CompileError error =
            (CompileError)CompileError.getCompileErrors().get(index);

        itsEditor.start(error.getFileName(), error.getLine(), error.getColumn());
    }

}
