/*
 * Ties a model to its editor, focus manager and source language, and passes focus, cursor and edit
 * events on to document listeners. The whole bundle is saved to and loaded from a gzip-compressed
 * Java object stream. store writes the document through writeExternal, which serializes the model,
 * the source language and the editor state. read reverses this through readExternal, which
 * rebuilds the editor and focus manager; read then resets the transient listener list and file
 * name and subscribes again. copy and copyModel make deep copies by storing to and reading back
 * from a temporary file.
 */
package com.elnetec.advisor.model.document;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.EditorPersistance;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.tasks.InputStreamProgress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ModelDocument implements Externalizable, DocumentListener {
    private Model model;
    private ModelEditor modelEditor;
    private FocusManager focusManager;
    private SourceLanguage sourceLanguage;

    /**
     * Needed for Externalizable loading; the fields stay null until readExternal fills them.
     */
    public ModelDocument() {}

    public ModelDocument(Model model) {
        this.model = model;
        modelEditor = new ModelEditor(model);
        focusManager = new FocusManager();
        subscribe();
    }

    /**
     * Routes editor and focus events into focusChanged, cursorChanged and modelEdited; it must run
     * again after loading, because readExternal creates a new editor and focus manager.
     */
    private void subscribe() {
        modelEditor.addModelEditListener(this, false);
        focusManager.addFocusListener(this);
    }

    public Model getModel() {
        return model;
    }

    /**
     * Deep-copies by a store-and-read round trip, so the result shares no objects with this model.
     * As side effects, store marks this document saved and sets its current file name to the
     * temporary path. The result is null if reading fails.
     */
    public Model copyModel() {
        Model ret = null;
        try {
            File file = File.createTempFile("tmp", "");
            store(file);
            ModelDocument doc = read(file);
            file.delete();
            if (doc != null)
                ret = doc.getModel();
        }
        catch (IOException e) {
            System.out.println("Could not copy model " + e.getMessage());
        }
        return ret;
    }

    /**
     * Same round trip as copyModel, but returns the whole reloaded document with its own editor,
     * focus manager and empty listener list, or null.
     */
    public ModelDocument copy() {
        ModelDocument ret = null;
        try {
            File file = File.createTempFile("tmp", "");
            store(file);
            ret = read(file);
            file.delete();
        }
        catch (IOException e) {
            System.out.println("Could not copy modeldocument " + e.getMessage());
        }
        return ret;
    }

    public ModelEditor getModelEditor() {
        return modelEditor;
    }

    public FocusManager getFocusManager() {
        return focusManager;
    }

    public SourceLanguage getSourceLanguage() {
        return sourceLanguage;
    }

    public void setSourceLanguage(SourceLanguage sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
        modelEditor.setSourceLanguage(sourceLanguage);
    }

    /**
     * Write errors are printed and swallowed, so callers cannot tell whether the file was written.
     * The save point and the changed flag are updated only when the write completes.
     */
    public void store(File file) {
        try {
            modelEditor.removeAppliedEdits();
            FileOutputStream outStream = new FileOutputStream(file);
            try {
                GZIPOutputStream zipStream = new GZIPOutputStream(outStream);
                ObjectOutputStream objStream = new ObjectOutputStream(new BufferedOutputStream(zipStream));
                setCurrentFileName(file.getAbsolutePath());
                objStream.writeObject(this);
                // Closing the object stream flushes the buffer and writes the gzip trailer; the
                // finally block then closes the file stream on every path.
                objStream.close();
            }
            finally {
                outStream.close();
            }
            modelEditor.setEditCursorAtLastSave(modelEditor.getEditCursor());
            modelEditor.setChangedSinceLastSave(false);
        }
        catch (IOException e) {
            System.err.println("Store error");
            e.printStackTrace();
        }
    }

    /**
     * Loads a file written by store and shows read progress against the application frame. Returns
     * null if the file cannot be opened or decompressed, or if a class in the stream is
     * unavailable; these errors are only printed.
     */
    public static ModelDocument read(File file) {
        ObjectInputStream objStream = null;
        FileInputStream fileStream = null;
        ModelDocument ret = null;
        try {
            fileStream = new FileInputStream(file);
            objStream = new ObjectInputStream(new BufferedInputStream(new GZIPInputStream(new InputStreamProgress(ApplicationFrame.getApplicationFrame(), "Reading " + file.getName(), fileStream))));
            try {
                ret = (ModelDocument) objStream.readObject();
                // Starts the reloaded document with an empty listener list, since listeners are
                // never written.
                ret.listeners = new ArrayList();
                ModelEditor mEditor = ret.getModelEditor();
                // A freshly loaded document counts as unchanged: its current edit cursor becomes
                // the save point.
                mEditor.setEditCursorAtLastSave(mEditor.getEditCursor());
                mEditor.setChangedSinceLastSave(false);
                ret.setCurrentFileName(file.getPath());
                ret.subscribe();
            }
            catch (ClassNotFoundException e) {
                System.err.println("Plugin not available " + e.getMessage());
            }
        }
        catch (IOException e) {
            System.err.println("Could not read model file " + e.toString());
            e.printStackTrace();
        }
        finally {
            // Closing the object stream also closes the streams it wraps, so the file stream is
            // closed directly only when the object stream was never built.
            if (objStream != null) {
                try {
                    objStream.close();
                }
                catch (IOException e) {
                }
            }
            else if (fileStream != null) {
                try {
                    fileStream.close();
                }
                catch (IOException e) {
                }
            }
        }
        return ret;
    }

    /**
     * Rebuilds usage links from the dependency lists after loading. Every element's usages are
     * cleared in a first pass, so each list is empty before any dependency is resolved in the
     * second pass.
     */
    private static void resolveModel(ModelDocument modelDocument) {
        Model model = modelDocument.getModel();
        List all = model.collectElements();
        int i, j;
        for (i = 0; i < all.size(); i++) {
            Element element = (Element) all.get(i);
            element.emptyUsages();
        }
        for (i = 0; i < all.size(); i++) {
            Element element = (Element) all.get(i);
            for (j = 0; j < element.getDependencies().size(); j++) {
                Dependency dependency = (Dependency) element.getDependencies().get(j);
                model.resolveDependency(dependency, element);
            }
        }
    }

    /**
     * Transient, so neither listeners nor the file name are saved; read sets both afresh.
     */
    private transient ArrayList listeners = new ArrayList();
    private transient String currentFileName;

    public void addDocumentListener(DocumentListener l) {
        if (listeners == null)
            listeners = new ArrayList();
        listeners.add(l);
    }

    public void removeDocumentListener(DocumentListener l) {
        listeners.remove(l);
    }

    /**
     * This method, cursorChanged and modelEdited forward each event unchanged to every document
     * listener in the order they were added.
     */
    public void focusChanged(Focable focable, boolean autoFocus) {
        for (int i = 0; i < listeners.size(); i++) {
            ((DocumentListener) listeners.get(i)).focusChanged(focable, autoFocus);
        }
    }

    public void cursorChanged(int oldCursor, int newCursor) {
        for (int i = 0; i < listeners.size(); i++) {
            ((DocumentListener) listeners.get(i)).cursorChanged(oldCursor, newCursor);
        }
    }

    public void modelEdited(Edit edit, boolean redo) {
        for (int i = 0; i < listeners.size(); i++) {
            ((DocumentListener) listeners.get(i)).modelEdited(edit, redo);
        }
    }

    /**
     * Undo-status and readability events stop here and are not forwarded to document listeners.
     */
    public void undoStatusChanged() {
    }

    public void readabilityChanged() {
    }

    public String getCurrentFileName() {
        return currentFileName;
    }

    private void setCurrentFileName(String currentFileName) {
        this.currentFileName = currentFileName;
    }

    /**
     * Returns the focus when it is an Element; otherwise, including when nothing has focus,
     * returns the model's top element.
     */
    public Element getFocusElementOrDefault() {
        if (focusManager.getFocus() instanceof Element) {
            return (Element) focusManager.getFocus();

        }
        return model.getTopElement();
    }

    /**
     * Writes the model, then the source language, then the editor state; readExternal must read
     * them in exactly this order. The editor is kept silent while writing.
     */
    public void writeExternal(java.io.ObjectOutput out) throws IOException {
        modelEditor.setSilent(true);
        out.writeObject(model);
        out.writeObject(sourceLanguage);
        new EditorPersistance(sourceLanguage, modelEditor, model).write(out);
        modelEditor.setSilent(false);
    }

    /**
     * Reads in writeExternal's order. The source language is linked to the model and dependencies
     * are resolved before the editor is built and its saved state read. Listeners and
     * subscriptions are not restored here; read sets them up afterwards.
     */
    public void readExternal(java.io.ObjectInput in) throws IOException, ClassNotFoundException {
        model = (Model) in.readObject();
        sourceLanguage = (SourceLanguage) in.readObject();
        sourceLanguage.setModel(model);
        resolveModel(this);
        modelEditor = new ModelEditor(model);
        modelEditor.setSourceLanguage(sourceLanguage);
        new EditorPersistance(sourceLanguage, modelEditor, model).read(in);
        focusManager = new FocusManager();
    }
}
