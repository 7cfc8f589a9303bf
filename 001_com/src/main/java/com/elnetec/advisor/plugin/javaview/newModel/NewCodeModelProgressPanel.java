/*
 * Shows the progress of a model-building task inside NewCodeModelDialog and reads its state from
 * the static Progress and CompileError classes rather than from arguments. The task side calls
 * update while it runs and taskFinished at the end. update copies the progress value, the status
 * text and whether cancelling is allowed into the widgets, and the first time compile errors exist
 * it reveals the error panel and makes the dialog taller. taskFinished either closes the dialog
 * after a clean, uncanceled run or keeps it open with a canceled or finished status and the
 * default button enabled again. The Cancel button only sets the shared canceled flag.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import com.elnetec.advisor.plugin.java.modelBuilder.CompileError;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.ProgressDisplayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Panel to display progress, messages, and error messages.
 * <p/>
 */
public final class NewCodeModelProgressPanel extends BorderPanel
        implements ProgressDisplayer {

    /**
     * The Height of this Panel.
     */
    public static final int kHeight = 96;

    /**
     * The Cancel Button.
     */
    private final JButton itsCancelButton = new JButton();
    /**
     * The Progress Bar.
     */
    private final JProgressBar itsProgressBar = new JProgressBar();
    /**
     * The label that shows some user feedback messages.
     */
    private final JLabel itsStatusLabel = new MyJLabel(itsProgressBar);
    /**
     * The panel showing compile errors.
     */
    private final CompileErrorPanel itsCompileErrorPanel;
    /**
     * The parent of this dialog.
     */
    private final NewCodeModelDialog itsContainer;
    /**
     * The resources bundle.
     */
    private final ResourceBundle itsResourceBundle;
    /**
     * Flag, whether the CompileErrorPanel is currently displayed.
     */
    private boolean itsFlagDisplayCompileErrorPanel;

    /**
     * Constructor for the NewCodeModelProgressPanel.
     *
     * @param resourceBundle The Resource bundle with the text to be displayed.
     * @param editor         The editor to use for opening files.
     * @param parent         The container of this panel.
     */
    public NewCodeModelProgressPanel(ResourceBundle resourceBundle, ExternalEditor editor, NewCodeModelDialog parent) {
        super(Color.white, 1);
        this.itsResourceBundle = resourceBundle;
        this.itsContainer = parent;
        this.itsCompileErrorPanel = new CompileErrorPanel(editor);
        // Stays false until update first sees compile errors; it is set there and never cleared in
        // this class, so the dialog grows at most once.
        this.itsFlagDisplayCompileErrorPanel = false;
        initComponents();
    }

    /**
     * Display this panel in its initial state.
     */
    public void displayInInitialState() {
        itsCancelButton.setVisible(true);
        // Resets the bar to zero and shows the cancel controls again, which taskFinished may have
        // hidden after an earlier run.
        itsProgressBar.setValue(0);
        itsProgressBar.setVisible(true);
        itsStatusLabel.setText(itsResourceBundle.getString("initStatusLabel"));
        itsCompileErrorPanel.setToInitialState();
        this.setVisible(true);
    }

    /**
     * Update the panel's contents.
     *
     * @param done Indicates if the entire task is done.
     */
    public void update(boolean done) {
        // A call with done set to true changes nothing; only calls made while the task is running
        // refresh the widgets.
        if (!done) {
            itsProgressBar.setValue(Progress.getValue());
            itsStatusLabel.setText(Progress.getStatus());
            itsCancelButton.setEnabled(Progress.isCanCancel());

            itsCompileErrorPanel.update();
            // The first time errors exist, the dialog grows by CompileErrorHeight: with the value
            // 100 from this package's Resources, a 400-pixel-high dialog becomes 500 pixels high.
            if (!itsFlagDisplayCompileErrorPanel &&
                    CompileError.getCompileErrors().size() > 0) {
                itsFlagDisplayCompileErrorPanel = true;
                itsCompileErrorPanel.setVisible(true);
                Integer additionalHeight = (Integer) itsResourceBundle.getObject("CompileErrorHeight");
                itsContainer.setSize(itsContainer.getWidth(), itsContainer.getHeight() + additionalHeight.intValue());
                itsContainer.validate();
                // Centers the dialog over the application frame again, because the height has
                // changed.
                itsContainer.setLocationRelativeTo(ApplicationFrame.getApplicationFrame());
                // Called after validate, so the error panel has already been laid out at its new
                // size.
                itsCompileErrorPanel.setColumnsSize();
            }
        }
    }

    /**
     * Continue GUI-events at the end of the task.
     */
    public void taskFinished() {
        // Cancelling is switched off first, since the task has already ended.
        Progress.setCanCancel(false);
        // Only a run with no compile errors that was not canceled closes the dialog; every other
        // outcome keeps it open so the user can read the status or the errors.
        if (CompileError.getCompileErrors().size() == 0 && !Progress.isCanceled()) {
            itsContainer.close();
        } else {
            if (Progress.isCanceled()) {
                // Clears the shared flag so that the next build does not start out canceled.
                Progress.setCanceled(false);
                itsStatusLabel.setText(itsResourceBundle.getString("canceledStatusLabel"));
            } else {
                itsStatusLabel.setText(itsResourceBundle.getString("endBuildStatusLabel"));
                if (itsContainer.getRootPane() != null) {
                    itsContainer.getRootPane()
                            .getDefaultButton()
                            .setText(itsResourceBundle.getString("rebuildButton"));
                }
            }
            itsCancelButton.setVisible(false);
            itsProgressBar.setVisible(false);
            // Enables the dialog's default button again so the user can start another build.
            if (itsContainer.getRootPane().getDefaultButton() != null) {
                itsContainer.getRootPane().getDefaultButton().setEnabled(true);
                itsContainer.validate();
            }
        }
    }

    /**
     * Initialize the panel's components.
     */
    private void initComponents() {

        // Rows from top to bottom: the title with a filler, the status label, the progress bar,
        // the cancel button, and the error panel, which takes all extra height.
        this.setLayout(new GridBagLayout());
        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(this);

        theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridy = 0;
        theGridBagLytHelper.itsGridConstraint.weightx = 50;
        theGridBagLytHelper.itsGridConstraint.weighty = 0;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(1, 1, 4, 1);
        theGridBagLytHelper.addToGrid(new JLabel(itsResourceBundle.getString("statusPanelTitle")));

        theGridBagLytHelper.itsGridConstraint.weightx = 50;
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.addToGrid(new JLabel(""));

        itsStatusLabel.setText(itsResourceBundle.getString("loadStatusLabel"));
        theGridBagLytHelper.itsGridConstraint.gridwidth = 2;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridy = 1;
        theGridBagLytHelper.itsGridConstraint.weightx = 0;
        theGridBagLytHelper.itsGridConstraint.weighty = 0;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.NONE;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 4, 4, 1);
        theGridBagLytHelper.addToGrid(itsStatusLabel);

        theGridBagLytHelper.itsGridConstraint.weightx = 100;
        theGridBagLytHelper.itsGridConstraint.gridx = 1;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.EAST;
        // This empty filler takes the horizontal slack, so the status label keeps its own width at
        // the left edge.
        theGridBagLytHelper.addToGrid(new JLabel(""));

        theGridBagLytHelper.itsGridConstraint.gridwidth = 2;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridy = 2;
        theGridBagLytHelper.itsGridConstraint.weightx = 100;
        theGridBagLytHelper.itsGridConstraint.weighty = 0;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
        theGridBagLytHelper.addToGrid(itsProgressBar);

        itsCancelButton.setText(itsResourceBundle.getString("cancelButton"));
        itsCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only sets the flag in Progress; taskFinished later clears it and shows the
                // canceled status.
                Progress.setCanceled(true);
            }
        });
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridy = 3;
        theGridBagLytHelper.itsGridConstraint.weightx = 0;
        theGridBagLytHelper.itsGridConstraint.weighty = 0;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.NONE;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(4, 2, 4, 2);
        theGridBagLytHelper.addToGrid(itsCancelButton);

        theGridBagLytHelper.itsGridConstraint.gridwidth = 2;
        theGridBagLytHelper.itsGridConstraint.gridx = 0;
        theGridBagLytHelper.itsGridConstraint.gridy = 4;
        theGridBagLytHelper.itsGridConstraint.weightx = 100;
        theGridBagLytHelper.itsGridConstraint.weighty = 100;
        theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
        theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
        theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 0, 0, 0);
        // The error panel is the only row with vertical weight, so any extra height added in
        // update goes to it.
        theGridBagLytHelper.addToGrid(itsCompileErrorPanel);
    }

    /**
     * Custom JLabel with a minimum width set to the width of the specified component.
     */
    class MyJLabel extends JLabel {
        /**
         * Component used as reference for setting width.
         */
        private final JComponent itsWidthReference;

        /**
         * Constructor.
         *
         * @param widthReferenceComp Component used as reference for setting width.
         */
        public MyJLabel(JComponent widthReferenceComp) {
            // The progress bar is passed as the reference component, so the label's minimum width
            // follows the bar's width.
            this.itsWidthReference = widthReferenceComp;
        }

        /**
         * Get the desired minimum size of the component.
         *
         * @return The minimum size.
         */
        public Dimension getMinimumSize() {
            // Uses the preferred height but the reference component's current width. The bar has
            // width 0 until it is laid out, so the minimum width is 0 before the first layout.
            Dimension d = super.getPreferredSize();
            int w = itsWidthReference.getWidth();
            d.setSize(w, d.getHeight());
            return d;
        }
    }

}
