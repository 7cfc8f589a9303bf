package com.elnetec.advisor.plugin.dependency.graph;

import com.elnetec.advisor.plugin.dependency.graph.core.Edge;
import com.elnetec.advisor.plugin.dependency.graph.core.Graph;
import com.elnetec.advisor.plugin.dependency.graph.core.Vertex;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubEdge;
import com.elnetec.advisor.plugin.dependency.graph.sub.SubGraph;
import com.elnetec.advisor.util.tasks.Progress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/***
 * Computes a layering for a graph according to modified Eades algorithm
 */
public class EagerReducer  {

  private Graph graph;
  private int iteration;
  private int max;

  /***
   * Creates a new EagerReducer for a specific graph
   * @param g the graph to reduce
   */
  public EagerReducer( Graph g) {
    graph = g;
    // Used only to scale progress. With 10 edges, iteration*300/10 gives 90 on call 3 and is
    // capped at 100 from call 4.
    max = g.getNEdges();
  }

  /***
   * Reduces the indicated list of graphs by finding the smaller backed edges and partitioning the graph accordingly
   * @param subGraphs List that contains references to the list of subgraphs to be reduced
   */
  public void reduce( List subGraphs) throws AnalysisCanceledException {
    // Counts every call, including the recursive ones.
    iteration++;
    if ( Progress.isCanceled())
      throw new AnalysisCanceledException();
    if ( max > 0)
      Progress.setValue( Math.min( (int)(iteration*300/max), 100));
    for ( int i=0; i<subGraphs.size(); i++) {
      boolean stillOneGraph = true;
      SubGraph g = (SubGraph) subGraphs.get( i);
      SubGraph part1 = null;
      SubGraph part2 = null;
      // Keeps reversing the lightest remaining edge until removing it splits g into two parts.
      while ( stillOneGraph) {
        SubEdge lightestEdge = (SubEdge)findLightestEdge( g);
        if ( lightestEdge != null) {
          // The flag is set on each enclosing edge up to the root graph.
          setReducedUp( lightestEdge);
          part1 = new SubGraph( g);
          part2 = new SubGraph( g);
          // Returns true while tv can still be reached from fv, which keeps the loop going.
          stillOneGraph = this.getGraphPartition( g, lightestEdge.getFrom(), lightestEdge.getTo(), part1, part2);
        } else
          stillOneGraph = false;
      }
      if ( part1 != null) {
        List newSubGraphList = new ArrayList();
        // Only parts that still hold a cycle are recursed into.
        if ( part1.isCyclic())
          newSubGraphList.add( part1);
        if ( part2.isCyclic())
          newSubGraphList.add( part2);
        reduce( newSubGraphList);
      }
    }
  }

/***
 * Fixes errors eventually introduced during the eager computation of the layers by re-reversing the offending edges
 */
  public void fixEagerResult() {
    boolean found = false;
    graph.findLayers();
    int size = graph.getVertices().size();
    for ( int k=0; k<size && !found; k++) {
      Vertex v = (Vertex) graph.getVertices().get( k);
      for ( int j=0; j<v.getOutEdges().size() && !found; j++) {
        Edge e = (Edge) v.getOutEdges().get(j);
        // A reversed edge whose two ends share a layer is put back.
        if ( e.isReduced() && (e.getTo().getLayer() == v.getLayer())) {
          found = true;
          e.setReduced( false);
        }
      }
      Progress.setValue( 100*k/size);
    }
    if ( found)
      fixEagerResult();

  }



  /***
   * Parition graph in two sub-graphs
   * @param g graph to parition
   * @param fv first 'cut' vertex (removed to autoamtically disconnect g)
   * @param tv second 'cut' vertex (removed to autoamtically disconnect g)
   * @param part1 pointer to first graph part
   * @param part2 pointer to second graph part
   * @return false if the graph was partitioned, true if it stays connected
   */
  private boolean getGraphPartition( Graph g, Vertex fv, Vertex tv, SubGraph part1, SubGraph part2) {
    Vertex v2;
    Edge e2;
    boolean found = false;
    Set partList = new HashSet();
    partList.add( fv);

    for ( int j=0; j<fv.getOutEdges().size() && !found; j++) {
      Edge es = (Edge) fv.getOutEdges().get(j);
      if ( !es.isReduced()) {
        Stack s = new Stack();
        // Tags are cleared for each start edge, while partList keeps the vertices reached by
        // earlier searches.
        g.setTagged( false);
        s.push( es);
        while( !found && !s.empty()) {
          e2 = (Edge) s.pop();
          v2 = e2.getTo();
          found = (v2 == tv);
          if ( !found && !v2.isTagged()) {
            v2.setTagged( true);
            if ( !partList.contains( v2))
              partList.add( v2);
            for ( int m=0; m<v2.getOutEdges().size(); m++) {
              Edge ee2 = (Edge) v2.getOutEdges().get(m);
              if ( !ee2.getTo().isTagged() && !ee2.isReduced())
                s.push( ee2);
            }
          }
        }
      }
    }


    if ( !found) {
      for ( int j=0; j<g.getVertices().size(); j++) {
        Vertex v = (Vertex) g.getVertices().get(j);
        if ( partList.contains( v))
          part1.addVertex( v);
        else
          part2.addVertex( v);
      }
      part1.getEdgesFromParent();
      part2.getEdgesFromParent();
    }
    return found;
  }

  /***
   * Finds lightest non reversed edge in graph
   * @param graph graph in which to find the lightest edge
   * @return ref to lightest edge
   */
  private Edge findLightestEdge( Graph graph) {
    Vertex v;
    Edge e;
    List vertices = graph.getVertices();
    Edge lightest = null;

    for ( int i=0; i<vertices.size(); i++) {
      v = (Vertex) vertices.get(i);
      for ( int j=0; j<v.getOutEdges().size(); j++) {
        e = (Edge) v.getOutEdges().get(j);
        // The comparison is strict, so the first edge found wins among edges of equal weight.
        if ( !e.isReduced() && ((lightest == null) || (e.getWeight() < lightest.getWeight()))) {
          lightest = e;
        }
      }
    }
    return lightest;
  }

  /**
   * Follows parent links up to the root edge, so every enclosing graph marks the edge as reduced.
   */
  private void setReducedUp( SubEdge e) {
    e.setReduced( true);
    if ( e.getParent() instanceof SubEdge)
      this.setReducedUp( (SubEdge)e.getParent());
    else
      e.getParent().setReduced( true);
  }


}
