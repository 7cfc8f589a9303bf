package com.elnetec.advisor.plugin.metrics.sorted;

import com.elnetec.advisor.model.core.Element;

/**
 * An element with the value a metric gave it.
 */
public class ElementMetricValuePair {
	private Element element;
	private double value;

	public ElementMetricValuePair(Element element, double value) {
		this.element = element;
		this.value = value;
	}

	public Element getElement() {
		return element;
	}

	public double getValue() {
		return value;
	}
}
