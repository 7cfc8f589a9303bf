package com.elnetec.advisor.util.gui;

import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuHelper 
{
    /**
     * These positions assume the bar holds File, Edit, View, Tools, Options and Help in that
     * order. Inserting or reordering menus shifts every getter.
     */
    private static final int kFile = 0;
    private static final int kEdit = kFile + 1;
    private static final int kView = kEdit + 1;
    private static final int kTools = kView + 1;
    private static final int kOptions = kTools + 1;
    private static final int kHelp = kOptions + 1;
    
    public static final JMenu getFileMenu(JMenuBar menuBar) {
            return menuBar.getMenu(kFile);
    }                                              
    
    public static final JMenu getEditMenu(JMenuBar menuBar) {
            return menuBar.getMenu(kEdit);
    }

    public static final JMenu getViewMenu(JMenuBar menuBar) {
            return menuBar.getMenu(kView); 
    }                                              
    
    public static final JMenu getToolsMenu(JMenuBar menuBar) {
            return menuBar.getMenu(kTools);
    } 
    
    public static final JMenu getOptionsMenu(JMenuBar menuBar) {
            return menuBar.getMenu(kOptions);
    }     
    public static final JMenu getHelpMenu(JMenuBar menuBar) {
        return menuBar.getMenu(kHelp);
    } 
        
    /**
     * Creates a localized menu item
     * 
     * @param resource resource bundle for the locale specific strings
     * @param menuLabelKey key to retrieve the menu label in the resource bundle
     * @param menuMnemonicKeyPosition key to retrieve the menu mnemonic position in the resource bundle
     * @return menu item
     */
    public static JMenuItem createLocalizedMenuItem(ResourceBundle resource, String menuLabelKey, String menuMnemonicKeyPosition) {
        
        // getString throws MissingResourceException if the key is absent.
        String menuLabel = resource.getString(menuLabelKey);
        JMenuItem menuItem = new JMenuItem(menuLabel);
        
        // set the mnemonic if speciified
        
        if ( menuMnemonicKeyPosition != null ) {        
            // The bundle value must be an Integer, or the cast fails. It must also be an index
            // inside the label, or charAt throws. For example, label "File" with position 0 gives
            // 'F'.
            int mnemonicPos = ((Integer)resource.getObject(menuMnemonicKeyPosition)).intValue();
            char mnemonic = menuLabel.charAt(mnemonicPos);
            menuItem.setMnemonic(mnemonic);
        }
            
        return menuItem;
    }
    
    /**
     * Creates a localized menu 
     * 
     * @param resource resource bundle for the locale specific strings
     * @param menuLabelKey key to retrieve the menu label in the resource bundle
     * @param menuMnemonicKeyPosition key to retrieve the menu mnemonic position in the resource bundle
     * @return menu
     */
    public static JMenu createLocalizedMenu(ResourceBundle resource, String menuLabelKey, String menuMnemonicKeyPosition) {
        
        String menuLabel = resource.getString(menuLabelKey);
        JMenu menu = new JMenu(menuLabel);
        
        // set the mnemonic if speciified
        
        if ( menuMnemonicKeyPosition != null ) {        
            // Same rules as for menu items: an Integer value that is a valid index into the label.
            int mnemonicPos = ((Integer)resource.getObject(menuMnemonicKeyPosition)).intValue();
            char mnemonic = menuLabel.charAt(mnemonicPos);
            menu.setMnemonic(mnemonic);
        }
        
        return menu;
    }    
}
