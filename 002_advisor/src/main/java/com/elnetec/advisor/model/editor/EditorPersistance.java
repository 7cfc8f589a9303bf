/*
 * Saves and restores a ModelEditor's undo/redo history as a stream of command strings instead of
 * serialized Edit objects. write walks back from the cursor, recording each edit's undo command
 * while undoing it. It then walks forward past the cursor, recording each redo command while
 * redoing it, and finally returns the model and cursor to where they started. read replays the
 * strings through an EditCommandExecutor, rebuilds compound edits from begin/end markers, inverts
 * the replayed undo part so it reads forwards, and leaves the cursor at the saved position. Both
 * keep the editor silent throughout, so listeners see no intermediate steps.
 */
package com.elnetec.advisor.model.editor;

import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;
import java.util.List;

public class EditorPersistance {

    private ModelEditor modelEditor;

    private SourceLanguage sourceLanguage;

    private Model model;

    /**
     * Last command string read; it is shared by readAndDoCommand and readAndDoCompoundCommand, and
     * every nested read overwrites it.
     */
    private String command;


    public EditorPersistance(SourceLanguage sourceLanguage, ModelEditor modelEditor, Model model) {
        this.sourceLanguage = sourceLanguage;
        this.modelEditor = modelEditor;
        this.model = model;

    }

    /**
     * Non-Javadoc see <code>Externalizable</code> for details
     */
    public void write(ObjectOutput out) throws IOException {

        // Stream layout is the cursor, the undo commands newest first, the redo count, then the
        // redo commands in order. Example: edits A,B,C with cursor 2 write 2, undo B, undo A, 1,
        // C.
        boolean oldSilence = modelEditor.isSilent();
        modelEditor.setSilent(true);
        List list = modelEditor.getEdits();
        int cursor = modelEditor.getEditCursor();
        out.writeInt(cursor);
        // The cursor is stepped by hand because writeOutAndDo undoes the Edit directly, not
        // through the editor; canUndo stops at the first edit not yet applied to code.
        while (modelEditor.canUndo()) {
            Edit edit = (Edit) list.get(modelEditor.getEditCursor() - 1);
            writeOutAndDo(out, edit, true);
            modelEditor.setEditCursor(modelEditor.getEditCursor() - 1);
        }
        // Bring the model back to the cursor state before recording the redo part.
        while (modelEditor.getEditCursor() != cursor) {
            modelEditor.redo();
        }
        out.writeInt(list.size() - cursor);

        while (modelEditor.canRedo()) {
            Edit edit = (Edit) list.get(modelEditor.getEditCursor());
            writeOutAndDo(out, edit, false);
            modelEditor.setEditCursor(modelEditor.getEditCursor() + 1);
        }
        while (modelEditor.getEditCursor() != cursor)
            modelEditor.undo();
        modelEditor.setSilent(oldSilence);

    }

    /**
     * A compound is written as a begin marker, its sub edits, an end marker, then its tail command
     * or "no tail". When undoing, the sub edits are taken in reverse so the last is undone first.
     * Only leaf edits are actually undone or redone.
     */
    private void writeOutAndDo(ObjectOutput out, Edit edit, boolean undo) throws IOException {
        if (edit instanceof CompoundEdit) {
            CompoundEdit compound = (CompoundEdit) edit;
            out.writeObject("begin " + compound.getTypeText());
            if (undo) {
                for (int i = compound.getEdits().size() - 1; i >= 0; i--) {
                    Edit subedit = (Edit) compound.getEdits().get(i);
                    writeOutAndDo(out, subedit, undo);
                }
            } else {
                for (Iterator iterator = compound.getEdits().iterator(); iterator.hasNext();) {
                    Edit subedit = (Edit) iterator.next();
                    writeOutAndDo(out, subedit, undo);
                }
            }
            out.writeObject("end " + compound.getTypeText());
            if (compound.getTailCommandText() != null)
                if (undo) {
                    out.writeObject(compound.getTailUndoCommandText());
                } else {
                    out.writeObject(compound.getTailCommandText());
                }
            else
                out.writeObject("no tail");

        } else if (undo) {
            out.writeObject(edit.getUndoCommandText());
            edit.undo();
        } else {
            out.writeObject(edit.getCommandText());
            edit.doOrUndo(modelEditor.isReverseEdits());
        }
    }

    /**
     * Non-Javadoc see <code>Externalizable</code> for details
     */
    public void read(ObjectInput in) throws IOException, ClassNotFoundException {


        boolean oldSilence = modelEditor.isSilent();
        modelEditor.setSilent(true);
        try {

        int undos = in.readInt();
        EditCommandExecutor editCommandExecutor = new EditCommandExecutor(sourceLanguage, modelEditor, model);
        // Move checks are off while undo commands replay and back on for redo commands; the
        // finally block turns them on again if anything fails.
        modelEditor.setCheckMoves(false);
        for (int i = 0; i < undos; i++) {
            readAndDoCommand(in, editCommandExecutor);
        }
        // Example: after undo B and undo A replay, repositioning inverts their edits into forward
        // order and redoes to cursor 2; redo C then appends, and the final loop undoes back to 2.
        repositionEditCursor(undos);
        int redos = in.readInt();
        modelEditor.setCheckMoves(true);
        for (int i = 0; i < redos; i++) {
            readAndDoCommand(in, editCommandExecutor);
        }
        while (modelEditor.getEditCursor() != undos)
            modelEditor.undo();
        } finally {
            modelEditor.setCheckMoves(true);
            modelEditor.setSilent(oldSilence);
        }

    }

    private boolean readAndDoCommand(ObjectInput in, EditCommandExecutor editCommandExecutor) throws IOException,
            ClassNotFoundException {
        // Any command starting with end closes the enclosing compound and tells the caller to
        // stop; "begin X" recurses with the label X, the text after "begin" and one space.
        command = (String) in.readObject();
        if (command.startsWith("end"))
            return true;
        else if (command.startsWith("begin")) {
            readAndDoCompoundCommand(in, editCommandExecutor, command.substring("begin".length() + 1, command
                .length()));

        } else
            try {
                editCommandExecutor.doIt(command);
            } catch (EditCommandExecutor.CommandEditFailedException e) {
                // Executor failures are rethrown as IOException, so callers see one failure type
                // for a bad stream.
                throw new IOException("Could not readAndDoCommand " + command + ", cause: " + e.getMessage());
            }
        return false;
    }

    private void readAndDoCompoundCommand(ObjectInput in, EditCommandExecutor editCommandExecutor, String text)
            			throws ClassNotFoundException, IOException  {
        // A nested begin counts as one item here, because it is folded into a single edit before
        // it returns.
        int nCommands = -1; // account for the last end command we don't add
        boolean end = false;
        while (!end) {
            end = readAndDoCommand(in, editCommandExecutor);
            nCommands++;
        }
        // we are now at the end of the compound command, pack the last ones into a compound edit
        modelEditor.foldUndosIntoCompound(text, nCommands);
        // The tail follows the end marker and runs after the fold, outside the compound.
        command = (String) in.readObject();
        // unless there was no tail we now should have the tail editCommandExecutor command
        if (!command.equals("no tail"))
            try {
                editCommandExecutor.doIt(command);
            } catch (EditCommandExecutor.CommandEditFailedException e) {
                throw new IOException("Could not readAndDoCommand " + command + ", cause: " + e.getMessage());
            }


    }

    private void repositionEditCursor(int cursor) {
        //cursor position = we already have read 1....curs edits and want curs+1.... to be redone
        modelEditor.setEditCursor(0); // rewind to start and invert the list
        modelEditor.InvertEditList(); // so that we can redo in the right order
        while (modelEditor.getEditCursor() != cursor && modelEditor.canRedo()) // simply redo
            modelEditor.redo();

    }
}
