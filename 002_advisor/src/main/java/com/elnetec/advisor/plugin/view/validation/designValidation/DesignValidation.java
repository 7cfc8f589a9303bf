/*
 * Adapts the generic Validation to design validation. It supplies this package's resource bundle
 * and creates the details and summary views. It also switches tab labels for a design-reference
 * model and forwards focus and view-state calls to the details view. createMenuItems stores the
 * view menu that createDetailsView later hands to the details view, so the menu is null unless
 * createMenuItems runs first. createSummaryFile writes a standalone HTML summary through
 * DesignValidationExporter.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.diagram.DiagramManager;
import com.elnetec.advisor.plugin.view.tree.ModelTree;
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
 * This class specializes the Validation class with Design Validation behaviour.  
 */
public class DesignValidation extends Validation implements DesignValidationNavigation {

  public DesignValidation(NavigationListener theNavigationListener)
  {
    super(theNavigationListener);
  }

  /**
   * Null until createMenuItems is called; whatever value it holds when the details view is created
   * is what that view receives.
   */
  private JMenu itsViewMenu;
  /**
   * Defaults to false, giving the normal tab labels until setDesignRef(true) is called.
   */
  private boolean itsModelIsDesignReference = false;
  
  public void setDesignRef(boolean theModelIsDesignRef) {
    itsModelIsDesignReference = theModelIsDesignRef;
  }
  
  /**
   * Chooses between two resource keys; the bundle must contain both, or getString throws
   * MissingResourceException.
   */
  public String getSummaryTabLabel() {
    if(itsModelIsDesignReference) {
       return getResource().getString("summaryRefTabLabel");
    }
    return getResource().getString("summaryTabLabel");
  }
  
  public String getDetailsTabLabel() {
    if(itsModelIsDesignReference) {
      return getResource().getString("detailsRefTabLabel");
    }
    return getResource().getString("detailsTabLabel");
  }
  
  /**
   * The cast assumes the details view came from createDetailsView. If no details view exists yet,
   * this call throws NullPointerException.
   */
  public ModelTree getItsModelTree() {
    return ((DesignValidationDetails)getDetailsView()).getModelTree();
  }

  public DiagramManager getItsDiagramManager() {
    return ((DesignValidationDetails)getDetailsView()).getDiagramManager();
  }
  /**
   * Keeps a pointer to the view menu for the details view.
   */
  public void createMenuItems(ResourceBundle        theResource, 
                                            PlugIn.PlugInBroker           thePlugInBroker,
                                            ModelDocumentOwner    theModelDocumentOwner,
                                            Options                       theOptions, 
                                            ModelDocument           theModelDocument,
                                            JMenu                          theViewMenu    ) {
    // Only the menu is kept; every other parameter is ignored here.
    itsViewMenu = theViewMenu;
  }

  protected ResourceBundle createResource(Locale locale)
  {
    // The bundle is looked up by its base name in this package, with the standard ResourceBundle
    // locale fallback.
    return ResourceBundle.getBundle(
     "com.elnetec.advisor.plugin.view.validation.designValidation.Resources", locale);
  }
  
  protected ValidationDetails createDetailsView(ModelDocument theModelDoc,
                                                                      ResourceBundle theResource,
                                                                      PlugIn.PlugInBroker thePlugInBroker,
                                                                      Options theOptions,                                                                      
                                                                      ModelDocumentOwner theDocOwner)
  {
    return new DesignValidationDetails(theResource, this, thePlugInBroker, theDocOwner, theOptions,  theModelDoc, itsViewMenu);
   }
   
   protected ValidationSummary createSummaryView(ModelDocument theModelDoc, 
                                                                     ResourceBundle theResource,
                                                                     PlugIn.PlugInBroker thePlugInBroker,
                                                                     Options theOptions, 
                                                                     ModelDocumentOwner theDocOwner)
  {
    return  new DesignValidationSummary(thePlugInBroker,  theOptions, theResource, this);
  }
  
  /**
   * Delegates to the details view; when no details view has been created yet, the notification is
   * dropped.
   */
  public void focusNotification(Focable theElement, boolean determineTab,
      PlugIn.PlugInBroker  theBroker,
      ModelDocumentOwner   theDocOwner,
      Options              theOptions,
      Locale               theLocale)
  {
    if (getDetailsView() != null)
    {
      ((DesignValidationDetails)getDetailsView()).focusNotification(theElement, determineTab, theBroker, theDocOwner,
          theOptions, theLocale); 
    }
  }

  /**
   * Like focusNotification, this does nothing while no details view exists.
   */
  public void storeViewState() {
    if (getDetailsView() != null)
    {
      ((DesignValidationDetails)getDetailsView()).storeViewState();
    }
    
  }
  
  /**
   * Builds a new bundle for theLocale instead of using getResource(), so the file's language
   * follows the argument rather than the view. Both generator flags are passed as false.
   */
  public void createSummaryFile( SourceLanguage sourceLanguage, File file, 
      PlugIn.PlugInBroker  theBroker,
      Locale               theLocale)   throws IOException
  {
    DesignValidationExporter exporter = new DesignValidationExporter(theBroker, createResource(theLocale));
    String content =  exporter.generateHTMLSummary(sourceLanguage, false, false);
    // An IOException from writing propagates to the caller; the content is fully generated before
    // the file is touched.
    FileAndCRC.writeStringToFile(content, file);
  }
}
