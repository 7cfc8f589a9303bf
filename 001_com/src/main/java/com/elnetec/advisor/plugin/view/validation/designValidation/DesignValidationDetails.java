/*
 * Provides the details page of design validation: a split view with the model tree on the left and
 * a diagram on the right, a command bar with back and help buttons, and a View menu that opens
 * dependency, usage and statistics windows. The constructor builds the popup manager, tree and
 * diagram first, then the panels and menu items, and leaves the menu disabled. Selecting the page
 * or showing details for an element activates the diagram, shows again any dependant window still
 * open and enables the menu; leaving it hides them and disables the menu. A document listener
 * marks the model as edited so the back button can ask the summary to refresh, and a switch of
 * model document is passed on to every part that holds the document.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn.PlugInBroker;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.view.dependencyViewer.DependencyViewer;
import com.elnetec.advisor.plugin.view.diagram.DiagramManager;
import com.elnetec.advisor.plugin.view.popupMenu.PopupMenuManager;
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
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

public class DesignValidationDetails extends ValidationDetails {

    private final JMenu itsMenu;
    private final MyDocumentListener itsDocListener;
    /**
     * Holds the dependency, usage and statistics windows, each created only when first requested
     * and forgotten again when its window closes.
     */
    private final DependantViews itsViews;
    private ModelTree itsModelTree;
    private DiagramManager itsDiagramManager;
    private PopupMenuManager itsPopupMenuManager;
    private ModelDocument itsModelDocument;
    /**
     * Set by the document listener on any edit; read and cleared by the back button and cleared
     * when the document is switched.
     */
    private boolean itsModelEdited;
    /**
     * Its checked state is always the inverse of the "filterexternal" option: checked means
     * external elements are not filtered out.
     */
    private JCheckBoxMenuItem itsFilterExternalMenuItem;

    public DesignValidationDetails(ResourceBundle theResource,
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
        // Must run before the menu items are built, because addDiagramPopupMenuItemsToViewMenu
        // reads itsDiagramManager; createCenterPanel likewise needs the tree and diagram manager
        // to be set already.
        createComponents(thePlugInBroker, theModelDocumentOwner, theOptions,
                theModelDocument, theResource.getLocale());
        createPanels(theResource);
        createMenuItems(theResource, theOptions);
    }

    protected JComponent createCenterPanel(ResourceBundle theResource) {
        JSplitPane splitPane = new JSplitPane();
        splitPane.setLeftComponent(getTreeInJComponent());
        splitPane.setRightComponent(getDiagramInJComponent());
        // Places the divider 150 pixels from the left, giving the tree a fixed starting width.
        splitPane.setDividerLocation(150);
        return splitPane;
    }

    protected JPanel createCommandPanel(ResourceBundle theResource) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // The resource must hold a Color under this key; any other type throws ClassCastException
        // and a missing key fails in ResourceBundle.
        Color backgroundColor = (Color)theResource.getObject("summaryTitleFillBackgroundColor");
        panel.setBackground(backgroundColor);
        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);
        theGridBagLytHelper.itsGridConstraint.gridheight = 1;
        theGridBagLytHelper.itsGridConstraint.weighty = 0.0;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
        theGridBagLytHelper.itsGridConstraint.fill =
                GridBagConstraints.HORIZONTAL;
        JButton backButton = new JButton(theResource.getString("BackButton"));
        backButton.setBackground(backgroundColor);
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hideAllDependants();
                // The flag is captured before it is cleared: after an edit, showSummary gets true,
                // and a second return with no edits in between gets false.
                boolean updateSummary = itsModelEdited;
                getNavigationManager().showSummary(updateSummary);
                itsModelEdited = false;
            }
        });
        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.addToGrid(backButton);
        // Both buttons have weight 0, so this empty label takes all spare width and pushes the
        // help button to the right edge.
        theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.addToGrid(new JLabel(""));
        JButton help = new JButton(theResource.getString("helpButton"));
        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        // Gives the help button a 4-pixel gap on its left and 2 on its right.
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(0,4,0,2);
        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        theGridBagLytHelper.addToGrid(help);
        help.setBackground(backgroundColor);
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Help.show("2042-14-17-23-48");
            }
        });
        return panel;
    }

    protected String getPanelTitle(ResourceBundle theResource) {
        return theResource.getString("detailsTitle");
    }

    public void modelDocumentChanged(ModelDocument modelDocument) {
        itsModelDocument = modelDocument;
        // Edits flagged so far belong to the previous document, so the summary need not refresh
        // for them.
        itsModelEdited = false;
        itsDocListener.setModelDocument(modelDocument);
        itsDiagramManager.setModelDocument(modelDocument);
        itsModelTree.setModelDocument(modelDocument);
        itsPopupMenuManager.setModelDocument(modelDocument);
        itsViews.modelDocumentChanged(modelDocument);
    }

    public void implementShowDetails(Object reporter,
                                     int displayBy,
                                     String param) {
        itsDiagramManager.setActive(true);
        switch (displayBy) {
            // 1 and 2 select the element by its unique id
            case 1:
            case 2:
                // For display modes 1 and 2, param is taken as the element's unique id within the
                // current model.
                Element e =
                        itsModelDocument.getModel().getElementForUniqueID(param);
                itsModelDocument.getFocusManager().setFocus(e, true);
                break;
            default:
                // Any other mode, for example 0, ignores param and focuses the source language's
                // default element instead.
                itsModelDocument.getFocusManager().setFocus(
                        itsModelDocument.getSourceLanguage().getDefaultFocusElement(), true);
                break;
        }
        showAllDependants();
    }

    public void select() {
        showAllDependants();
    }

    public void unselect() {
        hideAllDependants();
    }

    /**
     * Unlike the back button, this only hides the dependants; it neither calls showSummary nor
     * clears the edited flag.
     */
    public void forceReturnToSummary() {
        hideAllDependants();
    }

    private void showAllDependants() {
        itsDiagramManager.setActive(true);
        itsViews.show();
        itsMenu.setEnabled(true);
    }

    /**
     * Reverses showAllDependants: the windows are hidden, the menu disabled and the diagram made
     * inactive.
     */
    private void hideAllDependants() {
        itsViews.hide();
        itsMenu.setEnabled(false);
        itsDiagramManager.setActive(false);
    }

    public void focusNotification(Focable focable,
                                  boolean showDetails,
                                  PlugInBroker thePlugInBroker,
                                  ModelDocumentOwner theModelDocumentOwner,
                                  Options theOptions,
                                  Locale locale) {
        // Only the focused object and the showDetails flag decide anything in DependantViews; the
        // other arguments are just passed along.
        itsViews.focusNotification(focable, showDetails, thePlugInBroker, theModelDocumentOwner,
                theOptions, locale);
    }

    /**
     * Also called by the filter checkbox just before the "filterexternal" option is written.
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

    private void createComponents(PlugInBroker thePlugInBroker,
                                  ModelDocumentOwner theModelDocumentOwner,
                                  Options theOptions,
                                  ModelDocument theModelDocument,
                                  Locale locale) {
        // Built first because both the tree and the diagram manager are constructed with it.
        itsPopupMenuManager =
                new PopupMenuManager(thePlugInBroker,
                        theModelDocumentOwner, theOptions,
                        locale);
        itsModelTree = new ModelTree(theModelDocument, itsPopupMenuManager,
                thePlugInBroker, theOptions);
        itsDiagramManager = new DiagramManager(theModelDocumentOwner, thePlugInBroker,
                itsPopupMenuManager, theOptions, locale, false);
    }

    private void createMenuItems(ResourceBundle resource, Options theOptions) {
        createViewMenuItems(resource);
        // The view items come first, then a separator, the filter checkbox and finally the
        // diagram's popup items.
        itsMenu.add(new JSeparator());
        createFilterExternalCheckBox(resource, theOptions);
        addDiagramPopupMenuItemsToViewMenu();
        // The menu stays visible but disabled until showAllDependants enables it.
        itsMenu.setVisible(true);
        itsMenu.setEnabled(false);
    }

    private void createFilterExternalCheckBox(ResourceBundle resource, final Options theOptions) {
        itsFilterExternalMenuItem = new JCheckBoxMenuItem();
        String menu = resource.getString("externalElementsChkb");
        itsFilterExternalMenuItem.setText(menu);
        int mnemonicPos =
                ((Integer)resource.getObject("externalElementsChkbMnemonicPosition")).intValue();
        // The mnemonic is the character of the menu text at the configured position, e.g. position
        // 0 takes the first letter; a position past the end of the text throws.
        itsFilterExternalMenuItem.setMnemonic(menu.charAt(mnemonicPos));
        // Inverted: a true option, meaning external elements are filtered, leaves the box
        // unchecked.
        itsFilterExternalMenuItem.setSelected(!theOptions.getBoolean
                ("filterexternal"));
        itsFilterExternalMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Saves the tree and diagram view state before the option is written, since
                // writing it may notify option listeners such as the one added below.
                storeViewState();
                theOptions.setBoolean("filterexternal",
                        !itsFilterExternalMenuItem.isSelected());
            }
        });
        // Keeps the checkbox in step when the option is changed elsewhere: setting
        // "filterexternal" to true from another place unchecks the box here.
        theOptions.getOption("filterexternal").addListener(
                new Option.OptionListener() {
                    public void optionChanged(Option option) {
                        itsFilterExternalMenuItem.setSelected(!theOptions.getBoolean
                                ("filterexternal"));
                    }
                }
        );
        itsMenu.add(itsFilterExternalMenuItem);
    }

    private void createViewMenuItems(ResourceBundle resource) {
        JMenuItem dependencyViewItem = MenuHelper.createLocalizedMenuItem(resource, "dependencyViewMenu", "dependencyViewMenuMnemonicPosition");
        itsMenu.add(dependencyViewItem);
        // Each of these items opens its window only when none is open; otherwise the call does
        // nothing.
        dependencyViewItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsViews.showDependencyView();
            }
        });

        JMenuItem usageViewItem = MenuHelper.createLocalizedMenuItem(resource, "usageViewMenu", "usageViewMenuMnemonicPosition");
        itsMenu.add(usageViewItem);
        usageViewItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsViews.showUsageView();
            }
        });

        JMenuItem metricsViewItem = MenuHelper.createLocalizedMenuItem(resource, "metricsViewMenu", "metricsViewMenuMnemonicPosition");
        itsMenu.add(metricsViewItem);
        metricsViewItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsViews.showStatisticsView();
            }
        });
    }

    private void addDiagramPopupMenuItemsToViewMenu() {
        // The list is untyped; each entry is cast to JComponent, so any other kind of entry throws
        // ClassCastException.
        ArrayList items = itsDiagramManager.getDiagramPopupItems();
        for (int i = 0; i < items.size(); i++) {
            itsMenu.add((JComponent)items.get(i));
        }
    }

    private JComponent getTreeInJComponent() {
        // A new scroll pane is made on every call, wrapping the tree's JTree.
        return new JScrollPane(itsModelTree.getJTree());
    }

    private JComponent getDiagramInJComponent() {
        return itsDiagramManager.getPanel();
    }

    /**
     * A null field means that window was never opened or has been closed; show and hide skip null
     * windows.
     */
    class DependantViews {

        private DependencyViewer itsDependencyViewer;
        private StatisticsViewer itsStatisticsViewer;
        private UsageViewer itsUsageViewer;
        private ResourceBundle itsResource;
        private PlugInBroker itsPlugInBroker;
        private ModelDocumentOwner itsModelDocumentOwner;
        private Options itsOptions;

        public DependantViews(ResourceBundle theResource,
                              PlugInBroker thePlugInBroker,
                              ModelDocumentOwner theModelDocumentOwner,
                              Options theOptions) {
            itsResource = theResource;
            itsPlugInBroker = thePlugInBroker;
            itsModelDocumentOwner = theModelDocumentOwner;
            itsOptions = theOptions;
        }

        public void modelDocumentChanged(ModelDocument modelDocument) {
            // The dependency and usage windows are retargeted to the new document, while the
            // statistics window is closed instead.
            if (itsDependencyViewer != null)
                itsDependencyViewer.setModelDocument(modelDocument);
            if (itsUsageViewer != null)
                itsUsageViewer.setModelDocument(modelDocument);
            if (itsStatisticsViewer != null)
                itsStatisticsViewer.close();
        }

        public void focusNotification(Focable focable,
                                      boolean showDetails,
                                      PlugInBroker thePlugInBroker,
                                      ModelDocumentOwner theModelDocumentOwner,
                                      Options theOptions,
                                      Locale locale) {
            // Opens the dependency window only when a DependencyBundle gains focus with
            // showDetails set and no dependency window is open yet.
            if (focable instanceof DependencyBundle && showDetails) {
                if (itsDependencyViewer == null) {
                    createDependencyView();
                    itsDependencyViewer.show();
                }
            }
        }

        public void showDependencyView() {
            // If the window already exists this does nothing, so it is neither shown again nor
            // raised by this call.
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
         * Shows every window still open, in the order statistics, dependency, usage; hide uses the
         * same order.
         */
        public void show() {
            if (itsStatisticsViewer != null)
                itsStatisticsViewer.show();
            if (itsDependencyViewer != null)
                itsDependencyViewer.show();
            if (itsUsageViewer != null)
                itsUsageViewer.show();
        }

        public void hide() {
            if (itsStatisticsViewer != null)
                itsStatisticsViewer.hide();
            if (itsDependencyViewer != null)
                itsDependencyViewer.hide();
            if (itsUsageViewer != null)
                itsUsageViewer.hide();
        }

        private void createStatisticsViewer() {
            // Takes the document from the owner rather than from the outer class, and starts the
            // statistics at the model's top element.
            itsStatisticsViewer = new StatisticsViewer(itsPlugInBroker, itsModelDocumentOwner.getModelDocument(),
                    itsOptions,
                    itsModelDocumentOwner.getModelDocument().getModel().getTopElement(),
                    itsResource.getLocale());
            itsStatisticsViewer.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent evt) {
                    // Clearing the field on close lets the next request build a fresh window
                    // instead of reusing a closed one.
                    itsStatisticsViewer = null;
                }
            });
        }

        private void createDependencyView() {
            itsDependencyViewer = new DependencyViewer(itsPlugInBroker, itsModelDocumentOwner, itsOptions, itsResource.getLocale());
            itsDependencyViewer.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent evt) {
                    itsDependencyViewer = null;
                }
            });
        }

        private void createUsageViewer() {
            // The usage window starts at the owner's current focus element, or the default element
            // when none is focused.
            itsUsageViewer = new UsageViewer(itsPlugInBroker, itsModelDocumentOwner,
                    itsModelDocumentOwner.getModelDocument().getFocusElementOrDefault(), itsOptions, true, itsResource.getLocale());
            itsUsageViewer.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent evt) {
                    itsUsageViewer = null;
                }
            });
        }
    }

    /**
     * Only tracks that an edit happened; the edit itself and the undo flag are not looked at.
     */
    class MyDocumentListener extends DefaultDocumentListener {

        public void modelEdited(Edit edit, boolean undo) {
            itsModelEdited = true;
        }
    }
}
