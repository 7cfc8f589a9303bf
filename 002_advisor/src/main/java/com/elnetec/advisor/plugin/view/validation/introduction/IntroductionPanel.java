package com.elnetec.advisor.plugin.view.validation.introduction;

import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.validation.common.SelectableContainer;
import com.elnetec.advisor.util.gui.ExternalBrowser;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel primarily used as an SelectableContainer for the validator view of Advisor.
 * The panel displays on select an html page with introductory information.
 */
public class IntroductionPanel 
   extends JPanel
   implements SelectableContainer, HyperlinkListener {

   private Locale itsLocale;  // locale of the introduction
   private boolean itsFlagPageIsDisplayed = false;  // flag set to true when page is displayed
   private boolean itsFlagCodeModel = true;         // flag set to true when a code model is loaded
   private boolean itsHTMLPageIsLoaded = false;     // flag set to true when html page is loaded
   private boolean itsFlagFirstModelDocChange = true;  // flag used to detect initializing model doc change

   
   public IntroductionPanel () {
      setLayout (new BorderLayout());   
   }


   public void setLocale (Locale inLocale) {
      itsLocale = inLocale;
   }


   public void modelDocumentChanged (ModelDocument inModelDocument,
                                     LanguagePlugIn inLanguagePlugIn) {

      boolean flagNeedToReloadHTMLPage = false;

      if (inLanguagePlugIn.isDesignOnlyModel()) {
         if (itsFlagCodeModel) {
            flagNeedToReloadHTMLPage = true;
         }
         itsFlagCodeModel = false;
      }
      else {
         if (!itsFlagCodeModel) {
            flagNeedToReloadHTMLPage = true;
         }
         itsFlagCodeModel = true;
      }

      // First time through, always force a reload
      if (itsFlagFirstModelDocChange) {
         itsFlagFirstModelDocChange = false;
         flagNeedToReloadHTMLPage = true;
      }

      if (flagNeedToReloadHTMLPage) {
         itsHTMLPageIsLoaded = false;
      }

      if (itsFlagPageIsDisplayed && flagNeedToReloadHTMLPage) {
         loadPage ();
      }
   }   // end method modelDocumentChanged


   public void selectContainer () {

      itsFlagPageIsDisplayed = true;

      // Not time to show page if first model doc change has not occured
      if (itsFlagFirstModelDocChange) {
         return;
      }

      if (!itsHTMLPageIsLoaded) {
         loadPage ();
      }
   }


   public void unselectContainer () {
      itsFlagPageIsDisplayed = false;
   }


   /**
    * Load and display the appropriate html page.
    */
   private void loadPage() {

      assert (!itsHTMLPageIsLoaded) : "Don't call if already loaded";
      assert (itsLocale != null) : "Need to set locale before using this object";

      JEditorPane htmlPane = new JEditorPane();
      htmlPane.setBorder(BorderFactory.createEmptyBorder());
      htmlPane.setEditable(false);

      // Listen for hyperlink events
      htmlPane.addHyperlinkListener(this);

      try {
         StringBuffer buff = new StringBuffer (  );
         if (itsFlagCodeModel) {
            buff.append ("introduction_");
         }
         else {
            buff.append ("introductionDesignReference_");
         }
         buff.append (itsLocale.getLanguage().toLowerCase());
         buff.append ('_');
         buff.append (itsLocale.getCountry().toLowerCase());
         buff.append (".html");

         // Load the introduction HTML file
         URL url = getClass().getResource (buff.toString());
         htmlPane.setPage(url);
      }
      catch (Exception e) {
         // if we can't find the introduction, display an error message
         System.err.println ("IntroductionPanel: internal error " + e.getMessage ());
         htmlPane.setText("<HTML><BODY><P><P>IntroductionPanel: internal error <P>" +
                          e.getMessage() + "</BODY></HTML>");
      }

      removeAll();

      // Place the HTML pane into a scroll pane
      JScrollPane scrollPane = new JScrollPane(htmlPane);

      // Place the scroll pane into the panel
      add(scrollPane, BorderLayout.CENTER);
      itsHTMLPageIsLoaded = true;

   }  // end method loadPage


   public void hyperlinkUpdate(HyperlinkEvent e) {

      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         String hrefValue = e.getDescription();
         // Let an external web browser handle the link
         ExternalBrowser.displayURL(hrefValue);
      }
   }


   static Class classForName (String inClassName) {
      Class foundClass;
      try {
         foundClass = Class.forName (inClassName);
      }
      catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError (e.getMessage());
      }
      return foundClass;
   }

}
