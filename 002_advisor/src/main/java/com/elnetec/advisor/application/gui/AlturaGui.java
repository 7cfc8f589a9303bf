/*
 * Constructing an instance installs plain fonts of one size into Swing's UIManager defaults for
 * the listed component types; the object itself keeps no state. Because Swing components take
 * these defaults when their UI is installed, it has to run before the components that should use
 * these fonts are created.
 */
package com.elnetec.advisor.application.gui;

import java.awt.Font;

import javax.swing.UIManager;

/**
 *  Class that sets some font parameters for the look and feel.
 *
 */
public class AlturaGui {

 /**
  * uiFontSize is the point size shared by all four font families; Dialog covers most controls,
  * while text components get SansSerif, Monospaced or Serif as set below.
  */
 public AlturaGui(int uiFontSize)
 {
    // Netbeans look and feel font settings:
    Font nbDialogPlain      = new Font("Dialog", Font.PLAIN, uiFontSize);
    Font nbSerifPlain       = new Font("Serif", Font.PLAIN, uiFontSize);
    Font nbSansSerifPlain   = new Font("SansSerif", Font.PLAIN, uiFontSize);
    Font nbMonospacedPlain  = new Font("Monospaced", Font.PLAIN, uiFontSize);

    // Each put replaces whatever font the defaults held for that key; keys not listed here keep
    // their look and feel value.
    UIManager.getDefaults().put("Button.font", nbDialogPlain);
    UIManager.getDefaults().put("ToggleButton.font", nbDialogPlain);
    UIManager.getDefaults().put("RadioButton.font", nbDialogPlain);
    UIManager.getDefaults().put("CheckBox.font", nbDialogPlain);
    UIManager.getDefaults().put("ColorChooser.font", nbDialogPlain);
    UIManager.getDefaults().put("ComboBox.font", nbDialogPlain);
    UIManager.getDefaults().put("Label.font", nbDialogPlain);
    UIManager.getDefaults().put("List.font", nbDialogPlain);
    UIManager.getDefaults().put("MenuBar.font", nbDialogPlain);
    UIManager.getDefaults().put("MenuItem.font", nbDialogPlain);
    UIManager.getDefaults().put("RadioButtonMenuItem.font", nbDialogPlain);
    UIManager.getDefaults().put("CheckBoxMenuItem.font", nbDialogPlain);
    UIManager.getDefaults().put("Menu.font", nbDialogPlain);
    UIManager.getDefaults().put("PopupMenu.font", nbDialogPlain);
    UIManager.getDefaults().put("OptionPane.font", nbDialogPlain);
    UIManager.getDefaults().put("ProgressBar.font", nbDialogPlain);
    UIManager.getDefaults().put("ScrollPane.font", nbDialogPlain);
    UIManager.getDefaults().put("Viewport.font", nbDialogPlain);
    UIManager.getDefaults().put("TabbedPane.font", nbDialogPlain);
    UIManager.getDefaults().put("Table.font", nbDialogPlain);
    UIManager.getDefaults().put("TableHeader.font", nbDialogPlain);
    // TextField and ToolTip use SansSerif instead of the Dialog font given to the other controls.
    UIManager.getDefaults().put("TextField.font", nbSansSerifPlain);
    // PasswordField and TextArea use Monospaced, so every character takes the same width.
    UIManager.getDefaults().put("PasswordField.font", nbMonospacedPlain);
    UIManager.getDefaults().put("TextArea.font", nbMonospacedPlain);
    // TextPane and EditorPane use Serif.
    UIManager.getDefaults().put("TextPane.font", nbSerifPlain);
    UIManager.getDefaults().put("EditorPane.font", nbSerifPlain);
    UIManager.getDefaults().put("TitledBorder.font", nbDialogPlain);
    UIManager.getDefaults().put("ToolBar.font", nbDialogPlain);
    UIManager.getDefaults().put("ToolTip.font", nbSansSerifPlain);
    UIManager.getDefaults().put("Tree.font", nbDialogPlain);


 }
}
