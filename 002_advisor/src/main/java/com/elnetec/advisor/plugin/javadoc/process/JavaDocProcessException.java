package com.elnetec.advisor.plugin.javadoc.process;

/*
 * This exception is thrown by the JavaDocEnhance plugin
 * when errors occur.
 * 
 */
public class JavaDocProcessException extends Exception {

	/**
	 * Carries only a message, so callers pass the text of any underlying exception.
	 */
	public JavaDocProcessException(String msg) {
		super(msg);
	}
}
