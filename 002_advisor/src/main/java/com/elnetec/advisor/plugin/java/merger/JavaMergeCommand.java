/*
 * Merges the Java model stored in another file into the model that the document owner currently
 * holds. doIt checks four things in order: a current model exists, it is a JavaModel, the named
 * file exists, and the model read from that file is a JavaModel. Any failed check throws
 * CommandFailedException. It then runs JavaModelMerger with the file's model as the source and the
 * current model as the target, and rethrows a MergeException as CommandFailedException so callers
 * handle a single failure type.
 */
package com.elnetec.advisor.plugin.java.merger;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;

import java.io.File;

public class JavaMergeCommand extends Command {

  Model                      currentModel;
  String                     otherFileName;

  public JavaMergeCommand(String fileName) {
    otherFileName = fileName;
  }

  public void doIt() throws PredictionFailedException, CommandFailedException {
      // The model is read when the command runs, not when it is built, so it is whatever document
      // the owner holds at that moment.
      currentModel = modelDocumentOwner.getModelDocument().getModel();
      if (currentModel == null) {
          throw new CommandFailedException("no current model to merge");
        }
        if (!(currentModel instanceof JavaModel)) {
          throw new CommandFailedException("current model is not a Java model");
        }
    
    File otherFile = new File(otherFileName);
    if (!otherFile.exists()) {
       throw new CommandFailedException(otherFileName + " does not exist");
      }
    ModelDocument otherModelDocument = ModelDocument.read(otherFile);
    if (!(otherModelDocument.getModel() instanceof JavaModel)) {
       throw new CommandFailedException(otherFileName +
                                        " is not a Java Model");
      }
     try {
       new JavaModelMerger((JavaModel)otherModelDocument.getModel(),
                           (JavaModel)currentModel).merge();      
     } catch(MergeException ex) {
       throw new CommandFailedException(ex.getMessage());
     }
  }
}
