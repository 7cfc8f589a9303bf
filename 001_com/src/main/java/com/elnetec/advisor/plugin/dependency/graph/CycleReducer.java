/*
 * Picks, for each cyclic subgraph, a lightest set of edges that hits every enumerated short cycle,
 * and marks it reduced. constructPaths lists simple cycles of bounded length and walkPaths sorts
 * them and runs a branch-and-bound search. reduceGraph marks the winning edges, and reduce copies
 * each SubEdge's flag up to its parent edge. setCurrentGraph must run first, since the other
 * methods read the fields it fills.
 */
package com.elnetec.advisor.plugin.dependency.graph;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.core.Path;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubEdge;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubGraph;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubVertex;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CycleReducer {

	ArrayList paths;
	int maxPathSize = 3;
	Solution best;
	private Graph graph;
	private ArrayList vertices;
	private ArrayList edges;

	private void setCurrentGraph(Graph graph) {
		this.graph = graph;
		vertices = graph.getVertices();
		edges = new ArrayList();
		for (int i = 0; i < vertices.size(); i++) {
			Vertex v = (Vertex) vertices.get(i);
			for (int j = 0; j < v.getOutEdges().size(); j++) {
				edges.add(v.getOutEdges().get(j));
			}
		}
	}

	public void reduce(ArrayList graphs, int maxPathLength)
			throws AnalysisCanceledException {
		int fixValue = 0;
		for (int i = 0; i < graphs.size(); i++) {
			SubGraph g = (SubGraph) graphs.get(i);
			setCurrentGraph(g);
			reduceGraph(maxPathLength);
			for (int k = 0; k < g.getVertices().size(); k++) {
				SubVertex v = (SubVertex) g.getVertices().get(k);
				for (int j = 0; j < v.getOutEdges().size(); j++) {
					SubEdge e = (SubEdge) v.getOutEdges().get(j);
					// The parent takes the sub-edge's flag whether it is true or false.
					e.getParent().setReduced(e.isReduced());
				}
			}
		}
	}

	private int reduceGraph(int maxPathSize) throws AnalysisCanceledException {
		this.maxPathSize = maxPathSize;
		constructPaths();
		walkPaths();
		for (int i = 0; i < best.getEdges().size(); i++) {
			((Edge) best.getEdges().get(i)).setReduced(true);
		}
		return best.value;
	}

	/**
	 * Vertices already used as a start are tagged, so each cycle is recorded only from its
	 * earliest vertex in list order. The length test runs before the recursive call adds its edge,
	 * so with maxPathSize 2 a cycle can still close with a third edge.
	 */
	private void followPath(Path path, Edge edge) {
		path.addEdge(edge);
		Vertex vertex = edge.getTo();
		for (int j = 0; j < vertex.getOutEdges().size(); j++) {
			Edge nextEdge = (Edge) vertex.getOutEdges().get(j);
			if (nextEdge.isReduced()) {
				continue;
			}
			Vertex nextVertex = nextEdge.getTo();
			if (path.startsAt(nextVertex)) {
				// Each branch gets its own clone so sibling edges never see each other's
				// additions.
				Path p = (Path) path.clone();
				p.addEdge(nextEdge);
				paths.add(p);
			} else if (!nextVertex.isTagged() && !path.contains(nextVertex)
					&& path.getEdges().size() < maxPathSize) {
				followPath((Path) path.clone(), nextEdge);
			}
		}
	}

	private void constructPaths() throws AnalysisCanceledException {
		graph.setTagged(false);
		paths = new ArrayList();
		Progress.setValue(0);
		for (int i = 0; i < vertices.size(); i++) {
			Vertex startVertex = (Vertex) vertices.get(i);
			for (int j = 0; j < startVertex.getOutEdges().size(); j++) {
				Edge nextEdge = (Edge) startVertex.getOutEdges().get(j);
				if (!nextEdge.getTo().isTagged() && !nextEdge.isReduced()) {
					followPath(new Path(), nextEdge);
				}
			}
			((Vertex) vertices.get(i)).setTagged(true);
			if (Progress.isCanceled()){
				throw new AnalysisCanceledException();
			}
			// Reports the share of start vertices processed, e.g. i=3 of 12 vertices gives 25.
			Progress.setValue(i*100/vertices.size());
		}
	}

	private void findSolution(Solution s, int n)
			throws AnalysisCanceledException {
		if (Progress.isCanceled()){
			throw new AnalysisCanceledException();
		}
		// Prunes any branch already as heavy as best. A cycle already hit by a chosen edge needs
		// no new edge; otherwise each of its edges is tried in turn. Reaching the end with a lower
		// weight replaces best.
		if (n < paths.size() && s.value < best.value) {
			Path p = (Path) paths.get(n);
			boolean nothingNew = s.containsEdgeFromPath(p);
			if (!nothingNew) { // Try all possibilities
				for (int i = 0; i < p.getEdges().size(); i++) {
					Solution updated = (Solution) s.clone();
					updated.addEdge((Edge) p.getEdges().get(i));
					findSolution(updated, n + 1);
				}
			} else {
				findSolution(s, n + 1);
			}
		} else if (s.value < best.value) {
			best = s;
		}
	}

	private void findSolutionAndSetStatus(Solution s, int n, float done, float part)
			throws AnalysisCanceledException {
		Progress.setValue((int)(done*100));
		if (n < paths.size() && s.value < best.value) {
			Path p = (Path) paths.get(n);
			boolean nothingNew = s.containsEdgeFromPath(p);
			if (!nothingNew) { // Try all possibilities
				// part is this subtree's share of the whole search, split evenly among its
				// branches. For example, a first cycle of 3 edges gives parts of 1/3 and done
				// values 0, 0.33 and 0.67. Below 0.00001 the plain search takes over without
				// progress updates.
				part /= p.getEdges().size();
				if (part < 0.00001f){
					for (int i = 0; i < p.getEdges().size(); i++) {
						Solution updated = (Solution) s.clone();
						updated.addEdge((Edge) p.getEdges().get(i));
						findSolution(updated, n + 1);
					}
				}
				else{
					for (int i = 0; i < p.getEdges().size(); i++) {
						Solution updated = (Solution) s.clone();
						updated.addEdge((Edge) p.getEdges().get(i));
						findSolutionAndSetStatus(updated, n + 1, done, part);
						done += part;
					}
				}
			} else {
				findSolutionAndSetStatus(s, n + 1, done, part);
			}
		} else if (s.value < best.value) {
			best = s;
		}
	}

	
	private void walkPaths() throws AnalysisCanceledException {
		// Shortest cycles first, so the top search levels branch over the fewest edges.
		Collections.sort(paths, new PathLengthComparator());

		// best starts as every edge of the subgraph, which hits every cycle and bounds the search.
		// Since a candidate must be strictly lighter, this full set is kept when nothing lighter
		// exists, such as when all weights are 0.
		best = new Solution();
		for (int i = 0; i < edges.size(); i++) {
			Edge e = (Edge) edges.get(i);
			best.addEdge(e);
		}
		Solution solution = new Solution();
		findSolutionAndSetStatus(solution, 0, 0f, 1f);
	}

	class PathLengthComparator implements Comparator {
		public int compare(Object oa, Object ob) {
			return ((Path) oa).getEdges().size() - ((Path) ob).getEdges().size();
		}
	}

	class Solution {
		private ArrayList edges = new ArrayList();
		private int value = 0;

		public Solution() {
		}

		public int getValue() {
			return value;
		}

		public ArrayList getEdges() {
			return edges;
		}

		public Object clone() {
			Solution copy = new Solution();
			copy.value = this.value;
			// Only the list is copied; the Edge objects stay shared.
			copy.edges = (ArrayList) this.edges.clone();
			return copy;
		}

		public void addEdge(Edge e) {
			edges.add(e);
			value += e.getWeight();
		}

		public boolean containsEdgeFromPath(Path p) {
			boolean found = false;
			for (int i = 0; i < edges.size() && !found; i++) {
				found = p.contains((Edge) edges.get(i));
			}
			return found;
		}
	}

}
