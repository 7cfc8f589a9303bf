/*
 * Reports whether a class's source file appears in the current call stack by printing a fresh
 * Throwable's trace to a string and searching its frame text, optionally limited to given line
 * numbers.
 */
package com.dorretro.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public class StackInspection {
	private StackInspection() {
	}

	public static boolean stackContains(String className) {
		return stackContains(className, null);
	}

	// lineNumbers must be sorted ascending, as it is searched with Arrays.binarySearch
	public static boolean stackContains(String className, int[] lineNumbers) {
		boolean contained = false;
		String s = stackTrace();
		String tag = "(" + className + ".java:";
		int tagIndex = s.indexOf(tag);
		if (tagIndex != -1) {
			if (lineNumbers == null) {
				contained = true;
			} else {
				int lineNumBegin = tagIndex + tag.length();
				int lineNumEnd = s.indexOf(")", lineNumBegin);
				if (lineNumEnd != -1) {
					// Only the first matching frame is tested: for "(Foo.java:42)" the text
					// between the colon and ")" parses to 42.
					contained = Arrays.binarySearch(lineNumbers, Integer.parseInt(s.substring(lineNumBegin, lineNumEnd))) >= 0;
				}
			}
		}
		return contained;
	}

	public static String stackTrace() {
		StringWriter sw = new StringWriter();
		PrintWriter w = new PrintWriter(sw);
		// The printed trace also holds the frames of this class's own methods.
		new Throwable().printStackTrace(w);
		w.close();
		return sw.toString();
	}
}
