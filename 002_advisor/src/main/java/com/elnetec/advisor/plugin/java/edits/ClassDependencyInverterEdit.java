/*
 * Wraps one class-level dependency inversion between a bottom and a top type as a compound edit,
 * whose child edits carry the actual model changes. It can also render the listener interface that
 * the inversion introduces. To do so it applies itself to the model, reads the interface nested in
 * the bottom type (named after the top type plus "Listener"), prints it with source markers and
 * then undoes itself. The reversed flag only travels through the command texts and the reversed
 * edit.
 */
package com.elnetec.advisor.plugin.java.edits;

import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.util.basic.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClassDependencyInverterEdit extends CompoundEdit {
    public static final String LISTENER_INTERFACE_NAME = "Listener";

    private boolean reversed;

    private JavaType bottom, top;

    public JavaType getTop() {
        return top;
    }

    public JavaType getBottom() {
        return bottom;
    }

    public ClassDependencyInverterEdit(Model model, SourceLanguage sourceLanguage, boolean reversed, JavaType bottom,
            JavaType top) {
        super(model, sourceLanguage, "Invert Class Dependency", sourceLanguage.getDisplayName(bottom), sourceLanguage
                .getDisplayName(top));
        this.reversed = reversed;
        this.bottom = bottom;
        this.top = top;
    }

    public ClassDependencyInverterEdit getClassDependencyInverter() {
        return this;
    }

    public ArrayList getAffectedElements() {
        ArrayList elements = new ArrayList();
        elements.add(bottom);
        elements.add(top);

        return elements;
    }

    public String getTypeText() {
        return "Dependency Inversion";
    }

    /**
     * Command form is the keyword, both unique IDs, the direction flag and whether the edit has
     * reached source code; for IDs A and B, not reversed and applied, this gives "invert A B false
     * true".
     */
    public String getTailCommandText() {
        return "invert" + " " + bottom.getUniqueID() + " " + top.getUniqueID() + " " + reversed + " "
                + new Boolean(isAppliedToCode()).toString();
    }

    /**
     * Identical to the tail command text except that the direction flag is negated.
     */
    public String getTailUndoCommandText() {
        return "invert" + " " + bottom.getUniqueID() + " " + top.getUniqueID() + " " + !reversed + " "
                + new Boolean(isAppliedToCode()).toString();
    }

    /**
     * Builds a fresh instance with the flag flipped and fills it with the child edits of the
     * superclass's reversed edit, cast to CompoundEdit. The applied-to-code state is copied so
     * that both edits report the same stage.
     */
    public Edit getReversedEdit() {
        ClassDependencyInverterEdit reverse = new ClassDependencyInverterEdit(model, sourceLanguage, !reversed, bottom,
                top);

        reverse.getEdits().addAll(((CompoundEdit) super.getReversedEdit()).getEdits());

        reverse.setAppliedToCode(isAppliedToCode());

        return reverse;

    }

    static final String indent = "    ";

    /**
     * doIt applies this edit so that the listener interface can be read, and undo reverts it
     * before returning. Markers go into the caller's list. Line numbers count lines of the
     * generated text from zero, and each column passed is the length of all text built so far.
     */
    public String getListenerCodeWithMarkers(List markers) {
        // get code for modified structure

        doIt();

        JavaType listener = getListener();

        String dependencyCode = ""; //$NON-NLS-1$
        int lineNumber = 0;
        int column = 0;

        dependencyCode += StringUtil.lineSeparator + indent
                + JavaAccessTypes.getKeyword(listener.getAccess()) + "interface "; //$NON-NLS-1$

        lineNumber++;
        column = dependencyCode.length();
        // The type-declaration marker starts right after "interface " and spans the listener's
        // name.
        markers.add(new SourceMarker(SourceMarker.TYPE_DECLARATION, lineNumber, column, listener.getName().length(), listener.getName()));

        dependencyCode += listener.getName() + "{" + StringUtil.lineSeparator; //$NON-NLS-1$
        lineNumber++;

        // Each method gets its own line with a double indent and a closing semicolon.
        for (Iterator iter = listener.getMethods().iterator(); iter.hasNext();) {
            JavaMethod javaMethod = (JavaMethod) iter.next();

            dependencyCode += indent + indent;

            column = dependencyCode.length();

            SourceMarker.IndexInfo indexInfo = new SourceMarker.IndexInfo(column, lineNumber);
            // method code adds its own markers
            dependencyCode += javaMethod.getCode(markers, indexInfo) + ";" //$NON-NLS-1$
                    + StringUtil.lineSeparator;

            lineNumber++;
        }

        dependencyCode += indent + "}" + StringUtil.lineSeparator; //$NON-NLS-1$

        undo();

        return dependencyCode;
    }

    /**
     * Looks up the bottom type's child whose relative ID equals the listener name;
     * getListenerCodeWithMarkers calls it only between doIt and undo.
     */
    public JavaType getListener() {
        String name = getListenerName();
        return (JavaType) bottom.getChildWithRelativeID(name);
    }

    /**
     * For a top type named Parser this yields ParserListener.
     */
    public static String getListenerName(JavaType top) {
        return top.getName() + LISTENER_INTERFACE_NAME;
    }

    public String getListenerName() {
        return getListenerName(top);
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up in this edit.
     */
    public void setChildEdits(ArrayList edits) {
        this.edits = edits;
    }
}
