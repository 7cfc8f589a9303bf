package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.model.comparer.ModelComparer;
import com.elnetec.advisor.model.document.ModelDocument;

import java.io.File;

/**
 * Command that reads 2 models and compares them.
 * The models are the ones passed as arguments, or one passed as argument and the current one.
 */

public class CompareModelsCommand extends Command {
    /**
     * fileName2 is not used when useCurrentModel is true.
     */
    String fileName1;
    String fileName2;
    boolean useCurrentModel;
    /**
     * Creates a Command.
     * @param fileName1 Name of file for which compare model must be created
     * @param fileName2 Name of 2nd file
     */
    public CompareModelsCommand (String fileName1, String fileName2) {
        this.fileName1 = fileName1;
        this.fileName2 = fileName2;
        useCurrentModel = false;
    }

    /**
     * Creates a Command which compares a saved model with the current model.
     * @param fileName1 Name of file that stores the saved copy of current model
     */
    public CompareModelsCommand (String fileName1) {
        this.fileName1 = fileName1;
        useCurrentModel=true;
    }

    /**
     * Equal models print a message. Any difference throws CommandFailedException, so the command
     * fails and a script or Ant build sees it.
     */
    public void doIt () throws PredictionFailedException, CommandFailedException {
        File file1 = new File (fileName1);
        ModelDocument newModeldoc1 = ModelDocument.read (file1);
        // A null from read means the file could not be read as a model.
        if (newModeldoc1 == null) {
            throw new CommandFailedException (parameters, "Could not read model ");
        }
        ModelDocument newModeldoc2 ;
        if (useCurrentModel){
            // The document currently held by the owner is compared as it is, unsaved state
            // included.
            newModeldoc2 = modelDocumentOwner.getModelDocument();
        }
        else {
            File file2 = new File (fileName2);
            newModeldoc2 = ModelDocument.read (file2);
            if (newModeldoc2 == null) {
                throw new CommandFailedException (parameters, "Could not read model ");
            }
        }
        ModelComparer comparer = new ModelComparer();
        boolean equal = comparer.compare (newModeldoc1.getModel(),newModeldoc2.getModel() );
        if (equal){
            System.out.println("The two models are equal");
        }
        else {
            throw new CommandFailedException("Models not equal");
        }
    }

    /**
     * Hidden from the help listing.
     */
    public boolean showInHelp () {
        return false;
    }


}
