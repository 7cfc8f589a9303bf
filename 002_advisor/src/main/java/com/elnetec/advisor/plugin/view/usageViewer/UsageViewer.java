/*
 * Non-modal dialog that shows, in two tabs, the dependencies pointing at one element and those
 * going out from it. updateTable collects both lists from the element, using the collectOutside
 * variants when the filterChildren option is on. It then drops the dependencies that the source
 * language filters when filterDependencies is on, and hands each list to its DependencyPanel. The
 * two checkboxes write these options back and refresh the tables; an inner document listener
 * refreshes them after move or complete-change edits and, when following the focus, switches to
 * the newly focused element. Closing unsubscribes that listener and disposes the dialog.
 */
package com.elnetec.advisor.plugin.view.usageViewer;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.framework.plugability.UsageView;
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

/**
 * Shows elements that use the element, and 
 * elements used by the element.
 */
public class UsageViewer
	extends JDialog
	implements DependencyPanelListener, UsageView
	{
	private final DependencyPanel usedByPanel;
	private final DependencyPanel usesFromPanel;
	/**
	 * Second checkbox: the language-specific filter, bound to the filterDependencies option.
	 */
	private final JCheckBox jCheckBox2 = new JCheckBox();
	/**
	 * First checkbox, bound to the filterChildren option.
	 */
	private final JCheckBox jCheckBox1 = new JCheckBox();
	private final JTabbedPane jTabbedPane1 = new JTabbedPane();
	private final String itsTitle;
	private Element element;
	private final PlugIn.PlugInBroker plugInBroker;
	private ModelDocument modelDocument;
	private final Options options;
	private final boolean followFocus;
	/**
	 * Created with the dialog; setModelDocument points it at the document and close unsubscribes
	 * it.
	 */
	private final UsageViewerDocumentListener listener = new UsageViewerDocumentListener();
	/**
	 * Static, so every usage viewer shares one location setter, set up with a 640 by 500 size;
	 * close reports each instance back to it.
	 */
	private static final LocationSetter locationSetter = new LocationSetter(new Dimension(640, 500));

	public UsageViewer(PlugIn.PlugInBroker plugInBroker,
					   ModelDocumentOwner modelDocumentOwner,
					   Element element,
					   Options options,
					   boolean followFocus,
					   Locale locale)
		{
		// Owned by the application frame and non-modal, so the main window stays usable while the
		// viewer is open.
		super(modelDocumentOwner.getModelDocument().getUiManager().getApplicationFrame(), false);
		this.plugInBroker = plugInBroker;
		this.modelDocument = modelDocumentOwner.getModelDocument();
		this.options = options;
		this.followFocus = followFocus;

		// Picks the bundle for the given locale and falls back, by the ResourceBundle rules, to
		// the base Resources class.
		final ResourceBundle resource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.usageViewer.Resources", locale);

		itsTitle = resource.getString("viewTitle"); // "Usage View for "

		usedByPanel = new DependencyPanel(locale, true);
		usesFromPanel = new DependencyPanel(locale, true);

		// Widgets are laid out and wired first; the tabbed pane is then cleared and given the two
		// panels.
		initComponents(resource);

		jTabbedPane1.removeAll();

		jTabbedPane1.addTab(resource.getString("usedByTab"), usedByPanel); // "Used by"
		jTabbedPane1.addTab(resource.getString("usesFromTab"), usesFromPanel); // "Uses from"

		locationSetter.setLocationAndSize(modelDocument.getUiManager(), this);

		// setModelDocument initialises both panels before setElement's updateTable hands them
		// data, and the panel listeners are attached after that first fill.
		setModelDocument(modelDocument);
		setElement(element);
		usedByPanel.setDependencyPanelListener(this);
		usesFromPanel.setDependencyPanelListener(this);

		String lbl = resource.getString("filterDisableChkb"); // "Filter";
		setFilterCheckBox(lbl);
		// The checkbox only shows the stored option here, since updateTable has already read
		// filterChildren from the options.
		jCheckBox1.setSelected(options.getBoolean("filterChildren"));
		}

	private void setFilterCheckBox(String lbl)
		{
		SourceLanguage sl = modelDocument.getSourceLanguage();
		// When the language has no filterable dependencies, the second checkbox stays disabled
		// with the generic label; otherwise it takes the language's own filter name and the stored
		// option.
		jCheckBox2.setEnabled(sl.filterableDependencies());

		if (sl.filterableDependencies())
			{
			jCheckBox2.setText(sl.getFilterDisplayName());
			jCheckBox2.setSelected(options.getBoolean("filterDependencies"));
			}
		else
			jCheckBox2.setText(lbl);
		}

	public final void setModelDocument(ModelDocument doc)
		{
		modelDocument = doc;
		listener.setModelDocument(doc);
		usedByPanel.init(doc, options, PlugInUtil.getCurrentLanguagePlugIn(plugInBroker), "1820-14-14-13-12");
		usesFromPanel.init(doc, options, PlugInUtil.getCurrentLanguagePlugIn(plugInBroker), "1820-14-14-13-12");
		}

	public boolean isDisposed()
		{
		return false;
		}

	public void setShowUsages(boolean b)
		{
		}

	/**
	 * Sets the element for which the usage view is shown.
	 */
	private void setElement(Element element)
		{
		this.element = element;
		// The title is the localised prefix followed by the language's display name of the
		// element, for example "Usage View for " plus that name in English.
		setTitle(itsTitle + modelDocument.getSourceLanguage().getDisplayName(element));
		updateTable();
		}

	/**
	 * Method close: 
	 * Close the viewer
	 */
	public void close()
		{
		// Deregisters from the shared location setter and calls unsubscribe on the document
		// listener before hiding and disposing the dialog.
		locationSetter.closedInstance(this);
		listener.unsubscribe();
		setVisible(false);
		this.dispose();
		}

	/**
	 * Refills both panels with the current usages and dependencies.
	 */
	private void updateTable()
		{
		// One option selects the collect variant for both directions, so both tabs follow the same
		// setting.
		boolean filterChildren = options.getBoolean("filterChildren");
		ArrayList usages = new ArrayList();
		if (filterChildren)
			element.collectOutsideUsages(usages);
		else
			element.collectUsages(usages);
		// Usages are passed with the element as the second panel argument and dependencies with it
		// as the first, matching the used-by and uses-from directions.
		usedByPanel.setData(null, element, filterDependencies(usages));

		ArrayList dependencies = new ArrayList();
		if (filterChildren)
			element.collectOutsideDependencies(dependencies);
		else
			element.collectDependencies(dependencies);

		usesFromPanel.setData(element, null, filterDependencies(dependencies));
		}

	private List filterDependencies(ArrayList dependencies)
		{
		// With the option off, the caller's list is returned unchanged; otherwise a new list keeps
		// only the dependencies for which the language's filter returns false, so of three
		// dependencies with one filtered, two remain.
		if (!options.getBoolean("filterDependencies"))
			return dependencies;
		List ret = new ArrayList();
		for (Iterator iter = dependencies.iterator(); iter.hasNext(); )
			{
			Dependency dependency = (Dependency)iter.next();
			if (!modelDocument.getSourceLanguage().filter(dependency))
				ret.add(dependency);
			}
		return ret;
		}

	/**
	 * Creates the components and listeners and adds them to the viewer.
	 */
	private void initComponents(final ResourceBundle resource)
		{
		getContentPane().setLayout(new GridBagLayout());
		// Closing from the window frame goes through close, so it gets the same cleanup as a
		// closing call from code.
		this.addWindowListener(new WindowAdapter()
			{
			public void windowClosing(WindowEvent evt)
				{
				close();
				}
			});
		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// The tabbed pane sits in row 2 and takes all extra space, while the checkboxes occupy
		// rows 0 and 1 at natural size, anchored to the left.
		getContentPane().add(jTabbedPane1, gbc);

		jCheckBox1.setText(resource.getString("filterDependenciesChkb")); // "Filter dependencies from/to contained elements"
		jCheckBox1.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
				{
				// The option is written first because updateTable reads it from the options, not
				// from the checkbox.
				options.setBoolean("filterChildren", jCheckBox1.isSelected());
				updateTable();
				}
			});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 1, 1, 1);
		getContentPane().add(jCheckBox1, gbc);

		jCheckBox2.setText(resource.getString("otherFilterChkb")); // "Other filter"
		jCheckBox2.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
				{
				// As with the first checkbox, the option is stored before updateTable reads it.
				options.setBoolean("filterDependencies", jCheckBox2.isSelected());
				updateTable();
				}
			});
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 1, 1, 1);
		getContentPane().add(jCheckBox2, gbc);

		// pack sizes the dialog to its preferred size before the location setter places it.
		pack();
		}

	class UsageViewerDocumentListener
		extends DefaultDocumentListener
		{
		public void modelEdited(Edit edit, boolean undo)
			{
			// Only moves and complete changes refresh the tables; other edit kinds leave the lists
			// as they are.
			if (edit instanceof MoveEdit || edit instanceof CompleteChangeEdit)
				updateTable();
			}

  /**
   * Shows the newly focused element if the viewer follows the focus.
   */
  public void focusChanged(Focable focable, boolean details)
    {
    // A viewer created without followFocus keeps its original element, and focus targets that are
    // not elements are ignored.
    if (followFocus && focable instanceof Element)
      setElement((Element)focable);
    }

		}

	}
