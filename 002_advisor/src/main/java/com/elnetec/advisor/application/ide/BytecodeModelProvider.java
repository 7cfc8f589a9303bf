/*
 * Builds and incrementally updates a Java dependency model from bytecode, driven by option changes
 * and a Swing timer. startBuild loads the whole bytecode path through a LoadJavaSourceTask.
 * startUpdateModel instead removes deleted files directly and reloads only outdated files, and
 * taskFinished merges that partial load into the current model. Listeners on the inputPath and
 * bcExcludePath options turn path differences into include and exclude calls for the subclass and
 * mark the model stale. When autosync is on, setNotUpToDate schedules startUpdateModel after a
 * quiet period and waits for any running task to finish first.
 */
package com.elnetec.advisor.application.ide;

import com.elnetec.advisor.model.editor.CompleteChangeEdit;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.modelBuilder.LoadJavaSourceTask;
import com.elnetec.advisor.plugin.java.updater.SmartJavaUpdater;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.TaskListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Timer;

public abstract class BytecodeModelProvider extends BaseModelProvider implements TaskListener {

    private LoadJavaSourceTask loadJavaSourceTask;
    private boolean initializedProjectSettingsListeners;
    /**
     * Milliseconds the timer waits after the last change before an automatic update; a change
     * inside that window restarts the wait.
     */
    private static final int PARSE_DELAY = 500;
    private FilePath oldExcludePath;
    private FilePath oldInputPath;
    /**
     * Name of the boolean option that turns on automatic updates through the timer.
     */
    public static final String AUTO_SYNC = "autosync";
    /**
     * Null whenever no update is scheduled. setNotUpToDate creates it, and it is cleared when its
     * delay fires and the update starts.
     */
    private Timer timer;

    protected BytecodeModelProvider(UIManager uiManager, List additionalPlugins) {
    	super(uiManager, additionalPlugins);
        // The parser name and the load task's options are added here, after the superclass
        // constructor has already run the subclass's addOptions.
        options.setString("javaparser", (byteCodeParserPlugInClass == null ? (byteCodeParserPlugInClass = classForName("com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn")) : byteCodeParserPlugInClass).getName());
        LoadJavaSourceTask.addOptions(options);
        
        // Switching autosync on starts an update if the model is stale.
        options.getOption(AUTO_SYNC).addListener(new Option.OptionListener() {
            public void optionChanged(Option option)
            { if (options.getBoolean(AUTO_SYNC) && !isUpToDate()) startUpdateModel(); }
        });
    }
    
    
    public void startBuild() {
        Progress.setTitle("Extracting dependencies");
        // A full build replaces inputPath with the subclass's bytecode path, and the inputPath
        // listener later diffs changes against this value.
        inputPath = getByteCodePath();
        startBuild(inputPath, false);
    }


    /**
     * Without a document this falls back to a full build. Otherwise deleted files are removed from
     * the model right away and only outdated files are reloaded. If nothing is outdated but
     * something was deleted, a whole-model change event is raised so views refresh. The file lists
     * are cleared and upToDate is set even while a partial load is still running.
     */
    public void startUpdateModel() {
        Progress.setTitle("Updating dependencies");
        if (modelDocument == null) {
            startBuild();
        } else {
            boolean modified = false;
            if (getDeletedFiles().size() > 0) {
                SmartJavaUpdater javaUpdater = new SmartJavaUpdater((JavaModel)getModelDocument().getModel());
                javaUpdater.updateWithRemovedFiles(getDeletedFiles());
                modified = true;
            }

            // A partial load runs with withExisting true, so this object is notified in
            // taskFinished and merges the result.
            if (!getOutDatedFilePath().isEmpty()) {
                startBuild(getOutDatedFilePath(), true);
            } else if (modified) {
                forceUpdateEvent();
                upToDate = true;
            }

            clearFileLists();
            upToDate = true;
        }
    }


    /**
     * setModelDocument sets upToDate to true when no cancel is pending, so the assignment
     * afterwards must come last to leave the model marked stale.
     */
    public void disable() {
        setModelDocument(plugInManager.createDefaultModelDocument(uiManager));
        upToDate = false;
    }


    protected abstract Set getDeletedFiles();


    protected abstract FilePath getOutDatedFilePath();


    protected abstract void clearFileLists();


    /**
     * The same path is used for all three path arguments of the build configuration. The exclude
     * path is re-read from options for every build, and the path listeners are installed on the
     * first build only. withExisting is passed negated as the task's last argument, and only a
     * partial build registers this object as a task listener.
     */
    private void startBuild(final FilePath filePath, boolean withExisting) {
        JavaBuildConfiguration javaBuildConfiguration = new JavaBuildConfiguration(filePath, filePath, filePath, null, false, false, (byteCodeParserPlugInClass == null ? (byteCodeParserPlugInClass = classForName("com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn")) : byteCodeParserPlugInClass).getName());
        bcExcludePath = new FilePath(options.getString("bcExcludePath"));
        javaBuildConfiguration.setBcExcludePath(bcExcludePath);
        setProjectPathListeners();

        loadJavaSourceTask = new LoadJavaSourceTask(javaBuildConfiguration, this, options, true, plugInManager, null, locale, uiManager, false, !withExisting);
        if (withExisting)
        	loadJavaSourceTask.addListener(this);

        // The subclass sets up the progress display before go() starts the task.
        setProgressWindow();

        loadJavaSourceTask.go();
    }


    protected abstract void setProgressWindow();


    protected abstract FilePath getByteCodePath();


    protected abstract void addExcludedFileOrFolder(File file);


    protected abstract void addIncludedFileOrFolder(File file);

    
    /**
     * Also overwrites the inputPath field, which changes the baseline that the inputPath listener
     * diffs against.
     */
    protected FilePath getAdditionalPaths() {
        inputPath = new FilePath(options.getString("inputPath"));
        return inputPath;
    }

    
    /**
     * On cancel, autosync is switched off so the timer does not start the cancelled work again,
     * and the model, which lacks the cancelled changes, is marked out of date.
     * Otherwise the loaded model's new and modified files are merged into the current model, and
     * its build configuration replaces the current one.
     */
    public void taskFinished(Object taskResult) {
        if (Progress.isCanceled()) {
            options.setBoolean(AUTO_SYNC, false);
            setNotUpToDate();
            Progress.setCanceled(false);
        } else {
            // Done is cleared during the merge and set again afterwards, so a timer that fires
            // mid-merge restarts its delay instead of starting another update.
            Progress.setDone(false);
            // Removing the listener keeps this task from notifying this object again; the next
            // partial build registers on its own new task.
            loadJavaSourceTask.removeListener(this);
            SmartJavaUpdater javaUpdater = new SmartJavaUpdater((JavaModel)getModelDocument().getModel());
            javaUpdater.updateWithNewAndModifiedFiles((JavaModel)loadJavaSourceTask.getLoadedModelDocument().getModel());
            ((JavaModel)getModelDocument().getModel()).setJavaBuildConfiguration(((JavaModel)loadJavaSourceTask.getLoadedModelDocument().getModel()).getJavaBuildConfiguration());
            forceUpdateEvent();
            Progress.setDone(true);
            // If a change arrived during the load, upToDate is already false, so the stale state
            // is reported again, which schedules or restarts the timer.
            if (!upToDate)
                setNotUpToDate();

            // Refreshes the exclude baseline so the next bcExcludePath change is diffed against
            // the value in use now.
            bcExcludePath = new FilePath(options.getString("bcExcludePath"));
        }
    }


    /**
     * Both option listeners are installed only once, guarded by
     * initializedProjectSettingsListeners.
     */
    private void setProjectPathListeners() {
        if (!initializedProjectSettingsListeners) {

            options.getOption("inputPath").addListener(new Option.OptionListener() {
                public void optionChanged(Option option) {

                    FilePath pathsRemoved;
                    FilePath pathsAdded;

                    // Entries in the new bytecode path that were missing before are included, and
                    // entries that are gone are excluded. For example, old a:b and new b:c include
                    // c (plus its direct children if c is a directory) and exclude a.
                    oldInputPath = inputPath;
                    inputPath = getByteCodePath();

                    pathsAdded = pathAdded(new HashSet(oldInputPath.toArrayList()), inputPath);

                    List includeList = pathsAdded.toArrayList();
                    for (int i = 0; i < includeList.size(); i++) {
                        String path1 = (String)includeList.get(i);
                        addIncludedFileOrFolder(new File(path1));
                    }

                    pathsRemoved = pathRemoved(new HashSet(oldInputPath.toArrayList()), inputPath);

                    List excludeList = pathsRemoved.toArrayList();
                    for (int i = 0; i < excludeList.size(); i++) {
                        String path1 = (String)excludeList.get(i);
                        addExcludedFileOrFolder(new File(path1));
                    }

                    // upToDate is forced to true first so that setNotUpToDate always reports to
                    // the out-of-date listener, even if the model was already stale.
                    upToDate = true;
                    setNotUpToDate();
                }
            });

            options.getOption("bcExcludePath").addListener(new Option.OptionListener() {
                public void optionChanged(Option option) {

                    FilePath pathsRemoved;

                    // Entries newly in the exclude path are excluded, and entries dropped from it
                    // are included again. For example, old x and new y exclude y and include x,
                    // plus the direct children of x if it is a directory.
                    oldExcludePath = bcExcludePath;
                    bcExcludePath = new FilePath(options.getString("bcExcludePath"));
                    pathsRemoved = pathRemoved(new HashSet(bcExcludePath.toArrayList()), oldExcludePath);

                    List excludeList = pathsRemoved.toArrayList();
                    for (int i = 0; i < excludeList.size(); i++) {
                        String path1 = (String)excludeList.get(i);
                        addExcludedFileOrFolder(new File(path1));
                    }

                    FilePath pathsAdded = pathAdded(new HashSet(bcExcludePath.toArrayList()), oldExcludePath);

                    List includeList = pathsAdded.toArrayList();
                    for (int i = 0; i < includeList.size(); i++) {
                        String path1 = (String)includeList.get(i);
                        addIncludedFileOrFolder(new File(path1));
                    }
                    // As for inputPath, forcing upToDate guarantees the out-of-date notification.
                    upToDate = true;
                    setNotUpToDate();

                }
            });
            initializedProjectSettingsListeners = true;
        }
    }


    /**
     * Returns the entries of oldPath that are missing from newPath. Each one is followed by the
     * absolute paths of its direct children when it is a directory, one level deep and not
     * recursive. Duplicates collapse in the set, the order follows set iteration, and a null
     * oldPath gives an empty path.
     */
    private FilePath pathAdded(Set newPath, FilePath oldPath) {
        FilePath diff = new FilePath();
        if (oldPath != null) {
            Set oldPathSet = new HashSet(oldPath.toArrayList());
            String s;
            for (Iterator iterator = oldPathSet.iterator(); iterator.hasNext();) {
                s = (String)iterator.next();
                if (!newPath.contains(s)) {
                    diff.addElement(s);
                    File file = new File(s);
                    if (file.isDirectory()) {
                        File containedFiles[] = file.listFiles();
                        for (int i = 0; i < containedFiles.length; i++) {
                            File containedFile = containedFiles[i];
                            diff.addElement(containedFile.getAbsolutePath());
                        }
                    }
                }
            }
            return diff;
        } else {
            return diff;
        }
    }


    /**
     * Returns the entries of newPath that are missing from oldPath, without expanding directories.
     * A null oldPath gives an empty path.
     */
    private FilePath pathRemoved(Set newPath, FilePath oldPath) {
        FilePath diff = new FilePath();
        if (oldPath != null) {
            Set oldPathSet = new HashSet(oldPath.toArrayList());
            for (Iterator iterator = newPath.iterator(); iterator.hasNext();) {
                String s = (String)iterator.next();
                if (!oldPathSet.contains(s)) {
                    diff.addElement(s);
                }
            }
            return diff;
        } else {
            return diff;
        }
    }


    /**
     * Raises a whole-model CompleteChangeEdit so that listeners refresh after the model was edited
     * directly by SmartJavaUpdater.
     */
    private void forceUpdateEvent() {
        modelDocument.getModelEditor().raiseModelEdited(new CompleteChangeEdit(modelDocument.getModel(), modelDocument.getSourceLanguage(), null), false);
    }


    /**
     * Only restarts a timer that already exists; does nothing when no update is scheduled.
     */
    protected void restartTimer() {
        if (timer != null)
            timer.restart();
    }


    /**
     * With autosync on, the first call creates a one-shot timer and later calls restart it, so a
     * burst of changes produces one update PARSE_DELAY ms after the last change. The out-of-date
     * listener is notified only on the change from up to date to stale.
     */
    protected void setNotUpToDate() {
        if (options.getBoolean("autosync")) {
            if (timer == null) {
                ActionListener taskPerformer = new ActionListener() {
                    public void actionPerformed(ActionEvent evt)
                    {
                        // While a task is still running, the delay restarts and the check repeats
                        // later instead of starting an overlapping update. The timer is cleared
                        // before startUpdateModel so that new changes schedule a fresh one.
                        if (Progress.isDone() && timer != null)
                        {
                            timer.stop();
                            timer = null;
                            startUpdateModel();
                        } else {
                            restartTimer();
                        }
                    }
                };

                timer = new Timer(PARSE_DELAY, taskPerformer);
                timer.setRepeats(false);
                timer.start();
            } else {
                timer.restart();
            }
        }
        if (upToDate) {
            upToDate = false;
            if (outOfDateListener != null) {
                outOfDateListener.outOfDate();
            }
        }
    }


    public abstract void clearDeletedFiles();


    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Cache for the parser plugin class, filled on first use by the constructor or by startBuild.
     */
    static Class byteCodeParserPlugInClass;
}
