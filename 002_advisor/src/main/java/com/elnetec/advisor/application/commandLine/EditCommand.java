/*
 * Applies an edit to the model of the current document: moving or renaming, creating a package or
 * element, deleting, or adding or removing a dependency. doIt builds an EditCommandExecutor from
 * the document's source language, model editor and model, and passes it the parameter list
 * unchanged. supports tells the interpreter which keywords belong here. getHelpInfo supplies help
 * text in groups of three.
 */
package com.elnetec.advisor.application.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.editor.EditCommandExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the current model.
 */
public class EditCommand extends Command {
    private List params = new ArrayList();
    private LanguagePlugIn plugIn;
    private String errorMsg = "";

    private static final String MOVE="move";
    private static final String RENAME="rename";
    private static final String NEWPACKAGE="newpackage";
    private static final String NEWELEMENT="newelement";
    private static final String DELETE="delete";
    private static final String ADDDEPENDENCY="adddependency";
    private static final String DELETEDEPENDENCY="deletedependency";

    /**
     * Creates a Command.
     * @param params List of Strings containing args typed on command line.
     */
    public EditCommand (List params, LanguagePlugIn plugIn) {
        this.params = params;
        this.plugIn = plugIn;
    }

    /**
     * Exact, case-sensitive match against the seven keywords, so for example "Move" returns false.
     */
    public static boolean supports (String keyword) {
        return keyword.equals(MOVE) || keyword.equals(RENAME) ||
                keyword.equals(NEWPACKAGE) || keyword.equals(NEWELEMENT) ||
                keyword.equals(DELETE) || keyword.equals(ADDDEPENDENCY) ||
                keyword.equals(DELETEDEPENDENCY);
    }
    
    // some helper methods
    private boolean checkInputElements(Element from, String param1, Element to, String param2, String msg) {
        // When one element is missing, errorMsg names the first missing one, checking from before
        // to. For example, a missing from with msg "move" gives "move param1 not found", with
        // param1's actual value in its place.
        if (from != null && to != null)
            return true;
        String cause;
        if (from == null)
            cause = param1;
        else
            cause = param2;
        errorMsg = msg+" "+cause+" not found";
        return false;
    }

    public void doIt () throws PredictionFailedException, CommandFailedException {
        errorMsg = "edit not possible";
        // Fails before the executor is built when no document is open, so the executor always gets
        // a language, an editor and a model from a real document.
        if (modelDocumentOwner.getModelDocument() == null) {
            throw new CommandFailedException (params, "No model to edit");
        }
        EditCommandExecutor editCommandExecutor= new EditCommandExecutor(modelDocumentOwner.getModelDocument().getSourceLanguage(), modelDocumentOwner.getModelDocument().getModelEditor(),modelDocumentOwner.getModelDocument().getModel());
        try {
            // The executor gets the full parameter list as received from the interpreter. Its edit
            // failure is rethrown as a CommandFailedException with the same message.
            editCommandExecutor.doIt(params);
        } catch (EditCommandExecutor.CommandEditFailedException e) {
            throw new CommandFailedException(params, e.getMessage());
        }
    }

    /**
     * Return data to put in online help.
     * @return array of string containing the following categories of information
     * <OL start=0>
     *      <LI>Command</LI>
     *      <LI>Parameters</LI>
     *      <LI>Description</LI>
     * </OL>
     */
    public static String[] getHelpInfo(){
        // A flat array read in triples of command, parameters and description. The trailing comma
        // adds no element.
        return new String[]{
                MOVE, "from to", "Move an element.",
                RENAME, "name newName", "Rename an element.",
                NEWPACKAGE,"name", "Create a new package.",
                DELETE, "name","Delete the named element.",
                ADDDEPENDENCY, "from to", "Add a dependency between the from and to element.",
                DELETEDEPENDENCY, "from to", "Delete the dependency between the given elements.",
        };
    }

}
