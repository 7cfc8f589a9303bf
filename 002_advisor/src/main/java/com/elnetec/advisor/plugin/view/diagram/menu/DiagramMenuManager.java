/*
 * Builds the Swing menu components for the diagram view: check boxes for boolean options, radio
 * items for the colour metric and node size, and action items for flattening, printing, PNG
 * export, clearing the scratch area and help. Every option item writes to the shared Options
 * object and then, for most options, invalidates and redraws the DiagramView. The popup methods
 * build throw-away items that do not listen to options, while getDiagramMenuItems builds items
 * that register option listeners so they follow later changes. The four check box fields are
 * reused by every build, so the popup and the persistent menu share them.
 */
package com.elnetec.advisor.plugin.view.diagram.menu;

import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetricsUtil;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.plugin.view.popupMenu.FlattenRequestHandler;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.io.SingleFileTypeFilter;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * Manager operation of combination dependency and quality diagram menu.
 */

public class DiagramMenuManager  {
    /**
     * Single instances reused by each call to createDiagramPopupItems, which resets their
     * selection, text and mnemonic every time.
     */
    private final JCheckBoxMenuItem itsCollapseClassesChkBx = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem itsDependencyWeightsChkBx = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem itsShowFixesChkBx = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem animateChkBx = new JCheckBoxMenuItem();
    private final ResourceBundle itsResource;
    private final DiagramEngine itsDiagramEngine;
    private final DiagramView itsDiagramView;
    private final Options options;
    /**
     * QualityMetric instances taken from the view once at construction; the colour-metric menu and
     * the lookup by full name both read this list.
     */
    private final List metrics;
    /**
     * Static, so shared by every manager; null until the first PNG save dialog seeds it from the
     * "defaultDirectory" option, then holds the parent of the last saved file.
     */
    private static String defaultDir;
    private FlattenRequestHandler flattenRequestHandler;

    /**
     * Constructor
     * @param theDiagramEngine diagram engine
     * @param theOptions diagram options
     * @param theDiagramView diagram view
     * @param theLocale locale to use for UI components
     * @param aFlattenRequestHandler handler for flatten requests
     */

    public DiagramMenuManager(DiagramEngine theDiagramEngine,
            Options theOptions, DiagramView theDiagramView, Locale theLocale,
            FlattenRequestHandler aFlattenRequestHandler) {
        flattenRequestHandler = aFlattenRequestHandler;
        // The bundle supplies menu titles, check box labels and, as Integer objects, the mnemonic
        // character positions within those labels.
        itsResource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.diagram.Resources", theLocale);
        itsDiagramEngine = theDiagramEngine;
        options = theOptions;
        itsDiagramView = theDiagramView;
        metrics = theDiagramView.getMetrics();
    }

    /**
     * Adds one radio item labelled with the node size, e.g. "9"; choosing it parses the label back
     * and stores 9 as "nodesize".
     */
    private void addSizeItem(int size, JMenu menu, ButtonGroup group, boolean listenOptionChanges) {
        JRadioButtonMenuItem sizeItem = new JRadioButtonMenuItem(Integer.toString(size));
        // Initial selection only; without an option listener the item is not updated if the option
        // changes elsewhere.
        sizeItem.setSelected(options.getInteger("nodesize") == size);
        menu.add(sizeItem);
        sizeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                // The label was built from the size, so parsing it gives back the same number.
                String size = ((JRadioButtonMenuItem) theEvent.getSource()).getText();
                options.setInteger("nodesize", new Integer(size));
                // Cached node sizes are invalidated before the redraw so the new size is applied.
                itsDiagramView.invalidate(DiagramView.INVALIDATE_NODESIZE);
		itsDiagramView.showDiagramTask(null);
		itsDiagramView.showDiagramTask(null);
            }
        });
        // Only the persistent menu registers listeners; popup items are discarded after use and
        // stay unregistered.
        if (listenOptionChanges) {
            options.getOption("nodesize").addListener(new Option.OptionListener() {
                public void optionChanged(Option theOption) {
                    sizeItem.setSelected(options.getInteger("nodesize") == size);
                }
            });
        }
        // The button group keeps at most one size selected at a time.
        group.add(sizeItem);

    }

    /**
     * Builds one radio item per metric, shown by full name but matched against the "colormetric"
     * option by short name.
     */
    private JMenu getQualityMetricsMenu(boolean listenOptionChanges) {
        JMenu menu = new JMenu(itsResource.getString("qualityMetricMenuTitle"));
        for (int i = 0; i < metrics.size(); i++) {
            QualityMetric metric = (QualityMetric) metrics.get(i);
            final String metricName = metric.getName();
            final JRadioButtonMenuItem radioMenuItem = new JRadioButtonMenuItem();
            radioMenuItem.setText(metric.getFullName());
            radioMenuItem.setSelected(metricName.equals(options.getString("colormetric")));
            radioMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent theEvent) {
                    String name = ((JRadioButtonMenuItem) theEvent.getSource()).getText();
                    // Maps the clicked full name back to its metric, so the lookup depends on full
                    // names being distinct within the list.
                    QualityMetric metric = QualityMetricsUtil.getMetricWithFullName(metrics, name);
                    options.setString("colormetric", metric.getName());
                    itsDiagramView.invalidate(DiagramView.INVALIDATE_COLORS);
		    itsDiagramView.showDiagramTask(null);
                }
            });
            // Each metric item gets its own listener, so a change of "colormetric" reselects the
            // matching item and clears the others.
            if (listenOptionChanges) {

                options.getOption("colormetric").addListener(new Option.OptionListener() {
                    public void optionChanged(Option theOption) {
                        radioMenuItem.setSelected(metricName.equals(options.getString("colormetric")));
                    }
                });
            }

            menu.add(radioMenuItem);
        }
        return menu;
    }

    /**
     * Create the diagram popup at the given point
     * @param p point at where the popup menu should be placed
     */
    public void createDiagramPopup(Point2D p) {
        JPopupMenu popup = new JPopupMenu();
        // Passing false, false builds the full list including action items, without option
        // listeners.
        List items = createDiagramPopupItems(false, false);
        for (int i = 0; i < items.size(); i++) {
            popup.add((JComponent) items.get(i));
        }
        // The point is taken in the panel's coordinates and truncated to whole pixels.
        popup.show(itsDiagramEngine.getPanel(), (int) p.getX(), (int) p.getY());
    }

    /**
     * Create the metric popup at the given point
     * @param p point at where the popup menu should be placed
     */
    public void createMetricPopup(Point2D p) {
        JPopupMenu popup = new JPopupMenu();
        // The menu is built only to borrow its items and is never shown itself.
        JMenu menu = getQualityMetricsMenu(false);
        // Adding an item to the popup removes it from the menu, so index 0 always holds the next
        // item and the loop ends when the menu is empty.
        while (menu.getItemCount() > 0) {
            popup.add(menu.getItem(0));
        }
        popup.show(itsDiagramEngine.getPanel(), (int) p.getX(), (int) p.getY());
    }

    /**
     * Build the diagram menu items.
     * @param optionsOnly only the option items, without the action items
     * @param listenOptionChanges keep the items in sync with later option changes
     * @return the menu components
     */
    private List createDiagramPopupItems(boolean optionsOnly, boolean listenOptionChanges) {
        // Order of the list is the display order: option check boxes, separator, metric menu, size
        // menu, then the action items unless optionsOnly is set.
        List items = new ArrayList();
        String menu;
        int mnemonicPos;
        itsCollapseClassesChkBx.setSelected(options.getBoolean("collapsed"));
        menu = itsResource.getString("collapseClassesChk");
        itsCollapseClassesChkBx.setText(menu);
        // The position is an index into the localized label; a value outside the label makes
        // charAt throw.
        mnemonicPos = (Integer) itsResource.getObject("collapseClassesChkMnemonicPosition");
        itsCollapseClassesChkBx.setMnemonic(menu.charAt(mnemonicPos));
        itsCollapseClassesChkBx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                // non-blocking
                new Thread() {
                    public void run() {
                        // Setting the option on a separate thread means any option listeners,
                        // including the one that reselects this box, run off the event thread.
                        options.setBoolean("collapsed", itsCollapseClassesChkBx.isSelected());
                    }
                }.start();
            }
        });
        items.add(itsCollapseClassesChkBx);
        if (listenOptionChanges) {

            options.getOption("collapsed").addListener(new Option.OptionListener() {
                public void optionChanged(Option theOption) {
                    itsCollapseClassesChkBx.setSelected(options.getBoolean("collapsed"));
                }
            });
        }
        itsDependencyWeightsChkBx.setSelected(options.getBoolean("dependencyweights"));
        menu = itsResource.getString("dependencyWeightsChk");
        itsDependencyWeightsChkBx.setText(menu);
        mnemonicPos = (Integer) itsResource.getObject("dependencyWeightsChkMnemonicPosition");
        itsDependencyWeightsChkBx.setMnemonic(menu.charAt(mnemonicPos));
        itsDependencyWeightsChkBx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                // Unlike the collapse and fixes boxes, this option is set and the redraw requested
                // directly on the event thread.
                options.setBoolean("dependencyweights", itsDependencyWeightsChkBx.isSelected());
                itsDiagramView.showDiagramTask(null);
            }
        });
        items.add(itsDependencyWeightsChkBx);
        if (listenOptionChanges) {

            options.getOption("dependencyweights").addListener(new Option.OptionListener() {
                public void optionChanged(Option theOption) {
                    itsDependencyWeightsChkBx.setSelected(options.getBoolean("dependencyweights"));
                }
            });

        }
        itsShowFixesChkBx.setSelected(options.getBoolean("showfixes"));
        // The resource key is the field name as it stands in the bundle.
        menu = itsResource.getString("itsShowFixesChkBx");
        itsShowFixesChkBx.setText(menu);
        mnemonicPos = (Integer) itsResource.getObject("itsShowFixesChkBxMnemonicPosition");
        itsShowFixesChkBx.setMnemonic(menu.charAt(mnemonicPos));
        itsShowFixesChkBx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                new Thread() {
                    public void run() {
                        options.setBoolean("showfixes", itsShowFixesChkBx.isSelected());
                        // Fix data is invalidated before the redraw so the change in "showfixes"
                        // takes effect.
                        itsDiagramView.invalidate(DiagramView.INVALIDATE_FIXES);
			itsDiagramView.showDiagramTask(null);
                    }
                }.start();
            }
        });
        items.add(itsShowFixesChkBx);
        // The option key is spelled "animateTranisitions" and must match that spelling wherever
        // the option is stored; the label is not localized and no option listener keeps this box
        // in sync.
        animateChkBx.setSelected(options.getBoolean("animateTranisitions"));
        animateChkBx.setText("Animate Transitions");
        animateChkBx.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent theEvent) {
                options.setBoolean("animateTranisitions", animateChkBx.isSelected());
            }
        });
        items.add(animateChkBx);
        if (listenOptionChanges) {

            // Registered after the animate item is added, but it belongs to the show-fixes box.
            options.getOption("showfixes").addListener(new Option.OptionListener() {
                public void optionChanged(Option theOption) {
                    itsShowFixesChkBx.setSelected(options.getBoolean("showfixes"));
                }
            });
        }

        items.add(new JSeparator());

        items.add(getQualityMetricsMenu(listenOptionChanges));

        // ----------------------------FONT SIZING-------------------------------------------
        JMenu menu2 = new JMenu(itsResource.getString("fontSizeMenuTitle"));
        // Groups the node-size radio items of this build only.
        ButtonGroup group = new ButtonGroup();
        // Sizes 7 to 12 inclusive give six items; a stored node size outside that range leaves
        // none selected.
        for (int i = 7; i < 13; i++) {
            addSizeItem(i, menu2, group, listenOptionChanges);
        }
        items.add(menu2);
        // With optionsOnly set the list ends after the size menu, leaving out flatten, print,
        // save, scratch and help items.
        if (!optionsOnly) {
            items.add(new JSeparator());
            JMenuItem flattenPackages = new JMenuItem("Flatten All Packages");
            flattenPackages.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent theEvent) {
                    // non-blocking
                    new Thread() {
                        public void run() {
                            // Flattening runs on its own thread, so the event thread is not
                            // blocked while the handler works.
                            flattenRequestHandler.flattenAllPackages();
                        }
                    }.start();
                }
            });
            items.add(flattenPackages);
            final JMenuItem unflattenAll = new JMenuItem("Unflatten All Packages");
            unflattenAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent theEvent) {
                    // non-blocking
                    new Thread() {
                        public void run() {
                            flattenRequestHandler.unflattenAll();
                        }
                    }.start();
                }
            });
            items.add(unflattenAll);
            items.add(new JSeparator());
            JMenuItem menuItem = new JMenuItem(itsResource.getString("printMenuTitle"));
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent theEvent) {
                    PrinterJob printJob = PrinterJob.getPrinterJob();
                    // The page dialog returns the format the user chose and starts from the job's
                    // default page.
                    PageFormat pf = printJob.pageDialog(printJob.defaultPage());
                    printJob.setPrintable(new DiagramPrinter(itsDiagramEngine), pf);
                    // Printing happens only when the print dialog is confirmed.
                    if (printJob.printDialog()) { // try to print
                        try {
                            // Node sizes are invalidated before printing and again afterwards, so
                            // both the printed page and the next screen paint recompute them.
                            itsDiagramView.invalidate(DiagramView.INVALIDATE_NODESIZE);
                            printJob.print();
                            itsDiagramView.invalidate(DiagramView.INVALIDATE_NODESIZE);
                        } catch (Exception printException) {
                            // Print failures are only written as a stack trace; no dialog is
                            // shown.
                            printException.printStackTrace();
                        }
                    }
                }
            });
            items.add(menuItem);
            menuItem = new JMenuItem(itsResource.getString("saveAsPngMenutitle"));
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent theEvent) {
                    JFileChooser f = new JFileChooser();
                    // Directories can be picked as well as files.
                    f.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                    f.setFileFilter(new SingleFileTypeFilter("png", "PNG Files"));
                    if (defaultDir == null) {
                        defaultDir = options.getString("defaultDirectory");
                    }
                    // A remembered directory is used only when it exists and has a parent, so a
                    // file system root is not set as the start directory.
                    if (new File(defaultDir).exists() && new File(defaultDir).getParent() != null) {
                        f.setCurrentDirectory(new File(defaultDir));
                    }
                    // The dialog is parented to the application frame provided by the engine's UI
                    // manager.
                    int ret = f.showSaveDialog(itsDiagramEngine.getUiManager().getApplicationFrame());
                    if (ret == JFileChooser.APPROVE_OPTION) {

                        File file = f.getSelectedFile();
                        // If getQualifiedLeaf of the chosen name is not "png" in any case, ".png"
                        // is appended to the full path.
                        if (!(StringUtil.getQualifiedLeaf(file.getName())).equals("png")
                                && !(StringUtil.getQualifiedLeaf(file.getName())).equalsIgnoreCase("png")) {
                            file = new File(file.getPath() + "." + "png");
                        }

                        // The image takes the panel's current on-screen size, truncated to whole
                        // pixels.
                        int height = (int) itsDiagramEngine.getPanel().getBounds().getHeight();
                        int width = (int) itsDiagramEngine.getPanel().getBounds().getWidth();
                        try {
                            new DiagramImageSaver().saveImage(itsDiagramEngine, file, width, height);
                            // The remembered directory changes only after a successful write, and
                            // is stored in the options only when the file has a parent.
                            defaultDir = file.getParent();
                            if (defaultDir != null) {
                                options.setString("defaultDirectory", defaultDir);
                            }
                        } catch (IOException theIOException) {
                            // Failure is printed to standard output and reported in a message
                            // dialog.
                            System.out.println("Could not save image ");
                            JOptionPane.showMessageDialog(itsDiagramEngine.getUiManager().getApplicationFrame(),
                                    "Could not save image " + file.getPath(), "PNG", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            });
            items.add(menuItem);
            items.add(new JSeparator());
            menuItem = new JMenuItem("Clear Scratch Area");
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent theEvent) {
                    // Clearing is done directly on the event thread.
                    itsDiagramEngine.clearScratchArea();
                }
            });
            // Enabled state is fixed when the items are built from the current scratch node count;
            // it is not refreshed afterwards.
            menuItem.setEnabled(itsDiagramEngine.getScratchNodes().size() > 0);
            items.add(menuItem);
            items.add(new JSeparator());
            menuItem = new JMenuItem(itsResource.getString("helpMenuTitle"));
            menuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent theEvent) {
                    // Opens the help topic with this identifier through the engine's UI manager.
                    Help.show("1820-18-13-26-26", itsDiagramEngine.getUiManager());
                }
            });
            items.add(menuItem);
        }
        return items;
    }

    /**
     * Builds items for a persistent menu: they register option listeners and stay in sync with
     * later option changes.
     */
    public final List getDiagramMenuItems(boolean optionsOnly) {
        return createDiagramPopupItems(optionsOnly, true);

    }

}
