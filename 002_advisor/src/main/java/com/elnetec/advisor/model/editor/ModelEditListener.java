package com.elnetec.advisor.model.editor;

// ModelEditListener
//
// is the listener interface to the model editor. These methods
// will be called on every change to the original model that is made.
//

public interface ModelEditListener {
    public void cursorChanged(int oldIndex, int index);

    public void undoStatusChanged();

    /**
     * undo is true when the edit was reversed, and false when it was applied or redone.
     */
    public void modelEdited(Edit edit, boolean undo);

    public void readabilityChanged();
}
