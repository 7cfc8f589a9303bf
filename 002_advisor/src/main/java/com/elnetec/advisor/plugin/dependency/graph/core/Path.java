/*
 * Records an ordered list of edges as a path; clone copies the list but shares the edge objects.
 */
package com.elnetec.advisor.plugin.dependency.graph.core;

import java.util.ArrayList;

public class Path {
	private ArrayList edges=new ArrayList();
	public ArrayList getEdges() {
		return edges;
	}
	public void addEdge(Edge e) {
		edges.add(e);
	}
	/**
	 * Checks each edge's source plus the last edge's target, so it needs at least one edge; on an
	 * empty path it throws IndexOutOfBoundsException.
	 */
	public boolean contains(Vertex v) {
		boolean found = false;
		for (int i = 0; i < edges.size(); i++) {
			found = found || ((Edge)edges.get(i)).getFrom()==v;
		}
		found = found || ((Edge)edges.get(edges.size()-1)).getTo()==v;
		return found;
	}
	public boolean contains(Edge e) {
		return edges.contains(e);
	}
	public boolean startsAt(Vertex v) {
		if (edges.size() == 0)
			return false;
		return ((Edge)edges.get(0)).getFrom()==v;
	}
	public void print(String s) {
	}
	public Object clone() {
		Path p=new Path();
		for (int i=0;i<edges.size();i++) {
			p.edges.add(edges.get(i));
		}
		return p;
	}
}
