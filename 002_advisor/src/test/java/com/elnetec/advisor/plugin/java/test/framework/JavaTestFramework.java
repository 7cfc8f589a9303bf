package com.elnetec.advisor.plugin.java.test.framework;

import com.elnetec.advisor.application.DefaultSystemPath;
import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.modelBuilder.LoadJavaSourceTask;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.plugin.java.util.JavaOptions;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * The project's test framework: finds the sources of a test model under the project's test data
 * folder (projectDir/src/test/data/modelName), compiles them to build/testsource/modelName and builds
 * a Java model of them with the program's own plug-ins and parsers.
 * Its presence on the class path turns the licence check off, so it lives in the test tree only.
 */
public class JavaTestFramework implements ModelDocumentOwner
{
    private String modelName;
    private boolean clean;
    private ModelDocument modelDocument;
    private PlugInManager plugInManager;

    /**
     * @param modelName the folder of the model under the test data folder
     * @param clean whether compileSources first deletes the classes compiled before
     */
    public JavaTestFramework(String modelName, boolean clean)
    {
        this.modelName = modelName;
        this.clean = clean;
    }

    /**
     * The project folder: the system property "projectdir", else the folder that holds the build
     * folder of the test classes (the module folder).
     */
    public static File getProjectDir()
    {
        String dir = System.getProperty("projectdir");
        if (dir != null)
            return new File(dir).getAbsoluteFile();
        return getBuildDir().getParentFile();
    }

    /** The build folder: the parent of the folder the test classes were loaded from. */
    private static File getBuildDir()
    {
        String classes = JavaTestFramework.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        return new File(classes).getAbsoluteFile().getParentFile();
    }

    /** The sources of the model: projectDir/src/test/data/modelName. */
    public File getModelSourcePath()
    {
        return new File(getProjectDir(), "src/test/data/" + modelName);
    }

    /** Where compileSources puts the classes: build/testsource/modelName. */
    private File getModelClassPath()
    {
        return new File(getBuildDir(), "testsource" + File.separator + modelName);
    }

    /**
     * Compiles every source of the model to getModelClassPath(), for Java 8 class files that the
     * bytecode parser reads, against the given class path and the running one.
     * @param classpath class path entries (Strings)
     * @param debug whether the classes get debug information (line numbers, variable names)
     */
    public void compileSources(ArrayList classpath, boolean debug)
    {
        File out = getModelClassPath();
        if (clean)
            delete(out);
        out.mkdirs();
        ArrayList args = new ArrayList();
        args.add("--release");
        args.add("8");
        args.add("-nowarn");
        args.add(debug ? "-g" : "-g:none");
        args.add("-d");
        args.add(out.getPath());
        args.add("-cp");
        StringBuffer cp = new StringBuffer();
        for (int i = 0; i < classpath.size(); i++)
            cp.append(classpath.get(i)).append(File.pathSeparator);
        args.add(cp.append(System.getProperty("java.class.path")).toString());
        addSources(getModelSourcePath(), args);
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler.run(null, null, null, (String[]) args.toArray(new String[0])) != 0)
            throw new RuntimeException("Compiling the sources of " + getModelSourcePath() + " failed");
    }

    private static void addSources(File dir, ArrayList files)
    {
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory())
                addSources(children[i], files);
            else if (children[i].getName().endsWith(".java"))
                files.add(children[i].getPath());
        }
    }

    private static void delete(File file)
    {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        file.delete();
    }

    /**
     * Builds the model of the test's sources (or of their classes when the test's options choose
     * the bytecode parser) as the program does, with the plug-ins of DefaultSystemPath.
     */
    JavaModel buildModel(JavaTest test)
    {
        plugInManager = new PlugInManager(this, DefaultSystemPath.SYSTEM_PATH);
        Options options = new Options(new UIManager(null));
        plugInManager.init(options, false);
        test.setOptions(options, plugInManager);
        String parser = options.getString(JavaOptions.JAVAPARSER);
        FilePath sources = new FilePath(getModelSourcePath().getPath());
        JavaBuildConfiguration configuration = new JavaBuildConfiguration(sources,
            new FilePath(System.getProperty("java.class.path")), new FilePath(getModelClassPath().getPath()),
            sources, !JavaOptions.BYTECODE_PARSERNAME.equals(parser),
            options.getBoolean(JavaOptions.BUILDFORREFACTORING), parser);
        new LoadJavaSourceTask(configuration, this, options, false, plugInManager, null, Locale.ENGLISH,
            new UIManager(null), true, true).go();
        if (modelDocument == null)
            throw new IllegalStateException("No model built of " + getModelSourcePath());
        return (JavaModel) modelDocument.getModel();
    }

    public ModelDocument getModelDocument()
    {
        return modelDocument;
    }

    public void setModelDocument(ModelDocument modelDocument)
    {
        this.modelDocument = modelDocument;
        plugInManager.modelDocumentChanged(modelDocument);
    }

    public void modelDocumentSaved()
    {
    }

    public boolean checkIfSaved(Runnable runnable)
    {
        return true;
    }
}
