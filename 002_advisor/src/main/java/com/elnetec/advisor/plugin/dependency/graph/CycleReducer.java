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
import java.util.List;

/**
 * Picks a minimum-weight edge set that breaks every short cycle, by listing the cycles and then
 * running a branch-and-bound search over them.
 */
public class CycleReducer {

  int maxPathSize = 3;
  ArrayList paths;
  Solution best;

  private Graph graph;
  private ArrayList vertices;
  private ArrayList edges;

  /***
   * Updates the this.graph reference to the new current graph while solving the minimal feedback arc set for it
   * @param g the new graph
   */
  private void setCurrentGraph( Graph g) {
    graph = g;
    vertices = g.getVertices();

    edges = new ArrayList();
    for ( int i=0; i<vertices.size(); i++) { // gather edges
      Vertex v = (Vertex) vertices.get(i);
      for ( int j=0; j<v.getOutEdges().size(); j++) {
        edges.add( v.getOutEdges().get( j));
      }
    }
  }



  /***
   * Reduces all the graphs indicated followin a layering based on cycle detection
   * @param subGraphs the list of subgraphs to be reduced
   * @param maxPathLength the maximum length of paths considered in the cycle detection process
   */
  public void reduce( List subGraphs, int maxPathLength) throws AnalysisCanceledException {
    for ( int i=0; i<subGraphs.size(); i++) {
      SubGraph g = (SubGraph) subGraphs.get( i);
      setCurrentGraph( g);
      reduceGraph( maxPathLength);
      for ( int k=0; k<g.getVertices().size(); k++) {
        SubVertex v = (SubVertex) g.getVertices().get( k);
        for ( int j=0; j<v.getOutEdges().size(); j++) {
          SubEdge e = (SubEdge) v.getOutEdges().get(j);
          // Copies the reduced flags from the subgraph edges onto their parent edges, so the
          // enclosing graph sees the reversals.
          e.getParent().setReduced( e.isReduced());
        }
      }

    }
  }

  /***
   * Reduces the current graph following a layering based on cycle detection
   * @param maxPathLength the maximum length of paths considered in the cycle detection process
   * @return the total weight of the arcs reverted
   */
  private int reduceGraph( int maxPathLength) throws AnalysisCanceledException {

    maxPathSize = maxPathLength;
    constructPaths();

    walkPaths();

    // best is never empty at this point, because walkPaths seeds it with every edge of the
    // subgraph.
    for ( int i=0; i<best.getEdges().size(); i++)
      ((Edge) best.getEdges().get( i)).setReduced( true);

    return best.value;
  }


/***
 * extends the path by the edge and records every cycle that closes back at the path start
 */
  private void followPath( Path p, Edge e) {
    p.addEdge( e);
    Vertex v = e.getTo();
    for ( int j=0; j<v.getOutEdges().size(); j++) {
      Edge ee = (Edge) v.getOutEdges().get(j);
      if ( ee.isReduced())
        continue;
      Vertex vv = ee.getTo();
      // The closing test runs before the length limit, so one more edge can still close a cycle.
      // With maxPathSize 2, cycles of 2 and 3 edges are recorded.
      if ( p.startsAt( vv)) {
        // The path is cloned so that later extension of p cannot change a recorded cycle.
        Path pp = (Path) p.clone();
        pp.addEdge( ee);
        paths.add( pp);
      } else if ( !vv.isTagged()  && !p.contains( vv) && (p.getEdges().size() < maxPathSize)) {
        followPath( (Path) p.clone(), ee);
      }
    }
  }



/***
 * constructs all cycle paths of up to maxPathSize edges
 */
  private void constructPaths() throws AnalysisCanceledException {
    graph.setTagged( false);
    paths = new ArrayList();
    Progress.setValue( 0);
    for ( int i=0; i<vertices.size(); i++) {
      Vertex v = (Vertex) vertices.get(i);
      for ( int j=0; j<v.getOutEdges().size(); j++) {
        Edge ee = (Edge) v.getOutEdges().get(j);
        if ( !ee.getTo().isTagged() && !ee.isReduced())
          followPath( new Path(), ee);
      }
      ((Vertex)vertices.get( i)).setTagged( true);
      // Cancellation is checked once per start vertex.
      if ( Progress.isCanceled())
        throw new AnalysisCanceledException();
      Progress.setValue( i*100/vertices.size());
    }
  }


  /**
   * For each cycle that is not yet broken, tries each of its edges in turn. A branch is pruned
   * once its weight is no longer below best.
   */
  private void findSolution( Solution sx, int p) throws AnalysisCanceledException {
    if ( Progress.isCanceled())
      throw new AnalysisCanceledException();
    // The comparison is strict, so a solution of equal weight never replaces best and the first
    // one found is kept.
    if ( (p < paths.size() && (sx.value < best.value))) {
      Path pt = (Path) paths.get( p);
      boolean nothingNew = sx.containsEdgeFromPath( pt);
      if ( !nothingNew) {
        for ( int i=0; i<pt.getEdges().size(); i++) {
          Solution sy = (Solution) sx.clone();
          sy.addEdge( (Edge) pt.getEdges().get( i));
          findSolution( sy, p+1);
        }
      } else
        findSolution( sx, p+1);
    } else {
      if ( sx.value < best.value)
        best = sx;
    }
  }

  /**
   * Does the same search while reporting progress. span is the share of [0,1] this branch covers,
   * split evenly over the edges of the path. For example, three edges give spans of 1/3 starting
   * at 0, 0.333 and 0.667.
   */
  private void findSolutionAndSetStatus( Solution sx, int p, float from, float span) throws AnalysisCanceledException {
    Progress.setValue( (int)(from*100));
    if ( (p < paths.size() && (sx.value < best.value))) {
      Path pt = (Path) paths.get( p);
      boolean nothingNew = sx.containsEdgeFromPath( pt);
      if ( !nothingNew) {
        span = span / (float)pt.getEdges().size();
        // Once the slice is tiny, the search switches to findSolution, which reports no progress
        // but does check for cancellation.
        if ( span < 0.00001F) {
          for ( int i=0; i<pt.getEdges().size(); i++) {
            Solution sy = (Solution) sx.clone();
            sy.addEdge( (Edge) pt.getEdges().get( i));
            findSolution( sy, p+1);
          }
        } else {
          for ( int i=0; i<pt.getEdges().size(); i++) {
            Solution sy = (Solution) sx.clone();
            sy.addEdge( (Edge) pt.getEdges().get( i));
            findSolutionAndSetStatus( sy, p+1, from, span);
            from += span;
          }
        }
      } else {
        findSolutionAndSetStatus( sx, p+1, from, span);
      }
    } else {
      if ( sx.value < best.value)
        best = sx;
    }
  }

/***
 * Walks through the constructed paths and eventually returns an acyclic solution
 */
  private void walkPaths() throws AnalysisCanceledException {
    // Shortest cycles come first, so the branches near the root of the search are the narrowest.
    Collections.sort( paths, new PathLengthComparator());
    best = new Solution();
    // Reversing every edge breaks every cycle, so this is a valid upper bound for pruning.
    for ( int i=0; i<edges.size(); i++) {
      Edge e = (Edge) edges.get( i);
      best.addEdge( e);
    }
    findSolutionAndSetStatus( new Solution(), 0, 0, 1);
  }

/***
 * Compared based on path length
 */
  class PathLengthComparator implements Comparator {
    public int compare( Object oa, Object ob) {
      // Sorts ascending by edge count. Both sizes are non-negative, so the subtraction cannot
      // overflow.
      return (( (Path)oa).getEdges().size() - (( (Path)ob).getEdges().size()));
    }
  }

  /**
   * A candidate set of edges with their summed weight. clone copies the list so that sibling
   * branches do not share it.
   */
  class Solution {
    private ArrayList edges = new ArrayList();
    private int value = 0;

    public int getValue() {
      return value;
    }

    public ArrayList getEdges() {
      return edges;
    }

    public Object clone() {
      Solution s = new Solution();
      s.value = this.value;
      s.edges = (ArrayList) this.edges.clone();
      return s;
    }

    public void addEdge( Edge e) {
      edges.add( e);
      value += e.getWeight();
    }

    /**
     * Returns true when a chosen edge lies on the path, which means that cycle is already broken.
     */
    public boolean containsEdgeFromPath( Path p) {
      boolean found = false;
      for ( int i=0; i<edges.size() && !found; i++)
        found = p.contains( (Edge) edges.get(i));
      return found;
    }

  }




}
