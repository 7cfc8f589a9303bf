/*
 * Attaches mouse handling and context menus to the tree view's JTree. A single click on one
 * selected row remembers its element and hands it to the document's focus manager on release; a
 * double click asks the current language plug-in to show the element's details if it can. On a
 * popup trigger over a node, the popup menu manager shows a menu either for the whole selection or
 * for the clicked element alone; over empty space, a menu with only a Help entry is shown.
 */
package com.elnetec.advisor.plugin.view.tree;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.view.popupMenu.PopupMenuManager;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.help.Help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Helper class for the tree view.  Handles mouse clicks and popup menus.
 */
public class TreeMenuManager
	{
	/**
	 * Element under the mouse at the last popup trigger; written by maybeShowPopup.
	 */
	private Element popupElement;
	private Core treeCore;
	private PopupMenuManager popupMenuManager;
	private PlugIn.PlugInBroker plugInBroker;
	private UIManager uiManager;

	public TreeMenuManager(Core core, PopupMenuManager pmm, PlugIn.PlugInBroker plugInBroker, UIManager uiManager)
		{
		treeCore = core;
		this.popupMenuManager = pmm;
		this.plugInBroker = plugInBroker;
		this.uiManager = uiManager;
		// createTreePopup is public, and each call replaces defaultPopup and registers another
		// mouse listener on the tree.
		createTreePopup();
		}
	/**
	 * Default popup menu, shown when the click is not on a tree node.
	 */
	private JPopupMenu defaultPopup = new JPopupMenu();

	public final void createTreePopup()
		{
		defaultPopup = new JPopupMenu();

		JMenuItem helpMenuItem = new JMenuItem("Help");
		helpMenuItem.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent evt)
				{
				Help.show("1820-14-11-10-4", uiManager);
				}
			});

		defaultPopup.add(helpMenuItem);

		TreeMouseListener mouseListener = new TreeMouseListener();
		treeCore.getJTree().addMouseListener(mouseListener);
		}

	class TreeMouseListener extends MouseAdapter
		{
		/**
		 * Set by a single-click press on one selected row and cleared on release, so the focus is
		 * applied at most once per click.
		 */
		private boolean setFocusOnRelease;
		private Element focusElement;

		/**
		 * mousePressed callback.
		 */
		public void mousePressed(MouseEvent e)
			{
			int[] rows = treeCore.getJTree().getSelectionRows();
			// Only a selection of exactly one row counts; with none or several, the press sets no
			// focus and opens no details, but editing is still stopped and the popup check still
			// runs.
			if (rows != null && rows.length == 1)
				{
				TreePath path = treeCore.getJTree().getSelectionPath();
				Node node = (Node)path.getPathComponent(path.getPathCount() - 1);
				Element element = node.getElement();
				if (e.getClickCount() > 1)
					{
					if (PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).canViewDetails(element, false))
						PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).viewElementDetails(element);
					}
				else
					{
					// the focus is set when the mouse is released
					setFocusOnRelease = true;
					focusElement = element;
					}
				}
			// Any running cell edit is ended on every press, before the popup check.
			treeCore.getJTree().stopEditing();
			maybeShowPopup(e);
			}

		/**
		 * mouseRelease callback.
		 */
		public void mouseReleased(MouseEvent e)
			{
			if (setFocusOnRelease)
				{
				// A right-button release passes false as the second focus argument and any other
				// button passes true.
				treeCore.getModelDocument().getFocusManager().setFocus(focusElement,
					!SwingUtilities.isRightMouseButton(e), false);
				setFocusOnRelease = false;
				}
			// Popup triggers are checked on both press and release, because platforms differ in
			// which mouse event reports isPopupTrigger.
			maybeShowPopup(e);
			}

		/**
		 * Shows popup menu if needed.
		 */
		private void maybeShowPopup(MouseEvent e)
			{
			if (e.isPopupTrigger())
				{
				// Collects the element of every selected row, in row order, for a menu that covers
				// several elements.
				int[] rows = treeCore.getJTree().getSelectionRows();
				List selectedElements = new ArrayList();
				if (rows != null)
					{
					for (int i = 0; i < rows.length; i++)
						{
						TreePath path = treeCore.getJTree().getPathForRow(rows[i]);
						Element selectedElement = ((Node)path.getLastPathComponent()).getElement();
						selectedElements.add(selectedElement);
						}
					}
				TreePath path = treeCore.getJTree().getPathForLocation(e.getX(), e.getY());
				if (path != null)
					{
					popupElement = ((Node)path.getLastPathComponent()).getElement();
					// Right-clicking inside the current selection shows the menu for all selected
					// elements; right-clicking elsewhere shows it for the clicked element alone
					// and moves the focus to it.
					if (selectedElements.contains(popupElement))
						{
						popupMenuManager.showPopup(selectedElements, e);
						}
					else
						{
						popupMenuManager.showPopup(popupElement, e);
						treeCore.getModelDocument().getFocusManager().setFocus(popupElement, false, false);
						}
					}
				else
					{
					// Over empty space, the menu offers only the Help item.
					defaultPopup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}

		}

	}
