package com.elnetec.advisor.plugin.java.javamodel;

/**
 * accessTypes for JavaElements
 */

public class JavaAccessTypes {
	public static final int PRIVATE = 0x0002;
	/**
	 * Access type package/default
	 */
	public static final int PACKAGE = 0x0000;
	public static final int PROTECTED = 0x0004;
	public static final int PUBLIC = 0x0001;
	/**
	 * PACKAGE is zero and adds no bit, so the mask is 0x0007. A modifier set ANDed with it gives
	 * 0, meaning package, when none of the other three bits is set.
	 */
	public static final int ACCESS_TYPES_MASK = PUBLIC | PRIVATE | PROTECTED;

	/**
	 * Answers the keyword corresponding to the access type.
	 * 
	 * @return String a String which is:
	 *         <ul>
	 *         <li>'<code>public </code>',if <code>type</code> is
	 *         <code>PUBLIC</code>
	 *         <li>'<code>protected </code>',if <code>type</code> is
	 *         <code>PROTECTED</code>
	 *         <li>'<code>private </code>',if <code>type</code> is
	 *         <code>PRIVATE</code>
	 *         <li>the empty string otherwise
	 *         </ul>
	 */
	public static String getKeyword(int type) {
		// Only single exact values match. A combined value such as PUBLIC | PRIVATE falls through
		// to the empty string, the same result as package.
		switch (type) {
		case JavaAccessTypes.PUBLIC:
			return "public "; //$NON-NLS-1$
		case JavaAccessTypes.PRIVATE:
			return "private "; //$NON-NLS-1$
		case JavaAccessTypes.PROTECTED:
			return "protected "; //$NON-NLS-1$
		case JavaAccessTypes.PACKAGE:
			return "";
		}
		return "";
	}

	public static String getAccessPreFix(int _accessType) {
		String accessValue = null;

		// Any value other than the four access types returns null, while package gives a single
		// space.
		switch (_accessType) {
		case PUBLIC:
			accessValue = "+"; //$NON-NLS-1$
			break;
		case PRIVATE:
			accessValue = "-"; //$NON-NLS-1$
			break;
		case PROTECTED:
			accessValue = "#"; //$NON-NLS-1$
			break;
		case PACKAGE:
			accessValue = " "; //$NON-NLS-1$
			break;
		default:
			break;
		}
		return accessValue;
	}

}
