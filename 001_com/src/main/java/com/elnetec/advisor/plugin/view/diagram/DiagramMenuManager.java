package com.elnetec.advisor.plugin.view.diagram;

import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.QualityMetricsUtil;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramEngine;
import com.elnetec.advisor.plugin.view.diagram.framework.DiagramView;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.ApplicationFrame;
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
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * This class is responsible for creating and managing the right-click popup menus in the diagram.
 * It has methods for creating the popup menus and for retrieving the diagram menu items with
 * listeners for their options.
 */
public class DiagramMenuManager {

    // The items displayed in the diagram's popup menu
    private final JCheckBoxMenuItem itsCollapseClassesChkBx = new JCheckBoxMenuItem();
    /**
     * Swing lets a component have one parent, so each menu built from this manager creates its own
     * three check boxes; createDiagramPopupItems declares them with these same names.
     */
    private final JCheckBoxMenuItem itsDependencyWeightsChkBx = new JCheckBoxMenuItem();
    private final JCheckBoxMenuItem itsShowFixesChkBx = new JCheckBoxMenuItem();

    private final ResourceBundle itsResource;
    private final DiagramEngine itsDiagramEngine;
    private final DiagramView itsDiagramView;
    private final Options itsOptions;
    /**
     * Taken once from the view in the constructor; every later metric menu lists these elements,
     * each a QualityMetric.
     */
    private final ArrayList metrics;

    /**
     * The directory where the user last saved an image. While it is null, it is loaded from the
     * options the first time an image is saved.
     */
    static String defaultDir = null;
    
    /**
     * Creates a new diagram menu manager.
     *
     * @param engine The diagram engine associated with this menu
     * @param options the options instance associated with the generating diagram
     */
    public DiagramMenuManager(final DiagramEngine engine, final Options options, final DiagramView theDiagramView,
            final Locale locale) {
        // The bundle must provide every key read below; a missing key makes getString or getObject
        // throw MissingResourceException.
        itsResource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.diagram.Resources", locale);
        itsDiagramEngine = engine;
        itsOptions = options;
        itsDiagramView = theDiagramView;
        metrics = theDiagramView.getMetrics();
    }
    
    /**
     * Adds one font size radio item. The ButtonGroup keeps at most one size selected at a time.
     */
    private void addSizeItem(final int size, final JMenu menu, final ButtonGroup group, final boolean listenOptionChanges) {
        final JRadioButtonMenuItem sizeItem = new JRadioButtonMenuItem(Integer.toString(size));
        // The item starts selected only if it matches the current "nodesize" option.
        sizeItem.setSelected(itsOptions.getInteger("nodesize") == size);
        menu.add(sizeItem);
        sizeItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                // The item text is Integer.toString(size), so parsing it gives back the same size,
                // e.g. "9" becomes 9.
                final String size = ((JRadioButtonMenuItem) evt.getSource()).getText();
                itsOptions.setInteger("nodesize", new Integer(size));
                itsDiagramView.invalidate(1);
                itsDiagramView.showDiagramTask(null);
                itsDiagramView.showDiagramTask(null);
            }
        });
        if (listenOptionChanges) {
            // Keeps the radio item in step when "nodesize" changes from elsewhere, such as another
            // menu built by this manager.
            itsOptions.getOption("nodesize").addListener(new Option.OptionListener() {
                public void optionChanged(final Option option) {
                    sizeItem.setSelected(itsOptions.getInteger("nodesize") == size);
                }
            });
        }
        group.add(sizeItem);
    }

    /**
     * Builds one radio item per metric, labelled with its full name and selected when its short
     * name equals the "colormetric" option.
     */
    private JMenu getQualityMetricsMenu(final boolean listenOptionChanges) {
        final JMenu menu = new JMenu(itsResource.getString("qualityMetricMenuTitle"));
        for (int i = 0; i < metrics.size(); i ++) {
            final QualityMetric metric = (QualityMetric) metrics.get(i);
            final String metricName = metric.getName();
            final JRadioButtonMenuItem radioMenuItem = new JRadioButtonMenuItem();
            radioMenuItem.setText(metric.getFullName());
            radioMenuItem.setSelected(metricName.equals(itsOptions.getString("colormetric")));
            radioMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    // The metric is looked up again by the item's display text, so two metrics
                    // with the same full name cannot be told apart here.
                    final String name = ((JRadioButtonMenuItem) evt.getSource()).getText();
                    final QualityMetric metric = QualityMetricsUtil.getMetricWithFullName(metrics, name);
                    itsOptions.setString("colormetric", metric.getName());
                    itsDiagramView.invalidate(3);
                    itsDiagramView.showDiagramTask(null);
                }
            });
            if (listenOptionChanges) {
                itsOptions.getOption("colormetric").addListener(new Option.OptionListener() {
                    public void optionChanged(final Option option) {
                        radioMenuItem.setSelected(metricName.equals(itsOptions.getString("colormetric")));
                    }
                });
            }
            menu.add(radioMenuItem);
        }
        return menu;
    }

    
    /**
     * Creates an popup menu that belongs to the diagram panel. This function actually creates and shows a new
     * popup menu every time when called, so use with care.
     * @param p - the point at which the popup will appear (relative to the diagram's window)
     */
    public void createDiagramPopup(final Point2D p) {
        final JPopupMenu popup = new JPopupMenu();
        final ArrayList items = createDiagramPopupItems(false, false);
        for (int i = 0; i < items.size(); i ++) {
            popup.add((JComponent) items.get(i));
        }
        popup.show(itsDiagramEngine.getPanel(), (int) p.getX(), (int) p.getY());
    }

    /**
     * Creates and shows a popup menu for choosing the quality metric used for coloring the diagram.
     * This function actually creates and shows a new popup menu every time when called, so use with care.
     * @param p - the point at which the popup will appear (relative to the diagram's window)
     */
    public void createMetricPopup(final Point2D p) {
        final JPopupMenu popup = new JPopupMenu();
        final JMenu menu = getQualityMetricsMenu(false);
        // Adding an item to the popup removes it from the menu, so the count drops each pass and
        // index 0 is always the next item.
        while (menu.getItemCount() > 0) {
            popup.add(menu.getItem(0));
        }
        popup.show(itsDiagramEngine.getPanel(), (int) p.getX(), (int) p.getY());
    }

    /**
     * A low level function that creates the items that should appear in the diagram's popup menu. See the callers
     * @param optionsOnly Should only the options be created (like collapsed classes and dependency weights), 
     * or also the commands (like print etc.)?
     * @param listenOptionChanges Should listeners be registered for the options defined by the returned items?
     * @return An array list of JMenuItem objects, which you can add to the popup or to a menu etc. 
     */
    private ArrayList createDiagramPopupItems(final boolean optionsOnly,  final boolean listenOptionChanges) {
        final ArrayList items = new ArrayList();
        // Each build gets its own check boxes, hiding the fields of the same names, so no menu
        // loses them to another and their listeners do not pile up.
        final JCheckBoxMenuItem itsCollapseClassesChkBx = new JCheckBoxMenuItem();
        final JCheckBoxMenuItem itsDependencyWeightsChkBx = new JCheckBoxMenuItem();
        final JCheckBoxMenuItem itsShowFixesChkBx = new JCheckBoxMenuItem();
        String menu;
        int mnemonicPos;
        itsCollapseClassesChkBx.setSelected(itsOptions.getBoolean("collapsed"));
        menu = itsResource.getString("collapseClassesChk");
        itsCollapseClassesChkBx.setText(menu);
        mnemonicPos = ((Integer) itsResource.getObject("collapseClassesChkMnemonicPosition")).intValue();
        // The mnemonic position must be a valid index into the item text, otherwise charAt throws
        // StringIndexOutOfBoundsException.
        itsCollapseClassesChkBx.setMnemonic((menu.charAt(mnemonicPos)));
        itsCollapseClassesChkBx.addActionListener(
                                                  new ActionListener() {
                                                      public void actionPerformed(final ActionEvent evt) {
                                                          // Toggles whether collapsed classes are shown
                                                          itsOptions.setBoolean("collapsed", itsCollapseClassesChkBx.isSelected());
                                                      }
                                                  });
        items.add(itsCollapseClassesChkBx);
        if (listenOptionChanges) {
            itsOptions.getOption("collapsed").addListener(new Option.OptionListener() {
                public void optionChanged(final Option option) {
                    itsCollapseClassesChkBx.setSelected(itsOptions.getBoolean("collapsed"));
                }
            });
        }
        
        itsDependencyWeightsChkBx.setSelected(itsOptions.getBoolean("dependencyweights"));
        menu = itsResource.getString("dependencyWeightsChk");
        itsDependencyWeightsChkBx.setText(menu);
        mnemonicPos = ((Integer) itsResource.getObject("dependencyWeightsChkMnemonicPosition")).intValue();
        itsDependencyWeightsChkBx.setMnemonic((menu.charAt(mnemonicPos)));
        itsDependencyWeightsChkBx.addActionListener(
                                                    new ActionListener() {
                                                        public void actionPerformed(final ActionEvent evt) {
                                                            // Toggles whether the dependency weights are shown or hidden
                                                            itsOptions.setBoolean("dependencyweights", itsDependencyWeightsChkBx.isSelected());
                                                            itsDiagramView.showDiagramTask(null);
                                                        }
                                                    });
        items.add(itsDependencyWeightsChkBx);
        if (listenOptionChanges) {
            itsOptions.getOption("dependencyweights").addListener(new Option.OptionListener() {
                public void optionChanged(final Option option) {
                    itsDependencyWeightsChkBx.setSelected(itsOptions.getBoolean("dependencyweights"));
                }
            });
        }
        
        itsShowFixesChkBx.setSelected(itsOptions.getBoolean("showfixes"));
        menu = itsResource.getString("itsShowFixesChkBx");
        itsShowFixesChkBx.setText(menu);
        mnemonicPos = ((Integer) itsResource.getObject("itsShowFixesChkBxMnemonicPosition")).intValue();
        itsShowFixesChkBx.setMnemonic((menu.charAt(mnemonicPos)));
        itsShowFixesChkBx.addActionListener(
                                                    new ActionListener() {
                                                        public void actionPerformed(final ActionEvent evt) {
                                                            // Toggles whether the fixes are shown or hidden
                                                            itsOptions.setBoolean("showfixes", itsShowFixesChkBx.isSelected());
                                                            itsDiagramView.invalidate(4);
                                                            itsDiagramView.showDiagramTask(null);
                                                        }
                                                    });
        items.add(itsShowFixesChkBx);
        if (listenOptionChanges) {
            itsOptions.getOption("showfixes").addListener(new Option.OptionListener() {
                public void optionChanged(final Option option) {
                    itsShowFixesChkBx.setSelected(itsOptions.getBoolean("showfixes"));
                }
            });
        }

        
        items.add(new JSeparator());
        items.add(getQualityMetricsMenu(listenOptionChanges));
        
        // Font Size
        final JMenu menu2 = new JMenu(itsResource.getString("fontSizeMenuTitle"));
        final ButtonGroup group = new ButtonGroup();
        // Offers font sizes 7 to 12 inclusive, six items.
        for (int i = 7; i < 13; i ++) {
            addSizeItem(i, menu2, group, listenOptionChanges);
        }
        items.add(menu2);

        // If we won't return just the options, add also the non-optional items that we
        // also have in the diagram menu like printing, saving etc.
        if (!optionsOnly) {
            
            // Prints diagram
            items.add(new JSeparator());
            JMenuItem menuItem = new JMenuItem(itsResource.getString("printMenuTitle"));
            menuItem.addActionListener(
                                       new ActionListener() {
                                           public void actionPerformed(final ActionEvent evt) {
                                               final PrinterJob printJob = PrinterJob.getPrinterJob();
                                               // If the page dialog is cancelled, PrinterJob
                                               // returns the format it was given, so printing
                                               // continues with the default page.
                                               final PageFormat pf = printJob.pageDialog(printJob.defaultPage());
                                               // Set the printable object for the paper
                                               printJob.setPrintable(new DiagramPrinter(itsDiagramEngine), pf);
                                               // Printing happens only when the user confirms the
                                               // print dialog.
                                               if (printJob.printDialog()) {
                                                   try {
                                                       // The view is invalidated both before and after
                                                       // printing, so both sides of the print are covered.
                                                       itsDiagramView.invalidate(1);
                                                       printJob.print();
                                                       itsDiagramView.invalidate(1);
                                                   } catch (Exception ex) {
                                                       // A print failure is only written to the error
                                                       // stream; the user sees no message.
                                                       ex.printStackTrace();
                                                   }
                                               }
                                           }
                                       });
            items.add(menuItem);

            // Saves image to PNG file
            menuItem = new JMenuItem(itsResource.getString("saveAsPngMenutitle"));
            menuItem.addActionListener(
                                       new ActionListener() {
                                           public void actionPerformed(final ActionEvent evt) {
                                               final JFileChooser f = new JFileChooser();
                                               f.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                                               f.setFileFilter(new SingleFileTypeFilter("png", "PNG Files"));
                                               // retrieve the last used directory from the preferences if we haven't done that yet
                                               if (defaultDir == null) {
                                                   defaultDir = itsOptions.getString("defaultDirectory");
                                               }  
                                               // The chooser starts there only if the path exists
                                               // and has a parent, so a missing path or a file
                                               // system root leaves the chooser's default.
                                               if ((new File(defaultDir)).exists()  &&  (new File(defaultDir)).getParent() != null) { 
                                                    f.setCurrentDirectory(new File(defaultDir));
                                               }
                                               final int ret = f.showSaveDialog(ApplicationFrame.getApplicationFrame());
                                               if (ret == JFileChooser.APPROVE_OPTION) {
                                                   File outFile = f.getSelectedFile();
                                                   // Make sure the file receives a ".png" suffix
                                                   if ((!StringUtil.getQualifiedLeaf(outFile.getName()).equals("png"))
                                                       && (!StringUtil.getQualifiedLeaf(outFile.getName()).equalsIgnoreCase("png"))) { 
                                                       outFile = new File(outFile.getPath() + ".png");
                                                   }
                                                   // The image uses the panel's current on-screen size.
                                                   final int height = (int) itsDiagramEngine.getPanel().getBounds().getHeight();
                                                   final int width = (int) itsDiagramEngine.getPanel().getBounds().getWidth();
                                                   try {
                                                       new DiagramImageSaver().saveImage(itsDiagramEngine, outFile, width, height);
                                                       // The remembered directory changes only after a
                                                       // successful save; a file with no parent leaves the
                                                       // stored option unchanged.
                                                       defaultDir = outFile.getParent();
                                                       if (defaultDir != null) {
                                                           itsOptions.setString("defaultDirectory", defaultDir);
                                                       }
                                                   } catch (IOException ex) {
                                                       // A save failure is printed to standard output and
                                                       // shown to the user with its cause.
                                                       System.out.println("Could not save image ");
                                                       ex.printStackTrace();
                                                       javax.swing.JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(),
                                                           "Could not save image: " + ex.getMessage());
                                                   }
                                               }
                                           }
                                       });
            items.add(menuItem);
            
            menuItem = new JMenuItem(itsResource.getString("helpMenuTitle"));
            menuItem.addActionListener(
                                       new ActionListener() {
                                           public void actionPerformed(final ActionEvent evt) {
                                               Help.show("1820-18-13-26-26");
                                           }
                                       });
            items.add(menuItem);
        }
        return items;
    }
    
    /**
     * Creates the diagram menu items and listeners for their options.
     * If you don't want to have option listeners registered, use the createDiagramPopup
     * function.
     * @param optionsOnly Should only the options for the diagram be created? Or also the other commands
     * that we allow on the diagram, like printing.   
     * @return An array with the JMenuItem objects that you can use in a menu etc.
     */
    public final ArrayList getDiagramMenuItems(final boolean optionsOnly) {
        return createDiagramPopupItems(optionsOnly, true);
    }

}
