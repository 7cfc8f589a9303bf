/*
 * Runs whole-graph algorithms over the vertices and out-edges that subclasses supply. Vertex tags
 * are shared scratch state: isCyclic resets and reuses them, so any tags set beforehand are lost.
 * findLayers gives each vertex a layer using only edges that are neither cyclic nor reduced.
 */
package com.elnetec.advisor.plugin.dependency.graph.core;

import java.util.ArrayList;
import java.util.Stack;

public abstract class Graph {
	public void setTagged(boolean tagged) {
		for (int i = 0; i < getVertices().size(); i++) {
			((Vertex)getVertices().get(i)).setTagged(tagged);
		}
	}

	public void setCyclic(boolean cyclic) {
		for (int i = 0; i < getVertices().size(); i++) {
			Vertex v = (Vertex) this.getVertices().get(i);
			for (int j = 0; j < v.getOutEdges().size(); j++) {
				((Edge)v.getOutEdges().get(j)).setCyclic(cyclic);
			}
		}
	}

	public abstract ArrayList getVertices();

	public abstract void addVertex(Vertex vertex);

	public int getNEdges() {
		int n = 0;
		for (int i = 0; i < getVertices().size(); i++) {
			Vertex v = (Vertex) this.getVertices().get(i);
			n += v.getOutEdges().size();
		}
		return n;
	}

	public boolean isCyclic() {
		this.setTagged(false);
		this.setCyclic(false);
		boolean found=false;
		for (int i = 0; i < getVertices().size() && !found; i++) {
			Vertex start = (Vertex) getVertices().get(i);
			for (int j = 0; j < start.getOutEdges().size() && !found; j++) {
				Edge edge =(Edge) start.getOutEdges().get(j);
				if (edge.isReduced()) continue;
				Stack toVisit = new Stack();
				// Tags are reset for each starting edge, so vertices seen from an earlier edge can
				// be visited again.
				this.setTagged(false);
				toVisit.push(edge);
				while (!found && !toVisit.empty()) {
					Edge e = (Edge) toVisit.pop();
					Vertex current = e.getTo();
					// The start vertex is untagged at first, so reaching it again along
					// non-reduced edges proves a cycle and stops all three loops.
					found = current == start;
					if (!current.isTagged()) {
						current.setTagged(true);
						for (int m = 0; m < current.getOutEdges().size(); m++) {
							Edge next = (Edge) current.getOutEdges().get(m);
							if (!next.getTo().isTagged() && !next.isReduced()) {
								toVisit.push(next);
							}
						}
					}
				}
			}
		}
		return found;
	}
	/**
	 * Vertices on a cycle of unflagged edges keep layer -1. For A->B->C: C gets 0, pass one sets B
	 * to 1 while A waits on B, pass two sets A to 2, pass three changes nothing, and 3 is
	 * returned.
	 */
	public int findLayers() {
		ArrayList vertices = this.getVertices();
		for (int i = 0; i < vertices.size(); i++) {
			((Vertex)vertices.get(i)).setLayer(-1);
		}
		for (int i = 0; i < vertices.size(); i++) {
			Vertex vertex = (Vertex) vertices.get(i);
			if (vertex.getOutEdgesWithoutCyclesOrReduced().size()==0) {
				vertex.setLayer(0);
			}
		}
		boolean change = true;
		int currentLayer=1;
		while (change) {
			change = false;
			for (int i = 0; i < vertices.size(); i++) {
				Vertex vertex = (Vertex) vertices.get(i);
				if (vertex.getLayer() == -1) {
					boolean onThisLayer = true;
					ArrayList out = vertex.getOutEdgesWithoutCyclesOrReduced();
					for (int k = 0; k < out.size(); k++) {
						Edge edge = (Edge)out.get(k);
						int l = edge.getTo().getLayer();
						if (l == -1||l==currentLayer) {
							onThisLayer = false;
						}
					}
					if (onThisLayer) {
						vertex.setLayer(currentLayer);
						change = true;
					}
				}
			}
			currentLayer++;
		}
		return currentLayer - 1;
	}
	

}
