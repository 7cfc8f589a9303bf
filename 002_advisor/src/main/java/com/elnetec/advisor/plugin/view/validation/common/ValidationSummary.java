package com.elnetec.advisor.plugin.view.validation.common;

import com.elnetec.advisor.framework.plugability.PlugIn;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Abstract class that is extended to create summary panel for Validation
 *
 */
public abstract class ValidationSummary extends ValidationPanel implements HyperlinkListener {

    protected final ResourceBundle itsResource;

    private final PlugIn.PlugInBroker itsPlugInBroker;

    /**
     * This is the area where we put the result
     */
    private final JEditorPane itsHtmlPane = new JEditorPane();

    /**
     * Add support for hyperlinks
     */
    private final HTMLEditorKit itsHtmlKit = new HTMLEditorKit();

    /**
     * True while the summary card is shown. Validation uses it to route select and unselect.
     */
    private boolean flagIsActive;

    public abstract void refreshSummary();

    /**
     * @return True if without further ado the details view should be activated.
     */
    public abstract boolean displayDetailsImmediately();

    public boolean isFlagIsActive() {
        return flagIsActive;
    }

    public void setFlagIsActive(final boolean theFlagIsActive) {
        flagIsActive = theFlagIsActive;
    }

    /**
     * Panels are not built here. The subclass calls createPanels after construction.
     */
    public ValidationSummary(final PlugIn.PlugInBroker thePlugInBroker,
                             final ValidationNavigation theNavigationManager,
                             final ResourceBundle theResource,
                             final String thePanelName) {
        super(theNavigationManager);
        itsResource = theResource;
        itsPlugInBroker = thePlugInBroker;
        setName(thePanelName);
    }

    /**
     * @return PlugInBroker
     */
    public final PlugIn.PlugInBroker getPlugInBroker() {
        return itsPlugInBroker;
    }

    /**
     * Implementation of the abstract layout method for all validation summary derivative classes.
     *
     * @param theResource Resource bundle holding the properties for the element being constructed.
     * @return The newly constructed sub-panel.
     */
    protected JComponent createCenterPanel(final ResourceBundle theResource) {
        // setEditorKit installs an HTML document, so the read in setHtmlPaneText parses the text
        // as markup.
        itsHtmlPane.setEditorKit(itsHtmlKit);
        itsHtmlPane.setBorder(BorderFactory.createEmptyBorder());
        // Hyperlink events are fired only while the pane is not editable.
        itsHtmlPane.setEditable(false);
        final Color fillBackgroundColor =
                (Color) theResource.getObject("summaryFillBackgroundColor");
        itsHtmlPane.setBackground(fillBackgroundColor);
        // Subscribe to the editor pane as a hyperlink listener to receive
        // Hyperlink changed events.
        itsHtmlPane.addHyperlinkListener(this);
        // Set up scrolling for editor pane...
        final JScrollPane jscrollpane = new JScrollPane(itsHtmlPane);
        jscrollpane.setBorder(BorderFactory.createEmptyBorder());
        return jscrollpane;
    }

    /**
     * Replaces the whole content of the pane. A failure is printed and not rethrown, which leaves
     * the pane empty or only partly filled.
     */
    protected void setHtmlPaneText(final String theText) {
        try {
            final BufferedReader in = new BufferedReader(new StringReader(theText));
            final Document doc = itsHtmlPane.getDocument();
            // read at offset 0 inserts rather than replaces, so the old content is removed first.
            doc.remove(0, doc.getLength());
            itsHtmlKit.read(in, doc, 0);
        } catch (final Exception e) {
            System.err.println("ValidationSummary.setHtmlPaneText: internal error "
                    + e.getMessage());
            e.printStackTrace();
        }
    }
}
