/*
 * Runs as a Task that builds a new Java model document from source or bytecode through a parser
 * plug-in. doTask clears the shared compile errors and calls createModelDocument. That method
 * returns null when the parser class is missing, when a duplicate class was reported, or when the
 * model turns out empty, and doTask then cancels progress. On success doTask stamps the creation
 * time, then either autosaves to a .psm file or marks the document as changed. taskFinished hands
 * the document to the owner when notifyOwnerOfNewDocument is set. The loaded document is reached
 * through synchronized accessors because the task may run on another thread.
 */
package com.elnetec.advisor.plugin.java.modelBuilder;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.java.plugability.ParserPlugIn;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

public class LoadJavaSourceTask extends Task {
  private String initialFocus;
  private boolean checkForEmptyModel;
  private boolean notifyOwnerOfNewDocument;
  
  private Options options;

  private ModelDocument loadedModelDocument;
  
  private ModelDocumentOwner modelDocumentOwner;
  private PlugIn.PlugInBroker plugInBroker;
  private JavaBuildConfiguration     javaBuildConfiguration;
  private final ResourceBundle resource;
  private boolean inThread;

  /**
   * Registers options this task reads. When source14 is true, the build gets "-source 1.4". The
   * two dialog-size options are hidden.
   */
  public static void addOptions(Options o) {
    o.addOption(new BooleanOption("source14", true, "use -source14 option when building"));
    o.addOption(new StringOption("classpath", "", "the classpath to use when building"));
    o.addOption(new StringOption("sourcepath", "", "the sourcepath to use when building"));
    o.addOption(new StringOption("bytecodepath", "", "the bytecode path to use when building"));
    o.addOption(new StringOption("bytecodesourcepath", "", "the sourcepath of bytecode"));
    o.addHiddenOption(new IntegerOption("newModelDialogWidth", -1, "the saved width of the new model dialog"));
    o.addHiddenOption(new IntegerOption("newModelDialogHeight", -1, "the saved height of the new model dialog"));
  }
  
  public LoadJavaSourceTask(JavaBuildConfiguration javaBuildConfiguration, ModelDocumentOwner modelDocumentOwner, Options options, boolean inThread, PlugIn.PlugInBroker plugInBroker, String initialFocus, Locale locale, UIManager uiManager, boolean checkForEmptyModel, boolean notifyOwnerOfNewDocument) {
    super(uiManager);
    this.javaBuildConfiguration = javaBuildConfiguration;
    this.modelDocumentOwner = modelDocumentOwner;
    this.options = options;
    this.inThread = inThread;
    this.plugInBroker = plugInBroker;
    this.initialFocus = initialFocus;
    this.checkForEmptyModel = checkForEmptyModel;
    this.notifyOwnerOfNewDocument = notifyOwnerOfNewDocument;
    
    // Without a locale the bundle lookup falls back to US English.
    if (locale == null) {
        locale = new Locale("en", "US");
    }

    // The bundle base name is the Resources class name, so lookups resolve to Resources or to a
    // locale-specific variant of it.
    this.resource = ResourceBundle.getBundle(Resources.class.getName(), locale);
  }
  
  protected void doTask() {
    Progress.setStatus(resource.getString("statusReadingClasses"));
    Progress.setCanCancel(true);
    // The stored classpath option is overwritten with the build configuration's class path before
    // every build.
    options.setString("classpath", javaBuildConfiguration.getClassPath().toString());
    // The error list is static, so it must be emptied first; otherwise errors from an earlier
    // build would feed this build's duplicate and empty-model checks.
    CompileError.clear();
    try {
      // The path is used only when the configuration does not ask for the file set as input;
      // otherwise codeToParseSet is passed to the parser.
      FilePath  codeToParsePath = javaBuildConfiguration.isFromSource() ? javaBuildConfiguration.getSourceToParse() : javaBuildConfiguration.getByteCodeToParse();
      Set codeToParseSet = javaBuildConfiguration.getFilesToParse();
      
      setLoadedModelDocument(createModelDocument(codeToParsePath, codeToParseSet, javaBuildConfiguration.getClassPath()));
      
      // Every null return from createModelDocument has already shown its own message, so this
      // branch only cancels.
      if (getLoadedModelDocument() == null) {
        // there was an error
        Progress.setCanceled(true);
        return;
      }
      
      // Progress can also be canceled by the user or by the out-of-memory handler, and those
      // builds are neither saved nor stamped.
      if (!Progress.isCanceled()) {
        // Build successful
        JavaModel javaModel =  (JavaModel) getLoadedModelDocument().getModel();
        // The creation time is stamped only once, when it is still null or empty, and
        // before an autosave, so the saved file holds it.
        if (getLoadedModelDocument().getModel().getCreationTime() == null || getLoadedModelDocument().getModel().getCreationTime().equals("")) {
          // creationTime not set yet, so the model is built for the first time;
          // store the creation stamp
          getLoadedModelDocument().getModel().setCreationTime(new Date().toString());
        }
        if (options.getBoolean("autosave")) {
          JavaLanguage javaLanguage = (JavaLanguage) getLoadedModelDocument().getSourceLanguage();
          Element defaultElement = null;
          if (initialFocus != null) {
            // initialFocus is a qualified package or class name; if nothing matches, the
            // language's default focus element is used.
            defaultElement = javaModel.getPackageOrClassForQualifiedName(initialFocus);
          }
          if (defaultElement == null) {
            defaultElement = javaLanguage.getDefaultFocusElement();
          }

          String newModelName = resource.getString("defaultModelName");
          // The file name is the focus element's name unless the focus is the top element. For
          // example, a focus named util gives util.psm, created relative to the current working
          // directory.
          if (defaultElement != getLoadedModelDocument().getModel().getTopElement())
            newModelName = defaultElement.getName();
          newModelName += "." + "psm";
          
          Progress.setStatus(resource.getString("savingAs") + newModelName);
          File file = new File(newModelName);
          getLoadedModelDocument().store(file);
          
          options.updateRecentFiles(file.getAbsolutePath());
          // A bare file name has no parent, and in that case defaultDirectory keeps its previous
          // value.
          if (file.getParent() != null)
            options.setString("defaultDirectory", file.getParent());
        } 
        else {
          // Build successful but not supposed to save
          getLoadedModelDocument().getModelEditor().setChangedSinceLastSave(true);
        }
        // This check runs only when assertions are enabled.
        assert (getLoadedModelDocument().getModel().checkModel());
      }
    } 
    catch (Exception ex) {
      // Any exception from building or saving ends here. If saving failed, the loaded document is
      // already set, so taskFinished can still hand it to the owner. The last progress status is
      // shown as the last file processed.
      System.err.println("Could not build model due to compile errors " + ex.getMessage());
      ex.printStackTrace();

      uiManager.showErrorMessage(
        resource.getString("errorNoBuild") + "\n" +
        resource.getString("lastFile") + Progress.getStatus(), 
        resource.getString("errorTitle")
      );
    }
  }
  
  protected void taskFinished() {
    super.taskFinished();
    if (notifyOwnerOfNewDocument) {
        ModelDocument newDoc = getLoadedModelDocument();
        // A failed build leaves the document null, so the owner keeps its current document.
        if (newDoc != null) {
            modelDocumentOwner.setModelDocument(newDoc);
        }
    }
  }

  public synchronized void setLoadedModelDocument(ModelDocument newlyloaded) {
    loadedModelDocument = newlyloaded;
  }

  public synchronized ModelDocument getLoadedModelDocument() {
    return loadedModelDocument;
  }
  
  /**
   * Returns the constructor's inThread flag to the Task base class.
   */
  protected boolean inSeperateThread() {
    return inThread;
  }
  
  private ModelDocument createModelDocument(FilePath codeToParsePath, Set codeToParseSet, FilePath classPath) throws IOException {

    JavaModel model = new JavaModel(javaBuildConfiguration);
    JavaLanguage jmLang = new JavaLanguage(model, resource.getLocale());
    ModelDocument modelDocument = new ModelDocument(model, this.uiManager);
    modelDocument.setSourceLanguage(jmLang);

    // Build the model
    HashMap buildOptions = new HashMap();
    if (options.getBoolean("source14"))
      buildOptions.put("-source", "1.4");

    String parserName = options.getString("javaparser");
    // An empty name or "default" selects the built-in source parser plug-in.
    if (parserName.equals("") || "default".equals(parserName))
      parserName = "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn";
    try {
      // The broker looks the plug-in up by its class. An unknown class name is handled below; any
      // other failure here propagates to doTask's catch block.
      ParserPlugIn javaParser = ((ParserPlugIn)plugInBroker.getPlugIn(Class.forName(parserName)));
      // Either an explicit set of files is parsed, or a path filtered by the exclude filters that
      // match the source or bytecode mode.
      if (javaBuildConfiguration.isUseSetAsInput()) {
        javaParser.buildModel(codeToParseSet, classPath, buildOptions, modelDocument);
      } else {
        javaParser.buildModel(
          codeToParsePath, 
          javaBuildConfiguration.isFromSource() ? 
              javaBuildConfiguration.getScExcludeFilters() : 
              javaBuildConfiguration.getBcExcludeFilters(),           
          classPath, 
          buildOptions, 
          modelDocument
        );
      }
    } catch (ClassNotFoundException ex) {
      uiManager.showErrorMessage(
        resource.getString("internalErrorPluginClassNotFound") + "\n" + 
        "Class: " + parserName, 
        resource.getString("errorTitle")
      );
      System.out.println("Class " + parserName + " not found");
      return null;
    }
    
    // CompileError has already canceled progress for a duplicate, so this check comes before the
    // empty-model test, which skips canceled builds.
    if (CompileError.isDuplicates()) {
      // duplicate class file exists, cancel and flag message
      uiManager.showErrorMessage(
        resource.getString("duplicateClassFound") + "\n" +
        ' '+CompileError.getDuplicateMsg(), 
        resource.getString("errorTitle")
      );
      return null;
    }
    // An empty model is reported only when the build was not canceled, the check is enabled, and
    // no compile errors were recorded. Any parser error could also empty the model, and in that
    // case no message is shown here.
    if (!Progress.isCanceled() && checkForEmptyModel && emptyModel((JavaModel) modelDocument.getModel()) && CompileError.getCompileErrors().size() == 0) {
      // there were no errors and all nodes are Object, there were no sources
      // maybe user tried to build on class when she meant to build on source or vice versa
      // Since any parser error may have a similar result we have a second check on the compile error count as well
      closeProgressWindow();
      String errorMessage = javaBuildConfiguration.isFromSource() ? resource.getString("errorNoSrcFound") : resource.getString("errorNoByteCodeFound");
      
      uiManager.showErrorMessage(errorMessage, resource.getString("errorTitle"));
      // File flags are still set on the discarded document before null is returned.
      setFileCompileErrors(modelDocument);
      return null;
    }
    if (!Progress.isCanceled()) {
      setFileCompileErrors(modelDocument);
    }
    
    return modelDocument;
  }

  /**
   * A model is empty when no JavaType other than java.lang.Object appears anywhere under the top
   * element. For example, a build that produced only Object counts as empty. If no Object type
   * exists, any type makes the model non-empty.
   */
  private boolean emptyModel(JavaModel javaModel) {
    Element object = javaModel.getTypeForName("java.lang.Object");
    return !hasNonObject(javaModel.getTopElement(), object);
  }
  
  /**
   * Searches depth-first and stops at the first hit. Because && binds tighter than ||, the result
   * is true when a descendant qualifies or when cur itself is a JavaType other than object.
   */
  private boolean hasNonObject(Element cur, Element object) {
    boolean leadsToNonObject = false;
    for (Iterator iter = cur.getContained().iterator(); iter.hasNext() && !leadsToNonObject;)
      leadsToNonObject = hasNonObject((Element) iter.next(), object);
    return leadsToNonObject || cur != object && cur instanceof JavaType;
  }
  
  /**
   * Flags each JavaFile named by a compile error. Several errors in one file just set the same
   * flag again, and error file names that match no JavaFile are left unflagged.
   */
  private void setFileCompileErrors(ModelDocument modelDocument) {
    JavaModel m = (JavaModel) (modelDocument.getModel());
    List compileErrorList = new ArrayList();
    for (int i = 0; i < CompileError.getCompileErrors().size(); i++) {
      CompileError ce = (CompileError) CompileError.getCompileErrors().get(i);
      JavaFile javaFile = m.getJavaFileForFileName(ce.getFileName());
      if (javaFile != null)
        javaFile.setCompileErrors(true);
      else
        compileErrorList.add(ce.getFileName());
    }
  }
}
