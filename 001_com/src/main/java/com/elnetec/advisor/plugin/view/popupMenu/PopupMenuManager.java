/*
 * Builds Swing context menus for a single model element, a selection of several elements, and a
 * dependency between two elements, and turns the chosen items into changes on the current model
 * document. Each showPopup call stores what was clicked in fields, and the action handlers read
 * those fields later, so a handler always acts on the popup shown last. The current language
 * plug-in decides which items appear and which are enabled. Statistics and usage viewers opened
 * from a menu are kept so that setModelDocument can close them when the document is replaced.
 */
package com.elnetec.advisor.plugin.view.popupMenu;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.util.MoveSuggestion;
import com.elnetec.advisor.framework.util.PlugInUtil;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.view.dependencyViewer.DependencyViewer;
import com.elnetec.advisor.plugin.view.statisticsViewer.StatisticsViewer;
import com.elnetec.advisor.plugin.view.usageViewer.UsageViewer;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public final class PopupMenuManager
{
	private final Locale itsLocale;
	/**
	 * Supplies every localized menu label and dialog title except the plug-in supplied delete
	 * label and the literal New Package prompt.
	 */
	private final ResourceBundle itsResource;
	private final PlugIn.PlugInBroker plugInBroker;

	private final ModelDocumentOwner modelDocumentOwner;

	private final Options options;
	/**
	 * Not final because setModelDocument replaces it; every edit goes through this document's
	 * model editor, so handlers use whichever document is current when they run.
	 */
	private ModelDocument modelDocument;

	/**
	 * Raw lists of viewers opened from element menus; setModelDocument closes and empties them.
	 * Dependency viewers are not recorded here.
	 */
	private final ArrayList statsViewers = new ArrayList();
	private final ArrayList usageViewers = new ArrayList();	

	/**
	 * The selection of the last element popup; the move handler converts this whole list, so one
	 * move item serves both one element and many.
	 */
	private ArrayList popupElementSet = new ArrayList();
	/**
	 * Assigned only when a popup is shown for exactly one element; a multi-element popup leaves
	 * the previous value in place.
	 */
	private Element popupElement;			

	private DependencyBundle popupDependency;

	private JPopupMenu itsDependencyPopup;
	private JPopupMenu itsSelectionPopup;
	private JMenuItem itsDependencyMenu;

	/**
	 * Recreated by every createDependencyPopupMenu call, so it always refers to the item in the
	 * most recently built dependency menu.
	 */
	private JMenuItem itsDepDeleteMenuItem;
	private JMenuItem itsDepInversionMenuItem;	
	private JMenuItem viewSourceItem;
	
	/**
	 * Given to the matching items through setName; the items' visible text is localized, but these
	 * names stay the same.
	 */
	public static String ID_INVERT_DEPENDENCY_MENUITEM = "ID_INVERT_DEPENDENCY_MENUITEM";
	public static String ID_DELETE_DEPENDENCY_MENUITEM= "ID_DELETE_DEPENDENCY_MENUITEM";
	public static String ID_RENAME_MENUITEM = "ID_RENAME";
	public static String ID_MOVE_MENUITEM = "ID_MOVE";
	public static String ID_NEWPACKAGE_ITEM = "ID_NEWPACKAGE_ITEM";
	
	public PopupMenuManager(
		PlugIn.PlugInBroker plugInBroker,
		ModelDocumentOwner modelDocumentOwner,
		Options options,
		Locale locale)
	{
		itsLocale = locale;
		// getBundle throws MissingResourceException when no bundle exists for the base name, so
		// construction fails in that case.
		itsResource = ResourceBundle.getBundle(
			"com.elnetec.advisor.plugin.view.popupMenu.Resources",
			locale);
		this.options = options;
		this.plugInBroker = plugInBroker;
		this.modelDocumentOwner = modelDocumentOwner;

		modelDocument = modelDocumentOwner.getModelDocument();
		// Must run after itsResource is assigned, because the selection menu reads its label from
		// the bundle.
		createPopupMenus();
	}

	/**
	 * Viewers from the old document are closed before the list is emptied, so none stay open
	 * against a document that has been replaced.
	 */
	public void setModelDocument(ModelDocument modelDocument)
	{
		this.modelDocument = modelDocument;

		for (int i = 0; i < statsViewers.size(); i++)
			((StatisticsViewer) statsViewers.get(i)).close();

		statsViewers.clear();

		for (int i = 0; i < usageViewers.size(); i++)
			((UsageViewer) usageViewers.get(i)).close();

		usageViewers.clear();
	}

	private void createPopupMenus()
	{
		itsSelectionPopup = createSelectionPopupMenu();
	}

	public void showPopup(final Element element, final MouseEvent e)
	{
		// Wraps the element in a one-element list so the list overload handles both cases.
		final ArrayList list = new ArrayList();
		list.add(element);
		showPopup(list, e);
	}

	/**
	 * Exactly one element gets a freshly built menu whose items reflect that element's plug-in
	 * checks. Any other count, including an empty list, shows the shared selection menu, which
	 * holds only Move. For example, two selected packages give the shared menu, and its Move item
	 * moves both.
	 */
	public void showPopup(final ArrayList elementSet, final MouseEvent e)
	{
		popupElementSet = elementSet;

		if (elementSet.size() == 1)
		{
			popupElement = (Element)elementSet.get(0);
			createElementPopupMenu(popupElement).show(
				e.getComponent(),
				e.getX(),
				e.getY());
		}
		else
		{
			itsSelectionPopup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Returns the shown menu. Each call builds a new menu and replaces itsDependencyPopup and
	 * popupDependency for the handlers.
	 */
	public JPopupMenu showPopup(
		final DependencyBundle popupDependency,
		final MouseEvent e,
		boolean fixesOnly)
	{
		this.popupDependency = popupDependency;
		itsDependencyPopup =
			createDependencyPopupMenu(
				popupDependency.getFromElement(),
				popupDependency.getToElement(),
				fixesOnly);
		// Repeats the delete check already made while building the menu; with fixesOnly set, the
		// state from construction is kept.
		if (!fixesOnly)
		{
			itsDepDeleteMenuItem.setEnabled(
				PlugInUtil
					.getCurrentLanguagePlugIn(plugInBroker)
					.canDeleteDependencies(
					popupDependency.getFromElement(),
					popupDependency.getToElement(),
					false));
		}

		itsDependencyPopup.show(e.getComponent(), e.getX(), e.getY());

		return itsDependencyPopup;
	}

	/**
	 * Built once in the constructor and reused for every multi-element popup, since it depends on
	 * no particular element.
	 */
	private JPopupMenu createSelectionPopupMenu()
	{
		final JPopupMenu popup = new JPopupMenu();

		final JMenuItem menuItem = new JMenuItem(itsResource.getString("moveMenu"));
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				popupMoveActionPerformed();
			}
		});
		popup.add(menuItem);

		return popup;
	}

	/**
	 * With fixesOnly false, the menu always lists view, delete, invert and help, with delete and
	 * invert enabled from plug-in checks. With fixesOnly true, it lists only the fixes that apply.
	 * Delete appears when allowed. Invert appears only when inverting is allowed and deleting is
	 * not. Move suggestions are added only when a move fix exists and deleting is not allowed. For
	 * example, a deletable dependency with fixesOnly gives a menu holding just the delete item.
	 */
	private JPopupMenu createDependencyPopupMenu(
		Element from,
		Element to,
		boolean fixesOnly)
	{
		final LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
		final JPopupMenu popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(itsResource.getString("depViewMenu"));
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				popupDependencyViewActionPerformed();
			}
		});
		if (!fixesOnly)
			popup.add(menuItem);

		// The label comes from the document's source language, not the resource bundle.
		itsDepDeleteMenuItem =
		new JMenuItem(modelDocument.getSourceLanguage().getDeleteDependencyItemDisplayName());
        itsDepDeleteMenuItem.setName(ID_DELETE_DEPENDENCY_MENUITEM);
		boolean canDeleteDependency = plugIn.canDeleteDependencies(from,to,false);
		itsDepDeleteMenuItem.setEnabled(canDeleteDependency);
		itsDepDeleteMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				popupDeleteDependencyActionPerformed();
			}
		});
		if (!fixesOnly || canDeleteDependency) popup.add(itsDepDeleteMenuItem);

		itsDepInversionMenuItem = new JMenuItem(itsResource.getString("invertMenu"));
        itsDepInversionMenuItem.setName(ID_INVERT_DEPENDENCY_MENUITEM);
		itsDepInversionMenuItem.setEnabled(plugIn.canInvert(from,to,false));
		itsDepInversionMenuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				popupDependencyInversionActionPerformed();
			}
		});
		// Inversion is offered as a fix only when deletion is not, so a fix menu never lists both.
		if (!fixesOnly || (plugIn.canInvert(from,to,false) && !canDeleteDependency)) popup.add(itsDepInversionMenuItem);
		menuItem = new JMenuItem(itsResource.getString("helpMenu"));
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				Help.show("2013-14-13-5-43");
			}
		});
		if (!fixesOnly) popup.add(menuItem);

		if (fixesOnly && plugIn.canFixWithMove(from, to) && !canDeleteDependency)
		{
			// Each suggestion becomes an enabled item whose action runs that suggestion's own
			// doIt. An empty list adds nothing, so the menu may end up empty.
			final List list = plugIn.getMoveSuggestions(from, to);
			Iterator iterator = list.iterator();
			while (iterator.hasNext())
			{
				final MoveSuggestion moveSuggestion = (MoveSuggestion)iterator.next();
				JMenuItem popupItem = addPopupItem(
					moveSuggestion.getDisplayText(),
					true,
					new ActionListener()
					{
						public void actionPerformed(ActionEvent evt)
						{
							moveSuggestion.doIt();
						}
					});
				popup.add(popupItem);
			}
		}

		return popup;
	}

	/**
	 * For each optional item, the plug-in check with true decides whether the item is added, and
	 * the same check with false decides whether it is enabled. Items can therefore be visible but
	 * disabled. Metrics, usage and help are added unconditionally at the end.
	 */
	private JPopupMenu createElementPopupMenu(
		final Element element)
		{
		final JPopupMenu popup = new JPopupMenu();

		final LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);

		JMenuItem menuItem = null;

		if (plugIn.canMove(element, true))
		{
		    menuItem = new JMenuItem(itsResource.getString("moveMenu"));
		    menuItem.setName(ID_MOVE_MENUITEM);
		    menuItem.setEnabled(plugIn.canMove(element, false));
		    menuItem.addActionListener(new ActionListener()
		    {
		        public void actionPerformed(final ActionEvent evt)
		        {
		            popupMoveActionPerformed();
		        }
		    });
		    popup.add(menuItem);
		}

		if (plugIn.canDelete(element, true))
		{
		    menuItem = new JMenuItem(itsResource.getString("deleteMenu"));
		    menuItem.addActionListener(new ActionListener()
		    {
		        public void actionPerformed(final ActionEvent evt)
		        {
		            popupDeleteActionPerformed();
		        }
		    });
		    menuItem.setEnabled(plugIn.canDelete(element, false));
		    popup.add(menuItem);
		}

		if (plugIn.canRename(element, true))
		{
		    menuItem = new JMenuItem(itsResource.getString("renameMenu"));
		    menuItem.setName(ID_RENAME_MENUITEM);
		    menuItem.setEnabled(plugIn.canRename(element, false));
		    menuItem.addActionListener(new ActionListener()
		    {
		        public void actionPerformed(final ActionEvent evt)
		        {
		            popupRenameActionPerformed();
		        }
		    });
		    popup.add(menuItem);
		}

		if (plugIn.canCreateNew(element, true))
		{
		    JMenuItem newPkgMenu = new JMenuItem(itsResource.getString("newPkgMenu"));
		    newPkgMenu.setName(ID_NEWPACKAGE_ITEM);
		    newPkgMenu.setEnabled(plugIn.canCreateNew(element, false));
		    newPkgMenu.addActionListener(new ActionListener()
		    {
		        public void actionPerformed(final ActionEvent evt)
		        {
		            popupNewActionPerformed();
		        }
		    });
		    popup.add(newPkgMenu);
		}

		// The dependency submenu needs a parent, because its entries are the element's siblings. A
		// root element gets no submenu even when editing is allowed.
		if (plugIn.canEditDependencies(element, true))
		{

		    itsDependencyMenu = new JMenu(itsResource.getString("dependenciesMenu"));
		    if (element.getParent() != null)
		    {
		        fillDependencyMenu(element);
		        popup.add(itsDependencyMenu);
		        // Enabled only when the parent holds another child besides this element. A parent
		        // with one child yields a disabled, empty submenu.
		        itsDependencyMenu.setEnabled(element.getParent().getContained().size() > 1);
		    }
		}
		if (plugIn.canViewDetails(element, true))
		{
		    viewSourceItem = new JMenuItem(itsResource.getString("viewSrcMenu"));
		    popup.add(viewSourceItem);
		    viewSourceItem.addActionListener(new ActionListener()
		    {
		        public void actionPerformed(final ActionEvent evt)
		        {
		            popupSourceEditActionPerformed();
		        }
		    });
			viewSourceItem.setEnabled(plugIn.canViewDetails(element, false));
		}
        menuItem = new JMenuItem(itsResource.getString("metricViewMenu"));
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				popupStatisticsActionPerformed();
			}
		});
		popup.add(menuItem);

		menuItem = new JMenuItem(itsResource.getString("usageViewMenu"));
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				popupUsedByActionPerformed();
			}
		});
		popup.add(menuItem);

		menuItem = new JMenuItem(itsResource.getString("helpMenu"));
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent evt)
			{
				Help.show("1820-14-12-43-4");
			}
		});
		popup.add(menuItem);

		return popup;
	}

	/**
	 * Static helper that builds a plain item with a listener and an enabled flag; only the move
	 * suggestions use it.
	 */
	private static JMenuItem addPopupItem(
		final String name,
		final boolean enabled,
		final ActionListener al)
	{
		final JMenuItem menuItem = new JMenuItem(name);
		menuItem.addActionListener(al);
		menuItem.setEnabled(enabled);
		return menuItem;
	}

	/**
	 * The checkbox text is the peer's name, which is looked up again as a relative ID under the
	 * parent. Names must therefore resolve that way. Checking the box adds a dependency created by
	 * the source language. Unchecking it removes the first dependency returned for that peer.
	 */
	private void dependencyChangeActionPerformed(final ActionEvent evt)
	{
		final JCheckBoxMenuItem item = (JCheckBoxMenuItem)evt.getSource();
		String name = item.getText();
		final Element element = popupElement;
		final Element other = element.getParent().getChildWithRelativeID(name);

		final ModelEditor editor = modelDocument.getModelEditor();
		if (item.getState() == true)
		{
			editor.editAddDependency(
				element,
				modelDocument.getSourceLanguage().createDependency(element, other, null));
		}
		else
		{
			// Expects at least one dependency on the peer, which matches the checkbox having
			// started checked from dependsOn; get(0) throws on an empty list.
			final ArrayList listWithOneElement = element.getDependencies(other);
			editor.editRemoveDependency(element, (Dependency)listWithOneElement.get(0));
		}

		// Refocuses the parent after the edit, which holds the element and the peer whose
		// dependency just changed.
		modelDocument.getFocusManager().setFocus(element.getParent(), false);
	}

	/**
	 * Rebuilds the submenu from scratch, adding one checkbox for each sibling except the element
	 * itself; the identity check skips only that exact object. Each box starts checked when the
	 * element already depends on that sibling.
	 */
	private void fillDependencyMenu(final Element element)
	{
		itsDependencyMenu.removeAll();
		final Element parent = element.getParent();

		for (int i = 0; i < parent.getContained().size(); i++)
		{
			final Element peer = (Element)parent.getContained().get(i);
			if (peer != element)
			{
				final JCheckBoxMenuItem checkBox =
					new JCheckBoxMenuItem(peer.getName(), element.dependsOn(peer));
				itsDependencyMenu.add(checkBox);
				checkBox.addActionListener(new ActionListener()
				{
					public void actionPerformed(final ActionEvent evt)
					{
						dependencyChangeActionPerformed(evt);
					}
				});
			}
		}
	}

	private void popupNewActionPerformed()
	{
		final ModelEditor modelEditor = modelDocument.getModelEditor();
		final Object input =
			JOptionPane.showInputDialog(
				ApplicationFrame.getApplicationFrame(),
				"New Package");
		// A cancelled dialog returns null and nothing is created. An empty entry still reaches
		// editNew.
		if (input != null)
			modelEditor.editNew(popupElement, input.toString());
	}

	/**
	 * Deletes at once, with no confirmation dialog in this class.
	 */
	private void popupDeleteActionPerformed()
	{
		final ModelEditor modelEditor = modelDocument.getModelEditor();
		modelEditor.editDelete(popupElement);
	}

	private void popupRenameActionPerformed()
	{
		final Object input =
			JOptionPane.showInputDialog(
				ApplicationFrame.getApplicationFrame(),
				itsResource.getString("renameToTitle"));

		// Skips the edit when the dialog is cancelled or the name is unchanged. Otherwise the
		// rename goes to the source language's element-to-edit for the element, not to the element
		// itself.
		if (input != null && !input.toString().equals(popupElement.getName()))
		{
			final ModelEditor modelEditor = modelDocument.getModelEditor();
			modelEditor.editRename(
				modelDocument.getSourceLanguage().getElementToEdit(popupElement),
				input.toString());
		}
	}

	private void popupMoveActionPerformed()
	{
		final Object input =
			JOptionPane.showInputDialog(
				ApplicationFrame.getApplicationFrame(),
				itsResource.getString("moveToTitle"));

		if (input != null)
		{
			final ModelEditor modelEditor = modelDocument.getModelEditor();
			// Moves every element of the last selection, converted the same way rename converts a
			// single element, to the typed destination.
			final int succes =
				modelEditor.editMove(convertToElementToEdit(popupElementSet), input.toString());

			// a non-zero result is a move problem code
			if (succes != 0)
				modelDocument.getModelEditor().reportMoveProblem(succes);
		}
	}


	/**
	 * Inversion goes straight to the language plug-in rather than through the model editor.
	 */
	private void popupDependencyInversionActionPerformed()
	{
		final LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);

		plugIn.invertDependency(
			popupDependency.getFromElement(),
			popupDependency.getToElement());
	}

	/**
	 * Keeps the input order and maps each element to the source language's editable counterpart.
	 */
	private ArrayList convertToElementToEdit(final List popupElementSet)
	{
		final ArrayList converted = new ArrayList();
		final Iterator iterator = popupElementSet.iterator();
		while (iterator.hasNext())
		{
			final Element element = (Element)iterator.next();
			converted.add(modelDocument.getSourceLanguage().getElementToEdit(element));
		}
		return converted;
	}

	private void popupSourceEditActionPerformed()
	{
		final LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);

		plugIn.viewElementDetails(popupElement);
	}

	/**
	 * The viewer receives the document owner rather than the current document, and it is recorded
	 * so a document switch closes it.
	 */
	private void popupUsedByActionPerformed()
	{
		final UsageViewer usageViewer = new UsageViewer(
			plugInBroker,
			modelDocumentOwner,
			popupElement,
			options,
			false,
			itsLocale);

		usageViewer.show();

		usageViewers.add(usageViewer);
	}

	private void popupStatisticsActionPerformed()
	{
		final StatisticsViewer statisticsViewer = new StatisticsViewer(plugInBroker, modelDocument, options, popupElement, itsLocale);

		statisticsViewer.show();
		statsViewers.add(statisticsViewer);
	}

	/**
	 * The viewer gets the document and dependency before show. It is not recorded, so
	 * setModelDocument does not close it.
	 */
	private void popupDependencyViewActionPerformed()
	{
		final DependencyViewer dependencyViewer =
			new DependencyViewer(plugInBroker, modelDocumentOwner, options, itsLocale);
		dependencyViewer.setModelDocument(modelDocument);
		dependencyViewer.setDependency(popupDependency);
		dependencyViewer.show();
	}

	private void popupDeleteDependencyActionPerformed()
	{
		removeDependenciesBetween(popupDependency.getFromElement(), popupDependency.getToElement());
	}

	/**
	 * Collects every dependency between the two elements, using the collapsed and filterexternal
	 * options, and wraps each one in a removal. All the removals go into one compound edit,
	 * labeled with the delete name and both display names, which is submitted in a single
	 * editCompound call. When nothing is collected, an empty compound edit is still submitted.
	 */
	private void removeDependenciesBetween(
		final Element from,
		final Element to)
	{
		final Model model = modelDocument.getModel();

		final DependencyCollector dependencyCollector =
			new DependencyCollector(
				modelDocument,
				options.getBoolean("collapsed"),
				options.getBoolean("filterexternal"),
				false);
		final ArrayList dependencies = dependencyCollector.collectDependencies(from, to);

		final CompoundEdit edit = new CompoundEdit(
				model,
				modelDocument.getSourceLanguage(),
				modelDocument.getSourceLanguage().getDeleteDependencyItemDisplayName(),
				modelDocument.getSourceLanguage().getDisplayName(from),
				modelDocument.getSourceLanguage().getDisplayName(to));

		// Delete dependencies
		for (int i = 0; i < dependencies.size(); i++)
		{
			final Dependency dep = (Dependency)dependencies.get(i);
			RemoveDependencyEdit remove = new RemoveDependencyEdit(model, modelDocument.getSourceLanguage(), dep);
			edit.add(remove);
		}

		modelDocument.getModelEditor().editCompound(edit);
	}
}
