package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.options.Options;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;

/** Class to save a design as a script.
 *
 */
public class DesignToScriptSaver {
	
	/** ModelDocumentOwner, modelDocument and model **/
	ModelDocumentOwner modelDocumentOwner;
	ModelDocument modelDocument;
	Model model;
	Options options;
	
	/** Constructor, sets the fields */
	public DesignToScriptSaver(ModelDocumentOwner modelDocumentOwner,
							   Options options) {
		this.modelDocumentOwner = modelDocumentOwner;
		modelDocument = modelDocumentOwner.getModelDocument();
		model = modelDocument.getModel();
		this.options = options;
	}
	/** Call save(File) to save the script at the fileName filePath */
	public void save(String fileName) {
		save(new File(fileName));
	}
	/** Save the design as a script into the given file */	
	public void save(File file) {
	    FileOutputStream scriptStream = null;
		try {
			scriptStream = new FileOutputStream(file);
			new DesignToScriptSaver(modelDocumentOwner, options).
				save(new BufferedOutputStream(scriptStream));
		} catch (FileNotFoundException ex) {
			modelDocument.getUiManager().showErrorMessage(
					"Problem opening the file " + file.getPath(),
					"Can not save script");
		} finally {
			if (scriptStream != null) {
				try {
					scriptStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/** Saves the script to an outputstream */ 
	public void save(OutputStream out) {
		PrintStream pout = new PrintStream(out);
		// add all the packages
		newpackage(model.getTopElement(), pout);
		// now add the dependencies
		adddependency(model.getTopElement(), pout);
		// Closing the PrintStream also closes the wrapped stream, which flushes the
		// BufferedOutputStream.
		pout.close();
		if (pout.checkError()) {
			modelDocument.getUiManager().showErrorMessage(
					"Problem writing the script",
					"Can not save script");
		}
	}
	
	/** creates a newpackage command */
	public void newpackage(Element element, PrintStream out) {
		String name = element.getUniqueID();
		// special case: topElement
		if (name.length() == 0) {
			out.println("newdesign");
		} else {
			out.println("newpackage " + name);
		}
		// add all contained packages
		for (Iterator i = element.getContained().iterator(); i.hasNext();) {
			newpackage((Element) i.next(), out);
		}
	}
	/** creates a adddependency command */
	public void adddependency(Element element, PrintStream out) {
		for (Iterator iterator = element.getDependencies().iterator();
		iterator.hasNext();) {
			// One line per dependency, source ID first, e.g. "adddependency a.b a.c".
			out.println("adddependency " + element.getUniqueID() + " " +
				((Dependency) iterator.next()).getTo().getUniqueID());
		}
		for (Iterator i = element.getContained().iterator(); i.hasNext();) {
			adddependency((Element) i.next(), out);
		}
	}

}
