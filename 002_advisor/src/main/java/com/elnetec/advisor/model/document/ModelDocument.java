/*
 * Bundles a Model with its ModelEditor for undoable edits, a FocusManager and a SourceLanguage,
 * and saves and loads the bundle as gzip-compressed Java serialization. It registers itself with
 * the editor and focus manager and relays their events to its own listeners. Writing puts a boxed
 * version number, the model, the source language and editor persistence data in that order.
 * Reading also accepts files without the version number, resolves every dependency and only then
 * builds a new editor. Copies are made by storing to a temporary file and reading it back.
 */
package com.elnetec.advisor.model.document;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.ModelDocumentVersionManager;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.EditorPersistance;
import com.elnetec.advisor.model.editor.ModelEditor;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.tasks.InputStreamProgress;
import com.elnetec.advisor.util.tasks.Progress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * ModelDocument stores the complete model state,
 * together with the edits that were made to the original model.
 * It is capable of removing the edits out of the model by undoing them.
 */
public class ModelDocument implements Externalizable, DocumentListener {

    public UIManager getUiManager() {
        return uiManager;
    }

    /**
     * Also hands the manager to the editor, so the editor must exist. After the no-arg
     * constructor, that holds only once readExternal has run.
     */
    public void setUIManager(UIManager um) {
        uiManager = um;
        modelEditor.setUiManager(um);
    }

    static final long serialVersionUID = 7757687320011338950L;

    private UIManager uiManager;
    // the model
    private Model model;
    // the model editor
    private ModelEditor modelEditor;
    // the focus manager
    private FocusManager focusManager;
    // the specific behavior for storing it in a document
    private SourceLanguage sourceLanguage;

    /**
     * Needed for Externalizable deserialization. The model, language, editor and focus manager are
     * then set by readExternal.
     */
    public ModelDocument() {
    }

    public ModelDocument(Model model, UIManager uiManager) {
        this.model = model;
        this.uiManager = uiManager;
        modelEditor = new ModelEditor(model, uiManager);
        focusManager = new FocusManager();
        subscribe();
    }

    /**
     * Registers this document with the current editor and focus manager. read calls it again after
     * loading because readExternal replaces both with new instances.
     */
    private void subscribe() {
        modelEditor.addModelEditListener(this, false);
        focusManager.addFocusListener(this);
    }

    /**
     * Returns the model.
     * @return The model that is main part of this document.
     */
    public Model getModel() {
        return model;
    }

    /**
     *
     * @return Gets the ModelEditor which in effect corresponds to the undoable/redoable stuff
     */
    public ModelEditor getModelEditor() {
        return modelEditor;
    }

    /*
     * @return who or what (only client code) has the focus in the document.
     */
    public FocusManager getFocusManager() {
        return focusManager;
    }

    /**
     * @return the particular language that's connected to this modeldocument
     */
    public SourceLanguage getSourceLanguage() {
        return sourceLanguage;
    }

    /**
     * Keeps the editor's copy of the language in step with the document's.
     */
    public void setSourceLanguage(SourceLanguage sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
        modelEditor.setSourceLanguage(sourceLanguage);
    }

    public void store(File f) {
        try {
            // removeAppliedEdits runs before the file is opened, so it takes effect even if the
            // write then fails.
            modelEditor.removeAppliedEdits();

            FileOutputStream fout = new FileOutputStream(f);
            try {
                GZIPOutputStream zos = new GZIPOutputStream(fout);
                // The layers are object stream, buffer, gzip, file. Closing the object stream
                // flushes the buffer and writes the gzip trailer, and fout is closed in finally
                // even if writing fails.
                ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(zos));
                // The absolute path is recorded before writing. The field is transient, so it is
                // not part of the file.
                setCurrentFileName(f.getAbsolutePath());
                oos.writeObject(this);
                oos.close();
            } finally {
                fout.close();
            }

//			 notify
            modelEditor.setEditCursorAtLastSave(modelEditor.getEditCursor());
            modelEditor.setChangedSinceLastSave(false);
        }
        catch (IOException ex) {
            System.err.println("Store error");
            ex.printStackTrace();
        }
    }

    /**
     * Returns the loaded document, or null when the file cannot be opened or read or a serialized
     * class is missing. Errors are printed, not thrown.
     */
    public static ModelDocument read(File f) {

        ObjectInputStream ois = null;
        FileInputStream fin = null;
        ModelDocument modeldoc = null;
        try {
            InputStream in = null;
            fin = new FileInputStream(f);
            in = new InputStreamProgress(fin);
            GZIPInputStream zis = new GZIPInputStream(in);
            ois = new ObjectInputStream(new BufferedInputStream(zis));
            try {
                modeldoc = (ModelDocument) ois.readObject();
                // The loaded document gets an empty listener list and takes its current cursor as
                // the saved state. Its file name is the path as given, where store records the
                // absolute path, and it then subscribes to the editor and focus manager that
                // readExternal created.
                modeldoc.listeners = new ArrayList();
                ModelEditor newModelEditor = modeldoc.getModelEditor();
                newModelEditor.setEditCursorAtLastSave(newModelEditor.getEditCursor());
                newModelEditor.setChangedSinceLastSave(false);
                modeldoc.setCurrentFileName(f.getPath());
                modeldoc.subscribe();
            } catch (ClassNotFoundException e) {
                System.err.println("Plugin not available " + e.getMessage());
            }
        } catch (IOException ex) {
            System.err.println("Could not read model file " + ex.toString());
            ex.printStackTrace();
        } finally {
            try {
                // Closing the object stream also closes the streams beneath it. fin is closed
                // directly only when the object stream was never built, and close errors are
                // ignored.
                if (ois != null)
                    ois.close();
                else if (fin != null)
                    fin.close();
            } catch (IOException ex1) {
            }
        }
        return modeldoc;
    }

    /**
     * Rebuilds every usage list from the dependency lists. All usages are cleared in a first pass,
     * so the second pass, which resolves each dependency and adds it to its target's usages,
     * starts from empty lists.
     */
    private static void resolveModel(ModelDocument modeldoc) {
        Model model = (Model) modeldoc.getModel();
        Progress.setCanCancel(false);
        Progress.setStatus("Resolving references");
        List elements = model.collectElements();
        int total = elements.size();
        for (int i = 0; i < elements.size(); i++) {
            Element e = (Element) elements.get(i);
            e.emptyUsages();
        }
        for (int i = 0; i < elements.size(); i++) {
            // Percent done by element index: with 250 elements, i = 125 gives 100 * 125 / 250 =
            // 50. total is at least 1 because the list holds the top element, and multiplying
            // before dividing keeps integer precision.
            Progress.setValue(100 * i / total);
            Element e = (Element) elements.get(i);
            for (int j = 0; j < e.getDependencies().size(); j++) {
                Dependency dep = (Dependency) e.getDependencies().get(j);
                model.resolveDependency(dep, e);
            }
        }
    }

    /**
     * Deep copy of the model by a store-and-read round trip through a temp file, which is deleted
     * in finally. Returns null if reading fails. store also runs removeAppliedEdits, clears this
     * document's changed flag and sets its file name to the temp path.
     */
    public Model copyModel() {
        Model m = null;
        try {
            File f = File.createTempFile("tmp", "");
            try {
                store(f);
                ModelDocument md = read(f);
                if (md != null)
                    m = (Model) md.getModel();
            } finally {
                f.delete();
            }
        }
        catch (IOException ex) {
            System.out.println("Could not copy copy " + ex.getMessage());
        }
        return m;
    }

    /**
     * Same round trip as copyModel, but returns the whole loaded document with its own editor,
     * focus manager and subscriptions.
     */
    public ModelDocument copy() {
        ModelDocument md = null;
        try {
            File f = File.createTempFile("tmp", "");
            store(f);
            md = read(f);
            f.delete();
        }
        catch (IOException ex) {
            System.out.println("Could not copy modeldocument " +
                               ex.getMessage());
        }
        return md;
    }

  // Listeners:
  private transient List listeners = new ArrayList();

  public void addDocumentListener(DocumentListener listener) {
    // Created lazily in case the list is null.
    if (listeners == null)
      listeners = new ArrayList();
    listeners.add(listener);
  }

  public void removeDocumentListener(DocumentListener listener) {
    listeners.remove(listener);
  }

  /**
   * Relays the focus manager's event to every registered listener in registration order.
   * cursorChanged and modelEdited do the same for editor events.
   */
  public void focusChanged(Focable focus, boolean graphContext) {
    for (int i = 0; i < listeners.size(); i++) {
      DocumentListener listener = (DocumentListener) listeners.get(i);
      listener.focusChanged(focus, graphContext);
    }
  }

  public void cursorChanged(int oldValue, int newValue) {
    for (int i = 0; i < listeners.size(); i++) {
      DocumentListener listener = (DocumentListener) listeners.get(i);
      listener.cursorChanged(oldValue, newValue);
    }
  }

  public void modelEdited(Edit edit, boolean undo) {
    for (int i = 0; i < listeners.size(); i++) {
      DocumentListener listener = (DocumentListener) listeners.get(i);
      listener.modelEdited(edit, undo);
    }
  }

  public String getCurrentFileName() {
    return currentFileName;
  }

  private void setCurrentFileName(String currentFileName) {
    this.currentFileName = currentFileName;
  }

  /**
   * Set only by store and read, and never serialized.
   */
  private transient String currentFileName;

  /**
   * Determines which element is "going to be in focus" for this document
   * @return the focused element, or the top element of the model otherwise
   */
  public Element getFocusElementOrDefault() {
    // The focus may be null or a Focable that is not an Element. Both cases fall back to the top
    // element.
    if ((focusManager.getFocus() instanceof Element))
      return (Element) focusManager.getFocus();
    return model.getTopElement();
  }

  public void writeExternal(ObjectOutput oo) throws IOException {
    // The editor is silenced for the whole write and restored in finally, even when writing
    // throws.
    modelEditor.setSilent(true);
    try {

    // 1) Write version ID
    ModelDocumentVersionManager versionMgr = ModelDocumentVersionManager.getInstance();
    // Written as a boxed Integer so that readExternal can tell these files from ones that begin
    // directly with the model.
    oo.writeObject(new Integer(versionMgr.getCurrentVersion()));

    // 2) Write model
    oo.writeObject(model);

    // 3) Write source language
    oo.writeObject(sourceLanguage);

    // 4) Write editor persistance info
    EditorPersistance ep = new EditorPersistance(sourceLanguage, modelEditor, model);
    ep.write(oo);

    } finally {
      modelEditor.setSilent(false);
    }
  }

  public void readExternal(ObjectInput oi)
      throws IOException, ClassNotFoundException {

    // 1) Read version ID
    ModelDocumentVersionManager versionMgr = ModelDocumentVersionManager.getInstance();
    // Defaults to OA_1_0 so that files whose first object is the model are tagged with that
    // version. The version is held in a process-wide singleton, so the most recent read sets it
    // for all callers.
    versionMgr.setVersionID(ModelDocumentVersionManager.OA_1_0);	// Old versions including 1.0
    Object firstObject = oi.readObject();	// Try to read integer object
    if (firstObject instanceof Integer)
    {
        Integer integer = (Integer) firstObject;
        versionMgr.setVersionID(integer.intValue()); // Reads latest formats
        model = (Model) oi.readObject();
    }
    else
    {
        model = (Model) firstObject;	// Reads old format (1.0)
    }

    // 2) Read source language
    sourceLanguage = (SourceLanguage) oi.readObject();
    // The language is bound to the model before references are resolved.
    sourceLanguage.setModel(model);

    // Resolve model
    ModelDocument.resolveModel(this);

    //create this after resolving the model
    modelEditor = new ModelEditor(model, uiManager);
    // uiManager has not been assigned on this deserialization path, so the editor gets null until
    // setUIManager is called.
    modelEditor.setSourceLanguage(sourceLanguage);

    // 3) Read editor persistance info
    EditorPersistance ep = new EditorPersistance(sourceLanguage, modelEditor, model);
    // Editor persistence data is read last, with the new editor and the resolved model, matching
    // the write order.
    ep.read(oi);

    // Focus is not persisted, so a loaded document starts with a new focus manager holding no
    // focus.
    focusManager = new FocusManager();
  }

    /**
     * The document accepts this callback and readabilityChanged without relaying them to its
     * listeners.
     */
    public void undoStatusChanged() {
    }

    public void readabilityChanged() {
	}
}
