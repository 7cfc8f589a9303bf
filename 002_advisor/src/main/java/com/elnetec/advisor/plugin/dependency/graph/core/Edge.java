/*
 * Holds the weight and the cyclic and reduced flags of a directed edge, and leaves endpoint
 * storage to subclasses; Graph and Vertex read the flags to skip edges during cycle search and
 * layering.
 */
package com.elnetec.advisor.plugin.dependency.graph.core;

public abstract class Edge {
	private int weight;
	private boolean cyclic;
	private boolean reduced=false;
	public abstract void setFrom(Vertex from);
	public abstract void setTo(Vertex to);
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}
	public void setReduced(boolean reduced) {
		this.reduced = reduced;
	}
	
	public abstract Vertex getFrom();
	public abstract Vertex getTo();
	public int getWeight() {
		return weight;
	}
	
	public boolean isCyclic() {
		return cyclic;
	}
	
	public boolean isReduced() {
		return reduced;
	}

}
