/*
 * Reads a model document from the given file. A null result becomes a CommandFailedException;
 * otherwise the document is installed on the owner as its current model.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.model.document.ModelDocument;

import java.io.File;

/**
 * A command for handling an open.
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
    // ModelDocument.read returning null is the failure signal handled here.
    if (newModeldoc == null) {
      throw new CommandFailedException(parameters, "Could not read model");
    } else {
      modelDocumentOwner.setModelDocument(newModeldoc);
      modelDocumentOwner.getModelDocument().getModel().getTopElement();
    }
  }
}
