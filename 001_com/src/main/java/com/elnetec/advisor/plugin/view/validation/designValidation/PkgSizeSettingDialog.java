package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.plugin.metrics.metrics.quality.NumberOfElementsMetric;
import com.elnetec.advisor.util.global.ApplicationFrame;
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

/**
 * This class extends JDialog to represent the dialog which is
 * opened when user want to change the boundaries of size zones for
 * the "Package too large" and "Class too large" validations
 */

public class PkgSizeSettingDialog extends JDialog {
	
private final JButton itsOKButton 		= new JButton();
private final JButton itsCloseButton 	= new JButton();
private final JTextField itsSetting 	= new JTextField();
private final Options itsOptions;
private boolean itsSettingWasChanged;

/**
 * Constructs the dialog. The dialog is modal and owned by the
 * current application frame.
 * 
 * @param guiBundle bundle for access to the GUI messages
 * @param options options passed from the argument of runValidations() method 
 */

public PkgSizeSettingDialog(ResourceBundle guiBundle, Options options)
	{
	// The owner is null if no application frame has been set. Being modal, showing the dialog
	// blocks the caller until close(), so settingWasChanged() can be read right after.
	super(ApplicationFrame.getApplicationFrame(),true);
	itsOptions			= options;
	// Starts false, so leaving through Close or the window's close box reports no change.
	itsSettingWasChanged= false;
	setTitle(guiBundle.getString("pkgSizeTitle"));
	initAndLayoutUIElements(guiBundle);
	// Enter in the text field fires OK, which runs processChange().
	getRootPane().setDefaultButton(itsOKButton);
	setSize(325,128);
	}
	
/**
 * Closes the dialog upon pressing the Close button
 */

private void close()
	{
	// Hiding first lets a blocked modal show return; dispose then releases the window. Close, the
	// close box and a successful OK all end here.
	setVisible(false);
	dispose();
	}
	
/**
 * Initiates and lay out all graphical elements in the dialog
 * @param guiBundle bundle for access to the GUI messages
 */
 
private void initAndLayoutUIElements(ResourceBundle guiBundle)
	{
	getContentPane().setLayout(new GridBagLayout());
	// The close box goes through close() so it acts like the Close button and leaves the changed
	// flag false.
	addWindowListener(new WindowAdapter() 
		{
		public void windowClosing(WindowEvent evt)
			{
			close();
			}
		});
	// Input panel in row 0, buttons in row 1, both stretched to the dialog width.
	GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(getContentPane());	
	theGridBagLytHelper.itsGridConstraint.fill		= GridBagConstraints.HORIZONTAL;
	theGridBagLytHelper.itsGridConstraint.weightx	= 100;
	theGridBagLytHelper.itsGridConstraint.weighty	= 100;
	theGridBagLytHelper.itsGridConstraint.gridy		= 0;
	theGridBagLytHelper.addToGrid(createInputPanel(guiBundle));
	theGridBagLytHelper.itsGridConstraint.gridy		= 1;
	theGridBagLytHelper.addToGrid(createCommandPanel(guiBundle));
	}
	
/**
 * Creates the input panel of the dialog
 * @return the input panel.
 * @param guiBundle bundle which contains the messages to be shown. 
 */

private JPanel createInputPanel(ResourceBundle guiBundle)
	{
	JPanel inputPanel = new BorderPanel(Color.gray, 1);
	inputPanel.setLayout(new GridBagLayout());
	GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(inputPanel);
	theGridBagLytHelper.itsGridConstraint.gridheight	= 1;
	theGridBagLytHelper.itsGridConstraint.anchor		= GridBagConstraints.NORTH;
	theGridBagLytHelper.itsGridConstraint.weighty		= 100;	
	theGridBagLytHelper.itsGridConstraint.gridy			= 1;	
	// Weight 0 keeps the label at its natural width, so the text field in column 1 takes all extra
	// width.
	theGridBagLytHelper.itsGridConstraint.weightx		= 0;
	theGridBagLytHelper.addToGrid(new JLabel(guiBundle.getString("currentSettingLabel"), SwingConstants.CENTER));
	theGridBagLytHelper.itsGridConstraint.fill	   		= GridBagConstraints.HORIZONTAL;
	theGridBagLytHelper.itsGridConstraint.weightx	   	= 100;	
	theGridBagLytHelper.itsGridConstraint.gridx		   	= 1;
	theGridBagLytHelper.addToGrid(itsSetting);
	// Pre-filled with the current value, so OK without editing stores the same number and still
	// counts as a change.
	itsSetting.setText(Integer.toString(NumberOfElementsMetric.getWarningZoneMin(itsOptions)));
	// The blank labels in rows 0 and 2 span both columns and pad the input row above and below.
	theGridBagLytHelper.itsGridConstraint.fill			= GridBagConstraints.BOTH;
	theGridBagLytHelper.itsGridConstraint.weightx		= 100;
   	theGridBagLytHelper.itsGridConstraint.gridheight   	= 1;	
	theGridBagLytHelper.itsGridConstraint.gridwidth    	= 2;
	theGridBagLytHelper.itsGridConstraint.gridx			= 0;
	theGridBagLytHelper.itsGridConstraint.gridy			= 0;	
	theGridBagLytHelper.addToGrid(new JLabel(" "));
	theGridBagLytHelper.itsGridConstraint.gridy			= 2;	
	theGridBagLytHelper.addToGrid(new JLabel(" "));
	return inputPanel;
	}

/**
 * Creates the command panel of the dialog, with the OK and Close buttons.
 * @param guiBundle messages which contains the messages to be shown. 
 * @return the command panel.
 */
 
private JPanel createCommandPanel(ResourceBundle guiBundle)
	{
	JPanel commandPanel = new BorderPanel(Color.gray, 1);
	commandPanel.setLayout(new GridBagLayout());	
	GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(commandPanel);
	theGridBagLytHelper.itsGridConstraint.gridheight	= 1;
	theGridBagLytHelper.itsGridConstraint.gridwidth		= 1;
	theGridBagLytHelper.itsGridConstraint.weighty 		= 0;		
	theGridBagLytHelper.itsGridConstraint.gridy   		= 0;
   	theGridBagLytHelper.itsGridConstraint.insets   		= new Insets(2, 2, 2, 2);
   	theGridBagLytHelper.itsGridConstraint.gridx    		= 0;
   	theGridBagLytHelper.itsGridConstraint.weightx  		= 100;	
	// This blank label in column 0 takes all extra width, which pushes OK and Close to the right
	// edge.
	theGridBagLytHelper.addToGrid(new JLabel(" "));
	itsOKButton.setText(guiBundle.getString("changeSettingOK"));
	itsOKButton.setSelected(true);	
	theGridBagLytHelper.itsGridConstraint.weightx  = 0;
	theGridBagLytHelper.itsGridConstraint.gridx    = 1;
	theGridBagLytHelper.addToGrid(itsOKButton);
	itsCloseButton.setText(guiBundle.getString("close"));
	theGridBagLytHelper.itsGridConstraint.gridx    = 2;
	theGridBagLytHelper.addToGrid(itsCloseButton);	
	itsOKButton.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{
			processChange();
			}
		});
	itsCloseButton.addActionListener(new ActionListener()
		{
		public void actionPerformed(ActionEvent e)
			{
			close();
			}
		});
	return commandPanel;
	}
	
/**
 * This method is invoked when the OK button is pressed, i.e. when user
 * wants to change setting of the boundaries of size zones. If new boundary
 * is specified correctly (is a numeric value) then the new value is set
 * in the options and the window is closed. If the new value is not a number
 * it is not accepted, instead the entered text is selected and the focus is 
 * set to the text field allowing user to correct the input.
 */
 
private void processChange()
	{
	// Trimming lets " 12 " parse as 12. Negative numbers are accepted. Empty text, non-digits or
	// values beyond int range throw NumberFormatException and are rejected.
	String s=itsSetting.getText().trim();
	try	{
		int newValue=Integer.parseInt(s);
		// The flag is set and the dialog closed only after the new value is stored.
		NumberOfElementsMetric.setWarningZoneMin(newValue,itsOptions);
		itsSettingWasChanged=true;
		close();
		}
	catch (NumberFormatException e)
		{
		// The dialog stays open. Selecting all lets the next keystrokes replace the bad input.
		itsSetting.selectAll();
		itsSetting.requestFocus();
		}
	}
	
/**
 * Returns true if the new value of zone boundary was specified 
 * and false if user pressed the Close button
 */
public boolean settingWasChanged()
	{
	// True only after OK with a parseable number.
	return itsSettingWasChanged;
	}
}
