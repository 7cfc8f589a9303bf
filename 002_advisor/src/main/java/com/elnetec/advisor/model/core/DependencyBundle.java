/*
 * A bundle's source and target elements, plus a copy with swapped ends.
 */
package com.elnetec.advisor.model.core;

public interface DependencyBundle extends Focable {
	public Element getFromElement();
	public Element getToElement();
	public DependencyBundle getReversedBundle();
}
