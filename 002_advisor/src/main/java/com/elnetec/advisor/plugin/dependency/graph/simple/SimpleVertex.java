/*
 * Keeps out-edges in a list; getOutEdges returns that live list and setOutEdges swaps the
 * reference, so callers share it and can change it.
 */
package com.elnetec.advisor.plugin.dependency.graph.simple;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;

import java.util.ArrayList;

public class SimpleVertex extends Vertex {

	ArrayList outEdges=new ArrayList();
	public SimpleVertex() {
	}
	public void setOutEdges(ArrayList outEdges) {
		this.outEdges = outEdges;
	}

	public ArrayList getOutEdges() {
		return outEdges;
	}
	public void addOutEdge(Edge edge) {
		outEdges.add(edge);
	}
}
