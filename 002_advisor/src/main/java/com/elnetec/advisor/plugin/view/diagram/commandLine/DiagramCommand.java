/*
 * Shared base for command-line commands that turn a loaded model into diagram image files. doIt
 * fetches the model document, keeps its model and builds a DiagramManager, and subclasses call it
 * first because saveDiagram relies on the manager those steps set up. saveDiagram prepares the
 * target directory, shows the element's diagram and saves it at the width and height fixed in the
 * constructor, and any IOException comes back as CommandFailedException.
 */
package com.elnetec.advisor.plugin.view.diagram.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.view.diagram.DiagramManager;

import java.io.File;
import java.io.IOException;

/**
 * Abstract superclass for commands creating diagrams
 * 
 */
public abstract class DiagramCommand extends Command
{
	/**
	 * Pixel size passed to every saveImage call this command makes.
	 */
	private final int itsDiagramWidth;
	private final int itsDiagramHeight;
    protected DiagramManager diagramManager;
    protected ModelDocument modelDocument;
    protected Model model;
	protected PlugIn.PlugInBroker plugInBroker;
    
	public DiagramCommand(int width, int height, PlugIn.PlugInBroker plugInBroker)
	{
		itsDiagramWidth = width;
		itsDiagramHeight = height;
		this.plugInBroker = plugInBroker;
	}
    
    public void doIt() throws CommandFailedException
    {
        // Fails the command when no model is loaded, before any manager is built.
        modelDocument = modelDocumentOwner.getModelDocument();
        if (modelDocument == null)
            throw new CommandFailedException(parameters, 
	    		 "No model to create diagram from");
        model = modelDocument.getModel();
        diagramManager = new DiagramManager
        	(modelDocumentOwner, plugInBroker, null, options, locale, true, null);
    }
    
	public void saveDiagram(Element element, File file) throws CommandFailedException
	{
	    try
	    {
	        // a plain file name has no parent, so resolve it first
	        File parent = file.getAbsoluteFile().getParentFile();
			// A parent that is a plain file cannot hold the image, so this is reported instead of
			// letting mkdirs fail.
			if (parent.isFile())
				throw new IOException("File " + file.getPath() 
				+ " could not be saved at that location (parent is file)");
	        if (!parent.exists())
	        {
	            boolean okay = parent.mkdirs();
	            if (!okay)
	                throw new IOException("Could not create parent directory");
	        }
	        diagramManager.showDiagramTask(element);        
	        diagramManager.saveImage(element, file, itsDiagramWidth, itsDiagramHeight);
	    } catch (IOException ex)
	    {
	    	throw new CommandFailedException(parameters, ex.toString());
	    }
	}
}
