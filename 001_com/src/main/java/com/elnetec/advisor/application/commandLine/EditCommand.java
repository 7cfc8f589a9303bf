/*
 * Defines the edit keywords that scripts may use and runs one edit against the model that is
 * currently open. supports() lets the interpreter check a keyword. doIt() builds an
 * EditCommandExecutor from the owner's current model document, using its source language, model
 * editor and model, and hands it the whole parameter list. A model must already be set on the
 * owner, for example by an earlier open command, or doIt() fails.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.editor.EditCommandExecutor;

import java.util.ArrayList;

/**
 * A command for editing.
 * 
 */
public class EditCommand extends Command {
  ArrayList params = new ArrayList();
  LanguagePlugIn plugIn;
  String errorMsg = "";
  private static final String MOVE = "move";
  private static final String RENAME = "rename";
  private static final String NEWPACKAGE = "newpackage";
  private static final String NEWELEMENT = "newelement";
  private static final String DELETE = "delete";
  private static final String ADDDEPENDENCY = "adddependency";
  private static final String DELETEDEPENDENCY = "deletedependency";

  /**
   * supports() searches this array, so a keyword added here is accepted by EditCommandInterpreter
   * even if getHelpInfo() does not list it.
   */
  private static final String values[] = { MOVE, RENAME, NEWPACKAGE, NEWELEMENT, DELETE, ADDDEPENDENCY, DELETEDEPENDENCY};

  public EditCommand(ArrayList params, LanguagePlugIn plugIn) {
    this.params = params;
    this.plugIn = plugIn;
  }

  /**
   * The match is exact and case-sensitive, so "Move" returns false.
   */
  public static boolean supports(String keyword) {
    for (int i = 0; i < values.length; i++) {
      if (keyword.equals(values[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns false when either element is missing and records the missing name in errorMsg. param1
   * is reported when both are missing. Example: from is null, msg is "move" and param1 is "a.B",
   * which gives "move a.B not found".
   */
  private boolean checkInputElements(Element from, String param1, Element to, String param2, String msg) {
    String cause;
    if (from == null || to == null) {
      if (from == null) {
        cause = param1;
      } else {
        cause = param2;
      }
      errorMsg = msg + " " + cause + " not found";
      return false;
    }
    return true;
  }

  public void doIt() throws PredictionFailedException, CommandFailedException {
    errorMsg = "edit not possible";
    // Without a document there is no language, editor or model to build the executor from, so the
    // command fails with "No model to edit".
    if (modelDocumentOwner.getModelDocument() == null) {
      throw new CommandFailedException(params, "No model to edit");
    }

    EditCommandExecutor editCommandExecutor = new EditCommandExecutor(modelDocumentOwner.getModelDocument().getSourceLanguage(),
            modelDocumentOwner.getModelDocument().getModelEditor(), modelDocumentOwner.getModelDocument().getModel());
    // The executor's edit failure is rethrown as CommandFailedException with the same params, so
    // callers only need to handle the framework's exception types.
    try {
      editCommandExecutor.doIt(params);
    } catch (EditCommandExecutor.CommandEditFailedException e) {
      throw new CommandFailedException(params, e.getMessage());
    }
  }

  public static String[] getHelpInfo() {
    // A flat array read in groups of three: keyword, argument pattern, description.
    return new String[] { MOVE, "from to", "Move an element.", RENAME, "name newName", "Rename an element.",
            NEWPACKAGE, "name", "Create a new package.",
            DELETE, "name", "Delete the named element.",
            ADDDEPENDENCY, "from to", "Add a dependency between the from and to element.",
            DELETEDEPENDENCY, "from to", "Delete the dependency between the given elements."
    };
  }
}
