/*
 * A modal dialog that lets the user view and change the elements of one FilePath object through a
 * table. The constructor lays out the buttons and then builds the table, whose model wraps the
 * same FilePath. Each add, edit or remove therefore changes that object directly and then calls
 * fireTableDataChanged so the rows are redrawn. A selection listener enables Edit and Remove only
 * while a row is selected. The file chooser opens at the selected element or, with nothing
 * selected, at the last element. The dialog size comes from integer bundle entries, and closing by
 * button or window frame hides and disposes it.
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
import java.util.ArrayList;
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

/**
 * A Editor to edit file paths.
 * <p/>
 */
public class FilePathEditor extends JDialog {

    /**
     * The Button for removing a path.
     */
    private final JButton itsRemoveButton = new JButton();
    /**
     * The Button for adding a path.
     */
    private final JButton itsAddButton = new JButton();
    /**
     * The Button for closing the Dialog.
     */
    private final JButton itsCloseButton = new JButton();
    /**
     * The button for editing a path.
     */
    private final JButton itsEditButton = new JButton();
    /**
     * The Table panel.
     */
    private final JPanel itsFilePathsTablePanel = new JPanel();
    /**
     * The Table.
     */
    private JTable itsTable;
    /**
     * The TableModel.
     */
    private FilePathEditorTableModel itsTableModel;
    /**
     * The path to edit.
     */
    private final FilePath itsFilePath;

    /**
     * Default Constructor.
     *
     * @param parent         the parent.
     * @param resourceBundle Resource Bundle with the strings to use.
     * @param filePath       The file path object that shall be edited.
     */
    public FilePathEditor(JDialog parent, ResourceBundle resourceBundle, FilePath filePath) {

        // Passing true makes the dialog modal, so a caller that shows it is blocked until close
        // runs.
        super(parent, true);
        itsFilePath = filePath;
        initComponents(resourceBundle);

        // Edit and Remove start disabled because no row is selected yet; the selection made in
        // initTable turns them back on through the listener.
        itsRemoveButton.setEnabled(false);
        itsEditButton.setEnabled(false);

        // Runs after initComponents, which has already placed the still empty table panel into the
        // grid; this call fills that panel.
        initTable(resourceBundle);

        // The bundle must hold Integer objects under these keys: a missing key throws
        // MissingResourceException, and any other type throws ClassCastException. The Resources
        // bundle in this package gives a height of 200 and a width of 300.
        Integer height = (Integer) resourceBundle.getObject("FilePathEditorHeight");
        Integer width = (Integer) resourceBundle.getObject("FilePathEditorWidth");
        setSize(width.intValue(), height.intValue());
        setLocationRelativeTo(parent);

    }

    /**
     * Init the table.
     *
     * @param resourceBundle Resource Bundle with the strings to use.
     */
    private void initTable(ResourceBundle resourceBundle) {
        //init the table and adds it to a scroll pane
        String[] columnNames = resourceBundle.getStringArray("pathEditorColumnNames");

        // The model and this editor share itsFilePath, so changes made through FilePath appear in
        // the table only once fireTableDataChanged is called.
        itsTableModel = new FilePathEditorTableModel(columnNames, itsFilePath);
        itsTable = new JTable(itsTableModel);

        // getColumn(0) needs the model to report at least one column; only the first column is
        // widened.
        itsTable.getColumnModel().getColumn(0).setPreferredWidth(250);

        ListSelectionModel rowSM = itsTable.getSelectionModel();
        // The listener runs on every selection change, so the two buttons always follow the
        // current selection state.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                itsRemoveButton.setEnabled(pathElementSelected());
                itsEditButton.setEnabled(pathElementSelected());
            }
        });
        JScrollPane scrollPane = new JScrollPane(itsTable);

        itsFilePathsTablePanel.setLayout(new BorderLayout());
        itsFilePathsTablePanel.add(scrollPane, BorderLayout.CENTER);
        // Preselects the last row so the buttons are usable at once: with three elements row 2 is
        // selected, and with an empty path nothing is selected and both buttons stay disabled.
        ArrayList list = itsFilePath.toArrayList();
        if (list.size() > 0) {
            itsTable.getSelectionModel().addSelectionInterval(list.size() - 1, list.size() - 1);
        }
    }

    /**
     * Checks if a elemenent in the path was selected.
     *
     * @return true iff a element was selected
     */
    private boolean pathElementSelected() {
        // getSelectedRow returns -1 when nothing is selected, and both conditions must hold.
        return (itsTable.getSelectedRow() != -1 && itsTable.getRowCount() > 0);
    }

    /**
     * Init this dialog.
     *
     * @param resourceBundle Resource Bundle with the strings to use.
     */
    private void initComponents(ResourceBundle resourceBundle) {

        // Closing from the window frame goes through the same close method as the Close button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                close();
            }
        });

        getContentPane().setLayout(new GridBagLayout());
        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(getContentPane());

        // The table panel spans five grid columns in row 0 and takes all extra space (weights 100,
        // fill BOTH), so resizing the dialog enlarges only the table.
        theGridBagLytHelper.itsGridConstraint.gridwidth = 5;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridy = 0;
        theGridBagLytHelper.itsGridConstraint.weightx = 100;
        theGridBagLytHelper.itsGridConstraint.weighty = 100;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(1, 1, 1, 1);
        theGridBagLytHelper.addToGrid(itsFilePathsTablePanel);

        // The same constraint object is reused for the buttons in row 1; between them only gridx
        // changes, and anchor changes for Close, so none of the buttons stretches.
        theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
        theGridBagLytHelper.itsGridConstraint.gridy = 1;
        theGridBagLytHelper.itsGridConstraint.weightx = 0;
        theGridBagLytHelper.itsGridConstraint.weighty = 0;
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

        // Close sits in column 4 anchored east; column 3 is left empty, which separates it from
        // the other three buttons.
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.EAST;
        theGridBagLytHelper.itsGridConstraint.gridx = 4;
        itsCloseButton.setText(resourceBundle.getString("closeButton"));
        theGridBagLytHelper.addToGrid(itsCloseButton);

        itsAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed();
            }
        });

        itsEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed();
            }
        });

        itsRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed();
            }
        });

        itsCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close();
            }
        });
    }

    /**
     * Edit the selected path element.
     */
    private void editButtonActionPerformed() {
        // The index is read before the chooser opens, so the element that was selected when Edit
        // was pressed is the one replaced.
        int index = itsTable.getSelectedRow();
        JFileChooser f = getFileChooser(false);
        int ret = f.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
            File file = f.getSelectedFile();
            String filePathString;
            // A name that does not exist on disk is replaced by its parent directory: typing
            // "/lib/missing.jar" stores "/lib". When the name has no parent, the text is kept as
            // typed.
            if (!file.exists()) {
                filePathString = file.getParent();
                if (filePathString == null) {
                    filePathString = file.getPath();
                }
            } else {
                filePathString = file.getPath();
            }
            // Replaces the element at the same position instead of appending, so the path order is
            // kept.
            itsFilePath.editElement(index, filePathString);
            itsTableModel.fireTableDataChanged();
        }
    }

    /**
     * Remove the selected paths.
     */
    private void removeButtonActionPerformed() {
        //remove selected rows
        itsFilePath.removeWithIndices(itsTable.getSelectedRows());
        // A JTable clears its selection when the data changes, so after removal the last remaining
        // row is selected again. If every element was removed, nothing is selected and both
        // buttons end disabled.
        itsTableModel.fireTableDataChanged();

        ArrayList list = itsFilePath.toArrayList();
        if (list.size() > 0) {
            itsTable.getSelectionModel().addSelectionInterval(list.size() - 1, list.size() - 1);
        }
    }

    /**
     * Add a path.
     */
    private void addButtonActionPerformed() {
        JFileChooser f = getFileChooser(true);
        int ret = f.showOpenDialog(this);
        if (ret == JFileChooser.APPROVE_OPTION) {
            // Multi-selection is enabled for Add, so every chosen entry is appended in the
            // chooser's order, and each entry that does not exist is swapped for its parent
            // directory.
            File[] files = f.getSelectedFiles();
            for (int i = 0; i < files.length; i++) {
                if (!files[i].exists()) {
                    files[i] = files[i].getParentFile();
                }
                itsFilePath.addElement(files[i].getPath());
            }
            // The table is refreshed once, after all the files have been added.
            itsTableModel.fireTableDataChanged();
        }

    }

    /**
     * Get A FileChooser.
     *
     * @param multiple true if multiselection is allowed
     * @return The File Chooser configured.
     */
    private JFileChooser getFileChooser(boolean multiple) {
        //the file chooser which lets one pick a file
        JFileChooser f = new JFileChooser();
        // Both files and directories can be picked, because a path element may be either.
        f.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        if (multiple) {
            f.setMultiSelectionEnabled(true);
        }
        String startFile = null;
        // Starts at the selected element if there is one, otherwise at the last element. The start
        // file is applied only if it exists on disk, so a stale entry opens the chooser at its
        // default location.
        if (pathElementSelected()) {
            startFile = itsFilePath.get(itsTable.getSelectedRow());
        } else {
            if (itsFilePath.getLastElement() != null) {
                startFile = itsFilePath.getLastElement();
            }
        }
        if (startFile != null) {
            File file = new File(startFile);
            if (file.exists()) {
                f.setSelectedFile(file);
            }
        }
        return f;
    }

    /**
     * Close this dialog.
     */
    private void close() {
        // Hiding lets a modal show call return to its caller, and dispose then releases the
        // window's native resources.
        setVisible(false);
        dispose();
    }

}
