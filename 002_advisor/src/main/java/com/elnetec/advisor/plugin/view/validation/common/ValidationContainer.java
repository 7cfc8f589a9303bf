/*
 * Defines what a validation view container must provide: it receives model document changes and
 * saves its view state. It also supplies the labels for its summary and details tabs, builds its
 * Swing component and menu items, and receives focus notifications. Because it extends
 * SelectableContainer, it is also told when its tab is selected or unselected.
 */
package com.elnetec.advisor.plugin.view.validation.common;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.options.Options;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;

/**
 * Container holding the validation views.
 *
 */
public interface ValidationContainer extends SelectableContainer {

    /**
     * Model document changed. We should update everything.
     *
     * @param theModelDocument New model document
     */
    void modelDocumentChanged(final ModelDocument theModelDocument);

    /**
     * Save the state of the view.
     */
    void storeViewState();

    /**
     * Validation passes this label to its NavigationListener each time it shows the summary card.
     */
    public String getSummaryTabLabel();

    /**
     * Validation passes this label to its NavigationListener each time it shows the details card.
     */
    public String getDetailsTabLabel();

    /**
     * In Validation this only stores its arguments and returns the empty card panel; the views are
     * built later by modelDocumentChanged.
     */
    public Component createComponents(final PlugIn.PlugInBroker thePlugInBroker,
                                      final ModelDocumentOwner theModelDocumentOwner,
                                      final Options theOptions,
                                      final ModelDocument theModelDocument,
                                      final Locale theLocale);

    void createMenuItems(final ResourceBundle theResource,
                         final PlugIn.PlugInBroker thePlugInBroker,
                         final ModelDocumentOwner theModelDocumentOwner,
                         final Options theOptions,
                         final ModelDocument theModelDocument,
                         final JMenu theCodeManagerMenu);

    /**
     * Receives the focused element and whether focus was gained or lost, together with the same
     * broker, owner, options and locale context.
     */
    void focusNotification(final Focable theFocable,
                           final boolean theFocusGained,
                           final PlugIn.PlugInBroker thePlugInBroker,
                           final ModelDocumentOwner theModelDocumentOwner,
                           final Options theOptions,
                           final Locale theLocale);
}
