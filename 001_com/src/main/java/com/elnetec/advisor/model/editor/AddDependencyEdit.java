/*
 * Reversible edit that adds one dependency to its source element. It also describes itself and its
 * inverse as command strings in the form EditCommandExecutor parses.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

public class AddDependencyEdit extends Edit {
    public static final String
            ADDDEPENDENCY = "adddependency";

    Dependency dependency;

    public AddDependencyEdit(Model model, SourceLanguage sourceLanguage, Dependency dependency) {
        super(model, sourceLanguage, dependency.getFrom());
        this.dependency = dependency;
    }

    public String getTypeText() {
        return "Add dependency";
    }

    public String getCommandText() {
        // Example shape: adddependency "idA" "idB" <field data> false; the trailing
        // applied-to-code flag is stripped again by the executor.
        return ADDDEPENDENCY + " \"" + dependency.getFrom().getUniqueID() + "\"" + " " + "\"" + dependency.getTo().getUniqueID() + "\"" + " " + dependency.getFieldDataAsString() + " " + new Boolean(isAppliedToCode()).toString();
    }

    public String getUndoCommandText() {
        // Names the dependency by its current index in the source's list, so it must be built
        // while the dependency is still there. Otherwise indexOf gives -1, which makes
        // deletedependency remove every dependency between the two elements.
        return "deletedependency" + " \"" + dependency.getFrom().getUniqueID() + "\"" + " " + "\"" + dependency.getTo().getUniqueID() + "\"" + " " + dependency.getFrom().getDependencies().indexOf(dependency) + " " + new Boolean(isAppliedToCode()).toString();
    }

    /**
     * The reverse edit keeps this edit's applied-to-code flag.
     */
    public Edit getReversedEdit() {
        RemoveDependencyEdit ret = new RemoveDependencyEdit(model, sourceLanguage, dependency);
        ret.setAppliedToCode(isAppliedToCode());
        return ret;
    }

    public String getFromText() {
        return dependency.getFrom().getName();
    }

    public String getToText() {
        return dependency.getTo().getName();
    }

    public void undo() {
        element.removeDependency(dependency);
    }

    public void doIt() {
        element.addDependency(dependency);
    }
}
