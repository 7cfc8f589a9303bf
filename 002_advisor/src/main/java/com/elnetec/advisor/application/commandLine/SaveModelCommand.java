/*
 * Writes the owner's current model document to the named file, after checking first that a
 * document exists and then that its parent directory is present; either failure raises
 * CommandFailedException before anything is written.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;

import java.io.File;

/**
 *  Save the current model to a file.
 *
 */
public class SaveModelCommand extends Command {
    String fileName;

    public SaveModelCommand(String fileName) {
        this.fileName = fileName;
    }

    public void doIt() throws PredictionFailedException, CommandFailedException {
        File file = new File(fileName);
        if (modelDocumentOwner.getModelDocument() == null) {
            throw new CommandFailedException(parameters, "No model to save");
        }

        // A bare file name has no parent and is written relative to the working directory; a
        // missing directory is reported, never created.
        if(file.getParentFile() != null && ! file.getParentFile().exists()) {
            throw new CommandFailedException(parameters, "Directory " + file.getParent()
                    + " does not exist");
        }

        modelDocumentOwner.getModelDocument().store(file);
        modelDocumentOwner.getModelDocument().getModel().getTopElement();
    }
}
