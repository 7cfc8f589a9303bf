package com.elnetec.advisor.plugin.view.dependencyPanel;

import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.sourceFragmentViewer.ExternalSourceViewer;
import com.elnetec.advisor.util.gui.sourceFragmentViewer.SourceFragmentPanel;
import com.elnetec.advisor.util.gui.tables.TableExportMenu;
import com.elnetec.advisor.util.gui.tables.TableSorter;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.io.SourceFileNotFoundException;
import com.elnetec.advisor.util.options.Options;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Table of the dependencies between two elements. It can show a source fragment below the table in
 * a split pane, and a command panel at the bottom. init must run before setData, because init
 * creates the table model and table.
 */
public class DependencyPanel extends JPanel implements ExternalSourceViewer {
    private final Locale itsLocale;
    private final boolean showCommandPanel; // Should command panel be shown at the bottom?
    private final ResourceBundle itsResource;
    private final MessageFormat itsMsgFmt = new MessageFormat("");
    private final JButton itsHelpButton = new JButton();
    private final JLabel itsNumberDependenciesLabel = new JLabel();
    private final JButton itsViewSrcButton = new JButton();
    private final JButton itsCloseButton = new JButton();
    private DependencyTableModel itsTableModel;
    private TableSorter itsSortedModel;
    private JTable itsDependenciesTable;
    private TableExportMenu tableExportMenu;
    private Options itsOptions;
    private ModelDocument itsModelDocument;
    private LanguagePlugIn itsLanguagePlugIn;
    private String itsHelpID;
    private List itsDependenciesList = new ArrayList();
    private JScrollPane itsScrollPane;
    private DependencyPanelListener itsDependencyPanelListener;
    private SourceFragmentPanel itsSourceFragment;
    private boolean autoScrollToSource;

    /**
     * Constructor.
     * @param locale an instance of Locale for the text to display
     * @param showCommandPanel indicates if the command panel with help and close buttons is displayed
     */
    public DependencyPanel(Locale locale, boolean showCommandPanel) {
        itsLocale = locale;
        this.showCommandPanel = showCommandPanel;
        itsResource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.dependencyPanel.Resources", itsLocale);
    }

    /* (non-Javadoc)
     * @see com.elnetec.advisor.util.gui.sourceFragmentViewer.ExternalSourceViewer#displaySourceInExternalEditor(java.lang.String, int)
     */
    public void displaySourceInExternalEditor(String pathToSourceFile, int lineNbr) {
        // Column 0 is used when no column is given.
        displaySourceInExternalEditor(pathToSourceFile, lineNbr, 0);
    }

    /* (non-Javadoc)
     * @see com.elnetec.advisor.util.gui.sourceFragmentViewer.ExternalSourceViewer#displaySourceInExternalEditor(java.lang.String, int, int)
     */
    public void displaySourceInExternalEditor(String itsPathToSourceFile, int lineNbr, int col) {
        // Needs the options and model document set by init.
        ExternalEditor editor = new ExternalEditor(itsOptions, itsModelDocument.getUiManager());
        editor.start(itsPathToSourceFile, lineNbr, col);
    }

    /**
     * Set options, model document, language plug-in and help ID.
     * Rebuilds the components.
     * @param modelDocument an open model document
     * @param options contains properties
     */
    public void init(ModelDocument modelDocument, Options options, LanguagePlugIn languagePlugIn, String helpID) {
        itsOptions = options;
        itsModelDocument = modelDocument;
        itsHelpID = helpID;
        itsLanguagePlugIn = languagePlugIn;
        // Must run before the table model is used below, because it creates itsTableModel and the
        // table that setViewSourceButton reads.
        initComponents();
        itsTableModel.setModelDocument(modelDocument);
        setViewSourceButton();
        // The table and scroll pane are rebuilt on every init (a viewer inits twice: in its
        // constructor and when shown), so the menu is attached to the new ones each time.
        tableExportMenu = new TableExportMenu(itsDependenciesTable, options);
        tableExportMenu.attachMenu(itsScrollPane);
        tableExportMenu.attachMenu();
    }

    /**
     * Set listener for close event.
     * @param dependencyPanelListener listener for dependency panel
     */
    public void setDependencyPanelListener(DependencyPanelListener dependencyPanelListener) {
        itsDependencyPanelListener = dependencyPanelListener;
    }

    /**
     * Set the from and to elements and corresponding dependencies.
     * @param from from element
     * @param to to element
     * @param dependencies all dependencies between from and to
     */
    public void setData(Element from, Element to, List dependencies) {
        // Clears the fragment of the previous selection so it is not shown for the new data.
        if (itsSourceFragment != null)
            itsSourceFragment.clear();
        itsDependenciesList = filter(dependencies);
        String msgPattern = itsResource.getString("totalDependenciesPtrn");
        // The label counts the unfiltered input while the table shows the filtered list. For
        // example, 10 dependencies with 3 filtered out give a label of 10 and 7 rows.
        Object msgArgs[] = { new Integer(dependencies.size()) };
        itsMsgFmt.applyPattern(msgPattern);
        itsNumberDependenciesLabel.setText(itsMsgFmt.format(msgArgs));
        itsTableModel.setData(itsDependenciesList, from, to);
        // Column widths assume at least four columns in the "columnNames" resource.
        itsTableModel.fireTableDataChanged();
        itsDependenciesTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        itsDependenciesTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        itsDependenciesTable.getColumnModel().getColumn(2).setPreferredWidth(110);
        itsDependenciesTable.getColumnModel().getColumn(3).setPreferredWidth(40);
    }

    /**
     * Filter given dependencies for source language and options.
     * @param dependencies list of dependencies
     * @return filtered list
     */
    private List filter(List dependencies) {
        // Filters only when the language supports it and the "filterDependencies" option is on;
        // otherwise the given list itself is returned. A dependency is dropped when
        // sourceLanguage.filter returns true.
        SourceLanguage sourceLanguage = itsModelDocument.getSourceLanguage();
        if (sourceLanguage.filterableDependencies() && itsOptions.getBoolean("filterDependencies")) {
            List filtered = new ArrayList();
            Iterator i = dependencies.iterator();
            while (i.hasNext()) {
                Dependency dependency = (Dependency) i.next();
                if (!sourceLanguage.filter(dependency))
                    filtered.add(dependency);
            }
            return filtered;
        } else
            return dependencies;
    }

    /**
     * Enable or disable the view button based on selected row and plug in capabilities.
     */
    private void setViewSourceButton() {
        // Enabled only when the plug-in can show details and a row is selected; -1 means no
        // selection.
        itsViewSrcButton.setEnabled(itsLanguagePlugIn.canViewDependencyDetails() && itsDependenciesTable.getSelectedRow() != -1);
    }

    /**
     * Create scroll pane with dependency table.
     * @return created component
     */
    private final JComponent createDependenciesPanel() {
        String[] columnNames = itsResource.getStringArray("columnNames");
        itsTableModel = new DependencyTableModel(columnNames);
        // The table shows the sorter's order, so view row indices must be mapped back through
        // getIndex before indexing itsDependenciesList.
        itsSortedModel = new TableSorter(itsTableModel);
        itsDependenciesTable = new JTable(itsSortedModel);
        itsSortedModel.addMouseListenerToHeaderInTable(itsDependenciesTable);
        // With single selection, getSelectedRow identifies exactly one dependency.
        itsDependenciesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //Handle row selection.
        ListSelectionModel rowSM = itsDependenciesTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                setViewSourceButton();
                // itsSourceFragment is null when the plug-in shows no details in the view.
                if (itsSourceFragment != null)
                    setSourceFragment();
            }
        });
        //Handle double click on a row, or single click when auto-scrolling to source
        itsDependenciesTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // && binds tighter than ||: a double click always opens the editor, and a single
                // click does so only with auto-scroll on.
                if (e.getClickCount() >= 2 || e.getClickCount() == 1 && autoScrollToSource)
                    loadSelectedInEditor();
            }
        });
        itsScrollPane = new JScrollPane(itsDependenciesTable);
        return itsScrollPane;
    }

    /**
     * Sets the selected source in the source fragment panel.
     */
    private void setSourceFragment() {
        int rowIndex = itsDependenciesTable.getSelectedRow();
        if (rowIndex == -1)
            return;
        // Maps the sorted view row to the model row. itsDependenciesList is the same list passed
        // to the table model, so the indices match.
        int unsortedIndex = itsSortedModel.getIndex(rowIndex);
        Dependency d = (Dependency) itsDependenciesList.get(unsortedIndex);
        int lineNbr = d.getLineNumber();
        
        String srcFile;
        String[] srcPaths;
        try {
            srcFile = itsLanguagePlugIn.getElementDetailsAsFileName(d.getFrom());
            srcPaths = null;
        }
        catch(SourceFileNotFoundException e) {
            srcPaths = e.paths;
            srcFile = e.fileName;
        }
        itsSourceFragment.display(srcPaths, srcFile, lineNbr, "");
    }

    /**
     * Loads the selected dependency in an editor.
     */
    private void loadSelectedInEditor() {
        int rowIndex = itsDependenciesTable.getSelectedRow();
        if (rowIndex != -1) {
            int unsortedIndex = itsSortedModel.getIndex(rowIndex);
            Dependency view = (Dependency) itsDependenciesList.get(unsortedIndex);
            itsLanguagePlugIn.viewDependencyDetails(view);
        }
    }

    /**
     * Move selection to the next row and load it in an editor (if auto-scrolling to source).
     */
    public void nextRow() {
        if (hasNextRow()) {
            // With no selection, the first row is selected.
            if (itsDependenciesTable.getSelectedRow() == -1)
                itsDependenciesTable.changeSelection(0, -1, false, false);
            else
                itsDependenciesTable.changeSelection(itsDependenciesTable.getSelectedRow() + 1, -1, false, false);
            if (autoScrollToSource)
                loadSelectedInEditor();
        }
    }

    public boolean hasNextRow() {
        if (itsDependenciesTable == null || itsDependenciesTable.getRowCount() == 0)
            return false;
        // The last row has no next row.
        return itsDependenciesTable.getSelectedRow() < itsDependenciesTable.getRowCount() - 1;
    }

    /**
     * Move selection to the previous row and load it in an editor (if auto-scrolling to source).
     */
    public void previousRow() {
        if (hasPreviousRow()) {
            itsDependenciesTable.changeSelection(itsDependenciesTable.getSelectedRow() - 1, -1, false, false);
            if (autoScrollToSource)
                loadSelectedInEditor();
        }
    }

    public boolean hasPreviousRow() {
        if (itsDependenciesTable == null || itsDependenciesTable.getRowCount() == 0)
            return false;
        // Row 0, or no selection (-1), has no previous row.
        return itsDependenciesTable.getSelectedRow() > 0;
    }

    /**
     * Initialize GUI.
     */
    private void initComponents() {
        // init may run more than once, so the old components are removed first.
        removeAll();
        setLayout(new BorderLayout());
        add(createCenterPanel(), BorderLayout.CENTER);
        if (showCommandPanel)
            add(createCommandPanel(), BorderLayout.SOUTH);
    }

    /**
     * Create the center panel.
     * @return center panel or split pane depending on plug in and its configuration.
     */
    private JComponent createCenterPanel() {
        JComponent c;
        if (itsLanguagePlugIn.canViewDependencyDetails() && itsLanguagePlugIn.showDependencyDetailsInView()) {
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createDependenciesPanel(), createSourceFragmentPanel());
            splitPane.setResizeWeight(0.5);
            splitPane.setOneTouchExpandable(true);
            c = splitPane;
        }
        else {
            c = createDependenciesPanel();
            // Cleared so that a fragment panel from an earlier init is not updated by the
            // selection listener.
            itsSourceFragment = null;
        }
        return c;
    }

    /**
     * Creates the source fragment panel.
     * @return created panel
     */
    private JComponent createSourceFragmentPanel() {
        // The resource entry must hold a Color object, or the cast throws ClassCastException.
        Color sourceHighlightColor = (Color) itsResource.getObject("sourceHighlightColor");
        itsSourceFragment = new SourceFragmentPanel(sourceHighlightColor, itsLocale, this);
        return itsSourceFragment;
    }

    /**
     * Creates the command panel containing help and close buttons.
     * @return created panel
     */
    private JPanel createCommandPanel() {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        // Label, filler and buttons share row 0. The filler's weight of 100 takes all extra width,
        // which keeps the buttons at the right.
        gridBagConstraints.insets = new Insets(0, 4, 0, 0);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.weightx = 0.0;
        p.add(itsNumberDependenciesLabel, gridBagConstraints);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.weightx = 100.0;
        p.add(new JLabel(" "), gridBagConstraints);
        gridBagConstraints.gridx = 4;
        gridBagConstraints.weightx = 0.0;
        p.add(createHelpAndClosePanel(), gridBagConstraints);
        return p;
    }

    /**
     * Creates the panel containing help and close buttons.
     * @return created panel
     */
    private JPanel createHelpAndClosePanel() {
        // The buttons are fields reused across init calls, so their listeners are added only
        // on the first call.
        itsHelpButton.setText(itsResource.getString("HelpButton"));
        if (itsHelpButton.getActionListeners().length == 0)
            itsHelpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    showContextHelp();
                }
            });
        itsCloseButton.setText(itsResource.getString("CloseButton"));
        if (itsCloseButton.getActionListeners().length == 0)
            itsCloseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // setDependencyPanelListener must have been called before Close is pressed.
                    itsDependencyPanelListener.close();
                }
            });
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());
        p.add(itsHelpButton);
        p.add(itsCloseButton);
        return p;
    }

    /**
     * Export the dependency table into a file.
     */
    public void exportToFile() {
        tableExportMenu.exportToFile(itsDependenciesTable);
    }

    /**
     * Show context help for dependency view.
     */
    public void showContextHelp() {
        Help.show(itsHelpID, itsModelDocument.getUiManager());
    }

    /**
     * @return current amount of dependencies
     */
    public int getDependencyCount() {
        return itsDependenciesList.size();
    }

    /* (non-Javadoc)
     * @see com.elnetec.advisor.util.gui.sourceFragmentViewer.ExternalSourceViewer#setAutoScrollToSource(boolean)
     */
    public void setAutoScrollToSource(boolean activateAutoScrollToSource) {
        autoScrollToSource = activateAutoScrollToSource;
    }
}
