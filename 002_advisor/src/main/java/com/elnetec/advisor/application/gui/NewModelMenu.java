/*
 * Adds one check box to the options menu that mirrors the boolean option "source14": its label and
 * mnemonic come from the resource bundle, clicking it writes the option, and each time the menu
 * opens the box is reset from the option. The options object is the only state the menu and the
 * rest of the program share, so a change made elsewhere shows up the next time the menu is shown.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.options.Options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This class is responsible for adding the source level check box
 * to the options menu.
 */

public class NewModelMenu {
    private final ResourceBundle itsResource;
    private final Options itsOptions;

    /**
     * Stores the options and resources used when building the menu.
     */
    public NewModelMenu (Options options, ResourceBundle resource) {
      itsOptions = options;
      itsResource = resource;
    }

    public void addToMenu(JMenuBar menuBar) {
        initMenu(menuBar);
    }

    private void initMenu(JMenuBar menuBar) {

        JMenu optionsMenu = MenuHelper.getOptionsMenu(menuBar);

        final JCheckBoxMenuItem the14sourceCheckBoxMenuItem =
            new JCheckBoxMenuItem();
        the14sourceCheckBoxMenuItem.setSelected(
                itsOptions.getBoolean("source14"));
        // getString and getObject throw MissingResourceException if a key is absent, and the
        // position entry must be an Integer or the cast below fails.
        String menu = itsResource.getString("buildwith14Chbx");
        the14sourceCheckBoxMenuItem.setText(menu);
        // extract mnemonic
        int pos = ((Integer)itsResource.getObject(
                    "buildwith14ChbxMnemonicPosition")).intValue();
        // The position is a zero-based index into the label text, so position 0 picks its first
        // character; a position at or past the label's length throws
        // StringIndexOutOfBoundsException.
        the14sourceCheckBoxMenuItem.setMnemonic(menu.charAt(pos));
        the14sourceCheckBoxMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            itsOptions.setBoolean(
                    "source14",
                    the14sourceCheckBoxMenuItem.isSelected());
            }
        });
        optionsMenu.add(the14sourceCheckBoxMenuItem);
        optionsMenu.addMenuListener(new MenuListener() {
        public void menuCanceled(MenuEvent e) {
        }
        public void menuDeselected(MenuEvent e) {
        }
        // Re-reading the option on every open keeps the box in step even when the option was
        // changed without this item.
        public void menuSelected(MenuEvent e) {
            the14sourceCheckBoxMenuItem.setSelected(itsOptions.getBoolean(
                "source14"));
        }
    });
}
}
