/*
 * Turns one tokenized edit command into calls on ModelEditor, choosing the branch by the first
 * token. Each command resets errorMsg to a generic text. A branch that fails sets ret to false and
 * usually a more specific message, and the method then throws CommandEditFailedException carrying
 * it. After a successful branch, the possibly trimmed token list goes to every custom edit type of
 * the source language, and the last one's answer decides the outcome.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.util.basic.ParameterExtractor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Parses edit command strings and applies them to the model
 * through the ModelEditor.
 */
public class EditCommandExecutor {
    /**
     * Overwritten by the branch that fails, so the exception carries the most specific reason
     * known.
     */
    private String errorMsg = "";
    private SourceLanguage sourceLanguage;
    private ModelEditor modelEditor;
    private ArrayList params;
    private Model model;

    public class CommandEditFailedException extends Exception {
        public CommandEditFailedException(String s) {
            super(s);
        }
    }

    public EditCommandExecutor(SourceLanguage sourceLanguage, ModelEditor modelEditor, Model model) {
        this.sourceLanguage = sourceLanguage;
        this.modelEditor = modelEditor;
        this.model = model;
    }

    /**
     * True only for these eight exact, case-sensitive keywords.
     */
    public static boolean supports(String keyword) {
        return
                keyword.equals("move")
                        || keyword.equals("rename")
                        || keyword.equals("newpackage")
                        || keyword.equals("newelement")
                        || keyword.equals("setvalue")
                        || keyword.equals("delete")
                        || keyword.equals(AddDependencyEdit.ADDDEPENDENCY)
                        || keyword.equals("deletedependency");
    }

    /**
     * Names the lookup that failed, preferring the from side when both are null, e.g. "Could not
     * do move X not found".
     */
    private boolean checkInputElements(Element from, String fromName, Element to, String toName, String editType) {
        if (from == null || to == null) {
            String problem;
            if (from == null) {
                problem = fromName;
            }
            else {
                problem = toName;
            }
            errorMsg = editType + " " + problem + " not found";
            return false;
        }
        return true;
    }

    /**
     * Example message: "Could not do move  move not allowed", with the doubled space that the
     * concatenation produces.
     */
    private boolean checkMoveAllowed(Element element, String editType) {
        if (!sourceLanguage.canMove(element, false)) {
            errorMsg = editType + " " + " move not allowed";
            return false;
        }
        return true;

    }

    /**
     * @param edit the edit command in ParameterExtractor format
     */
    public void doIt(String edit) throws CommandEditFailedException {
        // Tokenizing errors are rethrown as CommandEditFailedException with the same message.
        try {
            ArrayList params = new ParameterExtractor().getParams(edit);
            doIt(params);
        }
        catch (ParameterExtractor.ParameterSyntaxException e) {
            throw new CommandEditFailedException(e.getMessage());
        }
    }

    /**
     * Keeps the caller's list itself, so token removals made while running the command are visible
     * to the caller.
     */
    public void doIt(ArrayList params) throws CommandEditFailedException {
        this.params = params;
        doIt();
    }

    private void doIt() throws CommandEditFailedException {
        boolean ret = true;
        errorMsg = "edit not possible";

        boolean appliedToCode = false;
        // A trailing true or false is the applied-to-code flag that the edits append to their
        // command text; it is removed so it is not read as a parameter.
        String lastParam = (String) params.get(params.size() - 1);
        if (lastParam.equals("true") || lastParam.equals("false")) {
            appliedToCode = new Boolean((String) params.remove(params.size() - 1)).booleanValue();
        }
        // Every command needs at least one argument after the keyword, or params.get(1) throws.
        String editType = (String) params.get(0);
        String param1 = (String) params.get(1);
        String param2 = null;
        String param3 = null;
        String param4 = null;
        String param5 = null;
        // All optional arguments are read before any branch trims the list, so param2 to param5
        // keep their original positions.
        if (params.size() > 2)
            param2 = (String) params.get(2);
        if (params.size() > 3)
            param3 = (String) params.get(3);
        if (params.size() > 4)
            param4 = (String) params.get(4);
        if (params.size() > 5)
            param5 = (String) params.get(5);
        // These are separate if statements, but the keywords differ, so at most one branch runs.
        // An unrecognized keyword leaves ret true and goes straight to the custom edit types.
        if (editType.equals("rename")) {
            Element element = sourceLanguage.getElementToEdit(sourceLanguage.getElementForDisplayName(param1));
            if (element != null) {
                ret = modelEditor.editRename(element, param2);
            }
            else {
                ret = false;
            }
        }
        // Drops the keyword, so editNew gets a list that starts with the original package text.
        // Only param1 is mapped from "default package" to the empty name.
        if (editType.equals("newelement")) {
            if (params.size() > 2) {
                params.remove(0);
                if (param1.equals("default package"))
                    param1 = "";
                ret = modelEditor.editNew(param1, params) != null;
            }
            else {
                ret = false;
            }
        }
        if (editType.equals("newpackage")) {
            ret = modelEditor.editNew(param1) != null;
        }
        // After the keyword is removed, more than two tokens must remain before the ID is dropped
        // too; e.g. setvalue "id" a b leaves [a, b] for editSetValues.
        if (editType.equals("setvalue")) {
            params.remove(0);
            Element element = sourceLanguage.getElementForUniqueID(param1);
            if (params.size() > 2) {
                params.remove(0);
                ret = modelEditor.editSetValues(element, params) != null;
            }
            else {
                ret = false;
            }
        }
        // Once the element is found, deletion always counts as success.
        if (editType.equals("delete")) {
            Element element = sourceLanguage.getElementForUniqueID(param1);
            if (element != null) {
                modelEditor.editDelete(element);
                ret = true;
            }
            else {
                ret = false;
            }
        }
        // The source goes through getElementToEdit, while the target is looked up by display name
        // only. A non-zero result from editMove is a problem code that reportMoveProblem turns
        // into the message.
        if (editType.equals("move")) {
            Element from = sourceLanguage.getElementToEdit(sourceLanguage.getElementForDisplayName(param1));
            Element to = sourceLanguage.getElementForDisplayName(param2);
            if (checkInputElements(from, param1, to, param2, "Could not do move")) {
                if (checkMoveAllowed(from, "Could not do move")) {
                    int val = modelEditor.editMove(from, to);
                    ret = val == 0;
                    if (!ret)
                        errorMsg = modelEditor.reportMoveProblem(val);
                }
                else {
                    ret = false;
                }
            }
            else {
                ret = false;
            }
        }
        // Removes the keyword and both IDs by value, each removal taking the first equal token;
        // the remaining tokens are the field data for createDependency. ret stays true once both
        // elements are found.
        if (editType.equals(AddDependencyEdit.ADDDEPENDENCY)) {
            Element from = model.getElementForUniqueID(param1);
            Element to = model.getElementForUniqueID(param2);
            params.remove(0);
            params.remove(param1);
            params.remove(param2);
            if (checkInputElements(from, param1, to, param2, "Could not do add dependency")) {
                modelEditor.editAddDependency(from, sourceLanguage.createDependency(from, to, params));
            }
            else {
                ret = false;
            }
        }
        // Without an index, every dependency from the source to the target is removed. With an
        // index, it selects from all of the source's dependencies, not only those to the target;
        // e.g. deletedependency "A" "B" 2 removes A's third dependency. The command still fails
        // when no dependency links the two elements.
        if (editType.equals("deletedependency")) {
            Element from = model.getElementForUniqueID(param1);
            Element to = model.getElementForUniqueID(param2);
            if (checkInputElements(from, param1, to, param2, "Could not do remove dependency")) {
                int index = -1;
                if (param3 != null) {
                    // A non-numeric index makes Integer.valueOf throw NumberFormatException, which
                    // is not caught here.
                    index = Integer.valueOf(param3).intValue();
                }
                ArrayList deps = from.getDependencies(to);
                if (index == -1) {
                    for (int i = 0; i < deps.size(); i++) {
                        modelEditor.editRemoveDependency(from, (Dependency) deps.get(i));
                    }
                }
                else {
                    if (index >= from.getDependencies().size()) {
                        errorMsg = "No dependencies with index " + index + " found from " + param1;
                        ret = false;
                    }
                    else {
                        modelEditor.editRemoveDependency(from, (Dependency) from.getDependencies().get(index));
                    }
                }
                if (deps.size() == 0) {
                    errorMsg = "No dependencies found between " + param1 + " and " + param2;
                    ret = false;
                }
            }
            else {
                ret = false;
            }

        }

        // The dependency to change is chosen by its index in param3 among all of the source's
        // dependencies, and its new endpoints come from param4 and param5.
        if (editType.equals("redirect")) {
            Element from = model.getElementForUniqueID(param1);
            Element newfrom = param4 == null ? null : model.getElementForUniqueID(param4);
            Element newto = param5 == null ? null : model.getElementForUniqueID(param5);
            // A missing element fails the command.
            ret = from != null && checkInputElements(newfrom, param4, newto, param5, "redirect");
            if (ret) {
                int n = Integer.valueOf(param3).intValue();
                modelEditor.editRedirectDependency((Dependency) from.getDependencies().get(n), newfrom, newto);
            }
        }

        // Each custom type overwrites ret in turn, so only the last one's result counts; with none
        // registered, ret stays true.
        if (ret) {
            // check for user defined command overrides
            Iterator iter = sourceLanguage.getCustomEditTypes().iterator();
            while (iter.hasNext()) {
                CustomEditType customEdit = (CustomEditType) iter.next();
                ret = customEdit.parse(editType, params, model, sourceLanguage, modelEditor);
            }
        }

        if (!ret) {
            throw new CommandEditFailedException(errorMsg);
        }
    }
}
