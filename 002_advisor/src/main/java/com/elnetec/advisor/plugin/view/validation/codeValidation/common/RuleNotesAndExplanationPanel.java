package com.elnetec.advisor.plugin.view.validation.codeValidation.common;

import com.elnetec.advisor.util.gui.ExternalBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * One of several objects that implement part of a program that 
 * guides
 * a user through the use of our Advisor product.
 * 
 */
 
public final class RuleNotesAndExplanationPanel extends JPanel implements HyperlinkListener {

	/**
	 * The pane uses its own HTML kit so that clear() and display() can read generated HTML
	 * straight into its document.
	 */
	private final JEditorPane    itsHtmlPane = new JEditorPane();
	private final HTMLEditorKit  itsHtmlKit = new HTMLEditorKit();
	private final ResourceBundle itsResource;

	/*
	* Constructor
	*/
	public RuleNotesAndExplanationPanel(ResourceBundle theResource) {
		itsResource = theResource;

		setLayout(new BorderLayout());

		itsHtmlPane.setEditorKit(itsHtmlKit);
		itsHtmlPane.setBorder(BorderFactory.createEmptyBorder());
		itsHtmlPane.setEditable(false);
		// The bundle must hold a Color under this key, or the cast throws ClassCastException.
		Color backgroundColor = (Color) theResource.getObject("summaryFillBackgroundColor");
		itsHtmlPane.setBackground(backgroundColor);
		itsHtmlPane.addHyperlinkListener(this);
		JScrollPane scrollPane = new JScrollPane(itsHtmlPane);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	* Remove all existing notes and explanation text from the display.
	*/
	public void clear() {
		try {
			// Create a stream to hold the text 
			StringBuffer buffer = new StringBuffer();
			buffer.append("<html><head>");

			// The style header is kept even for an empty body, so a cleared pane looks the same as
			// a filled one.
			buffer.append(itsResource.getString("ruleDetailsStyle"));
			buffer.append("</head><body>");

			buffer.append("</body></html>");
			BufferedReader in = new BufferedReader(new StringReader(buffer.toString()));

			// Read it back into an html file for the pane.
			Document doc = itsHtmlPane.getDocument();
			// Removing everything first and then reading at offset 0 replaces the content instead
			// of appending to it.
			doc.remove(0, doc.getLength());
			itsHtmlKit.read(in, doc, 0);
		}
		catch (Exception e) {
			// Better than crashing.
			System.err.println("RuleNotesAndExplanationPanel.clear: internal error " + e.getMessage());
		}
	} 

	/**
	* Fill in the window with the rule description, source context, notes and
	* explanatory text, and make sure the newly filled in text is visible.
	*
	* @param theRuleSourceContext Information identifying where the rule was declared
	* @param aRuleDescription The description of the rule, shown as its title
	* @param theRuleNotes Notes about the rule
	* @param aRuleExplanation The explanatory text for the rule or rule violation
	*/
	public void display(String theRuleSourceContext, String aRuleDescription, String theRuleNotes, String aRuleExplanation) {
		try {

			// Create a stream to hold the text.
			StringBuffer buffer = new StringBuffer(3072);
			buffer.append("<html><head>");

			buffer.append(itsResource.getString("ruleDetailsStyle"));
			buffer.append("</head><body><table cellpadding='7' borders='0'><tr><td>");
			// Blank descriptions and notes are skipped. A non-null empty source context still adds
			// an empty paragraph.
			if (aRuleDescription != null && aRuleDescription.trim().length() != 0) {
				buffer.append("<div class='rulename'>");
				// Every argument is inserted as raw HTML, not escaped.
				buffer.append(aRuleDescription);
				buffer.append("</div>");
			}
			if (theRuleSourceContext != null) {
				buffer.append("<p>");
				buffer.append(theRuleSourceContext);
				buffer.append("</p>");
			}
			if (theRuleNotes != null && theRuleNotes.trim().length() != 0) {
				buffer.append(theRuleNotes);
			}
			// Always appended; StringBuffer turns a null explanation into the text "null".
			buffer.append(aRuleExplanation);
			buffer.append("</td></tr></table></body></html>");
			BufferedReader in = new BufferedReader(new StringReader(buffer.toString()));

			// Read it back into an html file for the pane.
			Document doc = itsHtmlPane.getDocument();
			doc.remove(0, doc.getLength());
			itsHtmlKit.read(in, doc, 0);

		}
		catch (Exception e) {
			// Better than crashing.
			System.err.println("RuleNotesAndExplanationPanel.display: internal error " + e.getMessage());
		}
    
	// We just recreated the text, make sure it's at the top.
	Thread scrollWhenCompRealized = new Thread() {
	    public void run () {
				// The Thread is only used as a Runnable and is never started. invokeLater runs it
				// on the event thread after the new text is laid out, so the pane ends up scrolled
				// to the top.
				Rectangle r = new Rectangle(0, 0, 1, 1);
				itsHtmlPane.scrollRectToVisible(r);
			}
		};
		SwingUtilities.invokeLater(scrollWhenCompRealized);		
	}

	/**
	* Respond to hyperlinks by displaying the target in an external browser.
	*/
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			// getDescription() returns the href exactly as written, so it is still available when
			// the link cannot be resolved to a URL.
			String hrefValue = e.getDescription();
			ExternalBrowser.displayURL(hrefValue);
		}
	}

} // class
