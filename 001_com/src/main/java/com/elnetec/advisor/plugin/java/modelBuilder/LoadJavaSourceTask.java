/*
 * Builds a Java model document by handing the configured source or byte-code paths to a parser
 * plug-in, then rejects the result when duplicate classes were found or when no type other than
 * java.lang.Object was built. A document that is kept is either stored at once as a ".psm" file
 * named after the focus element or marked as changed, then checked and stamped with a creation
 * time. CompileError's shared list is cleared at the start and read afterwards to flag files that
 * failed to compile. The finished document goes to the owner only when no task listeners are
 * registered, and the finished callback is invoked in every case.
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
import com.elnetec.advisor.util.global.DisplayMode;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.io.FileSetSpecification;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;
import com.elnetec.advisor.util.tasks.TaskListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * LoadJavaSourceTask is responsible for building a model from source or
 * byte-code.
 */
public class LoadJavaSourceTask extends Task {

   /**
    * Adds the necessary JavaSourceParser process option to the specified
    * options object.
    */
   public static void addOptions(Options options) {
      // Registers the build options with their defaults; source14 defaults to true, and the two
      // hidden dialog sizes default to -1.
      options.addOption(new BooleanOption("source14", true,
            "use -source14 option when building"));
      options.addOption(new StringOption("classpath", "",
            "the classpath to use when building"));
      options.addOption(new StringOption("sourcepath", "",
            "the sourcepath to use when building"));
      options.addOption(new StringOption("bytecodepath", "",
            "the byte-code path to use when building"));
      options.addOption(new StringOption("bytecodesourcepath", "",
            "the sourcepath of bytecode"));
      options.addHiddenOption(new IntegerOption("newModelDialogWidth", -1,
            "the saved width of the new model dialog"));
      options.addHiddenOption(new IntegerOption("newModelDialogHeight", -1,
            "the saved height of the new model dialog"));
   }

   /**
    * A qualified package or type name; when it is null or cannot be resolved, the language's
    * default focus element is used instead.
    */
   private String initialFocus;

   private Options options;

   private ModelDocument loadedModelDocument;

   private ModelDocumentOwner modelDocumentOwner;

   private PlugIn.PlugInBroker plugInBroker;

   private JavaBuildConfiguration javaBuildConfiguration;

   /**
    * Holds every user-visible message and the default model name, in the locale given to the
    * constructor.
    */
   private final ResourceBundle resource;

   private boolean inThread;

   private TaskListener taskListener;

   /**
    * Creates <code>LoadJavaSourceTask</code> object, initialize internal
    * private data.
    * 
    * @param javaBuildConfiguration
    *           object encapsulates all configuration data need to create a
    *           model from a Java project
    * @param modelDocumentOwner
    *           GUI object, which owns the model after task was performed.
    * @param options
    *           the model options.
    * @param inThread
    *           true if task executes in the separate thread, false otherwise.
    * @param plugInBroker
    *           a <code>PlugInBroker</code> instance.
    * @param initialFocus
    *           qualified name of package or type in project, which should
    *           receive focus. If null, focus will select default
    * @param locale
    *           the <code>Locale</code> object.
    */
   public LoadJavaSourceTask(JavaBuildConfiguration javaBuildConfiguration,
         ModelDocumentOwner modelDocumentOwner, Options options,
         boolean inThread, PlugIn.PlugInBroker plugInBroker, String initialFocus,
         Locale locale) {

      this.javaBuildConfiguration = javaBuildConfiguration;
      this.modelDocumentOwner = modelDocumentOwner;
      this.options = options;
      this.inThread = inThread;
      this.plugInBroker = plugInBroker;
      this.initialFocus = initialFocus;

      // A null locale falls back to US English, so the resource bundle always resolves.
      if (locale == null) {
         locale = new Locale("en", "US");
      }

      resource = ResourceBundle.getBundle(Resources.class.getName(), locale);
   }

   /**
    * Errors are reported here and never rethrown, and a null document marks the progress as
    * canceled.
    */
   protected void doTask() {
      try {

         Progress.setStatus(resource.getString("statusReadingClasses"));
         Progress.setCanCancel(true);
         // Records the classpath actually used, so that the stored options reflect this build.
         options.setString("classpath", javaBuildConfiguration.getClassPath()
               .toString());
         // CompileError holds its errors statically, so errors from an earlier build must be
         // dropped before parsing.
         CompileError.clear();
         // Parse source code.
         try {
            // A build from source parses the source path; otherwise it parses the byte-code path.
            // The classpath is passed in both cases.
            FilePath codeToParsePath = javaBuildConfiguration.isFromSource()
                  ? javaBuildConfiguration.getSourceToParse()
                  : javaBuildConfiguration.getByteCodeToParse();
            loadedModelDocument = createModelDocument(codeToParsePath,
                  javaBuildConfiguration.getClassPath());
            // Null means createModelDocument has already shown an error or found nothing to keep.
            if (loadedModelDocument == null) {
               Progress.setCanceled(true);
               return;
            }
            if (!Progress.isCanceled()) {
               JavaModel javaModel = (JavaModel) loadedModelDocument.getModel();
               if (options.getBoolean("autosave")) {
                  JavaLanguage jl = (JavaLanguage) loadedModelDocument
                        .getSourceLanguage();

                  Element focusElement = null;

                  // If the qualified name matches no package or class, focusElement stays null and
                  // the default focus applies.
                  if (initialFocus != null) {
                     focusElement = javaModel
                           .getPackageOrClassForQualifiedName(initialFocus);
                  }
                  if (focusElement == null) {
                     focusElement = jl.getDefaultFocusElement();
                  }

                  String baseName = resource.getString("defaultModelName");
                  // The top element gives the localized default name; any other focus element
                  // gives its own name, so a focus package named "util" produces "util.psm".
                  if (focusElement != loadedModelDocument.getModel()
                        .getTopElement()) {
                     baseName = focusElement.getName();
                  }

                  String defaultFileName = baseName + "." + "psm";
                  Progress.setStatus(resource.getString("savingAs")
                        + defaultFileName);

                  // The relative name resolves against the working directory.
                  File defaultFile = new File(defaultFileName);

                  loadedModelDocument.store(defaultFile);
                  options.updateRecentFiles(defaultFile.getAbsolutePath());

                  // A bare file name has no parent directory, so the defaultDirectory option then
                  // stays as it was.
                  if (defaultFile.getParent() != null) {
                     options.setString("defaultDirectory",
                           defaultFile.getParent());
                  }
               } else {
                  // Without autosave the model exists only in memory, so it is flagged as unsaved.
                  loadedModelDocument.getModelEditor()
                        .setChangedSinceLastSave(true);
               }

               loadedModelDocument.getModel().checkModel();

               // An existing creation time is kept; only a null or empty one is replaced with the
               // current time.
               if (loadedModelDocument.getModel().getCreationTime() == null
                     || loadedModelDocument.getModel().getCreationTime()
                           .equals("")) {
                  loadedModelDocument.getModel().setCreationTime(
                        new Date().toString());
               }

               // When listeners are registered, the document is reached only through
               // getLoadedModelDocument.
               if (getTaskListeners() == null || getTaskListeners().isEmpty()) {
                  modelDocumentOwner.setModelDocument(loadedModelDocument);
               }
            }
         } catch (Exception exception) {
            // Any exception during the build lands here; the last progress status is included
            // because it usually names the file being processed.
            DisplayMode.showErrorMessage(resource.getString("errorNoBuild")
                  + "\n" + resource.getString("lastFile") + Progress.getStatus(),
                  resource.getString("errorTitle"));
         }
      } finally {
         // Runs after every path, including an early return or a caught error, so the listener
         // always hears that the task ended.
         if (taskListener != null) {
            taskListener.performTaskFinished(this);
         }
      }
   }

   /**
    * Returns ModelDocument generated from the project or source file for which
    * build was performed.
    * 
    * @return a <code>ModelDocument</code> object
    */
   public ModelDocument getLoadedModelDocument() {
      return loadedModelDocument;
   }

   /**
    * Indicates whether task should be performed in a separate thread.
    * 
    * @return true, if task should be performed in a separate thread, and false
    *         otherwise.
    */
   protected boolean inSeperateThread() {
      return inThread;
   }

   /**
    * Creates <code>ModelDocument</code> object.
    * 
    * @param codeToParsePath
    *           <code>FilePath</code> object.
    * @param classPath
    *           <code>FilePath</code> object.
    * @return a <code>ModelDocument</code> object.
    * @throws IOException
    */
   private ModelDocument createModelDocument(FilePath codeToParsePath,
         FilePath classPath) throws IOException {
      // Returns null after showing a message when the plug-in class is missing, duplicate classes
      // were found, or the model is empty with no compile errors; otherwise it returns the
      // document.
      JavaModel model = new JavaModel(javaBuildConfiguration);
      JavaLanguage javaLanguage = new JavaLanguage(model, resource.getLocale());
      ModelDocument modelDocument = new ModelDocument(model);

      modelDocument.setSourceLanguage(javaLanguage);
      HashMap parserOptions = new HashMap();

      // The flag is passed as "-source" with value "1.4" in the parser options map.
      if (options.getBoolean("source14")) {
         parserOptions.put("-source", "1.4");
      }

      // The file set selects ".java" files under the source-to-parse roots, even for a byte-code
      // build.
      final FileSetSpecification.FileSetRoot fileSetRoot = new FileSetSpecification.FileSetRoot(
            javaBuildConfiguration.getSourceToParse().toArray());

      final FileSetSpecification fileSetSpec = new FileSetSpecification.FileSetWithExtension("java",
            fileSetRoot);

      final String parserPluginClassName;
      final String javaparser = options.getString("javaparser");
      // An empty or "default" javaparser option selects the built-in source parser; any other
      // value is used as a fully qualified plug-in class name.
      if (javaparser.equals("") || javaparser.equals("default")) {
         parserPluginClassName = "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn";
      } else {
         parserPluginClassName = javaparser;
      }

      try {
         // The class is loaded by name, and the broker supplies the plug-in instance that builds
         // the model into modelDocument.
         Class parserPluginClass = Class.forName(parserPluginClassName);
         ParserPlugIn parserPlugIn = (ParserPlugIn) plugInBroker
               .getPlugIn(parserPluginClass);
         parserPlugIn.buildModel(fileSetSpec, codeToParsePath, classPath,
               parserOptions, modelDocument);
      } catch (ClassNotFoundException e) {
         DisplayMode.showErrorMessage(resource
               .getString("internalErrorPluginClassNotFound")
               + "\nClass: "
               + parserPluginClassName, resource.getString("errorTitle"));
         System.out.println("Class " + parserPluginClassName + " not found");
         return null;
      }

      // Duplicate classes make the whole build fail, even if parsing otherwise succeeded.
      if (CompileError.isDuplicates()) {
         DisplayMode.showErrorMessage(resource
               .getString("duplicateClassFound")
               + "\n "
               + CompileError.getDuplicateMsg(), resource.getString("errorTitle"));
         return null;
      }
      // An empty model with compile errors is still returned, so the errors can be shown against
      // their files.
      if (Progress.isCanceled() == false
            && emptyModel((JavaModel) modelDocument.getModel())
            && CompileError.getCompileErrors().size() == 0) {
         String msg;
         if (javaBuildConfiguration.isFromSource()) {
            msg = resource.getString("errorNoSrcFound");
         } else {
            msg = resource.getString("errorNoByteCodeFound");
         }
         DisplayMode.showErrorMessage(msg, resource.getString("errorTitle"));
         setFileCompileErrors(modelDocument);
         return null;
      }

      // A canceled build skips marking files that have compile errors.
      if (Progress.isCanceled() == false) {
         setFileCompileErrors(modelDocument);
      }

      return modelDocument;
   }

   private boolean emptyModel(JavaModel model) {
      // Returns true when the model contains no type other than java.lang.Object, for example when
      // only Object was loaded from the classpath.
      Element objElement = model.getTypeForName("java.lang.Object");
      return !hasNonObject(model.getTopElement(), objElement);
   }

   private boolean hasNonObject(Element e, Element objElement) {
      // The search is depth-first and stops at the first child subtree that contains a non-Object
      // type.
      boolean hasNonObjectChild = false;
      Iterator it = e.getContained().iterator();
      while (it.hasNext() && !hasNonObjectChild) {
         Element child = (Element) it.next();
         hasNonObjectChild = hasNonObject(child, objElement);
      }
      // The && binds tighter than ||, so the element itself counts only when it is a JavaType
      // other than Object.
      return hasNonObjectChild || e != objElement && e instanceof JavaType;
   }

   private void setFileCompileErrors(ModelDocument modelDocument) {
      JavaModel model = (JavaModel) modelDocument.getModel();
      // file names of errors without a matching java file in the model
      List cpy = new ArrayList();
      for (int i = 0; i < CompileError.getCompileErrors().size(); i++) {
         CompileError currentError = (CompileError) CompileError
               .getCompileErrors().get(i);

         // Each error is matched to a model file by file name; a match flags that JavaFile as
         // having compile errors.
         JavaFile javaFile = model.getJavaFileForFileName(currentError
               .getFileName());
         if (javaFile != null) {
            javaFile.setCompileErrors(true);
         } else {
            cpy.add(currentError.getFileName());
         }
      }
   }

   /**
    * Sets task listener, which will be notified when task is finished.
    * 
    * @param taskListener
    *           a <code>TaskListener</code> object
    */
   public void setFinishedCallback(TaskListener taskListener) {
      // Only one listener is kept; a later call replaces the earlier one.
      this.taskListener = taskListener;
   }
}
