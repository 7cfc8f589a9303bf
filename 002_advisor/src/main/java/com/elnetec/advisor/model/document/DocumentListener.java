package com.elnetec.advisor.model.document;

import com.elnetec.advisor.model.editor.ModelEditListener;

public interface DocumentListener
    extends FocusListener, ModelEditListener {

    /** 
     * The undo/redo status has changed (due to an edit) 
     */
    public void undoStatusChanged();
}
