/*
 * Breaks cycles in a dependency graph so that it can be layered. findCycles marks each unreduced
 * edge as cyclic when its head can reach its tail again over unreduced edges. findCyclicSubGraphs
 * then groups the vertices joined by those cyclic edges. The eager path passes the groups to
 * EagerReducer and then re-runs detection and layering around fixEagerResult. The optimal path
 * passes them to CycleReducer and raises the path limit while the graph stays cyclic. All steps
 * share the vertex tag flags, so each one resets them first.
 */
package com.elnetec.advisor.plugin.dependency.graph;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubGraph;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubVertex;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/***
 *Analyzes a Graph object for presence of cycles and computes/improves layering information accordingly
 *
 */

public class Analyzer {

  Graph graph;
  /**
   * The vertex list is read once in the constructor, and every scan below indexes it.
   */
  List vertices;

  /***
   * Create an analyzer for the specified graph
   * @param g graph to compute the layering for
   */
  public Analyzer( Graph g) {
    graph = g;
    vertices = graph.getVertices();
  }

  /***
   * Compute layering using Eades algorithm (Fastest, suboptimal)
   */
  public int computeEagerLayering( String runId) throws AnalysisCanceledException {
    // Cycle flags must be set before grouping, because scanVertex follows only edges marked
    // cyclic.
    findCycles( "Detecting Cycles "+runId);
    List cycles = findCyclicSubGraphs();
    EagerReducer eager = new EagerReducer( graph);
    Progress.setStatus( "Reconstructing Layering (Eager Algorithm)");
    eager.reduce( cycles);        // Eagerly reverse edges until each subfragment becomes acyclic
    findCycles( "Finishing Layering");
    graph.findLayers();
    // fixEagerResult recomputes layers itself and un-reduces edges that end in their own layer, so
    // the final findLayers result reflects those restored edges.
    findCycles( "Preparing Results");
    eager.fixEagerResult();       // re-reverse reduced edges whose ends lie in the same layer
    return graph.findLayers();
  }


  /***
   * Compute optimal layering using cycle based algorithm (slower than Eades method, optimal solution)
   */
  public int computeOptimalLayering( String runId) throws AnalysisCanceledException {
    int nCycles;
    // The path limit starts at 2 and grows by one for each pass that leaves the graph cyclic.
    int maxPath = 2;
    findCycles( "Detecting Cycles "+runId);
    List cycles = findCyclicSubGraphs();
    nCycles = 1;
    while ( graph.isCyclic()) {
      CycleReducer cr = new CycleReducer();
      cr.reduce( cycles, maxPath);
      maxPath++;
    }
    return graph.findLayers();
  }

  /***
   * find the subgraphs connected by cyclic edges
   */
  public List findCyclicSubGraphs() {
    List cycles = new ArrayList();
    // Tags mark vertices already placed, so each vertex joins at most one group.
    graph.setTagged( false);

    for ( int i=0; i<vertices.size(); i++) {
      Vertex vertex = (Vertex) vertices.get(i);
      if ( !vertex.isTagged()) {
        SubGraph sg = new SubGraph(graph);
        vertex.setTagged( true);
        sg.addVertex( new SubVertex( vertex));
        Stack stack = new Stack();
        scanVertex( vertex, stack, sg);
        while ( !stack.empty()) {
          Vertex v = (Vertex) stack.pop();
          scanVertex( v, stack, sg);
        }
        // Single-vertex groups are dropped.
        if ( sg.getVertices().size() > 1) {
          sg.getEdgesFromParent();
          cycles.add( sg);
        }
      }
    }
    return cycles;
  }

  /***
   * find edges involved in cycles
   */
  public int findCycles( String runId) {
    Edge e;
    Vertex v;
    Vertex vv;
    int nCycles = 0;
    // For each unreduced edge v→w, a depth-first search from w over unreduced edges looks for v.
    // Example: with a→b and b→a, popping a→b reaches b, which pushes b→a, and popping that reaches
    // a, so a→b is cyclic.
    graph.setTagged( false);
    graph.setCyclic( false);
    Progress.setStatus( runId);
    for ( int i=0; i<vertices.size(); i++) {
      v = (Vertex) vertices.get(i);
      for ( int j=0; j<v.getOutEdges().size(); j++) {
        e = (Edge) v.getOutEdges().get(j);
        if ( !e.isReduced()) {
          Stack s = new Stack();
          // Tags are cleared per edge so that each search starts fresh.
          graph.setTagged( false);
          boolean cycleFound = false;
          s.push( e);
          while( !cycleFound && !s.empty()) {
            Edge ep = (Edge) s.pop();
            vv = ep.getTo();
            // This is tested before the tag check, so a self-loop v→v is found on the first pop.
            cycleFound = (vv == v);
            if ( !vv.isTagged()) {
              vv.setTagged( true);
              for ( int m=0; m<vv.getOutEdges().size(); m++) {
                Edge ee = (Edge) vv.getOutEdges().get(m);
                if ( !ee.getTo().isTagged() && !ee.isReduced())
                  s.push( ee);
              }
            }
          }
          if ( cycleFound) {
            nCycles++;
            e.setCyclic( true);

          }
        }
      }
      // Scaled by 188; with 50 vertices, vertex 25 reports 94.
      Progress.setValue( 188*i/vertices.size());
    }
    return nCycles;
  }


  /**
   * Pushes each untagged head reached by a cyclic, unreduced out-edge. It tags the head when
   * pushing, so the head is pushed and added to the group only once.
   */
  private void scanVertex( Vertex vertex, Stack stack, SubGraph graph) {
    for ( int j=0; j<vertex.getOutEdges().size(); j++) {
      Edge e = (Edge) vertex.getOutEdges().get(j);
      if ( e.isCyclic() && !e.getTo().isTagged() && !e.isReduced()) {
        stack.push( e.getTo());
        e.getTo().setTagged(true);
        graph.addVertex( new SubVertex( e.getTo()));
      }
    }
  }
}
