package com.elnetec.advisor.plugin.view.dependencyViewer;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.util.PlugInUtil;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleChildData;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.view.dependencyPanel.DependencyPanel;
import com.elnetec.advisor.plugin.view.dependencyPanel.DependencyPanelListener;
import com.elnetec.advisor.plugin.view.util.LocationSetter;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.options.Options;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * <p>Title: DependencyViewer</p>
 * <p>Description: Lists the Dependency relations of each element in the
 * current model, allows user to drill down
 * </p>
 */

public class DependencyViewer extends JDialog
    implements DependencyPanelListener {

  private final Locale itsLocale;
  private final ResourceBundle itsResource;

  PlugIn.PlugInBroker plugInBroker;
  ModelDocumentOwner modelDocumentOwner;
  // document we're viewing
  ModelDocument modelDocument;
  // model we're viewing
  Model model;

  // we can view a parent element or a dependency bundle
  Element from = null;
  Element parent = null;
  DependencyBundle bundle;
  ArrayList dependencies = new ArrayList();

  Options options;

  LanguagePlugIn languagePlugIn;

  // this object does all listening to the document
  DependencyViewerDocumentListener listener =
      new DependencyViewerDocumentListener();

// both these options are on options dialog
  private boolean folding ;
  private boolean filterExternal;

  // We ignore list selections during update to the list items in from and to
  private boolean ignoreListSelection = false;

  private JButton itsSwapButton;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private DependencyPanel dependencyPanel1;
  private JComboBox jComboBox2;
  private JComboBox jComboBox1;
  private JCheckBox jCheckBox1;
  private JCheckBox jCheckBox2;

  /**
   * This is shared by all viewer instances and starts from a 640 by 500 size.
   */
  static LocationSetter locationSetter =
      new LocationSetter(new Dimension(640, 500));


  /** The dialog constructor */
  public DependencyViewer(PlugIn.PlugInBroker plugInBroker,
                          ModelDocumentOwner modelDocumentOwner,
                          Options options,
                          Locale locale) {
    super(ApplicationFrame.getApplicationFrame(), false);
    itsLocale = locale;
    itsResource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.dependencyViewer.Resources", itsLocale);

    this.options = options;
    this.plugInBroker = plugInBroker;
    this.modelDocumentOwner = modelDocumentOwner;

    // Components must exist before setModelDocument, which initializes dependencyPanel1 and fills
    // the combos and check box.
    initComponents();

    modelDocument = modelDocumentOwner.getModelDocument();

    // Both flags must be read before setModelDocument, because filling the from-list uses them.
    folding = options.getBoolean("collapsed");

    filterExternal = options.getBoolean("filterexternal");

    locationSetter.setLocationAndSize(this);

  // The renderer is installed before the first fill of the to-box.
  jComboBox2.setRenderer(new ToBoxRenderer(itsResource.getString("noDependenciesLabel")));

    parent = modelDocument.getFocusElementOrDefault();

    setModelDocument(modelDocument);

    Focable focus = modelDocument.getFocusManager().getFocus();

    if (focus != null && focus instanceof DependencyBundle){
      setDependency((DependencyBundle)focus);
    }

    // The panel listener is attached only after the initial state is built.
    dependencyPanel1.setDependencyPanelListener(this);

  }

  /**
   * Called whenever a new model document is assigned to listen to.
   */
  public final void setModelDocument(ModelDocument modelDocument) {
    this.modelDocument = modelDocument;
    this.model = modelDocument.getModel();

    // register as listener
    listener.setModelDocument(modelDocument);

    // update parent
    this.parent = modelDocument.getFocusElementOrDefault();

    // The panel is re-initialized for each new document and its current language plug-in.
    dependencyPanel1.init(modelDocument, options,
    PlugInUtil.getCurrentLanguagePlugIn(plugInBroker), "1820-15-16-52-48");

    // populate the from-list for the current parent
    this.updateFromList();

    setFilterCheckBox();

  }

  private void setFilterCheckBox(){
    SourceLanguage language = modelDocument.getSourceLanguage();
    // For languages without filterable dependencies, the box is disabled, shows the generic label
    // and keeps its selection untouched.
    jCheckBox1.setEnabled(language.filterableDependencies());
    if (language.filterableDependencies()){
      jCheckBox1.setText(language.getFilterDisplayName());
      jCheckBox1.setSelected(options.getBoolean("filterDependencies"));
    }
    else
      jCheckBox1.setText(itsResource.getString("filterChkBx"));
  }

  /**
   * Set the dependency the dialog is viewing. The 'from' element becomes the
   * one the dependency starts at, and 'parent' becomes that element's parent.
   *
   * @param d the dependency the dialog is viewing.
   */
  public final void setDependency(DependencyBundle d) {
    // already viewing this?
    if (bundle == d) {
    }
    bundle = d;

    // the parent becomes the grandparent
    from = bundle.getFromElement();
    // The from-list shows the children of this parent, so the bundle's from element appears among
    // its siblings.
    parent = from.getParent();
    updateContext();

    // select the from element in the from-list box
    List list = getFromListMembers();
    int index = -1;
    // Matching is by identity, not equals. If nothing matches, index stays -1.
    for (int i = 0; i < list.size() && index == -1; i++) {
      if (list.get(i) == bundle.getFromElement()) {
        index = i;
      }
    }
    // setSelectedIndex makes JComboBox fire its action listener, and ignoreListSelection is false
    // here, so readFromIndex runs and rereads from and the to-list. An index of -1 clears the
    // selection.
    jComboBox1.setSelectedIndex(index);

    // select the depedency in the to-list box
    list = getToListMembers();
    index = -1;
    for (int i = 0; i < list.size() && index == -1; i++) {
      if (list.get(i) == bundle) {
        index = i;
      }
     }

    jComboBox2.setSelectedIndex(index);

   }

/**
   * Called when anything in the model has changed, so that we can
   * get a new listing of all dependencies. Retains current to and from
   * selections if possible, but otherwise moves to the first element or dependency.
   */
  public void updateContext() {
    // get all elements in the current parent
    updateFromList();

    updateToList();

     updateSwitchButton();

    updateTable();

  }

  /**
     * Get elements in the from-list
     */
  private List getFromListMembers() {
    return parent.getContained(folding, filterExternal);
  }

  /**
     * Get dependencies in the to-list
     */
  private List getToListMembers() {
    ArrayList list = new ArrayList();
    if(from != null) {
    BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument, new AnalysisOptions(options));
    try{
      // The package data for from's parent is fetched before asking for from's own child data.
      packageAnalyzer.getPackageData(from.getParent()); // make sure analysis is done
      BundleChildData packageData = packageAnalyzer.getPackageChildData(from);
      if (packageData != null) {
        list = packageData.getOutBundles();
      }
    } catch (AnalysisCanceledException ex){
      // If analysis is canceled, an empty list is returned, so the to-box is cleared instead of
      // failing.
      System.out.println("Analysis canceled in DependencyViewer");
    }
  } //end if from not null

    return list;
  }

  /**
     * Populate the from-list with whatever elements exist inside the selected
     * parent element. If the previous selection (this.from) is still in that
     * list, keep it, otherwise select the first member.
     */
  private void updateFromList() {
    // reset found flags
    boolean found = false;

    // do we have a current parent?
    if (parent != null) {

      // get elements inside selected parent
      List list = getFromListMembers();

      // loop thru elements to see if the currently selected from is
      // still there
      for (int i = 0; i < list.size() && !found; i++) {
        Element element = (Element) list.get(i);
        // Matching is by identity, so an element that is equal but rebuilt after an edit counts as
        // not found.
        found = found || (element == from);
      }

      // populate from list, disabling selection responses.
      // by doing so here, we leave the from and to element the same
      // unless we're instructed to change.
      ignoreListSelection = true;
      // Removing all items, and adding the first item to an empty box, each fire the action
      // listener. The flag set just above makes those handlers return early, so rebuilding does
      // not overwrite from or bundle.
      jComboBox1.removeAllItems();
      for (int i = 0; i < list.size(); i++) {
        Element e = (Element) list.get(i);
        jComboBox1.addItem(e.getName());
        if (e == from) {
          jComboBox1.setSelectedIndex(i);
        }
      }
      ignoreListSelection = false;

      // if the previous from not found, pick first
      if (!found) {
        // from is cleared before updateFrom so that an empty list leaves from null instead of
        // keeping an element from the old parent.
        this.from = null;
        updateFrom();
      }

    }
  }

  /**
     * Fire actions required to update the GUI when from element changes.
     */
  private void updateFrom() {
    List list = parent.getContained(folding, filterExternal);
    // With no children, from stays null and the to-list is not touched here.
    if (list.size()>0) {
      from = (Element)list.get(0);
      updateToList();
    }
  }

  /**
   * Populate the to-list with whatever dependencies exist inside the selected
   * 'from' element. If the previous selection (this.bundle) is still in that
   *  list, keep it, otherwise select the first member.
   */
  private void updateToList() {

    if (from != null) {
      // get dependencies used by from selection
      List list = getToListMembers();

      // test if previous bundle is still in list
      boolean found = false;
      for (int i = 0; i < list.size() && !found; i++) {
        found = (list.get(i) == bundle);
      }

      // reset list selection while we repopulate
      ignoreListSelection = true;
      // Same guard as the from-box: the repopulation events must not reach readToIndex.
      jComboBox2.removeAllItems();

      for (int i = 0; i < list.size(); i++) {
        jComboBox2.addItem((DependencyBundle) list.get(i));
        if (list.get(i) == bundle) {
          jComboBox2.setSelectedIndex(i);
        }
      }
      ignoreListSelection = false;

      // if the prevous to element isn't in list,
      // move to start
      if (!found) {
        // bundle is null when from has no out-bundles. updateTable then passes no target and an
        // empty dependency list to the panel.
        bundle = null;
        if (list.size() > 0) {
          bundle = (DependencyBundle) list.get(0);
        }
      }

      // alter swap button
      updateSwitchButton();

      // display the dependencies
      updateTable();
    }
    else {
      // bundle is not reset here, so it may still refer to the previous from's bundle.
      jComboBox2.removeAllItems();
    }
  }

  /**
   * Called when a From Box selection has been made.  Changes the currently
   * selected element and the dependencies list.
   */
  private void readFromIndex() {
    List list;
    int index = jComboBox1.getSelectedIndex();

    if (index >= 0) {
      list = parent.getContained(folding, filterExternal);
      // The combo holds only names, so the index is the only link to the element. It is valid only
      // while getContained(folding, filterExternal) returns the same members in the same order as
      // when updateFromList filled the box.
      from = (Element) list.get(index);
    }
    else {
      from = null;
    }
    updateToList();
  }

  /**
   * Called when a To Box selection has been made.  Changes the currently
   * selected dependency.
   */
  private void readToIndex() {
    ArrayList list = new ArrayList();
    int nList = -1;
    if (from != null) {
      BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument, new AnalysisOptions(options));
      BundleChildData packageData = packageAnalyzer.getPackageChildData(from);
      if (packageData != null) {
        list = packageData.getOutBundles();
        // nList stays -1 when from is null or has no package data. Both cases take the blank-box
        // branch below.
        nList = packageData.getOutBundles().size();
        // update bundle to selected and display it
        int index = jComboBox2.getSelectedIndex();
        if (list != null && list.size() > 0 && index >= 0) {
          // The combo index is mapped back into getOutBundles. This relies on updateToList having
          // filled the box from the same list in the same order.
          this.bundle = (DependencyBundle) list.get(index);
        }
      }
    }

    // if we have no dependencies, inject a blank in the To-List box
    if (nList < 1) {
      String dummy = "";
      // This leaves the to-box empty with nothing selected, so the renderer receives a non-bundle
      // value and shows the no-dependencies label. Adding to an empty combo selects the new item,
      // and removing it drops that selection.
      jComboBox2.addItem(dummy);
      jComboBox2.setSelectedItem(dummy);
      jComboBox2.removeItem(dummy);
    }

    // just in case
    updateSwitchButton();

    // display the dependencies
    updateTable();
  }

  /**
     * Enable/Disable swap button based on if the current bundle has an other bundle
     */
  private void updateSwitchButton() {
    // enable the swap button if there is an other bundle for the current one
    BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument, new AnalysisOptions(options));
    try{
      // The button is disabled with no current bundle. If analysis is canceled, it keeps its
      // previous state.
      itsSwapButton.setEnabled(bundle != null &&
          packageAnalyzer.getOtherBundle(bundle) != null);
    } catch (AnalysisCanceledException ex){
    System.out.println("Analysis canceled");
    }
  }

  /**
   * Collects the dependencies between the from element and the selected
   * bundle's target and shows them in the dependency panel.
   */
  private void updateTable() {
    // This starts empty every call, so the panel is cleared unless both from and bundle are set.
    dependencies = new ArrayList();

    // build context for this new bundle
    if (from != null && bundle != null) {
      DependencyCollector collector =
          new DependencyCollector(modelDocumentOwner.getModelDocument(),
                                  new AnalysisOptions(options));
      dependencies = collector.collectDependencies(from, bundle.getToElement());
    }

    Element toBundle = null;
    if (bundle != null){
      toBundle = bundle.getToElement();
    }

    // This is called even when from or bundle is null, so the panel always reflects the current
    // selection.
    dependencyPanel1.setData(from, toBundle, dependencies);

  }

  private void initComponents() {
    jComboBox1 = new JComboBox();
    jComboBox2 = new JComboBox();
    jLabel1 = new JLabel();
    jLabel2 = new JLabel();
    itsSwapButton = new JButton();
    dependencyPanel1 = new DependencyPanel(itsLocale);
    jCheckBox1 = new JCheckBox();
    jCheckBox2 = new JCheckBox();

    getContentPane().setLayout(new GridBagLayout());

    setTitle(itsResource.getString("dependencyViewTitle"));
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        exitForm(evt);
      }
    });

    jComboBox1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jComboBox1ActionPerformed(evt);
      }
    });

    jLabel1.setText(itsResource.getString("fromLabel"));
    jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
   JPanel jPanel1 = new JPanel();
    jPanel1.setLayout(new FlowLayout());

    jPanel1.add(jLabel1);
    jPanel1.add(jComboBox1);
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(0,2,0,2);
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    getContentPane().add(jPanel1, gridBagConstraints1);

   gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;

    // This empty label is a spacer column between the from-panel and the swap button.
    getContentPane().add(new JLabel(""), gridBagConstraints1);


    itsSwapButton.setText(itsResource.getString("swapButton"));
    itsSwapButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jButton2ActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 0;
    // The swap button's column takes most of the spare horizontal width.
    gridBagConstraints1.weightx = 5;
    gridBagConstraints1.insets = new Insets(0,0,0,2);
    getContentPane().add(itsSwapButton, gridBagConstraints1);

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 3;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;

    getContentPane().add(new JLabel(""), gridBagConstraints1);

   JPanel jPanel2 = new JPanel();
    jPanel2.setLayout (new FlowLayout());
    jPanel2.add(jLabel2);
    jPanel2.add(jComboBox2);
    jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabel2.setText(itsResource.getString("toLabel"));

    jComboBox2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jComboBox2ActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 4;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    getContentPane().add(jPanel2, gridBagConstraints1);

    jCheckBox1.setText("xxx");
    jCheckBox1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCheckBox1ActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(1,1,1,1);
    getContentPane().add(jCheckBox1, gridBagConstraints1);

    jCheckBox2.setText("xxx");
    jCheckBox2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        jCheckBox2ActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 4;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    // The panel spans all five columns of row two and takes all spare space in both directions.
    gridBagConstraints1.gridwidth = 5;
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.weightx = 1;
    gridBagConstraints1.weighty = 1;
    gridBagConstraints1.insets = new Insets(1,1,1,1);
    getContentPane().add(dependencyPanel1, gridBagConstraints1);

    pack();
  }


    private void jCheckBox1ActionPerformed(ActionEvent evt) {
      // The choice is stored in the shared options. updateTable builds new AnalysisOptions from
      // options on each call.
      options.setBoolean("filterDependencies", jCheckBox1.isSelected());
      updateTable();
    }


  private void jCheckBox2ActionPerformed(ActionEvent evt) {
  updateTable();
}

  private void jButton2ActionPerformed(ActionEvent evt) {
    BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument, new AnalysisOptions(options));
    try {
      // The swap button is enabled only when getOtherBundle returned non-null, and setDependency
      // dereferences its argument, so this relies on that enabled state.
      setDependency(packageAnalyzer.getOtherBundle(bundle));
    } catch (AnalysisCanceledException ex) {
      System.out.println("Analysis canceled");
    }

  }


  private void jComboBox2ActionPerformed(ActionEvent evt) {
    // code to execute when item of combo-box is selected
    if (!ignoreListSelection) {
      readToIndex();
      // Only a non-null bundle is handed to the focus manager.
      if (bundle != null)
      modelDocument.getFocusManager().setFocus(bundle, false);

    }
  }


  private void jComboBox1ActionPerformed(ActionEvent evt) {
    if (!ignoreListSelection) {
      readFromIndex();
      if (bundle != null)
      modelDocument.getFocusManager().setFocus(bundle, false);

    }
  }


  /** Closes the dialog when the window is closed */
  private void exitForm(WindowEvent evt) {
    close();

  }

public void close(){
        // The listener is detached first, so a disposed dialog stops receiving model and focus
        // events.
        listener.unsubscribe();
    locationSetter.closedInstance(this);
    setVisible(false);
    dispose();
  }

  class DependencyViewerDocumentListener extends DefaultDocumentListener {
    public void modelEdited(Edit edit, boolean undo) {
      // Any edit, including an undo, rebuilds both lists and the table.
      updateContext();
    }

    /**
       * Respond to a focus change all by updating panels with selection.
       *
       * @param focus the new focus.
       */
    public void focusChanged(Focable focus, boolean showDetails) {
      if (focus instanceof Element) {
        // folding can change during editing
        DependencyViewer.this.folding = DependencyViewer.this.options.getBoolean("collapsed");
        DependencyViewer.this.filterExternal =DependencyViewer.this.options.getBoolean("filterexternal");

        DependencyViewer.this.parent = (Element) focus;
        updateContext();
      }
      else {
        // Every non-Element focus is treated as a DependencyBundle. A null focus is ignored.
        DependencyBundle o = (DependencyBundle) focus;
        if (o != null) {
          // the parent becomes the grandparent
          DependencyViewer.this.parent = o.getFromElement().getParent();
          setDependency(o);
        }
      }
    }
  }

/**
   * Renderer for to-box
   */
class ToBoxRenderer extends JLabel implements ListCellRenderer {
  private final String itsNoDependenciesLabel;

  public ToBoxRenderer(String noDependenciesLabel) {
    itsNoDependenciesLabel = noDependenciesLabel;
    setOpaque(true);
    setHorizontalAlignment(LEFT);
    setVerticalAlignment(CENTER);
  }

  /**
     * Return a component that has been configured to display the specified
     * value. That component's paint method is then called to "render" the
     * cell. If it is necessary to compute the dimensions of a list because
     * the list cells do not have a fixed size, this method is called to
     * generate a component on which getPreferredSize can be invoked.
     */
  public Component getListCellRendererComponent(
      JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {

    // Anything that is not a bundle, including null for an empty box, shows the no-dependencies
    // label. One JLabel is reused for every cell.
    if (value instanceof DependencyBundle) {
      DependencyBundle dep = (DependencyBundle) value;

      // deal with highlights
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }

      if (dep != null) {
        setText(dep.getToElement().getName());
      }
    }
    else {
      setText(itsNoDependenciesLabel);
    }

    return this;
  }
}

}
