package com.elnetec.advisor.util.gui.sourceFragmentViewer;

// This interface allows a library that did not instantiate the SourceFragmentPanel
// to view the source code in its favorite code viewer.
public interface ExternalSourceViewer {
	
	/**
	 * This method displays the source file at the specified line.
	 * 
	 * @param i_str The file name for the file we need to display.
	 * @param lineNum The line number at which we want the cursor to be placed.
	 */
	public void displaySourceInExternalEditor(String i_str, int lineNum);
	
	
	/**
	 * This method displays the source file at the specified line and column.
	 * 
	 * @param i_str The file name for the file we need to display.
	 * @param lineNum The line number at which we want the cursor to be placed.
	 * @param col The column number at which we want the cursor to be placed.
	 */
	public void displaySourceInExternalEditor(String i_str, int lineNum, int col);
}
