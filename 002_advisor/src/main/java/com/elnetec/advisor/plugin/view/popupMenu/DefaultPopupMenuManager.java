package com.elnetec.advisor.plugin.view.popupMenu;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.DependencyView;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.PlugInUtil;
import com.elnetec.advisor.framework.plugability.UsageView;
import com.elnetec.advisor.framework.util.MoveSuggestion;
import com.elnetec.advisor.model.core.CollapsedElement;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.view.dependencyViewer.DependencyViewer;
import com.elnetec.advisor.plugin.view.statisticsViewer.StatisticsViewer;
import com.elnetec.advisor.plugin.view.usageViewer.UsageViewer;
import com.elnetec.advisor.util.global.UIManager;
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

/**
 * Factory class to provide popups to controllers. Pop-ups are displayed for a single element
 * via the showPopup methods.
 */
public final class DefaultPopupMenuManager implements PopupMenuManager
{
    // locale and resources for the menu texts
    private final Locale itsLocale;
    private final ResourceBundle itsResource;
    
    // plug-ins
    private final PlugIn.PlugInBroker plugInBroker;	// The PlugIn broker
    
	private final ModelDocumentOwner modelDocumentOwner;
    
	// Options
	private final Options options;
	
    // model
    private ModelDocument modelDocument;

    // statistics viewers
    private final List statsViewers = new ArrayList();
    
    // usage viewers
    private final List usageViewers = new ArrayList();
    
    // elements used for the selection popup and the move action
    private List popupElementSet = new ArrayList();	// <Element>
    
    // element used for dependencies and views popups
    private Element popupElement;	
    
    // dependency used for the dependency popup menu
    private DependencyBundle popupDependency;
    
    // popup menus
    private JPopupMenu itsDependencyPopup;
    /**
     * Built once in the constructor; the dependency and element popups are rebuilt on each
     * showPopup call.
     */
    private JPopupMenu itsSelectionPopup;
    
    // submenu listing the dependencies to peer elements
    private JMenuItem itsDependencyMenu;
    
    // menu item to delete and invert dependency
    private JMenuItem itsDepDeleteMenuItem;
    private JMenuItem itsDepInversionMenuItem;
    
    // menu item for source code view
    private JMenuItem viewSourceItem;
    
    // constants for identifying language-specific items who are to be
    // language-specifically enabled or disabled
    public static final String ID_INVERT_DEPENDENCY_MENUITEM
    							= "ID_INVERT_DEPENDENCY_MENUITEM";
    public static final String ID_DELETE_DEPENDENCY_MENUITEM
    				  			= "ID_DELETE_DEPENDENCY_MENUITEM";
    /**
     * These IDs are set as component names on the matching items so they can be found by name.
     */
    public static final String ID_RENAME_MENUITEM     = "ID_RENAME";
    public static final String ID_MOVE_MENUITEM       = "ID_MOVE";
    public static final String ID_NEWPACKAGE_ITEM     = "ID_NEWPACKAGE_ITEM";
    
    // reference to local copy of user interface manager
    private UIManager uiManager;

	/** Side area requst handler */
	private SideAreaRequestHandler sideAreaRequestHandler;

	/** Flatten request handler */
	private FlattenRequestHandler flattenRequestHandler;
    
    /**
     * Creates the manager and its static popup menus.
     * @param	plugInBroker	the plugin broker, never null
     * @param	modelDocumentOwner	owner of the model document, never null
     * @param	options an options object
     * @param	l locale used when generating menuItems
     * @param	sideAreaRequestHandler the side area request handler
     * @param	flatenRequestHandler the flatten request handler
     */
    public DefaultPopupMenuManager(
    		PlugIn.PlugInBroker plugInBroker, 
    		ModelDocumentOwner modelDocumentOwner,
    		Options options,
    		Locale l,
            SideAreaRequestHandler sideAreaRequestHandler,
            FlattenRequestHandler flatenRequestHandler)
    {
        itsLocale = l;
        this.flattenRequestHandler = flatenRequestHandler;
        // getBundle throws MissingResourceException if the bundle cannot be found, and getString
        // throws for any missing key.
        itsResource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.popupMenu.Resources", l);
        this.options = options;
        this.plugInBroker = plugInBroker;
        this.modelDocumentOwner = modelDocumentOwner;
        this.sideAreaRequestHandler = sideAreaRequestHandler;
        // Taken from the owner's document at construction time; setModelDocument replaces it
        // later, but uiManager stays the one taken here.
        this.modelDocument = modelDocumentOwner.getModelDocument();
        this.uiManager = modelDocument.getUiManager();
        
        // Must run after itsResource is set, because the selection popup reads its label from it.
        createPopupMenus();
    }

	/*- --------------------------------------------------------------------
	 * Method: 	setSideAreaRequestHandler(SideAreaRequestHandler)
	 * Returns: nothing
	 * Purpose: set the side area requst handler
	 * ---------------------------------------------------------------------
	 */
	public void setSideAreaRequestHandler (
			SideAreaRequestHandler sideAreaRequestHandler)
	{
		this.sideAreaRequestHandler = sideAreaRequestHandler;
	}

	/*- --------------------------------------------------------------------
	 * Method: 	setFlattenRequestHandler(FlattenRequestHandler)
	 * Returns: nothing
	 * Purpose: set the flatten requst handler
	 * ---------------------------------------------------------------------
	 */
	public void setFlattenRequestHandler (
			FlattenRequestHandler flatenRequestHandler)
	{
		this.flattenRequestHandler = flatenRequestHandler;
	}


    /**
     * Resets the modelobject and closes any dependend viewers
     * 
     * @param   modelDocument, never null
     */
    public void setModelDocument(ModelDocument modelDocument) 
    {
        // Open viewers were built for the previous document, so they are closed and forgotten
        // here.
        this.modelDocument = modelDocument;
        
        //close dependend statistics viewers
        for (int i = 0; i < statsViewers.size(); i++)
        {
        	((StatisticsViewer)statsViewers.get(i)).close();
        }
        statsViewers.clear();
        
        //close dependend usage viewers
        for (int i = 0; i < usageViewers.size(); i++)
        {
        	((UsageViewer)usageViewers.get(i)).close();
        }
        usageViewers.clear();
    }
    
    /**
     * Create the statically specified popup menus
     */
    private void createPopupMenus()
    {
        // first create the selectionPopup
        itsSelectionPopup = createSelectionPopupMenu();
        
        // dependency popup is done dynamically depending 
        // on the passed dependencyBundle
    }
    
    /**
     * Shows the single element popup menu for the mouse event.
     * 
     * @param   element the selected element, never null
     * @param   e the mouse event, never null
     */
    public void showPopup(Element element, MouseEvent e)
    {
    	// Wrapping the element in a list sends it through the same path as a selection, so the
    	// move action finds it in popupElementSet.
    	List list = new ArrayList();
    	list.add(element);
    	showPopup(list, e);
    }
    
    /**
     * Shows the element popup menu for a single selected element,
     * otherwise the selection popup menu, for the mouse event.
     * 
     * @param   elementSet the selected elements, never null
     * @param   e the mouse event, never null
     */
    public void showPopup(List elementSet, MouseEvent e)
    {
    	// The whole selection is always stored, because the move action works on popupElementSet
    	// even when a single element was clicked.
    	popupElementSet = elementSet;
        if (elementSet.size() == 1)
        {
        	// popupElement is updated only for a single selection; with several elements it keeps
        	// its previous value, which the selection popup does not use.
        	popupElement = (Element)elementSet.get(0);
        	JPopupMenu menu = createElementPopupMenu(popupElement);
        	menu.show(e.getComponent(), e.getX(), e.getY());
        }
        else
        {
        	// The selection popup is built once in the constructor and reused, since its only item
        	// does not depend on the selection.
        	itsSelectionPopup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
    
    /**
     * Shows the dependency popup menu for the mouse event.
     * 
     * @param   dependency the dependency selected, never null
     * @param   e the mouse event, never null
     * @param	fixesOnly whether only fixes should be displayed
     * @return the dependency popup
     */
    public JPopupMenu showPopup(
    		DependencyBundle dependency, 
    		MouseEvent e, 
    		boolean fixesOnly)
    {
        // Store the variables needed for plugins...
        popupDependency = dependency;
        
        // create popup menu
        itsDependencyPopup = createDependencyPopupMenu(dependency, fixesOnly);
        
        // Set enablement of the default item...
        if (!fixesOnly)
        {
            LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
            // Enablement is set again here from popupDependency, giving the same result as inside
            // createDependencyPopupMenu.
            itsDepDeleteMenuItem.setEnabled(
               plugIn.canDeleteDependencies(
	               popupDependency.getFromElement(),
	               popupDependency.getToElement(),
	               false));
        }
        
        // Now show the popup...
        itsDependencyPopup.show(e.getComponent(), e.getX(), e.getY());
        return itsDependencyPopup;
    }
    
    /**
     * create the selectionPopup (only containing a single item)
     */
    private JPopupMenu createSelectionPopupMenu()
    {
        JPopupMenu popup = new JPopupMenu();
        
		// Move...
		JMenuItem menuItem = new JMenuItem(itsResource.getString("moveMenu"));
		menuItem.addActionListener(
			new ActionListener()
			{
			    public void actionPerformed(ActionEvent evt)
			    {
			        popupMoveActionPerformed();
			    }
			}
		);
		popup.add(menuItem);
		
       return popup;
    }
    
    /**
     * Creates the dependency popup menu for a selected dependency
     * two modes: one - full mode (fixesOnly=false)
     * two - fixes only mode (fixesOnly=true)
     */
    private JPopupMenu createDependencyPopupMenu(
			DependencyBundle dependency, 
			boolean fixesOnly)
    {
        Element from = dependency.getFromElement();
        Element to = dependency.getToElement();
    	LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
    	JPopupMenu popup = new JPopupMenu();
        
        // default: view dependency
        JMenuItem menuItem = new JMenuItem(itsResource.getString("depViewMenu"));
        menuItem.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                	popupDependencyViewActionPerformed();
                }
            }
        );
        // The view item is created in both modes but added only in full mode.
        if (!fixesOnly) 
        {
	   		popup.add(menuItem);
        }
		
		// delete dependency (label obtained via the source language)
		itsDepDeleteMenuItem = new JMenuItem(
				modelDocument.getSourceLanguage().getDeleteDependencyItemDisplayName());
		itsDepDeleteMenuItem.setName(ID_DELETE_DEPENDENCY_MENUITEM);
		boolean canDeleteDependency = plugIn.canDeleteDependencies(from, to, false);
		itsDepDeleteMenuItem.setEnabled(canDeleteDependency);
		itsDepDeleteMenuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					popupDeleteDependencyActionPerformed();
				}
			}
		);
		// In full mode the delete item is always shown, disabled when deletion is not possible; in
		// fixes-only mode it is shown only when it is usable.
		if (!fixesOnly || canDeleteDependency) 
		{
	   		popup.add(itsDepDeleteMenuItem);
        }
		
		// invert dependency
		itsDepInversionMenuItem = new JMenuItem(itsResource.getString("invertMenu"));
		itsDepInversionMenuItem.setName(ID_INVERT_DEPENDENCY_MENUITEM);
		itsDepInversionMenuItem.setEnabled(plugIn.canInvert(from, to, false));
		itsDepInversionMenuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					popupDependencyInversionActionPerformed();
				}
			}
		);
		// && binds tighter than ||, so in full mode the invert item is always shown (maybe
		// disabled), while in fixes-only mode it appears only when inversion is possible and
		// deletion is not offered.
		if (!fixesOnly || plugIn.canInvert(from, to, false) && !canDeleteDependency) 
		{
	   		popup.add(itsDepInversionMenuItem);
	   	}
		
		// move fixes, only shown in fixes-only mode
		if (fixesOnly)
		{
		    // add the move fixes
		    // create one item for each suggestion as returned by the plugin
		    addMoveFixes(plugInBroker,dependency, popup);
		}
        
        // help
        menuItem = new JMenuItem(itsResource.getString("helpMenu"));
        menuItem.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                	Help.show("2013-14-13-5-43", uiManager);
                }
            }
        );
        // Help is offered only in full mode.
        if (!fixesOnly) 
        {
	   		popup.add(menuItem);
        }

        return popup;
    }
    
    
    /**
     * Add the move fixes to the given popup
     * Create one menuitem for each suggested move
     * 
     * @param	plugInBroker the plugin broker
     * @param	dependency the dependency bundle
     * @param	popup to add the fixes to
     */
    public static void addMoveFixes(
    		final PlugIn.PlugInBroker plugInBroker,
    		DependencyBundle dependency, 
    		JPopupMenu popup)
    {
        Element from = dependency.getFromElement();
        Element to = dependency.getToElement();
    	LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
		boolean canDeleteDependency = plugIn.canDeleteDependencies(from, to, false);
        // Move suggestions are offered only when the dependency cannot be deleted, so in
        // fixes-only mode a deletable dependency shows the delete item and no moves.
        if (plugIn.canFixWithMove(from, to) && !canDeleteDependency) 
        {
	        List moveFixes = plugIn.getMoveSuggestions(from, to);
	        Iterator iter = moveFixes.iterator();
	        while (iter.hasNext())
	        {
	        	final MoveSuggestion moveSuggestion = (MoveSuggestion) iter.next();
		    	JMenuItem popupItem = addPopupItem(
		        		moveSuggestion.getDisplayText(), 
		        		true, 
		        		new ActionListener()
		        		{
				            public void actionPerformed(ActionEvent evt)
				            {
				            	// The plugin is looked up again at click time, so whatever plugin
				            	// is current then performs the move.
				            	LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
				            	// A plugin that handles edits performs the move itself; otherwise
				            	// the suggestion applies itself.
				            	if (plugIn.canHandleEdits())
				            	{
				            		plugIn.getEditHandler().move(moveSuggestion);
				            	}
				            	else
				            	{
				            		moveSuggestion.doIt();
				            	}
				            }
		        		}
		        	);
		        	popup.add(popupItem);
	        }
        }
    }
    
    /**
     * Creates the element popup menu
     */
    private JPopupMenu createElementPopupMenu(Element element)
    {
        
       LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
       JPopupMenu popup = new JPopupMenu();
       addFlattenItems(element, popup, flattenRequestHandler );
		

		
		// menuitem move package, language dependent (enabled or not)
		if (plugIn.canMove(element, true))
		{
			JMenuItem moveMenuItem = new JMenuItem(itsResource.getString("moveMenu"));
			moveMenuItem.setName(ID_MOVE_MENUITEM);
			moveMenuItem.setEnabled(plugIn.canMove(element, false));
			moveMenuItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						popupMoveActionPerformed();
					}
				}
			);
			popup.add(moveMenuItem);
		}
		
		// menu item for delete
		if (plugIn.canDelete(element, true))
		{
			JMenuItem deleteMenuItem = new JMenuItem(itsResource.getString("deleteMenu"));
			deleteMenuItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						popupDeleteActionPerformed();
					}
				}
			);
			deleteMenuItem.setEnabled(plugIn.canDelete(element, false));
			popup.add(deleteMenuItem);
		}
		
		// menu item for rename, language dependent (enabled or not)
		if (plugIn.canRename(element, true))
		{
			JMenuItem renameMenuItem = new JMenuItem(itsResource.getString("renameMenu"));
			renameMenuItem.setName(ID_RENAME_MENUITEM);
			renameMenuItem.setEnabled(plugIn.canRename(element, false));
			renameMenuItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						popupRenameActionPerformed();
					}
				}
			);
			popup.add(renameMenuItem);
		}
		
		// new package menuitem, language dependent (enabled or not)
		if (plugIn.canCreateNew(element, true))
		{
			JMenuItem newPkgMenu = new JMenuItem(itsResource.getString("newPkgMenu"));
			newPkgMenu.setName(ID_NEWPACKAGE_ITEM);
			newPkgMenu.setEnabled(plugIn.canCreateNew(element, false));
			newPkgMenu.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						popupNewActionPerformed();
					}
				}
			);
			popup.add(newPkgMenu);
		}
		
		// menu item for dependencies if a submenu is needed
		if (plugIn.canEditDependencies(element, true))
		{
			// A new submenu is built for each popup and added only when the element has a parent,
			// since the peers are its siblings.
			itsDependencyMenu = new JMenu(itsResource.getString("dependenciesMenu"));
			// fillInDependencies
			if (element.getParent() != null) 
			{
				fillDependencyMenu(element);
				popup.add(itsDependencyMenu);
				// Enabled only when the parent holds at least one element besides this one.
				itsDependencyMenu.setEnabled(element.getParent().getContained().size() > 1);
			}
		}
		
		// menuitem to view the source code, language dependent (enabled or not)
		if (plugIn.canViewDetails(element, true))
		{
			viewSourceItem = new JMenuItem(itsResource.getString("viewSrcMenu"));
			popup.add(viewSourceItem);
			viewSourceItem.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						popupSourceEditActionPerformed();
					}
				}
			);
			viewSourceItem.setEnabled(plugIn.canViewDetails(element, false));
		}
		
        // Side area menu
        addSideAreaItem(element, popup, sideAreaRequestHandler);
    
		// statistics, call up the viewer	
		JMenuItem menuItem = new JMenuItem(itsResource.getString("metricViewMenu"));
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					popupStatisticsActionPerformed();
				}
			}
		);
		popup.add(menuItem);
		
		// view usage, call up the viewer
		menuItem = new JMenuItem(itsResource.getString("usageViewMenu"));
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					popupUsedByActionPerformed();
				}
			}
		);
		popup.add(menuItem);
		
        // help, bring up online help on this context
		menuItem = new JMenuItem(itsResource.getString("helpMenu"));
		menuItem.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					Help.show("1820-14-12-43-4", uiManager);
				}
			}
		);
		popup.add(menuItem);
		
       return popup;
    }

    /**
	 * This method adds items for flattening
	 */
	public static void addFlattenItems(
		final Element element,
		JPopupMenu   popup,
		final FlattenRequestHandler flattenRequestHandler )
	{
		// flattening can only be done on packages
		if (!(element instanceof CollapsedElement) && element.isPackage())
		{
			final JCheckBoxMenuItem flattenmenuItem = new JCheckBoxMenuItem("Flatten");
			flattenmenuItem.setSelected(element.isFlattened());
			flattenmenuItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						// The item is added even without a handler; clicking it then does nothing.
						if (flattenRequestHandler != null)
						{
							// JCheckBoxMenuItem has already toggled its state when the listener
							// runs, so isSelected() is the new requested flatten state.
							flattenRequestHandler.setFlatten(element, 
													  flattenmenuItem.isSelected());
						}
					}
				}
			);
			popup.add(flattenmenuItem);
		}
		
		// can unflatten parent package(browser might have flattened);
		if (element.getParent() != null && element.getParent().isFlattened())
		{
			final JMenuItem unflattenItem = 
				new JMenuItem("Unflatten " + element.getParent().getName());
			unflattenItem.addActionListener
			(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent evt)
					{
						if (flattenRequestHandler != null)
						{
							// A plain JMenuItem does not toggle its selected state when clicked,
							// so this passes false and unflattens the parent.
							flattenRequestHandler.setFlatten(element.getParent(), 
													  unflattenItem.isSelected());
						}
					}
				}
			);
			popup.add(unflattenItem);
			popup.add(new JPopupMenu.Separator());
		}
	}
	
	/**
	 * This method adds items to the popup which are related to the scratch area
	 */
	public static void addSideAreaItem(
		final Element element,
		JPopupMenu   popup,
		final SideAreaRequestHandler sideAreaRequestHandler )
	{
		// Side Area is supported
		if (sideAreaRequestHandler != null)
		{
			// Is the element in the scratch area already?
			if (sideAreaRequestHandler.elementInSideArea(element))
			{
				// Yes, add a 'Remove From Side Area' item
				final JMenuItem removeFromSideAreaMenuItem = 
					new JMenuItem("Remove From Scratch Area");
				removeFromSideAreaMenuItem.addActionListener
				(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent evt)
						{
						    sideAreaRequestHandler.removeElementFromSideArea(element);
						}
					}
				);
				popup.add(removeFromSideAreaMenuItem);
			}
            else
            {
				// No, add a 'Add To Side Area' item
				final JMenuItem addToSideAreaMenuItem = 
					new JMenuItem("Add To Scratch Area");
				addToSideAreaMenuItem.addActionListener
				(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent evt)
						{
						    sideAreaRequestHandler.addElementToSideArea(element);
						}
					}
				);
				popup.add(addToSideAreaMenuItem);
			}
		}
	}

    /**
     * Convenience method to create one item for the popup menu
     */
    private static JMenuItem addPopupItem(
        	String name, boolean enabled, ActionListener listener)
    {
		// Only creates the item; the caller must add it to a popup.
		JMenuItem menuItem = new JMenuItem(name);
		// add listener and set enablement
		menuItem.addActionListener(listener);
		menuItem.setEnabled(enabled);
		return menuItem;
    }
    
    /**
     * Invokes whenever one of the checkbox menuitems are clicked.
     */
    private void dependencyChangeActionPerformed(ActionEvent evt)
    {
        JCheckBoxMenuItem source = (JCheckBoxMenuItem)evt.getSource();
        // The checkbox label is the peer's name, resolved back as a relative ID under the same
        // parent, so the label text must stay the candidate's name.
        String name = source.getText();	// name of the peer element
        Element element = popupElement;
        Element candidate = element.getParent().getChildWithRelativeID(name);
        ModelEditor editor = modelDocument.getModelEditor();
        // getState() is the state after the click: checked adds a new dependency, unchecked
        // removes one.
        if (source.getState())
        {
            editor.editAddDependency(element,
                modelDocument.getSourceLanguage().createDependency(element, candidate, null));
        }
        else
        {
            List dependencies = element.getDependencies(candidate);
            // Only the first dependency to the candidate is removed; get(0) throws if the element
            // has none.
            editor.editRemoveDependency(element, (Dependency) dependencies.get(0));
        }
        
        // Indicate modification by refocussing...
        modelDocument.getFocusManager().setFocus(element.getParent(), false, false);
    }

    /**
     * Fills the dependencies submenu with one checkbox for each
     * peer element under the element's parent
     */
    private void fillDependencyMenu(Element element)
    {
        itsDependencyMenu.removeAll();
        Element parent = element.getParent();
        for (int i = 0; i < parent.getContained().size(); i++)
        {
            Element candidate = (Element) parent.getContained().get(i);
            // Identity comparison leaves out the element itself, so it never gets a checkbox for
            // depending on itself.
            if (candidate != element)
            {
                // Each checkbox starts out showing whether the element already depends on that
                // peer.
                JCheckBoxMenuItem source = new JCheckBoxMenuItem(candidate.getName(),
                                                                 element.dependsOn(candidate));
                itsDependencyMenu.add(source);
                //set listener to each item
                source.addActionListener(
		            new ActionListener()
		            {
		                public void actionPerformed(ActionEvent evt)
		                {
		                    dependencyChangeActionPerformed(evt);
		                }
		            }
		        );
            }
        }
    }

    private void popupNewActionPerformed()
    {
        ModelEditor modelEditor = modelDocument.getModelEditor();
        
        // showInputDialog returns null when the user cancels; an empty string is passed on
        // unchanged.
        Object reply = JOptionPane.showInputDialog(
            uiManager.getApplicationFrame(), 
            "New Package");
        if (reply != null)
        {
            modelEditor.editNew(popupElement, reply.toString());
        }
    }

    private void popupDeleteActionPerformed()
    {
        ModelEditor modelEditor = modelDocument.getModelEditor();
        modelEditor.editDelete(popupElement);
    }

    // uses the plugin's edit handler if the plugin handles edits,
    // otherwise asks for the new name and renames via the model editor
    private void popupRenameActionPerformed()
    {
    	LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
    	if (plugIn.canHandleEdits())
    	{
    		plugIn.getEditHandler().rename(popupElement);
    	}
    	else
    	{
	        Object reply = JOptionPane.showInputDialog(uiManager.getApplicationFrame(),
	                                                   itsResource.getString("renameToTitle"));
	        // Nothing is done when the dialog is cancelled or the name is unchanged; the check
	        // uses popupElement's name but renames the source language's element to edit.
	        if (reply != null && (!reply.toString().equals(popupElement.getName())))
	        {
	            ModelEditor modelEditor = modelDocument.getModelEditor();
	            modelEditor.editRename(
	            	modelDocument.getSourceLanguage().getElementToEdit(popupElement),
	            	reply.toString());
	        }
    	}
    }
    

    private void popupMoveActionPerformed()
    {
        Object reply = JOptionPane.showInputDialog(uiManager.getApplicationFrame(),
                                                   itsResource.getString("moveToTitle"));
        if (reply != null)
        {
            ModelEditor modelEditor = modelDocument.getModelEditor();
    		// editMove returns 0 on success; any other value is a problem code handed to
    		// reportMoveProblem.
    		int succes = modelEditor.editMove(
    								convertToElementToEdit(popupElementSet), 
    								reply.toString());
    		if (succes != 0) 
    		{
    		    // report the problem
    			modelDocument.getModelEditor().reportMoveProblem(succes);
    		}
        }
    }
    
    private void popupDependencyInversionActionPerformed()
    {
    	LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
        plugIn.invertDependency(
            popupDependency.getFromElement(),
            popupDependency.getToElement());
    
    }

    /**
     * Converts the list of elements to a list of the source language's
     * elements to edit
     */
    private List convertToElementToEdit(List move)
    {
    	List result = new ArrayList();
    	Iterator iter = move.iterator();
    	while (iter.hasNext())
    	{
    		// Every entry must be an Element, or the cast throws.
    		Element element = (Element)(iter.next());
			result.add(modelDocument.getSourceLanguage().getElementToEdit(element));
	    }
    	return result;
    }

    private void popupSourceEditActionPerformed()
    {
    	LanguagePlugIn plugIn = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker);
        plugIn.viewElementDetails(popupElement);
    }

    private void popupUsedByActionPerformed()
    {
        // first ask if the plugin supplies a plugin-specific usage viewer
        UsageView viewer = PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).getDependencyViewer();
        if (viewer == null) // if no viewer is supplied from the plugin...
        {
        	viewer = new UsageViewer(
   				 plugInBroker,
        		 modelDocumentOwner,
        		 popupElement,
        		 options,
        		 false,
        		 itsLocale);
        	// Each viewer created here is kept so that setModelDocument can close it when the
        	// document changes; a viewer the plugin supplies stays the plugin's.
        	usageViewers.add(viewer);
        }
        
        viewer.show();
    }
    
    private void popupStatisticsActionPerformed()
    {
       StatisticsViewer viewer = new StatisticsViewer(
       		plugInBroker,
       		modelDocument, 
       		options,
       		popupElement,
       		itsLocale);

       viewer.show();
       // Kept so that setModelDocument can close it when the document changes.
       statsViewers.add(viewer);
    }
    
    private void popupDependencyViewActionPerformed()
    {
    	// first ask if the plugin supplies a plugin-specific DependencyView
    	DependencyView dependencyViewProvider =
    		PlugInUtil.getCurrentLanguagePlugIn(plugInBroker).getDependencyViewer(); 
    	if (dependencyViewProvider == null)
    	{
	        // if no viewer is supplied from the plugin, use the default dependency viewer...
        	dependencyViewProvider = 
        		new DependencyViewer(
		        		plugInBroker, 
		        		modelDocumentOwner,
		        		options,
		        		itsLocale, 
		        		false);
    	}
        // The viewer, whether from the plugin or the default, always gets the current document and
        // dependency before it is shown.
        dependencyViewProvider.setModelDocument(modelDocument);
        dependencyViewProvider.setDependency(popupDependency);
        dependencyViewProvider.show();
    }
    
    private void popupDeleteDependencyActionPerformed()
    {
        removeDependenciesBetween(
            popupDependency.getFromElement(),
            popupDependency.getToElement());
    }
    
    private void removeDependenciesBetween(Element from, Element to)
    {
        // collect the dependencies between both elements
        Model model = modelDocument.getModel();
        DependencyCollector collector = new DependencyCollector(modelDocument,
                                                                options.getBoolean("collapsed"),
                                                                options.getBoolean("filterexternal"),
                                                                false);
        // The collapsed and filterexternal options decide which dependencies between the two
        // elements are collected, so more than one may be removed.
        List dependencies = collector.collectDependencies(from, to);
        
        // construct a compound edit
        CompoundEdit edit = new CompoundEdit(model, modelDocument.getSourceLanguage(),
            modelDocument.getSourceLanguage().getDeleteDependencyItemDisplayName(),
            modelDocument.getSourceLanguage().getDisplayName(from),
            modelDocument.getSourceLanguage().getDisplayName(to));
        
        // add a remove-dependency edit for each dependency
        for (int i = 0; i < dependencies.size(); ++i)
        {
            Dependency dep = (Dependency) dependencies.get(i);
            RemoveDependencyEdit remove = new RemoveDependencyEdit(
            		model, 
            		modelDocument.getSourceLanguage(),
            		dep);
            edit.add(remove);
        }
        
        // give the edit to the model editor
        modelDocument.getModelEditor().editCompound(edit);
    }
}
