/*
 * Builds a modal Swing dialog that writes the rule validation result, obtained through the
 * Exporter back-reference, to a file the user names. Four radio buttons set itsExportChoice, reset
 * the file name to a default and enable only the combo boxes that choice uses. The stylesheet
 * combo boxes are filled with the .xsl files found under the ADVISOR_HOME stylesheets directories.
 * When Export is pressed, processExport dispatches on itsExportChoice: the summary HTML and the
 * XML are written as plain text, HTML reports pass the XML through an XSLT stylesheet, and print
 * reports pass it through an XSL-FO stylesheet into the FOP Driver. The dialog then closes itself.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.summary.exportDialog;

import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;

/**
 * ExportDialog allows the user to export the rule validation result in different formats (HTML,
 * XML, FO).
 */

public final class ExportDialog extends JDialog {

    /**
     * Supplies the XML and HTML strings that every export writes; it is assigned once, in the
     * constructor.
     */
    private final Exporter itsExporter; // backreference

    private final JRadioButton itsXMLExportRadio = new JRadioButton();
    private final JRadioButton itsSummaryRadio = new JRadioButton();
    private final JRadioButton itsHTMLReportRadio = new JRadioButton();
    private final JRadioButton itsPrintFormatRadio = new JRadioButton();

    /**
     * Holds .xsl file names from the HTMLReports directory; the selected name is appended to
     * getHTMLReportDir() to locate the stylesheet.
     */
    private final JComboBox itsXSLReportsCb = new JComboBox();
    /**
     * Holds .xsl file names from the PrintReports directory; the selected name is appended to
     * getPrintReportDir() to locate the FO stylesheet.
     */
    private final JComboBox itsFOReportsCb = new JComboBox();
    /**
     * Its selected index picks both the FOP renderer in processExportPrintReport and the file
     * extension in setPrintDefaultFilename.
     */
    private final JComboBox itsOutputFormatsCb = new JComboBox();

    /**
     * Target path for every export. Each radio handler overwrites it with a default name in the
     * current directory, and the user can then edit it or replace it through the chooser button.
     */
    private final JTextField itsFilename = new JTextField();
    private final JButton itsFileChooseButton = new JButton();

    private final JButton itsExportButton = new JButton();
    private final JButton itsCloseButton = new JButton();

    /**
     * Holds one of the k-constants below. It is set by the radio handlers and by
     * processSummaryRadio, and read only by processExport.
     */
    private int itsExportChoice; // export to XML , export summary to HTML , export to HTML using
                                 // xsl, export to paper using xsl fo

    private static final int kExportSummary = 1;
    /**
     * Distinct values compared with == in processExport; kExportSummary is the choice selected
     * when the dialog opens.
     */
    private static final int kExportViolationsToXML = 2;
    private static final int kExportReportToHTML = 3;
    private static final int kExportPrintReport = 4;

    // stored the UImanager reference
    private UIManager uiManager;

    /**
     * Builds all panels first, then selects the summary radio in code. setSelected does not fire
     * the radio's ActionListener, so processSummaryRadio is called directly to set
     * itsExportChoice, disable the combos and fill in the default file name.
     */
    public ExportDialog(UIManager uiManager, ResourceBundle resource, Exporter exporter,
            Options options) {
        // The true flag makes the dialog modal and owned by the application frame, so the rest of
        // that frame is blocked until close() runs.
        super(uiManager.getApplicationFrame(), true);
        this.uiManager = uiManager;
        itsExporter = exporter;

        setTitle(resource.getString("exportDialogTitle"));
        initAndLayoutUIElements(resource);

        // Pressing Enter anywhere in the dialog triggers Export.
        getRootPane().setDefaultButton(itsExportButton);

        itsSummaryRadio.setSelected(true);
        processSummaryRadio();

        // pack must come after the layout is built, because it sizes the window from the preferred
        // sizes of the components already added.
        pack();
    }

    /**
     * Hides and releases the window. The close box, the Close button and every completed export
     * all come through here.
     */
    private void close() {
        setVisible(false);
        dispose();
    }

    /**
     * Stacks three panels in one column: the choices in row 0 with the largest vertical weight,
     * the file name in row 1, and the buttons in row 2 with weight 0 so that row keeps its
     * preferred height. Values written to itsGridConstraint stay there for later rows unless they
     * are reassigned.
     */
    private void initAndLayoutUIElements(ResourceBundle resource) {

        getContentPane().setLayout(new GridBagLayout());

        // Routing the close box through close() makes it dispose the dialog rather than only hide
        // it.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                close();
            }
        });

        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(getContentPane());
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
        theGridBagLytHelper.itsGridConstraint.weightx = 100.;
        theGridBagLytHelper.itsGridConstraint.gridheight = 1;

        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridheight = 1;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTH;
        theGridBagLytHelper.itsGridConstraint.weighty = 100.;
        theGridBagLytHelper.itsGridConstraint.gridy = 0;
        theGridBagLytHelper.addToGrid(createChoicePanel(resource));
        theGridBagLytHelper.itsGridConstraint.weighty = 10.;
        theGridBagLytHelper.itsGridConstraint.gridy = 1;
        theGridBagLytHelper.addToGrid(createFileChoosePanel(resource));
        theGridBagLytHelper.itsGridConstraint.weighty = 0.;
        theGridBagLytHelper.itsGridConstraint.gridy = 2;
        theGridBagLytHelper.addToGrid(createCommandPanel(resource));
    }

    /**
     * Builds one row: a fixed-width label, a text field that takes all spare width through weightx
     * 100, and a "..." button.
     */
    private JPanel createFileChoosePanel(ResourceBundle resource) {
        JPanel panel = new BorderPanel(Color.gray, 1);
        panel.setLayout(new GridBagLayout());
        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);

        theGridBagLytHelper.itsGridConstraint.gridheight = 1;
        theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
        theGridBagLytHelper.itsGridConstraint.weighty = 0.;
        theGridBagLytHelper.itsGridConstraint.gridy = 0;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 0, 2, 2);
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.weightx = 0.;
        theGridBagLytHelper.addToGrid(new JLabel(resource.getString("fileChooseLabel")));
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.itsGridConstraint.weightx = 100.;
        theGridBagLytHelper.addToGrid(itsFilename);
        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        theGridBagLytHelper.itsGridConstraint.weightx = 0.;
        theGridBagLytHelper.addToGrid(itsFileChooseButton);
        itsFileChooseButton.setText("...");
        itsFileChooseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                processFileChoose(itsFilename.getText());
            }
        });
        return panel;
    }

    /**
     * Seeds the chooser with the canonical form of the typed path; if canonicalization throws, the
     * chooser opens with no preselected file. Only an approved choice replaces the text field,
     * using the absolute path; cancelling leaves the field unchanged.
     */
    private void processFileChoose(String defaultFileName) {

        JFileChooser chooser = new JFileChooser();
        try {
            File f = new File((new File(defaultFileName)).getCanonicalPath());
            chooser.setSelectedFile(f);
        } catch (IOException e) {
        }
        int status = chooser.showOpenDialog(this);
        if (status == JFileChooser.APPROVE_OPTION) {
            File curFile = chooser.getSelectedFile();
            itsFilename.setText(curFile.getAbsolutePath());
        }
    }

    /**
     * An empty label in column 0 with weightx 100 absorbs spare width, which pushes the Export,
     * Close and Help buttons to the right edge.
     */
    private JPanel createCommandPanel(ResourceBundle resource) {
        JPanel commandPanel = new BorderPanel(Color.gray, 1);
        commandPanel.setLayout(new GridBagLayout());
        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(commandPanel);

        theGridBagLytHelper.itsGridConstraint.gridheight = 1;
        theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
        theGridBagLytHelper.itsGridConstraint.weighty = 0.;
        theGridBagLytHelper.itsGridConstraint.gridy = 0;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.weightx = 100.;
        theGridBagLytHelper.addToGrid(new JLabel(" "));

        itsExportButton.setText(resource.getString("exportOK"));
        itsExportButton.setSelected(true);
        theGridBagLytHelper.itsGridConstraint.weightx = 0.;
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.addToGrid(itsExportButton);

        itsCloseButton.setText(resource.getString("close"));
        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        theGridBagLytHelper.addToGrid(itsCloseButton);

        final JButton help = new JButton(
                resource.getString("helpButton"));
        theGridBagLytHelper.itsGridConstraint.gridx = 3;
        theGridBagLytHelper.addToGrid(help);

        itsExportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                processExport();
            }
        });

        itsCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                close();
            }
        });

        // On each click, passes the button, a fixed help topic id and the stored UIManager to
        // Help.enableHelpOnButton.
        help.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Help
                        .enableHelpOnButton(help, "2037-28-18-50-19",
                                uiManager);
            }
        });

        return commandPanel;
    }

    /**
     * Dispatches on itsExportChoice; an unexpected value only prints a message to stderr. close()
     * runs after any branch that returns normally, so the dialog also disappears when a branch has
     * only printed an error.
     */
    private void processExport() {
        if (itsExportChoice == kExportPrintReport) {
            processExportPrintReport();
        } else if (itsExportChoice == kExportReportToHTML) {
            processExportReportToHTML();
        } else if (itsExportChoice == kExportSummary) {
            processExportSummary();
        } else if (itsExportChoice == kExportViolationsToXML) {
            processExportViolationsToXML();
        } else {
            System.err.println("ExportDialog.processExport: internal error: " + itsExportChoice);
        }

        close();
    }

    /**
     * Writes the Exporter's XML string unchanged to the chosen file.
     */
    private void processExportViolationsToXML() {
        createAndWriteOutputFile(itsExporter.generateXMLRuleValidation());
    }

    /**
     * The false argument asks for the summary HTML without hyperlinks.
     */
    private void processExportSummary() {
        createAndWriteOutputFile(itsExporter.generateHTMLSummary(false));
    }

    /**
     * Applies the selected XSLT stylesheet to the in-memory XML and streams the result to the
     * chosen file. For example, with ADVISOR_HOME set to /opt/adv and report.xsl selected, the
     * stylesheet used is /opt/adv/stylesheets/HTMLReports/report.xsl. The finally block closes the
     * file even if the transform throws. Every failure is only printed, so the dialog still closes
     * afterwards.
     */
    private void processExportReportToHTML() {
        String ruleValidationXML = itsExporter.generateXMLRuleValidation();
        String styleSheetFileName = getHTMLReportDir() + (String) itsXSLReportsCb.getSelectedItem();
        String outputFilename = itsFilename.getText();

        try {
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer(new StreamSource(styleSheetFileName));
            StreamSource src = new StreamSource(new StringReader(ruleValidationXML));

            OutputStream out = new FileOutputStream(outputFilename);
            try {
                transformer.transform(src, new StreamResult(out));
            } finally {
                out.close();
            }
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends with a separator so a combo entry can be appended directly. The same string is both
     * listed by fillListFOReport and used as the prefix in processExportPrintReport.
     */
    private String getPrintReportDir() {
        return System.getProperty("ADVISOR_HOME") + File.separator + "stylesheets" + File.separator
                + "PrintReports" + File.separator;
    }

    /**
     * Ends with a separator so a combo entry can be appended directly. The same string is both
     * listed by fillListXSLReport and used as the prefix in processExportReportToHTML.
     */
    private String getHTMLReportDir() {
        return System.getProperty("ADVISOR_HOME") + File.separator + "stylesheets" + File.separator
                + "HTMLReports" + File.separator;
    }

    /**
     * Maps the format combo index to a FOP renderer: 0 gives PDF, 1 PS, 2 TXT and 3 AWT. Any other
     * index, such as -1 when nothing is selected, returns without writing a file. IO and transform
     * errors from the conversion are only printed.
     */
    private void processExportPrintReport() {
        String ruleValidationXML = itsExporter.generateXMLRuleValidation();
        String styleSheetFileName = getPrintReportDir() + (String) itsFOReportsCb.getSelectedItem();
        String outputFilename = itsFilename.getText();

        File styleSheet = new File(styleSheetFileName);
        File output = new File(outputFilename);

        int index = itsOutputFormatsCb.getSelectedIndex();
        int outputFormat = Driver.RENDER_PDF;
        if (index == 0) {
            outputFormat = Driver.RENDER_PDF;
        } else if (index == 1) {
            outputFormat = Driver.RENDER_PS;
        } else if (index == 2) {
            outputFormat = Driver.RENDER_TXT;
        } else if (index == 3) {
            outputFormat = Driver.RENDER_AWT;
        } else {
            return;
        }

        try {
            convertXML2PDF(ruleValidationXML, styleSheet, output, outputFormat);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    // format: either Driver.RENDER_PDF , Driver.RENDER_PS, Driver.RENDER_TXT or Driver.RENDER_AWT
    private void convertXML2PDF(String xml, File xslt, File outputFile, int renderFormat)
            throws IOException, TransformerException {
        // Renders in whatever format renderFormat selects, not only PDF. The XSLT output goes as
        // SAX events straight into the Driver's content handler, so no intermediate FO file is
        // written. The Driver writes the rendered bytes to the buffered stream, and finally closes
        // it even when the transform throws. Exceptions propagate to processExportPrintReport.
        Driver driver = new Driver();
        // Sends FOP's messages at info level to the console.
        Logger logger = new ConsoleLogger(ConsoleLogger.LEVEL_INFO);
        driver.setLogger(logger);
        driver.setRenderer(renderFormat);

        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
        try {
            driver.setOutputStream(out);

            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer(new StreamSource(xslt));

            Source src = new StreamSource(new StringReader(xml));
            Result res = new SAXResult(driver.getContentHandler());

            transformer.transform(src, res);
        } finally {
            out.close();
        }
    }

    /**
     * Returns true only when createNewFile actually created the file. An existing file is still
     * overwritten by the FileWriter, but the result is then false. An IOException prints to stderr
     * and also yields false. Both callers discard the result.
     */
    private boolean createAndWriteOutputFile(String fileContent) {
        String filename = itsFilename.getText();
        boolean status = false;
        try {
            File file = new File(filename);
            status = file.createNewFile();

            // FileWriter truncates any earlier content and encodes with the platform default
            // charset.
            BufferedWriter out = new BufferedWriter(new FileWriter(file));
            try {
                out.write(fileContent);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.err.println("ExportDialog.createOutputFile: " + e.getMessage());
            status = false;
        }
        return status;
    }

    /**
     * Fills a 5x2 grid row by row: summary, XML, HTML report with its stylesheet combo, print
     * report with its FO combo, and a last row holding only the format combo, placed under the FO
     * combo. The shared ButtonGroup keeps one radio selected at a time. Each radio listener sets
     * itsExportChoice, enables the combos that choice needs and resets the file name.
     */
    private Component createChoicePanel(ResourceBundle resource) {
        JPanel gridPanel = new BorderPanel(Color.gray, 1);
        gridPanel.setLayout(new GridLayout(5, 2)); // 5 rows x 2 columns

        itsSummaryRadio.setText(resource.getString("summaryRadio"));
        itsHTMLReportRadio.setText(resource.getString("reportRadio"));
        itsPrintFormatRadio.setText(resource.getString("printFormatRadio"));
        itsXMLExportRadio.setText(resource.getString("xmlExportRadio"));

        // The order in which entries are added defines the indexes that processExportPrintReport
        // and setPrintDefaultFilename map to renderers and extensions.
        String[] formats = { "PDF", "PS", "TEXT", "AWT" };
        itsOutputFormatsCb.addItem(formats[0]);
        itsOutputFormatsCb.addItem(formats[1]);
        itsOutputFormatsCb.addItem(formats[2]);
        itsOutputFormatsCb.setEditable(false);

        itsXSLReportsCb.setEditable(false);
        itsFOReportsCb.setEditable(false);
        // Runs while the panel is being built, so a radio whose directory holds no .xsl files is
        // already disabled before the user can choose it.
        fillListFOReport();
        fillListXSLReport();

        gridPanel.add(itsSummaryRadio);
        gridPanel.add(new JLabel(""));

        gridPanel.add(itsXMLExportRadio);
        gridPanel.add(new JLabel(""));

        gridPanel.add(itsHTMLReportRadio);
        gridPanel.add(itsXSLReportsCb);

        gridPanel.add(itsPrintFormatRadio);
        gridPanel.add(itsFOReportsCb);

        gridPanel.add(new JLabel("")); // to have the combo box on the same column
        gridPanel.add(itsOutputFormatsCb);

        ButtonGroup group = new ButtonGroup();
        group.add(itsSummaryRadio);
        group.add(itsXMLExportRadio);
        group.add(itsHTMLReportRadio);
        group.add(itsPrintFormatRadio);

        itsSummaryRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                processSummaryRadio();
            }
        });
        itsXMLExportRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsExportChoice = kExportViolationsToXML;
                disableXSLAndOutputformatCombos();
                setDefaultFilename("RuleViolation.xml");
            }
        });
        itsHTMLReportRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsExportChoice = kExportReportToHTML;
                enableXSLCombo();
                setDefaultFilename("RuleViolation.html");
            }
        });
        itsPrintFormatRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                itsExportChoice = kExportPrintReport;
                enableOutputFormatsCombo();
                setPrintDefaultFilename();
            }
        });

        // Changing the format rewrites the file name with the matching extension, discarding any
        // edit. For example, switching from PDF to PS turns PrintableRuleViolation.pdf into
        // PrintableRuleViolation.ps.
        itsOutputFormatsCb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setPrintDefaultFilename();
            }
        });
        return (gridPanel);
    }

    /**
     * Builds the print file name from the format index. For example, index 1 gives
     * <cwd>/PrintableRuleViolation.ps, and an index outside 0..3 gives a name with no extension.
     */
    private void setPrintDefaultFilename() {
        String ext;
        int index = itsOutputFormatsCb.getSelectedIndex();

        if (index == 0) {
            ext = ".pdf";
        } else if (index == 1) {
            ext = ".ps";
        } else if (index == 2) {
            ext = ".txt";
        } else if (index == 3) {
            ext = ".awt";
        } else {
            ext = "";
        }

        setDefaultFilename("PrintableRuleViolation" + ext);
    }

    /**
     * Shared by the constructor and the summary radio listener, so both leave the dialog in the
     * same state.
     */
    private void processSummaryRadio() {
        itsExportChoice = kExportSummary;
        disableXSLAndOutputformatCombos();
        setDefaultFilename("RuleViolationSummary.html");
    }

    /**
     * Prefixes the canonical working directory, so RuleViolation.xml becomes
     * <cwd>/RuleViolation.xml. If canonicalization fails, the bare name is used, and it is then
     * resolved against the working directory when the file is written.
     */
    private void setDefaultFilename(String defaultName) {
        try {
            itsFilename.setText(new File(".").getCanonicalPath() + File.separator + defaultName);
        } catch (IOException e) {
            itsFilename.setText(defaultName);
        }
    }

    /**
     * Only the combos for the current choice are enabled. HTML report uses the stylesheet combo,
     * print uses the FO and format combos, and summary and XML use none of them.
     */
    private void enableXSLCombo() {
        itsXSLReportsCb.setEnabled(true);
        itsOutputFormatsCb.setEnabled(false);
        itsFOReportsCb.setEnabled(false);
    }

    private void enableOutputFormatsCombo() {
        itsOutputFormatsCb.setEnabled(true);
        itsFOReportsCb.setEnabled(true);
        itsXSLReportsCb.setEnabled(false);
    }

    private void disableXSLAndOutputformatCombos() {
        itsOutputFormatsCb.setEnabled(false);
        itsFOReportsCb.setEnabled(false);
        itsXSLReportsCb.setEnabled(false);
    }

    private void fillListFOReport() {
        fillListReport(itsPrintFormatRadio, itsFOReportsCb, getPrintReportDir());
    }

    private void fillListXSLReport() {
        fillListReport(itsHTMLReportRadio, itsXSLReportsCb, getHTMLReportDir());
    }

    /**
     * Lists only names ending in .xsl inside the canonical directory and appends them to the combo
     * in the order File.list returns them. A missing or unreadable directory makes list return
     * null, which is handled like an empty one by disabling the radio. Items are appended rather
     * than replaced, so calling this twice would duplicate the entries.
     */
    private void fillListReport(JRadioButton radio, JComboBox theCombo, String directory) {

        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".xsl");
            }
        };

        try {
            // If canonicalization throws, the error is printed and both the radio and the combo
            // are left unchanged.
            File dir = new File((new File(directory)).getCanonicalPath());

            String[] children = dir.list(filter);
            if ((children == null) || (children.length == 0)) {
                radio.setEnabled(false);
            } else {
                for (int i = 0; i < children.length; i++) {
                    String filename = children[i];
                    theCombo.addItem(filename);
                }
                radio.setEnabled(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
