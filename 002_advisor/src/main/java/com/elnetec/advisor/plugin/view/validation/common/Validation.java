/*
 * Holds a summary view and a details view in one CardLayout panel and switches between them. Both
 * views are created lazily through abstract factory methods on the first modelDocumentChanged.
 * createComponents must be called before that: it only stores the broker, owner, options and
 * locale and returns the still-empty card panel. showSummary and showDetails also push the
 * matching tab label to the NavigationListener. The summary view's active flag records which card
 * is showing, so tab selection reaches the visible view, and a select that arrives before the
 * views exist is remembered and replayed after they are created.
 */
package com.elnetec.advisor.plugin.view.validation.common;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.options.Options;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Abstract superclass for both code validation and design validation. Switches
 * between a summary view and a details view.
 *
 */
public abstract class Validation implements ValidationContainer, ValidationNavigation {
    /**
     * Card keys: the summary view is added under kSummary and the details view under kDetails, and
     * every show call must use the same keys.
     */
    private final JPanel itsCardPanel = new JPanel();
    private final CardLayout itsCardLayout = new CardLayout();
    private static final String kSummary = "sum";
    private static final String kDetails = "dtl";

    /**
     * Set by createComponents and read only later, when the resource bundle is created lazily.
     */
    private Locale itsLocale;

    private PlugIn.PlugInBroker itsPlugInBroker;

    private Options itsOptions;

    private ModelDocumentOwner itsModelDocumentOwner;

    /**
     * Stays null until the first modelDocumentChanged, and null is how the class tells that the
     * views have not yet been created.
     */
    private ValidationSummary itsSummaryView;

    private ValidationDetails itsDetailsView;

    private ResourceBundle itsResource;

    /** This flag will cause doing whatever we postponed if notification comes
     * before lazy initialization
     */
    private boolean itsFlagNotifySelectOnLazyInit = false;

    /**
     * This is used to get the tab text changed.
     */
    final NavigationListener itsNavigationListener;

    /**
     * The three factory methods are called once each, in the order resource, summary, details, and
     * the resource they create is passed into both views.
     */
    protected abstract ResourceBundle createResource(final Locale theLocale);

    protected abstract ValidationSummary createSummaryView(final ModelDocument theModelDocument,
                                                           final ResourceBundle theResource,
                                                           final PlugIn.PlugInBroker thePlugInBroker,
                                                           final Options theOptions,
                                                           final ModelDocumentOwner theModelDocumentOwner);

    protected abstract ValidationDetails createDetailsView(final ModelDocument theModelDocument,
                                                           final ResourceBundle theResource,
                                                           final PlugIn.PlugInBroker thePlugInBroker,
                                                           final Options theOptions,
                                                           final ModelDocumentOwner theModelDocumentOwner);

    protected Validation(final NavigationListener theNavigationListener) {
        itsNavigationListener = theNavigationListener;
    }

    public ValidationDetails getDetailsView() {
        return itsDetailsView;
    }

    /**
     * Builds the swing hierarchy. The summary and details views are created
     * lazily when the first model document arrives.
     *
     * @param theLocale The Locale parameter is used to specify how the user
     *                  desires to have the messages given to him.
     */
    public Component createComponents(final PlugIn.PlugInBroker thePlugInBroker,
                                      final ModelDocumentOwner theModelDocumentOwner,
                                      final Options theOptions,
                                      final ModelDocument theModelDocument,
                                      final Locale theLocale) {

        itsLocale = theLocale;

        itsPlugInBroker = thePlugInBroker;

        itsModelDocumentOwner = theModelDocumentOwner;

        itsOptions = theOptions;

        // Gives the panel its card layout here; cards are added only once a model document
        // arrives.
        itsCardPanel.setLayout(itsCardLayout);

        return itsCardPanel;
    }

    protected ResourceBundle getResource() {
        return itsResource;
    }

    /**
     * On the first call this creates the resource and both views before forwarding. Every call
     * forwards the document to both views and then picks the card to show.
     */
    public void modelDocumentChanged(final ModelDocument theModelDocument) {
        boolean doSelect = false;
        if (itsSummaryView == null) {

            // Lazy creation of the validation resources and the views.
            itsResource = createResource(itsLocale);

            itsSummaryView = createSummaryView(theModelDocument, itsResource, itsPlugInBroker, itsOptions,
                    itsModelDocumentOwner);
            itsDetailsView = createDetailsView(theModelDocument, itsResource, itsPlugInBroker, itsOptions,
                    itsModelDocumentOwner);
            // The summary card is added first, so CardLayout shows it until another card is
            // requested.
            itsCardPanel.add(kSummary, itsSummaryView);
            itsCardPanel.add(kDetails, itsDetailsView);
            // Marks the summary as the active view to match the card that is initially visible.
            itsSummaryView.setFlagIsActive(true);

            // Clears the pending flag so the replay below happens only once.
            if (itsFlagNotifySelectOnLazyInit) {
                doSelect = true;
                itsFlagNotifySelectOnLazyInit = false;
            }
        }

        itsSummaryView.modelDocumentChanged(theModelDocument);
        itsDetailsView.modelDocumentChanged(theModelDocument);

        if (itsSummaryView.displayDetailsImmediately()) {
            // First select the summary view, then select the details view and
            // switch to details.
            itsSummaryView.select();
            itsDetailsView.select();
            showDetails(null, 1, "");
        } else {
            // Returning to the summary resets the details view first, then shows the summary
            // without rebuilding it.
            itsDetailsView.forceReturnToSummary();
            showSummary(false);
        }

        // The select is replayed after the card choice, so it reaches whichever view is now
        // active.
        if (doSelect) {
            selectContainer();
        }
    }

    /**
     * Forwards selection to the view whose card is showing, judged by the summary's active flag.
     * Before the views exist it only records the request.
     */
    public void selectContainer() {
        if (itsSummaryView != null) {
            if (itsSummaryView.isFlagIsActive()) {
                itsSummaryView.select();
            } else {
                itsDetailsView.select();
            }
        } else {
            itsFlagNotifySelectOnLazyInit = true;
        }
    }

    public void unselectContainer() {
        if (itsSummaryView != null) {
            if (itsSummaryView.isFlagIsActive()) {
                itsSummaryView.unselect();
            } else {
                itsDetailsView.unselect();
            }
        } else {
            // An unselect before the views exist cancels a pending select, so select followed by
            // unselect before the first document leaves nothing to replay.
            itsFlagNotifySelectOnLazyInit = false;
        }
    }

    /**
     * Dereferences itsSummaryView, so it must be called only after the first modelDocumentChanged.
     * It is passed false from modelDocumentChanged, which means no rebuild there.
     */
    public void showSummary(final boolean theUpdateSummary) {
        itsNavigationListener.setTabText(getSummaryTabLabel());

        itsCardLayout.show(itsCardPanel, kSummary);

        itsSummaryView.setFlagIsActive(true);

        if (theUpdateSummary) {
            // Rebuild the summary only when it is requested explicitly.
            itsSummaryView.refreshSummary();
        }
    }

    public void showDetails(final Object theReporter,
                            final int theDisplayBy,
                            final String theDetailsDescription) {
        itsNavigationListener.setTabText(getDetailsTabLabel());

        // The details view is filled before its card is shown.
        itsDetailsView.implementShowDetails(theReporter, theDisplayBy, theDetailsDescription);
        itsCardLayout.show(itsCardPanel, kDetails);
        // Clearing the flag routes later select and unselect calls to the details view.
        itsSummaryView.setFlagIsActive(false);
    }

    /**
     * Reads the summary view's flag, so this also needs the views to exist.
     */
    public boolean isSummaryActive() {
        return itsSummaryView.isFlagIsActive();
    }

}
