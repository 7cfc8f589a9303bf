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
* This class is used to create command line Diagrams.
*/
public abstract class DiagramCommand extends Command
{
    private final int itsDiagramWidth;
    private final int itsDiagramHeight;

    protected DiagramManager diagramManager;
    protected ModelDocument modelDocument;
    protected Model model;
    protected PlugIn.PlugInBroker plugInBroker;


    /**
     * Constructor for DiagramCommand.
     * @param width width of image to create;
     * @param height height of image to create;
     * @param plugInBroker plug in broker.
     */
    public DiagramCommand(int width, int height, PlugIn.PlugInBroker plugInBroker)
    {
        itsDiagramWidth = width;
        itsDiagramHeight = height;
        this.plugInBroker = plugInBroker;
    }

    /**
     * @see Command#doIt()
     */
    public void doIt() throws CommandFailedException
    {
        // Must run before saveDiagram, because it sets modelDocument, model and diagramManager,
        // which saveDiagram and subclasses use.
        modelDocument = modelDocumentOwner.getModelDocument();
        if (modelDocument == null)
        {
            throw new CommandFailedException(parameters, "No model to create diagram from");
        }
        model = modelDocument.getModel();

        // A new manager is built on every doIt call, so state from an earlier run is not reused.
        diagramManager = new DiagramManager(modelDocumentOwner, plugInBroker, null, options, locale, true);
    }

    /**
     * Saves a diagram for the given element to a file.
     * @param element element for which to generate the diagram.
     * @param file file where to save the diagram.
     */
    public void saveDiagram(Element element, java.io.File file) throws CommandFailedException
    {
        try{
            // A parent that is a regular file cannot hold the diagram, so it is rejected before
            // mkdirs is tried.
            if (file.getParentFile().isFile())
                throw new IOException("File "+file.getPath()+" could not be saved at that location (parent is file)");
            if (!file.getParentFile().exists())
            {
                boolean okay = file.getParentFile().mkdirs();
                if (!okay)
                    throw new IOException("Could not create parent directory");
            }

            // The element's diagram is shown first and the image is saved from it at the width and
            // height given to the constructor.
            diagramManager.showDiagramTask(element);
            diagramManager.saveImage(element, file, itsDiagramWidth, itsDiagramHeight);
        }
        catch (IOException ex){
            // I/O failures reach callers only as CommandFailedException; toString keeps the
            // exception class in the message.
            throw new CommandFailedException(parameters, ex.toString());
        }
    }

}
