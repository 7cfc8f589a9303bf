/*
 * Keeps a linear undo/redo history of model edits, with a cursor counting how many of them are
 * currently in effect. Each edit method builds an Edit for the requested change and applies it
 * with doOrUndo(reverseEdits). It then records the edit with addEdit, which drops the redo tail,
 * advances the cursor and notifies listeners. Moves are screened first by moveAllowed, and
 * deletions expand into nested compound edits. Undo stops at the first edit not yet applied to
 * code. Serialization first drops the leading applied edits, then writes the history, cursor and
 * deleted elements; listeners and save tracking are transient.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.DisplayMode;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class ModelEditor implements Externalizable {

    private Model           model;
    private SourceLanguage  sourceLanguage;
    /**
     * When false, moveAllowed skips every check and returns MOVE_OKAY; the Model constructor turns
     * it on, while the no-argument constructor leaves it false.
     */
    private boolean         checkMoves;
    /**
     * Passed to every doOrUndo call when an edit is first applied or redone; undo() calls
     * edit.undo() directly and ignores it.
     */
    private boolean         reverseEdits;
    
    /**
     * Sets the reverseEdits.
     * @param reverseEdits
     */
    public void setReverseEdits(boolean reverseEdits) {
        this.reverseEdits = reverseEdits;
    }
    
    /**
     * Entries at indices below editCursor are in effect; entries from editCursor onward are the
     * ones redo can reapply.
     */
    private ArrayList edits = new ArrayList();
    /**
     * Shared with every RemoveElementEdit this editor creates: each adds its element here when
     * done and removes it when undone. It is serialized together with the history.
     */
    private ArrayList deletedElements = new ArrayList();
    private int editCursor = 0;
    /**
     * Compared with editCursor by isChangedSinceLastSave; being transient, it is 0 after
     * deserialization.
     */
    private transient int editCursorAtLastSave;
    private transient boolean changedSinceLastSave;
    private transient ArrayList modelEditListeners;
    /**
     * Suppresses all three raise methods only; edits, cursor moves and the history still change
     * while it is set.
     */
    private transient boolean silent;

    public List customEditTypes = new ArrayList();

    public void addCustomEditType(CustomEditType customEditType) {
        customEditTypes.add(customEditType);
    }
    
    public List getCustomEditTypes() {
        return customEditTypes;
    }
    
    /**
     * Needed by Externalizable; model stays null and checkMoves false until set separately.
     */
    public ModelEditor() {
    }

    public ModelEditor(Model model) {
        this.model = model;
        checkMoves = true;
    }
    
    public void setModel(Model model) {
        this.model = model;
    }
    
    public void setSourceLanguage(SourceLanguage sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }
    
    /**
     * The list is created on first use. A high-priority listener is inserted at the front, so a
     * later high-priority listener is notified ahead of earlier ones.
     */
    public void addModelEditListener(ModelEditListener l, boolean highPriority) {
        if (modelEditListeners == null) {
            modelEditListeners = new ArrayList();
        }
        int index = highPriority ? 0 : modelEditListeners.size();
        modelEditListeners.add(index, l);
    }

    public void removeModelEditListener(ModelEditListener l) {
        if (modelEditListeners != null) {
            modelEditListeners.remove(l);
        }
    }

    /**
     * Each raise method returns without notifying when silent or when no listener was ever added;
     * otherwise it calls listeners in list order.
     */
    public void raiseUndoStatusChanged() {
        if (silent || modelEditListeners == null) {
            return;
        }

        for (int i = 0; i < modelEditListeners.size(); i++) {
            ((ModelEditListener) modelEditListeners.get(i)).undoStatusChanged();
        }
    }

    public void raiseCursorChanged(int oldIndex, int index) {
        if (silent || modelEditListeners == null) {
            return;
        }

        for (int i = 0; i < modelEditListeners.size(); i++) {
            ((ModelEditListener) modelEditListeners.get(i)).cursorChanged(oldIndex, index);
        }
    }

    public void raiseModelEdited(Edit edit, boolean undo) {
        if (silent || modelEditListeners == null) {
            return;
        }

        for (int i = 0; i < modelEditListeners.size(); i++) {
            ((ModelEditListener) modelEditListeners.get(i)).modelEdited(edit, undo);
        }
    }

    /**
     * Discards every redoable edit past the cursor before inserting, e.g. 5 edits with cursor 3
     * removes indices 4 and 3, inserts at 3 and moves the cursor to 4. The caller must already
     * have applied the edit, because addEdit only records it.
     */
    public void addEdit(Edit edit) {
        for (int i = edits.size() - 1; i >= editCursor; i--) {
            edits.remove(i);
        }
        edits.add(editCursor, edit);
        setEditCursor(getEditCursor() + 1);
        raiseModelEdited(edit, false);
    }

    public ArrayList getEdits() {
        return edits;
    }

    /**
     * Returns -1 both for an empty history and when every edit is applied to code.
     */
    public int getFirstNonAppliedEditIndex() {
        int index = -1;
        for (int i = 0; i < edits.size() && index == -1; i++) {
            Edit edit = (Edit) edits.get(i);
            if (!edit.isAppliedToCode())
                index = i;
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
     * Removes only the leading run of applied edits, stopping at the first unapplied one, and
     * decrements the cursor for each so it keeps pointing at the same edit: [A,A,N,A] with cursor
     * 4 becomes [N,A] with cursor 2.
     */
    public void removeAppliedEdits() {
        int editCursorBefore = editCursor;
        boolean applied = true;
        while (applied && edits.size() > 0) {
            applied = ((Edit) edits.get(0)).isAppliedToCode();
            if (applied) {
                edits.remove(0);
                editCursor--;
            }
        }

        if (editCursor != editCursorBefore) {
            raiseCursorChanged(editCursorBefore, editCursor);
        }
    }

    /**
     * Leaves deletedElements untouched and always notifies a cursor change.
     */
    public void removeAllEdits() {
        int editCursorBefore = editCursor;
        edits = new ArrayList();
        editCursor = 0;
        raiseCursorChanged(editCursorBefore, editCursor);
    }

    /**
     * Dirty if explicitly flagged or if the cursor differs from the save mark, so undoing back to
     * the saved position counts as unchanged unless the flag is set.
     */
    public boolean isChangedSinceLastSave() {
        return changedSinceLastSave || (editCursorAtLastSave != editCursor);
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

    /**
     * Needs an unapplied edit, and the edit just before the cursor must be at or after it. With
     * edits [A,N,N] (A applied), cursor 3 gives 2 >= 1, which is true, but cursor 1 gives 0 >= 1,
     * so applied edits are never undone.
     */
    public boolean canUndo() {
        return (getFirstNonAppliedEditIndex() >= 0) && 
            (getEditCursor() -1 >= getFirstNonAppliedEditIndex());
    }

    /**
     * The cursor moves before listeners receive modelEdited with undo set to true.
     */
    public void undo() {
        if (canUndo()) {
            Edit edit = (Edit) edits.get(editCursor - 1);
            edit.undo();
            setEditCursor(editCursor - 1);
            raiseModelEdited(edit, true);
        }
    }
    
    /**
     * Returns the reverseEdits.
     * @return boolean
     */
    public boolean isReverseEdits() {
        return reverseEdits;
    }

    /**
     * Looks only at the cursor, not at whether edits are applied to code.
     */
    public boolean canRedo() {
        return editCursor < edits.size();
    }

    public void redo() {
        if (canRedo()) {
            Edit edit = (Edit) edits.get(editCursor);
            edit.doOrUndo(reverseEdits);
            setEditCursor(editCursor + 1);
            raiseModelEdited(edit, false);
        }
    }

    /**
     * Steps the cursor over the edit at the cursor and notifies listeners as if it were redone,
     * without applying it. Callers must ensure canRedo(), since get fails at the end of the list.
     */
    public void updateEditorWithOneEdit() {
        Edit edit = (Edit) edits.get(editCursor);
        setEditCursor(editCursor + 1);
        raiseModelEdited(edit, false);
    }
    
    public boolean editRename(String elementName, String name) {
        Element element = sourceLanguage.getElementForDisplayName(elementName);
        if (element == null) {
            DisplayMode.showErrorMessage("Could not rename", "Element doesn't exist");
            return false;
        }
        return editRename(element, name);
    }
    
    /**
     * Checks run in order: the name is valid for the language, the element has a parent (a
     * parentless element is reported as the default package), and no sibling already has the name.
     * Only when all pass is a RenameEdit holding the new and old names applied and recorded; every
     * failure shows an error and returns false.
     */
    public boolean editRename(Element element, String name) {
        if (sourceLanguage.isValidName(name)) {
            Element parent = element.getParent();
            if (parent != null) {
                if (!parent.isExistingChildName(name)) {
                    RenameEdit edit = new RenameEdit(model, sourceLanguage, element, name,element.getName());
                    edit.doOrUndo(reverseEdits);
                    addEdit(edit);
                    return true;
                } else {
                    DisplayMode.showErrorMessage(name + " already exists in " + sourceLanguage.getDisplayName(parent), "Rename Ignored");
                }
            } else {
                DisplayMode.showErrorMessage("The default package can not be renamed", "Rename Ignored");
            }        
        } else {
            DisplayMode.showErrorMessage(name + " is not a valid Java Identifier.", "Rename Ignored");
        }        

        return false;
    }

    /**
     * Result codes of moveAllowed; any other value comes from sourceLanguage.moveAllowed and is
     * described by sourceLanguage.
     */
    public static final int MOVE_OKAY               = 0;
    public static final int NEW_PARENT_NULL         = 1;
    public static final int SAME_LOCATION           = 2;
    public static final int SELF_MOVE               = 3;
    public static final int NAME_CLASH              = 4;
    public static final int TO_DEFAULT              = 5;
    public static final int LANGUAGE_SPECIFIC_PROBLEM  = 6;
    
    /**
     * Shows an error dialog for every call. MOVE_OKAY and unknown codes reach the default branch,
     * which asks sourceLanguage for the text.
     */
    public String reportMoveProblem(int val) {
        
        String s = "";
        
        switch(val) {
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
        
        DisplayMode.showErrorMessage(s, "Could not do move");
        return s;    

    }
    
    /**
     * The first failing check wins, so moving to the current parent reports SAME_LOCATION even
     * when a name clash also exists. TO_DEFAULT fires only when the target has no parent and the
     * element is a leaf.
     */
    public int moveAllowed(Element element, Element newParent) {
        if (checkMoves) {
            if (newParent == null)
                return NEW_PARENT_NULL;
            if (newParent == element.getParent())
                return SAME_LOCATION;
            if (newParent.isChildOf(element) || (newParent == element))
                return SELF_MOVE;
            if (newParent.isExistingChildName(element.getName()))
                return NAME_CLASH;
            if (newParent.getParent() == null && element.isLeaf()) 
                return TO_DEFAULT;

            return sourceLanguage.moveAllowed(element, newParent);
        }
        return MOVE_OKAY;
    }
    
    public void editCompound(CompoundEdit compound) {
        compound.doOrUndo(reverseEdits);
        addEdit(compound);
    }
    
    public void editCustomEdit(Edit edit) {
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
    }
    
    /**
     * A one-element list goes through the single-element overload, so it is recorded as a plain
     * MoveEdit. An empty list passes validation and is recorded as an empty compound.
     */
    public int editMove(ArrayList list, Element newParent) {
        int value;
        
        if (list.size() == 1) 
            return editMove((Element) list.get(0), newParent);
        
        CompoundEdit compound;
        // When newParent is null, the compound's text uses an empty name; moveAllowed then reports
        // NEW_PARENT_NULL if checks are on.
        compound = compound = new CompoundEdit(model, sourceLanguage, "Move", "", newParent != null ? newParent.getName() : "");
        
        value = fillCompoundMoveEditIfPossibe(compound, list, newParent);
        
        if (value == MOVE_OKAY) {
            compound.doOrUndo(reverseEdits);
            addEdit(compound);
        }

        return value;
    }
    
    /**
     * All or nothing: every element is validated first, stopping at the first failure, and
     * MoveEdits are added only if all pass. Each MoveEdit stores the element's current parent for
     * undo; the compound is neither applied nor recorded here.
     */
    public int fillCompoundMoveEditIfPossibe(CompoundEdit compound, List list, Element newParent) {
        
        int value = MOVE_OKAY;
        
        int i = 0;
        while ( i < list.size() && value == MOVE_OKAY) {
            value = moveAllowed((Element) list.get(i), newParent);
            i++;
        }
        
        if (value == MOVE_OKAY) {
            for (int j = 0; j < list.size(); j++) {
                Edit edit = new MoveEdit(model, sourceLanguage, (Element) list.get(j), newParent, ((Element) list.get(j)).getParent());
                compound.add(edit);
            }
        } 
            
        return value;
    }
    
    /**
     * An unresolved target name becomes a null parent, which moveAllowed reports as
     * NEW_PARENT_NULL when checks are on.
     */
    public int editMove(String elementName, String name) {
        return editMove(sourceLanguage.getElementForDisplayName(elementName), name);
    }
    
    public int editMove(ArrayList list, String name) {
        return editMove(list, sourceLanguage.getElementForDisplayName(name));
    }
    
    public int editMove(Element element, String name) {
        return editMove(element, sourceLanguage.getElementForDisplayName(name));
    }
    
    /**
     * The old parent is captured before doOrUndo changes it, so undo can put the element back.
     */
    public int editMove(Element element, Element newParent) {
        int value = moveAllowed(element, newParent);
        if (value == MOVE_OKAY) {
            Edit edit = new MoveEdit(model, sourceLanguage, element, newParent, element.getParent());
            edit.doOrUndo(reverseEdits);
            addEdit(edit);            
        }
        return value;
    }

    /**
     * Returns true whenever the name resolves.
     */
    public boolean editDelete(String name) {
        
        Element element = sourceLanguage.getElementForDisplayName(name);
        
        if (element == null) {
            DisplayMode.showErrorMessage("Could not delete", "Element doesn't exist");
            return false;
        } else {
            editDelete(element);
            return true;
        }
        
    }
    
    /**
     * Leaf elements without usages or dependencies become a single RemoveElementEdit. Otherwise
     * the compound lists, in order: removal of each usage, then each dependency, then a recursive
     * delete of each contained element, and finally the element itself, so children come before
     * their parent. Nothing is applied while building, so the lists being iterated do not change.
     */
    private Edit recursiveDelete(Element element) {

        if (   element.getUsages().isEmpty() 
                && element.getDependencies().isEmpty() 
                && element.getContained().isEmpty()
        ) {
            // No sub elements or dependencies
            return new RemoveElementEdit(model, sourceLanguage, element, deletedElements);            
        } else {
            CompoundEdit compoundEdit = new CompoundEdit(model, sourceLanguage, "Delete", "", element.getName());
            List usagesToDelete =  element.getUsages();
            int i=0;
            for (i=0; i<usagesToDelete.size(); i++) {
                RemoveDependencyEdit remove = new RemoveDependencyEdit(model, sourceLanguage, (Dependency) usagesToDelete.get(i));
                compoundEdit.add(remove);
            }

            List  depsToDelete =  element.getDependencies();
            for (i=0; i<depsToDelete.size(); i++) {
                RemoveDependencyEdit remove = new RemoveDependencyEdit(model, sourceLanguage, (Dependency) depsToDelete.get(i));
                compoundEdit.add(remove);
            }
            
            Element e;
            List  containedElements = element.getContained();
            if (!containedElements.isEmpty()) {
                for (i=0; i<containedElements.size(); i++) {
                    e = (Element) containedElements.get(i);
                    compoundEdit.add(recursiveDelete(e));
                }
            }
            
            Edit edit = new RemoveElementEdit(model, sourceLanguage, element, deletedElements);
            compoundEdit.add(edit);
            return compoundEdit;
        }     
    }
    
    /**
     * The whole tree is applied and recorded as one edit, so one undo restores it all.
     */
    public void editDelete(Element element) {
        Edit edit = recursiveDelete(element);
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
    }
    
    /**
     * StringUtil splits the qualified name into the parent part, looked up by display name, and
     * the leaf used as the new name.
     */
    public AddElementEdit editNew(String qualifiedName) {
        Element parent = sourceLanguage.getElementForDisplayName(StringUtil.getQualifiedWithoutLeaf(qualifiedName));
        if (parent != null) {
            return editNew(parent, StringUtil.getQualifiedLeaf(qualifiedName));
        } else {
            DisplayMode.showErrorMessage("Could not create new element", "Parent of new element does not exist");
        }
        return null;
    }
    
    /**
     * The element is created as a container with an empty parameter list.
     */
    public AddElementEdit editNew(Element parent, String name) {

        if (!sourceLanguage.isValidName(name)) {
            DisplayMode.showErrorMessage(name + " is not a valid Java Identifier.", "Rename Ignored");
            return null;
        }

        Element newElement = sourceLanguage.createContainer(name, new ArrayList());
        return editNew(parent, newElement);

    }
    
    public AddElementEdit editNew(Element parent, Element newElement) {
        
        if (parent == null) {
            DisplayMode.showErrorMessage("Could not create new element", "Parent of new element does not exist");
            return null;
        } 
        
        AddElementEdit edit = new AddElementEdit(model, sourceLanguage, newElement, parent);
        edit.doOrUndo(reverseEdits);
        addEdit(edit);
        return edit;
        
    }
    
    /**
     * Removes the first entry of the caller's list even when the parent lookup then fails. The
     * parent is found by unique ID, and the remaining entries go to createContainer with a null
     * name.
     */
    public AddElementEdit editNew(String qualifiedName, List params) {
        
        params.remove(0);
        Element parentElement = sourceLanguage.getElementForUniqueID(qualifiedName);
        
        if (parentElement == null) {
            DisplayMode.showErrorMessage("Could not create new element", "Parent of new element does not exist");
            return null;
        }
        
        Element newElement = sourceLanguage.createContainer(null, params);
        return editNew(parentElement, newElement);
    }
    
    public SetValuesElementEdit editSetValues(Element from, Element to) {
        return editSetValues(from, to.getFieldDataAsList());
    }
    
    public SetValuesElementEdit editSetValues(Element from, List newParams) {
        // The element's current field data is captured as the old values before applying, for
        // undo.
        SetValuesElementEdit edit = new SetValuesElementEdit(model, sourceLanguage, from, from.getFieldDataAsList(), newParams);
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
    
    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Undoes until canUndo fails, which stops at the first edit not applied to code, and returns
     * how many steps were undone.
     */
    public int rollBackEdits() {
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
     * Mutates state before writing, since removeAppliedEdits may shift the cursor and notify
     * listeners. The write order is cursor, edit count, edits, deleted-element count, deleted
     * elements, which readExternal reads back in the same order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        removeAppliedEdits();
        out.writeInt(editCursor);
        out.writeInt(edits.size());
        for (int i = 0; i < edits.size(); i++) {
            out.writeObject(edits.get(i));
        }
        out.writeInt(deletedElements.size());
        for (int i = 0; i < deletedElements.size(); i++) {
            out.writeObject(deletedElements.get(i));
        }
    }

    /**
     * Appends to the existing lists without clearing them, and sets the cursor directly without
     * notifying listeners.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int savedCursor = in.readInt();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            Edit edit = (Edit) in.readObject();
            edits.add(edit);
        }
        editCursor = savedCursor;
        n = in.readInt();
        for (int i = 0; i < n; i++) {
            Element element = (Element) in.readObject();
            deletedElements.add(element);
        }
    }
    
    /**
     * Builds the list backwards with each edit swapped for its reverse, [A,B,C] becoming
     * [C',B',A']; the cursor is left as it was.
     */
    public void InvertEditList() {
        ArrayList newList = new ArrayList();
        
        for (int i=0; i < edits.size(); i++) {
            newList.add(0,((Edit) edits.get(i)).getReversedEdit());
        }
        edits = newList;
    }
    
    /**
     * Merges the nCommands edits just before the cursor into one compound without reapplying them
     * or notifying listeners; the redo tail is kept. For cursor 5 and 3 commands, edits 2 to 4
     * become one compound at index 2 and the cursor becomes 3.
     */
    public void foldUndosIntoCompound(String text, int nCommands) {
        CompoundEdit compoundEdit = new CompoundEdit(model, sourceLanguage, text, "", "");
        int start = editCursor-nCommands;
        for (int i=0; i<nCommands; i++) {
            compoundEdit.add((Edit) edits.get(start+i));
        }
        for (int i=0; i<nCommands; i++) {
            edits.remove(edits.get(start));
        }
        edits.add(start,compoundEdit);
        editCursor = editCursor - nCommands + 1;
	}
}
