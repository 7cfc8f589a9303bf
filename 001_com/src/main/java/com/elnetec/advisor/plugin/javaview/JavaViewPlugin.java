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
import com.elnetec.advisor.util.global.ApplicationFrame;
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
 * The Main Plug-In of the Java View
 * <p/>
 */
public class JavaViewPlugin implements SwingPlugIn, LocalizedPlugin, OptionExtensionPlugIn {

    /**
     * The ModelDocumentOwner of this Document.
     */
    private ModelDocumentOwner modelDocumentOwner;
    /**
     * The Plug-In Broker.
     */
    private PlugIn.PlugInBroker plugInBroker;
    /**
     * Options for this Plug-in
     */
    private Options options;
    /**
     * The Locale.
     */
    private Locale itsLocale;

    /**
     * The name of the "New code model" menu item.
     */
    public static final String ID_NEWCODEMODEL_MENUITEM = "ID_NEWCODEMODEL_MENUITEM";

    /**
     * Initialise this plug-in.
     *
     * @param modelDocumentOwner The Model Document holding this View.
     * @param plugInBroker       The Plug-In Broker.
     * @param options            The Java View Options.
     */
    public void init(ModelDocumentOwner modelDocumentOwner,
                     PlugIn.PlugInBroker plugInBroker,
                     Options options) {
        this.modelDocumentOwner = modelDocumentOwner;
        this.plugInBroker = plugInBroker;
        this.options = options;
    }

    public void storeViewState() {

    }

    public void setLocale(Locale locale) {
        this.itsLocale = locale;
    }

    /**
     * Add Options to this plug-in.
     *
     * @param options The Java View Options.
     */
    public void addOptions(Options options) {
        LoadJavaSourceTask.addOptions(options);
    }

    public void modelDocumentChanged(ModelDocument modelDocument) {
    }

    /**
     * Add menu items to an existing menu.
     *
     * @param menu The menu to add to.
     */
    public final void addMenuItems(JMenuBar menu) {
        // ResourceBundle.getBundle throws a NullPointerException for a null locale, so setLocale
        // must have been called before the menu is built.
        ResourceBundle resource =
                ResourceBundle.getBundle("com.elnetec.advisor.plugin.javaview.Resources", itsLocale);

        // The label text and the mnemonic position both come from the bundle, under the keys
        // "newCodeModelMenu" and "newCodeModelMenuMnemonicPosition".
        JMenuItem menuItem = MenuHelper.createLocalizedMenuItem(resource, "newCodeModelMenu", "newCodeModelMenuMnemonicPosition");
        // The component name lets this item be found by ID_NEWCODEMODEL_MENUITEM.
        menuItem.setName(ID_NEWCODEMODEL_MENUITEM);

        JMenu fileMenu = MenuHelper.getFileMenu(menu);
        // Index 0 puts the item first in the File menu, ahead of items that are already there.
        fileMenu.add(menuItem, 0);

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The dialog opens only when checkIfSaved returns true; otherwise the click does
                // nothing.
                if (modelDocumentOwner.checkIfSaved()) {
                    build(modelDocumentOwner, options);
                }
            }
        });
    }

    /**
     * Add components to this view.
     *
     * @param itsCanvas The Java View Canvas
     */
    public final void addComponents(Container itsCanvas) {
    }

    /**
     * Open the dialog for building a code model, focused on the current Java element.
     *
     * @param modelDocumentOwner The Model Document of the model.
     * @param options            The Java View Options.
     */
    private void build(ModelDocumentOwner modelDocumentOwner, Options options) {
        // When called from the menu listener, these are the same owner and options that init
        // stored.
        this.options = options;
        this.modelDocumentOwner = modelDocumentOwner;
        // The focus may be a dependency, a Java element, another object or null.
        Focable focus = modelDocumentOwner.getModelDocument().getFocusManager().getFocus();
        // Stays null unless the model is a JavaModel and the focus leads to a JavaElement, so the
        // dialog may receive a null focus ID.
        String focusID = null;
        if (modelDocumentOwner.getModelDocument().getModel() instanceof JavaModel) {
            if (focus instanceof JavaDependency) {
                // A dependency stands for its "from" element, so the dialog is focused on the
                // element where the dependency starts.
                focus = ((JavaDependency) focus).getFrom();
            }
            if (focus instanceof JavaElement) {
                JavaElement javaElement = (JavaElement) focus;
                focusID = javaElement.getUniqueID();
            }
        }
        NewCodeModelDialog dialog = new NewCodeModelDialog(modelDocumentOwner, plugInBroker, options, false, focusID, itsLocale);
        dialog.setLocationRelativeTo(ApplicationFrame.getApplicationFrame());
        dialog.show();
    }

}
