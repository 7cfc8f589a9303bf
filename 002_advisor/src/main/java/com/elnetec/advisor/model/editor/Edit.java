package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

/**
 * This class represents the underlying unit of modifying a model. In other
 * words, for each thing the user does or wants to do to a model, there is a one
 * to one mapping to a subclass of this class. Often, to modify the model, the
 * changes will need to be done directly in the code. So, in addition to dealing
 * with how to apply (perform and undo) such edits within Advisor, this class is
 * also responsible for representing these changes in a UI independent manner.
 * <p>
 * For example, a move operation may contain in a UI specific presentation: a new
 * parent for an element. To modify the code by Advisor, a text version, or
 * command, is needed to detail the information present in the graphical UI, so
 * that elsewhere, it could be translated into code.
 * 
 */
public abstract class Edit {
    
    /**
     * The double quote that subclasses put around unique IDs in command text.
     */
    protected static final String ESCAPEDQUOTE = "\"";
    /**
	 * This method should apply the changes that undo those done by doIt. eg,
	 * for a move operation, after the model is changed to allow the element to
	 * be dragged into its new location, the element should be put back where
	 * it was before.
	 */
    abstract public void undo();

    /**
	 * This method should make the appropriate changes to the model to achieve
	 * the effects of this edit. In the case of a move operation, this method
	 * would move the specific element into its new place.
	 */
    abstract public void doIt();

    /**
	 * A text summary of the type of edit.
	 */
    abstract public String getTypeText();

    /**
	 * A scripting command that if performed on a model would produce the
	 * indicated edit of this instance.
	 */
    abstract public String getCommandText();

    /**
	 * A scripting command that if performed on a model would undo the indicated
	 * edit of this instance.
	 */
    abstract public String getUndoCommandText();

    /**
	 * An edit that would reverse the indicated edit of this instance.
	 */
    abstract public Edit getReversedEdit();

    /** The primary element affected by this edit. */
    protected Element element;

    /** The language specific model that the element is a part of. */
    protected Model model;

    /** The source language the model belongs to. */
    protected SourceLanguage sourceLanguage;

    /**
	 * Constructor for this base edit class. The subclass specific data of each
	 * instance needs to be passed in, so that they can be returned in the
	 * various ways that subclasses define to interface the edit model with other
	 * functions, eg, saving it or representing it in the GUI.
	 */
    public Edit(Model model, SourceLanguage sourceLanguage, Element element) {
        this.sourceLanguage = sourceLanguage;
        this.model = model;
        this.element = element;
    }

    /**
	 * This method will undo or redo the edit as sort of a toggling of the most
	 * recently done edit.
	 * 
	 * @param undo
	 *            when true will undo, otherwise redo
	 */
    public void doOrUndo(boolean undo) {
        // True undoes this edit and false applies it. No state is kept between calls.
        if (undo) {
            this.undo();
        } else {
            this.doIt();
        }
    }

    /**
	 * Returns a list of the Elements that may be affected by the edit. In this
	 * way related Elements can be refreshed to avoid confusion. This will
	 * identify: all of the users of the element being edited, all contained
	 * elements
	 */
    public ArrayList getAffectedElements() {
        ArrayList usages = new ArrayList();
        // collectUsages fills the list with Dependency objects. The from side of each one is the
        // element affected. Duplicates are not removed, and a null element throws, so edits
        // without one must override this method.
        element.collectUsages(usages);
        ArrayList elements = new ArrayList();
        for (int i = 0; i < usages.size(); i++) {
            elements.add(((Dependency) usages.get(i)).getFrom());
        }
        // Adds the element itself and then all its descendants, depth first, each parent before
        // its children.
        this.addWithChildren(element, elements);
        return elements;
    }

    /**
	 * Helper method to recurse to get the elements that may be affected.
	 */
    private void addWithChildren(Element element, ArrayList elements) {
        elements.add(element);
        // Recursion depth equals the depth of the containment tree below the element.
        for (int i = 0; i < element.getContained().size(); i++) {
            this.addWithChildren((Element) element.getContained().get(i), elements);
        }
    }

    /**
     * Empty by default. Dependency and compound edits return their own end texts.
     */
    public String getFromText() {
        return "";
    }

    public String getToText() {
        return "";
    }

    /**
     * False unless set. Reversed edits copy this flag from their source, and command texts append
     * it as "true" or "false".
     */
    private boolean appliedToCode = false;

    /**
	 * Returns true if the edit also needs to be made in the code to synchronize
	 * the model.
	 */
    public boolean isAppliedToCode() {
        return appliedToCode;
    }

    /**
	 * Sets the flag that determines if the edit also needs to be made in the
	 * code to synchronize the model with the code.
	 * 
	 */
    public void setAppliedToCode(boolean appliedToCode) {
        this.appliedToCode = appliedToCode;
    }

    /**
	 * Returns the first element for the purpose of computing markers.
	 */
    public Element getElement() {
        return element;
    }

    /**
	 * Returns the name of the associated element.
	 */
    public String getElementText() {
        // Throws if element is null. CompoundEdit overrides this for that reason.
        return element.getName();
    }

    /**
	 * Sets the first element for the purpose of computing markers.
	 */
    public void setElement(Element element) {
        this.element = element;
    }

    /**
	 * Returns true if the edit occurred outside of the tool, eg in an external
	 * tool that changed source code independently.
	 */
    public boolean isExternalUpdate() {
        // False by default. CompoundEdit decides from its typeText prefix.
        return false;
    }

}
