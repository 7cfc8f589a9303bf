/*
 * Breaks dependency cycles so the graph can be layered. findCycles flags each non-reduced edge
 * that lies on a cycle, findCyclicSubGraphs groups the vertices joined by flagged edges into
 * SubGraphs, and a reducer marks edges reduced inside those groups before layers are computed. The
 * order matters because grouping reads the cyclic flags and the reducers read the groups. Vertex
 * tags are shared scratch state that each pass clears first.
 */
package com.elnetec.advisor.plugin.dependency.graph;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubGraph;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubVertex;

import java.util.ArrayList;
import java.util.Stack;

public class Analyzer {

	Graph graph;
	ArrayList vertices;

	public Analyzer(Graph graph) {
		this.graph = graph;
		vertices = graph.getVertices();
	}

	/**
	 * Layers are found once so fixEagerResult can restore reduced edges that ended up inside one
	 * layer, then found again for the returned value.
	 */
	public int computeEagerLayering() throws AnalysisCanceledException {
		// Find initial cycles
		findCycles();

		// Find all cyclic subgraphs
		ArrayList subGraphs = findCyclicSubGraphs();

		// Reduce Graph
		EagerReducer eager = new EagerReducer(graph);
		eager.reduce(subGraphs);

		// Find cycles...
		findCycles();

		graph.findLayers();
		eager.fixEagerResult();
		return graph.findLayers();
	}

	public int computeOptimalLayering() throws AnalysisCanceledException {
		int maxPath = 2;
		int n = 1;
		// Find initial cycles
		findCycles();
		// Find all cyclic subgraphs
		ArrayList subGraphs = findCyclicSubGraphs();

		// Each round builds a fresh CycleReducer over the same subgraphs, with a cycle length
		// limit one larger than the last, starting at 2.
		while (graph.isCyclic()) {
			CycleReducer optimal = new CycleReducer();

			// Reduce Graph
			optimal.reduce(subGraphs, maxPath);
			maxPath++;
		}

		return graph.findLayers();
	}

	public ArrayList findCyclicSubGraphs() {
		ArrayList graphs = new ArrayList();
		graph.setTagged(false);
		for (int i = 0; i < vertices.size(); i++) {
			Vertex v = (Vertex) vertices.get(i);
			if (!v.isTagged()) {
				SubGraph subGraph = new SubGraph(graph);
				v.setTagged(true);
				subGraph.addVertex(new SubVertex(v));
				Stack stack = new Stack();
				scanVertex(v, stack, subGraph);
				// Collects every vertex reachable from v over cyclic, non-reduced edges;
				// scanVertex tags each vertex as it pushes it, so a vertex joins only one group.
				while (!stack.empty()) {
					Vertex vertex = (Vertex) stack.pop();
					scanVertex(vertex, stack, subGraph);
				}
				// Single-vertex groups are dropped.
				if (subGraph.getVertices().size() > 1) {
					subGraph.getEdgesFromParent();
					graphs.add(subGraph);
				}
			}
		}
		return graphs;
	}

	public int findCycles() {
		int nCycles = 0;
		graph.setTagged(false);
		graph.setCyclic(false);
		for (int i = 0; i < vertices.size(); i++) {
			Vertex start = (Vertex) vertices.get(i);
			for (int j = 0; j < start.getOutEdges().size(); j++) {
				Edge edge = (Edge) start.getOutEdges().get(j);
				if (!edge.isReduced()) {
					Stack s = new Stack();
					// Tags are cleared for every edge, so each search is independent; the count
					// returned is the number of edges found on a cycle, not the number of distinct
					// cycles.
					graph.setTagged(false);
					boolean found = false;
					s.push(edge);
					while (!found && !s.empty()) {
						Edge e = (Edge) s.pop();
						Vertex current = e.getTo();

						if (current == start) {
							found = true;
						}
						if (!current.isTagged()) {
							current.setTagged(true);
							for (int m = 0; m < current.getOutEdges().size(); m++) {						
								Edge next = (Edge) current.getOutEdges().get(m);
								if (!next.getTo().isTagged() && !next.isReduced()) {
									s.push(next);
								}
							}
						}
					}
					if (found) {
						nCycles++;
						edge.setCyclic(true);
					}
				}
			}
		}
		return nCycles;
	}

	private void scanVertex(Vertex vertex, Stack stack, SubGraph graph) {
		for (int j = 0; j < vertex.getOutEdges().size(); j++) {
			Edge edge = (Edge) vertex.getOutEdges().get(j);
			if (edge.isCyclic() && !edge.getTo().isTagged()
					&& !edge.isReduced()) {
				stack.push(edge.getTo());
				edge.getTo().setTagged(true);
				graph.addVertex(new SubVertex(edge.getTo()));
			}
		}
	}

}
