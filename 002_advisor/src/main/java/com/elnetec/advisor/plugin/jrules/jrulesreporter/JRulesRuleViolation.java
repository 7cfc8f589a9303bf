package com.elnetec.advisor.plugin.jrules.jrulesreporter;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInitializer;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;
import com.elnetec.advisor.plugin.ruleValidation.configuration.JRulesConfiguration;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleViolation;

import java.util.ArrayList;

/**
 * A JRules Rule Violation. The description, explanation, category and
 * severity of the violated rule are looked up in the JRulesConfiguration.
 */

public class JRulesRuleViolation implements RuleViolation {	
	
	private Element element;
	private int ruleId;
	private int lineNumber;
	private Element subElement;
	private String notes;

    // types associated with the violation
    public static final int TYPE_NONE = 0;
	public static final int TYPE_CLASS = 1;
	public static final int TYPE_ABSTRACT_CLASS = 2;
	public static final int TYPE_METHOD = 3;
	public static final int TYPE_FIELD = 4;
	
	/**
	 * Delimiter used when displaying multiple violation in one notes string
	 */
	public static final String VIOLATION_DELIMITER = "<br>";

	/**
	 * A line of -1 means the line is unknown. The asserts run only when assertions are enabled;
	 * otherwise any element is stored as given.
	 */
	public JRulesRuleViolation(int _rule, Element _element, Element _subElement, String _notes, int _line) {
		ruleId = _rule;
		element = _element;
		assert (_element != null) : "Can't have a violation with no Element";
		assert ((_element instanceof JavaType) || (_element instanceof JavaInvokable) || (_element instanceof JavaField))
														: "Violation must be on a class or method";
		subElement = _subElement;		
		notes = _notes;
		lineNumber = _line;
	}
		
	/**
	 * @return <code>Element</code> instance on which the rule violation
	 *         occurs.
	 */
	public Element getElement() {
		return element;
	}
    
    /**
     * @return the name for the class violation column
     */
    public static String getClassNameTitle() { return "Class";}
    
    /**
     * @return the name for the rule violation column
     */
    public static String getDescriptionTitle() { return "Description";}
    
    /**
     * @return the name for the rule category column
     */
    public static String getCategoryTitle() { return "Category";}
    
    /**
     * @return the name for the rule severity column
     */
    public static String getSeverityTitle() { return "Severity";}

    /**
     * @return the name for the rule violation location column
     */
    public static String getLocationTitle() { return "Location";}
    /**
     * @return the name for the rule notes column
     */
    public static String getNotesTitle() { return "Notes";}

    /**
     * @return the name for the rule ID column
     */
    public static String getRuleIDTitle() { return "Rule";}
    
    /**
     * @return the name for the line number column
     */
    public static String getLineNumberTitle() { return "Line";}
    
    /**
     * @return the qualified type name of the violation's element.
     * 
     * @see #getClassNameTitle()
     */
	public String getClassName() { 
		// The qualified type name comes from the element even when that element is a method or
		// field.
		return JavaModel.getQualifiedTypeName(getElement());
    }

    /**
     * @return the rule violation location as text: the sub element if there
     * is one, otherwise the element, followed by the localized line
     * information if the line number is known.
     * @see #getLocationTitle() 
     */
	public String getLocation() {
        String contextLocation;
        
		// A sub element takes precedence over the element. A class element always gets its type
		// prefix and is shown by name rather than description.
		if (subElement != null) {           
            contextLocation = 
                locationPrefix(subElement, false) + subElement.getDescription();
		}
        else if (element instanceof JavaType) {
            contextLocation = locationPrefix(element, true) + element.getName();
        } else {
            contextLocation = locationPrefix(element, false) + element.getDescription();            
        }

        String lineLocation = "";		
        // Only -1 suppresses the line text; getTextOutput also treats 0 as unknown.
        if (lineNumber != -1) {
            lineLocation = JRulesResourceClass.formatMessage_1P("LINE_AT_1P",Integer.toString(lineNumber));
        }
		return contextLocation + lineLocation;
	}
    
    /**
     * Without force, classes and static initializers get no prefix. Any element that does get a
     * prefix must be a JavaElement, or the cast throws ClassCastException.
     */
    private static String locationPrefix(Element _element, boolean force) {
        if (!force && _element instanceof JavaType) return "";
        if (!force && _element instanceof JavaInitializer && 
            ((JavaInitializer)_element).isStatic()) return "";
        return ((JavaElement) _element).getTypeDisplayName() + ": ";
    }
    
    /**
     * @return the notes associated with the rule violation
     * formatted as an HTML string.
	 */
	public String getFormattedNotes() {
        // Notes that already begin with '<' or '&' are passed through as HTML. Other notes are
        // wrapped, so "x" becomes "<p>x</p>".
        if (notes==null) return "";
        else if (notes.startsWith("<") || notes.startsWith("&")) return notes;
        else return "<p>"+notes+"</p>";        
	}

    /**
     * @return the text version of the notes.
     */
    public String getTextNotes() {
        return convertFormattedNotesToTextNotes(notes);
    }

    /**
     * Extract the text version of some notes from its html/formatted form 
     * @param notes html notes
     * @return the text version of the notes.
     */
    private static String convertFormattedNotesToTextNotes(String notes) {
        // Null notes give an empty string. Tags are stripped before entities, so an '&' inside a
        // tag is removed with the tag and is never read as an entity.
        if (notes==null) return "";
        assert (notes.indexOf("\n") < 0) : "Notes should have '<br>' instead of '\n' in them";

        // strip the notes of html tags and entity constants
        return stripEntities(stripHtmlTags(notes));
    }
    
    /**
     * Strip html tags (between '<' and '>') and replace with a ' '
     * (html elements are generally separated by spaces).
     * <p>
     * Item list tags are replace with a special marker for a bullet.
     * 
     * @param _notes string with tags to be stripped
     * @return stripped string
     */
    private static String stripHtmlTags(String _notes) {
        // For example, "a<li>b</li>" becomes "a -b ". Every tag leaves a space, and a list item
        // leaves " -".
        int lbLoc = _notes.indexOf('<');
        if (lbLoc < 0) return _notes; // no tags: nothing to do
        StringBuffer strippedNotes = new StringBuffer();
        int rbLoc = _notes.indexOf('>', lbLoc);
        int lastRbLoc = 0;
        while (lbLoc >= 0) {
            String tag = "";
            // With assertions disabled, a '<' that has no closing '>' is replaced by a space, and
            // scanning resumes after it.
            if (rbLoc < 0) { // something bad
                assert false : "HTML tag is missing closing '>' - " + _notes.substring(lbLoc);
                rbLoc = lbLoc; // just use lbLoc as final position
            }
            else {
                // get tag element with no delimiters ('<' followed by tag element followed by '>')
                tag = _notes.substring(lbLoc + 1, rbLoc);
                // Lower-casing lets "<LI>" and "<Li class=x>" match the list item check.
                tag = tag.toLowerCase();
            }
            // append text up to real tag
            strippedNotes.append(_notes.substring(lastRbLoc, lbLoc));
            if (tag.startsWith("li ") || tag.equals("li")) {
                // list item tag: insert a bullet marker
                strippedNotes.append(" -");
            }
            else {
                // just put a space in place of the tag
                strippedNotes.append(" ");
            }
            
            // skip to next tag
            lastRbLoc = rbLoc + 1;
            // The '<' search starts after the last '>', and the '>' search starts at that '<'.
            // Text is copied from the last '>' to the next '<'.
            lbLoc = _notes.indexOf('<',lastRbLoc);
            rbLoc = _notes.indexOf('>',lbLoc);
        }
        // append final text bit
        if (lastRbLoc < _notes.length()) strippedNotes.append (_notes.substring(lastRbLoc,_notes.length()));
        // return result as single string
        return strippedNotes.toString();
    }
    
    
    /**
     * Strip html entity tags (between '&' and ';') and do something 
     * appropriate to handle whatever the entity is
     * 
     * @param _notes string with tags to be stripped
     * @return stripped string
     */
    private static String stripEntities(String _notes) {
        // For example, "a&amp;b&nbsp;c" becomes "a&b c".
        int amploc = _notes.indexOf('&');
        if (amploc < 0) return _notes; // no tags: nothing to do
        StringBuffer strippedNotes = new StringBuffer();
        int semiLoc = _notes.indexOf(';', amploc);
        int lastSemiLoc = 0;
        while (amploc >= 0) {
            String tag = "";
            if (semiLoc < 0) { // something bad
                assert false : "HTML entitiy constant is missing closing ';' - " + _notes.substring(amploc);
                // With assertions disabled, an unterminated '&' is dropped, and scanning resumes
                // after it.
                semiLoc = amploc; // just use amploc as final position
            }
            else {
                tag = _notes.substring(amploc + 1, semiLoc);
                tag = tag.toLowerCase();
            }
            // append text up to real tag
            strippedNotes.append(_notes.substring(lastSemiLoc, amploc));
            if (tag.equals("nbsp")) {
                // non-breaking space
                strippedNotes.append(" ");
            }
            else if (tag.equals("amp")) {
                // "&" char 
                strippedNotes.append("&");
            }
            else {
                // add case to handle a new entitiy
                assert false : "Add case to JRulesRuleViolation for this Entity: " + tag;
                // With assertions disabled, an unknown entity becomes "*".
                strippedNotes.append("*");                
            }
            
            // skip to next tag
            lastSemiLoc = semiLoc + 1;
            amploc = _notes.indexOf('&',lastSemiLoc);
            semiLoc = _notes.indexOf(';',amploc);
        }
        // append final text bit
        if (lastSemiLoc < _notes.length()) strippedNotes.append (_notes.substring(lastSemiLoc,_notes.length()));
        // return result as single string
        return strippedNotes.toString();
    }
    
    /**
     * @return the rule violation description
     */
    public String getDescription() {
      // Nothing is cached. Each call looks the rule id up in JRulesConfiguration again.
      return JRulesConfiguration.getDescription(getRuleID());
    }
    
    /**
     * @return the rule violation explanation
     */
    public String getExplanation() {
		return JRulesConfiguration.getExplanation(getRuleID());	
    }
    
    public String getCategoryText() {
      return JRulesConfiguration.getCategoryText(getRuleID());
    }
    
    public int getCategory() {
      return JRulesConfiguration.getCategory(getRuleID());
    }
    
    public String getSeverityText() {
      return JRulesConfiguration.getSeverityText(getRuleID());
    }
    
    public int getSeverity() {
      return JRulesConfiguration.getSeverity(getRuleID());
    }        
    
    /**
     * The bracket holds only the first character of the severity text and of the category text.
     */
    public String toString() {
        return getDescription()+
        "["+getSeverityText().substring(0,1) + getCategoryText().substring(0,1) + "] "+
         " at: "+lineNumber+
         " for: "+getLocation()+
         " note: "+notes+
         " on: "+element.getDescription();
    }
    
    /**
     * @return a multi-line text description of the violation
     */
    public String getTextOutput() {
        // Any line of 0 or less prints as "unknown". The notes appear in their HTML form, not as
        // text.
        final String INDENT = "        ";
        return 
            "Violation: [" + 
            getDescription() + 
            "] " +
            (lineNumber > 0 ? ("\n"+INDENT+"line: " + lineNumber) : ("\n"+INDENT+"line: unknown")) +
			("\n"+INDENT+"for: " + getLocation()) +
			("\n"+INDENT+"note: " + getFormattedNotes());
    }
    
    public int getLineNumber() {
        return lineNumber;
    }
    
    public int getRuleID() {
        return ruleId;
    }
    
    /**
     * Callers get null here, not an empty list.
     */
    public ArrayList getTransformations() {
        return null;
    }
	

}
