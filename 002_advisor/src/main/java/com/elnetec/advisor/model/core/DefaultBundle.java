/*
 * Immutable pair of source and target elements forming a bundle; reversing builds a new bundle
 * with the ends swapped.
 */
package com.elnetec.advisor.model.core;

public class DefaultBundle implements DependencyBundle {
	private Element from;
	private Element to;
	public DefaultBundle(Element aFrom, Element aTo) {
		from = aFrom;
		to = aTo;
	}

	public Element getFromElement() {
		return from;
	}

	public Element getToElement() {
		return to;
	}
	
	public DependencyBundle getReversedBundle() {
		return new DefaultBundle(to, from);
	}

}
