/*
 * Non-modal dialog that lists, for one DependencyBundle, the individual dependencies from its from
 * element to its to element in a DependencyPanel, with a swap button and a filter check box. The
 * constructor builds the components, binds the document through setModelDocument, and seeds the
 * view from the current focus when that focus is a bundle. setDependency stores the bundle and
 * calls updateContext, which enables swap only when a reversed bundle exists and recollects the
 * dependencies with a fresh DependencyCollector. An inner document listener refreshes the view on
 * every model edit and, when followFocus is set, on focus changes; close unsubscribes it and
 * disposes the dialog.
 */
package com.elnetec.advisor.plugin.view.dependencyViewer;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.DependencyView;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.view.dependencyPanel.DependencyPanel;
import com.elnetec.advisor.plugin.view.dependencyPanel.DependencyPanelListener;
import com.elnetec.advisor.plugin.view.util.LocationSetter;
import com.elnetec.advisor.util.options.Options;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This dialog shows the dependencies between a from element and a to element.
 */
public class DependencyViewer extends javax.swing.JDialog implements DependencyPanelListener, DependencyView  {
    
    private final Locale itsLocale;
    /**
     * When true, focus changes in the document retarget or refresh this view; when false only
     * model edits do.
     */
    private boolean followFocus;
    /**
     * Loaded once in the constructor for itsLocale and read by initComponents and
     * setFilterCheckBox.
     */
    private final ResourceBundle itsResource;
    private PlugIn.PlugInBroker plugInBroker;
    
    /** The model document owner */
    private ModelDocumentOwner modelDocumentOwner;
    
    /** our document */
    private ModelDocument modelDocument;
    
    /** the from element */
    private Element from;
    
    /** the bundle */
    private DependencyBundle bundle;
    
    /** The current dependencies displayed */
    private List dependencies = new ArrayList();
    
    /** Plugable options */
    private Options options;
    
    /** document listener */
    private DependencyViewerDocumentListener listener = new DependencyViewerDocumentListener();
    
    /** the swap button */
    private JButton itsSwapButton;
    
    /** Creates new form DependencyViewer */  
    public DependencyViewer(PlugIn.PlugInBroker plugInBroker, ModelDocumentOwner modelDocumentOwner, Options options, Locale locale, boolean followFocus) {
        // The application frame becomes the owner and modal is false, so the dialog does not block
        // the main window.
        super(modelDocumentOwner.getModelDocument().getUiManager().getApplicationFrame(), false);
        itsLocale = locale;
        this.followFocus = followFocus;
        // Resolves a locale-specific class such as Resources_en for the locale, falling back to
        // the base Resources bundle.
        itsResource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.dependencyViewer.Resources", itsLocale);
        
        this.options = options;
        this.plugInBroker = plugInBroker;
        this.modelDocumentOwner = modelDocumentOwner;
        // initComponents must run before setModelDocument and setDependency, because both write to
        // the check box, labels, button and panel it creates.
        initComponents();
        
        modelDocument = modelDocumentOwner.getModelDocument();
        // Position and size come from the static locationSetter shared by every DependencyViewer
        // instance.
        locationSetter.setLocationAndSize(modelDocument.getUiManager(), this);
        setModelDocument(modelDocument);
        
        //  initialize focus
        Focable focus = modelDocument.getFocusManager().getFocus();
        // The cast runs only for a bundle focus; any other focus, such as an Element, leaves
        // bundle and from null, and no data is passed to the panel here.
        if (focus != null && focus instanceof DependencyBundle) {
            setDependency((DependencyBundle)focus);
        }
        
        // The dialog registers itself as the panel's listener only once the panel has been
        // initialised and filled.
        dependencyPanel1.setDependencyPanelListener(this);
    }
    
    /** set the model document */
    public final void setModelDocument(ModelDocument modelDocument) {
        this.modelDocument = modelDocument;
        // Hands the document to the inner listener; close later detaches it through unsubscribe.
        listener.setModelDocument(modelDocument);
        // The panel is initialised with the current options and the language plug-in the broker
        // reports as current.
        dependencyPanel1.init(modelDocument, options, PlugInUtil.getCurrentLanguagePlugIn(plugInBroker), "1820-15-16-52-48");
        
        //  set the check box first, it affects the dependencies displayed
        setFilterCheckBox();
    }
    
    /** set the filter check box */
    private void setFilterCheckBox() {
        SourceLanguage sourceLanguage = modelDocument.getSourceLanguage();
        // Enabled only when the document's source language supports filtering dependencies.
        jCheckBox1.setEnabled(sourceLanguage.filterableDependencies());
        if (sourceLanguage.filterableDependencies()) {
            jCheckBox1.setText(sourceLanguage.getFilterDisplayName());
            // The selection comes from the stored filterDependencies option, which
            // jCheckBox1ActionPerformed writes back.
            jCheckBox1.setSelected(options.getBoolean("filterDependencies"));
        }
        else {
            // The generic filter label is shown on the disabled box; its selection state is left
            // as it was.
            jCheckBox1.setText(itsResource.getString("filterChkBx"));
        }
    }
    
    /** set the dependency to the model */
    public final void setDependency(DependencyBundle dependencyBundle) {
        // dependencyBundle must not be null, since getFromElement is called on it straight away.
        bundle = dependencyBundle;
        from = bundle.getFromElement();
        // from must be assigned first, because updateTable collects only when both from and bundle
        // are non-null.
        updateContext();
        
        // Both labels use the source language's display names for the bundle's two elements.
        fromLabel.setText(modelDocument.getSourceLanguage().getDisplayName(dependencyBundle.getFromElement()));
        toLabel.setText(modelDocument.getSourceLanguage().getDisplayName(dependencyBundle.getToElement()));
        
    }
    
    /** update the complete panel */
    public void updateContext() {
        // Both steps recompute from the current model and options, so the method can run after any
        // edit or focus change.
        updateSwitchButton();
        updateTable();
    }
    
    /** update the switch button */
    private void updateSwitchButton() {
        // A new BundleAnalyzer built from the current options looks for the bundle in the opposite
        // direction; swap is enabled only when one is found.
        itsSwapButton.setEnabled(new BundleAnalyzer(modelDocument, new AnalysisOptions(options)).getReversedBundleIfExists( bundle ) != null);
    }
    
    /** update our table */
    private void updateTable() {
        // Start from an empty list so the panel is cleared when there is no bundle or from
        // element.
        dependencies = new ArrayList();
        if (from != null & bundle != null) {
            // AnalysisOptions is rebuilt from options on each call, so a changed
            // filterDependencies value is picked up by the collector.
            DependencyCollector collector = new DependencyCollector(modelDocumentOwner.getModelDocument(), new AnalysisOptions(options));
            dependencies = collector.collectDependencies(from, bundle.getToElement());
        }
        // to stays null without a bundle; the panel still receives from, to and the list.
        Element to = null;
        if (bundle!=null)
            to = bundle.getToElement();
        dependencyPanel1.setData(from, to, dependencies);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        
        // All components are created before any layout, since handlers and later setters use these
        // fields.
        fromLabel = new javax.swing.JLabel();
        toLabel = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        itsSwapButton = new javax.swing.JButton();
        dependencyPanel1 = new DependencyPanel(itsLocale, true);
        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBox2 = new javax.swing.JCheckBox();
        
        // Row 0 holds the from panel, a spacer, the swap button, a spacer and the to panel in
        // columns 0 to 4; row 1 holds the filter check box; row 2 holds the dependency panel.
        getContentPane().setLayout(new java.awt.GridBagLayout());
        
        this.setTitle(itsResource.getString("dependencyViewTitle"));
        // Closing from the window frame goes through close, so the document listener is
        // unsubscribed and the dialog disposed, not just hidden.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });
        
        jLabel1.setText(itsResource.getString("fromLabel"));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        JPanel p = new JPanel();
        p.setLayout(new FlowLayout());
        p.add(jLabel1);
        p.add(fromLabel);
        
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(0,2,0,2);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        getContentPane().add(p, gridBagConstraints1);
        
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // Empty label used only as a spacer in column 1.
        getContentPane().add(new JLabel(""), gridBagConstraints1);
        
        itsSwapButton.setText(itsResource.getString("swapButton"));
        itsSwapButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        
        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        // weightx 5.0, larger than any other cell in row 0, lets the swap column take most of that
        // row's extra width.
        gridBagConstraints.weightx = 5.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        getContentPane().add(itsSwapButton, gridBagConstraints);
        
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        
        getContentPane().add(new JLabel(""), gridBagConstraints1);
        
        
        
        p = new JPanel();
        p.setLayout(new FlowLayout());
        p.add(jLabel2);
        p.add(toLabel);
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText(itsResource.getString("toLabel"));
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        
        getContentPane().add(p, gridBagConstraints);
        
        // This text is overwritten by setFilterCheckBox once the document's source language is
        // known.
        jCheckBox1.setText("xxx");
        jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });
        
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1,1,1,1);
        getContentPane().add(jCheckBox1, gridBagConstraints);
        
        jCheckBox2.setText("xxx");
        jCheckBox2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCheckBox2ActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // gridwidth 5 spans every column, and the weights let the dependency panel absorb all
        // growth in both directions.
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
        getContentPane().add(dependencyPanel1, gridBagConstraints);
        
        // pack sizes the dialog to its preferred size; the constructor then applies the shared
        // location setter.
        pack();
    }
    
    private void jCheckBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        // The choice is written to options before refreshing, so updateTable's AnalysisOptions
        // sees the new value.
        options.setBoolean("filterDependencies", jCheckBox1.isSelected());
        updateTable();
    }
    
    private void jCheckBox2ActionPerformed(java.awt.event.ActionEvent evt) {
        updateTable();
    }
    
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        // Reachable only while the swap button is enabled, that is when updateSwitchButton found a
        // reversed bundle; setDependency then rebuilds the labels, button and table for it.
        setDependency( bundle.getReversedBundle() );
    }
    
    /** close the dialog when its window is closing */
    private void exitForm(java.awt.event.WindowEvent evt) {
        close();
    }
    
    /** close the DependencyView */
    public void close() {
        // Unsubscribing first stops later edit or focus events from calling updateContext on the
        // closed dialog.
        listener.unsubscribe();
        locationSetter.closedInstance(this);
        setVisible(false);
        dispose();
    }
    
    /** our document listener */
    class DependencyViewerDocumentListener extends DefaultDocumentListener {
        /** called when the edit happens
         * @param edit the edit
         * @param undo indicates if this is an undone edit */
        public void modelEdited(Edit edit, boolean undo) {
            //  update the entire view
            updateContext();
        }
        
        /** change in the focus */
        public void focusChanged(Focable focus, boolean showDetails) {
            // Without followFocus, focus changes are ignored and only model edits refresh the
            // view.
            if (followFocus) {
                // An Element focus keeps the current bundle and just refreshes the view from the
                // model.
                if (focus instanceof Element) {
                    updateContext();
                }
                else { //  focus instanceof DependencyBundle
                    // Any non-Element focus is cast, so a Focable of another type throws
                    // ClassCastException; a null focus fails instanceof, reaches this branch and
                    // is skipped by the null check.
                    DependencyBundle b = (DependencyBundle)focus;
                    if (b != null)
                        setDependency(b);
                }
            }
        }
    }
    
    /**
     * fromLabel and toLabel show the element names next to the captions jLabel1 and jLabel2.
     */
    private JLabel fromLabel, toLabel;
    private JLabel jLabel1, jLabel2;
    private DependencyPanel dependencyPanel1;
    private JCheckBox jCheckBox1, jCheckBox2;
    
    /** shared location setter */
    private static LocationSetter locationSetter = new LocationSetter(new java.awt.Dimension(640,500));
    
    /**
     * @return always false
     */  
    public boolean isDisposed() {
        // Returns false every time, including after close has disposed the dialog.
        return false;
    }
    
    public void setShowUsages(boolean b) {
        //  ignored by this view
    }
}
