/*
 * A non-modal dialog that shows, for one element, the dependencies pointing to it and the ones it
 * has, in two tabs of DependencyPanels. Two check boxes write the options filterChildren and
 * filterDependencies and rebuild both tables. A document listener rebuilds the tables after move
 * or complete-change edits, and with followFocus set it switches to each newly focused Element.
 * The constructor must build components and panels first, then attach the document, then set the
 * element, which fills the tables. close unsubscribes from the document and disposes the dialog.
 */
package com.elnetec.advisor.plugin.view.usageViewer;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.util.PlugInUtil;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.CompleteChangeEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.MoveEdit;
import com.elnetec.advisor.plugin.view.dependencyPanel.DependencyPanel;
import com.elnetec.advisor.plugin.view.dependencyPanel.DependencyPanelListener;
import com.elnetec.advisor.plugin.view.util.LocationSetter;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.options.Options;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class UsageViewer
        extends JDialog
        implements DependencyPanelListener {

    private final DependencyPanel usedByPanel;
    private final DependencyPanel usesFromPanel;
    /**
     * jCheckBox2 drives the filterDependencies option and jCheckBox1 the filterChildren option.
     */
    private final JCheckBox jCheckBox2 = new JCheckBox();
    private final JCheckBox jCheckBox1 = new JCheckBox();
    private final JTabbedPane jTabbedPane1 = new JTabbedPane();

    private final String itsTitle;
    private Element element;
    private ModelDocument modelDocument;
    private final Options options;
    private final boolean followFocus;
    private final PlugIn.PlugInBroker plugInBroker;

    /**
     * Created with the dialog but subscribed only when setModelDocument passes it a document.
     */
    private final UsageViewerDocumentListener listener = new UsageViewerDocumentListener();

    /**
     * Shared by all instances of this dialog, with 640 by 500 as the given size; close reports
     * each closed instance to it.
     */
    private static final LocationSetter
            locationSetter = new LocationSetter(new Dimension(640, 500));

    public UsageViewer(PlugIn.PlugInBroker plugInBroker, ModelDocumentOwner modelDocumentOwner, Element element,
                       Options options, boolean followFocus, Locale locale) {
        // Owned by the application frame; false makes the dialog non-modal.
        super(ApplicationFrame.getApplicationFrame(), false);

        this.plugInBroker = plugInBroker;
        // Assigned this early because setFilterCheckBox and setElement read it; setModelDocument
        // below assigns it again and subscribes the listener.
        modelDocument = modelDocumentOwner.getModelDocument();
        this.options = options;

        this.followFocus = followFocus;

        ResourceBundle resource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.usageViewer.Resources", locale);
        itsTitle = resource.getString("viewTitle");

        usedByPanel = new DependencyPanel(locale);
        usesFromPanel = new DependencyPanel(locale);

        initComponents(resource);

        // tabs static
        jTabbedPane1.removeAll();
        jTabbedPane1.addTab(resource.getString("usedByTab"), usedByPanel);
        jTabbedPane1.addTab(resource.getString("usesFromTab"), usesFromPanel);

        locationSetter.setLocationAndSize(this);

        setModelDocument(modelDocument);
        // Must follow setModelDocument, since filling the tables needs initialised panels and the
        // title needs the document's source language.
        setElement(element);

        usedByPanel.setDependencyPanelListener(this);
        usesFromPanel.setDependencyPanelListener(this);

        String lbl = resource.getString("filterDisableChkb");
        setFilterCheckBox(lbl);
        // setSelected fires no ActionEvent, so restoring the saved state does not rebuild the
        // tables again.
        jCheckBox1.setSelected(options.getBoolean("filterChildren"));
    }

    private void setFilterCheckBox(String label) {
        SourceLanguage sourceLanguage = modelDocument.getSourceLanguage();
        // When the language cannot filter, the box is disabled and shows the passed label, and its
        // selected state is not read from options.
        jCheckBox2.setEnabled(sourceLanguage.filterableDependencies());
        if (sourceLanguage.filterableDependencies()) {
            jCheckBox2.setText(sourceLanguage.getFilterDisplayName());
            jCheckBox2.setSelected(options.getBoolean("filterDependencies"));
        } else {
            jCheckBox2.setText(label);
        }
    }

    /**
     * Each call re-initialises both panels with the plug-in current at that moment.
     */
    public final void setModelDocument(ModelDocument modelDocument) {
        this.modelDocument = modelDocument;
        listener.setModelDocument(modelDocument);
        // View Connection
        usedByPanel.init(modelDocument, options, PlugInUtil.getCurrentLanguagePlugIn(plugInBroker), "1820-14-14-13-12");
        usesFromPanel.init(modelDocument, options, PlugInUtil.getCurrentLanguagePlugIn(plugInBroker), "1820-14-14-13-12");
    }

    private void setElement(Element element) {
        this.element = element;
        // The title is the fixed resource title followed by the element's display name from the
        // source language.
        setTitle(itsTitle + modelDocument.getSourceLanguage().getDisplayName(element));
        updateTable();
    }

    public void close() {
        locationSetter.closedInstance(this);
        listener.unsubscribe();
        setVisible(false);
        dispose();
    }

    /**
     * Both tables are rebuilt from scratch; the element goes in the second argument for usages and
     * the first for dependencies, with null in the other place.
     */
    private void updateTable() {
        boolean filterChildren = options.getBoolean("filterChildren");
        ArrayList usages = new ArrayList();
        // With filterChildren on, the collectOutside methods are used instead of the full collect
        // methods.
        if (filterChildren) {
            element.collectOutsideUsages(usages);
        } else {
            element.collectUsages(usages);
        }
        usedByPanel.setData(null, element, filterDependencies(usages));

        ArrayList dependencies = new ArrayList();
        if (filterChildren) {
            element.collectOutsideDependencies(dependencies);
        } else {
            element.collectDependencies(dependencies);
        }
        usesFromPanel.setData(element, null, filterDependencies(dependencies));
    }

    /**
     * Returns the given list itself when the option is off. Otherwise it builds a new list without
     * the dependencies the language filter matches: of 5 dependencies where filter returns true
     * for 2, 3 remain.
     */
    private List filterDependencies(ArrayList dependencies) {
        if (!options.getBoolean("filterDependencies")) {
            return dependencies;
        }

        List filtered = new ArrayList();
        for (Iterator iterator = dependencies.iterator(); iterator.hasNext();) {
            Dependency dependency = (Dependency) iterator.next();
            if (!modelDocument.getSourceLanguage().filter(dependency)) {
                filtered.add(dependency);
            }
        }
        return filtered;
    }

    private void initComponents(ResourceBundle resource) {
        // Model panel
        getContentPane().setLayout(new GridBagLayout());
        // Closing the window goes through close, so the document listener is unsubscribed and the
        // location setter is told.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        GridBagConstraints gridBagConstraints;

        // Row 2 holds the tabs and takes all extra space through the weights; the two check boxes
        // in rows 0 and 1 keep their preferred size, anchored left.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jTabbedPane1, gridBagConstraints);

        jCheckBox1.setText(resource.getString("filterDependenciesChkb"));
        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The option is stored before the rebuild because updateTable reads it back from
                // options.
                options.setBoolean("filterChildren", jCheckBox1.isSelected());
                updateTable();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        getContentPane().add(jCheckBox1, gridBagConstraints);

        jCheckBox2.setText(resource.getString("otherFilterChkb"));
        jCheckBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same order as above: store the option, then rebuild so filterDependencies sees
                // the new value.
                options.setBoolean("filterDependencies", jCheckBox2.isSelected());
                updateTable();
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        getContentPane().add(jCheckBox2, gridBagConstraints);

        pack();
    }

    class UsageViewerDocumentListener extends DefaultDocumentListener {
        public void modelEdited(Edit edit, boolean undo) {
            // Only move and complete-change edits rebuild the tables; every other edit leaves them
            // as they are.
            if (edit instanceof MoveEdit
                    || edit instanceof CompleteChangeEdit) {
                updateTable();
            }
        }

        public void focusChanged(Focable focable, boolean detailed) {
            // Focus on anything other than an Element is ignored, and without followFocus the
            // dialog stays on its first element.
            if (followFocus && focable instanceof Element) {
                setElement((Element) focable);
            }
        }
    }

}
