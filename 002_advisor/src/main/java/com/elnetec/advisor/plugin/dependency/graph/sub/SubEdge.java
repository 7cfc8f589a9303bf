/*
 * Subgraph edge that keeps its parent-graph edge and copies its weight once at construction, so
 * later changes to the parent weight are not seen.
 */
package com.elnetec.advisor.plugin.dependency.graph.sub;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleEdge;

public class SubEdge extends SimpleEdge {
	Edge parent;
	public SubEdge(Edge parent, SubVertex from, SubVertex to) {
		super(from, to);
		this.parent = parent;
		this.setWeight(parent.getWeight());
	}
	public Edge getParent() {
		return parent;
	}

}
