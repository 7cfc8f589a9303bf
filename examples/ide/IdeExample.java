/*
 * Runs the IDE-side classes outside an IDE: IdeExample fills BytecodeModelProvider's hooks with
 * fixed or empty answers over one class folder. main starts a build, blocks on a one-element array
 * until the build-ready listener stores the document, then prints the top packages and looks up
 * the element of a class file. It then draws one package through BaseDiagramProvider and saves it
 * as a PNG. Given a fifth argument, it points outDated at that class file, starts a model update,
 * waits for the editor's edit event, and prints the updated members' dependencies.
 */
import com.elnetec.advisor.application.ide.BaseDiagramProvider;
import com.elnetec.advisor.application.ide.BytecodeModelProvider;
import com.elnetec.advisor.application.ide.DefaultIdeLanguagePlugin;
import com.elnetec.advisor.application.ide.ElementSpeedLookup;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.ModelEditListener;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.view.popupMenu.PopupMenuManager;
import com.elnetec.advisor.util.global.ProgressDisplayer;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

/**
 * The IDE's part only: the hooks the IDE classes leave to their host, a bytecode model of a class
 * folder, an element looked up by its class file and a diagram saved as PNG.
 * Arguments: class folder, class file in it, PNG file, package to draw, and optionally a class file
 * that the IDE compiled again after the build, which the model is then updated with.
 */
public class IdeExample extends BytecodeModelProvider {
    /**
     * The folder from args[0]; getByteCodePath hands out its absolute path.
     */
    private final File classes;
    /**
     * A single instance, so every call of getLanguagePlugin returns the same plugin.
     */
    private final DefaultIdeLanguagePlugin languagePlugin = new DefaultIdeLanguagePlugin();
    /**
     * Starts as an empty path; main replaces it before startUpdateModel, so that
     * getOutDatedFilePath then gives the recompiled class file.
     */
    private FilePath outDated = new FilePath();

    public IdeExample(UIManager uiManager, File classes) {
        super(uiManager, new ArrayList());
        this.classes = classes;
    }

    // --- hooks the IDE supplies ---
    protected void addOptions(Options options) {
        // Automatic syncing is registered, but off by default.
        options.addOption(new BooleanOption(AUTO_SYNC, false, "update the model when class files change"));
    }

    protected List getAdditionalPluginClasses() {
        // The only extra plugin class added.
        return Collections.singletonList(DefaultIdeLanguagePlugin.class);
    }

    protected DefaultIdeLanguagePlugin getLanguagePlugin() {
        return languagePlugin;
    }

    protected FilePath getByteCodePath() {
        return new FilePath(classes.getAbsolutePath());
    }

    protected Set getDeletedFiles() {
        // A new empty set on each call, so no deleted files are ever reported.
        return new HashSet();
    }

    protected FilePath getOutDatedFilePath() {
        return outDated;
    }

    /**
     * These hooks for clearing lists, excluding, including and enabling do nothing here.
     */
    protected void clearFileLists() {
    }

    public void clearDeletedFiles() {
    }

    /** The IDE shows build progress its own way; this one shows none. */
    protected void setProgressWindow() {
        // Every displayer handed out ignores all of its calls, so builds run with no visible
        // progress.
        uiManager.setProgressDisplayerProvider(new UIManager.ProgressDisplayerProvider() {
            public ProgressDisplayer getProgressDisplayer() {
                return new ProgressDisplayer() {
                    public void update(boolean done) {
                    }

                    public void taskFinished() {
                    }

                    public void close() {
                    }
                };
            }
        });
    }

    protected void addExcludedFileOrFolder(File file) {
    }

    protected void addIncludedFileOrFolder(File file) {
    }

    public void enable() {
    }

    public static void main(String[] args) throws Exception {
        // the IDE's main window: the build's worker sets its cursor
        JFrame ideFrame = new JFrame("IDE");
        // The UIManager wraps the frame that the build's worker sets the cursor on.
        final IdeExample provider = new IdeExample(new UIManager(ideFrame), new File(args[0]));
        // A final one-element holder that the anonymous listener can write into; it also serves as
        // the lock for both threads.
        final ModelDocument[] built = new ModelDocument[1];
        provider.setBuildReadyListener(new BuildReadyListener() {
            public void buildReady(ModelDocument modelDocument) {
                // Storing and notifying under the lock keeps the store from racing with the wait
                // loop below.
                synchronized (built) {
                    built[0] = modelDocument;
                    built.notifyAll();
                }
            }
        });
        provider.startBuild();
        synchronized (built) {
            // The loop covers both a build that finishes before wait is reached (no wait happens)
            // and spurious wake-ups.
            while (built[0] == null) {
                built.wait();
            }
        }
        JavaModel model = (JavaModel) built[0].getModel();
        // The top element's direct children are printed as the model's packages.
        List packages = model.getTopElement().getContained();
        System.out.print("model:");
        for (int i = 0; i < packages.size(); i++) {
            System.out.print(" " + ((Element) packages.get(i)).getFullName());
        }
        System.out.println();

        // args[1] is resolved against the class folder; a file with no element in the model gives
        // null.
        Element element = new ElementSpeedLookup(model).findElementForClassFile(new File(args[0], args[1]));
        System.out.println("lookup " + args[1] + ": " + (element == null ? "not in the model" : element.getFullName()));

        // An anonymous subclass with no popup menu, which ignores out-of-date notices.
        BaseDiagramProvider diagrams = new BaseDiagramProvider(provider.getPlugInManager(), provider.getOptions(), provider) {
            protected PopupMenuManager getPopupMenuManager() {
                return null;
            }

            public void outOfDate() {
            }
        };
        diagrams.init(null);
        diagrams.showDiagram(args[3]);
        // args[3] is a qualified package or class name; the element found is drawn at 400 by 300.
        Element shown = model.getPackageOrClassForQualifiedName(args[3]);
        diagrams.getDiagramManager().saveImage(shown, new File(args[2]), 400, 300);
        // Prints the byte size of the written PNG, as File.length reports it.
        System.out.println("diagram of " + shown.getFullName() + ": " + args[2] + ", " + new File(args[2]).length() + " bytes");

        if (args.length > 4) {
            // the provider merges the class compiled again into the model and tells the model's listeners
            final Edit[] update = new Edit[1];
            // The listener is added before the update starts, so the edit cannot be sent before
            // anyone listens.
            built[0].getModelEditor().addModelEditListener(new ModelEditListener() {
                public void cursorChanged(int oldIndex, int index) {
                }

                public void undoStatusChanged() {
                }

                public void readabilityChanged() {
                }

                public void modelEdited(Edit edit, boolean undo) {
                    synchronized (update) {
                        update[0] = edit;
                        update.notifyAll();
                    }
                }
            }, false);
            // Points the hook at the recompiled class; startUpdateModel reads it through
            // getOutDatedFilePath.
            provider.outDated = new FilePath(new File(args[0], args[4]).getAbsolutePath());
            provider.startUpdateModel();
            synchronized (update) {
                // Same wait pattern as for the build; it returns once modelEdited has stored the
                // edit.
                while (update[0] == null) {
                    update.wait();
                }
            }
            Element updated = new ElementSpeedLookup(model).findElementForClassFile(new File(args[0], args[4]));
            // Prints one line per dependency of each member of the updated class, for example
            // "updated A.m -> B".
            for (Iterator members = updated.getContained().iterator(); members.hasNext(); ) {
                Element member = (Element) members.next();
                for (Iterator dependencies = member.getDependencies().iterator(); dependencies.hasNext(); ) {
                    System.out.println("updated " + member.getFullName() + " -> " + ((Dependency) dependencies.next()).getTo().getFullName());
                }
            }
        }
        // Closes the IDE frame once all output has been printed.
        ideFrame.dispose();
    }
}
