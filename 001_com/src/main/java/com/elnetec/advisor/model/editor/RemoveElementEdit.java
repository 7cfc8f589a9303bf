/*
 * Removes an element from its parent's contained list and keeps it in a list shared with the
 * editor, so the element can be put back. doIt and undo move the element between the two lists.
 * getReversedEdit yields an AddElementEdit with the same applied-to-code flag.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

public class RemoveElementEdit extends Edit  {

    public static final String DELETE           = "delete";

    private ArrayList deleteList;

    public RemoveElementEdit(Model model, SourceLanguage sourceLanguage, Element element, ArrayList deleteList) {
        super(model, sourceLanguage, element);
        this.deleteList = deleteList;
    }
    
    public String getTypeText() {
        return "Delete " + sourceLanguage.getTypeDisplayName(element);
    }
    
    public String getCommandText() {
        return "delete \"" + element.getUniqueID() + "\"" + " " + (new Boolean(isAppliedToCode())).toString();
    }

    public String getUndoCommandText() {
        // Elements without field data are recreated as a package by unique ID. Others are
        // recreated under their parent's ID, written as "default package" when that ID is empty.
        if (element.getFieldDataAsList().isEmpty()) {
            return "newpackage "+ element.getUniqueID() + " " + (new Boolean(isAppliedToCode())).toString();
        } else {
            String parentUniqueID = element.getParent().getUniqueID();
            return "newelement \"" + (parentUniqueID.equals("") ? "default package" : parentUniqueID)+ "\"" + " " 
                + element.getFieldDataAsString()+ " " 
                + (new Boolean(isAppliedToCode())).toString();
        }
    }

    public Edit getReversedEdit() {
        AddElementEdit edit = new AddElementEdit(model, sourceLanguage, element, element.getParent());
        edit.setAppliedToCode(isAppliedToCode());
        return edit;
    }

    public void undo() {
        element.getParent().getContained().add(element);
        deleteList.remove(element);
    }
    
    ArrayList removeDependencyEdits = new ArrayList();
    
    public void doIt() {
        element.getParent().getContained().remove(element);
        deleteList.add(element);
    }
    
}
