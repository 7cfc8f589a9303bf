/*
 * Writes the current document's model to a text script: one line per element of the containment
 * tree, followed by one line per dependency. The document and model are taken from the owner when
 * the saver is built. Opening and writing problems are reported to the user with DisplayMode error
 * messages rather than thrown to the caller.
 */
package com.elnetec.advisor.plugin.design.functionality;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.options.Options;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class DesignToScriptSaver{
	
	ModelDocumentOwner modelDocumentOwner;
	/**
	 * Both fields are read from the owner once, so later document changes do not reach this saver.
	 */
	ModelDocument modelDocument;
	Model model;
	
	Options options;
	
	public DesignToScriptSaver(ModelDocumentOwner modelDocumentOwner, Options options){
		this.modelDocumentOwner = modelDocumentOwner;
		this.modelDocument = modelDocumentOwner.getModelDocument();
		this.model = modelDocument.getModel();
		
		this.options = options;
	}
	
	public void save(String fileName) {
		save(new File(fileName));
	}
	 
	
	public void save(File file) {
		FileOutputStream scriptStream = null;
		try {
			scriptStream = new FileOutputStream(file);
			// A fresh saver reads the owner's current document again before writing to the
			// buffered file stream.
			new DesignToScriptSaver(modelDocumentOwner, options).save(new BufferedOutputStream(scriptStream));
		} catch (FileNotFoundException ex) {
			DisplayMode.showErrorMessage("Problem opening the file " + file.getPath(), "Can not save script");
		} finally {
			// Runs even when opening the file failed, in which case the stream is still null and
			// closing is skipped.
			if (scriptStream != null) {
				try { scriptStream.close(); } catch (IOException ex) { ex.printStackTrace(); } 
			}
		}
	}
	public void save(OutputStream out){
		PrintStream pout = new PrintStream(out);
		// Every element line is written before any dependency line, because the second walk only
		// starts once the first has finished.
		newpackage(model.getTopElement(), pout);
		adddependency(model.getTopElement(), pout);
		pout.close();
		// PrintStream does not throw IOExceptions, so the error flag is checked after close, which
		// also flushes the buffer.
		if (pout.checkError()) {
			DisplayMode.showErrorMessage("Problem writing the script", "Can not save script");
		}
	}
	
	/**
	 * Walks the tree depth-first, writing each parent before its children. For example, a top
	 * element with an empty ID that contains "a", which in turn contains "b", gives "newdesign",
	 * then "newpackage a", then "newpackage b".
	 */
	public void newpackage(Element element, PrintStream out){
		String name = element.getUniqueID();
		if (name.length() == 0) {
			out.println("newdesign");
		} else {
			out.println("newpackage " + name);
		}
		
		Iterator i = element.getContained().iterator();
		while(i.hasNext()){
			newpackage((Element)i.next(), out);
		}
	}
	
	/**
	 * Lists an element's own dependencies first and then recurses into each contained element, so
	 * every element in the tree is covered.
	 */
	public void adddependency(Element element, PrintStream out){
		Iterator i = element.getDependencies().iterator();
		while(i.hasNext()){
			out.println("adddependency " + element.getUniqueID() + " " + ((Dependency)i.next()).getTo().getUniqueID());
		}
		
		Iterator ic = element.getContained().iterator();
		while(ic.hasNext()){
			adddependency((Element)ic.next(), out);
		}
	}
}
