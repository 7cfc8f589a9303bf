/*
 * Hosts a three-tab view of introduction, code validation and design validation in the application
 * window and keeps it in step with the current model document. setLocale loads the Resources
 * bundle, init stores the owner, broker and options, and addComponents builds the tabs but shows a
 * welcome panel. Each modelDocumentChanged moves the focus listener to the new document, relabels
 * the tabs for design-only or full models and, on the first call after the tabs exist, swaps the
 * welcome panel for them. Tab switches run through processTabSelection, which activates one
 * container and saves the index in a hidden option that the next build restores.
 */
package com.elnetec.advisor.plugin.view;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.LocalizedPlugin;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.swing.SwingPlugIn;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.document.FocusListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.commandline.ViewCommandInterpreter;
import com.elnetec.advisor.plugin.view.util.ViewOptions;
import com.elnetec.advisor.plugin.view.validation.codeValidation.CodeValidation;
import com.elnetec.advisor.plugin.view.validation.common.NavigationListener;
import com.elnetec.advisor.plugin.view.validation.common.ValidationContainer;
import com.elnetec.advisor.plugin.view.validation.designValidation.DesignValidation;
import com.elnetec.advisor.plugin.view.validation.introduction.IntroductionPanel;
import com.elnetec.advisor.plugin.view.welcome.WelcomePanel;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Options;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class ViewPlugin implements CommandLinePlugIn, SwingPlugIn,
  LocalizedPlugin, FocusListener, OptionExtensionPlugIn, NavigationListener
{
  private ModelDocumentOwner itsModelDocumentOwner;
  private ModelDocument      itsModelDocument;
  private Options            itsOptions;
  private PlugIn.PlugInBroker itsPlugInBroker;
  /**
   * Shown in the parent from addComponents until the first modelDocumentChanged after the tabs are
   * built.
   */
  private final WelcomePanel itsWelcomePanel = new WelcomePanel();
  /**
   * Holds the tab pane in its center; it replaces the welcome panel in the parent.
   */
  private final JPanel itsTabbedPanel = new JPanel();
  private final JTabbedPane itsTabbedPane = new JTabbedPane();
  private final IntroductionPanel itsIntroView =new IntroductionPanel();
  private final ValidationContainer itsCodeValidationContainer = 
                                                       new CodeValidation(this);
  private final ValidationContainer itsDesignValidationContainer = 
                                                       new DesignValidation(this);
  /**
   * Set by addComponents right after the tabs are built; modelDocumentChanged uses it to take the
   * welcome panel out.
   */
  private Container itsParent;
  /**
   * Becomes true on the first swap, so the welcome panel is removed and the tabs added only once.
   */
  private boolean itsFlagEnableDocumentView;
  
  public DesignValidation getItsDesignValidationView()
  {
    return (DesignValidation) itsDesignValidationContainer;
  }
  /**
   * Set at the end of createTabbedPanel; until then modelDocumentChanged only moves the focus
   * listener and leaves the tabs alone.
   */
  private boolean itsFlagGuiInitialized = false;
  /**
   * Registers the hidden selectedTab option with the introduction tab index 0 as default;
   * createTabbedPanel reads it to reopen the last used tab and processTabSelection writes it.
   */
  public void addOptions (Options options)
  {
    options.addHiddenOption (new IntegerOption
      (kSELECTED_TAB, kIntroTabIndex, "Last selected tab"));
  }
  private Locale itsLocale;
  private ResourceBundle itsResource;
  /**
   * Must run before addMenuItems and addComponents, which assert a locale. getBundle picks the
   * variant of Resources that best matches the locale, such as Resources_en, and every label,
   * tooltip, mnemonic and color later comes from this bundle.
   */
  public void setLocale (Locale locale)
  {
    itsLocale = locale;
    itsResource =
      ResourceBundle.getBundle ("com.elnetec.advisor.plugin.view.Resources",
      itsLocale);
  }
  /**
   * Both icons are loaded in createTabbedPanel; modelDocumentChanged puts one or the other on the
   * design tab depending on whether the model is design-only, and either stays null if its file
   * fails to load.
   */
  private Icon itsDesignReferenceIcon;
  private Icon itsDesignValidationIcon;

  public void storeViewState()
  {
    itsDesignValidationContainer.storeViewState();
  }
  public static final String ID_TOPLEVELTABS="ID_TOPLEVELTABS";
  /**
   * Only stores references and registers the view options; the focus listener is attached later by
   * modelDocumentChanged.
   */
  public void init (ModelDocumentOwner modelDocumentOwner,
    PlugIn.PlugInBroker
    plugInBroker, Options options)
  {
    itsOptions = options;
    itsModelDocumentOwner = modelDocumentOwner;
    itsPlugInBroker = plugInBroker;
    itsModelDocument = modelDocumentOwner.getModelDocument();
    ViewOptions.addOptions (options, plugInBroker);
  }
  /**
   * Renames whichever tab is selected; with no selection the index is -1 and setTitleAt throws
   * IndexOutOfBoundsException.
   */
  public void setTabText (String tabText)
  {
    int sel = itsTabbedPane.getSelectedIndex();
    itsTabbedPane.setTitleAt (sel, tabText);
  }
  
  public void readabilityChanged()
  {
	  
  }
  
  /**
   * The listener is moved before the GUI check so focus events follow the current document even
   * while the welcome panel is still showing.
   */
  public void modelDocumentChanged (ModelDocument modelDocument)
  {
    if (itsModelDocument != null)
    {
      itsModelDocument.getFocusManager().removeFocusListener (this);
    }
    itsModelDocument = modelDocument;
    modelDocument.getFocusManager().addFocusListener (this);
    if (! itsFlagGuiInitialized)
    {
      return;
    }
    // The design-only flag of the language plugin decides the labels, tooltips, design icon and
    // whether the code tab is usable.
    LanguagePlugIn languagePlugin = (LanguagePlugIn)
      itsPlugInBroker.getPlugIn (LanguagePlugIn.class);
    ((DesignValidation) itsDesignValidationContainer).setDesignRef
                                  (languagePlugin.isDesignOnlyModel());
    itsIntroView.modelDocumentChanged (modelDocument, languagePlugin);
    itsDesignValidationContainer.modelDocumentChanged(modelDocument);
    itsCodeValidationContainer.modelDocumentChanged(modelDocument);
    String introLabel, designLabel, designTooltip, introTooltip;
    Icon designIcon;
    boolean codeValEnabled;
    if (languagePlugin.isDesignOnlyModel())
    {
      introLabel = itsResource.getString (
          "introductionTabDesignRef");
      // Counts the elements directly under the model's top element: exactly one gets the details
      // label, zero or several the summary label.
      int nbrEle = modelDocument.getModel().getTopElement().
                                 getContained().size();
      if (nbrEle == 1)
      {
        designLabel = itsDesignValidationContainer.getDetailsTabLabel();
      }
      else
      {
        designLabel = itsDesignValidationContainer.getSummaryTabLabel();
      }
      introTooltip = itsResource.getString (
          "introductionTabTtpRef");
      designTooltip = itsResource.getString (
          "designReferenceTabTtp");
      designIcon = itsDesignReferenceIcon;
      codeValEnabled = false;
      // The code tab is disabled below, so a selected code tab is moved to the introduction; that
      // selection change also runs processTabSelection through the change listener.
      int sel = itsTabbedPane.getSelectedIndex();
      if (sel == kCodeTabIndex) // if code validation tab is selected
      {
          itsTabbedPane.setSelectedIndex (kIntroTabIndex);
      }
    }
    else
    {
      introLabel = itsResource.getString (
          "introductionTab");
      designLabel = itsDesignValidationContainer.getSummaryTabLabel();
      introTooltip = itsResource.getString (
          "introductionTabTtp");
      designTooltip = itsResource.getString (
          "designValidationTabTtp");
      designIcon = itsDesignValidationIcon;
      codeValEnabled = true;
    }
    itsTabbedPane.setEnabledAt(kCodeTabIndex, codeValEnabled);
    itsTabbedPane.setTitleAt(kIntroTabIndex, introLabel);
    itsTabbedPane.setToolTipTextAt (kIntroTabIndex, introTooltip);
    itsTabbedPane.setTitleAt(kDesignTabIndex, designLabel);
    itsTabbedPane.setToolTipTextAt (kDesignTabIndex,
                                    designTooltip);
    itsTabbedPane.setIconAt (kDesignTabIndex, designIcon);
    itsTabbedPane.setName(ID_TOPLEVELTABS);
    // After this swap, later documents only relabel the tabs.
    if (! itsFlagEnableDocumentView)
    {
      itsFlagEnableDocumentView = true;
      itsParent.remove (itsWelcomePanel);
      itsParent.add (itsTabbedPanel, BorderLayout.CENTER);
    }
  }
  private static final String kSELECTED_TAB = "selectedTab";
  /**
   * Requires setLocale first; the design validation container adds its own items to the view menu
   * that MenuHelper returns for this bar.
   */
  public void addMenuItems (JMenuBar menuBar)
  {
    assert itsLocale != null : "Set Locale before using this object";
    JMenu viewMenu = MenuHelper.getViewMenu  (menuBar);

    itsDesignValidationContainer.createMenuItems(itsResource,
                            itsPlugInBroker, itsModelDocumentOwner,
                            itsOptions, itsModelDocument, viewMenu);
  }
  /**
   * Builds the tab pane at once but shows only the welcome panel, loaded for the current locale;
   * the tabs enter the parent with the first model document. A second call trips the assertion in
   * createTabbedPanel.
   */
  public void addComponents (Container parent)
  {
    assert itsLocale != null : "Set Locale before using this object";  
    createTabbedPanel ();
    
    itsParent = parent;               
      itsWelcomePanel.loadPage(itsLocale);
      parent.add (itsWelcomePanel, BorderLayout.CENTER);
  }
      
  public CommandInterpreter getCommandInterpeter ()
  {
    return new ViewCommandInterpreter (itsPlugInBroker, itsOptions);
  }
  /**
   * Focus changes go only to the design validation container, together with the broker, owner,
   * options and locale.
   */
  public void focusChanged (Focable focable, boolean showDetails)
  {
    itsDesignValidationContainer.focusNotification(focable, showDetails,
                                itsPlugInBroker, itsModelDocumentOwner,
                                itsOptions, itsLocale);
  }
  
  /**
   * These indices follow the addTab order in createTabbedPanel: introduction 0, code 1, design 2;
   * reordering the addTab calls requires changing them.
   */
  public static final int kIntroTabIndex = 0;
  public static final int kDesignTabIndex = 2;
  public static final int kCodeTabIndex = 1;
  private void createTabbedPanel()
  {
    assert ! itsFlagGuiInitialized : "UI already initialized";
    itsIntroView.setLocale (itsLocale);
    Component designViewContainer = itsDesignValidationContainer.
                       createComponents(itsPlugInBroker,
                       itsModelDocumentOwner, itsOptions, itsModelDocument, 
		       itsLocale);

    Component codeViewContainer =   itsCodeValidationContainer.  
        createComponents(itsPlugInBroker,
        itsModelDocumentOwner, itsOptions, itsModelDocument, 
        itsLocale);
    
    // Icon names come from the locale, so en_US gives introductionIcon_en_us.png, looked up next
    // to this class. A missing file makes getResource return null and the ImageIcon constructor
    // throw; the catch reports it, and the icons after the failing one are not loaded.
    ImageIcon introIcon = null, designIcon = null, codeIcon = null;
    try
    {
      String postFix = itsLocale.getLanguage().toLowerCase() + '_' +
                       itsLocale.getCountry().toLowerCase() + ".png";
      String fileName = "introductionIcon_" + postFix;
      URL file = getClass().getResource (fileName);
      introIcon = new ImageIcon (file);
      fileName = "designReferenceIcon_" + postFix;
      file = getClass().getResource (fileName);
      designIcon = new ImageIcon (file);
      // The same local first holds the reference icon, kept in its field, then the validation
      // icon, which is the one the design tab starts with.
      itsDesignReferenceIcon = designIcon;
      fileName = "designValidationIcon_" + postFix;
      file = getClass().getResource (fileName);
      designIcon = new ImageIcon (file);
      itsDesignValidationIcon = designIcon;
      fileName = "codeValidationIcon_" + postFix;
      file = getClass().getResource (fileName);
      codeIcon = new ImageIcon (file);
    }
    catch (Exception e)
    {
      System.err.println ("Internal Error: icon file missing: " +
                          e.getMessage());
    }
    // The tabs always start with the full-model labels; modelDocumentChanged switches them for
    // design-only models.
    String introLabel = itsResource.getString (
      "introductionTab");
    String designLabel =  itsResource.getString (
      "designValidationTab");
    String codeLabel = itsResource.getString (
                "codeValidationTab");
    itsTabbedPane.addTab(introLabel, introIcon, itsIntroView,
	    itsResource.getString (
      "introductionTabTtp"));
    
    itsTabbedPane.addTab (codeLabel, codeIcon,
        codeViewContainer,
        itsResource.getString (
    "codeValidationTabTtp"));
    itsTabbedPane.addTab(designLabel, designIcon,
    				       designViewContainer,
    				       itsResource.getString (
    		"designValidationTabTtp"));

    // A mnemonic is the label character at the bundle's position used as a key code: English
    // "Introduction to Validation" with position 0 gives 'I', code 73, which equals KeyEvent.VK_I.
    int mnemonicPos = ((Integer) itsResource.getObject (
      "introductionMnemonicPosition")).intValue();
    int mnemonic = introLabel.charAt (mnemonicPos);
    itsTabbedPane.setMnemonicAt (kIntroTabIndex, mnemonic);
    
    mnemonicPos = ((Integer) itsResource.getObject (
    "designMnemonicPosition")).intValue();
    mnemonic = designLabel.charAt (mnemonicPos);
    itsTabbedPane.setMnemonicAt(kDesignTabIndex, mnemonic);
    
    mnemonicPos = ((Integer) itsResource.getObject (
    "codeMnemonicPosition")).intValue();
    mnemonic = codeLabel.charAt (mnemonicPos);
    itsTabbedPane.setMnemonicAt(kCodeTabIndex, mnemonic);
    
    // These per-tab colors are what MyTabbedPaneUI paints for tabs that are not selected.
    itsTabbedPane.setBackgroundAt (kIntroTabIndex,
           (Color) itsResource.getObject ("introTabBkgColor"));
    itsTabbedPane.setBackgroundAt (kDesignTabIndex,
           (Color) itsResource.getObject ("designTabBkgColor"));
    
    itsTabbedPane.setBackgroundAt (kCodeTabIndex,
        (Color) itsResource.getObject ("codeTabBkgColor"));
    
    // Installing the custom UI replaces the look and feel's tab painting, so the selected tab uses
    // the bundle's tabSelectionColor.
    itsTabbedPane.setUI (new MyTabbedPaneUI (
        (Color)itsResource.getObject("tabSelectionColor")
     ));
    // The saved index defaults to 0. processTabSelection is called directly because the change
    // listener is only attached further down.
    int lastUsedTab = itsOptions.getInteger (kSELECTED_TAB);
    if (lastUsedTab >= kCodeTabIndex || lastUsedTab <= 3)
    {
      itsTabbedPane.setSelectedIndex (lastUsedTab);
      processTabSelection();
    }
    itsTabbedPanel.setLayout (new BorderLayout());
    itsTabbedPanel.add(itsTabbedPane, BorderLayout.CENTER);
    itsTabbedPanel.setBackground ((Color) itsResource.getObject ("tabPaneBkgColor"));
    // Attached after the restore, so later switches, by the user or by modelDocumentChanged,
    // update the containers and the saved option.
    itsTabbedPane.addChangeListener (new ChangeListener()
    {
      public void stateChanged (ChangeEvent e)
      {
        processTabSelection();
      }
    });
  itsFlagGuiInitialized = true;
  }
  
  /**
   * Selects the container of the shown tab and unselects the other two, then saves the index; an
   * index matching no tab, such as -1 with nothing selected, returns before saving.
   */
  private void processTabSelection()
  {
    int selectedTab = itsTabbedPane.getSelectedIndex();
    if (selectedTab == kIntroTabIndex)
    {
      itsDesignValidationContainer.unselectContainer();
      itsCodeValidationContainer.unselectContainer();
      itsIntroView.selectContainer();
    }
    else if (selectedTab == kDesignTabIndex)
    {
      itsIntroView.unselectContainer();
      itsCodeValidationContainer.unselectContainer();
      itsDesignValidationContainer.selectContainer();
    }
    else
    {
      if (selectedTab != kCodeTabIndex)
      {
        return;
      }
      itsIntroView.unselectContainer();
      itsDesignValidationContainer.unselectContainer();
      itsCodeValidationContainer.selectContainer();
    }
    itsOptions.setInteger (kSELECTED_TAB, selectedTab);
  }

  /**
   * Tab UI that fills each tab with its own background color, or with one fixed color while it is
   * selected.
   */
  public class MyTabbedPaneUI extends BasicTabbedPaneUI
  {
    Color selectedTabBgColor =
      UIManager.getColor("TabbedPane.lightHighlight");

    public MyTabbedPaneUI(Color newColor)
    {
      selectedTabBgColor = newColor;
    }
    public void setSelectedTabBgColor(Color newColor)
    {
      selectedTabBgColor = newColor;
    }
    /**
     * The fill is inset by placement; for example a top tab at x 10, y 5, width 80 and height 20
     * fills 77 by 19 pixels starting at (11, 6).
     */
    protected void paintTabBackground(Graphics g,
                                      int tabPlacement,
                                      int tabIndex,
                                      int x, int y,
                                      int w, int h,
                                      boolean isSelected )
    {
      g.setColor(tabPane.getBackgroundAt(tabIndex));
      if (isSelected)
      {
        g.setColor(selectedTabBgColor);
      }
      switch(tabPlacement)
      {
        case LEFT:
  	g.fillRect(x + 1, y + 1, w - 2, h - 3);
  	break;
        case BOTTOM:
  	g.fillRect(x + 1, y,     w - 3, h - 1);
  	break;
        case RIGHT:
  	g.fillRect(x,     y + 1, w - 2, h - 3);
  	break;
        case TOP:
        default:
  	g.fillRect(x + 1, y + 1, w - 3, h - 1);
      }
    }
  }
}
