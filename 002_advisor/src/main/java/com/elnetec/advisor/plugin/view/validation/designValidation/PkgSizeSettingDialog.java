/*
 * A modal dialog for viewing and changing the package-size warning threshold that
 * NumberOfElementsMetric keeps in the shared Options. On build, the text field is pre-filled from
 * getWarningZoneMin. Pressing Change (or Enter, since it is the default button) parses the trimmed
 * text and writes it back through setWarningZoneMin. Only then is the changed flag set and the
 * dialog closed. Because the dialog is modal, a caller's setVisible(true) returns only after
 * close, so the caller can then read settingWasChanged to decide whether to refresh.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.plugin.metrics.metrics.quality.NumberOfElementsMetric;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PkgSizeSettingDialog extends JDialog {
  public PkgSizeSettingDialog(ResourceBundle i18n, Options options, UIManager uiManager) {
    // Modal with the application frame as owner, so showing it blocks input to that frame until
    // close runs.
    super(uiManager.getApplicationFrame(), true);
    itsOptions = options;
    itsSettingWasChanged = false;
    setTitle(i18n.getString("pkgSizeTitle"));
    // Must come after itsOptions is assigned, because createInputPanel reads the current value
    // from it; the field initializers at the bottom have already run, so the buttons and text
    // field exist here.
    initAndLayoutUIElements(i18n);
    
    // Makes Enter typed in the text field fire the OK button, which runs processChange.
    getRootPane().setDefaultButton(itsOKButton);
    setSize(325, 128);
  }
  
  /**
   * Reached from the window's close box, the Close button and a successful change; only the last
   * path has set the changed flag first.
   */
  private void close() {
    setVisible(false);
    dispose();
  }
  
  private void initAndLayoutUIElements(ResourceBundle i18n) {
    getContentPane().setLayout(new GridBagLayout());
    
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        close();
      }
    });
    
    ///////////////////////
    // Add data to pane
    ///////////////////////

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(getContentPane());
    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
    theGridBagLytHelper.itsGridConstraint.weightx = 100;
    theGridBagLytHelper.itsGridConstraint.weighty = 100;
    
    // Input panel in row 0 above the command panel in row 1, both stretched horizontally.
    theGridBagLytHelper.itsGridConstraint.gridy = 0;
    theGridBagLytHelper.addToGrid(createInputPanel(i18n));
    
    theGridBagLytHelper.itsGridConstraint.gridy = 1;
    theGridBagLytHelper.addToGrid(createCommandPanel(i18n));
    }
  
  private JPanel createInputPanel(ResourceBundle i18n) {
    JPanel inputPanel = new BorderPanel(Color.gray, 1);
    inputPanel.setLayout(new GridBagLayout());
    
    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(inputPanel);
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTH;
    theGridBagLytHelper.itsGridConstraint.weighty = 100;
    
    // Setting row
    theGridBagLytHelper.itsGridConstraint.gridy = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 0;
    theGridBagLytHelper.addToGrid(new JLabel(i18n.getString("currentSettingLabel"), SwingConstants.CENTER));
    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
    theGridBagLytHelper.itsGridConstraint.weightx = 100;
    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.addToGrid(itsSetting);
    // Shows the threshold currently stored in the options so the user edits the live value.
    itsSetting.setText(Integer.toString(NumberOfElementsMetric.getWarningZoneMin(itsOptions)));
    
    // Spacer labels above and below the setting row
    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
    theGridBagLytHelper.itsGridConstraint.weightx = 100;
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 2;
    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.gridy = 0;
    theGridBagLytHelper.addToGrid(new JLabel(" "));
    theGridBagLytHelper.itsGridConstraint.gridy = 2;
    theGridBagLytHelper.addToGrid(new JLabel(" "));
 
    return inputPanel;
  }
      
  private JPanel createCommandPanel(ResourceBundle i18n) {
    JPanel commandPanel = new BorderPanel(Color.gray, 1);
    commandPanel.setLayout(new GridBagLayout());
    
    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(commandPanel);
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.itsGridConstraint.weighty = 0;
    theGridBagLytHelper.itsGridConstraint.gridy = 0;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
 
    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 100;
    // An empty label with all the horizontal weight fills column 0, pushing the two buttons to the
    // right edge.
    theGridBagLytHelper.addToGrid(new JLabel(" "));
       
    itsOKButton.setText(i18n.getString("changeSettingOK"));
    itsOKButton.setSelected(true);
    theGridBagLytHelper.itsGridConstraint.weightx = 0;
    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.addToGrid(itsOKButton);
    
    itsCloseButton.setText(i18n.getString("close"));
    theGridBagLytHelper.itsGridConstraint.gridx = 2;
    theGridBagLytHelper.addToGrid(itsCloseButton);

    itsOKButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        processChange();
      }
    });
    
    itsCloseButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent evt) {
        close();
      }
    });
 
    return commandPanel;
  }

  private void processChange() {
    // Trimming lets input such as " 40 " parse as 40; an empty field, non-digits or a value
    // outside int range makes parseInt throw.
    String s = itsSetting.getText().trim();
    try {
      int newValue = Integer.parseInt(s);
      NumberOfElementsMetric.setWarningZoneMin(newValue, itsOptions);
      itsSettingWasChanged = true;
      close();
    } catch(NumberFormatException e) {
      itsSetting.selectAll();
      itsSetting.requestFocus();
    }
  }
    
  /**
   * True only after a successful Change; closing any other way leaves it false.
   */
  public boolean settingWasChanged() {
    return itsSettingWasChanged;
  }
  
  private final JButton itsOKButton = new JButton();
  private final JButton itsCloseButton = new JButton();
  private final JTextField itsSetting = new JTextField();
  
  private final Options itsOptions;
  
  /**
   * Reset to false in the constructor and set only by processChange, so each dialog instance
   * reports just its own session.
   */
  private boolean itsSettingWasChanged;

}
