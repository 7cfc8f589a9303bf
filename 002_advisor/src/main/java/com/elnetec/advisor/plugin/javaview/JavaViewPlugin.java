/*
 * Adds a "New Code Model" entry to the host's File menu and opens a NewCodeModelDialog when the
 * user picks it. The host hands over the document owner, broker and options through init, and sets
 * the bundle locale through setLocale. addMenuItems then installs the entry, and addOptions
 * registers the options LoadJavaSourceTask defines. When the entry is picked, the action goes on
 * only if the document owner's checkIfSaved(null) returns true. build then turns the currently
 * focused Java element, if any, into an ID and passes it to the dialog.
 */
package com.elnetec.advisor.plugin.javaview;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.LocalizedPlugin;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.swing.SwingPlugIn;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.modelBuilder.LoadJavaSourceTask;
import com.elnetec.advisor.plugin.javaview.newModel.NewCodeModelDialog;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.options.Options;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * This plugin add a menu to build a new <code>JavaModel</code>
 */

public class JavaViewPlugin
  implements SwingPlugIn, LocalizedPlugin, OptionExtensionPlugIn
{
     /**
      * Set by init and read by the menu action, so init must have run before the user can pick the
      * entry.
      */
     private ModelDocumentOwner modelDocumentOwner;
    private PlugIn.PlugInBroker plugInBroker;
    private Options options;
    /**
     * Set by setLocale; it is the locale for the bundle lookup in addMenuItems and is also passed
     * to the dialog.
     */
    private Locale itsLocale;

	/**
	 * Same text as the component name given to the menu item in addMenuItems.
	 */
	public static final String ID_NEWCODEMODEL_MENUITEM   = "ID_NEWCODEMODEL_MENUITEM";

    /**
     * @see com.elnetec.advisor.framework.plugability.PlugIn#init
     */
    public void init(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker plugInBroker, Options options)
    {
        this.modelDocumentOwner = modelDocumentOwner;
        this.plugInBroker = plugInBroker;
		this.options = options;
    }
    /**
     * @see com.elnetec.advisor.framework.plugability.LocalizedPlugin#setLocale
     */

    public void setLocale(Locale locale)
    {
        itsLocale = locale;
    }


    /**
    * Add options.
    */
	public void addOptions(Options options)
	{
		// Registers the options LoadJavaSourceTask defines on the given set; this plugin adds none
		// of its own.
		LoadJavaSourceTask.addOptions(options);
	}

    /**
     * @see SwingPlugIn#modelDocumentChanged
     */
    public void modelDocumentChanged(ModelDocument modelDocument)
    {
    }

    /**
     * Builds the localized item and inserts it at index 0 of the File menu, so it becomes the
     * first entry. setLocale must be called first, because ResourceBundle.getBundle throws
     * NullPointerException for a null locale.
     */
    public final void addMenuItems(JMenuBar menu)
    {

		ResourceBundle resource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.javaview.Resources",
					itsLocale);

        JMenuItem menuItem = MenuHelper.createLocalizedMenuItem(resource, "newCodeModelMenu",
																"newCodeModelMenuMnemonicPosition");
		menuItem.setName("ID_NEWCODEMODEL_MENUITEM");

		// Add menu items
        JMenu fileMenu = MenuHelper.getFileMenu(menu);
        fileMenu.add(menuItem, 0);

		// add action
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// build new model dialog
				if (JavaViewPlugin.this.modelDocumentOwner.checkIfSaved(null))
				{
					JavaViewPlugin.this.build(JavaViewPlugin.this.modelDocumentOwner, JavaViewPlugin.this.options);
				}
			}
		});
	}


    /**
     * build a  new Java Model
     * @param modelDocumentOwner modelDocumentOwner
     * @param options options
     */
    private void build(ModelDocumentOwner modelDocumentOwner, Options options)
    {
        this.options = options;
        this.modelDocumentOwner = modelDocumentOwner;

		// Find old focus id
		// If current model focused element is a JavaElement,
		// its code model could used to be initialized
        Focable focus = modelDocumentOwner.getModelDocument().getFocusManager().getFocus();
        String focusID = null;

        // The focus becomes an ID only when the open model is a JavaModel; for any other model
        // focusID stays null and the dialog gets no starting element.
        if (modelDocumentOwner.getModelDocument().getModel() instanceof JavaModel)
        {
            // A focused dependency is replaced by its getFrom() element before the JavaElement
            // check, so focusing a dependency starts the dialog from its source.
            if (focus instanceof JavaDependency)
            {
                focus = ((JavaDependency)focus).getFrom();
            }
            if (focus instanceof JavaElement)
            {
                JavaElement  javaElement = (JavaElement)focus;
                focusID = javaElement.getUniqueID();
            }
        }

        UIManager uiManager = modelDocumentOwner.getModelDocument().getUiManager();
        NewCodeModelDialog dialog = new NewCodeModelDialog(modelDocumentOwner,
														   plugInBroker,
                                                           options,
                                                           false,
                                                           focusID,
														   itsLocale,
														   uiManager);
         // Set the dialog to the center of the main frame
        dialog.setLocationRelativeTo(uiManager.getApplicationFrame());
        dialog.show();
    }



    /**
     * This plugin contributes only a menu item, so adding components and storing view state need
     * no work here.
     */
    public final void addComponents(Container parent)
    {

    }

    public void storeViewState()
    {
    }
}
