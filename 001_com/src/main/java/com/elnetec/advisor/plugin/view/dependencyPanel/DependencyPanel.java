package com.elnetec.advisor.plugin.view.dependencyPanel;

import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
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

public class DependencyPanel extends JPanel implements ExternalSourceViewer
{
    private final Locale itsLocale;
    private final ResourceBundle itsResource;

    /**
     * One formatter is reused, and setData applies the pattern again before each format.
     */
    private final MessageFormat itsMsgFmt = new MessageFormat("");

    // GUI components.
    private final JButton itsHelpButton = new JButton();
    private final JLabel itsNumberDependenciesLabel = new JLabel();
    private final JButton itsViewSrcButton = new JButton();
    private final JButton itsCloseButton = new JButton();

    // Table components.
    private DependencyTableModel itsTableModel;
    private TableSorter itsSortedModel;
    private JTable itsDependenciesTable;

    // The Options Object.
    private Options itsOptions;

    private ModelDocument itsModelDocument;

    private LanguagePlugIn itsLanguagePlugIn;
    private String itsHelpID;

    private boolean itsFirstInitialization = true;

    private List itsDependenciesList = new ArrayList();
    private JScrollPane itsScrollPane;

    private DependencyPanelListener itsDependencyPanelListener;
    private SourceFragmentPanel itsSourceFragment;

    /**
     * Constructor for DependencyPanel.
     */
    public DependencyPanel(Locale locale)
    {
        itsLocale = locale;

        itsResource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.dependencyPanel.Resources", itsLocale);
    }

    /**
     * @see ExternalSourceViewer#displaySourceInExternalEditor(String fileName, int lineNbr)
     */
    public void displaySourceInExternalEditor(String pathToSourceFile, int lineNbr)
    {
        // The path and line arguments are not used; the table's selected row decides what is
        // opened.
        loadSelectedInEditor();
    }

    /**
     * The created DependenciesPanel GUI is initialized. 
     * The components of the panel are initialized.
     * 
     * @param options Advisor Options Object
     * @param languagePlugIn the language plug in
     * @param helpID identifier part of help file name
     */
    public void init(ModelDocument modelDocument, Options options, LanguagePlugIn languagePlugIn, String helpID)
    {
        itsOptions = options;
        itsModelDocument = modelDocument;
        itsHelpID = helpID;
        itsLanguagePlugIn = languagePlugIn;
        initComponents();
        // The table model is created inside initComponents, so it can only receive the document
        // after that call.
        itsTableModel.setModelDocument(modelDocument);
        // The table is new at this point, so there is no selected row and the button starts
        // disabled.
        setViewSourceButton();

        // init can run more than once on the same panel and the table is recreated each time, so
        // the export menus are attached to the current table on every call.
        new TableExportMenu(itsDependenciesTable, options).attachMenu(itsScrollPane);
        new TableExportMenu(itsDependenciesTable, options).attachMenu();
        if (itsFirstInitialization)
        {
            itsFirstInitialization = false;
        }
    }

    /**
     * Set the class that listens for panel events
     * 
     * @param dependencyPanelListener the class that listens for panel events
     */
    public void setDependencyPanelListener(DependencyPanelListener dependencyPanelListener)
    {
        itsDependencyPanelListener = dependencyPanelListener;
    }

    /**
     * Set the data for the dependency panel display to the List of Dependencys.
     * 
     * @param dependencies the list of dependencies to display in the panel
     */
    public void setData(Element from, Element to, List dependencies)
    {
        // Clearing the fragment keeps source from the previous data from staying visible next to
        // the new rows.
        if (itsSourceFragment != null)
            itsSourceFragment.clear();

        itsDependenciesList = filter(dependencies);

        String msgPattern = itsResource.getString("totalDependenciesPtrn");
        // The total shown is the size of the list passed in, before filter is applied.
        Object[] msgArgs = { new Integer(dependencies.size())};

        itsMsgFmt.applyPattern(msgPattern);
        itsNumberDependenciesLabel.setText(itsMsgFmt.format(msgArgs));
        itsTableModel.setData(itsDependenciesList, from, to);
        itsTableModel.fireTableDataChanged();
        // Widths are set by column index, so the "columnNames" resource must supply at least four
        // columns.
        itsDependenciesTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        itsDependenciesTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        itsDependenciesTable.getColumnModel().getColumn(2).setPreferredWidth(110);
        itsDependenciesTable.getColumnModel().getColumn(3).setPreferredWidth(40);
    }

    /**
     * If the option to filter dependencies is specified and if the SourceLanguage implementation 
     * indicates that the list of dependencies contains filterable dependencies, then examines the input list and 
     * returns a new List of only those that should be displayed.  Otherwise, the input List is returned.
     * 
     * @param dependencies a List of dependencies, which may or may not be filtered.
     * @return a List of dependencies, which may or may not be filtered.
     */
    private List filter(List dependencies)
    {
        SourceLanguage sourceLanguage = itsModelDocument.getSourceLanguage();

        // Filtering happens only when the source language reports filterable dependencies and the
        // "filterDependencies" option is on.
        if (sourceLanguage.filterableDependencies() && itsOptions.getBoolean("filterDependencies"))
        {
            List filtered = new ArrayList();
            Iterator i = dependencies.iterator();
            while (i.hasNext())
            {
                Dependency dependency = (Dependency) i.next();
                // A dependency for which the source language's filter returns true is left out.
                if (!sourceLanguage.filter(dependency))
                    filtered.add(dependency);
            }
            return filtered;
        }
        else
        {
            // The same List instance is returned, not a copy.
            return dependencies;
        }
    }

    /**
     * Enable the view source button if dependency details can be viewed and there is a table row selected.
     */
    private void setViewSourceButton()
    {
        // A selected row of -1 means nothing is selected.
        itsViewSrcButton.setEnabled(itsLanguagePlugIn.canViewDependencyDetails() && (itsDependenciesTable.getSelectedRow() != -1));
    }
    /**
     * Creates the panel for the dependency table.
     * 
     * @return JComponent the JTable and scroll pane
     */
    private final JComponent createDependenciesPanel()
    {
        String[] columnNames = itsResource.getStringArray("columnNames");

        itsTableModel = new DependencyTableModel(columnNames);

        itsSortedModel = new TableSorter(itsTableModel);
        itsDependenciesTable = new JTable(itsSortedModel);

        itsSortedModel.addMouseListenerToHeaderInTable(itsDependenciesTable);

        // Single selection means getSelectedRow always names the one dependency acted on.
        itsDependenciesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel rowSM = itsDependenciesTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                setViewSourceButton();
                // The fragment is only updated when the split pane with a source fragment was
                // built.
                if (itsSourceFragment != null)
                    setSourceFragment();
            }
        });

        itsDependenciesTable.addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // Any press with a click count of two or more, such as a double click, opens the
                // selected dependency.
                if (e.getClickCount() >= 2)
                    loadSelectedInEditor();
            }
        });

        itsScrollPane = new JScrollPane(itsDependenciesTable);
        return itsScrollPane;
    }

    /**
     * Set the source fragment text based on what's selected in the table.
     */
    private void setSourceFragment()
    {
        String srcFile;
        String[] srcPaths;
        int rowIndex = itsDependenciesTable.getSelectedRow();

        // With no selection the fragment is left as it is.
        if (rowIndex == -1)
            return;

        // The table shows rows in sorted order, so the view row must be mapped through the sorter
        // to an index in the unsorted list before looking up the Dependency.
        int unsortedIndex = itsSortedModel.getIndex(rowIndex);
        Dependency d = (Dependency) itsDependenciesList.get(unsortedIndex);
        int lineNbr = d.getLineNumber();

        try
        {
            srcFile = itsLanguagePlugIn.getElementDetailsAsFileName(d.getFrom());
            srcPaths = null;
        }
        catch (SourceFileNotFoundException e)
        {
            srcPaths = e.paths;
            srcFile = e.fileName;
        }

        itsSourceFragment.display(srcPaths, srcFile, lineNbr, "");
    }

    /**
     * Load and display the currently selected element in the external editor.
     */
    private void loadSelectedInEditor()
    {
        int rowIndex = itsDependenciesTable.getSelectedRow();
        int unsortedIndex = itsSortedModel.getIndex(rowIndex);
        Dependency view = (Dependency) itsDependenciesList.get(unsortedIndex);
        itsLanguagePlugIn.viewDependencyDetails(view);
    }

    /**
     * Initializes the components of the Dependency Panel.
     */
    private void initComponents()
    {
        // Clearing the panel first lets a repeated init replace the center and command panels
        // instead of adding a second set.
        removeAll();
        setLayout(new java.awt.BorderLayout());
        add(createCenterPanel(), BorderLayout.CENTER);
        add(createCommandPanel(), BorderLayout.SOUTH);
    }

    /**
     * create the center component, which is the dependency table plus source fragment (if
     * provided) or just the dependency table
     * 
     * @return the center component
     */
    private JComponent createCenterPanel()
    {
        JComponent c;
        if (itsLanguagePlugIn.canViewDependencyDetails())
        {
            JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createDependenciesPanel(),
                createSourceFragmentPanel());
            // A weight of 0.5 gives the table and the source fragment equal shares of any extra
            // height.
            splitPane.setResizeWeight(0.5);
            splitPane.setOneTouchExpandable(true);
            c = splitPane;
        }
        else
        {
            c = createDependenciesPanel();
            // A null fragment panel tells setData and the selection listener that there is no
            // source view to update.
            itsSourceFragment = null;
        }

        return c;
    }

    /**
     * Creates the source fragment panel
     * 
     * @return JComponent the source fragment panel
     */
    private JComponent createSourceFragmentPanel()
    {
        Color sourceHighlightColor = (Color) itsResource.getObject("sourceHighlightColor");

        // The panel itself is passed as the ExternalSourceViewer, so the fragment can call back
        // into displaySourceInExternalEditor.
        itsSourceFragment = new SourceFragmentPanel(sourceHighlightColor, itsLocale, this);
        return itsSourceFragment;
    }

    /**
     * Creates the panel containing the dependency count label and the help and close buttons.
     * 
     * @return <code>JPanel</code> command button panel
     */
    private JPanel createCommandPanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridy = 0;
        // Every cell gets a 4 pixel gap on its left.
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);

        gridBagConstraints.gridx = 2;
        gridBagConstraints.weightx = 0;
        p.add(itsNumberDependenciesLabel, gridBagConstraints);

        gridBagConstraints.gridx = 3;
        // This spacer takes all extra width, which keeps the count label to the left and the
        // buttons to the right.
        gridBagConstraints.weightx = 100;
        p.add(new JLabel(" "), gridBagConstraints);

        gridBagConstraints.gridx = 4;
        gridBagConstraints.weightx = 0;
        p.add(createHelpAndClosePanel(), gridBagConstraints);

        return p;
    }

    /**
     * Creates the bottom panel containing the Help, and Close buttons.
     * 
     * @return JPanel (FlowLayout) with the buttons
     */
    private JPanel createHelpAndClosePanel()
    {
        // Create the help button.
        itsHelpButton.setText(itsResource.getString("HelpButton"));
        if (itsFirstInitialization)
        {
            itsHelpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    Help.show(itsHelpID);
                }
            });
        }

        // Create the close button.
        itsCloseButton.setText(itsResource.getString("CloseButton"));
        if (itsFirstInitialization)
        {
            itsCloseButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    // A listener must be set through setDependencyPanelListener before Close is
                    // pressed.
                    itsDependencyPanelListener.close();
                }
            });
        }

        // Create southern panel and add help and close buttons.
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());

        p.add(itsHelpButton);
        p.add(itsCloseButton);

        return p;
    }

}

// end of class DependencyPanel
