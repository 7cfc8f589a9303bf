package com.elnetec.advisor.plugin.view.welcome;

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
import javax.swing.text.html.HTMLEditorKit;

/**
 * Panel used as the content for the welcome view.
 */
public class WelcomePanel 
   extends JPanel
   implements HyperlinkListener {

   public WelcomePanel () {
      setLayout (new BorderLayout());
   }


   public void loadPage (Locale inLocale) {

      // Create the HTML editor kit. We put the pane in
      // read only mode because we don't need to edit
      // the welcome page.
      
      HTMLEditorKit htmlKit = new HTMLEditorKit();
     
      JEditorPane htmlPane = new JEditorPane();
      
      htmlPane.setEditorKit(htmlKit);
      htmlPane.setBorder(BorderFactory.createEmptyBorder());
      htmlPane.setEditable(false);
      
      // Listen for hyperlink events
      htmlPane.addHyperlinkListener(this);
      
      try {
         
         // Load the localized welcome HTML file
       String fileName = "welcome_"
                                + inLocale.getLanguage().toLowerCase()
                                + "_"
                                + inLocale.getCountry().toLowerCase()
                                + ".html";
         URL url = getClass().getResource (fileName);
         htmlPane.setPage(url);         
      } catch(Exception e) {
         // If we can't find the welcome page, show an error
         System.err.println("WelcomePanel: internal error " + e.getMessage());
         htmlPane.setText("<HTML><BODY><P><P>WelcomePanel: internal error <P>" +
                            e.getMessage() + "</BODY></HTML>");
         e.printStackTrace();
      }
      
      // Place the HTML pane into a scroll pane
      JScrollPane scrollPane = new JScrollPane(htmlPane);
      
      // Place the scroll pane into the panel
      add(scrollPane, BorderLayout.CENTER);
      
   }   // end method loadPage


   public void hyperlinkUpdate(HyperlinkEvent e) {
      
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
        String hrefValue = e.getDescription();
        
        // Let an external web browser handle the link
        ExternalBrowser.displayURL(hrefValue);
    }
}
   
}
