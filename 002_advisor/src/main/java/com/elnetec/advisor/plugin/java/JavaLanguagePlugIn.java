/*
 * Connects the Java model to the application's plugin roles. These are opening element and
 * dependency source in an external editor, a menu item that cleans imports, model updates, count
 * metrics, and checks for refactoring and fixing dependencies. init stores the owner, broker and
 * options, and modelDocumentChanged stores the current document. Nearly every other method reads
 * that document, so both calls must come first. getFileName finds source files by one of two
 * routes. Bytecode-built models search the bytecode source path, then the parsed bytecode
 * directories and their parents. Source-built models check the model's own path. A dependency
 * counts as fixable if it can be inverted, removed as imports only, or solved by a suggested move.
 */
package com.elnetec.advisor.plugin.java;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.DependencyView;
import com.elnetec.advisor.framework.plugability.EditHandler;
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
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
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
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.MenuHelper;
import com.elnetec.advisor.util.io.FilePath;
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

public class JavaLanguagePlugIn
    implements LocalizedPlugin,
    CommandLinePlugIn,
    LanguagePlugIn,
    MetricsPlugIn,
    SwingPlugIn,
    OptionExtensionPlugIn {

	/**
	 * Set by init. Read for the external editor, for the dependency-collection flags and for
	 * bcExcludePath.
	 */
	private Options options;
	/**
	 * Set by modelDocumentChanged and null until then.
	 */
	private ModelDocument modelDocument;
	private ModelDocumentOwner modelDocumentOwner;

	private SourceCodeControlPlugIn sourceCodeControlPlugIn; //to pass to refactorWorker
	private PlugIn.PlugInBroker plugInBroker; //to pass along
	private Locale locale;

    private JMenuItem cleanImportsMenuItem;

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Loads the refactor worker by class name and initialises it with the current document and
     * source-control plugin. A missing class is swallowed silently. Instantiation or access
     * failures print a trace. In every failure case null is returned.
     */
    public Refactorer getRefactorer() {
        Refactorer toRet = null;
		try {
            toRet = (Refactorer) Class.forName("com.elnetec.advisor.plugin.java.refactor.worker.JavaRefactorWorker").newInstance();
            toRet.init(modelDocument, sourceCodeControlPlugIn);
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return toRet;
    }

	public boolean isPlugInFor(SourceLanguage sourceLanguage) {
 		return sourceLanguage instanceof JavaLanguage;
	}

	/**
	 * Opens the element's file at the line of its first source marker. If no file is found, the
	 * editor starts in missing-file mode with the name and paths from the exception. This assumes
	 * a JavaModel and a JavaElement.
	 */
	public void viewElementDetails(Element element) {
		ExternalEditor externalEditor = new ExternalEditor(options, modelDocument.getUiManager());
		JavaModel javaModel = (JavaModel) modelDocument.getModel();
		try {
		    String fileName = getFileName(javaModel.getDirectoryOrFile(element));
   		    externalEditor.start(fileName, ((JavaElement) element).getLineNumberFromFirstSourceMarker(), 0);
        } catch (SourceFileNotFoundException e) {
            externalEditor.startOnMissingFile(e.fileName,e.paths, ((JavaElement) element).getLineNumberFromFirstSourceMarker(), 0);
        }
	}

	/**
	 * Tries candidates in order and returns the first existing file. For example, source path
	 * "/src" with "a/B.java" returns "/src/a/B.java" when that file exists. For bytecode models,
	 * the exception lists only the source paths, not the bytecode directories. For source models,
	 * a null or missing name yields "<unknown>" with no paths.
	 */
	private String getFileName(String fileName) throws SourceFileNotFoundException {
        JavaModel javaModel = (JavaModel) modelDocument.getModel();
	    if (!javaModel.getJavaBuildConfiguration().isFromSource()) {
            //check potential source paths
       	    String[] sourcePaths = getSourcePathsAsArray();
       	    for (int s = 0; s < sourcePaths.length; s++) {
       	        String sourceFileLoc = sourcePaths[s] + File.separator + fileName;
       	        File f = new File(sourceFileLoc);
      	        if (f.exists()) {
      	            return sourceFileLoc;
      	        }
       	    }

       	    //else check potential bytecode paths - dirs and their parents
       	    String[] bytecodePaths = getAlternateSourcePathsAsArray();
   	        for (int bc = 0; bc < bytecodePaths.length; bc++) {
   	            String sourceFileLoc = bytecodePaths[bc] + File.separator + fileName;
   	            File f = new File(sourceFileLoc);
   	            if (f.exists()) {
   	                return sourceFileLoc;
   	            }
   	        }

       	    throw new SourceFileNotFoundException(fileName, sourcePaths);
        } else {
            if (fileName != null) {
    	   	    File f = new File(fileName);
    	      	if (f.exists()) {
    	      		return fileName;
    	      	}
            }
            throw new SourceFileNotFoundException("<unknown>", new String[0]);
        }
	}

    /**
     * Returns an empty array when no bytecode source path is configured, so the first search loop
     * in getFileName does nothing.
     */
    private String[] getSourcePathsAsArray() {
        JavaModel javaModel = (JavaModel) modelDocument.getModel();
	    String[] toRet = new String[0];
	    if (javaModel.getJavaBuildConfiguration().getByteCodeSourcePath() != null) {
	        toRet = javaModel.getJavaBuildConfiguration().getByteCodeSourcePath().toArray();
	    }
	    return toRet;
	}

    /**
     * Keeps only the parsed bytecode entries that are directories, each followed by its parent.
     * The parent is added only when the last separator comes after position 0. For example,
     * "/work/classes" adds itself and "/work", while "/classes" adds only itself.
     */
    private String[] getAlternateSourcePathsAsArray() {
        JavaModel javaModel = (JavaModel) modelDocument.getModel();
   	    String[] bytecodePaths = javaModel.getJavaBuildConfiguration().getByteCodeToParse().toArray();

        //keep only dirs
        List bytecodeDirPaths = new ArrayList();
        for (int bc = 0; bc < bytecodePaths.length; bc++) {
            String bytecodePath = bytecodePaths[bc];
            File bcp = new File(bytecodePath);
            if (bcp.isDirectory()) {
            	bytecodeDirPaths.add(bytecodePath);
                if (bytecodePath.lastIndexOf(File.separatorChar) > 0) {
                    //also add the parent directory
                    bytecodeDirPaths.add(bytecodePath.substring(0, bytecodePath.lastIndexOf(File.separatorChar)));
                }
            }
        }

   	    return (String[]) bytecodeDirPaths.toArray(new String[0]);
    }

	/**
	 * Opens the source of the dependency's origin element at the line the dependency records.
	 */
	public void viewDependencyDetails(Dependency dependency) {
		ExternalEditor externalEditor = new ExternalEditor(options, modelDocument.getUiManager());
		try {
		    String fileName = getFileName(((JavaModel) modelDocument.getModel()).getDirectoryOrFile(dependency.getFrom()));
			externalEditor.start(fileName, dependency.getLineNumber(), 0);
        } catch (SourceFileNotFoundException e) {
            externalEditor.startOnMissingFile(e.fileName,e.paths, dependency.getLineNumber(), 0);
        }
	}

	public boolean showDependencyDetailsInView() {
		return true;
	}

    public String getElementDetailsAsFileName(Element element) throws SourceFileNotFoundException {
        JavaModel javaModel = (JavaModel) modelDocument.getModel();
        return getFileName(javaModel.getDirectoryOrFile(element));
    }

	public boolean canViewDependencyDetails() {
		return true;
	}

	/**
	 * The new document is stored before anything else because later calls read the field. For an
	 * unresolved model, the inversion exclusion list of each JavaType is resolved against the
	 * model.
	 */
	public void modelDocumentChanged(final ModelDocument modelDocument) {
		this.modelDocument = modelDocument;
		Model model = modelDocument.getModel();

		if (!model.isResolved()) {
			List elements = model.collectElements();
			for (int i = 0; i < elements.size(); i++) {
				Element element = (Element) elements.get(i);
				if (element instanceof JavaType) {
					InversionExclusionList.resolveList(element, model);
				}
			}
		}
	}

    public void addMenuItems(JMenuBar menu) {
        cleanImportsMenuItem = new JMenuItem("Clean Imports");
        cleanImportsMenuItem.setMnemonic(KeyEvent.VK_I);
        menu.add(cleanImportsMenuItem);

        // The listener reads the modelDocument field when clicked, so it acts on whichever
        // document is current at that time.
        cleanImportsMenuItem.addActionListener(new ActionListener() {
          	public void actionPerformed(ActionEvent evt) {
              	new UnusedImportRemover(modelDocument).removeUnusedImports();
           	}
        });

        JMenu toolMenu = MenuHelper.getToolsMenu(menu);
        toolMenu.add(cleanImportsMenuItem);
    }

    public void addComponents(Container a) {
    }

    public void storeViewState() {
    }

    /**
     * Must run before viewElementDetails, canDeleteDependencies and update, which all read
     * options.
     */
    public void init(ModelDocumentOwner mdo, PlugIn.PlugInBroker pib, Options ops) {
        modelDocumentOwner = mdo;
        options = ops;
        plugInBroker = pib;
    }

    public void addOptions(Options options) {
        JavaOptions.addOptions(options);
    }


    public ModelDocument createDefaultModelDocument(UIManager uiManager) {
        return null;
    }

    /**
     * All three must hold: a non-free edition, a JavaModel, and a build configuration that
     * contains refactor information.
     */
    public boolean canApplyRefactoringToSource(ModelDocument modelDocument) {
        return !Edition.isFreeVersion() &&
               modelDocument.getModel() instanceof JavaModel &&
               ((JavaModel) modelDocument.getModel()).getJavaBuildConfiguration().isContainsRefactorInfo();
    }


    /**
     * Assumes a JavaModel. The message depends only on whether the model was built from source.
     */
    public String getCanNotApplyText() {
   	    JavaBuildConfiguration javaBuildConfiguration = ((JavaModel)modelDocument.getModel()).getJavaBuildConfiguration();
		if (javaBuildConfiguration.isFromSource()) {
		    return "This model does not contain refactor information";
		} else {
		    return "Bytecode models can not be refactored to code";
		}

}

    public boolean canHandleEdits() {
        return false;
    }

    public EditHandler getEditHandler() {
        return null;
    }

    public boolean modelUpToDate() {
        return false;
    }


    public void setSourceCodeControl(SourceCodeControlPlugIn sccPlugIn) {
        sourceCodeControlPlugIn = sccPlugIn;
    }


    /**
     * Delegates to JavaLanguage only when the document uses Java. Any other language refuses the
     * move.
     */
    public boolean canMove(Element element, boolean forElementDisplay) {
        if (modelDocument.getSourceLanguage() instanceof JavaLanguage) {
            JavaLanguage lang = (JavaLanguage) modelDocument.getSourceLanguage();
            return lang.canMove(element, forElementDisplay);
        } else {
            return false;
        }
    }

    /**
     * Because && binds tighter than ||, packages and files are always renamable. Types are
     * renamable only for display or when they are outer types.
     */
    public boolean canRename(Element element, boolean forElementDisplay) {
        return element instanceof JavaPackage ||
  		       element instanceof JavaFile ||
               element instanceof JavaType &&
                  (forElementDisplay || ((JavaType) element).isOuter());
    }

    /**
     * For display, anything but a package qualifies. Otherwise the element must also not be
     * external. For example, an external type gives true for display and false otherwise.
     */
    public boolean canViewDetails(Element element, boolean forElementDisplay) {
        if (forElementDisplay) {
            return !(element instanceof JavaPackage);
        } else {
            return canViewDetails(element, true) && !element.isExternal();
        }
    }

    /**
     * For display, only packages can be deleted. Otherwise, only a package that contains no
     * elements can be deleted.
     */
    public boolean canDelete(Element element, boolean forElementDisplay) {
        if (forElementDisplay) {
            return element instanceof JavaPackage;
        } else {
            return canCreateNew(element, true) && element.getContained().size() == 0;
        }
    }

    public boolean canCreateNew(Element element, boolean forElementDisplay) {
        return element instanceof JavaPackage;
    }

    public boolean canEditDependencies(Element element, boolean forElementDisplay) {
        return false;
    }

    /**
     * Collects the dependencies between the two elements using the collapsed and filterexternal
     * options. The loop stops at the first dependency that is not an import. An empty collection
     * leaves deletable true.
     */
    public boolean canDeleteDependencies(Element from, Element to, boolean forElementDisplay) {
        DependencyCollector dependencyCollector = new DependencyCollector(
            modelDocument,
            options.getBoolean("collapsed"),
            options.getBoolean("filterexternal"),
            false);
        List dependencies = dependencyCollector.collectDependencies(from, to);
        boolean deletable = true;
        //deletable only if every collected dependency has type id 1
        for (int i=0; i<dependencies.size() && deletable; ++i) {
            Dependency dep = (Dependency) dependencies.get(i);
            deletable=dep.getTypeID()==JavaDependencyTypes.IMPORTS;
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

    /**
     * Copies the bcExcludePath option into the build configuration before reloading. The reload
     * task then runs with this plugin's owner, options, broker and locale.
     */
    public void update() {
        Progress.setStatus("Updating..");
   	    JavaModel javaModel = (JavaModel) modelDocument.getModel();
   	    JavaBuildConfiguration javaBuildConfiguration = javaModel.getJavaBuildConfiguration();
   	    javaBuildConfiguration.setBcExcludePath(new FilePath(options.getString("bcExcludePath")));

   	    LoadJavaSourceTask task = new LoadJavaSourceTask(
    		javaBuildConfiguration,
    		modelDocumentOwner,
    		options,
    		true,
    		plugInBroker,
    		null,
       		locale,
       		modelDocument.getUiManager(),
       		true,
       		true);

   	    task.go();
    }

    /**
     * Both ends must be files or packages. A file holding one type is replaced by its main type. A
     * file holding several types turns into null, which makes the answer false. For display,
     * passing these checks is enough; otherwise DependencyInverter decides.
     */
    public boolean canInvert(Element from, Element to, boolean forElementDisplay) {
        if (packageOrFile(from) && packageOrFile(to)) {
            from = getMainTypeIfFileAndNoSecondary(from);
            to = getMainTypeIfFileAndNoSecondary(to);

            if (from != null && to != null) {
                return forElementDisplay || new DependencyInverter(modelDocument, (JavaElement) from, (JavaElement) to).isPossible();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean packageOrFile(Element from) {
        return from instanceof JavaFile || from instanceof JavaPackage;
    }

    /**
     * A file with one type returns its main type. A file with several types returns null. An empty
     * file or a package is returned unchanged.
     */
    private Element getMainTypeIfFileAndNoSecondary(Element from) {
        if (from instanceof JavaFile) {
            if (from.getContained().size() == 1) {
                return ((JavaFile) from).getMainType();
            } else if (from.getContained().size() > 1) {
                from = null;
            }
        }
        return from;
    }

    /**
     * Expects canInvert to have passed, and the assertion only checks this when assertions are
     * enabled. The warning about unresolved types is shown, but the compound edit is applied
     * anyway.
     */
    public void invertDependency(Element from, Element to) {
        from = getMainTypeIfFileAndNoSecondary(from);
        to = getMainTypeIfFileAndNoSecondary(to);
        assert from != null && to != null;

        DependencyInverter inverter = new DependencyInverter(modelDocument, (JavaElement) from, (JavaElement) to);
        inverter.invert();
        if (inverter.isCouldNotResolveAllTypes()) {
            modelDocument.getUiManager().showMessage("Could not resolve all types for refactoring due to compile errors", "Warning");
        }
        modelDocument.getModelEditor().editCompound(inverter.getEdit());
    }

    /**
     * Ignores forElementDisplay and runs every check in its full form. Checks run in order:
     * inversion, then deletion, then move, stopping at the first that succeeds.
     */
    public boolean canFix(Element from, Element to, boolean forElementDisplay) {
        return canInvert(from, to, false) ||
            canDeleteDependencies(from, to, false) ||
            canFixWithMove(from, to);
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
        return new JavaCommandInterpreter(this, plugInBroker, locale, options);
    }


    /**
     * Returns five count metrics: types, classes, abstract types, interfaces and files. None of
     * them depends on sourceLanguage.
     */
    public List getBasicMetrics(SourceLanguage sourceLanguage) {
        List metrics = new ArrayList();
        metrics.add(new NumberOf(JavaType.class, "types (classes + interfaces)", "Nt")); //$NON-NLS-1$
        metrics.add(new NumberOf(JavaType.class, "classes", "Nc", true, true, false, false));
        metrics.add(new NumberOf(JavaType.class, "abstract types (interfaces + abstract classes)", "Na", false, false, true, true)); //$NON-NLS-1$
        metrics.add(new NumberOf(JavaType.class, "interfaces", "Ni", true, false, false, false)); //$NON-NLS-1$
        metrics.add(new NumberOf(JavaFile.class, "compilation units (files)", "Nf")); //$NON-NLS-1$
        return metrics;
    }

    public List getQualityMetrics(SourceLanguage sourceLanguage) {
        return new ArrayList();
    }

    public DependencyView getDependencyViewer() {
        return null;
    }

}
