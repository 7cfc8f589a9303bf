package com.elnetec.advisor.plugin.dependency.graph.sub;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleGraph;

/**
 * Subgraph whose SubVertex objects wrap vertices of parent.
 */
public class SubGraph extends SimpleGraph {
	Graph parent;
	public SubGraph(Graph parent) {
		this.parent = parent;
	}
	
	/**
	 * Adds a SubEdge for each non-reduced parent edge with both ends in this subgraph. Edges are
	 * appended without clearing, so a second call duplicates them. Parent vertices keep references
	 * to sub vertices afterwards.
	 */
	public void getEdgesFromParent() {
		//clear references in parent vertices
		for (int i = 0; i < parent.getVertices().size(); i++) {
			Vertex v = (Vertex) parent.getVertices().get(i);
			v.setReference(null);
		}
		//let each parent vertex refer to its sub vertex
		for (int i = 0; i < this.getVertices().size(); i++) {
			SubVertex v = (SubVertex)this.getVertices().get(i);
			v.getParent().setReference(v);
		}
		//for each vertex of the parent graph which is contained in the subgraph
		for (int i = 0; i < parent.getVertices().size(); i++) {
			Vertex from = (Vertex)parent.getVertices().get(i);
			if (from.getReference() == null) continue;
			//for each edge
			for (int j = 0; j < from.getOutEdges().size(); j++) {
				Edge edge = (Edge)from.getOutEdges().get(j);
				Vertex to = edge.getTo();
				if (to.getReference() != null && ! edge.isReduced()) {
					((SubVertex)from.getReference()).addOutEdge(new SubEdge(edge, (SubVertex)from.getReference(), (SubVertex)to.getReference()));
				}
			}
		}
	}

}
