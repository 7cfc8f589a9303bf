package com.elnetec.advisor.plugin.view.validation.common;

import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.GridBagLytHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base panel for the validation views, with a top command panel and a center panel.
 *
 */
public abstract class ValidationPanel extends JPanel implements TabSelectablePanel {

    private final ValidationNavigation itsNavigationManager;

    /**
     * Signal that it is time to refresh the contents of this container.
     */
    public abstract void modelDocumentChanged(final ModelDocument theModelDocument);

    /**
     * Create the central panel that has all the details.
     *
     * @param theResource Resources used..
     * @return Center panel
     */
    protected abstract JComponent createCenterPanel(final ResourceBundle theResource);

    /**
     * Create the panel holding the commands that the user can make.
     *
     * @param theResource a bundle of resources used
     * @return the command panel, or null if there is none
     */
    protected abstract JPanel createCommandPanel(final ResourceBundle theResource);

    /**
     * Get the title of the panel.
     *
     * @param theResource a bundle of resources used
     */
    protected abstract String getPanelTitle(final ResourceBundle theResource);

    public ValidationPanel(final ValidationNavigation theNavigationManager) {
        itsNavigationManager = theNavigationManager;
    }

    public ValidationNavigation getNavigationManager() {
        return itsNavigationManager;
    }

    /**
     * Not called from the constructor. Subclasses call it once their own fields are ready, because
     * it invokes the abstract create methods.
     */
    protected void createPanels(final ResourceBundle theResource) {
        setLayout(new BorderLayout());
        add(createTopPanel(theResource), BorderLayout.NORTH);
        add(createCenterPanel(theResource), BorderLayout.CENTER);
    }

    private JComponent createTopPanel(final ResourceBundle theResource) {
        // The bundle must map this key to a Color. A missing key or a non-Color value throws.
        final Color fillBackgroundColor = (Color) theResource.getObject("summaryTitleFillBackgroundColor");
        final JPanel panel = new BorderPanel(fillBackgroundColor, 1);
        panel.setLayout(new BorderLayout());
        panel.setBackground(fillBackgroundColor);
        // A null command panel is allowed. The top panel is then empty but still shows the fill
        // color.
        final JComponent buttonPanel = createCommandPanel(theResource);
        if (buttonPanel != null) {
            panel.add(buttonPanel, BorderLayout.SOUTH);
        }
        return panel;
    }

    private JPanel createTitlePanel(final String title,
                                    final String htmlStyle,
                                    final Color fillBackgroundColor) {
        final JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(fillBackgroundColor);
        final GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);
        theGridBagLytHelper.itsGridConstraint.gridy = 0;
        theGridBagLytHelper.itsGridConstraint.gridheight = 1;
        theGridBagLytHelper.itsGridConstraint.weighty = 0.0;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;

        final StringBuffer buff = new StringBuffer();
        buff.append("<html><head>");
        buff.append(htmlStyle);
        buff.append("</head><body><b>");
        buff.append(title);
        buff.append("</b></body></html>");

        theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.addToGrid(new JLabel(""));

        final JLabel htmlTitle = new JLabel(buff.toString());
        theGridBagLytHelper.itsGridConstraint.weightx = 0.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.addToGrid(htmlTitle);

        theGridBagLytHelper.itsGridConstraint.weightx = 100.0;
        theGridBagLytHelper.itsGridConstraint.gridx = 2;
        theGridBagLytHelper.addToGrid(new JLabel(""));
        return panel;
    }
}
