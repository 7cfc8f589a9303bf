/*
 * Shows a modal dialog with no owner, in which the user types or browses to a JDK root directory.
 * The OK button is enabled only while lib/tools.jar exists under the entered path. Pressing OK
 * writes that path to the jdk option and closes the dialog. A document listener on the text field
 * repeats the check on every edit.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.util.options.Options;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JDKLocator extends javax.swing.JDialog {
	private final Options options;


	/**
	 * Builds the widgets, then fixes the size at WIDTH x HEIGHT, replacing the size pack() chose,
	 * and centers the dialog: a 1920-wide screen gives x = 960 - 200 = 760. Enter triggers OK only
	 * while OK is enabled.
	 */
	public JDKLocator(Options options) throws java.awt.HeadlessException {
		super((JFrame)null, true);
		this.options = options;
		initComponents();
		setTitle("JDK Root Locator Dialog");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = new Dimension(WIDTH, HEIGHT);
		setSize(size);
		setLocation((screenSize.width/2)-(size.width/2), (screenSize.height/2)-(size.height/2));
		getRootPane().setDefaultButton(itsOKButton);
	}


    static final int WIDTH = 400;
    static final int HEIGHT = 100;

    private JButton itsOKButton;
    private JButton itsBrowseButton;
    private javax.swing.JTextField pathTextField;

    private void initComponents() {

        pathTextField = new JTextField();
        pathTextField.setText(options.getString("jdk"));
        pathTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {update();}
            public void removeUpdate(DocumentEvent e) {update();}
            public void changedUpdate(DocumentEvent e) {update();}

            //..enable OK only if lib/tools.jar exists below the entered path
            private void update() {
                // For the input /opt/jdk this checks /opt/jdk/lib/tools.jar, built with the
                // platform separator.
                File toolPath = new File(pathTextField.getText()+File.separator+"lib"+File.separator+"tools.jar");
                itsOKButton.setEnabled(toolPath.exists());
            }
        });


        itsBrowseButton = new JButton();

        itsOKButton = new JButton();
        // OK starts disabled until the listener has checked the path.
        itsOKButton.setEnabled(false);

        getContentPane().setLayout(new GridBagLayout());

        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // The first setText ran before the listener was attached; setting the text again now fires
        // the listener once, so a stored path that already holds tools.jar starts with OK enabled.
        pathTextField.setText(options.getString("jdk"));
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The weight of 10 gives the text field most of any extra width.
        gridBagConstraints.weightx = 10.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(pathTextField, gridBagConstraints);

        itsBrowseButton.setText("Browse...");
        itsBrowseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int result = fileChooser.showOpenDialog(JDKLocator.this);
                // Cancelling leaves the field unchanged; an approved directory goes through the
                // text listener just like typed input.
                if (result == JFileChooser.APPROVE_OPTION) {
                    String fileName = fileChooser.getSelectedFile().getPath();
                    pathTextField.setText(fileName);
                }
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        getContentPane().add(itsBrowseButton, gridBagConstraints);

        itsOKButton.setText("OK");
        itsOKButton.setToolTipText("");
        itsOKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Stores the field text under jdk; this only runs while the listener has found
                // tools.jar below that path.
                options.setString("jdk", pathTextField.getText());
                closeDialog(null);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        // Puts OK in the second row, under the Browse button's column.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;

                getContentPane().add(itsOKButton, gridBagConstraints);

        pack();
    }

    /**
     * Hides and disposes in one step, which ends the modal wait of whoever showed the dialog; the
     * event argument is not used.
     */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }


}
