/*
 * Plugs the code validation view into the generic Validation framework. It supplies tab labels
 * from its resource bundle, builds a CodeValidationSummary and a CodeValidationDetails view, and
 * writes an HTML summary to a file. It passes itself to both views as their
 * CodeValidationNavigation, so both views navigate through this object. Focus notifications,
 * view-state saving and menu creation are accepted but do nothing here.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.validation.codeValidation.common.CodeValidationNavigation;
import com.elnetec.advisor.plugin.view.validation.codeValidation.details.CodeValidationDetails;
import com.elnetec.advisor.plugin.view.validation.codeValidation.summary.CodeValidationExporter;
import com.elnetec.advisor.plugin.view.validation.codeValidation.summary.CodeValidationSummary;
import com.elnetec.advisor.plugin.view.validation.common.NavigationListener;
import com.elnetec.advisor.plugin.view.validation.common.Validation;
import com.elnetec.advisor.plugin.view.validation.common.ValidationDetails;
import com.elnetec.advisor.plugin.view.validation.common.ValidationSummary;
import com.elnetec.advisor.util.io.FileUtils;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;

public class CodeValidation extends Validation implements CodeValidationNavigation
{
    public CodeValidation(NavigationListener navigationListenerToUse)
    {
        super(navigationListenerToUse);
    }

    /**
     * The label text comes from the bundle returned by the inherited getResource, under the key
     * summaryTabLabel. A missing key makes ResourceBundle throw MissingResourceException.
     */
    public String getSummaryTabLabel()
    {
        return getResource().getString("summaryTabLabel");
    }

    public String getDetailsTabLabel()
    {
        return getResource().getString("detailsTabLabel");
    }

    public void focusNotification(Focable elementForFocus, boolean reload, PlugIn.PlugInBroker thePlugInBroker, ModelDocumentOwner theModelDocumentOwner,
            Options theOptions, Locale theLocale)
    {
    }


    public void storeViewState()
    {
    }

    public void createMenuItems(ResourceBundle res, PlugIn.PlugInBroker plugInBroker, ModelDocumentOwner modelDocumentOwner,
            Options theOptions, ModelDocument modelDocumentToUse, JMenu viewMenu)
    {
    }

    /**
     * Builds a fresh bundle for the requested locale instead of reusing the view's current one, so
     * the exported text follows theLocale. Any IOException from exporting or writing reaches the
     * caller.
     */
    public void createSummaryFile(File fileToCreate, PlugIn.PlugInBroker thePlugInBroker, Locale theLocale) throws IOException
    {
        CodeValidationExporter codeValidationExporter = new CodeValidationExporter(thePlugInBroker,
                createResource(theLocale));
        String htmlSummary = codeValidationExporter.generateHTMLSummary(false);
        FileUtils.writeStringToFile(htmlSummary, fileToCreate);
    }

    protected ResourceBundle createResource(Locale locale)
    {
        // Loads the Resources bundle family of this package, using the standard locale fallback of
        // ResourceBundle.getBundle.
        return ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.validation.codeValidation.Resources", locale);
    }

    protected ValidationSummary createSummaryView(ModelDocument modelDocument, ResourceBundle resource,
            PlugIn.PlugInBroker thePlugInBroker, Options theOptions, ModelDocumentOwner modelDocOwner)
    {
        // The summary does not use the model document or its owner. It receives the broker, the
        // bundle, the options and this object as its navigator.
        return new CodeValidationSummary(thePlugInBroker, resource, this,theOptions);
    }

    protected ValidationDetails createDetailsView(ModelDocument modelDocument, ResourceBundle resource, PlugIn.PlugInBroker thePlugInBroker,Options theOptions,
            ModelDocumentOwner modelDocOwner)
    {
        return new CodeValidationDetails(resource,this,theOptions);
    }
}
