/*
 * Keeps an ordered list of Edits and a cursor into it: edits before the cursor are applied to the
 * model, and those at or after it can be redone. Each edit method builds an Edit, applies it with
 * doOrUndo(reverseEdits) and passes it to addEdit. addEdit drops the redo tail, inserts the edit
 * at the cursor, advances the cursor and notifies listeners. Edits flagged as applied to code are
 * a floor that undo cannot go below, and removeAppliedEdits strips them from the front.
 * Notifications are skipped while silent, and the history is serialized through writeExternal and
 * readExternal.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.UIManager;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

/**
 * the model editor takes an existing model and makes changes to it to turn it into different configurations. Each edit
 * step that changes in the original model will create a sub class of Edit.
 */

public class ModelEditor implements Externalizable {
    static final long serialVersionUID = 2808254816313405085L;

    private Model model;

    private SourceLanguage sourceLanguage;

    /**
     * When false, moveAllowed accepts every move unchecked. writeExternal does not write it, so an
     * editor made by the no-arg constructor stays false until setCheckMoves(true).
     */
    private boolean checkMoves;

    private UIManager uiManager;

    /**
     * Passed to doOrUndo on every apply and redo; undo calls Edit.undo and ignores it.
     */
    private boolean reverseEdits;

    public void setReverseEdits(boolean reverseEdits) {
        this.reverseEdits = reverseEdits;
    }

    /**
     * Edit history; the entry at editCursor is the one the next redo applies.
     */
    private List edits = new ArrayList();

    /**
     * Shared with every RemoveElementEdit created here and written out after the edits.
     */
    private List deletedElements = new ArrayList();

    private int editCursor = 0;

    /**
     * Compared with the cursor in isChangedSinceLastSave; being transient, it is 0 on a
     * deserialized editor until set.
     */
    private transient int editCursorAtLastSave;

    private transient boolean changedSinceLastSave;

    /**
     * Created on the first add; while null there is nobody to notify.
     */
    private transient List modelEditListeners;

    private transient boolean silent;

    private List customEditTypes = new ArrayList();

    public void addCustomEditType(CustomEditType customEditType) {
        customEditTypes.add(customEditType);
    }

    public List getCustomEditTypes() {
        return customEditTypes;
    }

    /**
     * Used by Externalizable deserialization; the source language and UI manager are then supplied
     * through their setters.
     */
    public ModelEditor() {
    }

    public ModelEditor(Model model, UIManager uiManager) {
        // this is the model that we will edit.
        // the applied edits are an ordered list of all
        // changes.
        // edit cursor >= last relevant edit in the
        // applied list

        this.model = model;
        this.uiManager = uiManager;
        checkMoves = true;

    }

    public void setUiManager(UIManager uiManager) {
        this.uiManager = uiManager;
    }

    public void setSourceLanguage(SourceLanguage sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    /**
     * High-priority listeners go to index 0, so the latest one added is notified first; the same
     * listener can be added twice.
     */
    public void addModelEditListener(ModelEditListener l, boolean highPriority) {
        if (modelEditListeners == null)
            modelEditListeners = new ArrayList();
        // high priority listeners are put first and so get notified first
        int index = highPriority ? 0 : modelEditListeners.size();
        modelEditListeners.add(index, l);
    }

    public void removeModelEditListener(ModelEditListener l) {
        if (modelEditListeners != null) {
            modelEditListeners.remove(l);
        }
    }

    /**
     * All three raise methods return early when silent or before any listener was added, and call
     * listeners in list order.
     */
    public void raiseUndoStatusChanged() {
        if (silent || modelEditListeners == null)
            return; // if we are silent don't notify

        for (int i = 0; i < modelEditListeners.size(); i++) {
            ((ModelEditListener) modelEditListeners.get(i)).undoStatusChanged();
        }
    }

    public void raiseCursorChanged(int oldIndex, int index) {
        if (silent || modelEditListeners == null)
            return; // if we are silent don't notify

        for (int i = 0; i < modelEditListeners.size(); i++) {
            ((ModelEditListener) modelEditListeners.get(i)).cursorChanged(oldIndex, index);
        }
    }

    public void raiseModelEdited(Edit edit, boolean undo) {
        if (silent || modelEditListeners == null)
            return; // if we are silent don't notify

        for (int i = 0; i < modelEditListeners.size(); i++) {
            ((ModelEditListener) modelEditListeners.get(i)).modelEdited(edit, undo);
        }
    }

    /**
     * Adding after an undo discards the redo tail: edits [A,B,C] with cursor 1 plus new edit D
     * give [A,D] with cursor 2. The edit must already be applied; this only records it. Listeners
     * get cursorChanged, then modelEdited.
     */
    public void addEdit(Edit edit) {
        for (int i = edits.size() - 1; i >= editCursor; i--) {
            edits.remove(i); // remove all edits above current deeper than cursor
        }
        edits.add(editCursor, edit);
        setEditCursor(getEditCursor() + 1); // will raise cursor changed
        raiseModelEdited(edit, false);

    }

    public List getEdits() {
        return edits;
    }

    /**
     * Returns -1 when every edit is applied to code, and also for an empty list.
     */
    public int getFirstNonAppliedEditIndex() {
        int index = -1;
        for (int i = 0; i < edits.size() && index == -1; i++) {
            Edit edit = (Edit) edits.get(i);
            if (!edit.isAppliedToCode()) {
                index = i;
            }
        }
        return index;
    }

    public int getEditCursor() {
        return editCursor;
    }

    /**
     * No range check, and listeners are notified even when the value is unchanged.
     */
    public void setEditCursor(int newEditCursor) {
        int old = editCursor;
        editCursor = newEditCursor;
        raiseCursorChanged(old, newEditCursor);
    }

    /**
     * Only the leading run of applied edits is removed, each lowering the cursor by one: [applied,
     * applied, X] with cursor 3 becomes [X] with cursor 1.
     */
    public void removeAppliedEdits() {
        int editCursorBefore = editCursor;
        boolean applied = true;
        while (applied && edits.size() > 0) {
            applied = ((Edit) edits.get(0)).isAppliedToCode();
            if (applied) {
                edits.remove(0);
                editCursor = editCursor - 1;
            }
        }
        if (editCursor != editCursorBefore)
            raiseCursorChanged(editCursorBefore, editCursor);

    }

    public void removeAllEdits() {
        int editCursorBefore = editCursor;
        // A new list replaces the old one, so a list fetched earlier through getEdits keeps its
        // entries; deletedElements is kept.
        edits = new ArrayList();
        editCursor = 0;
        raiseCursorChanged(editCursorBefore, editCursor);
    }

    public boolean isChangedSinceLastSave() {
        // Example: saved at cursor 3, an undo then a redo back to 3 reports unchanged unless the
        // flag was set.
        return changedSinceLastSave || editCursorAtLastSave != editCursor;
    }

    public void setChangedSinceLastSave(boolean changedSinceLastSave) {
        this.changedSinceLastSave = changedSinceLastSave;
    }

    public int getEditCursorAtLastSave() {
        return editCursorAtLastSave;
    }

    public void setEditCursorAtLastSave(int editCursorAtLastSave) {
        this.editCursorAtLastSave = editCursorAtLastSave;
    }

    public boolean checkMoves() {
        return checkMoves;
    }

    public void setCheckMoves(boolean b) {
        checkMoves = b;
    }

    // undo and redo part:

    public boolean canUndo() {
        // Undo reaches down only to the first edit not applied to code: with that index 2, cursor
        // 3 can undo and cursor 2 cannot. When every edit is applied, this is false.
        return getFirstNonAppliedEditIndex() >= 0 && getEditCursor() - 1 >= getFirstNonAppliedEditIndex();
    }

    public void undo() {
        if (canUndo()) {
            Edit edit = (Edit) edits.get(editCursor - 1);
            edit.undo();
            setEditCursor(editCursor - 1);
            raiseModelEdited(edit, true);
        }
    }

    public boolean isReverseEdits() {
        return reverseEdits;
    }

    public boolean canRedo() {
        return editCursor < edits.size();
    }

    public void redo() {
        if (canRedo()) {
            Edit edit = (Edit) edits.get(editCursor);
            edit.doOrUndo(reverseEdits);
            setEditCursor(editCursor + 1); // will raise cursor changed
            raiseModelEdited(edit, false);
        }
    }

    public void updateEditorWithOneEdit() {
        // Moves the cursor over the next edit and notifies listeners without applying the edit;
        // the cursor must be below edits.size(), or ArrayList.get throws.
        Edit edit = (Edit) edits.get(editCursor);
        setEditCursor(editCursor + 1); // will raise cursor changed
        raiseModelEdited(edit, false);

    }

    public boolean editRename(String elementName, String name) {
        // A name that finds no element shows an error and returns false with nothing recorded.
        Element element = sourceLanguage.getElementForDisplayName(elementName);
        if (element == null) {
            uiManager.showErrorMessage("Could not rename", "Element doesn't exist");
            return false;
        }
        return editRename(element, name);
    }

    public boolean editRename(Element element, String name) {
        // The name must be valid for the language, the element must have a parent, and that parent
        // must not already have a child of that name. The RenameEdit keeps the old name so undo
        // can restore it.
        if (sourceLanguage.isValidName(name)) {
            Element parent = element.getParent();

            if (parent != null) {
                if (!parent.isExistingChildName(name)) {
                    Edit edit = new RenameEdit(model, sourceLanguage, element, name, element.getName());
                    edit.doOrUndo(reverseEdits);
                    addEdit(edit);
                    return true;
                }
                uiManager.showErrorMessage(name + " already exists in " +  sourceLanguage.getDisplayName(parent), "Rename Ignored");
            } else {
                uiManager.showErrorMessage("The default package can not be renamed", "Rename Ignored");
            }
        } else {
            uiManager.showErrorMessage(name + " is not a valid Java Identifier." , "Rename Ignored");
        }
        return false;

    }

    // codes for reportMoveProblem below:
    public static final int MOVE_OKAY = 0, NEW_PARENT_NULL = 1, SAME_LOCATION = 2, SELF_MOVE = 3, NAME_CLASH = 4,
            TO_DEFAULT = 5, LANGUAGE_SPECIFIC_PROBLEM = 6;


    /**
     * Shows the message for a move code and returns it; any code outside 1 to 5, MOVE_OKAY
     * included, is described by the source language.
     */
    public String reportMoveProblem(int val) {
        String s;
        switch (val) {

        case NEW_PARENT_NULL:
            s = "Package doesn't exist";
            break;
        case SAME_LOCATION:
            s = "Move to same location";
            break;
        case SELF_MOVE:
            s = "Move on itself or children";
            break;
        case NAME_CLASH:
            s = "Name clash";
            break;
        case TO_DEFAULT:
            s = "Move to default package is not allowed";
            break;
        default:
            s = sourceLanguage.reportMoveProblem(val);
            break;
        }
        uiManager.showErrorMessage(s, "Could not do move");
        return s;
    }

    /**
     * Checks run in this order and the first that matches wins: no parent, same parent, moving
     * into itself or a descendant, name clash, a leaf moving into the root, then the language's
     * own rules.
     */
    public int moveAllowed(Element element, Element newParent) {
        if (!checkMoves)
            return MOVE_OKAY;
        // new Parent does not exist
        if (newParent == null) {
            return NEW_PARENT_NULL;
        }
        // same location
        if (newParent == element.getParent()) {
            return SAME_LOCATION;
        }
        // package is child or same as element moved
        else if (newParent.isChildOf(element) || newParent == element) {
            return SELF_MOVE;
        }
        // name clash
        else if (newParent.isExistingChildName(element.getName())) {
            return NAME_CLASH;
        }

        else if (newParent.getParent() == null && element.isLeaf()) {
            return TO_DEFAULT;
        }
        // we are either leaf, or non-leaf going into package -> only check undividedobjects
        else
            return sourceLanguage.moveAllowed(element, newParent);
    }

    public void editCompound(CompoundEdit compound) {
        //TODO check if sub edits then applied
        compound.doOrUndo(reverseEdits);
        addEdit(compound);
    }

    public void editCustomEdit(Edit edit) {
        //TODO check if sub edits then applied
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
    }

    public int editMove(List list, Element newParent) {
        // One element is moved with a plain MoveEdit. Any other count, an empty list included,
        // goes through a compound labelled Move, which is applied and recorded only if every
        // element may move.
        if (list.size() == 1) {
            return editMove((Element) list.get(0), newParent);
        } else {
            CompoundEdit compound = new CompoundEdit(model, sourceLanguage, "Move", "", newParent == null ? null : newParent.getName());
            int value = fillCompoundMoveEditIfPossibe(compound, list, newParent);
            if (value == MOVE_OKAY) { // if no problem
                compound.doOrUndo(reverseEdits);
                addEdit(compound);
            }
            return value;
        }
    }

    /**
     * Stops checking at the first failing element and returns its code. MoveEdits are added only
     * when all pass, each one keeping the element's current parent for undo.
     */
    public int fillCompoundMoveEditIfPossibe(CompoundEdit compound, List list, Element newParent) {
        int value = 0;
        for (int i = 0; i < list.size() && value == MOVE_OKAY; i++) {
            value = moveAllowed((Element) list.get(i), newParent);
        }
        if (value == MOVE_OKAY) { // if no problem

            for (int i = 0; i < list.size(); i++) {
                Edit edit = new MoveEdit(model, sourceLanguage, (Element) list.get(i), newParent, ((Element) list.get(i))
                        .getParent());
                compound.add(edit);
            }
        }
        return value;
    }

    /**
     * These overloads look elements up by display name; a target that is not found arrives as null
     * and is reported as NEW_PARENT_NULL when move checks are on.
     */
    public int editMove(String elementName, String name) {
        return editMove(sourceLanguage.getElementForDisplayName(elementName), name);
    }

    public int editMove(List list, String name) {
        return editMove(list, sourceLanguage.getElementForDisplayName(name));
    }

    public int editMove(Element element, String name) {
        return editMove(element, sourceLanguage.getElementForDisplayName(name));
    }

    public int editMove(Element element, Element newParent) {
        int value = moveAllowed(element, newParent);
        if (value == MOVE_OKAY) { // if no problem
            Edit edit = new MoveEdit(model, sourceLanguage, element, newParent, element.getParent());
            edit.doOrUndo(reverseEdits);
            addEdit(edit);
        }
        return value;
    }

    public boolean editDelete(String name) {
        Element element = sourceLanguage.getElementForDisplayName(name);
        if (element == null) {
            uiManager.showErrorMessage("Could not delete", "Element doesn't exist");
            return false;
        }
        editDelete(element);
        return true;
    }

    /**
     * recursively creates compound edits to get rid of all contained elements
     */
    private Edit recursiveDelete(Element element) {
        // An element with no usages, dependencies or contents needs one RemoveElementEdit.
        // Otherwise a compound removes the usages, then the dependencies, then each contained
        // element recursively, and the element itself last. Applied in order, the element goes
        // only after everything attached to it or inside it.
        if (element.getUsages().isEmpty() && element.getDependencies().isEmpty() && element.getContained().isEmpty()) {
            return new RemoveElementEdit(model, sourceLanguage, element, deletedElements);

        } else {
            CompoundEdit compoundEdit = new CompoundEdit(model, sourceLanguage, "Delete", "", element.getName());
            List usagesToDelete = element.getUsages();
            for (int i = 0; i < usagesToDelete.size(); i++) {
                RemoveDependencyEdit remove = new RemoveDependencyEdit(model, sourceLanguage, (Dependency) usagesToDelete
                        .get(i));
                compoundEdit.add(remove);
            }
            List depsToDelete = element.getDependencies();
            for (int i = 0; i < depsToDelete.size(); i++) {
                RemoveDependencyEdit remove = new RemoveDependencyEdit(model, sourceLanguage, (Dependency) depsToDelete
                        .get(i));
                compoundEdit.add(remove);
            }
            List containedElements = element.getContained();
            if (!containedElements.isEmpty()) {
                for (int i = 0; i < containedElements.size(); i++) {
                    Element e = (Element) containedElements.get(i);
                    // recursive call for all contained elements
                    compoundEdit.add(recursiveDelete(e));
                }
            }
            // make sure that the element itself is deleted last:
            Edit edit = new RemoveElementEdit(model, sourceLanguage, element, deletedElements);
            compoundEdit.add(edit);
            return compoundEdit;
        }
    }

    public void editDelete(Element element) {
        Edit edit = recursiveDelete(element);
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
    }

    public AddElementEdit editNew(String qualifiedName) {
        // A parent that is not found shows an error and returns null with nothing recorded.
        Element parent = sourceLanguage.getElementForDisplayName(StringUtil.getQualifiedWithoutLeaf(qualifiedName));
        if (parent == null) {
            uiManager.showErrorMessage("Could not create new element", "Parent of new element does not exist");
            return null;
        } else {
            return editNew(parent, StringUtil.getQualifiedLeaf(qualifiedName));
        }
    }

    public AddElementEdit editNew(Element parent, String name) {
        if (sourceLanguage.isValidName(name)) {
            // An invalid name shows an error and returns null with nothing recorded.
            Element newElement = sourceLanguage.createContainer(name, new ArrayList());
            return editNew(parent, newElement);

        } else {
            uiManager.showErrorMessage(name + " is not a valid Java Identifier.", "Rename Ignored");
            return null;
        }
    }

    public AddElementEdit editNew(Element parent, Element newElement) {

        // Returns the recorded edit, or null after an error when the parent is missing.
        if (parent == null) {
            uiManager.showErrorMessage("Could not create new element", "Parent of new element does not exist");
            return null;
        }
        AddElementEdit edit = new AddElementEdit(model, sourceLanguage, newElement, parent);
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
        return edit;
    }

    /**
     * Handle edit new for languages that look up the parent by unique ID
     */
    public AddElementEdit editNew(String qualifiedName, List params) {
        // take out the name
        params.remove(0);
        // The first entry was removed from the caller's params list before the rest goes to
        // createContainer; the parent is looked up by unique ID, not by display name.
        Element parentElement = sourceLanguage.getElementForUniqueID(qualifiedName);
        if (parentElement == null) {
            uiManager.showErrorMessage("Could not create new element", "Parent of new element does not exist");
            return null;
        }
        Element newElement = sourceLanguage.createContainer(null, params);
        return editNew(parentElement, newElement);
    }

    public SetValuesElementEdit editSetValues(Element from, Element to) {
        return editSetValues(from, to.getFieldDataAsList());
    }

    /**
     * The current field values are captured before the edit is applied, so undo can restore them.
     */
    public SetValuesElementEdit editSetValues(Element from, List newParams) {
        SetValuesElementEdit edit = new SetValuesElementEdit(model, sourceLanguage, from, from.getFieldDataAsList(),
                newParams);
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
        return edit;
    }

    public void editAddDependency(Element from, Dependency dependency) {
        Edit edit = new AddDependencyEdit(model, sourceLanguage, dependency);
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
    }

    public void editRemoveDependency(Element from, Dependency dependency) {
        Edit edit = new RemoveDependencyEdit(model, sourceLanguage, dependency);
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
    }

    public void editRedirectDependency(Dependency dependency, Element newfrom, Element newTo) {
        Edit edit = new RedirectDependencyEdit(model, sourceLanguage, dependency, newfrom, newTo);
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
    }

    /**
     * @return Returns the silent.
     */
    public boolean isSilent() {
        return silent;
    }

    /**
     * @param silent
     *            The silent to set.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public int rollBackEdits() {
        // Counts the undos that ran; it stops at the first edit applied to code, so the count can
        // be less than the cursor.
        int nSteps = 0;
        while (canUndo()) {
            undo();
            nSteps++;
        }
        return nSteps;
    }

    public void rollForwardEdits() {
        while (canRedo()) {
            redo();
        }

    }

    /**
     * Non-Javadoc see <code>Externalizable</code> for details
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Applied edits are removed from the live editor before writing, so saving also changes
        // the history and cursor. Layout: cursor, edit count, edits, deleted-element count,
        // deleted elements.
        removeAppliedEdits();

        out.writeInt(editCursor);
        out.writeInt(edits.size());
        for (int i = 0; i < edits.size(); i++) {
            out.writeObject(edits.get(i));
        }
        // also write the deletedElements
        out.writeInt(deletedElements.size());
        for (int i = 0; i < deletedElements.size(); i++) {

            out.writeObject(deletedElements.get(i));
        }

    }

    /**
     * Non-Javadoc see <code>Externalizable</code> for details
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int savedCursor = in.readInt();
        // With the cursor at 0 each addEdit appends without discarding anything, and the saved
        // cursor is restored afterwards. A freshly deserialized editor has no listeners, so nobody
        // is notified. Deleted elements are appended to the existing list.
        editCursor = 0;
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            Edit edit = (Edit) in.readObject();
            addEdit(edit);
        }
        editCursor = savedCursor;
        n = in.readInt();
        for (int i = 0; i < n; i++) {
            Element element = (Element) in.readObject();
            deletedElements.add(element);
        }

    }

    /**
     * Reverses the order and replaces each edit with its reversed edit: [A,B,C] becomes
     * [C',B',A']. The cursor is left alone, and a new list replaces the old one.
     */
    public void InvertEditList() {
        // reverse the order and replace each edit by its reversed edit
        ArrayList newList = new ArrayList();
        for (int i = 0; i < edits.size(); i++)
            newList.add(0, ((Edit) edits.get(i)).getReversedEdit());
        edits = newList;
    }

    /**
     * Replaces the nCommands edits just before the cursor with one compound, without applying
     * anything or notifying listeners. Example: cursor 5 with nCommands 3 folds indexes 2 to 4
     * into a compound at index 2 and sets the cursor to 3. With nCommands 0, an empty compound is
     * inserted at the cursor.
     */
    public void foldUndosIntoCompound(String text, int nCommands) {
        // create compound edit and without duplicating try to add commands
        CompoundEdit compoundEdit = new CompoundEdit(model, sourceLanguage, text, "", "");

        // the last nCommands edits before the cursor are folded
        int start = editCursor - nCommands;
        for (int i = 0; i < nCommands; i++)
            compoundEdit.add((Edit) edits.get(start + i));
        for (int i = 0; i < nCommands; i++) {
            edits.remove(edits.get(start));
        }
        // and add the new compound edit at the first position

        edits.add(start, compoundEdit);
        editCursor = editCursor - nCommands + 1;
    }
}
