/*
 * Builds the detail page of design validation: a split pane with a model tree on the left and a
 * diagram on the right, a command bar with Back and Help buttons, and a view menu. The page
 * switches the tree, diagram, popup menus and any open dependency, usage or statistics windows to
 * whatever model document is current. Entering details sets focus and shows those windows and the
 * menu; leaving hides them and disables the menu. A document listener records edits so that going
 * Back refreshes the summary only when the model changed while details were shown.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn.PlugInBroker;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.plugin.view.dependencyViewer.DependencyViewer;
import com.elnetec.advisor.plugin.view.diagram.DiagramManager;
import com.elnetec.advisor.plugin.view.popupMenu.DefaultPopupMenuManager;
import com.elnetec.advisor.plugin.view.statisticsViewer.StatisticsViewer;
import com.elnetec.advisor.plugin.view.tree.ModelTree;
import com.elnetec.advisor.plugin.view.usageViewer.UsageViewer;
import com.elnetec.advisor.plugin.view.validation.common.ValidationDetails;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;

/**
 * Detail page for design validation: owns the tree, diagram and popup menu manager it creates, and
 * the lazily opened dependent viewer windows.
 */
public class DesignValidationDetails extends ValidationDetails {

    /**
     * View menu passed in by the caller; this class fills it with items and enables it only while
     * the details are showing.
     */
    private final JMenu itsMenu;
    /**
     * Sets itsModelEdited on every model edit so the Back button can tell whether the summary
     * needs updating.
     */
    private final MyDocumentListener itsDocListener;
    private final DependantViews itsViews;
    private ModelTree itsModelTree;
    private DiagramManager itsDiagramManager;
    private DefaultPopupMenuManager itsPopupMenuManager;
    private ModelDocument itsModelDocument;
    /**
     * True once an edit has been seen since the last return to the summary or document switch;
     * read and cleared by the Back button.
     */
    private boolean itsModelEdited;

    /**
     * Checked when the "filterexternal" option is false, so the item reads as showing external
     * elements rather than filtering them.
     */
    private JCheckBoxMenuItem itsFilterExternalMenuItem;

    public DesignValidationDetails(
            ResourceBundle theResource,
            DesignValidationNavigation navigationManager,
            PlugInBroker thePlugInBroker,
            ModelDocumentOwner theModelDocumentOwner,
            Options theOptions,
            ModelDocument theModelDocument,
            JMenu viewMenu) {
        super(navigationManager);
        itsMenu = viewMenu;
        itsModelDocument = theModelDocument;
        itsViews = new DependantViews(theResource, thePlugInBroker, theModelDocumentOwner, theOptions);
        itsDocListener = new MyDocumentListener();
        itsModelEdited = false;
        // createComponents runs before createPanels and createMenuItems because createCenterPanel
        // reads the tree and diagram manager and addDiagramPopupMenuItemsToViewMenu reads the
        // diagram manager's popup items; reordering would hand them nulls.
        createComponents(thePlugInBroker, theModelDocumentOwner, theOptions, theModelDocument, theResource.getLocale());
        createPanels(theResource);
        createMenuItems(theResource, theOptions);
    }

    protected JComponent createCenterPanel(ResourceBundle theResource) {
        JSplitPane splitPane = new JSplitPane();
        splitPane.setLeftComponent(getTreeInJComponent());
        splitPane.setRightComponent(getDiagramInJComponent());
        // Tree starts 150 pixels wide; the diagram gets the remaining width.
        splitPane.setDividerLocation(150);

        return splitPane;
    }

    protected JPanel createCommandPanel(ResourceBundle theResource) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        Color backgroundColor = (Color) theResource.getObject("summaryTitleFillBackgroundColor");
        panel.setBackground(backgroundColor);

        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);
        theGridBagLytHelper.itsGridConstraint.gridheight = 1;
        theGridBagLytHelper.itsGridConstraint.weighty = 0.0;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;

        // Back hides the dependent windows and disables the menu before returning to the summary.
        JButton backButton = new JButton(theResource.getString("BackButton"));
        backButton.setBackground(backgroundColor);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hideAllDependants();
                // The flag is read before showSummary and cleared after, so the summary is
                // refreshed only if edits arrived since details were last entered.
                boolean updateSummary = itsModelEdited;
                getNavigationManager().showSummary(updateSummary);
                itsModelEdited = false;
            }
        });
        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.addToGrid(backButton);

        // The empty label takes all spare width (weight 100 against 0 for the buttons), keeping
        // Back at the left edge and Help at the right.
        theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.addToGrid(new JLabel(""));

        JButton help = new JButton(theResource.getString("helpButton"));
        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        // These insets stay on the shared constraint, so they apply only to the Help button added
        // next.
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(0, 4, 0, 2);
        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        theGridBagLytHelper.addToGrid(help);
        help.setBackground(backgroundColor);
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Help.show("2042-14-17-23-48", itsModelDocument.getUiManager());
            }
        });
        return panel;
    }

    protected String getPanelTitle(ResourceBundle theResource) {
        return theResource.getString("detailsTitle");
    }

    /**
     * Repoints every component at the new document and clears the edit flag, since edits to the
     * previous document no longer matter.
     */
    public void modelDocumentChanged(ModelDocument modelDocument) {

        itsModelDocument = modelDocument;
        itsModelEdited = false;
        itsDocListener.setModelDocument(modelDocument);
        itsDiagramManager.setModelDocument(modelDocument);
        itsModelTree.setModelDocument(modelDocument);
        itsPopupMenuManager.setModelDocument(modelDocument);

        itsViews.modelDocumentChanged(modelDocument);

    }

    /**
     * For kDisplayByADP and kDisplayByMaxSize, param is the unique ID of the element to focus; any
     * other display mode focuses the source language's default focus element, and param is
     * ignored.
     */
    public void implementShowDetails(Object reporter, int displayBy, String param) {
        itsDiagramManager.setActive(true);
        if (displayBy == DesignValidationNavigation.kDisplayByADP || displayBy == DesignValidationNavigation.kDisplayByMaxSize) {
            Element e = itsModelDocument.getModel().getElementForUniqueID(param);
            itsModelDocument.getFocusManager().setFocus(e, true, false);
        }
        else {
            //default element
            itsModelDocument.getFocusManager().setFocus(itsModelDocument.getSourceLanguage().getDefaultFocusElement(), true, false);
        }
        showAllDependants();
    }

    public void select() {
        showAllDependants();
    }

    public void unselect() {
        hideAllDependants();
    }

    public void forceReturnToSummary() {
        hideAllDependants();
    }

    /**
     * Activates the diagram, reopens any dependent window still alive and enables the view menu.
     */
    private void showAllDependants() {
        itsDiagramManager.setActive(true);
        itsViews.show();
        itsMenu.setEnabled(true);
    }

    /**
     * Hides in reverse order: dependent windows first, then the menu, then the diagram is
     * deactivated.
     */
    private void hideAllDependants() {
        itsViews.hide();
        itsMenu.setEnabled(false);
        itsDiagramManager.setActive(false);
    }

    /**
     * Forwarded to DependantViews, which opens the dependency viewer when a dependency bundle gets
     * focus with details requested.
     */
    public void focusNotification(Focable focable, boolean showDetails, PlugInBroker thePlugInBroker, ModelDocumentOwner theModelDocumentOwner, Options theOptions, Locale locale) {
        itsViews.focusNotification(focable, showDetails, thePlugInBroker, theModelDocumentOwner, theOptions, locale);
    }

    /**
     * Saves tree and diagram view state; also called right before the filter option changes.
     */
    public void storeViewState() {
        itsModelTree.storeViewState();
        itsDiagramManager.storeViewState();
    }

    public ModelTree getModelTree() {
        return itsModelTree;
    }
    public DiagramManager getDiagramManager() {
        return itsDiagramManager;
    }

    private void createComponents(PlugInBroker thePlugInBroker, ModelDocumentOwner theModelDocumentOwner, Options theOptions, ModelDocument theModelDocument, Locale locale) {
        // One popup menu manager is shared by the tree and the diagram.
        itsPopupMenuManager = new DefaultPopupMenuManager(thePlugInBroker, theModelDocumentOwner, theOptions, locale, null, null);
        itsModelTree = new ModelTree(theModelDocument, itsPopupMenuManager, thePlugInBroker, theOptions);
        itsDiagramManager = new DiagramManager(theModelDocumentOwner, thePlugInBroker, itsPopupMenuManager, theOptions, locale, false, null);

    }
    /**
     * Menu order: the three viewer items, a separator, the external-elements checkbox, then the
     * diagram's popup items. The menu is visible but disabled until showAllDependants runs.
     */
    private void createMenuItems(ResourceBundle resource, Options theOptions) {
        createViewMenuItems(resource);
        itsMenu.add(new JSeparator());
        createFilterExternalCheckBox(resource, theOptions);
        addDiagramPopupMenuItemsToViewMenu();
        itsMenu.setVisible(true);
        itsMenu.setEnabled(false);

    }

    private void createFilterExternalCheckBox(ResourceBundle resource, final Options theOptions) {
        itsFilterExternalMenuItem = new JCheckBoxMenuItem();
        String menu = resource.getString("externalElementsChkb");
        itsFilterExternalMenuItem.setText(menu);
        // The resource gives the index of the mnemonic character within the localized text; for
        // example, position 0 uses the first letter. An index outside the text makes charAt throw.
        int mnemonicPos = ((Integer) resource.getObject("externalElementsChkbMnemonicPosition")).intValue();
        itsFilterExternalMenuItem.setMnemonic(menu.charAt(mnemonicPos));
        itsFilterExternalMenuItem.setSelected(!theOptions.getBoolean("filterexternal"));
        itsFilterExternalMenuItem.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    // View state is stored before the option flips so the current tree and diagram
                    // state is kept across the filter change.
                    storeViewState();
                    theOptions.setBoolean("filterexternal", !itsFilterExternalMenuItem.isSelected());
                }
            });

        // Keeps the checkbox in step when the "filterexternal" option is changed from elsewhere,
        // again with the inverted meaning.
        theOptions.getOption("filterexternal").addListener(
            new Option.OptionListener() {
                public void optionChanged(Option option) {
                    itsFilterExternalMenuItem.setSelected(!theOptions.getBoolean("filterexternal"));
                }
            });
        itsMenu.add(itsFilterExternalMenuItem);

    }

    private void createViewMenuItems(ResourceBundle resource) {
        JMenuItem menuItem = MenuHelper.createLocalizedMenuItem(resource, "dependencyViewMenu", "dependencyViewMenuMnemonicPosition");
        itsMenu.add(menuItem);
        menuItem.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    itsViews.showDependencyView();
                }
            });
        JMenuItem menuItem2 = MenuHelper.createLocalizedMenuItem(resource, "usageViewMenu", "usageViewMenuMnemonicPosition");
        itsMenu.add(menuItem2);
        menuItem2.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    itsViews.showUsageView();
                }
            });
        JMenuItem menuItem3 = MenuHelper.createLocalizedMenuItem(resource, "metricsViewMenu", "metricsViewMenuMnemonicPosition");
        itsMenu.add(menuItem3);
        menuItem3.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    itsViews.showStatisticsView();
                }
            });

    }

    /**
     * The diagram's popup items are also added to the view menu, cast to JComponent.
     */
    private void addDiagramPopupMenuItemsToViewMenu() {
        List items = itsDiagramManager.getDiagramPopupItems();
        for (int i = 0; i < items.size(); ++i) {
            itsMenu.add((JComponent) items.get( i));
        }

    }

    private JComponent getTreeInJComponent() {
        return new JScrollPane(itsModelTree.getJTree());
    }

    private JComponent getDiagramInJComponent() {
        return itsDiagramManager.getPanel();
    }

    /**
     * Tracks the three optional viewer windows. Each is created on first request, shown once at
     * creation, and set back to null by its windowClosed listener, so a later request opens a new
     * window. A null field means that window is not open.
     */
    private class DependantViews {
        private DependencyViewer itsDependencyViewer;
        private StatisticsViewer itsStatisticsViewer;
        private UsageViewer itsUsageViewer;

        private ResourceBundle itsResource;
        private PlugInBroker itsPlugInBroker;
        private ModelDocumentOwner itsModelDocumentOwner;
        private Options itsOptions;

        public DependantViews(ResourceBundle theResource, PlugInBroker thePlugInBroker, ModelDocumentOwner theModelDocumentOwner, Options theOptions) {
            itsResource = theResource;
            itsPlugInBroker = thePlugInBroker;
            itsModelDocumentOwner = theModelDocumentOwner;
            itsOptions = theOptions;
        }

        /**
         * Dependency and usage viewers are repointed at the new document; the statistics viewer is
         * closed because it was built for the previous document's top element.
         */
        public void modelDocumentChanged(ModelDocument modelDocument) {
            if (itsDependencyViewer != null) {
                itsDependencyViewer.setModelDocument(modelDocument);
            }
            if (itsUsageViewer != null) {
                itsUsageViewer.setModelDocument(modelDocument);
            }
            if (itsStatisticsViewer != null) {
                itsStatisticsViewer.close();
            }

        }

        public void focusNotification(Focable focable, boolean showDetails, PlugInBroker thePlugInBroker, ModelDocumentOwner theModelDocumentOwner, Options theOptions, Locale locale) {
            // Only a DependencyBundle focused with showDetails set opens the dependency viewer,
            // and only if it is not already open; other focus changes do nothing here.
            if (focable instanceof DependencyBundle && showDetails) {
                if (itsDependencyViewer == null) {
                    createDependencyView();
                    itsDependencyViewer.show();
                }
            }

        }

        /**
         * Does nothing if the dependency viewer is already open; the existing window is not
         * brought forward.
         */
        public void showDependencyView() {
            if (itsDependencyViewer == null) {
                createDependencyView();
                itsDependencyViewer.show();
            }
        }

        public void showUsageView() {
            if (itsUsageViewer == null) {
                createUsageViewer();
                itsUsageViewer.show();
            }
        }

        public void showStatisticsView() {
            if (itsStatisticsViewer == null) {
                createStatisticsViewer();
                itsStatisticsViewer.show();
            }
        }

        /**
         * Reopens only the windows that exist, keeping which viewers the user had open across a
         * hide and show.
         */
        public void show() {
            if (itsStatisticsViewer != null) {
                itsStatisticsViewer.show();
            }
            if (itsDependencyViewer != null) {
                itsDependencyViewer.show();
            }
            if (itsUsageViewer != null) {
                itsUsageViewer.show();
            }
        }

        public void hide() {
            if (itsStatisticsViewer != null) {
                itsStatisticsViewer.hide();
            }
            if (itsDependencyViewer != null) {
                itsDependencyViewer.hide();
            }
            if (itsUsageViewer != null) {
                itsUsageViewer.hide();
            }
        }

        private void createStatisticsViewer() {
            // Statistics are computed for the top element of the document current at creation
            // time.
            itsStatisticsViewer = new StatisticsViewer(itsPlugInBroker, itsModelDocumentOwner.getModelDocument(), itsOptions,itsModelDocumentOwner.getModelDocument().getModel().getTopElement(),itsResource.getLocale());
            itsStatisticsViewer.addWindowListener(
                        new java.awt.event.WindowAdapter() {
                            public void windowClosed(java.awt.event.WindowEvent evt) {
                                // Clearing the field lets showStatisticsView create a fresh viewer
                                // next time.
                                itsStatisticsViewer = null;
                            }
                    });

        }

        private void createDependencyView() {
            itsDependencyViewer = new DependencyViewer(itsPlugInBroker, itsModelDocumentOwner, itsOptions, itsResource.getLocale(), true);
            itsDependencyViewer.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosed(java.awt.event.WindowEvent evt) {itsDependencyViewer = null;
                }
            });


        }

        private void createUsageViewer() {
            // The usage viewer starts at the document's focus element or its default.
            itsUsageViewer = new UsageViewer(itsPlugInBroker, itsModelDocumentOwner, itsModelDocumentOwner.getModelDocument().getFocusElementOrDefault(), itsOptions, true, itsResource.getLocale());
            itsUsageViewer.addWindowListener(
                new java.awt.event.WindowAdapter() {
                    public void windowClosed(java.awt.event.WindowEvent evt) {
                        itsUsageViewer = null;
                    }
            });
        }

    }
    class MyDocumentListener extends DefaultDocumentListener {

        /**
         * Any edit, undo included, marks the model as edited.
         */
        public void modelEdited(Edit edit, boolean undo) {
            itsModelEdited = true;
        }
    }
}
