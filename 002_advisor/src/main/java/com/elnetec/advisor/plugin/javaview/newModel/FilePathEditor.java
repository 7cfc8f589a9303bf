/*
 * Modal dialog for editing a FilePath, the list of file and directory strings shown one per row.
 * The table model reads the same FilePath object the caller passed in. The Add, Edit and Remove
 * handlers change that object directly and then fire a full data change so the table rereads it.
 * Close only hides and disposes the dialog, so nothing is undone. Table selection decides whether
 * Edit and Remove are enabled, and the selected or last entry sets the file chooser's starting
 * point. Labels, column names and dialog size come from the supplied resource bundle.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.io.FilePath;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FilePathEditor extends JDialog
{
    private final JButton itsRemoveButton = new JButton();
    private final JButton itsAddButton = new JButton();
    private final JButton itsCloseButton = new JButton();
    private final JButton itsEditButton = new JButton();
    private final JPanel itsFilePathsTablePanel = new JPanel();
    private JTable itsTable;
    private FilePathEditorTableModel itsTableModel;
    /**
     * Shared with the caller and the table model; every change made in this dialog lands in it at
     * once.
     */
    private final FilePath itsFilePath;

    public FilePathEditor(JDialog parent,
                          ResourceBundle resourceBundle,
                          FilePath filePath)
    {
        super(parent, true); // modal

        itsFilePath = filePath;
        initComponents(resourceBundle);
        // The buttons are disabled before initTable runs, because initTable may select the last
        // row and that selection event enables them again. In the opposite order they would stay
        // disabled while a row is selected.
        itsRemoveButton.setEnabled(false);
        itsEditButton.setEnabled(false);
        initTable(resourceBundle);
        // Both keys must map to Integer values; a missing key throws MissingResourceException and
        // any other type fails the cast.
        Integer height = (Integer)resourceBundle.getObject("FilePathEditorHeight");
        Integer width = (Integer)resourceBundle.getObject("FilePathEditorWidth");
        setSize(width.intValue(), height.intValue());
        // Set the dialog to the center of the parent dialog
        setLocationRelativeTo(parent);
    }


    private void initTable(ResourceBundle resourceBundle)
    {
        // The length of the column-name array is the number of columns the table model reports.
        String[] columnNames = resourceBundle.getStringArray("pathEditorColumnNames");
        itsTableModel = new FilePathEditorTableModel(columnNames, itsFilePath);
        itsTable = new JTable(itsTableModel);
        itsTable.getColumnModel().getColumn(0).setPreferredWidth(250);

        ListSelectionModel rowSM = itsTable.getSelectionModel();
        // Every selection change recomputes whether Edit and Remove are enabled, so they work only
        // while a row is selected.
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e) {
                itsRemoveButton.setEnabled(pathElementSelected());
                itsEditButton.setEnabled(pathElementSelected());
            }
        });
        // Display JTable inside a scrollpane
        JScrollPane scrollPane = new JScrollPane(itsTable);
        itsFilePathsTablePanel.setLayout(new BorderLayout());
        itsFilePathsTablePanel.add(scrollPane, BorderLayout.CENTER);
        List list = itsFilePath.toArrayList();
        // With a non-empty path the last entry is selected, e.g. 3 entries select row 2, which
        // also enables Edit and Remove through the listener above.
        if (list.size() > 0)
        {
            itsTable.getSelectionModel().addSelectionInterval(list.size()-1, list.size()-1);
        }
    }


    private boolean pathElementSelected()
    {
        // getSelectedRow() returns -1 when nothing is selected; the row-count check also covers an
        // empty table.
        return ((itsTable.getSelectedRow() != -1) && (itsTable.getRowCount() > 0));
    }

    private void initComponents(ResourceBundle resourceBundle)
    {
        // Listener to close with window close button
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                close();
            }
        });

        getContentPane().setLayout(new GridBagLayout());
        GridBagLytHelper theGridBagLytHelper =
            new GridBagLytHelper(getContentPane());

        // The table panel spans all five grid columns in row 0 and takes all extra space through
        // its weights, while the buttons below keep their preferred size.
        theGridBagLytHelper.itsGridConstraint.gridwidth = 5;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridy = 0;
        theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
        theGridBagLytHelper.itsGridConstraint.weighty = 100.0;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(1, 1, 1, 1);
        theGridBagLytHelper.addToGrid(itsFilePathsTablePanel);

        theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
        theGridBagLytHelper.itsGridConstraint.gridy = 1;

        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        theGridBagLytHelper.itsGridConstraint.weighty = 0.0;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.NONE;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 1);


        itsAddButton.setText(resourceBundle.getString("fpAddButton"));
        itsAddButton.setToolTipText("");
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.addToGrid(itsAddButton);

        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        itsEditButton.setText(resourceBundle.getString("fpEditButton"));
        theGridBagLytHelper.addToGrid(itsEditButton);

        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        itsRemoveButton.setText(resourceBundle.getString("fpRemoveButton"));
        theGridBagLytHelper.addToGrid(itsRemoveButton);

        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.EAST;
        // Close sits in grid column 4, anchored east; grid column 3 stays empty, which sets it
        // apart from the three editing buttons.
        theGridBagLytHelper.itsGridConstraint.gridx = 4;
        itsCloseButton.setText(resourceBundle.getString("closeButton"));
        theGridBagLytHelper.addToGrid(itsCloseButton);

        itsAddButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addButtonActionPerformed();
            }
        });

        itsEditButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                editButtonActionPerformed();
            }
        });

        itsRemoveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                removeButtonActionPerformed();
            }
        });

        itsCloseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                close();
            }
        });
    }


    private void editButtonActionPerformed()
    {
        // Edit replaces only the row returned by getSelectedRow(), even when several rows are
        // selected, and uses a single-selection chooser.
        int index = itsTable.getSelectedRow();
        JFileChooser f = getFileChooser(false);
        int ret = f.showOpenDialog(this);

        if (ret == JFileChooser.APPROVE_OPTION)
        {
            File file = f.getSelectedFile();
            String filePathString;
            // A non existing selection is replaced by its parent directory
            if (! file.exists())
            {
                filePathString = file.getParent();
                // getParent() is null for a name with no directory part, e.g. Old.java, so the
                // path is kept as it is; a missing /src/Old.java instead becomes /src.
                if (filePathString == null)
                {
                    filePathString = file.getPath();
                }
            }
            else
            {
                filePathString = file.getPath();
            }
            itsFilePath.editElement(index, filePathString);
            itsTableModel.fireTableDataChanged();
        }
    }

    private void removeButtonActionPerformed()
    {
        // All selected rows go in one call, so every index refers to the table as it was before
        // the removal.
        itsFilePath.removeWithIndices(itsTable.getSelectedRows());
        itsTableModel.fireTableDataChanged();
        // The full data-change event clears the table's selection, so the last remaining row is
        // selected again to keep Edit and Remove enabled; an empty path leaves them disabled.
        List list = itsFilePath.toArrayList();
        if (list.size() > 0)
        {
            itsTable.getSelectionModel().addSelectionInterval(list.size()-1, list.size()-1);
        }
    }

    private void addButtonActionPerformed()
    {
        JFileChooser f = getFileChooser(true);
        int ret = f.showOpenDialog(this);

        if (ret == JFileChooser.APPROVE_OPTION)
        {
            File[] files = f.getSelectedFiles();
            // Each chosen entry is appended in chooser order; an entry that does not exist is
            // replaced by its parent directory, as in Edit.
            for (int i = 0; i < files.length; i++)
            {
                if (! files[i].exists())
                {
                    files[i] = files[i].getParentFile();
                }
                itsFilePath.addElement(files[i].getPath());
            }
            // A single data-change event after the loop refreshes the table for all added entries.
            itsTableModel.fireTableDataChanged();
        }
    }


    private JFileChooser getFileChooser(boolean multiple)
    {
        JFileChooser f = new JFileChooser();
        // Files and directories can both be chosen because a path element may be either;
        // multi-selection is turned on only for Add.
        f.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (multiple)
        {
            f.setMultiSelectionEnabled(true);
        }
        // Start from the selected path element, else from the last one
        String startFile = null;
        if (pathElementSelected())
        {
            startFile = itsFilePath.get(itsTable.getSelectedRow());
        }
        else if (itsFilePath.getLastElement() != null)
        {
            startFile = itsFilePath.getLastElement();
        }
        // The start entry is used only if it exists on disk; otherwise the chooser opens at its
        // default location.
        if (startFile != null)
        {
            File file = new File(startFile);
            if (file.exists())
            {
                f.setSelectedFile(file);
            }
        }
        return f;
    }


    /**
     * Used by both the Close button and the window close box; changes have already gone into the
     * FilePath, so closing keeps them.
     */
    private void close()
    {
        setVisible(false);
        dispose();
    }

}
