/*
 * Handles mouse input on the model tree. A double click on a single selected row opens its details
 * through the current language plug-in, and a single click moves the document focus to it. A popup
 * trigger shows the context menu for the whole selection or for the clicked row, or a help-only
 * menu over empty space. The constructor builds the help popup and registers the listener, so each
 * instance adds one listener to the JTree.
 */
package com.elnetec.advisor.plugin.view.tree;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.util.PlugInUtil;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.view.popupMenu.PopupMenuManager;
import com.elnetec.advisor.util.help.Help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class TreeMenuManager {
    Core treeCore;
    /**
     * The element under the pointer when the last context menu opened.
     */
    Element popupElement;
    PopupMenuManager popupMenuManager;
    private PlugIn.PlugInBroker plugInBroker;

    public TreeMenuManager(Core treeCore, PopupMenuManager popupMenuManager, PlugIn.PlugInBroker plugInBroker) {
        this.treeCore = treeCore;
        this.popupMenuManager = popupMenuManager;
        this.plugInBroker = plugInBroker;
        createTreePopup();
    }

    /**
     * Field initialisers run before the constructor body, so this menu is replaced when the
     * constructor calls createTreePopup.
     */
    JPopupMenu defaultPopup = new JPopupMenu();

    /**
     * Each call adds one more mouse listener to the tree, so every call after the first makes each
     * mouse event handled one more time.
     */
    public final void createTreePopup() {
        defaultPopup = new JPopupMenu();
        JMenuItem helpItem = new JMenuItem("Help");
        helpItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Help.show("1820-14-11-10-4");
            }
        });
        defaultPopup.add(helpItem);

        TreeMouseListener mouseListener = new TreeMouseListener();
        treeCore.getJTree().addMouseListener(mouseListener);
    }

    /////////////////
    // TreeMouseListener
    /////////////////
    class TreeMouseListener extends MouseAdapter {
        Element newFocus;

        public void mousePressed(MouseEvent e) {
            int[] rows = treeCore.getJTree().getSelectionRows();
            // Focus and details react only when exactly one row is selected; with none or several,
            // a press only ends editing and may open a popup.
            if (rows != null && rows.length == 1) {
                TreePath currentPath = treeCore.getJTree().getSelectionPath();
                Node node = (Node) currentPath.getPathComponent(currentPath.getPathCount() - 1);
                Element element = node.getElement();
                // The second click of a double click reports a count of 2, so details open on it
                // while the first click has already set focus.
                if (e.getClickCount() > 1) {
                    if (PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).canViewDetails(element, false)) {
                        PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).viewElementDetails(element);
                    }
                } else {
                    // range select if left mouse is pressed
                    treeCore.getModelDocument().getFocusManager().setFocus(element, !SwingUtilities.isRightMouseButton(e));
                }
            }
            // Any in-place edit of a tree cell is ended on every press, before a popup can open.
            treeCore.getJTree().stopEditing();

            // The popup is tried on both press and release because Swing platforms differ in which
            // of the two events is the popup trigger.
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
                int[] list = treeCore.getJTree().getSelectionRows();
                ArrayList elements = new ArrayList();
                // With no selection the list stays empty, so the clicked row can never count as
                // selected.
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        Element element = ((Node) treeCore.getJTree().getPathForRow(list[i]).getLastPathComponent()).getElement();
                        elements.add(element);
                    }
                }
                TreePath path = treeCore.getJTree().getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    popupElement = ((Node)path.getLastPathComponent()).getElement();
                    // If the clicked row is part of the selection, the menu covers all selected
                    // elements. Example: with A and B selected, a right click on C shows the menu
                    // for C alone and focuses C without range selection.
                    if (elements.contains(popupElement)) {
                        popupMenuManager.showPopup(elements, e);
                    } else {
                        popupMenuManager.showPopup(popupElement, e);
                        treeCore.getModelDocument().getFocusManager().setFocus(popupElement, false);
                    }
                } else {
                    // No row under the pointer: only the help menu is offered.
                    defaultPopup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }
}
