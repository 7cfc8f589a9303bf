/*
 * Supplies the English text for a checker of Java code as a ListResourceBundle. Each rule id maps
 * to a one-line summary, the same id plus "ex" maps to an HTML explanation, and NOTE_ keys hold
 * short per-finding messages with numbered placeholders. All HTML is assembled once, during class
 * initialization, from shared heading and code-block constants, two long shared passages, and the
 * helpers urlLink, makeBlochLink and makeFowlerLink. Those helpers read osName and the blochOnLine
 * table, so both must be initialized earlier in the file than any initializer that calls them.
 * getContents hands the finished array to ListResourceBundle for lookup.
 */
package com.elnetec.advisor.plugin.jrulesresources;

import java.util.HashMap;
import java.util.ListResourceBundle;

/**
 * Because of the _en suffix, ResourceBundle.getBundle chooses this class for English locales when
 * asked for the Resources base name in this package. All content is static and fixed when the
 * class loads, so every instance returns the same strings. Nothing in this class changes the table
 * after initialization finishes.
 */
public class Resources_en extends ListResourceBundle {
	/**
	 * ListResourceBundle calls this when it builds its key lookup. At that point it rejects any
	 * row whose key or value is null with a NullPointerException, so every entry in itsContents
	 * must be non-null. Each row must be a two-element array holding a String key and its value. A
	 * duplicate key would silently replace the earlier row's value in that lookup.
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself, not a copy. The array is complete before any
		// instance can exist, because static initialization finishes before a constructor runs.
		return itsContents;
	}

	/**
	 * On Windows links are written as HTML anchors; elsewhere the URL is written
	 * out after the link text.
	 */
	private static final String osName = System.getProperty("os.name");

	/**
	 * Single-argument form, for a URL that serves as its own label. On Windows it delegates to the
	 * two-argument form with the URL as the text; elsewhere it returns the URL unchanged, without
	 * the parenthesized form the two-argument version adds. Example: urlLink("u") yields "<a
	 * href='u'>u</a>" on Windows and plain "u" otherwise. osName is read here during class
	 * initialization through Daconta, unintFieldsCommonText and itsContents. Its declaration must
	 * therefore stay above all of them: a method call is not flagged as an illegal forward
	 * reference, and an unset osName would make startsWith throw, failing class initialization.
	 */
	private static final String urlLink(String _url) {
		// The prefix test runs on every call instead of being cached. The outcome cannot change
		// between calls, because osName is final and set once.
		if (osName.startsWith("Windows"))
			return urlLink(_url, _url);
		else
			return _url;
	}

	/**
	 * Builds a labelled link from display text and a target. Both arguments are inserted verbatim,
	 * so markup in the label renders, as with the italic titles some rows pass. The URL must not
	 * contain a single quote, because a single quote delimits the href attribute.
	 */
	private static final String urlLink(String _displayText, String _url) {
		// On Windows this gives an anchor such as "<a href='u'>Sample Chapter 3</a>". Elsewhere it
		// gives the label followed by the URL in spaced parentheses, "Sample Chapter 3 ( u )", so
		// the address stays readable as plain text.
		if (osName.startsWith("Windows"))
			return "<a href='" + _url + "'>" + _displayText + "</a>";
		else
			return _displayText + " ( " + _url + " )";
	}

	/**
	 * Effective Java items that have an online sample chapter, keyed by item number.
	 */
	private static final HashMap blochOnLine = new HashMap();

	/**
	 * Pairs a sample-chapter number with the address of that chapter's document, one instance per
	 * chapter; blochOnLine maps several item numbers to the same instance. The class is static
	 * because it needs no enclosing Resources_en. Its package-visible fields are read directly by
	 * makeBlochLink, the only reader of them in this class.
	 */
	private static class chapUrl {
		/**
		 * Chapter number printed in the link label, as in "Sample Chapter 5". It is display text
		 * only and plays no part in the map lookup, which is keyed by item number.
		 */
		int chapter;
		/**
		 * Target address of that chapter's document, passed unchanged to urlLink as the href on
		 * Windows or as the parenthesized address elsewhere.
		 */
		String url;

		/**
		 * Stores both values as given, with no checks. The static block below is the only caller,
		 * and it passes four fixed chapter numbers with their addresses.
		 */
		chapUrl(int _chapter, String _url) {
			chapter = _chapter;
			url = _url;
		}
	}

	static {
		// The four chapter addresses are local to the static block because they are needed only to
		// build the chapUrl objects. The chapter each one belongs to is set by the chapUrl
		// constructor calls below, not by the variable names.
		final String b3    = "http://developer.java.sun.com/developer/Books/effectivejava/Chapter3.pdf";
		final String b5    = "http://developer.java.sun.com/developer/Books/effectivejava/Chapter5.pdf";
		final String pdf6  = "http://www.informit.com/isapi/product_id~%7B7DE69993-3EF5-4354-9E10-9F8A535909F1%7D/content/images/0201310058/samplechapter/blochch6.pdf";
		final String pdf7  = "http://www.informit.com/isapi/product_id~%7B7DE69993-3EF5-4354-9E10-9F8A535909F1%7D/content/images/0201310058/samplechapter/blochch7.pdf";

		// One object per chapter. The same reference is stored under every item number of that
		// chapter, so changing a chapter's number or address here changes the text produced for
		// all of its items at once.
		chapUrl chapter3 = new chapUrl(3, b3);
		chapUrl chapter5 = new chapUrl(5, b5);
		chapUrl chapter6 = new chapUrl(6, pdf6);
		chapUrl chapter7 = new chapUrl(7, pdf7);
		
		// Items 7 through 11 resolve to chapter 3. Items 4 and 6, cited by rows 1004ex and 21ex,
		// lie below this range and get no chapter line. Keys are boxed Integers. A lookup with a
		// fresh Integer of the same value still finds them, because Integer compares and hashes by
		// value, not identity.
		blochOnLine.put( new Integer(7),  chapter3  );
		blochOnLine.put( new Integer(8),  chapter3  );
		blochOnLine.put( new Integer(9),  chapter3  );
		blochOnLine.put( new Integer(10), chapter3  );
		blochOnLine.put( new Integer(11), chapter3  );
		// Items 19 through 22 resolve to chapter 5. Items 12 through 18 have no entry, so
		// makeBlochLink(12, 61), makeBlochLink(15, 80), makeBlochLink(16, 84) and
		// makeBlochLink(17, 89) produce links without the sample-chapter line.
		blochOnLine.put( new Integer(19), chapter5  );
		blochOnLine.put( new Integer(20), chapter5  );
		blochOnLine.put( new Integer(21), chapter5  );
		blochOnLine.put( new Integer(22), chapter5  );
		// Items 23 through 28 resolve to chapter 6. This range includes items 25 and 26, which
		// rows 11ex, 13ex and 14ex cite, so those rows do get the second line.
		blochOnLine.put( new Integer(23), chapter6  );
		blochOnLine.put( new Integer(24), chapter6  );
		blochOnLine.put( new Integer(25), chapter6  );
		blochOnLine.put( new Integer(26), chapter6  );
		blochOnLine.put( new Integer(27), chapter6  );
		blochOnLine.put( new Integer(28), chapter6  );
		// Items 29 through 38 resolve to chapter 7. Nothing above 38 is mapped, so the rows citing
		// items 40, 54, 55 and 57 get only the book-site sentence.
		blochOnLine.put( new Integer(29), chapter7  );
		blochOnLine.put( new Integer(30), chapter7  );
		blochOnLine.put( new Integer(31), chapter7  );
		blochOnLine.put( new Integer(32), chapter7  );
		blochOnLine.put( new Integer(33), chapter7  );
		blochOnLine.put( new Integer(34), chapter7  );
		blochOnLine.put( new Integer(35), chapter7  );
		blochOnLine.put( new Integer(36), chapter7  );
		blochOnLine.put( new Integer(37), chapter7  );
		blochOnLine.put( new Integer(38), chapter7  );
	}

	/**
	 * Builds the reference text for a numbered book item. It always gives the page sentence plus
	 * the book-site link, and adds a second line pointing at the sample chapter only when _item
	 * has an entry in blochOnLine. _item selects the chapter and appears in that second line;
	 * _page appears in both parts. It is called only while itsContents is being initialized, after
	 * the static block has filled blochOnLine, because Java runs static initializers in textual
	 * order.
	 */
	private static final String makeBlochLink(int _item, int _page) {
		// Empty by default, so an unmapped item adds nothing after the book-site link. For
		// example, makeBlochLink(40, 172) ends right after that link.
		String altText = "";
		// The lookup uses a new Integer equal in value to the stored keys. containsKey guards the
		// get, so the cast below never sees null.
		if ( blochOnLine.containsKey( new Integer(_item) ) ) {
			// The cast holds because the static block stores only chapUrl values, and the map is
			// private to this class.
			chapUrl item = (chapUrl) blochOnLine.get( new Integer(_item) );
			// The chapter number only labels the link; the item and page come from the arguments.
			// Two items of one chapter, such as 7 and 8, therefore differ only in the Item and
			// page parts of this line.
			int chapter = item.chapter;
			String url = item.url;
			// Worked case: makeBlochLink(8, 36) finds chapter 3. This line then reads "<br>Or
			// search for <b>page 36</b> in <b>Item 8</b> of the PDF version at: " followed by
			// urlLink("Sample Chapter 3", chapter-3 address). That link is an anchor on Windows
			// and "Sample Chapter 3 ( address )" elsewhere.
			altText = "<br>Or search for <b>page " + _page + "</b> in " +
						 "<b>Item " + _item + "</b> of the PDF version at: " +
						 urlLink("Sample Chapter " + chapter, url);
		}
		// The book-site address goes through the one-argument urlLink, so on other systems it
		// appears as the bare address with no label. The sample-chapter text is appended last and
		// begins with its own <br>, so it always sits on a new line after the site link. The
		// result has no trailing break, so callers add their own "<br>" before further references,
		// as rows 7ex and 8ex do.
		return "See page " + _page + " of <i><u>Effective Java</u> (2001)</i> by Joshua Bloch.  " +
				 " Book site is at: " +
				 urlLink("http://java.sun.com/docs/books/effective/") + altText;
	}

	/**
	 * Produces a sentence tail for a refactoring reference. It starts with a space and a lowercase
	 * "see" so a caller can append it to its own lead-in. Example: "<br>To use unique objects to
	 * represent 'empty', " plus makeFowlerLink(260, address) reads "... 'empty',  see page 260 in
	 * ... Or see the refactoring site: " followed by urlLink(address). The page number is only
	 * printed, never checked.
	 */
	private static final String makeFowlerLink(int _page, String _url) {
		// The wording is fixed except for the page and the address. Both callers therefore show
		// the same title and step-by-step text: the two shared passages with page 260, and row
		// 1046ex with page 352 after "<br>Also ".
		return " see page " + _page + " in Martin Fowler's book " +
		       "<i><u>Refactoring</u> (2002)</i> " +
		       "for a step-by-step refactoring process. " +
		       "Or see the refactoring site: " +
		       urlLink(_url);
	}

	/**
	 * Sentence tail for references to another book, meant to follow a caller's "See page N ". Rows
	 * 1007ex and 1053ex build "See page 12 " + Daconta and "See page 20 " + Daconta. Unlike the
	 * helper methods it takes no page argument, so the page number lives in each caller. Because
	 * it calls urlLink, it is evaluated during class initialization. It is the first field
	 * initializer in the file to read osName through that call, which is why osName is declared
	 * above it.
	 */
	private static final String Daconta = " in <i><u>Java Pitfalls</u> (2001)</i>.  See book info here: " +
	       urlLink("http://www.amazon.com/exec/obidos/ASIN/0471361747/javaworld/104-0495591-2300751");
	
	/**
	 * The section headings are compile-time constants, so the compiler folds them into each row's
	 * text, and their position in the file does not affect initialization order. Rows put these
	 * headings between their sections, so changing one heading's markup changes every row that
	 * uses the constant.
	 */
	private static final String EXPLANATION =
		"<h3>Explanation:</h3>";

	/**
	 * Heading placed before a row's suggested corrections. unintFieldsCommonText writes the same
	 * markup as a literal instead of using this constant, so an edit here does not reach rows
	 * 1010ex and 1011ex.
	 */
	private static final String REMEDY =
		"<h3>Remedy:</h3>";
   private static final String REMEDIES =
      "<h3>Remedy:</h3>";
   /**
    * Heading placed before sources. Rows 1108ex, 1109ex and 1110ex spell out the same markup
    * literally, so changing this constant leaves those three rows unchanged.
    */
   private static final String REFERENCE =
      "<h3>Reference:</h3>";
   /**
    * Heading placed before sample code. It is usually followed by a sentence and then a
    * CODE_BLOCK_START...CODE_BLOCK_END pair or cloneExample, which carries its own pair.
    */
   private static final String EXAMPLE =
      "<h3>Example:</h3>";
   /**
    * Heading placed before notes on reports that may not apply. In the two shared passages it is
    * followed by an ordered list; in rows 3ex, 7ex, 28ex, 1017ex, 1028ex and 1052ex it is followed
    * by plain text.
    */
   private static final String FALSE_POSITIVES =
      "<h3>False Positives:</h3>";

    private static final String COLOR_BLOCK_START =
            "<div style='background:#FFFAF5;'><table border='0' cellpadding='0'><tr>" +
            "<td style='padding-top:5;padding-left:5'>";

    private static final String COLOR_BLOCK_END =
            "</td></tr></table></div>";

	/**
	 * Opens the tinted box for sample code: a div, a one-cell table and a <pre> whose content
	 * keeps spaces and line breaks. Every use must be closed by CODE_BLOCK_END, which closes the
	 * same five elements in reverse order. A missing end would leave the rest of the row inside
	 * the <pre> and the box. Markup such as <b> and <u> still renders inside it, which is how rows
	 * highlight parts of a sample.
	 */
	private static final String CODE_BLOCK_START =
		"<div style='background:#FFFAF5;'><table border='0' cellpadding='0'><tr>" +
		"<td style='padding-top:5;padding-left:5'><pre style='font-size:11'>";

	/**
	 * Closes exactly the elements CODE_BLOCK_START opened, innermost first: pre, td, tr, table,
	 * div.
	 */
	private static final String CODE_BLOCK_END =
		"</pre></td></tr></table></div>";

	/**
	 * Line break used inside CODE_BLOCK_START...CODE_BLOCK_END, where <pre> keeps it. Outside a
	 * <pre>, HTML rendering treats it as ordinary whitespace, so prose uses <p> and <br> instead.
	 * Some rows write a literal "\n", which behaves the same.
	 */
	private static final String NEWLINE ="\n";

	/**
	 * Skeleton clone method shared by rows 12ex and 25ex. It is already wrapped in the code-block
	 * pair, so callers insert it directly after their EXAMPLE sentence. Because it is built only
	 * from constants and literals, it is itself a compile-time constant and is inlined where used.
	 */
	private static final String cloneExample = 
		CODE_BLOCK_START +
			"  public Object clone() throws CloneNotSupportedException {" + NEWLINE +
			"    MyClass object = (MyClass) super.clone();" + NEWLINE +
			"    // your code goes here" + NEWLINE +
			"    // be sure your cloned object gets <b>copies</b> of" + NEWLINE +
			"    // all mutable fields in this class" + NEWLINE +
			"    return object;" + NEWLINE +
			"  }" +
		CODE_BLOCK_END;

	/**
	 * Shared body for rows 1010ex and 1011ex. It begins mid-sentence with "that are not
	 * initialized", so each caller prepends its own subject, such as "This class has some public
	 * or protected fields ", ending in a space. It carries its own remedy, reference and
	 * false-positive sections, so callers append nothing after it. Because it calls urlLink and
	 * makeFowlerLink, it is computed during class initialization. It must stay declared above
	 * itsContents, since the compiler rejects a simple-name use of a static field declared later
	 * in the file.
	 */
	private static final String unintFieldsCommonText =
	    "that are not initialized by all its constructors " +
	    "(and of course are not initialized when declared).\u00a0 " +
	    "This is known as Run-On Initialization and it can " +
	    "be the source of subtle bugs." +
	    "" +
	    "<p>" +
	    "Run-on initialization requires users of your class to " +
	    "take two steps to create your object:" +
	    "<ol> " +
	    "<li>Call the constructor</li>" +
	    "<li>Call an initialization method to pass additional data " +
	    "that is stored as part of your object's state.</li>" +
	    "</ol> " +
		"Because of all the problems involved with run-on initialization, it's much better " +
		"for your constructors to initialize all fields." +
		"  Too often, constructors leave some fields uninitialized." +
		"  Full initialization avoids your users having to check internal fields " +
		"for null before using them. " +
		
		" This doesn't mean you can't change a field to a new value via a set method. " +
		 " But it does mean that your object will have consistent state at all times - " +
		 "and it also means that you won't tolerate fields being left null." +
		 "  " +
		 "</p> " +
		 
		"<div style='background:#FFFAF5;'>" +
		"<table border='0' cellpadding='0'><tr>" +
		"<td style='padding-top:5;padding-left:5'>" +
		"<b>Note:</b> I" +
		"f you have multiple constructors, " +
		"check to see if this is a case where one of the constructors is neglecting " +
		"to initialize a field that it should.  That's a critical case to fix. " +
		"</td></tr></table></div>" +
		"" +

		"<p>" +
		"Using <code>null</code> as a valid state for an object reference is often " +
		"an unsafe practice.  It is better to set all fields in an object to " +
		"default values so every instance of your class is in a well-defined state. " +
		"However, there are many times where you can successfully use " +
		"<code>null</code> as a valid state for a field.  It requires care though, to avoid getting a " +
		"<code>NullPointerException</code>." +
		"</p> " +
		"" +
		"<p>" +
		"<code>NullPointerException</code>s are particularly hard to debug because they tend to be thrown " +
		"very far away from the actual cause of the bug.  And of course they don't really tell you any " +
		"useful information about what is really wrong - namely: <b><i>why</i></b> the pointer is null. " +
		"</p> " +
		 
		"<p>" + "What's an alternative?  " + "Create a unique object " +
		"that represents the 'empty' or 'unset' case and store a reference to it " +
		"in your object's field. If you are implementing JavaBeans, you may want " +
		"to take this approach since the use of get and set methods is so common.  " +
		"As a " +
		"bean writer, you still provide get/set methods, but initialize your internal references " +
		"to something non-null, namely to special object instances that represent the " +
		"'empty' case." +  "</p> " +

		"<h3>Remedy:</h3>" +
		"<ol>" +
			"<li>Eliminate methods that are of the form: <code>init( p1, p2, p3... )</code>. </li>" +

			"<li>Initialize all of your Fields to non-null values in all your constructors, or when they " +
			"are declared. </li>" +
			
			"<li>Consider creating a unique object that represents 'empty' or 'unknown' " +
			"and using this as the initial value of a field that's currently initialized to null." +
			" This avoids having to test the field for <code class='code'>null</code> all the time " +
			"before using it. " +
			"This is a good strategy for JavaBean writers, since they commonly provide a 'set' " +
			"method to set internal references. " +
			"</li>" +
			
		"</ol>" +

		REFERENCE +
		"See Eric Allen's description of the evils of run-on initialization in this article: <br>" +
		urlLink("http://www-106.ibm.com/developerworks/java/library/j-diag0416") +

		"<br>To use unique objects to represent 'empty', " +
			makeFowlerLink(260,
        "http://www.refactoring.com/catalog/introduceNullObject.html") +

		FALSE_POSITIVES +
		"<ol>" +

		"<li>"+
		"Lazy initialization (initializing a field's value when it's " +
		"first used) can sometimes fool this rule into thinking a field was not initialized properly.  " +
		"If your lazy initialization code is inline where the field is referenced, it's likely to show up " +
		"as a false positive because the code won't be recognized as initialization code.  " +
		"By moving the lazy initialization code into an accessor method, you'll avoid false " +
		"positives and make your code more reliable."+
		"</li>"+

		"<li>"+
		"If you have a good reason to use <code>null</code> as a valid state for your reference, you " +
		"can disregard this rule.  It does not apply in this case. "+
		"</li>"+

	   "</ol>" +
		"";

	/**
	 * Static-field counterpart of unintFieldsCommonText, shared by rows 1012ex and 1013ex. Those
	 * rows prepend "This class has some public or protected static fields " or the
	 * package-and-private variant. It keeps the same mid-sentence start and self-contained
	 * sections, but speaks of static{} initialization. It has no boxed note about multiple
	 * constructors and uses the REMEDY constant where the other passage writes the heading
	 * literally. The same ordering rule applies: it must be declared before itsContents.
	 */
	private static final String unintStaticsCommonText =
	    "that are not initialized when declared or by the static{} initializer.\u00a0 " +
	    "This is known as Run-On Static Initialization and it can " +
	    "be the source of subtle bugs." +
	    "" +
	    "<p>" +
	    "Since static fields can be accessed prior to any instantiations of the " +
	    "object, or prior to any method calls, they should all be initialized up front.  " +
	    "The static{} construct can be used to initialize them." +
	    "  You should be setting non-null initial values for every static field in the class." +
	    "</p> " +
	    "" +
	    "<p>" +
	    "Run-on Static Initialization requires users of your class to " +
	    "take two extra steps to reliably use your object:" +
	    "<ol> " +
		    "<li>Call an initialization method to pass additional data " +
		    "that is stored as part of your object's state.</li>" +
		    "<li>Check field values or call methods to see if the class has been " +
		    "properly initialized.</li>" +
	    "</ol> " +
		"Because of all the problems involved with run-on initialization, it's much better " +
		"to initialize all static fields when the class is created." +
		"  Too often some fields are left uninitialized." +
		"  Full initialization avoids your users having to check internal fields " +
		"for null before using them. " +
		
		" This doesn't mean you can't change a field to a new value via a set method. " +
		 " But it does mean that your static fields will have consistent state at all times - " +
		 "and it also means that you won't tolerate fields being left null." +
		 "  " +
		 "</p> " +
		 
		"<p>" +
		"Using <code>null</code> as a valid state for an object reference is often " +
		"an unsafe practice.  It is better to set all static fields in an object to " +
		"default values so your class is in a well-defined state. " +
		"However, there are many times where you can successfully use " +
		"<code>null</code> as a valid state for a field.  It requires care though, to avoid getting a " +
		"<code>NullPointerException</code>." +
		"</p> " +
		"" +
		"<p>" +
		"<code>NullPointerException</code>s are particularly hard to debug because they tend to be thrown " +
		"very far away from the actual cause of the bug.  And of course they don't really tell you any " +
		"useful information about what is really wrong - namely: <b><i>why</i></b> the pointer is null. " +
		"</p> " +
		 
		"<p>" +
		
		"What's an alternative?  " +

		"Create a unique object " +
		"that represents the 'empty' or 'unset' case and store a reference to it " +
		"in your object's field. If you are implementing JavaBeans, you may want " +
		"to take this approach since the use of get and set methods is so common.  " +
		"As a " +
		"bean writer, you still provide get/set methods, but initialize your internal references " +
		"to something non-null, namely to special object instances that represent the " +
		"'empty' case." +
		
		"</p> " +

		REMEDY +
		"<ol>" +
			"<li>Eliminate methods that are of the form: <code>init( p1, p2, p3... )</code>. </li>" +

			"<li>Initialize all of your Fields to non-null values in the " +
			"static{} construct, or when they " +
			"are declared. </li>" +
			
			"<li>Consider creating a unique object that represents 'empty' or 'unknown' " +
			"and using this as the initial value of a field that's currently initialized to null." +
			" This avoids having to test the field for <code class='code'>null</code> all the time " +
			"before using it. " +
			"</li>" +
			
		"</ol>" +

		REFERENCE +
		"See Eric Allen's description of the evils of run-on initialization in this article: " +
		"<br>" +
		urlLink("http://www-106.ibm.com/developerworks/java/library/j-diag0416") +

		"<br>To use unique objects to represent 'empty', " +
			makeFowlerLink(260,
        "http://www.refactoring.com/catalog/introduceNullObject.html") +

		FALSE_POSITIVES +
		"<ol>" +

		"<li>"+
		"Lazy initialization (initializing a field's value when it's " +
		"first used) can sometimes fool this rule into thinking a field was not initialized properly.  " +
		"If your lazy initialization code is inline where the field is referenced, it's likely to show up " +
		"as a false positive because the code won't be recognized as initialization code.  " +
		"By moving the lazy initialization code into an accessor method, you'll avoid false " +
		"positives and make your code more reliable."+
		"</li>"+

		"<li>"+
		"If you have a good reason to use <code>null</code> as a valid state for your reference, you " +
		"can disregard this rule.  It does not apply in this case. "+
		"</li>"+

	   "</ol>" +
		"";

	/**
	 * Key/value table handed to ListResourceBundle. Rule ids map to a one-line summary, and id +
	 * "ex" maps to the HTML explanation; every id listed has both rows. For NOTE_ keys, the digit
	 * before P matches the number of distinct placeholders in the text: NOTE_13_4P_A uses {0}
	 * through {3}, NOTE_1028_1P uses {0}, and NOTE_7_HEADER_0P uses none. HIGH, MEDIUM, LOW,
	 * DESIGN, PERFORMANCE and CORRECT give display names, and the LINE_ keys give location
	 * suffixes that begin with a space. This table is initialized last, after every helper table
	 * and shared passage above it.
	 */
	private static final Object itsContents[][] = {
			// ID:   |     summary                                                 |
			{                                                                   "1", // Bloch 8
				"Class overrides equals() without overriding hashCode()"           },
			{                                                                "1ex",
				EXPLANATION +
				   "When a class overrides <code class='code'>equals()</code> it should also override " +
					"<code class='code'>hashCode()</code>. " +
					"Failure to do so will result in violating the contract for " +
					"<code class='code'>hashCode()</code>, meaning that your class " +
					"will not function properly with hash-based collections. " +
					"The important thing to remember is that when two objects are " +
					"considered equal (via your <code class='code'>equals()</code> method), " +
					"their hash codes must be equal." +
					
					"<p>" +
					"This issue is very important for public classes where you have no " +
					"control over how your class is used. " +
					"In package or private classes, this is less important, " +
					"as the use of the class is more under your control and you " +
					"might not be using hash tables." +
					"</p> "+
					
				REMEDY +
				"Try one of the following:" +
				"<ul>" +
					"<li>" +
					"Implement a <code class='code'>hashCode()</code> method. " +
					"Make sure it returns the same value for " +
					"all objects that your <code class='code'>equals()</code> method says are " +
					"equal." +
					"</li>" +
					
					"<li>" +
					"If your class will not be used in collections, make your intention clear by " +
					"providing a <code class='code'>hashCode()</code> method that throws an exception " +
					"if it is called." +
					"</li>" +
					
					"<li>" +
					"You might find that you can eliminate the <code class='code'>equals()</code> method. " +
					"If your class has evolved over time and the <code class='code'>equals()</code> " +
					"method no longer tests for equality of data between " +
					"two instances then remove your <code class='code'>equals()</code> method." +
					"</li>" +
					
					"<li>" +
					"If you have a <code class='code'>hashCode()</code> method, " +
					"make sure its name is correct (uppercase 'C') and that it has no parameters" +
					"</li>" +
				"</ul> " +					
				REFERENCE +
				makeBlochLink(8, 36) +
				""   },
			
			{                                                                     "2", // Bloch 7
				"equals() is overloaded without declaring an equals(Object) override"      },
			{                                                                  "2ex",
			    EXPLANATION +
				 "When a class declares an <code class='code'>equals()</code> method whose argument " +
				 "is not of type <code class='code'>Object</code> then the method is actually " +
				 "being overloaded " +
				 " rather than overridden. " +
				 "This means that your <code class='code'>equals()</code> method might not be called " +
				 "because the compiler may use the <code class='code'>equals()</code> method of " +
				 "<code class='code'>java.lang.Object</code>, which tests for equality of " +
				 "references and not equality of content." +
				 " If this is intentional, you must still define an <code class='code'>equals()</code> " +
				 "method that actually overrides <code class='code'>equals(Object)</code>." +
				 
				 REMEDY +
				 "Change this method to take a parameter of type <code class='code'>Object</code>, " +
				 "then check it with <code class='code'>instanceof</code> and cast it appropriately " +
				 "inside the method." +
				 					
				EXAMPLE +
					 "Here is an example of a good <code class='code'>equals()</code> method " +
					 "with proper checks and casting:" +
					CODE_BLOCK_START +
					"  public boolean equals(Object o) {" + NEWLINE +
					"    if ( !(o instanceof MyType) )   // works if 'o' is null" + NEWLINE +
					"      return false;" + NEWLINE +
					"    if ( o==this )                  // quick identity check" + NEWLINE +
					"      return true;" + NEWLINE +
					"    MyType obj = (MyType)o;         // make it easy to work with" + NEWLINE +
					"    // rest of your code goes here" + NEWLINE +
					"    // and uses 'obj' as normal"    + NEWLINE +
					"  }" +
					CODE_BLOCK_END +
				 REFERENCE +
				 makeBlochLink(7, 35) +
				 ""   },

			{                                                                     "3",
				"Public class exposes a public field"      },
			{                                                                  "3ex",
			    EXPLANATION +
				 "When a class is declared <code class='code'>public</code> it should " +
				 "not have public fields for a variety of reasons:" +
				 "<ol>" +
				 "<li>It is not thread safe.</li>" +
				 "<li>You cannot limit the values that are stored in the fields.</li>" +
				 "<li>You cannot take action when the field is modified.</li>" +
				 "<li>In the future, you cannot change the internal representation of " +
				 "your class.</li>" +
				 "</ol>" +
				 
				 REMEDY +
				 "Consider doing any or all of the following:" +
					"<ul>" +
					"<li>Change the field access to <code class='code'>package</code> or " +
					"<code class='code'>protected</code>.</li>" +
					"<li>Make the field final if it is a primitive type, or an " +
					"immutable type like <code class='code'>String</code>," +
					" and the field is being used as a constant.</li>" +
					"<li>Change the class access to <code class='code'>package</code> " +
					"or <code class='code'>protected</code>.</li>" +
					"<li>Add accessor methods for fields that are " +
					"needed outside the class.</li>" +
					"</ul>" +					
				REFERENCE +
					makeBlochLink(12, 61) +
				 FALSE_POSITIVES +
					"This rule may not be applicable in the context of J2EE specs which require " +
					"public attributes." +
				 
				 ""   },

			{                                                                     "4",
				"Naming Conventions not followed"      },
			{                                                                  "4ex",
			    EXPLANATION + "TODO"	},

			{                                                                     "7",
				"Overridable method is invoked in constructor, clone() or readObject()"      },
			{                                                                  "7ex",
			    EXPLANATION +
				 "Classes should never invoke any of their overridable methods from " +
				 "their constructor,  <code class='code'>clone()</code> or " +
				 "<code class='code'>readObject()</code> methods. " +
				 
				 "For constructors, this is because the superclass constructor will " +
				 "call the overriding method in the subclass <b>before</b> " +
				 "the subclass constructor gets a chance to run. For <code class='code'>readObject()</code> the overriding method will run before the state of the subclass has " +
				 "been deserialized. For <code class='code'>clone()</code> the overriding method " +
				 "will run " +
				 "before the subclass's clone() method does its initializations. "+
				 
				 "<p>" +
				 "In all cases, the class is likely to fail in the future if it is subclassed and " +
				 "the subclass overrides the indicated method.  The failure will happen at " +
				 "runtime and will be difficult to diagnose. "+
				 "</p>" +
				 "<p>" +
				 "Because this problem only shows up when your class is subclassed, it is " +
				 "critical to fix this problem if your class is being used by other applications " +
				 "(for example, your class is part of a public class library). " +
				 "This is because the problem won't show up until after you " +
				 "ship the class to your users. " +
				 "</p>" +
				 "<p>" +
				 "However, if this class is only for internal use by your application, then " +
				 "this violation is not so critical - any failures would happen when you use " +
				 "it improperly and you could directly fix the class when the problem happens. " +
				 "</p>" +
				 
				 REMEDY +
				 "Some possible workarounds include:" +
					"<ul>" +
					"<li>Prohibit overriding of the called method by making it " +
					"<code class='code'>private</code> or <code class='code'>final</code>.</li>" +
					"<li>Prohibit subclassing by making your class " +
					"<code class='code'>final</code>.</li>" +
					"<li>Extract the code of the overridden method into a private method and then:</li>" +
					"<ol>" +
					"<li>call the private method from the constructor, " +
					"<code class='code'>clone()</code> and " +
					"<code class='code'>readObject()</code> methods instead of the original public method.</li>" +
					"<li>call the private method from the original public method, " +
					"which can then be safely overridden by a subclass.</li>" +
					"</ol>" +
					"<li>Make the constructors <code class='code'>private</code> and use a static " +
					"factory to create instances.</li>" +
					"</ul>" +					
				 REFERENCE +
					makeBlochLink(15, 80) +
				 "<br>Also see this Sun Technical Tip: " +
					urlLink("Constructor and Initialization Ordering",
					        "http://java.sun.com/developer/TechTips/2000/tt1205.html#tip2") +
				 FALSE_POSITIVES +
				 "If your clone() or readObject() method creates an internal object of the same " +
				 "type as your class (the clone() method often does this) " +
				 "the detection algorithm may erroneously point out instances of calls to overridden " +
				 "methods on the internal object.  If the calls are not being made to the 'this' " +
				 "object, you can safely ignore this warning." +
				 ""   },

			{                                                                     "8",
				"Abstract classes should implement an interface" } ,
			{                                                                  "8ex",
				EXPLANATION +
					"Abstract classes and interfaces work well together. " +
					"This is especially important to note if you are " +
					"defining an API for others to implement " +
					"(outside of your package)." +
					
					"<p>" +
					"Abstract classes have the advantage of being easy " +
					"to extend in the future with new methods. " +
					"Their drawback is that they can only be subclassed " +
					"in a hierarchical way." +
					"</p>" +
					
					"<p>" +
					"Interfaces are ideal for defining mix-ins and " +
					"nonhierarchical frameworks but cannot provide " +
					"any default implementation." +
					"</p>" +
					
					"<p>" +
					"Using abstract classes with interfaces provides the benefits of both. " +
					"You can encapsulate your API in an interface and use " +
					"your abstract class to provide a skeletal implementation " +
					"of the interface." +
					"</p>" +
					REMEDY +
					"To get the maximum flexibility for your class:" +
					"<ol>" +
						"<li>Define an interface for the API of this class.</li>" +
						"<li>Rename this class to <code class='code'>Abstract<em>iii</em></code>, " +
						"where <code class='code'><em>iii</em></code> is the name of your interface, and make it implement the interface. " +
						"This becomes the skeletal implementation of the interface.</li>" +
						"<li>Subclasses should implement the interface and contain a field of the " +
							"skeletal type (instead of simply extending the abstract class directly). " +
						"This allows for the maximum flexibility.</li>" +
					"</ol>" +					
				REFERENCE +
				makeBlochLink(16, 84) +
				"<br>Also see this Sun Technical Tip: " +
				urlLink("Abstract Classes vs. Interfaces",
						"http://java.sun.com/developer/JDCTechTips/2001/tt1106.html#tip2") +
				""
			} ,
			{                                                                     "9",
				"Interface used to only define constants" } ,
			{                                                                  "9ex",
				EXPLANATION +
					"Some classes use interfaces to define constants so that they " +
					"do not need to qualify constant names with a class name in " +
					"the code. This is a poor use of interfaces. " +
					"Internal constants are an implementation detail that should not " +
					"leak into the exported API of the subclass." +
					
					REMEDY +
					"There are several possible improvements you can make:" +
					"<ul>" +
						"<li>Use <code class='code'>enum</code> (Java 2 v1.5 only) to define the constants.</li>" +
						"<li>Use <code class='code'>import static</code> (Java 2 v1.5 only) " +
							"to import just the constants, instead of 'implementing' this constant-only interface.</li>" +
						"<li>Create a class that defines the constants, with a private constructor to " +
							"prevent instantiation. Use qualified names to reference the constants from other classes.</li>" +
					"</ul>" +					
					
				EXAMPLE +
				"This is how you could define a class that defines the constants, with a private " +
				"constructor to prevent instantiation:" +
				CODE_BLOCK_START +
					"  public class MyConstants {" + NEWLINE +
					"    private MyConstants() // prevent instantiation" + NEWLINE +
					"    public static final int MY_CONSTANT=xxx;" + NEWLINE +
					"    // ...more constant definitions..." + NEWLINE +
					"  }" +
				CODE_BLOCK_END +
				"<p>" +
				"You then reference your constants from other code like this:" +
				"</p>" +
				CODE_BLOCK_START +
					"  public class OtherClass { // does not implement a constant-only class" + NEWLINE +
					"    public void myMethod() {" + NEWLINE +
					"      int x = MyConstants.MY_CONSTANT;" + NEWLINE +
					"    }" + NEWLINE +
					"  }" +
				CODE_BLOCK_END +

				REFERENCE +
				makeBlochLink(17, 89) +
				"<br>Also see a description of <code class='code'>enum</code> and other 1.5 changes here: " +
			   urlLink("http://www.ftponline.com/javapro/2003_12/magazine/columns/proshop/default_pf.aspx") +
				"<br>And see this Sun Technical Tip: " +
					urlLink("Interfaces and Constants",
							  "http://java.sun.com/developer/JDCTechTips/2003/tt0715.html#2") +
				""
			} ,
			{                                                                     "11",
				"Parameter list longer than recommended by convention" } ,
			{                                                                  "11ex",
				EXPLANATION +
					"Good programming practice avoids long parameter lists. " +
					"In addition, if parameter lists have sequences of identically " +
					"typed parameters, it is easy to call the method with " +
					"the parameters in the wrong order." +
					
				REMEDY +
				"Ways to reduce complexity include:" +
					"<ul>" +
						"<li>Provide multiple methods with fewer parameters in place of one " +
						"method that has many parameters. This generally improves the " +
						"readability of the code.</li>" +
						"<li>Combine several parameters into an object and pass the object as a single " +
						"parameter. This is the preferred fix if the parameters are " +
						"strongly related to each other.</li>" +
					"</ul>" +					
				EXAMPLE + 
					"This example shows how you can take a single method with a long parameter " +
					"list, and convert it to multiple methods with shorter parameter lists. " +
					"Here's a method with too many similar parameters:" +
					
					CODE_BLOCK_START +
					"  public int getCount( boolean includeTypes, "             + NEWLINE +
					"                       boolean includeColors, "            + NEWLINE +
					"                       boolean includeTop ) { // TOO MANY BOOLEAN PARAMETERS"  + NEWLINE +
					"    //... code"                                             + NEWLINE +
					"  }"                                                        +
					CODE_BLOCK_END +
					
					"<p>" +
					"One improvement would be to make the original method private, and create 2 " +
					"new public methods that have shorter parameter lists - even if they simply " +
					"call the original method:" +
					"</p>" +

				CODE_BLOCK_START +
					"  public int getCountWithTop(boolean includeTypes, boolean includeColors ) { " + NEWLINE +
					"    //... code"                                             + NEWLINE +
					"  }"  + NEWLINE + NEWLINE +
					
					"  public int getCountWithoutTop(boolean includeTypes, boolean includeColors ) { " + NEWLINE +
					"    //... code"                                             + NEWLINE +
					"  }"                                                        +
				CODE_BLOCK_END +

				REFERENCE +
				makeBlochLink(25, 126) +
				""
			} ,
			{                                                                     "12",
				"Class implements Cloneable without a clone() method" } ,
			{                                                                  "12ex",
				EXPLANATION +
					"If you do not provide at least a <code class='code'>protected clone()</code> " +
					"method, this class cannot be clonable. " +
					"If you want to prevent cloning, implement a <code class='code'>public " +
					"clone()</code> method that throws <code class='code'>CloneNotSupportedException</code>." +
					REMEDY +
					"Providing a properly functioning clone method is difficult. " +
					"Consider whether you need to support <code class='code'>Cloneable</code> at all.  You have several options:" +
					
					"<ul>" +
						"<li>Remove <code class='code'>implements Cloneable</code>.</li>" +
						"<li>Implement a working <code class='code'>clone()</code> method.</li>" +
					"</ul>" +					
				EXAMPLE +
				"Here is a skeleton for a working clone method:" +
				cloneExample +
				REFERENCE +
				makeBlochLink(10, 46) +
				"<br>Also see this Sun Technical Tip: " +
				urlLink("Cloning Objects", "http://java.sun.com/developer/JDCTechTips/2001/tt0306.html#cloning") +
				""
			} ,
			{                                                                     "13",
				"Ambiguous Overloaded Methods in Class" } ,
			{                                                                  "13ex",
				EXPLANATION +
					"When you have methods with similar parameter types, users " +
					"of your class could accidentally call the wrong method. " +
					"In particular, if the parameter types of one method could be cast " +
					"to the parameter types of another method, you have two methods " +
					"with ambiguous overloading. " +
					"It is very hard to detect this problem by visually inspecting the code." +
					
					"<p>" +
					"The choice of which overloaded routine to invoke is made at compile time, not " +
					"runtime. " +
					"Therefore it is likely that the correct method will not be invoked at runtime." +
					"</p>" +

				REMEDY +
				"Try one of the following:" +
					"<ul>" +
						"<li>Rename one of the methods so there is no overloaded ambiguity.</li>" +
						"<li>If you have several overloads and you find that one is " +
						"generic but the others are not, you might consider making the " +
						"generic method <code class='code'>private</code>. " +
						" For example, if you have one method with an Object parameter, " +
						"one with a String, and one with a StringBuffer, " +
						"then making the generic method private " +
						"(the one with the Object parameter) would eliminate the ambiguity.</li>" +
						"<li>If you have multiple parameters of different types, sometimes you can " +
						"change the order of parameters in one method so the method signatures are " +
						"different.</li>" +
						"<li>Combine the ambiguous methods into a single method. " +
						"Inside the method, use <code class='code'>instanceof</code> to dispatch " +
						"appropriately at runtime to the proper code or to private methods.</li>" +
						"<li>Prevent the ambiguous methods from being called externally.  " +
						"Change them to <code class='code'>private</code> or package access.</li>" +
					"</ul>" +					
				EXAMPLE +
				"The class below contains two ambiguous constructors.  " +
				"The author's intention was to provide one constructor to build an ArrayList " +
				"containing a single object, and a second constructor to build an ArrayList " +
				"containing each object from a collection. For simplicity, the constructors are " +
				"labeled *A* and *B*:" +
				
				CODE_BLOCK_START +
					"  class MyArrayList {" + NEWLINE +
					"    ArrayList data = new ArrayList();" + NEWLINE +
					NEWLINE +
					"    public MyArrayList(<b>Object item</b>) {      // AMBIGUOUS *A*" + NEWLINE +
					"      data.add(item); // add single item" + NEWLINE +
					"    }" + NEWLINE +
					NEWLINE +
					"    public MyArrayList(<b>Collection items</b>) { // AMBIGUOUS *B*" + NEWLINE +
					"      Iterator it = items.iterator();" + NEWLINE +
					"      while(it.hasNext())" + NEWLINE +
					"        data.add(it.next()); // add each item" + NEWLINE +
					"    }" + NEWLINE +
					"  }" +
				CODE_BLOCK_END +
								
				"The ambiguity shows up in this code fragment, which will surprise the user " +
				"by calling the wrong method. The entire collection will be added as a " +
				"single object to the ArrayList:" +
				CODE_BLOCK_START +
					"  Object[] myArray = new Object[10];         // create 10 elements" + NEWLINE +
					"  Object items = Arrays.asList( myArray );   // convert Array to List" + NEWLINE +
					"  MyArrayList a = new MyArrayList( items );  // CALLS *A*, not *B*!" + NEWLINE +
					"  System.out.println( a.data.size() );       // prints 1 instead of 10 !" +
				CODE_BLOCK_END +

				"<br>" +
				"If these were methods instead of constructors, a good fix would be to " +
				"simply rename the second method (*B*).  This would make the intent clear " +
				"as well as removing the ambiguity.  However, since these are constructors, " +
				"we must use the third remedy (Combine Methods).  " +
				"We combine the two constructors into one, and dispatch accordingly " +
				"(note that fix this would work just as well if these were methods instead of " +
				"constructors): " +
				CODE_BLOCK_START +
					"  class MyArrayList {" + NEWLINE +
					"    ArrayList data = new ArrayList();" + NEWLINE +
					NEWLINE +
					"    public MyArrayList(Object item) {" + NEWLINE +
					"      if (item instanceof Collection) {" + NEWLINE +
					"        Iterator it = ((Collection)item).iterator();" + NEWLINE +
					"        while(it.hasNext()) // add each item" + NEWLINE +
					"          data.add(it.next());" + NEWLINE +
					"      } else {" + NEWLINE +
					"        data.add(item); // add single item" + NEWLINE +
					"      }" + NEWLINE +
					"    }" + NEWLINE +
					"  }" +
				CODE_BLOCK_END +

				"Since there's no longer any ambiguity, the code fragment below " +
				"(unchanged from above), now correctly adds each item in the collection " +
				"to the ArrayList:" +
				CODE_BLOCK_START +
					"  Object[] myArray = new Object[10];         // create 10 elements" + NEWLINE +
					"  Object items = Arrays.asList( myArray );   // convert Array to List" + NEWLINE +
					"  MyArrayList a = new MyArrayList( items );  // Correctly adds 10 items" + NEWLINE +
					"  System.out.println( a.data.size() );       // prints 10" +
				CODE_BLOCK_END +
				
				REFERENCE +
				makeBlochLink(26, 128) +
				"<br>Also see this Sun Technical Tip: " +
				urlLink("When Not to Overload Methods",
						"http://java.sun.com/developer/JDCTechTips/2002/tt0806.html#tip2") +
				""
			} ,

			{                                                                     "14",
				"Ambiguous Overloaded Methods in Class Hierarchy" } ,
			{                                                                  "14ex",
				EXPLANATION +
					"These methods are overloaded, not overridden.  " +
					"Typically, a subclass overrides (same exact parameter types) a method " +
					"in the base class.  However, by overloading the base class method with a " +
					"similar yet different signature, it is easy for users of this " +
					"subclass to inadvertently call the method in the base class.  " +
					"It is very hard to detect this problem by visually inspecting the code." +
					
					"<p>" +
					"The choice of which overloaded routine to invoke is made at compile time, not " +
					"runtime. " +
					"Therefore it is likely that the correct method will not be invoked at runtime." +
					"</p>" +

				REMEDY +
				"Try one of the following:" +
					"<ul>" +
						"<li>If you intended to override the method in the base class, first change " +
						"your subclass to match the parameter signature of the " +
						"method in the base class.  Second, inside the subclass method, use " +
						"<code class='code'>instanceof</code> to dispatch appropriately at runtime " +
						"to the superclass method if necessary.</li>" +
						"<li>Rename the subclass method so there is no ambiguity.</li>" +
						"<li>If this is reported for a class that you use but cannot change, " +
						"you should explicitly cast your parameters when you call either method, so that " +
						"it is clear which method you are actually calling." + 
						"</li>" +
					"</ul>" +					

				EXAMPLE +
				"These two ambiguous methods are in two different classes in the class hierarchy.  They " +
				"are followed by corrections using the remedies above.  " +
				"<p>" +
				"The author's intention for the subclass below was to provide a subclass " +
				"that executed faster than the base class since the author could optimize " +
				"it for Integers. In the code below, " +
				"<code class='code'>myMethod()</code> is defined ambiguously in the base class and " +
				"subclass.  " +
				"The parameter type <code class='code'>Integer</code> is a subclass of <code class='code'>Number</code>, " +
				"which causes the ambiguity. " +
				"</p>" +
				"<p>" +
				"For simplicity, the ambiguous methods are labeled *A* and *B*:" +
				"</p>" +
				
				CODE_BLOCK_START +
					"  public class BaseNum {" + NEWLINE +
					"    public void myMethod( Number n ) {   // AMBIGUOUS *A*" + NEWLINE +
					"      // base class code" + NEWLINE +
					"    }" + NEWLINE +
					"  }" + NEWLINE + NEWLINE +
					
					"  public class IntNum extends BaseNum {" + NEWLINE +
					"    public void myMethod( Integer i ) {  // AMBIGUOUS *B*" + NEWLINE +
					"      // subclass code optimized for integers goes here" + NEWLINE +
					"    }" + NEWLINE +
					"  }" +
				CODE_BLOCK_END +

				"In this code that uses the overloaded method, " +
				"the final line calls *A* not *B* " +
				"because the compiler only knows that the parameter type is a Number. The " +
				"compiler does not know that an Integer object is being passed to the method. " +
				CODE_BLOCK_START +
					"  Number  n = new Integer(1);" + NEWLINE +
					"  IntNum in = new IntNum( );" + NEWLINE +
					"  in.myMethod( n );  // CALLS *A*, not *B*!" +
				CODE_BLOCK_END +

				"<p>" +
				"<b>FIX #1</b> - change the subclass method to have the same parameter type as the base " +
				"class, and dispatch to the super class if necessary." +
				"  This uses overriding instead of overloading, which is really what the author " +
				"intended. It also means the users of the class do not have to make any changes " +
				"to their code - they can continue to use the same method name." +
				"</p>" +

				CODE_BLOCK_START +
					"  public class IntNum extends BaseNum {" + NEWLINE +
					"    public void myMethod( <u>Number</u> n ) {  // matching parameter type" + NEWLINE +
					"      if (n instanceof Integer) {" + NEWLINE +
					"        // subclass code optimized for integers goes here" + NEWLINE +
					"      } else {" + NEWLINE +
					"        super.myMethod( n );"    + NEWLINE +
					"      }" + NEWLINE +
					"    }" + NEWLINE +
					"  }" +
				CODE_BLOCK_END +

				"<p>" +
				"<b>FIX #2</b> - rename the method in the subclass.  While this forces " +
				"the user of the class to explicitly pick which method they want executed, " +
				"there's no surprise due to ambiguity. " +
				"</p>" +
				
				CODE_BLOCK_START +
					"  public class IntNum extends BaseNum {" + NEWLINE +
					"    public void <u>myIntMethod</u>( Integer i ) {  // renamed" + NEWLINE +
					"      // subclass code optimized for integers goes here" + NEWLINE +
					"    }" + NEWLINE +
					"  }" +
				CODE_BLOCK_END +
				
				REFERENCE +
				makeBlochLink(26, 128) +
				""
			} ,
			{                                                                     "16",
				"Class extends Throwable or Error instead of RuntimeException" } ,
			{                                                                  "16ex",
				EXPLANATION +
					"By strong convention, <code class='code'>Error</code> is reserved " +
					"for use by the JVM to indicate conditions that make it impossible to " +
					"continue execution.  <code class='code'>Throwable</code> is " +
					"the base class for all errors and exceptions.  For that reason you " +
					"should subclass <code class='code'>RuntimeException</code> or " +
					"<code class='code'>Exception</code>. "+					
				REMEDY +
				"Try one of the following:" +
					"<ul> " +
						"<li>Extend <b><code class='code'>RuntimeException</code></b> " +
						"instead of <code class='code'>Error</code>.  " +
						
						"This is appropriate if this is " +
						"an error (usually a programming error) where recovery is not " +
						"practical.</li>" +
						
						"<li>Extend <b><code class='code'>Exception</code></b> instead of " +
						"<code class='code'>Error</code>.  " +
						"This is the right choice if you want your users to recover from the " +
						"problem.  It will turn this into a checked exception.</li>" +
					"</ul>" +					
				REFERENCE +
					makeBlochLink(40, 172) +
				""
			} ,
			{                                                                     "19",
				"Inner class implements Serializable" } ,
			{                                                                  "19ex",
				EXPLANATION +
					"Inner classes use compiler-generated synthetic fields " +
					"to store references to enclosing instances and to store " +
					"values of local variables from enclosing scopes. " +
					"How these fields correspond to the class definition " +
					"is unspecified, as are the names of anonymous and " +
					"local classes. " +
					"Therefore the default serialized form of an inner " +
					"class is not well-defined and should be avoided. "+					
				REMEDY +
				"Try one of the following:" +
					"<ul> " +
						
						"<li>Consider whether this inner class needs to be serialized at all.  " +
						"Remove <b><code class='code'>implements Serializable</code></b> if " +
						"possible.</li>" +
						
						"<li>If the serialized data is short term (saved and deserialized " +
						"during one session) then this is not as important.  However, if the data is " +
						"being saved for a longer time, you may have to rethink the " +
						"design of this class to avoid serializing it.</li>" +
						
					"</ul>" +					
				REFERENCE +
					makeBlochLink(54, 217) +
				""
			} ,
			{                                                                     "20",
				"Serializable class does not include a 'serialVersionUID' field" } ,
			{                                                                  "20ex",
				EXPLANATION +
					"Declaring an explicit <code class='code'>serialVersionUID</code> field eliminates a potential source of incompatibility and also provides a small performance benefit. " +
				REMEDY +
				"<ol> " +
					"<li>Declare a field called <b><code class='code'>" +
						"serialVersionUID</code></b> and set its value to a UID.</li>" +
					"<li>Be sure to change the UID value whenever you change your " +
							"class such that deserialization of an old instance would fail " +
							"(usually by adding or removing a field). " +
						"</li>" +
				"</ol> " +					
				REFERENCE +
					makeBlochLink(55, 223) +
				"<br>Also see this Sun Technical Tip: " +
				urlLink("Serializable Fields API",
						"http://java.sun.com/developer/JDCTechTips/2001/tt0306.html#serialized") +
				
				EXAMPLE +
				"Use the <code class='code'><b>serialver</b></code> utility " +
				"on the class to generate a UID " +
				"(or pick a number at random).  " +
				"Create the field in your class like this:" +
				CODE_BLOCK_START +
					"  class MyClass {"   +                                          "\n" +
					"    <b><u>private static final long serialVersionUID =</b> <i>uidNumber</i>;</u>" + "\n" +
					"    // rest of the class"   +                                          "\n" +
					"  }" +
				CODE_BLOCK_END +
				
					""
			} ,
			{                                                                     "21",
				"finalize() does not call super.finalize()" } ,
			{                                                                  "21ex",
				EXPLANATION +
					"In general, finalizers are not recommended. "+
					"<p>" +
					"However, when finalizers are used, Java does not call the " +
					"superclass finalize() method automatically.  " +
					"No chaining of finalizers occurs. " + 
					"When your class implements <code class='code'>finalize()</code>, " +
					"it must manually invoke <code class='code'>super.finalize()</code> or " +
					"the finalize method of the superclass will not be called. " +
					"</p>"+
				REMEDY +
					"Add a call to <b><code class='code'>" +
						"super.finalize()</code></b> in your <code class='code'>finalize()</code> method." +
				REFERENCE +
					makeBlochLink(6, 23) +

				""
			} ,
			{                                                                     "22",
				"toString() not defined in public class" } ,
			{                                                                  "22ex",
				EXPLANATION +
					"Providing a good <code class='code'>toString()</code> method makes " +
					"your class that much easier to use, especially when debugging. " +
					"A good <code class='code'>toString()</code> method should return all " +
					"interesting data from the object. "+
				REMEDY +
					"Add a <b><code class='code'>public String toString()</code></b> method to your class." +
				REFERENCE +
					makeBlochLink(9, 42) +
				"<br>Also see this Sun Technical Tip: " +
				urlLink("Writing toString Methods",
						"http://java.sun.com/developer/JDCTechTips/2002/tt0205.html#tip1") +
				""
			} ,
			{                                                                     "25",
				"clone() does not call super.clone()" } ,
			{                                                                  "25ex",
				EXPLANATION +
					"The <code class='code'>clone()</code> method is similar to a constructor. " +
					"All subclasses must call <code class='code'>super.clone()</code> and the base class " +
					"eventually invokes <code class='code'>Object.clone()</code>, which creates an instance " +
					"of the correct subclass." +
					
					"<p>" +
					"By not calling <code class='code'>super.clone()</code> the <code class='code'>clone()</code> " +
					"method is probably creating an object of its class instead of " +
					"the subclass type.  This means if your class is subclassed, " +
					"the clone method will likely fail at runtime." +
					"</p>"+
				REMEDY +
					"Providing a properly functioning <code class='code'>clone()</code> method is difficult. " +
					"You have several options:" +
					"<ul>" +
						"<li>Prohibit subclassing by making your class <code class='code'>final</code>. " +
						"If your class should not be subclassed, then this is a good solution that " +
						"won't require any change to your clone method.</li>" +
						
						"<li>Add a call to <code class='code'>super.clone()</code> in your " +
						"<code class='code'>clone()</code> method.</li>" +
						
						"<li>Remove your <code class='code'>clone()</code> method and <code " +
						"class='code'>implements Cloneable</code> " +
						"from your class. Do this if you find you do not really have to support cloning.</li>" +
					"</ul>" +
				EXAMPLE +
				"Here is a skeleton for a working clone method:" +
				cloneExample +
				REFERENCE +
				makeBlochLink(10, 46) +
				"<br>Also see this Sun Technical Tip: " +
				urlLink("Cloning Objects", "http://java.sun.com/developer/JDCTechTips/2001/tt0306.html#cloning") +
					""
			} ,
			{                                                                     "26",
				"readResolve() or writeReplace() declared private in Serializable class" } ,
			{                                                                  "26ex",
				EXPLANATION +
					"In classes designed to be subclassed (not final), " +
					"<code class='code'>readResolve()</code> and <code class='code'>writeReplace()</code> " +
					"should not be private or they will not apply to any subclasses." +
				REMEDY +
					"You should change this class to do at least one of the following:" +
					"<ul>" +
						"<li>Change the access " +
						"to <b><code class='code'>protected</code></b> or <b><code class='code'>public</code></b> " +
						"on <code class='code'>readResolve()</code> and <code class='code'>writeReplace()</code> " +
						"methods.</li>" +
						
						"<li>Make the class <b><code class='code'>final</code></b>, so it cannot be subclassed.</li>" +
					"</ul>" +
				REFERENCE +
					makeBlochLink(57, 232) +
				""
			} ,
			{                                                                     "28",
				"JDBC object does not call its close() method" } ,
			{                                                                  "28ex",
				EXPLANATION +
					"The JDBC spec says that closing a connection should automatically close its " +
					"statements and result sets, and that closing a statement should automatically " +
					"close its result sets. " +
					
					"<p>" +
					"However, in practice, some drivers require an explicit close of everything in " +
					"reverse order - otherwise you can leave some objects in limbo and end up with resource " +
					"leaks (memory, db connections, etc.). " +
					"</p>"+
					
					"<p>" +
					"Closing all ResultSets, Statements, and Connections in " +
					"proper order is good JDBC defensive programming practice. " +
					
				REMEDY +
					"Add the appropriate calls to <b><code class='code'>close()</code></b> " +
					"methods as pointed out by the rule." +
				REFERENCE +
					"See " +
						urlLink("Examplesoft's database product",
								  "http://www.examplesoft.example/products/db") +
						" for more database debugging and tuning tools.</p>"   +
						
				FALSE_POSITIVES +
				"If your class doesn't own the JDBC object, it could fool the detection algorithm.  " +
				"For example, " +
				"if your class is designed to create JDBC objects and relinquish ownership of them, then your " +
				"class is expecting the new owner of the JDBC object to close it.  However, if your class owns " +
				"the JDBC object, you should make sure it closes it when it is finished with it." +
					""
			} ,
			{                                                                     "30",
				"Class overrides equals() without implementing Comparable" } ,
			{                                                                  "30ex",
				EXPLANATION +
					"Since your class overrides <code class='code'>equals()</code> you should " +
					"consider implementing the <code class='code'>Comparable</code> interface, which has one method: " + 
					"<code class='code'>compareTo()</code>. " +
					
					"<p>" +
					"By implementing <code class='code'>Comparable</code>, your class will interoperate " +
					"with generic searching and sorting algorithms that are part of the Collections Framework.  " +
					"If this class is for public use, this is very important as it enables people to " +
					"successfully use your class in Collections and with the utility class <code class='code'>Arrays</code>. " +
					"</p>"+
					
				REMEDY +
					"<ol> " +
					"<li>Implement the <code class='code'><b>Comparable</b></code> interface</li> " +
					"<li>Create a <code class='code'><b>compareTo()</b></code> method.  Make sure it " +
					"is consistent with your <code class='code'>equals()</code> method. </li>" +
					"</ol>" +
				REFERENCE +
					makeBlochLink(11, 53) +
				"<br>Also see Sun API Docs: " +
					urlLink("Comparable Interface",
							  "http://java.sun.com/j2se/1.4/docs/api/java/lang/Comparable.html") +
				""
			} ,
			
		// ID:     |     summary    >                                         |    
		{                                                                "1001", 
			"Nearly Immutable Class" },
		{                                                              "1001ex",
			EXPLANATION + "TODO"  },
			
		// ID:     |     summary    >                                         |    
		{                                                                "1004", 
			"String copy constructor used" },
		{                                                              "1004ex",
			EXPLANATION +
			"String objects cannot change.  Because of that, you never need to " +
			"make a copy of them - you can safely copy the reference to a String " +
			"in all cases.  This avoids creating unnecessary String objects.  In addition, " +
			"by explicitly creating a new String, you bypass the normal string caching that " +
			"the String class does."+
			
			"<p>" +
			"Therefore, do not use the <code class='code'><b>new String( String )</b></code> " +
			"copy constructor, or the <code class='code'><b>new String()</b></code> empty constructor." +
			"</p>"+
			
			REMEDY +
			"Replace instances of these statements:" +
			CODE_BLOCK_START +
			"    String w = <b>new String()</b>;                                   // DON'T DO THIS" + NEWLINE +
			"    String x = <b>new String( <u>stringField</u> )</b>;                      // DON'T DO THIS" + NEWLINE +
			"    String y = <b>new String( <u>\"abc\"</u> )</b>;                            // DON'T DO THIS" + NEWLINE +
			"    String z = <b>new String( <u>\"abc\" + stringReturnedByMethod()</u> )</b>; // DON'T DO THIS" + 
			CODE_BLOCK_END +
			"With these:" +
			CODE_BLOCK_START +
			"    String w = <b><u>\"\"</u></b>;" + NEWLINE +
			"    String x = <b><u>stringField</u></b>;" + NEWLINE +
			"    String y = <b><u>\"abc\"</u></b>;" + NEWLINE +
			"    String z = <b><u>\"abc\" + stringReturnedByMethod()</u></b>;" + 
			CODE_BLOCK_END +
			REFERENCE +
			makeBlochLink(4, 13) +
			"<br> Also see Sun Java Docs at " +
			urlLink("String Constructor API", "http://java.sun.com/j2se/1.4/docs/api/java/lang/String.html#String()") +
			""  },
		
		// ID:     |     summary                                                 |    
		{                                                                "1007", 
			"Method name matches Constructor name" },
		{                                                              "1007ex",
			EXPLANATION +
			"Do not create a method that has the same name as a constructor.  It's probably a mistake, and " +
			"it's definitely confusing." +
			"<p>" +
			"A typical case is where you accidentally create a constructor with a return type of <code class='code'>void</code>." +
			" It looks like a constructor to your users, but to the compiler it's a method.  For example:<pre>" +
			"<code>" +
			"  Class MyClass {<br>" +"" +
			"    public <b><i>void</i></b> MyClass()  // this is NOT a constructor!<br>" +
			"    { ... }<br>" +
			"  }" +
			"</code>" +
			"</pre>" +
			"</p>"+
			REMEDY +
			"Do one of the following:" +
			"<ul>" +
			"<li>If you intended this to be a constructor, remove the return type</li>" +
			"<li>Give this method a different name</li>" +
			"</ul>"+
  		   REFERENCE +
  		   "See page 12 " + Daconta +
		   "<br>or see sample page 12 at: " +
		   urlLink("Sample Pages Online",
				"http://www.amazon.com/exec/obidos/tg/detail/-/0471361747/ref=lib_rd_ss_TI01/104-0495591-2300751?v=glance&s=books&vi=reader&img=21#reader-link") +
		   ""  },
			
		// ID:     |     summary                                                 |    
		{                                                                "1010", 
			"Constructor doesn't initialize all public and protected fields" },
		{                                                              "1010ex",
			EXPLANATION +
			"This class has some public or protected fields " +
			unintFieldsCommonText + "" },
		
		// ID:     |     summary                                                 |    
		{                                                                "1011", 
			"Constructor doesn't initialize all package and private fields" },
		{                                                              "1011ex",
			EXPLANATION +
			"This class has some package or private fields " +
			unintFieldsCommonText + "" },
		
		// ID:     |     summary                                                 |    
		{                                                                "1012", 
			"Class doesn't initialize all public and protected static fields" },
		{                                                              "1012ex",
			EXPLANATION +
			"This class has some public or protected static fields " +
			unintStaticsCommonText + "" },
		
		// ID:     |     summary                                                 |    
		{                                                                "1013", 
			"Class doesn't initialize all package and private static fields" },
		{                                                              "1013ex",
			EXPLANATION +
			"This class has some package or private static fields " +
			unintStaticsCommonText + "" },
		
		// ID:     |     summary                                                 |    
		{                                                                "1014", 
			"Private Method or Field is not used by any method in the class" },
		{                                                              "1014ex",
			EXPLANATION + "TODO"  },
			
		// ID:     |     summary                                                 |    
		{                                                                "1015", 
			"Package-level Method or Field not used by any method in the class" },
		{                                                              "1015ex",
			EXPLANATION + "TODO"  },
			
		// ID:     |     summary                                                 |    
		{                                                                "1016", 
			"Method does not use all of its Parameters" },
		{                                                              "1016ex",
			EXPLANATION + "TODO"  },
			
		// ID:     |     summary                                                 |    
		{                                                                "1017", 
			"Constructor calls Thread.start()" },
		{                                                              "1017ex",
			EXPLANATION +
			 "It is not safe for a Constructor to create a thread (passing it " +
			 "<code class='code'>this</code>) and then start it.  This " +
			 "is a race condition and your <code class='code'>run()</code> " +
			 "method may access stale or incomplete instance data. "+
			 "<p>" +
			 "This happens because your object isn't yet fully constructed (or more " +
			 "importantly: flushed to memory) " +
			 "when the thread starts.  It's pretty likely " +
			 "that the run() method will reference data in the object - and " +
			 "since it's doing so from another thread (namely the one " +
			 "that is starting <i>your</i> thread), it's likely to get " +
			 "bad data. " +
			 "</p>"+
			 "This is not necessarily a logic error in your code.  " +
			 "But it is something that you have to take into account due to " +
			 "limitations of the Java Memory Model (see references)." +
			REMEDY +
				"<ul>" +
				"<li>Start the thread from another method, not the constructor. " +
				"You may simply want to create a <code class='code'>start()</code> method of your own " +
				"for your class that the creator of your object can call directly.</li> " +
				"</ul>"+
			REFERENCE +
			"See Brian Goetz's description of this and other problems " +
			"that can occur when your constructor passes its <code class='code'>this</code> " +
			"reference to other classes.  " +
			urlLink("http://www-106.ibm.com/developerworks/java/library/j-jtp0618") +

			"<br> and see William Pugh's description of the problems with the Java Memory Model at: " +
			urlLink("http://www.cs.umd.edu/~pugh/java/broken.pdf") +

			FALSE_POSITIVES +
			"If your constructor creates and starts a thread that is not based on 'this', it may " +
			"fool the detection algorithm.  As long as the thread that's created has no " +
			"access to fields or methods " +
			"of the current class (or its subclasses), you can ignore the warning.  But, if the thread " +
			"is being passed a reference to anything that can access fields or methods of this class, you " +
			"should not ignore this warning." +
			""  },
			
		// ID:     |     summary    >                                         |    
		{                                                               "1028", 
			"equals() should use all the fields that hashCode() does" },
		{                                                             "1028ex",
			EXPLANATION +
			"Do not use fields in <code class='code'>hashCode()</code> " +
			"that are not used by <code class='code'>equals()</code>.  You may violate " +
			"the equals contract.  The equals() method can use " +
			"<i>additional</i> fields that are not used by " +
			"hashCode(), but not the other way around. "+
			"<p>" +
			"The critical thing is that equal instances must have equal hash codes." +
			"</p>"+
			REMEDY +
			"<ul>" +
			"<li>Make sure your <code class='code'>hashCode()</code> method always returns the same value for " +
			
			"equal instances.</li>" +
			
			"</ul>" +
			REFERENCE +
			"For guidelines on writing a good <code class='code'>hashCode()</code> method, " +
			makeBlochLink(8, 39) +
			FALSE_POSITIVES +
			"If your class caches the hash code, it may fool the detection algorithm." +

			""  },

			// ID:     |     summary                                                 |    
			{                                                                "1034", 
				"Make inner classes static when possible" },
			{                                                              "1034ex",
				EXPLANATION + "TODO"  },
				
// ID:     |     summary   	                                           |	   
{                                                               "1036", 
	"Class contains only int or String constants; appears to be simulating an enum" },
{                                                             "1036ex",
	EXPLANATION +
	"Classes that are defined to simulate an <code class='code'>enum</code> " +
	"are not typesafe. If your class contains nothing but <code class='code'>int</code> " +
	"or <code class='code'>String</code> values, and is being used as an <code " +
	"class='code'>enum</code>, it is not typesafe because the methods that " +
	"expect these values will accept any int or String value.  The compiler " +
	"cannot help enforce the enum-nature of this class.  With a real " +
	"enum, the compiler would be able to stop the use " +
	"of illegal values. "+
	
	REMEDY +
	"Try one of the following:" +
	"<ul>" +
	"<li>Java 2 v1.5 has an explicit <code class='code'>enum</code> construct." +
	"  You should consider converting this class to an <code class='code'>enum</code>.</li> " +
	"<li>If you can't use Java 2 v1.5 yet, see the Sun reference below for how to " +
	"create a typesafe enum-like class.  It is worth creating a typesafe enum-like class in " +
	"critical situations (since it is a lot of work).  You may want to simply wait for " +
	"Java 2 v1.5 and use the enum construct directly.</li>" +
	"</ul>"+
	REFERENCE +
	"Click here to see a description of <code class='code'>enum</code> and " +
	"other Java 2 v1.5 changes: " +
	urlLink("http://www.ftponline.com/javapro/2003_12/magazine/columns/proshop/default_pf.aspx") +

	"<br><br>To create a typesafe class that simulates an enum, see: " +
	urlLink("Sun Article on creating a typesafe enum class",
			"http://developer.java.sun.com/developer/Books/shiftintojava/page1.html#replaceenums") +
	"" 
	},	
		
// ID:     |     summary   	                                           |	   
{                                                               "1037", 
	"Consider using interfaces, not classes, for parameter types" },
{                                                             "1037ex",
	EXPLANATION + "TODO"  },
		
// ID:     |     summary    >                                         |    
{                                                               "1040", 
	"Synchronize access to Collections and Maps in a single synchronized block" },
{                                                             "1040ex",
	EXPLANATION + "TODO"  },
	
// ID:     |     summary    >                                         |    
{                                                               "1046", 
	"Use of super.equals() may violate symmetry or transitivity of equals" },
{                                                             "1046ex",
	EXPLANATION +
	"Use of <code class='code'>super.equals()</code> may violate the " +
	"equals contract. This often happens when you extend a base class by " +
	"adding new fields to the subclass, and use the base class' <code " +
	"class='code'>equals()</code> method to help determine equality of " +
	"two instances.  "+
	"<p>" +
	"When you add an aspect to a base class, " +
	"(i.e. field in a subclass) there is no way to write an equals() " +
	"method that is both symmetrical and transitive with the base class, " +
	"if it takes the new aspect into account. " +
	"</p>"+
	REMEDY +
	"Adding an aspect to a subclass will always suffer from this problem because " +
	"there is no way to prevent comparisons with instances of the base class. " +
	"Here are some solutions:" +
	"<ul>" +
	"<li>Replace Inheritance with Delegation" +
	"<br>1) Modify your subclass to include an instance of the base class, rather than " +
	"extending it.  <br>" +
	"2) Add delegation methods from your subclass to your superclass for " +
	                 "methods that are relevant. <br>This solves the problem by refactoring your class " +
						  "without impacting users of the class.  This solution makes sense if " +
						  "your subclass doesn't need all the methods defined in the base class." +
						  "</li>" +
						  
		"<br>&nbsp;" +
	"<li>Replace Inheritance with simple Composition" +
	"<br>1) Modify your subclass to include an instance of the base class, rather than " +
	"extending it. <br>" +
	"2) Add a method to return the embedded base class object, for use by users of your subclass. <br>" +
	"This avoids the problem although it will likely require refactoring in code that uses this class. " +
	"This solution makes sense if your subclass requires all the methods defined in the base class." +
	"</li>" +
	
	"<br>&nbsp;" +
	"<li>Remove the <code class='code'>equals()</code> method" +
	"<br>1) " +
	"Delete the <code class='code'>equals()</code> method in the subclass." +
	"<br>" +
	"If your class has changed over time; you might find that it really " +
	"doesn't need the equals() method any longer - " +
	"the one provided in the base class works correctly " + 
	"even for objects of the subclass type." +
	"</li>" +
	
	"</ul>" +
	EXAMPLE +
	"If class AA extends class A by adding an <code class='code'>int</code> field, " +
	"you will find either Symmetry or Transitivity fails depending on how " +
	"the <code class='code'>equals()</code> method is written. " +
	"For example: " +
	"<pre><code>" +
	"    class AA extends A {<br>" +
	"      int field;<br>" +
	"      AA(int i) { field=i; }<br>" +
	"    }<br>&nbsp;<br>" +
	"    A    a = new A();<br>" +
	"    AA aa1 = new AA(1);<br>" +
	"    AA aa2 = new AA(2);" +
	"</code></pre>" +
	"<ul>" +
	"<li>Symmetry fails if the <code class='code'>AA.equals()</code> method returns " +
	"false because 'a' doesn't have the int value:<br>" +
	"<code>a.equals(aa1)==true&nbsp;</code> // class A doesn't know about the int value<br>" +
	"<code>aa1.equals(a)==<b>false</b></code> // 'a' is not the same type of object as 'aa1'" + 
	"</li>" +
	"<br>&nbsp;" +
	"<li>Transitivity fails if the <code class='code'>AA.equals()</code> method ignores the " +
	"int value when comparing against an object of the base class type:<br>" +
	"<code>aa1.equals(a)&nbsp;&nbsp;==true&nbsp;</code> // 'aa1' ignores its int value since 'a' doesn't have one<br>" +
	"<code>a.equals(aa2)&nbsp;&nbsp;==true&nbsp;</code> // class A doesn't know about the int value<br>" +
	"<code>aa1.equals(aa2)==<b>false</b></code> // should be true because the first two are true" + 
	"</li>" +
	"</ul>" +
	"A call to <code class='code'>super.equals()</code> from your <code class='code'>equals()</code> method usually " +
	"indicates that either symmetry or transitivity is broken. "+
	REFERENCE +
	
	makeBlochLink(7, 30) +
	"<br>Also " +
	makeFowlerLink(352,
		"http://www.refactoring.com/catalog/replaceInheritanceWithDelegation.html") +
	"" 
	},
			
// ID:     |     summary   	                                           |	   
{                                                               "1052", 
	"Don't catch Throwable or Error" },
{                                                             "1052ex",
	EXPLANATION + "TODO"  + FALSE_POSITIVES +
	"While you shouldn't normally catch Throwable or Error, " +
	"you might want to catch them in a last-ditch effort to log errors " +
	"before your application exits. " +
	"This rule will point out such usage."
	 },
			
// ID:     |     summary    >                                         |    
{                                                               "1053", 
	"Field has same name as field in a superclass or interface" },
{                                                             "1053ex",
	EXPLANATION +
	"When you declare a field in your subclass with the same name as a field " +
	"in your base class, your subclass can't access the field in the base class." +
	"  You should choose a different name to make your intention clear, otherwise " +
	"someone reading the code might think it refers to the other field." +
	REMEDY +
	"Rename the field in the subclass so there is no confusion." +
	REFERENCE + 
	"See page 20 " + Daconta +
	"<br>or see sample page 20 at: " +
		urlLink("Sample Pages Online",
				  "http://www.amazon.com/exec/obidos/tg/detail/-/0471361747/ref=lib_rd_ss_TI01/104-0495591-2300751?v=glance&s=books&vi=reader&img=21#reader-link") +
	
	"" },

// ID:     |     summary   	                                           |	   
{                                                               "1064", 
	"Consider buffered I/O streams" },
{                                                             "1064ex",
	EXPLANATION +
	"Java I/O classes do not do buffering by default. If your " + 
	"program does I/O in a loop, especially in a server environment, " +
	"you should wrap your I/O object in a class that adds buffer " +
	"support. This will increase your throughput on a server and " +
	"speed up any I/O done in a loop." +
	"<p>" +
	"Buffering has a greater effect on larger streams. Reading/writing " +
	"small streams may not show any improvement from buffering. " +
	"The size of a 'small' stream varies between operating systems but " +
	"is probably less than a few thousand characters or bytes." + 
	"</p>"+
	REMEDY + 
	"Try one of the following:" +
		"<ul>" +
		"<li>In many cases, this is a one line change. " +
		"Here is an example using a <code class='code'>FileInputStream</code>. <br>" +
		"Original Code:" +
			CODE_BLOCK_START +
			"   DataInputStream myStream =\n" +
			"       new DataInputStream(\n" +
			"           new FileInputStream(\"mydatafile.dat\"));" +
			CODE_BLOCK_END +
		"Updated Code with the <code class='code'>FileInputStream</code> wrapped in a " + 
		"<code class='code'>BufferedInputStream</code>:" +
		CODE_BLOCK_START +
			"   DataInputStream myStream =\n" +
			"       new DataInputStream(\n" +
			"           <b><u>new BufferedInputStream(</u></b>\n" + 
			"               new FileInputStream(\"mydatafile.dat\")<b><u>)</u></b>);" +
		CODE_BLOCK_END +
		"</li>" +
		"<br>&nbsp;" +
		"<li>In some cases, you might have to change a variable's object type. <br>" +
		"Original Code:" +
		CODE_BLOCK_START +
			"    FileInputStream inFIS =\n" +
			"        new FileInputStream(\"mydata.dat\");\n" +
			"    int dataByte = inFIS.read();" +
			CODE_BLOCK_END +
		"Updated Code with buffering:" +
		CODE_BLOCK_START +
			"    <b><u>InputStream</u></b> inFIS =\n" +
			"        <b><u>new BufferedInputStream(</u></b>\n" + 
			"            new FileInputStream(\"mydata.dat\") <b><u>)</u></b>;\n" +
			"    int dataByte = inFIS.read();" +
		CODE_BLOCK_END +
		"<br>&nbsp;" +
		"<li>If you have streams wrapped in streams, you should experiment " +
		"to see where buffering makes the most difference. <br>" +
		"For example, if your original code was:" +
		CODE_BLOCK_START +
				"    new GZIPInputStream(new FileInputStream(file)) " +
		CODE_BLOCK_END +
		
		"you would find that this change does not help performance much:" +
		CODE_BLOCK_START +
			"    // This would NOT offer any improvement\n" +
		   "    new GZIPInputStream(<b><u>new BufferedInputStream(</u></b>new FileInputStream(file))) " +
		CODE_BLOCK_END +
		"however this change would be significantly faster on large files:" +
		CODE_BLOCK_START +
			"    // significantly faster on large files\n" +
			"    <b><u>new BufferedInputStream(</u></b>new GZIPInputStream(new FileInputStream(file)))" +
		CODE_BLOCK_END +
		"</li>" +
		
	"</li></ul>"+
	REFERENCE + 
	"See Optimizations 30 and 33 in Dov Bulka's book: <br>" +
	urlLink("<i>Java Performance and Scalability Volume 1: Server-Side Programming Techniques</i>",
			  "http://www.awprofessional.com/catalog/product.asp?product_id={B811743E-1688-4688-94B3-0C8E4119D22C}") +
	"<br>Also see this Sun Technical Tip: " +
	urlLink("Improving Java I/O Performance",
			  "http://java.sun.com/developer/JDCTechTips/2002/tt0305.html#tip2") +
	
	"" },

// ID:     |     summary    >                                         |    
{                                                               "1069", 
	"equals() should use all the fields that compareTo() does" },
{                                                             "1069ex",
	EXPLANATION +
	"The <code class='code'>equals()</code> method must use the same fields as the " +
	"<code class='code'>compareTo()</code> method.  If they use different " +
	"algorithms, as evidenced by using different fields, then your class will " +
	"likely fail if used in a Collection or Array."+
	
	REMEDY +
	"<ul>" +
	"<li>Make sure your <code class='code'>compareTo()</code> method uses the " +
	"same algorithm to determine ordering that <code class='code'>equals()</code> " +
	"uses in determining equality of instances.</li>" +
	"</ul>" +
	REFERENCE +
	makeBlochLink(11, 53) +
	"<br>Also see Sun API Docs: " +
		urlLink("Comparable Interface",
				  "http://java.sun.com/j2se/1.4/docs/api/java/lang/Comparable.html") +
	"" },
	
// ID:     |     summary   	                                           |	   
{                                                               "1076", 
	"Use synchronized object when static and non-static methods access static resources" },
{                                                             "1076ex",
	EXPLANATION +
	"When a method is <code class='code'>synchronized</code>, it automatically " +
	"acquires a lock before it runs. However, static methods use the <i>class " +
	"definition</i> as their lock object while instance methods use the <i>object " +
	"instance</i> (i.e. <code class='code'>this</code>). So static and " +
	"non-static methods do not use the same lock."+
	
	REMEDY +
	"Follow these steps to make your class thread safe:" +
	"<ol>" +
	"<li>Add a static field to your class to use for a lock.</li>" +
	"<li>Surround all accesses to the shared resource " +
	"with a <code class='code'><b>synchronized</b></code> " +
	"statement using the new lock.</li>" +
	"</ol>" +
	EXAMPLE +
		"Consider the following incorrect code:" +
		CODE_BLOCK_START +
		"  public class NotSynchronized {    // INCORRECT" + NEWLINE +
		"    private <b>static</b> int sharedResource = 0;" + NEWLINE +
		NEWLINE +
		"    <b>static synchronized</b> void accessSharedResource() {" + NEWLINE +
		"      sharedResource = 1;" + NEWLINE +
		"    }" + NEWLINE +
		NEWLINE +
		"    <b>synchronized</b> void alsoAccessesSharedResource() {" + NEWLINE +
		"      sharedResource = 2;" + NEWLINE +
		"    }" + NEWLINE +
		"  }" +
		CODE_BLOCK_END +
		"At first glance, this looks like the static <code class='code'>sharedResource</code> " +
		"is protected from multiple threads accessing it through each method. But there is a " +
		"problem. Even though both methods are synchronized, the synchronization locks used by " +
		"these two methods are different. The static method locks on the class and the other " +
		"locks on the instance (i.e. <code class='code'>this</code>)." +
		"<p>" +
		"Note that this example would have worked if both methods were static or both were non-static." +
		"</p> "+
		"<p>Here is the correct approach " +
		"using a static synchronization object shared by both methods:" +
		"</p>" +
		CODE_BLOCK_START +
		"  public class ReallySynchronized {" + NEWLINE +
		NEWLINE +
		"    private static int sharedResource = 0;" + NEWLINE +
		"    <b><u>private final static Object mySynchronizer = \"mySync\";</u></b>" + NEWLINE +
		NEWLINE +
		"    static void accessSharedResource() {" + NEWLINE +
		"      <b><u>synchronized (mySynchronizer) {</u></b>" + NEWLINE +
		"        sharedResource = 1;" + NEWLINE +
		"      }" + NEWLINE +
		"    }" + NEWLINE +
		NEWLINE +
		"    void alsoAccessesSharedResource() {" + NEWLINE +
		"      <b><u>synchronized (mySynchronizer) {</u></b>" + NEWLINE +
		"         sharedResource = 2;" + NEWLINE +
		"      }" + NEWLINE +
		"    }" + NEWLINE +
		"  }" +
		CODE_BLOCK_END +
	REFERENCE +
		"See the Sun documentation for details: <br>" +
		urlLink("<i>Sun JVM spec: 8.13 Locks and Synchronization</i>", "http://java.sun.com/docs/books/vmspec/2nd-edition/html/Threads.doc.html#22500") +
				  
	"" },

// ID:     |     summary    >                                         |    
{                                                               "1095", 
	"Boolean constructor used" },
{                                                             "1095ex",
	EXPLANATION +
	"It is rarely appropriate to use these constructors.  " +
	"Unless a new instance is required, " + 
	"the static factory valueOf(boolean) and valueOf(String) " + 
	"is generally a better choice. It is likely to yield significantly " + 
	"better space and time performance. "+
	"<p>" +
	"Therefore, do not use the <code class='code'><b>Boolean( boolean )</b></code>, or the <code class='code'><b>Boolean( String )</b></code> constructors.  " +
	"</p>"+
	REMEDY +
	"Replace instances of these statements:" +
	CODE_BLOCK_START +
	"    Boolean b = <b><u>new Boolean(true)</u></b>;                            // DON'T DO THIS" + NEWLINE +
	"    Boolean b = <b><u>new Boolean(false)</u></b>;                            // DON'T DO THIS" + NEWLINE +
	"    Boolean b = <b><u>new Boolean(\"true\")</u></b>;                            // DON'T DO THIS" + NEWLINE +
	"    Boolean b = <b><u>new Boolean(\"false\")</u></b>;                            // DON'T DO THIS" + NEWLINE +
	CODE_BLOCK_END +
	"With these:" +
	CODE_BLOCK_START +
	"    Boolean b = <b><u>Boolean.valueOf(true)</u></b>;" + NEWLINE +
	"    Boolean b = <b><u>Boolean.valueOf(false)</u></b>;" + NEWLINE +
	"    Boolean b = <b><u>Boolean.valueOf(\"true\")</u></b>;" + NEWLINE +
	"    Boolean b = <b><u>Boolean.valueOf(\"false\")</u></b>;" + NEWLINE +
	CODE_BLOCK_END +
	REFERENCE +
	"<br> See Sun Java Docs at " +
	urlLink("Boolean Constructor API", "http://java.sun.com/j2se/1.4/docs/api/java/lang/Boolean.html#Boolean(boolean)") +
	"" },	

// ID:     |     summary    >                                         |    
{                                                               "1096", 
	"Replace usage of class java.awt.Event with java.awt.AWTEvent" },
{                                                             "1096ex",
	EXPLANATION +
	"Class <code class='code'>java.awt.Event</code> is from Java 2 v1.0 and has been superceded by " +
	"class <code class='code'>java.awt.AWTEvent</code>.  "+
	REMEDY +
	"The API is different for the new class.  See the Sun documentation and make changes accordingly." +
	REFERENCE +
	"See the Sun documentation for details: " + 
	urlLink("java.awt.Event API", "http://java.sun.com/j2se/1.4/docs/api/java/awt/Event.html") +
	"" },	
			
// ID:     |     summary    >                                         |    
{                                                               "1097", 
	"Replace usage of java.awt.Container method add(String, Component) with add(Component, Object)" },
{                                                             "1097ex",
	EXPLANATION +
	"The method <code class='code'>Container.add(String, Component)</code> is from Java 2 v1.0 and is has been superceded by " +
	"<code class='code'>Container.add(Component, Object)</code>.  "+
	REMEDY +
	"Simply reverse the arguments in the <code class='code'>add()</code> call so the Component is first." +
	REFERENCE +
	"See the Sun documentation for details: " + 
	urlLink("java.awt.Container.add()", "http://java.sun.com/j2se/1.4/docs/api/java/awt/Container.html#add(java.lang.String, java.awt.Component)") +
	"" },	
			
// ID:     |     summary    >      	                                   |    
{                                                               "1098", 
	"Replace usage of java.awt.Choice method addItem(String) with add(String)" },
{                                                             "1098ex",
	EXPLANATION +
	"The method <code class='code'>Choice.addItem(String)</code> is from Java 2 v1.0 and is has been superceded by " +
	"<code class='code'>Choice.add(String)</code>.  "+
	REMEDY +
	"Simply change the method being called from <code class='code'>addItem()</code> to <b><code class='code'>add()</code></b>." +
	REFERENCE +
	"See the Sun documentation for details: " + 
	urlLink("java.awt.Choice.addItem()", "http://java.sun.com/j2se/1.4/docs/api/java/awt/Choice.html#addItem(java.lang.String)") +
	"" },

// ID:     |     summary    >      	                                  |    
{                                                               "1099", 
	"Replace usage of java.util.SimpleTimeZone.getOffset() with Calendar.get()" },
{                                                             "1099ex",
	EXPLANATION +
	"If possible, you should replace calls to: " +
	"<code class='code'>SimpleTimeZone.getOffset(era, year, month, day, dayOfWeek, millis)</code>" +
	"<br>with calls to: " +
	"<code class='code'>Calendar.get(ZONE_OFFSET) + Calendar.get(DST_OFFSET) </code> "+
	REMEDY +
	"You can create a Calendar object directly from a SimpleTimeZone like this:" +
	"<br>" +
	"<pre><code>" +
	"    Calendar calendar = new GregorianCalendar( timeZoneObject );" +
	"</code></pre>" +
	"<br>and then make the calls to Calendar.get()" +
	REFERENCE +
	"See the Sun documentation for details: " + 
	urlLink("java.util.SimpleTimeZone.getOffset()",
			  "http://java.sun.com/j2se/1.4/docs/api/java/util/SimpleTimeZone.html#getOffset(int, int, int, int, int, int)") +
	"" },

// ID:     |     summary    >      	                                  |    
{                                                               "1100", 
	"Implement java.util.Map instead of extending java.util.Dictionary" },
{                                                             "1100ex",
	EXPLANATION +
	"In Java 2 v1.2, the Collections framework was added.  By using " +
	"<code class='code'>implements Map</code> instead of <code class='code'>extends Dictionary</code>, your " +
	"class will be able to work with Java's collection framework.  "+
	"<p>" +
	"This will let users of your class use iteration instead of enumeration. " +
	"It will also let them put objects of your class into Collections. " +
	"</p>"+
	REMEDY +
	"<ol>" +
	"<li>Update your class to say <code class='code'>implements Map</code> instead of <code class='code'>extends Dictionary</code></li>" +

	"<li>Implement the new methods that are part of the Map interface</li>" +
	" </ol>" +
   REFERENCE +
	"See the obsolete Dictionary class: " + 
	urlLink("java.util.Dictionary Class", "http://java.sun.com/j2se/1.4/docs/api/java/util/Dictionary.html") +

	"<br>See the new Map interface: " + 
	urlLink("java.util.Map Interface", "http://java.sun.com/j2se/1.4/docs/api/java/util/Map.html") +
	"" },
	
// ID:     |     summary    >      	                                  |    
{                                                               "1101", 
	"Use java.security.cert instead of javax.security.cert" },
{                                                             "1101ex",
	EXPLANATION +
	"<code class='code'>java<b><u>x</u></b>.security.cert</code> is an obsolete " +
	"package.  It is a simplified " +
	"version of the <code class='code'>java.security.cert</code> package. " +
	"This package was developed as part of the Java Secure Socket Extension (JSSE). " +
	"When JSSE was added to the Java 2 SDK, this package was added for backward-compatibility " +
	"with earlier versions of JSSE only.<p>" +
	"New applications should use the standard J2SE certificate classes in " +
	"java.security.cert.</p>"+
	REMEDY +
	"<ol>" +
	  "<li>Use the standard <code class='code'>java.security.cert</code> package</li>" +
	  "<li>Read the Sun API docs to see differences between the interfaces.  For " +
	  "example, each package instantiates a certificate using different means.</li>" +
	" </ol>" +
   REFERENCE +
	"See the obsolete package: " + 
	urlLink("javax.security.cert API", "http://java.sun.com/j2se/1.4/docs/api/javax/security/cert/package-summary.html") +

	"<br>See the new package: " + 
	urlLink("java.security.cert API", "http://java.sun.com/j2se/1.4/docs/api/java/security/cert/package-summary.html") +
	"" },
			
// ID:     |     summary    >      	                                  |    
{                                                               "1102", 
	"Use java.util.List methods instead of older javax.swing.DefaultListModel methods" },
{                                                             "1102ex",
	EXPLANATION +
	"As of Java 2 v1.2, DefaultListModel contains two kinds of methods that do effectively " +
	"the same thing:" +
	"<ul>" +
	"<li>those that are part of the 1.1 Vector API, which support enumeration</li>" +
	"<li>those that are part of the List interface from the Collections framework</li>" +
	"</ul>" +
	"Even though this class doesn't yet have support for Collections (as of JDK 1.4), " +
	"it is a good idea to convert your code to use the newer Collections-oriented " +
	"method names.  "+
	REMEDY +
	"Convert your code to use the newer method names, which are equivalent in functionality:" +
	"<table>" +
	"<tr><td>&nbsp;</td><td align=right><code class='code'>elementAt()</code></td>" +
	"        <td><i>becomes</i></td>" +
	"<td><code class='code'>get()</code></td></tr>" +
	
	"<tr><td>&nbsp;</td><td align=right><code class='code'>getElementAt()</code></td>" +
	"     <td><i>becomes</i></td>" +
	"<td><code class='code'>get()</code></td></tr>" +
	
	"<tr><td>&nbsp;</td><td align=right><code class='code'>setElementAt()</code></td>" +
	"     <td><i>becomes</i></td>" +
	"<td><code class='code'>set()</code></td></tr>" +
	
	"<tr><td>&nbsp;</td><td align=right><code class='code'>removeElementAt()</code></td> " +
	" <td><i>becomes</i></td>" +
	"<td><code class='code'>remove()</code></td></tr>" +
	
	"<tr><td>&nbsp;</td><td align=right><code class='code'>insertElementAt()</code></td> " +
	" <td><i>becomes</i></td>" +
	"<td><code class='code'>add()</code></td></tr>" +
	
	"<tr><td>&nbsp;</td><td align=right><code class='code'>removeAllElements()</code></td>" +
	"<td><i>becomes</i></td>" +
	"<td><code class='code'>clear()</code></td></tr>" +
	"</table>" +
   REFERENCE +
	"See the Sun documentation for details: " + 
	urlLink("javax.swing.DefaultListModel methods",
	        "http://java.sun.com/j2se/1.4/docs/api/javax/swing/DefaultListModel.html#method_summary") +
	     "" },	

// ID:     |     summary    >      	                                  |    
{                                                               "1103", 
	"Use java.awt.Component.AccessibleAWTComponent instead of " + 
		"javax.swing.plaf.ComponentUI methods" },
{                                                             "1103ex",
	EXPLANATION +
	"As of Java 2 v1.3, several methods have been made obsolete in <code class='code'>ComponentUI</code>.  " +
	"As recommended by the " +
	"Sun documentation, you should replace calls to these <code class='code'>ComponentUI</code> methods " +
	"with calls to the equivalent <b><code class='code'>Component.AccessibleAWTComponent</code></b> methods."+
	REMEDY +
	"Convert your code to use the newer methods, which are equivalent in functionality:" +
	"<ul>" +
	"<li><i>Call:</i> " +
	"<code class='code'>java.awt.Component.AccessibleAWTComponent.getAccessibleChild()</code>" +
	"<br><i>instead of:</i> " +
	"<code class='code'>ComponentUI.getAccessibleChild()</code> " +
	"</li>" +

	"<li><i>Call:</i> " +
	"<code class='code'>java.awt.Component.AccessibleAWTComponent.getAccessibleChildrenCount()</code>" +
	"<br><i>instead of:</i> " +
	"<code class='code'>ComponentUI.getAccessibleChildrenCount()</code> " +
	"</li>" +

	"</ul>" +
	REFERENCE +
	"See the Sun documentation for details: <br>" + 
	urlLink("ComponentUI.getAccessibleChild()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/plaf/ComponentUI.html#getAccessibleChild(javax.swing.JComponent, int)") +
	"<br>" +
	urlLink("ComponentUI.getAccessibleChildrenCount()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/plaf/ComponentUI.html#getAccessibleChildrenCount(javax.swing.JComponent)") +
	"<p>New methods are documented at: " + 
	"<br>" +
	urlLink("Component.AccessibleAWTComponent.getAccessibleChild()",
			  "http://java.sun.com/j2se/1.4/docs/api/java/awt/Component.AccessibleAWTComponent.html#getAccessibleChild(int)") +
	"<br>" +
	urlLink("Component.AccessibleAWTComponent.getAccessibleChildrenCount()",
			  "http://java.sun.com/j2se/1.4/docs/api/java/awt/Component.AccessibleAWTComponent.html#getAccessibleChildrenCount()") +
	

	"" },	

// ID:     |     summary    >      	                                  |    
{                                                               "1104", 
	"Use of obsolete javax.swing.SwingUtilities method" },
{                                                             "1104ex",
	EXPLANATION +
	"As of Java 2 v1.3, several methods have been made obsolete in <code class='code'>SwingUtilities</code>.  " +
	"As recommended by the " +
	"Sun documentation, you should replace calls to these <code class='code'>SwingUtilities</code> methods " +
	"with calls to the equivalent <b><code class='code'>Component.AccessibleAWTComponent</code></b> methods."+
	REMEDY +
	"Convert your code to use the newer methods, which are equivalent in functionality:" +
	"<ul>" +
	"<li><i>Call:</i> " +
	"<code class='code'>java.awt.Component.AccessibleAWTComponent.getAccessibleIndexInParent()</code>" +
	"<br><i>instead of:</i> " +
	"<code class='code'>SwingUtilities.getAccessibleIndexInParent()</code> " +
	"</li>" +

	"<li><i>Call:</i> " +
	"<code class='code'>java.awt.Component.AccessibleAWTComponent.getAccessibleStateSet()</code>" +
	"<br><i>instead of:</i> " +
	"<code class='code'>SwingUtilities.getAccessibleStateSet()</code> " +
	"</li>" +

	"<li><i>Call:</i> " +
	"<code class='code'>java.awt.Component.AccessibleAWTComponent.getAccessibleChildrenCount()</code>" +
	"<br><i>instead of:</i> " +
	"<code class='code'>SwingUtilities.getAccessibleChildrenCount()</code> " +
	"</li>" +

	"<li><i>Call:</i> " +
	"<code class='code'>java.awt.Component.AccessibleAWTComponent.getAccessibleChild()</code>" +
	"<br><i>instead of:</i> " +
	"<code class='code'>SwingUtilities.getAccessibleChild()</code> " +
	"</li>" +

	"</ul>" +
	REFERENCE +
	"See the Sun documentation for details: <br>" + 
	urlLink("SwingUtilities.getAccessibleIndexInParent()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/SwingUtilities.html#getAccessibleIndexInParent(java.awt.Component)") +
	"<br>" +
	urlLink("SwingUtilities.getAccessibleStateSet()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/SwingUtilities.html#getAccessibleStateSet(java.awt.Component)") +
	"<br>" +
	urlLink("SwingUtilities.getAccessibleChildrenCount()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/SwingUtilities.html#getAccessibleChildrenCount(java.awt.Component)") +
	"<br>" +
	urlLink("SwingUtilities.getAccessibleChild()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/SwingUtilities.html#getAccessibleChild(java.awt.Component, int)") +

	"<p>New methods are documented at: " + 
	"<br>" +
	urlLink("Component.AccessibleAWTComponent.getAccessibleIndexInParent()",
			  "http://java.sun.com/j2se/1.4/docs/api/java/awt/Component.AccessibleAWTComponent.html#getAccessibleIndexInParent()") +
	"<br>" +
	urlLink("Component.AccessibleAWTComponent.getAccessibleStateSet()",
			  "http://java.sun.com/j2se/1.4/docs/api/java/awt/Component.AccessibleAWTComponent.html#getAccessibleStateSet()") +
	"<br>" +
	urlLink("Component.AccessibleAWTComponent.getAccessibleChildrenCount()",
			  "http://java.sun.com/j2se/1.4/docs/api/java/awt/Component.AccessibleAWTComponent.html#getAccessibleChildrenCount()") +
	"<br>" +
	urlLink("Component.AccessibleAWTComponent.getAccessibleChild()",
			  "http://java.sun.com/j2se/1.4/docs/api/java/awt/Component.AccessibleAWTComponent.html#getAccessibleChild(int)") +

	"" },	
	
// ID:     |     summary    >      	                                  |    
{                                                               "1105", 
	"Use of obsolete javax.swing.ScrollPaneLayout field or method" },
{                                                             "1105ex",
	EXPLANATION +
	"Since Swing 1.0.2, these fields and methods have been made obsolete in <code class='code'>ScrollPaneLayout</code>.  " +
	"As recommended by the Sun documentation, you should replace these references with their equivalents " +
	"in <code class='code'>JScrollPane</code>."+
	REMEDY +
	"Convert your code to use the new field and method names, which are equivalent in functionality. " +
	"See the Sun API Docs for details." +
	"<table>" +

	"<tr><td>&nbsp;</td><td align=right><code class='code'>vsbPolicy</code></td>" + "                    " +
	"<td><i>becomes</i></td>" +
	"<td><code class='code'>JScrollPane.verticalScrollBarPolicy</code></td></tr>" +

	"<tr><td>&nbsp;</td><td align=right><code class='code'>hsbPolicy</code></td>" + "                    " +
	"<td><i>becomes</i></td>" +
	"<td><code class='code'>JScrollPane.horizontalScrollBarPolicy</code></td></tr>" +

	"<tr><td>&nbsp;</td><td align=right><code class='code'>setVerticalScrollBarPolicy()</code></td>" +
	" <td><i>becomes</i></td>" +
	"<td><code class='code'>JScrollPane.setVerticalScrollBarPolicy()</code></td></tr>" +

	"<tr><td>&nbsp;</td><td align=right><code class='code'>setHorizontalScrollBarPolicy()</code></td>" +
	"<td><i>becomes</i></td>" +
	"<td><code class='code'>JScrollPane.setHorizontalScrollBarPolicy()</code></td></tr>" +
	"</table>" +
	REFERENCE +
	"See the Sun documentation for details: <br>" + 
	urlLink("ScrollPaneLayout.vsbPolicy",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/ScrollPaneLayout.html#vsbPolicy") +
	"<br>" +
	urlLink("ScrollPaneLayout.hsbPolicy",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/ScrollPaneLayout.html#hsbPolicy") +
	"<br>" +
	urlLink("ScrollPaneLayout.setVerticalScrollBarPolicy()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/ScrollPaneLayout.html#setVerticalScrollBarPolicy(int)") +
	"<br>" +
	urlLink("ScrollPaneLayout.setHorizontalScrollBarPolicy()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/ScrollPaneLayout.html#setHorizontalScrollBarPolicy(int)") +

	"<p>New fields and methods are documented at: " + 
	"<br>" +
	urlLink("JScrollPane.verticalScrollBarPolicy",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JScrollPane.html#verticalScrollBarPolicy") +
	"<br>" +
	urlLink("JScrollPane.horizontalScrollBarPolicy",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JScrollPane.html#horizontalScrollBarPolicy") +
	"<br>" +
	urlLink("JScrollPane.setVerticalScrollBarPolicy()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JScrollPane.html#setVerticalScrollBarPolicy(int)") +
	"<br>" +
	urlLink("JScrollPane.setHorizontalScrollBarPolicy()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JScrollPane.html#setHorizontalScrollBarPolicy(int)") +

	""				 },	
 
// ID:     |     summary    >      	                                  |    
{                                                               "1106", 
	"Use of obsolete javax.swing.table.DefaultTableModel method setNumRows()" },
{                                                             "1106ex",
	EXPLANATION +
	"As of Java 2 v1.3, <code class='code'>setNumRows()</code> has been made obsolete in <code class='code'>DefaultTableModel</code>.  " +
	"As recommended by the Sun documentation, you should replace this call with the equivalent " +
	"method: <code class='code'>setRowCount()</code>."+
	REMEDY +
	"Convert your code to use the new method name." +
	"<ul>" +
	"<li>Simply change <code class='code'>setNumRows()</code> to <code class='code'>setRowCount()</code></li>" +
	
	"</ul>" +

	REFERENCE +
	"See the Sun documentation for details: " + 
	urlLink("DefaultTableModel.setNumRows()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/table/DefaultTableModel.html#setNumRows(int)") +

	""				 },	
	
// ID:     |     summary    >      	                                  |    
{                                                               "1107", 
	 "Use of obsolete class javax.swing.plaf.basic.BasicSliderUI.ActionScroller" },
{                                                             "1107ex",
	EXPLANATION +
	"As of Java 2 v1.3 this undocumented class is obsolete. The recommended approach to " +
	"creating key stroke bindings is to use a combination of an <code class='code'>ActionMap</code> " +
	"to contain the action, and an <code class='code'>InputMap</code> to contain the mapping from KeyStroke " +
	"to action. The <code class='code'>InputMap</code> is usually described in the LookAndFeel tables. " +
	"Refer to the Keyboard Binding Infrastructure in the Sun docs for further details.  " + 
	REMEDY +
	"Replace use of this class with <code class='code'>ActionMap</code> and <code class='code'>InputMap</code>" +
	REFERENCE +
	"See the Sun documentation for details: <br>" + 
	urlLink("New 1.3 Keyboard Binding Infrastructure",
			  "http://java.sun.com/j2se/1.3/docs/guide/swing/KeyBindChanges.html") +
	"<br>" +
	urlLink("Keyboard Bindings in Swing",
			  "http://java.sun.com/products/jfc/tsc/special_report/kestrel/keybindings.html") +
	"<br>" +

	urlLink("BasicSliderUI.ActionScroller Class",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/plaf/basic/BasicSliderUI.ActionScroller.html") +

	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1108", 
	 "Use of obsolete javax.swing.JMenu method" },
{                                                             "1108ex",
	EXPLANATION +
	"As of Java 2 v1.3, this is an obsolete way to add Actions to a <code class='code'>JMenu</code>. " +
	"Instead, Sun recommends using " +
	"<code class='code'>setAction()</code> to configure a <code class='code'>JMenuItem</code> with an action, and then " +
	"adding the <code class='code'>JMenuItem</code> directly to the <code class='code'>JMenu</code>" +
	"<p>" +
	"Two key functions that an <code class='code'>Action</code> object performs are being an Action listener " +
	"and defining the enabled/disabled state.  The <code class='code'>Action</code> class is very useful " +
	"when the same listener is accessed by several controls (for example by both a button and " +
	"a menu item). " +
	"</p>"+
	
	REMEDY +
	"Examine your code and replace uses of these obsolete <code class='code'>JMenu</code> " +
	"methods with <code class='code'>setAction()</code>:" +
	"<ul>" +
	"<li><code class='code'>add(Action a)</code></li>" +
	"<li><code class='code'>createActionComponent(Action a)</code></li>" +
	"<li><code class='code'>createActionChangeListener(JButton b)</code></li>" +
	"</ul>" +
	
	EXAMPLE +
	"This code sample creates an <code class='code'>Action</code> for a <code class='code'>JMenu</code>." +
	CODE_BLOCK_START +
	"  // Create Action and JMenu:" + NEWLINE +
	"  Action action1 = new MyAction();" + NEWLINE +
	"  JMenu menu = new JMenu(\"Menu\");" + NEWLINE +
	NEWLINE +
	"  // This is the new way to add an action to a Menu Item" + NEWLINE + 
	"  JMenuItem item1 = new JMenuItem();" + NEWLINE +
	"  item1.setAction(action1);  // SET ACTION FOR MENU ITEM" + NEWLINE +
	"  menu.add(item1);" +
	
	CODE_BLOCK_END +
	"<h3>Reference:</h3>" +
	"See the Sun documentation for details on the obsolete methods: <br>" +
	urlLink("javax.swing.JMenu.add(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JMenu.html#add(javax.swing.Action)") +
	"<br>" +
	urlLink("javax.swing.JMenu.createActionComponent(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JMenu.html#createActionComponent(javax.swing.Action)") +
	"<br>" +
	urlLink("javax.swing.JMenu.createActionChangeListener(JMenuItem)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JMenu.html#createActionChangeListener(javax.swing.JMenuItem)") +
	"<br>" +
	"<br>The Sun documentation for the new method: " +
	"<br>" +
	urlLink("javax.swing.AbstractButton.setAction(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/AbstractButton.html#setAction(javax.swing.Action)") +
	"<br>" +
	"<br>The Sun tutorial on Actions: " +
	"<br>" +
	urlLink("How to Use Actions",
			  "http://java.sun.com/docs/books/tutorial/uiswing/misc/action.html") +
	"<br>" +
	"<br>Also see this article on Actions and ActionListeners: " +
	"<br>" +
	urlLink("http://www.developer.com/java/other/article.php/1146531") +

	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1109", 
	 "Use of obsolete javax.swing.JPopupMenu method" },
{                                                             "1109ex",
	EXPLANATION +
	"As of Java 2 v1.3, this is an obsolete way to add Actions to a <code class='code'>JPopupMenu</code>. " +
	"Now, Sun recommends using " +
	"<code class='code'>setAction()</code> to configure a <code class='code'>JMenuItem</code> with an action, and then " +
	"adding the <code class='code'>JMenuItem</code> directly to the <code class='code'>JPopupMenu</code>" +
	"<p>" +
	"Two key functions that an <code class='code'>Action</code> object performs are being an Action listener " +
	"and defining the enabled/disabled state.  The <code class='code'>Action</code> class is very useful " +
	"when the same listener is accessed by several controls (for example by both a button and " +
	"a menu item). " +
	"</p>"+
	
	REMEDY +
	"Examine your code and replace uses of these obsolete <code class='code'>JPopupMenu</code> " +
	"methods with <code class='code'>setAction()</code>:" +
	"<ul>" +
	"<li><code class='code'>add(Action a)</code></li>" +
	"<li><code class='code'>createActionComponent(Action a)</code></li>" +
	"<li><code class='code'>createActionChangeListener(JButton b)</code></li>" +
	"</ul>" +
	
	EXAMPLE +
	"This code sample creates an <code class='code'>Action</code> for a <code class='code'>JPopupMenu</code>." +
	CODE_BLOCK_START +
	"  // Create Action and JPopupMenu:" + NEWLINE + 
	"  Action action1 = new MyAction();" + NEWLINE +
	"  JPopupMenu menu = new JPopupMenu(\"PopupMenu\");" + NEWLINE +
	NEWLINE +
	"  // This is the new way to add an action to a Menu Item" + NEWLINE + 
	"  JMenuItem item1 = new JMenuItem();" + NEWLINE +
	"  item1.setAction(action1);  // SET ACTION FOR MENU ITEM" + NEWLINE +
	"  menu.add(item1);" +
	
	CODE_BLOCK_END +
	"<h3>Reference:</h3>" +
	"See the Sun documentation for details on the obsolete methods: <br>" +
	urlLink("javax.swing.JPopupMenu.add(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JPopupMenu.html#add(javax.swing.Action)") +
	"<br>" +
	urlLink("javax.swing.JPopupMenu.createActionComponent(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JPopupMenu.html#createActionComponent(javax.swing.Action)") +
	"<br>" +
	urlLink("javax.swing.JPopupMenu.createActionChangeListener(JMenuItem)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JPopupMenu.html#createActionChangeListener(javax.swing.JMenuItem)") +
	"<br><br>The Sun documentation for the new method: " +
	"<br>" +
	urlLink("javax.swing.AbstractButton.setAction(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/AbstractButton.html#setAction(javax.swing.Action)") +

	"<br><br>Also see this article on Actions and ActionListeners: " +
	"<br>" +
	urlLink("http://www.developer.com/java/other/article.php/1146531") +
	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1110", 
	 "Use of obsolete javax.swing.JToolBar method" },
{                                                             "1110ex",
	EXPLANATION +
	"As of Java 2 v1.3, this is an obsolete way to add Actions to a <code class='code'>JToolBar</code>. " +
	"Instead, Sun recommends using " +
	"<code class='code'>setAction()</code> to configure a <code class='code'>JButton</code> with an action, and then " +
	"adding the <code class='code'>JButton</code> directly to the <code class='code'>JToolBar</code>" +
	"<p>" +
	"Two key functions that an <code class='code'>Action</code> object performs are being an Action listener " +
	"and defining the enabled/disabled state.  The <code class='code'>Action</code> class is very useful " +
	"when the same listener is accessed by several controls (for example by both a button and " +
	"a menu item). " +
	"</p>"+
	
	REMEDY +
	"Examine your code and replace uses of these obsolete <code class='code'>JToolBar</code> " +
	"methods with <code class='code'>setAction()</code>:" +
	"<ul>" +
	"<li><code class='code'>add(Action a)</code></li>" +
	"<li><code class='code'>createActionComponent(Action a)</code></li>" +
	"<li><code class='code'>createActionChangeListener(JButton b)</code></li>" +
	"</ul>" +
	
	EXAMPLE +
	"This code sample creates an <code class='code'>Action</code> for a <code class='code'>JToolBar</code>." +
	CODE_BLOCK_START +
	"  // Create Action and JToolBar:" + NEWLINE + 
	"  Action action1 = new MyAction();" + NEWLINE +
	"  JToolBar toolBar = new JToolBar(\"ToolBar\");" + NEWLINE +
	NEWLINE +
	"  // This is the new way to add an action to a Menu Item" + NEWLINE + 
	"  JButton item1 = new JButton();" + NEWLINE +
	"  item1.setAction(action1);  // SET ACTION FOR MENU ITEM" + NEWLINE +
	"  toolBar.add(item1);" +
	
	CODE_BLOCK_END +
	"<h3>Reference:</h3>" +
	"See the Sun documentation for details on the obsolete methods: <br>" +
	urlLink("javax.swing.JToolBar.add(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JToolBar.html#add(javax.swing.Action)") +
	"<br>" +
	urlLink("javax.swing.JToolBar.createActionComponent(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JToolBar.html#createActionComponent(javax.swing.Action)") +
	"<br>" +
	urlLink("javax.swing.JToolBar.createActionChangeListener(JButton)",
			  "http://java.sun.com/j2se/1.4.2/docs/api/javax/swing/JToolBar.html#createActionChangeListener(javax.swing.JButton)") +
	"<br>" +
	"<br>The Sun documentation for the new method: " +
	"<br>" +
	urlLink("javax.swing.AbstractButton.setAction(Action)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/AbstractButton.html#setAction(javax.swing.Action)") +
	"<br>" +
	"<br>The Sun tutorial on Actions: " +
	"<br>" +
	urlLink("How to Use Actions",
			  "http://java.sun.com/docs/books/tutorial/uiswing/misc/action.html") +
	"<br>" +
	"<br>Also see this article on Actions and ActionListeners: " +
	"<br>" +
	urlLink("http://www.developer.com/java/other/article.php/1146531") +
	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1111", 
	 "Use of obsolete javax.swing.table.TableColumn field or method" },
{                                                             "1111ex",
	EXPLANATION +
	"As of Java 2 v1.3, Sun recommends <b>not</b> using these constants for bound property names " +
	"of the Swing TableColumn class:" +
	"<ul>" +
	"<li><code class='code'>COLUMN_WIDTH_PROPERTY</code>  // YOU MUST AVOID THIS ONE</li>" +
	"<li><code class='code'>HEADER_VALUE_PROPERTY</code>" +
	"</li>" +
	
	"<li><code class='code'>HEADER_RENDERER_PROPERTY</code>" +
	"</li>" +
	"<li><code class='code'>CELL_RENDERER_PROPERTY</code>" +
	"</li>" +
	
	"</ul>" +
	"In addition, Sun recommends you use the new method for setting column width: " +
	"<ul>" +
	"<li><code class='code'>setPreferredWidth( width )</code>" +
	"</li>" +
	
	"</ul>" +

	REMEDY +
	"<ul>" +
	
	"<li>If you are using <code class='code'>COLUMN_WIDTH_PROPERTY</code>, and cannot eliminate it, " +
	"you must replace it with the string constant <b><code class='code'>\"width\"</code></b> as " +
	"the <code class='code'>COLUMN_WIDTH_PROPERTY</code> constant is no longer valid. " +
	"</li>" +
	
	"<li>If you are using <code class='code'>setWidth()</code>, replace it with <code class='code'>setPreferredWidth()</code>" +
	"</li>" +
	
	"<li>Examine your use of the constants and see if you can eliminate them. " +
	"</li>" +
	
	"</ul>" +

	REFERENCE +
	"See the Sun documentation for details on the obsolete fields and methods: <br>" +
	urlLink("TableColumn.CELL_RENDERER_PROPERTY",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/table/TableColumn.html#CELL_RENDERER_PROPERTY") +
	"<br>" +
	urlLink("TableColumn.COLUMN_WIDTH_PROPERTY",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/table/TableColumn.html#COLUMN_WIDTH_PROPERTY") +
	"<br>" +
	urlLink("TableColumn.HEADER_RENDERER_PROPERTY",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/table/TableColumn.html#HEADER_RENDERER_PROPERTY") +
	"<br>" +
	urlLink("TableColumn.HEADER_VALUE_PROPERTY",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/table/TableColumn.html#HEADER_VALUE_PROPERTY") +
	"<br>" +
	urlLink("TableColumn.setWidth(int)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/table/TableColumn.html#setWidth(int)") +
	"<br><br>" + 
	"The new method: " +
	urlLink("TableColumn.setPreferredWidth(int)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/table/TableColumn.html#setPreferredWidth(int)") +

	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1112", 
	 "Use of obsolete javax.swing.table.JTableHeader field or method" },
{                                                             "1112ex",
	EXPLANATION +
	"As of Java 2 v1.3, real time repaints, in response to column dragging or resizing, are " +
	"now unconditional in <code class='code'>JTableHeader</code>. " +
	"You can safely eliminate any references to these methods or field of <code class='code'>JTableHeader</code>:" +
	"<ul>" +
	"<li><code class='code'>updateTableInRealTime</code>" +
	"</li>" +
	"<li><code class='code'>getUpdateTableInRealTime()</code>" +
	"</li>" +
	"<li><code class='code'>setUpdateTableInRealTime()</code>" +
	"</li>" +
	
	"</ul>" +

	REMEDY + 
	"Eliminate any references to these field or methods." +
	REFERENCE +
	"See the Sun documentation for details on the obsolete fields and methods: " +
	urlLink("JTableHeader.updateTableInRealTime",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/table/JTableHeader.html#updateTableInRealTime") +
	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1113", 
	 "Use of obsolete javax.swing.JTable field or method" },
{                                                             "1113ex",
	EXPLANATION +
	"JTable has obsolete methods and fields:" +
	"<ol>" +
	"<li>The field <code class='code'>cellSelectionEnabled</code> is obsolete as of Java 2 v1.3. " +
	"It has been replaced by two properties <code class='code'>rowSelectionAllowed</code> " +
	"and <code class='code'>columnSelectionAllowed</code>. " +
	"The correct way to access this field is via its accessor methods: " +
	"<ul>" +
	
	"<li><code class='code'>getCellSelectionEnabled()</code>" +
	"</li>" +
	
	"<li><code class='code'>setCellSelectionEnabled()</code>" +
	"</li>" +
	
	"</ul>" +
	"Or, to access individual properties use one of these methods:" +
	"<ul>" +
	
	"<li><code class='code'>setColumnSelectionAllowed()</code>" +
	"</li>" +
	
	"<li><code class='code'>setRowSelectionAllowed()</code>" +
	"</li>" +
	
	"<li><code class='code'>getColumnSelectionAllowed()</code>" +
	"</li>" +
	
	"<li><code class='code'>getRowSelectionAllowed()</code>" +
	"<br>&nbsp;" +
	"</li>" +
	
	"</ul>" +
	"</li>" +
	"<li>The method <code class='code'>sizeColumnsToFit()</code> is obsolete as of Java 2 v1.4.  If the functionality " +
	"is needed, call <code class='code'>doLayout()</code>.  <code class='code'>doLayout()</code> determines the resizing column " +
	"from <code class='code'>JTableHeader</code>." +
	"</li>" +
	"</ol>" +

	REMEDY + 
	"Replace references to the obsolete field or method:" +
	"<ul>" +
	"<li>Replace references of <code class='code'>cellSelectionEnabled</code> with <code class='code'>getCellSelectionEnabled()</code>" +
	" or " +
	"<code class='code'>setCellSelectionEnabled()</code>" +
	"</li>" +
	"<li>Replace calls to <code class='code'>sizeColumnsToFit()</code> with <code class='code'>doLayout()</code>" +
	"</li>" +
	"</ul>" +
	REFERENCE +
	"See the Sun documentation for details on the obsolete fields and methods: <br>" +
	urlLink("JTable.cellSelectionEnabled",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JTable.html#cellSelectionEnabled") +
	"<br>" +
	urlLink("JTable.sizeColumnsToFit(int)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JTable.html#sizeColumnsToFit(int)") +
	"" +
	"<br>" +
	"<br>" + 
	"New methods:" +
	"<br>" +
	
	urlLink("JTable.setCellSelectionEnabled(boolean)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JTable.html#setCellSelectionEnabled(boolean)") +
	"<br>" +
	urlLink("JTable.setRowSelectionAllowed(boolean)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JTable.html#setRowSelectionAllowed(boolean)") +
	"<br>" +
	urlLink("JTable.setColumnSelectionAllowed(boolean)",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JTable.html#setColumnSelectionAllowed(boolean)") +
	"<br>" +
	urlLink("JTable.doLayout()",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/JTable.html#doLayout()") +
	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1114", 
	 "Use of obsolete BasicComboPopup member class or field" },
{                                                             "1114ex",
	EXPLANATION+
	"As of Java 2 v1.4, Sun made these nested classes in " +
	"<code class='code'>BasicComboPopup</code> obsolete.  " +
	"Their functionality has been replaced by new classes and interfaces.  " +
	"Do not call or override these classes." +
	"<ul>" +

	"<li>public class <code class='code'>BasicComboPopup.InvocationKeyHandler</code><br>" +
	"All the functionality of this class " +
	"has been included in <code class='code'>BasicComboBoxUI ActionMap</code> " +
	      "and <code class='code'>InputMap</code> methods." +
	"</li> " +

	"" +
	"<li>public class <code class='code'>BasicComboPopup.ListDataHandler</code><br>As of 1.4, this class doesn't do anything, and is only " +
	"included for backwards API compatibility. The functionality has been " +
	"migrated into <code class='code'>BasicComboPopup.ItemHandler</code>. " +
	"</li>" +
	
	"<li>protected class <code class='code'>" +
	"BasicComboPopup.ListSelectionHandler" +
	"</code><br>As of Java 2 platform v 1.4, this class is now obsolete, doesn't do anything, " +
	"and is only included for backwards API compatibility. " +
	"</li> " +
	
	"</ul>" +

	REMEDY + 
	"Examine your use of these nested classes and replace the functionality with the new Swing classes." +

	REFERENCE +
	"See the Sun documentation for details on the obsolete classes: <br>" +

	urlLink("BasicComboPopup Nested Class Summary",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/plaf/basic/BasicComboPopup.html#nested_class_summary") +

	"<br>" +
	
	"<br>" +
	"New classes and articles from Sun:" +
	"<br>" +
	
	urlLink("New 1.3 Keyboard Binding Infrastructure",
			  "http://java.sun.com/j2se/1.3/docs/guide/swing/KeyBindChanges.html") +
	"<br>" +
	urlLink("Keyboard Bindings in Swing",
			  "http://java.sun.com/products/jfc/tsc/special_report/kestrel/keybindings.html") +
	"<br>" +
	urlLink("class BasicComboPopup.ItemHandler",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/plaf/basic/BasicComboPopup.ItemHandler.html") +
	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1115", 
	 "Use of obsolete class javax.swing.plaf.basic.BasicMenuUI.ChangeHandler" },
{                                                             "1115ex",
	EXPLANATION+
	"As of Java 2 v1.4, this undocumented class is now obsolete. " +
	"Key bindings are now managed by the popup menu. " +

	REMEDY + 
	"Examine your use of <code class='code'>BasicMenuUI.ChangeHandler</code> and replace the functionality with the new Swing classes." +

	REFERENCE +
	"See the Sun documentation for details on the obsolete class: <br>" +

	urlLink("class BasicMenuUI.ChangeHandler",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/plaf/basic/BasicMenuUI.ChangeHandler.html") +
	"<br>" +
	
	"<br>" +
	"Relevant articles from Sun:" +
	"<br>" +
	
	urlLink("New 1.3 Keyboard Binding Infrastructure",
			  "http://java.sun.com/j2se/1.3/docs/guide/swing/KeyBindChanges.html") +
	"<br>" +
	urlLink("Keyboard Bindings in Swing",
			  "http://java.sun.com/products/jfc/tsc/special_report/kestrel/keybindings.html") +
	""				 },	

// ID:     |     summary    >      	                                  |    
{                                                               "1116", 
	 "Use of obsolete class javax.swing.plaf.basic.BasicTableUI.KeyHandler" },
{                                                             "1116ex",
	EXPLANATION+
	"As of Java 2 v1.3, this undocumented class is now obsolete. " +
	"Instead <code class='code'>JTable</code> overrides <code class='code'>processKeyBinding</code> to dispatch " +
	"the event to the current " +
	"<code class='code'>TableCellEditor</code>."+

	REMEDY + 
	"Examine your use of <code class='code'>BasicTableUI.KeyHandler</code> and replace the functionality with the new Swing classes." +

	REFERENCE +
	"See the Sun documentation for details on the obsolete class: <br>" +

	urlLink("class BasicTableUI.KeyHandler",
			  "http://java.sun.com/j2se/1.4/docs/api/javax/swing/plaf/basic/BasicTableUI.KeyHandler.html") +
	"<br>" +
	
	"<br>" +
	"Relevant articles from Sun:" +
	"<br>" +
	
	urlLink("New 1.3 Keyboard Binding Infrastructure",
			  "http://java.sun.com/j2se/1.3/docs/guide/swing/KeyBindChanges.html") +
	"<br>" +
	urlLink("Keyboard Bindings in Swing",
			  "http://java.sun.com/products/jfc/tsc/special_report/kestrel/keybindings.html") +
	"" +
	""				 },	
	
	// ID:    |     message                                                 |
	{            "NOTE_2_2P", "Use equals(Object {0}) instead of equals({1} {0})" },
	{            "NOTE_3_1P", "Public fields that are exposed: {0}"             },
	{       "NOTE_7_HEADER_0P", "<br>&nbsp;<br>Indirect Call Sequence:"                     },
	{         "NOTE_7_CALL_1P", "calls overridable method: {0}"           },
	{"NOTE_7_INDIRECT_CALL_1P", "indirectly calls overridable method: {0}"           },
	{ "NOTE_7_CONST_BEGIN_LIST_1P", "<ol><li>Constructor: {0}</li>"                    },
	{ "NOTE_7_METHOD_BEGIN_LIST_1P", "<ol><li>Method: {0}</li>"                    },
	{ "NOTE_7_FIELD_BEGIN_LIST_1P", "<ol><li>Field: {0} Initialization</li>"                    },
	{    "NOTE_7_METHOD_NO_LINE_1P", "<li>calls method: {0}</li> "               },
	{       "NOTE_7_METHOD_LINE_2P", "<li>calls method: {0} [at line: {1}]</li> "   },	
	{       "NOTE_7_END_LIST_1P", "<li>calls overridable method: {0}</li></ol>"     },
	{       "NOTE_7_END_LIST_2P", "<li>calls overridable method: {0} [at line: {1}]</li></ol>"},
	{          "NOTE_11_1P", "has {0} parameters"},
	{           "NOTE_13_4P_A", "has possible ambiguous parameter {0} with: {3}" +
                               "<br>because ''{1}'' could be confused with ''{2}'' when used with another primitive type"},
	{           "NOTE_13_4P_B", "has possible ambiguous parameter {0} with: {3}" +
                               "<br>because ''{1}'' could be confused with ''{2}''"},
	{           "NOTE_13_4P_C", "has possible ambiguous parameter {0} with: {3}" +
                               "<br>because ''{1}'' could be confused with ''{2}''"},
	{           "NOTE_13_4P_D", "has ambiguous parameter {0} with: {3}" +
                               "<br>because ''{1}'' is an instance of ''{2}''"},
	{          "NOTE_28_2P", "Close the {0} returned by {1}"},
	
    {          "NOTE_1001_FIELDS_PRIVATE_0P",  "Fields are not private"                                 },
    {          "NOTE_1001_FIELDS_FINAL_0P",    "Fields are not final.  All fields must be declared final unless they are initialized on first use."         },
    {          "NOTE_1001_CLASS_FINAL_0P",     "Class is not final.  This can be done by declaring the class final, by making all constructors private, or by declaring all of its methods as final." },
    {          "NOTE_1001_FIELDS_EXCLUSIVE_0P","Mutable components do not have exclusive access" },
    {    		"NOTE_1001_FIELDS_NO_WRITES_0P", "Field writes have been detected"                  },
    {       "NOTE_1001_SERIAL_0P",               "Serialized class does not implement both readObject() and readResolve() method for mutable object" },
	{       "NOTE_1004_METHOD_1P", "Uses obsolete method: {0}" },
	{       "NOTE_1004_FIELD_1P", "Uses obsolete field: {0}" },
	{       "NOTE_1004_EXTEND_1P", "Extends obsolete class: {0}" },
	{       "NOTE_1004_RETURN_1P", "Return type is obsolete class: {0}" },
	{       "NOTE_1004_PARAM_2P", "Parameter \"{0}\" uses obsolete type: {1}" },
	{       "NOTE_1004_FIELD_2P", "Field \"{0}\" is of obsolete type: {1}" },
	{       "NOTE_1004_NEW_1P", "Creates object of obsolete type: {0}" },
    {      "NOTE_1010_1P", "These Fields are not initialized properly: {0}"                           },
	{         "NOTE_1017_HEADER_0P", "<br>&nbsp;<br>Indirect Call Sequence:"                     },
	{         "NOTE_1017_CALL_0P", "calls Thread method: start()"           },
	{"NOTE_1017_INDIRECT_CALL_0P", "indirectly calls Thread method: start()"           },
	{ "NOTE_1017_CONST_BEGIN_LIST_1P", "<ol><li>Constructor: {0}</li>"                    },
	{    "NOTE_1017_METHOD_NO_LINE_1P", "<li>calls method: {0}</li> "               },
	{       "NOTE_1017_METHOD_LINE_2P", "<li>calls method: {0} [at line: {1}]</li> "   },
	{       "NOTE_1017_END_LIST_0P", "<li>calls Thread method: start()</li></ol>"     },
	{       "NOTE_1017_END_LIST_1P", "<li>calls Thread method: start() [at line: {0}]</li></ol>"},
	{   "NOTE_1028_1P", "These Field(s) are not used by equals(): {0}"},
	{     "NOTE_1064_2P_A", "Consider wrapping the ''{0}'' in a ''{1}''" },
	{      "NOTE_1069_1P", "These Field(s) are not used by compareTo(): {0}" },
	{       "NOTE_1076_1P", "See Methods: {0}" },
	{       "NOTE_1076_2P", "{0} [at line: {1}]" },
    {            "HIGH", "High"                                    }, 
    {          "MEDIUM", "Medium"                                  },
    {             "LOW", "Low"                                     },  
    {          "DESIGN", "Design"                                  }, 
    {     "PERFORMANCE", "Performance"                             },  
    {         "CORRECT", "Correctness"                             },
    {    "LINE_AT_1P", " [at line: {0}]"            },
    {    "LINE_ABOUT_1P", " [at about line: {0}]"      },
    {    "LINE_UNKNOWN", " [line unknown]"              }  
	};

}
