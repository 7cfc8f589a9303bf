package com.elnetec.advisor.util.gui;

import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Opens files in a configurable external editor.
 */
public class ExternalEditor {

	private Options options;
	static final String EDITOR = "editor";
	public static final String SOURCELOC = "sourcelocation";	
    private UIManager uiManager;
    
	/**
	 * The one and only constructor.
	 * @param options
	 * @param uiManager
	 */
	public ExternalEditor(Options options, UIManager uiManager) {
		this.options = options;
        this.uiManager = uiManager;
	}

	/**
	 * Adds external editor options to the options.
	 */
	public static void setOptions(Options options) {
		String defaultValue = System.getProperty("external.editor");
		if (defaultValue == null) {
			// The "< file>" placeholder, including its space, must match exactly what start()
			// replaces.
			defaultValue = "C:/MyEditorDir/myeditor.exe -line <startline> -file < file>";
		}

		options.addHiddenOption(
			new StringOption(
				EDITOR,
				defaultValue,
				"To set the external editor command for the application"));
		options.addHiddenOption(
			new StringOption(
				SOURCELOC,
				"",
				"The top of your source hierarchy for your class files"));
	}

	/**
	 * Only the first occurrence is replaced. Example: replace("a X b X", "X", "1") gives "a 1 b
	 * X".
	 */
	private String replace(String commandLine, String formal, String actual) {
		int n = commandLine.indexOf(formal);
		if (n != -1)
			commandLine =
				commandLine.substring(0, n)
					+ actual
					+ commandLine.substring(n + formal.length());
		return commandLine;
	}

	/**
	 * Display an error message that the file could not be found.
	 * @param fileName the file name
	 * @param paths the class paths
	 * @param startLine the start line
	 * @param startColumn the start column
	 */
	public void startOnMissingFile(String fileName, String[] paths, int startLine, int startColumn) {
		String pathDisplayString = "\nin:";
		// Example: paths {"/src", "/lib"} give "\nin:\n/src\n/lib". An empty array drops the "in:"
		// header entirely.
		for (int p=0; p<paths.length; p++) {
			String path = paths[p];
			pathDisplayString = pathDisplayString + "\n" + path;
		}
		if (paths.length==0)
			pathDisplayString = "";
		uiManager.showErrorMessage("Could not find file: " + fileName + pathDisplayString, "Can not open file with editor");
	}
	
	/**
	 * Runs the external editor with file at specified line and column with
	 * start at the beginning of the text. Type of editor depends on options.
	 * Calls the editor configuration dialog if the editor can not be started.
	 * @param fileName
	 * @param startLine
	 * @param startColumn
	 */
	public void start(String fileName, int startLine, int startColumn) {
		// Lines below 1 are clamped to 1; the column is not clamped.
		startLine = Math.max(1, startLine);
		File file = new File(fileName);
		if (file.exists()) {
			String commandLine = options.getString(EDITOR);
			String fileMarker = String.valueOf((char) 0);
			commandLine = replace(commandLine, "< file>", fileMarker);
			commandLine = replace(commandLine, "<startline>", new Integer(startLine).toString());
			// The column value fills the "<endline>" placeholder.
			commandLine = replace(commandLine, "<endline>", new Integer(startColumn).toString());
			boolean found = true;
			ArrayList paramList = new ArrayList();
			int current = 0;
			// The command is split on single spaces, so consecutive spaces yield empty arguments;
			// the file path is inserted after splitting. Example: "ed -line 5 /a/b.java" gives
			// ["ed", "-line", "5", "/a/b.java"].
			while (found) {
				int nextSpace = commandLine.substring(current).indexOf(' ');
				found = nextSpace != -1;
				if (found) {
					nextSpace = current+nextSpace;
					paramList.add(commandLine.substring(current, nextSpace));
					current = nextSpace+1;
				}
			}
			paramList.add(commandLine.substring(current, commandLine.length()));
			String[] params = new String[paramList.size()];
			for (int i=0; i<paramList.size(); i++)
				params[i] = replace((String)paramList.get(i), fileMarker, file.getAbsolutePath());
			commandLine = replace(commandLine, fileMarker, file.getAbsolutePath());
			try {
				// exec returns once the editor is launched, without waiting for it. Only a launch
				// failure (IOException) opens the configuration dialog.
				Runtime.getRuntime().exec(params);
				return;
			}
			catch (IOException ex) {

				uiManager.showErrorMessage(
					ex.getMessage() + "\n\n when starting editor:\n\n" + commandLine,
					"Could not start external editor");	
				setEditorDialog(fileName, startLine, startColumn);
			}

		} else {
			// An empty path list is passed, so the message omits the "in:" section.
			String [] sourcePaths = new String[0]; 
			startOnMissingFile(fileName, sourcePaths, startLine, startColumn);
		}
	}

	/**
	 * Runs the external editor configuration dialog.
	 */
	public void setEditorDialog() {
		new ExternalEditorDialog(options, null, 0, 0, uiManager).show();
	}

	/**
	 * Runs the external editor configuration dialog.
	 */
	public void setEditorDialog(String fileName, int startLine, int startColumn) {
		new ExternalEditorDialog(options, fileName, startLine, startColumn, uiManager).show();
	}

	/**
	 * Expand external editor command with " < file>" or " -line <startline> < file>"
	 * or " -u < file>(<startline>)" string.
	 * Will recognize NetBeans, TextPad and other editors.
	 */
	public static String expand(String editorLocation)
	{
		// TextPad is tested first, so a location matching both TextPad and NetBeans gets the
		// TextPad syntax.
		if (editorLocation.indexOf("TextPad")!=-1) {
			return editorLocation + " -u < file>(<startline>)";
		} else if (isNetBeans(editorLocation)) {
			return editorLocation + " -line <startline> < file>";
		} else {
			return editorLocation + " < file>";
		}
	}

	/**
	 * Returns true if NetBeans or OptimalJ is found in string
	 * @param editorLocation
	 * @return true if NetBeans or OptimalJ is found in string
	 */
	public static boolean isNetBeans(String editorLocation)
	{
		// The match is a case-sensitive substring test anywhere in the location string.
		return editorLocation.indexOf("NetBeans") != -1 
					|| editorLocation.indexOf("OptimalJ") != -1;
	}

}
