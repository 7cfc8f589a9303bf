package com.elnetec.advisor.plugin.design.language;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;

/**
 * Dependency between design packages. It never carries source line information, so line queries
 * always report none and line updates are dropped.
 */
public class DesignDependency extends Dependency {

    static final public int DEPENDS_BY_DESIGN = 0;

    public DesignDependency() {
    }

	public DesignDependency(Element from, Element to) {
	    // Every design dependency gets the single type id DEPENDS_BY_DESIGN, which is zero.
	    super(from, to, DEPENDS_BY_DESIGN);
	}

	/**
	 * Whether or not this dependency knows its line number
	 * within the origin <code>Element</code> source file.
	 *
	 * @return False as there are no line numbers.
	 */
	public boolean hasLineInfo() { return false; }

	/**
	 * Returns the line number in the origin <code>Element</code> source file
	 * included in this dependency. A line number of zero means
	 * no line is available.
	 *
	 * @return Always 0.
	 */
	public int getLineNumber() { return 0; }

	/**
	 * Ignored, as design dependencies have no line numbers.
	 */
	public void setLineNumber(int line) { }

}
