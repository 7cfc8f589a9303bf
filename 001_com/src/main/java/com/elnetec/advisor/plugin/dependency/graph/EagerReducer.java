/*
 * Breaks cycles greedily. Within each cyclic subgraph it cuts the lightest remaining edge, marking
 * it and its parent edges reduced, until that edge's source no longer reaches its target. It then
 * splits the subgraph into the part reachable from the source and the rest, and recurses on the
 * cyclic parts. fixEagerResult later restores reduced edges whose ends share a layer.
 */
package com.elnetec.advisor.plugin.dependency.graph;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubEdge;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubGraph;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.ArrayList;
import java.util.Stack;

public class EagerReducer {

	private Graph graph;

	public EagerReducer(Graph graph) {
		this.graph = graph; 
		max = graph.getNEdges();
	}

	/**
	 * iteration counts reduce calls across the recursion and max is the graph's edge count.
	 * Progress is iteration*300/max capped at 100, e.g. 5 calls with 30 edges gives 50.
	 */
	int iteration = 0;
	int max;
	public void reduce(ArrayList graphs) throws AnalysisCanceledException {
		iteration++;
		if (Progress.isCanceled()){
			throw new AnalysisCanceledException();
		}
		if (max > 0) {
			Progress.setValue(Math.min(iteration * 300 / max, 100));
		}
		for (int i = 0; i < graphs.size(); i++) {
			SubGraph g = (SubGraph) graphs.get(i);
			boolean stillOneGraph = true;
			SubEdge lightestEdge = null;
			SubGraph p1, p2;
			p1 = p2 = null;

			while (stillOneGraph) {
				lightestEdge = (SubEdge) findLightestEdge(g);
				if (lightestEdge != null) {
					// Mark lightest edge and parent edges as reduced.
					setReducedUp(lightestEdge);

					p1 = new SubGraph(g);
					p2 = new SubGraph(g);
					stillOneGraph = getGraphPartition(g, lightestEdge.getFrom(),
							lightestEdge.getTo(), p1, p2);
				} else {
					stillOneGraph = false;
				}
			}
			// Only the cyclic halves go into the next round.
			if (p1 != null) {
				ArrayList newList = new ArrayList();
				if (p1.isCyclic()) {
					newList.add(p1);
				}
				if (p2.isCyclic()) {
					newList.add(p2);
				}
				reduce(newList);
			}
		}
	}

	/**
	 * Restores one edge per pass and recomputes layers before looking again, since restoring an
	 * edge can shift layers. Recursion stops when no reduced edge joins two vertices of one layer.
	 */
	public void fixEagerResult() {
		boolean found = false;
		graph.findLayers();
		for (int k = 0; k < graph.getVertices().size() && !found; k++) {
			Vertex v = (Vertex) graph.getVertices().get(k);

			for (int j = 0; j < v.getOutEdges().size() && !found; j++) {
				Edge e = (Edge) v.getOutEdges().get(j);
				if (e.isReduced() && e.getTo().getLayer() == v.getLayer()) {
					found = true;
					e.setReduced(false);
				}
			}
		}
		if (found)
			fixEagerResult();
	}

	private boolean getGraphPartition(Graph g, Vertex v1, Vertex v2,
			SubGraph p1, SubGraph p2) {
		ArrayList partList = new ArrayList();
		partList.add(v1);
		boolean found = false;
		// Tags reset for each out-edge of v1, but partList keeps every vertex reached, so when v2
		// is not found it holds all vertices reachable from v1 over non-reduced edges.
		for (int j = 0; j < v1.getOutEdges().size() && !found; j++) {
			Edge edge = (Edge) v1.getOutEdges().get(j);

			if (!edge.isReduced()) {
				Stack s = new Stack();
				g.setTagged(false);
				s.push(edge);

				while (!found && !s.empty()) {
					Edge e = (Edge) s.pop();
					Vertex current = e.getTo();
					found = (current == v2);
					if (!found) {
						if (!current.isTagged()) {

							current.setTagged(true);
							if (!partList.contains(current)) {
								partList.add(current);
							}
							for (int m = 0; m < current.getOutEdges().size(); m++) {
								Edge next = (Edge) current.getOutEdges().get(m);
								if (!next.getTo().isTagged()
										&& !next.isReduced()) {
									s.push(next);
								}
							}
						}
					}
				}
			}
		}

		// No non-reduced edge leads from p1 to p2, so no cycle crosses the split. Returning false
		// signals that the split happened.
		if (!found) {
			for (int j = 0; j < g.getVertices().size(); j++) {
				Vertex v = (Vertex) g.getVertices().get(j);
				if (partList.contains(v)) {
					p1.addVertex(v);
				} else {
					p2.addVertex(v);
				}
			}
			p1.getEdgesFromParent();
			p2.getEdgesFromParent();
			return false;
		} else {
			return found;
		}
	}

	private Edge findLightestEdge(Graph g) {
		ArrayList vertices = g.getVertices();
		Edge lightestEdge = null;
		for (int i = 0; i < vertices.size(); i++) {
			Vertex v = (Vertex) vertices.get(i);
			for (int j = 0; j < v.getOutEdges().size(); j++) {
				Edge edge = (Edge) v.getOutEdges().get(j);
				// Ties keep the first edge found; the result is null when every edge is reduced.
				if (!edge.isReduced()) {
					if (lightestEdge == null
							|| edge.getWeight() < lightestEdge.getWeight()) {
						lightestEdge = edge;
					}
				}
			}
		}
		return lightestEdge;
	}

	/**
	 * Marks each SubEdge up the parent chain, then the first parent that is not a SubEdge.
	 */
	private void setReducedUp(SubEdge edge) {
		edge.setReduced(true);
		if (edge.getParent() instanceof SubEdge) {
			setReducedUp((SubEdge) edge.getParent());
		} else {
			edge.getParent().setReduced(true);
		}
	}

}
