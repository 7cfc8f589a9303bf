/*
 * Reads a model document from a file, attaches the options' UI manager to it and installs it as
 * the owner's current document.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.model.document.ModelDocument;

import java.io.File;

/**
 *  Open (read) a model.
 *
 */
public class OpenModelCommand extends Command {
    String fileName;

    public OpenModelCommand(String fileName) {
        this.fileName = fileName;
    }

    public void doIt() throws PredictionFailedException, CommandFailedException {
        File file = new File(fileName);
        ModelDocument newModeldoc = ModelDocument.read(file);
        // The exception is thrown before setModelDocument is reached, so a failed read leaves the
        // current document in place.
        if (newModeldoc == null) {
            throw new CommandFailedException(parameters, "Could not read model");
        }
        // The UI manager is attached before the owner receives the document, so the owner never
        // holds it without one.
        newModeldoc.setUIManager(options.getUiManager());

        modelDocumentOwner.setModelDocument(newModeldoc);

    }
}
