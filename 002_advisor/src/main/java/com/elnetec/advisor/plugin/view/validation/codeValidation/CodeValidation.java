/*
 * Ties the code-validation view into the shared Validation framework: it supplies the tab labels,
 * builds its details and summary panels, and writes an HTML summary file. Text and colours come
 * from the Resources bundle family in this package, chosen by locale. The base class decides when
 * the create methods and the empty hooks run.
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
import com.dorretro.util.FileAndCRC;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;

/**
 * Passes itself as the navigation object to both views, so they can call back into it through
 * CodeValidationNavigation.
 */
public class CodeValidation extends Validation implements CodeValidationNavigation
{
	
	public CodeValidation(NavigationListener listener) 
	{
		super(listener);
	}
	
	public String getSummaryTabLabel() 
	{
		// Looks up the key in the bundle the base class holds, so a key missing from every bundle
		// in the chain throws MissingResourceException.
		return getResource().getString("summaryTabLabel");
	}

	public String getDetailsTabLabel() 
	{
		return getResource().getString("detailsTabLabel");
	}
	   

	protected ResourceBundle createResource(Locale locale) {
		// The base name matches the Resources classes here, so an English locale finds
		// Resources_en first and falls back to Resources for any key it lacks.
		return ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.validation.codeValidation.Resources",locale);
	}
	

	protected ValidationDetails createDetailsView(ModelDocument modelDocument, 
		ResourceBundle rb, PlugIn.PlugInBroker pb, Options os, ModelDocumentOwner mdo)
	{
		// Only the bundle, options and the document's UI manager reach the details view; the
		// broker and owner are not used.
		return new CodeValidationDetails(rb, this, os, modelDocument.getUiManager());
	}

	protected ValidationSummary createSummaryView(ModelDocument modelDocument, 
		ResourceBundle rb, PlugIn.PlugInBroker pb, Options os, ModelDocumentOwner mdo)
	{
		// Unlike the details view, the summary view also gets the plug-in broker.
		return new CodeValidationSummary(pb, rb, this, os, modelDocument.getUiManager());
	}
	
	
	public void createMenuItems(ResourceBundle rb, PlugIn.PlugInBroker pb, ModelDocumentOwner mdo, Options os, ModelDocument md, JMenu jm) 
	{
		//not needed
	}


	/**
	 * No view state is kept, so there is nothing to save.
	 */
	public void storeViewState() 
	{
	}
	

	public void focusNotification(Focable focus, boolean isFocused, 
		PlugIn.PlugInBroker pb, ModelDocumentOwner mdo, Options os, Locale locale) 
	{
		//not needed
	}
	
	
	public void createSummaryFile(File out, PlugIn.PlugInBroker pb, Locale locale) throws IOException 
	{
		// Builds a fresh bundle for the given locale instead of using getResource(), so the file's
		// language follows the locale argument.
		CodeValidationExporter export = new CodeValidationExporter(pb, createResource(locale));
		String summary = export.generateHTMLSummary(false);
		// An IOException from the write reaches the caller through this method's throws clause.
		FileAndCRC.writeStringToFile(summary, out);
	}
}
