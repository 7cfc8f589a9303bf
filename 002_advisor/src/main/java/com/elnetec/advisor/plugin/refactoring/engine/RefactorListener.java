/*
 * Callbacks RefactorEngine fires before replay, after each edit with its list index, and at the
 * end.
 */
package com.elnetec.advisor.plugin.refactoring.engine;

public interface RefactorListener {
	
	public void refactoringPrepare();
	public void refactoringEditDone( int editIndex );
	public void refactoringFinished();

}
