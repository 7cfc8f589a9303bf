package com.elnetec.advisor.util.gui;

import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Class that perfoms a setting of an external editor.
 *
 */  
public class ExternalEditor {

    Options options;

    /**
     * Constructor
     * @param options  the options to use
     */
    public ExternalEditor(Options options) {
	this.options = options;
    }


    /**
     *  option key on which the editor is stored
     */
    final static String EDITOR = "editor";

    /**
     *  option key on which the sourcelocation is stored
     */
    public final static String SOURCELOC = "sourcelocation";

    /**
     * Set default options for ExternalEditor instances.
     * @param options the options to which the defaults should be added.
     */
    public static void setOptions(Options options) {
	// The system property external.editor, when set, replaces the built-in default command.
	String defaultValue = System.getProperty("external.editor");
	if (defaultValue == null) {
	    // The default must use the same "< file>" and "<startline>" tokens that start substitutes,
	    // including the space inside "< file>".
	    defaultValue = "C:/MyEditorDir/myeditor.exe -line <startline> -file < file>";;
	}
	options.addHiddenOption(new StringOption(EDITOR, 
						 defaultValue,
						 "To set the external editor command for the application"));
	options.addHiddenOption(new StringOption(SOURCELOC, 
						 "",
						 "The top of your source hierarchy for your class files"));
    }

    /**
     * Replace in cmd first occurence of sub with with.
     * @param cmd the string that is used
     * @param sub substring in cmd that should be replaced
     * @param with string that is used to instead of the substring sub.
     * @return a string with sub replaced with with
     */ 
    private String replace(String cmd, String sub, String with) {
	// Only the first occurrence is replaced; a template naming "<startline>" twice keeps the
	// second token literally.
	int idx = cmd.indexOf(sub);
	if (idx != -1) {
	    cmd = cmd.substring(0, idx) + with + cmd.substring(idx + sub.length());
	}
	return cmd;
    }

    /**
     * Start external editor on a file, at a specific line number, 
     * when the file does not exist.
     *
     * @param fileName  name of file to be edited
     * @param pathArray  array of pathes that the filename was searched in
     * @param startLine      line number to start editor at
     * @param endLine        line number to end editor at
     */
    public void startOnMissingFile(String fileName, String[] pathArray, int startLine, int endLine) {
	String path = "\nin:";
	for (int i = 0; i < pathArray.length; i++) {
	    String p = pathArray[i];
	    path = path + "\n" + p;
	}
	// With no search paths, the "in:" header is dropped so the message shows only the file name.
	if (pathArray.length == 0) {
	    path = "";
	}
	
	JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(),
			   "Could not find file: " + fileName + path,
			   "Can not open file with editor",
			   JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Start external editor on a file, at a specific line number.
     *
     * @param file1  name of file to be edited
     * @param startLine      line number to start editor at
     * @param endLine        line number to end editor at
     */
    public void start(String file1, int startLine, int endLine) {
	// Line numbers below 1 are raised to 1; endLine is passed through unchanged.
	startLine = Math.max(1, startLine);
	File f = new File(file1);
	if (f.exists()) {
	    // The command is read from options on every call, so a command saved by the dialog applies
	    // to the next start.
	    String cmd = options.getString(EDITOR);
	    
	    String fileMarker = String.valueOf((char) 0);
	    cmd = replace(cmd, "< file>", fileMarker);
	    cmd = replace(cmd, "<startline>", (new Integer(startLine)).toString());
	    cmd = replace(cmd, "<endline>", (new Integer(endLine)).toString());

	    // split the cmd at spaces in args the array.
	    boolean found = true;
	    ArrayList argsList = new ArrayList();
	    int start = 0;
	    while (found) {
		// Every single space ends an argument, so "a  b" yields "a", "" and "b". The file
		// path is put in after the split, so spaces in it stay in one argument.
		int end = cmd.substring(start).indexOf(' ');
		found = (end != -1);
		if (found) {
		    end = start + end;
		    argsList.add(cmd.substring(start, end));
		    start = end + 1;
		}
	    }
	    // The text after the last space is always added, so an empty command still gives one empty
	    // argument.
	    argsList.add(cmd.substring(start, cmd.length()));

	    String[] args = new String[argsList.size()];
	    for (int i = 0; i < argsList.size(); i++) {
		args[i] = replace((String)argsList.get(i), fileMarker, f.getAbsolutePath());
	    }
	    cmd = replace(cmd, fileMarker, f.getAbsolutePath());
	    
	    try {
		Runtime.getRuntime().exec(args);
	     } catch (IOException ex) {
		JOptionPane.showMessageDialog(ApplicationFrame.getApplicationFrame(),
					      ex.getMessage() + "\n\n" +
					      " when starting editor:\n\n" +  cmd ,
					      "Could not start external editor",
					      JOptionPane.ERROR_MESSAGE);
		// After a failed launch the dialog reopens with the same file, so saving a new command
		// retries opening it.
		setEditorDialog(file1, startLine, endLine);
	    }
	} else {
	    String [] args2 = new String[0];
	    startOnMissingFile(file1, args2, startLine, endLine);
	}
    }

    /**
     * Opens a dialog to set the External Editor options
     */
    public void setEditorDialog() {
	ExternalEditorDialog d = new ExternalEditorDialog(options);
	d.show();
    }

    public void setEditorDialog(String fileName, int startLine, int endLine) {
	ExternalEditorDialog d = new ExternalEditorDialog(options, fileName, startLine, endLine);
	d.show();
    }

    /**
     * expands a command to add <file> etc
     * @param cmd    new command
     * @see ExternalEditorDialog
     */
    public static String expand(String cmd) {
	// Placeholders are chosen by case-sensitive substring matches on the chosen editor path;
	// anything else gets only the file.
	if (cmd.indexOf("TextPad") != -1) {
	    cmd += " -u < file>(<startline>)";
	} else {
	    if (isNetBeans(cmd)) {
		cmd += " -line <startline> < file>";
	    } else {
		cmd += " < file>";
	    }
	}
	return cmd;
    }

    /**
     * Is our external editor NetBeans?
     * @param cmd the external editor
     * @return true if the external editor is netBeans, otherwise false
     */
    public static boolean isNetBeans(String cmd) {
	return (cmd.indexOf("NetBeans") != -1 || cmd.indexOf("OptimalJ") != -1); 
    }
}
