/*
 * Subgraph vertex linked to its parent-graph vertex; SubGraph.getEdgesFromParent uses that link to
 * map parent edges onto subgraph vertices.
 */
package com.elnetec.advisor.plugin.dependency.graph.sub;

import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleVertex;

public class SubVertex extends SimpleVertex {
	private Vertex parent;
	public SubVertex(Vertex parent) {
		super();
		this.parent = parent;
	}
	
	public Vertex getParent() {
		return parent;
	}

}
