/*
 * Shows the progress of a code-model build inside a NewCodeModelDialog and reacts to how the build
 * ends. The panel keeps no progress state of its own. On each call, update reads the shared static
 * Progress values and the global CompileError list, while the cancel button only sets the canceled
 * flag in Progress. The expected order is displayInInitialState before a run, repeated
 * update(false) calls during it, and taskFinished at the end. The first compile error reveals the
 * error panel and makes the dialog taller. taskFinished then either closes the dialog after a
 * clean run or leaves it open and shows why the build stopped.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import com.elnetec.advisor.plugin.java.modelBuilder.CompileError;
import com.elnetec.advisor.util.global.ProgressDisplayer;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.tasks.Progress;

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

public final class NewCodeModelProgressPanel extends BorderPanel implements ProgressDisplayer
{
    private final UIManager uiManager;

    public static final int kHeight = 96;

    private final JButton itsCancelButton = new JButton();
    private final JProgressBar itsProgressBar = new JProgressBar();
    /**
     * The status label's minimum width follows the progress bar, so the bar must be declared
     * first: field initializers run in declaration order, and the bar has to exist before it is
     * passed in here.
     */
    private final JLabel itsStatusLabel = new MyJLabel(itsProgressBar);
    private final CompileErrorPanel itsCompileErrorPanel;
    private final NewCodeModelDialog itsContainer;
    private final ResourceBundle itsResourceBundle;
    /**
     * Becomes true on the first update that sees a compile error, and nothing in this class sets
     * it back, so the dialog is enlarged at most once per panel.
     */
    private boolean itsFlagDisplayCompileErrorPanel;

    class MyJLabel extends javax.swing.JLabel
    {
        private final JComponent itsWidthReference;

        public MyJLabel( JComponent widthReferenceComp )
        {
            this.itsWidthReference = widthReferenceComp;
        }

        /**
         * Minimum size is dependent on size of other GUI element.
         */
        public Dimension getMinimumSize()
        {
            // Height comes from the preferred size and width from the reference component's
            // current width. A progress bar laid out 300 pixels wide gives a minimum of 300 by the
            // text's preferred height; before the first layout getWidth returns 0.
            Dimension d = super.getPreferredSize();
            int w = this.itsWidthReference.getWidth();
            d.setSize( w, d.getHeight() );
            return d;
        }
    }

    public NewCodeModelProgressPanel( ResourceBundle resourceBundle, ExternalEditor editor,
            NewCodeModelDialog parent, UIManager uiManager )
    {
        super( Color.white, 1 );
        this.uiManager = uiManager;
        this.itsResourceBundle = resourceBundle;
        this.itsContainer = parent;
        // Created before initComponents runs, because the layout adds this panel in its last row.
        this.itsCompileErrorPanel = new CompileErrorPanel( editor );
        this.itsFlagDisplayCompileErrorPanel = false;
        // Runs last because it reads the resource bundle and adds the cancel button, bar, status
        // label and error panel created above.
        this.initComponents();
    }

    /**
     * Called before a build starts. It shows the cancel button and progress bar again after
     * taskFinished hid them at the end of a canceled or failed run, so the same panel can serve a
     * rebuild.
     */
    public void displayInInitialState()
    {
        this.itsCancelButton.setVisible( true );
        this.itsProgressBar.setValue( 0 );
        this.itsProgressBar.setVisible( true );
        this.itsStatusLabel.setText( this.itsResourceBundle.getString( "initStatusLabel" ) );
        this.itsCompileErrorPanel.setToInitialState();
        this.setVisible( true );
    }

    /**
     * Called with done false while the task runs. A call with done true changes nothing, because
     * the end of a run is handled by taskFinished.
     */
    public void update( boolean done )
    {
        if ( !done )
        {
            // The bar keeps JProgressBar's default range of 0 to 100, and its model clamps any
            // value outside that range.
            this.itsProgressBar.setValue( Progress.getValue() );
            this.itsStatusLabel.setText( Progress.getStatus() );
            // The button is enabled only while Progress reports that the current step can be
            // canceled.
            this.itsCancelButton.setEnabled( Progress.isCanCancel() );
            this.itsCompileErrorPanel.update();
            if ( !itsFlagDisplayCompileErrorPanel && CompileError.getCompileErrors().size() > 0 )
            {
                // first compile error: show the error panel and enlarge the dialog
                itsFlagDisplayCompileErrorPanel = true;
                this.itsCompileErrorPanel.setVisible( true );
                // The resource must be an Integer or this cast fails. With CompileErrorHeight 100,
                // a dialog 400 pixels tall becomes 500.
                Integer additionalHeight = (Integer) this.itsResourceBundle
                        .getObject( "CompileErrorHeight" );
                this.itsContainer.setSize( this.itsContainer.getWidth(), this.itsContainer
                        .getHeight()
                        + additionalHeight.intValue() );
                // Lays the dialog out again so the error row, the only row with vertical weight,
                // takes the added height. Recentring afterwards keeps the taller dialog over the
                // application frame.
                this.itsContainer.validate();
                this.itsContainer.setLocationRelativeTo( this.uiManager.getApplicationFrame() );
                // Runs last, once the dialog has its new size and layout.
                this.itsCompileErrorPanel.setColumnsSize();
            }
        }
    }

    /**
     * A run counts as successful only when the error list is empty and no cancel was requested; a
     * single compile error keeps the dialog open even though the task has ended. canCancel is
     * cleared before the outcome is judged.
     */
    public void taskFinished()
    {
        Progress.setCanCancel( false );
        // then no Compile Error or Action is canceled
        if ( CompileError.getCompileErrors().size() == 0 && !Progress.isCanceled() )
        {
            // then it seems everything is all right
            // close this dialog
            this.itsContainer.close();
        }
        // then something abnormal happens
        else
        {
            // Cancel wins: a canceled run is reported as canceled even when compile errors were
            // also collected. The shared flag is then reset so the next run does not start out
            // already canceled.
            if ( Progress.isCanceled() )
            {
                // then dead because of cancel
                Progress.setCanceled( false );
                itsStatusLabel.setText( itsResourceBundle.getString( "canceledStatusLabel" ) );
            }
            else
            {
                // then dead because of compile errors
                itsStatusLabel.setText( itsResourceBundle.getString( "endBuildStatusLabel" ) );
                if ( itsContainer.getRootPane() != null )
                {
                    // The dialog's default button gets the rebuild text, so the same button starts
                    // another run after the errors are fixed.
                    itsContainer.getRootPane().getDefaultButton().setText(
                            itsResourceBundle.getString( "rebuildButton" ) );
                }
            }
            // then hide the progress controls and enable the default button
            itsCancelButton.setVisible( false );
            itsProgressBar.setVisible( false );
            // Hiding the bar and button changes the layout, so once the default button is enabled
            // again, validate refreshes the dialog.
            if ( itsContainer.getRootPane().getDefaultButton() != null )
            {
                itsContainer.getRootPane().getDefaultButton().setEnabled( true );
                itsContainer.validate();
            }
        }
    }

    /**
     * Nothing to release here; the dialog itself is closed through its container in taskFinished.
     */
    public void close()
    {
    // nothing in particular
    }

    private void initComponents()
    {
        this.setLayout( new GridBagLayout() );
        // Every row edits the same itsGridConstraint object before calling addToGrid, so a field
        // that is not reassigned keeps the previous row's value.
        GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper( this );

        // Row 1: status panel title
        {
            theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
            theGridBagLytHelper.itsGridConstraint.gridx = 0;
            theGridBagLytHelper.itsGridConstraint.gridy = 0;
            // Both columns get weight 50, so extra width is split evenly between the title and the
            // empty filler label.
            theGridBagLytHelper.itsGridConstraint.weightx = 50;
            theGridBagLytHelper.itsGridConstraint.weighty = 0;
            theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
            theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
            theGridBagLytHelper.itsGridConstraint.insets = new Insets( 1, 1, 4, 1 );
            theGridBagLytHelper.addToGrid( new JLabel( this.itsResourceBundle
                    .getString( "statusPanelTitle" ) ) );

            theGridBagLytHelper.itsGridConstraint.weightx = 50;
            theGridBagLytHelper.itsGridConstraint.gridx = 1;
            theGridBagLytHelper.addToGrid( new JLabel( "" ) ); // fill gaps
        }

        // Row 2: span2 - status label

        {
            // Shown until the first run starts; displayInInitialState then replaces it with the
            // init text.
            itsStatusLabel.setText( this.itsResourceBundle.getString( "loadStatusLabel" ) );

            theGridBagLytHelper.itsGridConstraint.gridwidth = 2;
            theGridBagLytHelper.itsGridConstraint.gridx = 0;
            theGridBagLytHelper.itsGridConstraint.gridy = 1;
            theGridBagLytHelper.itsGridConstraint.weightx = 0;
            theGridBagLytHelper.itsGridConstraint.weighty = 0;
            // NONE with weight 0 lets the label keep its own width, never smaller than MyJLabel's
            // minimum, while the filler to its right with weight 100 takes the spare width.
            theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.NONE;
            theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
            theGridBagLytHelper.itsGridConstraint.insets = new Insets( 2, 4, 4, 1 );
            theGridBagLytHelper.addToGrid( itsStatusLabel );
            theGridBagLytHelper.itsGridConstraint.weightx = 100;
            theGridBagLytHelper.itsGridConstraint.gridx = 1;
            theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
            theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.EAST;

            theGridBagLytHelper.addToGrid( new JLabel( "" ) ); // fill gaps
        }

        // Row 3:span2 - progress bar
        {
            theGridBagLytHelper.itsGridConstraint.gridwidth = 2;
            theGridBagLytHelper.itsGridConstraint.gridx = 0;
            theGridBagLytHelper.itsGridConstraint.gridy = 2;
            // Spans both columns and stretches horizontally, so the bar's width is the one
            // MyJLabel uses as its minimum.
            theGridBagLytHelper.itsGridConstraint.weightx = 100;
            theGridBagLytHelper.itsGridConstraint.weighty = 0;
            theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
            theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
            theGridBagLytHelper.itsGridConstraint.insets = new Insets( 2, 2, 2, 2 );
            theGridBagLytHelper.addToGrid( itsProgressBar );
        }

        // Row 4: cancel button (centered)
        {
            itsCancelButton.setText( itsResourceBundle.getString( "cancelButton" ) );
            itsCancelButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent evt )
                {
                    // Only raises the shared flag. The canceled status text and the hidden
                    // controls come later, in taskFinished.
                    Progress.setCanceled( true );
                }
            } );

            // gridwidth is not reassigned here and stays 2 from the progress bar row, so the
            // button spans both columns and CENTER places it in the middle.
            theGridBagLytHelper.itsGridConstraint.gridx = 0;
            theGridBagLytHelper.itsGridConstraint.gridy = 3;
            theGridBagLytHelper.itsGridConstraint.weightx = 0;
            theGridBagLytHelper.itsGridConstraint.weighty = 0;
            theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.NONE;
            theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.CENTER;
            theGridBagLytHelper.itsGridConstraint.insets = new Insets( 4, 2, 4, 2 );
            theGridBagLytHelper.addToGrid( itsCancelButton );
        }

        // Row 5 : compile errors
        {
            theGridBagLytHelper.itsGridConstraint.gridwidth = 2;
            theGridBagLytHelper.itsGridConstraint.gridx = 0;
            theGridBagLytHelper.itsGridConstraint.gridy = 4;
            theGridBagLytHelper.itsGridConstraint.weightx = 100;
            // This is the only row with a non-zero weighty, so when update enlarges the dialog the
            // extra height goes to the error panel.
            theGridBagLytHelper.itsGridConstraint.weighty = 100;
            theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
            theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
            theGridBagLytHelper.itsGridConstraint.insets = new Insets( 2, 0, 0, 0 );
            theGridBagLytHelper.addToGrid( itsCompileErrorPanel );
        }
    }
}
