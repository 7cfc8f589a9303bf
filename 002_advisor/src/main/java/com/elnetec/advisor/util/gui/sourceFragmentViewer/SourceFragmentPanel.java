package com.elnetec.advisor.util.gui.sourceFragmentViewer;

import com.elnetec.advisor.util.gui.GridBagLytHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * This panel displays a source fragment around a given line. When a user double clicks on a line,
 * it displays it in the external code viewer.
 */
public class SourceFragmentPanel extends JPanel {

    /**
     * Default constructor for the panel.
     * 
     * @param i_sourceHighlightColor
     *            the color that will be used to highlight lines in the source code.
     * @param i_locale
     *            The locale that is used to render the text.
     * @param i_externalSrcViewer
     *            The external viewer we should use to view the file.
     */
    public SourceFragmentPanel(Color i_sourceHighlightColor, Locale i_locale, ExternalSourceViewer i_externalSrcViewer) {

        itsExternalSrcViewer = i_externalSrcViewer;
        // The base name must match the Resources classes in this package; the locale selects
        // variants such as Resources_en.
        itsResource = ResourceBundle
                .getBundle("com.elnetec.advisor.util.gui.sourceFragmentViewer.Resources", i_locale);
        itsSourceViolationHighlightPainter = new MyHighlightPainter(i_sourceHighlightColor);

        itsSource = new JTextArea();
        itsEditControl = new EditFileControl();

        // This must run after itsSource and itsEditControl are created, because it adds them to
        // the panel.
        composePanel(itsResource);

        // Each row must hold exactly one file line; the click-to-line mapping and the scroll
        // arithmetic rely on this.
        itsSource.setLineWrap(false); // do NOT want line wrapping
        itsSource.setWrapStyleWord(true);
        itsSource.setEditable(false);

        // listen to the mouse clicks to determine if we had a double click.
        itsSource.addMouseListener(new MouseListener() {

            public void mousePressed(MouseEvent e) {
                // do nothing
            }

            public void mouseClicked(MouseEvent e) {
                // A count above 1 treats any multi-click as a double click.
                if (e.getClickCount() > 1 && itsEditControl.isEnabled()) {

                    // get the line number and display it there in the external viewer
                    int offset = itsSource.viewToModel(e.getPoint());
                    try {
                        // Maps the clicked row back to a file line. The fragment starts at
                        // itsLineNbr - 50 when itsLineNbr > 50, and at 1 otherwise.
                        // getLineOfOffset is 0-based. Example: with itsLineNbr 120 the fragment
                        // starts at 70, so a click on row 3 gives 73.
                        int lineNbr = (itsLineNbr > kNbrLineAround ? itsLineNbr - kNbrLineAround : 1)
                                + itsSource.getLineOfOffset(offset);
                        // The column is measured from the row start, minus the line-number
                        // prefix added to each row.
                        int col = Math.max(0, offset - itsSource.getLineStartOffset(itsSource.getLineOfOffset(offset))
                                - (String.valueOf(lineNbr).length() + 1));
                        itsExternalSrcViewer.displaySourceInExternalEditor(itsPathToSourceFile, lineNbr, col);
                    } catch (BadLocationException e1) {
                        // do nothing
                    }
                }
            }

            public void mouseReleased(MouseEvent e) {
                // do nothing
            }

            public void mouseEntered(MouseEvent e) {
                // do nothing
            }

            public void mouseExited(MouseEvent e) {
                // do nothing
            }
        });

    }

    /**
     * This method composes the visual elements of the panel.
     * 
     * @param i_resource
     *            the resource bundle we will use to format the panel.
     */
    private void composePanel(ResourceBundle i_resource) {

        setLayout(new BorderLayout());
        add(createHeaderPanel(i_resource), BorderLayout.NORTH);
        add(new JScrollPane(itsSource), BorderLayout.CENTER);
    }

    /**
     * Creates the title component for this panel
     * 
     * @param i_resource
     *            the resource bundle we will use to format the panel.
     */
    private final JPanel createHeaderPanel(ResourceBundle i_resource) {

        // Add the title
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 0);
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.addToGrid(new JLabel(i_resource.getString("srcFragmentTitle")));

        // Add the button to edit the file
        itsEditControl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button opens at the stored line, without a column.
                itsExternalSrcViewer.displaySourceInExternalEditor(itsPathToSourceFile, itsLineNbr);
            }
        });
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        theGridBagLytHelper.addToGrid(itsEditControl);

        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        // The filler label takes all the extra width so the title and button stay left-aligned.
        theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
        theGridBagLytHelper.addToGrid(new JLabel(" "));
        return panel;
    }

    /**
     * This method clears the source fragment area.
     */
    public void clear() {
        // The stored path and line are left unchanged.
        itsSource.setText("");
        itsEditControl.setEnabled(false);
        itsEditControl.setText("");
        itsEditControl.setToolTipText("");
    }

    // number of lines displayed before and after the line of the violation.
    private static final int kNbrLineAround = 50;

    /**
     * This methods display a source fragment. This method will read n lines before and after the line in the bytecode
     * that the violation was reported for and display them in <code>itsSource</code>.
     * 
     * @param i_srcPath
     *            The list of source paths configured in Advisor. This is use to display the error message saying that
     *            we could not find the source file.
     * @param i_pathToSourceFile
     *            The path to the source file we need to display.
     * @param i_lineNbr
     *            The line number to display.
     * @param i_tooltip
     *            The tool tip we want to have for the source code area.
     */
    public void display(String[] i_srcPath, String i_pathToSourceFile, int i_lineNbr, String i_tooltip) {

        // A non-null path list means the file was not found. That case takes priority, and the
        // stored path and line stay unchanged.
        if (i_srcPath != null) {

            StringBuffer msg = new StringBuffer();

            msg.append(itsResource.getString("noSrcInConfiguredPathMsg"));
            msg.append(" ");
            msg.append(i_pathToSourceFile);
            msg.append("\n\n");

            msg.append(itsResource.getString("searchedPathsLabel"));
            for (int i = 0; i < i_srcPath.length; i++) {
                msg.append("   ");
                msg.append(i_srcPath[i]);
                msg.append("\n");
            }

            msg.append(itsResource.getString("changePathsLabel"));

            displaySrcFragmentErrorMsg(msg.toString());

        } else if (i_pathToSourceFile == null || i_pathToSourceFile.length() == 0) {
            displaySrcFragmentErrorMsg(itsResource.getString("noSrcPathMsg"));
        } else {

            // -1 and 0 are sentinel line values and each gets its own message.
            if (i_lineNbr == -1) {
                displaySrcFragmentErrorMsg(itsResource.getString("noSpecificLineMsg"));
            } else if (i_lineNbr == 0) {
                displaySrcFragmentErrorMsg(itsResource.getString("lineZeroMsg"));
            } else {
                itsEditControl.setEnabled(true);
                readSrcFileAndDisplayFragment(i_pathToSourceFile, i_lineNbr, i_tooltip);
                // The path and line are stored for the edit button and double-click handlers.
                itsPathToSourceFile = i_pathToSourceFile;
                itsLineNbr = i_lineNbr;
            }
        }
    }

    /**
     * This method reads the source fragment and highlights the violation in it.
     * 
     * @param i_pathToSourceFile
     *            the path to the source file we need to read
     * @param i_violationLineNbr
     *            the line number in the file where we want to position the cursor.
     * @param i_tooltip
     *            the tooltip to use for the source area
     */
    private void readSrcFileAndDisplayFragment(final String i_pathToSourceFile, final int i_violationLineNbr,
                                               String i_tooltip) {

        String fullSrcPath = i_pathToSourceFile;

        // Even if the source is not found, we want to display the source
        // fragment if possible.
        try {
            File f = new File(fullSrcPath);
            // Resolves relative segments such as ".\". If this fails, the path is used as given.
            String canonicalPath = f.getCanonicalPath();
            // Needed if pathToSourceFile is .\toto.java
            fullSrcPath = canonicalPath;
        } catch (IOException e) {
            System.err.println("SourceFragmentPanel.displaySourceFragment: Internal error: " + e.getMessage());
        }

        try {

            // FileReader decodes with the platform default charset.
            BufferedReader in = new BufferedReader(new FileReader(fullSrcPath));

            String str;
            int lineNbr = 1;
            int firstLineInFragment;

            // first read the source file until we reach the line to display
            if (i_violationLineNbr > kNbrLineAround) {

                // do the -1 because lineNbr start at 1 by java is base 0
                final int max = i_violationLineNbr - kNbrLineAround - 1;

                // Skips lines so that reading resumes 50 lines before the target. Example: target
                // 120 gives max 69, so lineNbr becomes 70 and the fragment covers 70 to 170.
                for (int i = 0; i < max; i++) {
                    str = in.readLine();

                    // The file is shorter than the lines being skipped, so the target line cannot
                    // exist.
                    if (str == null) {
                        // Didn't find the line in the buffer
                        in.close();
                        displaySrcFragmentErrorMsg(itsResource.getString("noSrcLineMsg"));
                        return;
                    }
                }

                lineNbr += max;
                firstLineInFragment = lineNbr;
            } else {
                firstLineInFragment = 1;
            }

            // if we get this far, we probably found the line because the file
            // has at least maxLine.

            // 50 before, 50 after -> 101 lines to read.
            StringBuffer buf = new StringBuffer(2048);
            // 50 lines before, the target line, and 50 after. The loop stops earlier if the file
            // ends.
            int nbrLineToRead = kNbrLineAround * 2 + 1;
            String srcToHighlight = null;
            int posToHighlight = 0;
            int lenToHighlight = 0;

            for (int i = 0; i < nbrLineToRead; i++) {
                str = in.readLine();
                if (str == null)
                    break;

                // Each row is prefixed with its file line number and a space, for example "73 int
                // x;".
                buf.append(lineNbr);
                buf.append(' ');
                buf.append(str);
                if (lineNbr == i_violationLineNbr) {
                    srcToHighlight = str.trim();
                    // The search runs backwards, so it finds the copy just appended to this row.
                    // Trimming keeps indentation out of the highlight. If the target line is never
                    // read, position and length stay 0 and nothing is highlighted.
                    posToHighlight = buf.lastIndexOf(srcToHighlight);
                    lenToHighlight = srcToHighlight.length();
                }
                buf.append('\n');
                lineNbr++;
            }

            // An empty buffer means the file ended before the first fragment line.
            if (buf.length() == 0) {
                // Didn't find the line in the buffer
                displaySrcFragmentErrorMsg(itsResource.getString("noSrcLineMsg"));
            } else {

                String srcFragment = buf.toString();

                itsSource.setText(srcFragment);

                if (i_tooltip != null) {
                    itsSource.setToolTipText(i_tooltip);
                }

                // Remove existing highlighters
                removeHighlights(itsSource);
                // and highlight the current line
                highlight(itsSource, posToHighlight, lenToHighlight, itsSourceViolationHighlightPainter);

                // show the source file name
                setSrcFileName(fullSrcPath);

                // scroll to the location of the violation
                // This code must be done when the swing tree component is
                // realized.
                // This make sure the components are all mapped and well
                // organized to have access to their characteristics.
                // That's why I invoke it via the SwingUtil package which
                // it says it is neccessary when one of you thread updates a
                // swing component.

                final int firstLineInFragmentCopy = firstLineInFragment;
                // This object is only used as a Runnable and is never started. invokeLater runs it
                // on the event thread after pending events, so the new text has been laid out by
                // then.
                Thread scrollWhenCompRealized = new Thread() {

                    public void run() {
                        // Normally, I have to call
                        // SwingUtilities.getVisibleRect(JComponent, Rectangle)
                        // but for the JScrollBar, I need to know the actual
                        // visibleRect of the component.
                        int vh = (int) itsSource.getVisibleRect().getHeight();
                        int fontHeight = itsSource.getFontMetrics(itsSource.getFont()).getHeight();
                        // Example: a visible height of 320 with a font height of 16 gives 20 rows.
                        // For target 120 and fragment start 70 the result is 50 - 10 = 40, which
                        // puts the target near the middle of the view.
                        int nbrVisibleLine = vh / fontHeight;
                        int firstLineToScrollTo = i_violationLineNbr - firstLineInFragmentCopy
                                - nbrVisibleLine / 2;

                        int y;
                        // A target near the top of the fragment just scrolls to the top.
                        if (firstLineToScrollTo < 1) {
                            y = 0;
                        } else {
                            y = fontHeight * firstLineToScrollTo;
                        }

                        Rectangle r = new Rectangle(0, y, 1, 1);
                        itsSource.scrollRectToVisible(r);
                    }
                };
                SwingUtilities.invokeLater(scrollWhenCompRealized);

            }

            in.close();

        } catch (IOException e) {
            // The error text replaces the fragment, and the exception message is appended after
            // it.
            displaySrcFragmentErrorMsg(itsResource.getString("srcIOErrorMsg"));
            itsSource.append("\n\n");
            itsSource.append(e.getMessage());
        }
    }

    private static int kMaxNbrcharSrcFile = 40;

    /**
     * This method sets the source file name.
     * 
     * @param i_fullSrcPath
     *            The full path to the source file.
     */
    private void setSrcFileName(String i_fullSrcPath) {
        int len = i_fullSrcPath.length();
        // Long paths are shortened to "..." plus the tail from the last separator, so
        // "/a/b/c/d/Foo.java" becomes ".../Foo.java". Without a separator, the last 40 characters
        // are kept.
        if (len > kMaxNbrcharSrcFile) {
            int pos = i_fullSrcPath.lastIndexOf((int) File.separatorChar);
            if (pos == -1) {
                itsEditControl.setText("..." + i_fullSrcPath.substring(len - kMaxNbrcharSrcFile, len));
            } else {
                itsEditControl.setText("..." + i_fullSrcPath.substring(pos, len));
            }
        } else {
            itsEditControl.setText(i_fullSrcPath);
        }
        // The tooltip always keeps the full path.
        itsEditControl.setToolTipText(i_fullSrcPath);
    }

    /**
     * This method displays an error message as the source fragment of the panel.
     * 
     * @param i_msg
     *            The message to display.
     */
    private void displaySrcFragmentErrorMsg(String i_msg) {

        // The message replaces the fragment, and the edit button is blanked and disabled.
        itsSource.setText(i_msg);
        itsEditControl.setText("");
        itsEditControl.setToolTipText("");
        itsEditControl.setEnabled(false);

        Thread scroll = new Thread() {

            public void run() {
                itsSource.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
            }
        };
        // Deferred to the event thread, like the fragment scroll, so the view resets to the top
        // after layout.
        SwingUtilities.invokeLater(scroll);
    }

    // ----------------------------------------
    // Code that allows to highlight text in a JTextComponent.
    // ----------------------------------------    

    /**
     * Adds a wrapper to the DefaultHighlightPainter to distinguish the code highlighter from others (from the mouse)
     */
    class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {

        /**
         * A distinct subclass so removeHighlights can pick out this panel's highlights by type.
         */
        public MyHighlightPainter(Color i_color) {
            super(i_color);
        }
    }

    /**
     * Add the highlighter at the specified source code location.
     * 
     * @param textComp
     *            the component where the highlighter will be. It will be from this component that we'll access the
     *            <code>Highlighter</code>.
     * @param i_positionToHighlight
     *            the offset in the source file where to add the highlighter
     * @param i_lengthToHighlight
     *            the size of the highlighted area in the source file
     * @param i_highlighterPainter
     *            the painter that is used to highlight the area in the source file.
     */
    private static void highlight(JTextComponent textComp, int i_positionToHighlight, int i_lengthToHighlight,
                                  Highlighter.HighlightPainter i_highlighterPainter) {

        try {
            Highlighter hilite = textComp.getHighlighter();
            // The end offset is exclusive; a length of 0 adds an empty highlight.
            hilite.addHighlight(i_positionToHighlight, i_positionToHighlight + i_lengthToHighlight,
                                i_highlighterPainter);
        } catch (BadLocationException e) {
            // do nothing: should never happen
        }
    }

    /**
     * Add the highlighter at the specified area that matches <code>i_patternToHighlight</code> in the source file.
     * 
     * @param textComp
     *            the component where the highlighter will be. It will be from this component that we'll access the
     *            <code>Highlighter</code>.
     * @param i_patternToHighlight
     *            the pattern that needs to be added an highlighter.
     * @param i_highlighterPainter
     *            the painter that is used to highlight the area in the source file.
     */
    private static void highlight(JTextComponent textComp, String i_patternToHighlight,
                                  Highlighter.HighlightPainter i_highlighterPainter) {
        try {
            Highlighter hilite = textComp.getHighlighter();
            Document doc = textComp.getDocument();
            String text = doc.getText(0, doc.getLength());
            int pos = 0;

            // Search for pattern
            while ((pos = text.indexOf(i_patternToHighlight, pos)) >= 0) {
                // Create highlighter using private painter and apply around pattern
                hilite.addHighlight(pos, pos + i_patternToHighlight.length(), i_highlighterPainter);
                // Advancing by the pattern length makes matches non-overlapping. For example, "aa"
                // in "aaa" is highlighted only once.
                pos += i_patternToHighlight.length();
            }

        } catch (BadLocationException e) {
            // do nothing: should never happen
        }
    }

    /**
     * Removes only OUR highlights from the text component This opens the door for multiple highlighters, for example a
     * search-highlighter or whatnot...
     */
    private static void removeHighlights(JTextComponent textComp) {
        Highlighter hilite = textComp.getHighlighter();
        Highlighter.Highlight[] hilites = hilite.getHighlights();

        for (int i = 0; i < hilites.length; i++) {
            // Only highlights drawn with MyHighlightPainter are removed; any others stay.
            if (hilites[i].getPainter() instanceof MyHighlightPainter) {
                hilite.removeHighlight(hilites[i]);
            }
        }
    }

    /** The external viewer we should use to display the code. */
    private ExternalSourceViewer itsExternalSrcViewer;

    /** <code>itsSource</code> displays the source code. */
    private final JTextArea itsSource;

    /** <code>itsResource</code> is the <code>ResourceBundle</code> we use to format the panel. */
    private final ResourceBundle itsResource;

    /** <code>itsEditControl</code> allows you to edit the file displayed in <code>itsSource</code> */
    private final JButton itsEditControl;

    /** <code>itsSourceViolationHighlightPainter</code> highlights the location of the violation in the file */
    private final Highlighter.HighlightPainter itsSourceViolationHighlightPainter;

    /** <code>itsPathToSourceFile</code> is the path to the displayed source file */
    private String itsPathToSourceFile;

    /** <code>itsLineNbr</code> is the line number for the current traced violation. */
    private int itsLineNbr;

    /**
     * Creates the Edit Button that looks like a text link.
     */
    class EditFileControl extends JButton {

        public EditFileControl() {
            super();
            setText("");
            // With no border and no filled background, only the link-style text is drawn.
            setBorderPainted(false);
            setFocusPainted(true);
            setContentAreaFilled(false);
            setForeground(Color.blue);
            setHorizontalAlignment(SwingConstants.LEFT);
            setMargin(new Insets(kMarginAtTop, 0, kMarginAtBottom, 0));
        }

        /**
         * Every text is wrapped in underlined HTML so the button looks like a link. An empty text
         * still produces the markup.
         */
        public void setText(String text) {
            super.setText("<html><u>" + text + "</u></html>");
        }

        private static final int kMarginAtTop = 0;
        private static final int kMarginAtBottom = 0;
    }

}
