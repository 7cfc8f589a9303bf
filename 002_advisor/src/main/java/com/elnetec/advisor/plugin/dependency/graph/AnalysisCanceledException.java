/*
 * Checked exception that the reducers throw to abort analysis once Progress reports cancellation.
 */
package com.elnetec.advisor.plugin.dependency.graph;

public class AnalysisCanceledException extends Exception {
  public AnalysisCanceledException() {
    super();
  }
  public AnalysisCanceledException( String msg) {
    super( msg);
  }
}
