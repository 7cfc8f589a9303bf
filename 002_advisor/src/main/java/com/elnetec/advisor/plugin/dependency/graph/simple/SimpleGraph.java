/*
 * Keeps vertices in insertion order in a list; getEdges concatenates each vertex's out-edges into
 * a new list in that same order.
 */
package com.elnetec.advisor.plugin.dependency.graph.simple;

import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;

import java.util.ArrayList;

public class SimpleGraph extends Graph{
	ArrayList vertices = new ArrayList();

	public ArrayList getVertices() {
		return vertices;
	}

	public ArrayList getEdges() {
		ArrayList edges = new ArrayList();
		for (int i = 0; i < vertices.size(); i++) {
			edges.addAll(((Vertex)vertices.get(i)).getOutEdges());
		}
		return edges;
	}
	public void addVertex(Vertex v) {
		vertices.add(v);
	}
}
