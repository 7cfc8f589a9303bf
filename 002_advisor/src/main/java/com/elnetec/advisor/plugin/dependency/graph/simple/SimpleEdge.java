/*
 * Stores the two endpoints of an edge directly in fields.
 */
package com.elnetec.advisor.plugin.dependency.graph.simple;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;

public class SimpleEdge extends Edge {
	private Vertex to;
	private Vertex from;
	/**
	 * Leaves both endpoints null until the setters are called.
	 */
	public SimpleEdge() {
	}
	/**
	 * Null endpoints are reported on standard output with a stack trace, but the edge is still
	 * built with them.
	 */
	public SimpleEdge(Vertex from, Vertex to) {
		if (from == null || to == null) {
			System.out.println("from or to null " + from + " -> " + to);
			Thread.dumpStack();
		}
		this.from = from;
		this.to = to;
	}
	public void setTo(Vertex to) {
		this.to = to;
		if (to == null)
			System.out.println("To in Simple null");
	}
	public void setFrom(Vertex from) {
		this.from = from;
	}

	public Vertex getTo() {
		return to;
	}
	public Vertex getFrom() {
		return from;
	}

}
