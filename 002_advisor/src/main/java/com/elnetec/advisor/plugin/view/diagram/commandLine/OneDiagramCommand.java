/*
 * Saves a single diagram image for one named package to a given file. doIt runs the shared setup,
 * resolves the name through the source language's display names and rejects a name with no element
 * or one whose element is not a package before calling saveDiagram.
 */
package com.elnetec.advisor.plugin.view.diagram.commandLine;

import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;

import java.io.File;

/**
 * Create one diagram for a element 
 * 
 */
public class OneDiagramCommand extends DiagramCommand
{
	private final String packageName;
	private final File file;
	
	public OneDiagramCommand(String elementName, String fileName, 
	        	int width, int height, PlugIn.PlugInBroker plugInBroker)
	{
		super(width, height, plugInBroker);
        packageName = elementName;
        file = new File(fileName);
	}
	
    public void doIt() throws CommandFailedException
    {
    	super.doIt();
        // Lookup goes by display name, so the name must be given as the source language displays
        // it.
        Element element = modelDocument.getSourceLanguage().getElementForDisplayName(packageName);
        if (element == null)
            throw new CommandFailedException(parameters,
        	    "Package or class " + packageName + " does not exist in model");
                
        if (!(element.isPackage()))
            throw new CommandFailedException(parameters,
            	    packageName + " is not a package");
        saveDiagram(element, file);
    }
}
