/*
 * Connects Java source and bytecode models to the application: it answers which edits are allowed
 * on Java elements, opens elements and dependencies in an external editor, inverts dependencies,
 * rebuilds the model on update, and supplies count metrics and a command interpreter. The
 * framework passes in options, the document owner and the broker through init, and the current
 * document through modelDocumentChanged. Almost every other method reads these fields, so both
 * calls must come first. Source files are located through getFileName, which searches the build
 * configuration's paths for bytecode models and uses the stored path directly for source models.
 */
package com.elnetec.advisor.plugin.java;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.LocalizedPlugin;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.Refactorer;
import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.framework.swing.SwingPlugIn;
import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.DependencyCollector;
import com.elnetec.advisor.plugin.java.commandLine.JavaCommandInterpreter;
import com.elnetec.advisor.plugin.java.edits.DependencyInverter;
import com.elnetec.advisor.plugin.java.edits.InversionExclusionList;
import com.elnetec.advisor.plugin.java.edits.MoveSuggestor;
import com.elnetec.advisor.plugin.java.edits.UnusedImportRemover;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.java.metrics.NumberOf;
import com.elnetec.advisor.plugin.java.modelBuilder.LoadJavaSourceTask;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.plugin.java.util.JavaOptions;
import com.elnetec.advisor.plugin.metrics.plugability.MetricsPlugIn;
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.io.SourceFileNotFoundException;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class JavaLanguagePlugIn implements LocalizedPlugin, CommandLinePlugIn, LanguagePlugIn, MetricsPlugIn,
    SwingPlugIn, OptionExtensionPlugIn {
  /**
   * Set by init; read by the external editor, the dependency collector, update and the command
   * interpreter.
   */
  Options options;
  /**
   * Replaced on every modelDocumentChanged; the menu listener and the checks read it when they
   * run, not when they were created.
   */
  ModelDocument modelDocument;
  ModelDocumentOwner modelDocumentOwner;
  SourceCodeControlPlugIn sourceCodeControlPlugIn;
  PlugIn.PlugInBroker plugInBroker;

  private Locale locale;

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public Refactorer getRefactorer() {
    // Loads the refactoring worker by class name and initialises it with the current document and
    // source control. If the class is absent, null is returned without output; if it cannot be
    // created, the stack trace is printed and null is returned as well.
    Refactorer refactorer = null;
    try {
      refactorer = (Refactorer) Class.forName("com.elnetec.advisor.plugin.java.refactor.worker.JavaRefactorWorker").newInstance();
      refactorer.init(modelDocument, sourceCodeControlPlugIn);
    } catch (ClassNotFoundException e) {
      // no refactorer available, null is returned
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return refactorer;
  }

  public boolean isPlugInFor(SourceLanguage sourceLanguage) {
    return sourceLanguage instanceof JavaLanguage;
  }

  public void viewElementDetails(Element element) {
    // Opens the element's source file at the line of its first source marker; when no file is
    // found, the editor gets the missing name and the searched paths instead.
    ExternalEditor editor = new ExternalEditor(options);
    JavaModel javaModel = (JavaModel)modelDocument.getModel();
    try {
	    String fileName = getFileName(javaModel.getDirectoryOrFile(element));
	    editor.start(fileName, ((JavaElement)element).getLineNumberFromFirstSourceMarker(), 0);
    } catch (SourceFileNotFoundException e) {
      editor.startOnMissingFile(e.fileName, e.paths, ((JavaElement)element).getLineNumberFromFirstSourceMarker(), 0);
    }
  }

  private String getFileName(String fileName) throws SourceFileNotFoundException {
    // Bytecode models hold a path relative to a source root. Each byte code source path is tried
    // first, then the alternate directories, and the first existing root + separator + fileName
    // wins, e.g. src and a/B.java give src/a/B.java. The exception lists only the source paths.
    // Source models hold a full path, which is returned only if it exists; a null or missing path
    // gives <unknown> with no paths.
    JavaModel javaModel = (JavaModel)modelDocument.getModel();
    if (javaModel.getJavaBuildConfiguration().isFromSource() == false) {
      String[] sourcePaths = getSourcePathsAsArray();
      for(int s = 0; s < sourcePaths.length; s++) {
        String sourceFileLoc = sourcePaths[s] + File.separator +
                               fileName;
        File f = new File(sourceFileLoc);
        if(f.exists()) {
          return sourceFileLoc;
        }
      }
      String[] bytecodePaths = getAlternateSourcePathsAsArray();
      for(int bc = 0; bc < bytecodePaths.length; bc++) {
        String sourceFileLoc = bytecodePaths[bc] + File.separator +
                               fileName;
        File f = new File(sourceFileLoc);
        if(f.exists()) {
          return sourceFileLoc;
        }
      }
      throw new SourceFileNotFoundException(fileName, sourcePaths);
    }
    else {
      if(fileName != null) {
        File f = new File(fileName);
        if (f.exists()) {
          return fileName;
        }
      }
      throw new SourceFileNotFoundException("<unknown>", new String[0]);
    }
  }

  private String[] getSourcePathsAsArray() {
    JavaModel javaModel = (JavaModel)modelDocument.getModel();
    String[] sourcePaths = new String[0];
    // No configured source path yields an empty array, so the first search loop in getFileName is
    // skipped.
    if(javaModel.getJavaBuildConfiguration().getByteCodeSourcePath() != null) {
      sourcePaths = javaModel.getJavaBuildConfiguration().
                    getByteCodeSourcePath().toArray();
    }
    return sourcePaths;
  }

  private String[] getAlternateSourcePathsAsArray() {
    // collects the bytecode paths that are directories, each followed
    // by its parent directory, as alternate source locations

    JavaModel javaModel = (JavaModel)modelDocument.getModel();
    String[] bytecodePaths =
        javaModel.getJavaBuildConfiguration().getByteCodeToParse().toArray();
    List bytecodeDirPaths = new ArrayList();

    for (int bc = 0; bc < bytecodePaths.length; bc++) {
      String bytecodePath = bytecodePaths[bc];
      File bcp = new File(bytecodePath);
      // Entries that are not directories, such as archives or missing paths, add nothing. The
      // parent is added only when the last separator sits after index 0: /work/classes adds
      // /work/classes and /work, while /classes adds only itself.
      if(bcp.isDirectory()) {
        bytecodeDirPaths.add(bytecodePath);
        if(bytecodePath.lastIndexOf(File.separatorChar) > 0) {
          bytecodeDirPaths.add(bytecodePath.substring(0,
                            bytecodePath.lastIndexOf(File.separatorChar)));
        }
      }
    }
    return (String[])bytecodeDirPaths.toArray(new String[0]);
  }

  public void viewDependencyDetails(Dependency dependency) {
    // Uses the file of the dependency's source element and the dependency's own line number.
    ExternalEditor editor = new ExternalEditor(options);
    try {
	    String fileName = getFileName(((JavaModel)modelDocument.getModel()).getDirectoryOrFile(dependency.getFrom()));
	    editor.start(fileName, dependency.getLineNumber(), 0);
    } catch (SourceFileNotFoundException e) {
      editor.startOnMissingFile(e.fileName, e.paths, dependency.getLineNumber(), 0);
    }
  }

  public String getElementDetailsAsFileName(Element element) throws SourceFileNotFoundException {
    JavaModel javaModel = (JavaModel)modelDocument.getModel();
    return getFileName(javaModel.getDirectoryOrFile(element));
  }

  public boolean canViewDependencyDetails() {
    return true;
  }

  public void modelDocumentChanged(ModelDocument modelDocument) {
    // The document is stored first so that later calls see it. Exclusion lists are resolved only
    // for an unresolved model, once for each JavaType returned by collectElements.
    this.modelDocument = modelDocument;
    Model model = modelDocument.getModel();
    if(model.isResolved() == false) {
      List elements = model.collectElements();
      for(int i = 0; i < elements.size(); i++) {
        Element element = (Element)elements.get(i);
        if(element instanceof JavaType) {
          InversionExclusionList.resolveList(element, model);
        }
      }
    }
  }

  //edit implementation
  private JMenuItem cleanImportsMenuItem;
  public void addMenuItems(JMenuBar menu) {
    cleanImportsMenuItem = new JMenuItem("Clean Imports");
    cleanImportsMenuItem.setMnemonic(KeyEvent.VK_I);
    menu.add(cleanImportsMenuItem);
    cleanImportsMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Builds a new remover on each click from the document that is current at that moment.
        new UnusedImportRemover(modelDocument).removeUnusedImports();
      }
    });
    JMenu toolMenu = MenuHelper.getToolsMenu(menu);
    toolMenu.add(cleanImportsMenuItem);
  }

  public void addComponents(Container parent) { }

  public void storeViewState() {}

  public void init(ModelDocumentOwner modelDocumentOwner,
                   PlugIn.PlugInBroker plugInBroker, Options options) {
    this.modelDocumentOwner = modelDocumentOwner;
    this.options = options;
    this.plugInBroker = plugInBroker;
  }

  public void addOptions(Options options) {
    JavaOptions.addOptions(options);
  }

  public ModelDocument createDefaultModelDocument() {
    return null;
  }

  public boolean canApplyRefactoringToSource(ModelDocument modelDocument) {
    // Free editions always return false. The instanceof check comes before the cast, so a non-Java
    // model returns false without a ClassCastException.
    return !Edition.isFreeVersion() && (modelDocument.getModel() instanceof JavaModel) &&
        ((JavaModel)modelDocument.getModel()).getJavaBuildConfiguration().isContainsRefactorInfo();
  }

  public String getCanNotApplyText() {
    JavaBuildConfiguration javaBuildConfiguration =
        ((JavaModel)modelDocument.getModel()).getJavaBuildConfiguration();
    if(javaBuildConfiguration.isFromSource()) {
      return "This model does not contain refactor information";
    } else {
      return "Bytecode models can not be refactored to code";
    }
  }

  public void setSourceCodeControl(SourceCodeControlPlugIn sourceCodeControlPlugIn) {
    this.sourceCodeControlPlugIn = sourceCodeControlPlugIn;
  }

  public boolean canMove(Element element, boolean forType) {
    // Defers to the document's JavaLanguage; under any other language no move is allowed.
    if(modelDocument.getSourceLanguage() instanceof JavaLanguage) {
      JavaLanguage lang = (JavaLanguage)modelDocument.getSourceLanguage();
      return lang.canMove(element, forType);
    }
    return false;
  }

  public boolean canRename(Element element, boolean forType) {
    // && binds tighter than ||: packages and files are always renamable, types only when forType
    // is set or the type is outer, so a nested type outside type context is refused.
    return element instanceof JavaPackage || element instanceof JavaFile ||
        element instanceof JavaType && (forType || ((JavaType)element).isOuter());
  }

  public boolean canViewDetails(Element element, boolean forType) {
    // In type context anything but a package qualifies; otherwise the same test applies and the
    // element must also be non-external.
    if(forType) return !(element instanceof JavaPackage);
    else return canViewDetails(element, true) && !element.isExternal();
  }

  public boolean canDelete(Element element, boolean forType) {
    if(forType) return element instanceof JavaPackage;
    // Outside type context only empty packages may be deleted, since canCreateNew accepts packages
    // alone.
    return canCreateNew(element, true) && element.getContained().size() == 0;
  }

  public boolean canCreateNew(Element element, boolean forType) {
    return element instanceof JavaPackage;
  }

  public boolean canEditDependencies(Element element, boolean forType) {
    return false;
  }

  public boolean canDeleteDependencies(Element from, Element to, boolean forType) {
    // Collects the dependencies between the two elements using the collapsed and filterexternal
    // options. Deletion is allowed only if every one has type ID 1, and an empty collection allows
    // it too. The loop stops at the first other type.
    DependencyCollector dependencyCollector = new DependencyCollector(modelDocument,
        options.getBoolean("collapsed"), options.getBoolean(
                                   "filterexternal"), false);
    ArrayList dependencies = dependencyCollector.collectDependencies(from, to);
    boolean deletable = true;
    for(int i = 0; i < dependencies.size() && deletable; i++) {
      Dependency dep = (Dependency)dependencies.get(i);
      deletable = dep.getTypeID() == 1;
    }
    return deletable;
  }

  public String getFileExtension() {
    return "psm";
  }

  public String getFileTypeName() {
    return "Java Source Model Files";
  }

  public boolean updateable() {
    return true;
  }

  public void update() {
    Progress.setStatus("Updating..");
    // Rebuilds from the model's current build configuration, using the stored owner, options,
    // broker and locale.
    LoadJavaSourceTask task = new LoadJavaSourceTask(
        ( (JavaModel) modelDocument.getModel()).getJavaBuildConfiguration(),
                                                     modelDocumentOwner, options, true,
                                                     plugInBroker, null, locale);
    task.go();
  }

  public boolean canInvert(Element from, Element to, boolean forType) {
    // Only pairs of packages and files qualify. A file with exactly one contained element becomes
    // its main type, a file with several becomes null and fails, and an empty file stays a file.
    // In type context the inverter check is skipped; otherwise DependencyInverter must report the
    // inversion as possible.
    if(packageOrFile(from) && packageOrFile(to)) {
      // a file with a single type is replaced by that type, a file with several types is rejected
      from = getMainTypeIfFileAndNoSecondary(from);
      to = getMainTypeIfFileAndNoSecondary(to);
      return from != null && to != null && (forType ||
          new DependencyInverter(modelDocument, (JavaElement) from,
                                 (JavaElement) to).isPossible());
    }
    else return false;
  }

  private boolean packageOrFile(Element from) {
    return from instanceof JavaFile || from instanceof JavaPackage;
  }

  private Element getMainTypeIfFileAndNoSecondary(Element from) {
    // Elements that are not files pass through unchanged.
    if(from instanceof JavaFile) {
      if(from.getContained().size() == 1) from = ((JavaFile)from).getMainType();
      else if(from.getContained().size() > 1) from = null;
    }
    return from;
  }

  public void invertDependency(Element from, Element to) {
    from = getMainTypeIfFileAndNoSecondary(from);
    to = getMainTypeIfFileAndNoSecondary(to);
    // The assert runs only with assertions enabled; it holds when canInvert returned true for the
    // same pair.
    assert from != null && to != null;
    DependencyInverter inverter = new DependencyInverter(modelDocument,(JavaElement) from, (JavaElement) to);
    inverter.invert();
    // The warning does not stop the edit: whatever the inverter produced is still applied as one
    // compound edit.
    if(inverter.isCouldNotResolveAllTypes()) {
      DisplayMode.showMessage("Could not resolve all types for refactoring due to compile errors", "Warning");
    }
    modelDocument.getModelEditor().editCompound(inverter.getEdit());
  }

  public boolean canFix(Element from, Element to, boolean forType) {
    // Checked in order with short-circuit: inversion, then deleting the dependencies, then a move.
    // forType is ignored, and the first two checks use the non-type context.
    return canInvert(from, to, false) || canDeleteDependencies(from, to, false) ||
         canFixWithMove(from,to);
  }

  public boolean canFixWithMove(Element from, Element to) {
    return new MoveSuggestor(modelDocument).movePossible(from, to);
  }

  public List getMoveSuggestions(Element from, Element to) {
    return new MoveSuggestor(modelDocument).getMoveSuggestions(from, to);
  }

  public boolean isDesignOnlyModel() {
    return false;
  }

  public CommandInterpreter getCommandInterpeter() {
    // Each call builds a new interpreter that shares this plug-in, broker, locale and options.
    return new JavaCommandInterpreter(this, plugInBroker, locale, options);
  }

  public ArrayList getBasicMetrics(SourceLanguage sourceLanguage) {
    ArrayList metrics = new ArrayList();
    // Five NumberOf counts: four over JavaType, differing only in their label, symbol and boolean
    // arguments, and one over JavaFile.
    metrics.add(new NumberOf(JavaType.class, "types (classes + interfaces)", "Nt"));
    metrics.add(new NumberOf(JavaType.class, "classes", "Nc", true, true, false, false));
    metrics.add(new NumberOf(JavaType.class, "abstract types (interfaces + abstract classes)", "Na", false, false, true, true));
    metrics.add(new NumberOf(JavaType.class, "interfaces", "Ni", true, false, false, false));
    metrics.add(new NumberOf(JavaFile.class, "compilation units (files)", "Nf"));
  	return metrics;
  }

  public ArrayList getQualityMetrics(SourceLanguage sourceLanguage) {
    return new ArrayList();
  }
}
