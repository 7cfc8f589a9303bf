package com.elnetec.advisor.plugin.javadoc.process;

import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.view.diagram.DiagramManager;
import com.elnetec.advisor.plugin.view.util.ViewOptions;
import com.dorretro.util.FileAndCRC;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/*
 * Class that process a Javadoc generated, and generates UML diagrams associated with it, and modifies the HTML pages
 * to include the diagram.
 * 
 */
public class JavaDocEnhancer {

	private JavaLanguage javaLanguage;
	protected ModelDocument modelDocument;
	protected JavaModel javaModel;
	protected DiagramManager diagramManager;

	private int width, height;
	/**
	 * These counters are never reset, so they add up across calls to enhance.
	 */
	private int nFilesModified;
	private int nFilesCreated;
	private static final String DIAGRAM_FILENAME = "UMLdiagram.png";
	private File rootDirectory;
	private Options options;
	private List metrics;

	/*
	 * Constructor.
	 * 
	 * @param diagramManager - diagram manager.
	 * 
	 * @param modelDocument - model document - the UML model used to generate diagrams.
	 * 
	 * @param options - options for diagrams (filters, color metric)
	 * 
	 * @param metrics - available metrics.
	 */
	public JavaDocEnhancer(DiagramManager diagramManager, ModelDocument modelDocument, Options options, List metrics) {
		this.diagramManager = diagramManager;
		this.options = options;
		this.metrics = metrics;
		this.modelDocument = modelDocument;
		// The model must be a JavaModel and the source language a JavaLanguage, or these casts
		// throw ClassCastException.
		this.javaModel = (JavaModel) modelDocument.getModel();
		this.javaLanguage = (JavaLanguage) modelDocument.getSourceLanguage();

	}

	/*
	 * Enhance the javadoc
	 * 
	 * @param rootDirectoryFile - directory where javadoc is.
	 * 
	 * @param width - width for diagrams.
	 * 
	 * @param height - height for diagrams.
	 */
	public void enhance(File rootDirectoryFile, int width, int height) throws JavaDocProcessException {
		// These fields must be set before the calls below, because getTreeNavigation reads
		// rootDirectory and saveDiagram reads width and height.
		this.width = width;
		this.height = height;
		this.rootDirectory = rootDirectoryFile;
		// The overview pages are always created fresh. Package pages are handled afterwards, one
		// directory at a time.
		createOverViewSummary(rootDirectoryFile);
		createOverViewFrame(rootDirectoryFile);
		traversePackageTree((JavaPackage) javaModel.getTopElement(), rootDirectoryFile);
	}

	/*
	 * Get the number of modified files.
	 */
	public int getNumberOfModifiedFiles() {
		return nFilesModified;
	}

	/*
	 * Get the number of created files.
	 */
	public int getNumberOfCreatedFiles() {
		return nFilesCreated;
	}

	/*
	 * Create the overview-summary.html page
	 */
	private void createOverViewSummary(File root) throws JavaDocProcessException {

		File overviewSummary = new File(root + File.separator + "overview-summary.html");
		StringBuffer content = new StringBuffer();
		content
				.append("<HR><TABLE BORDER=\"1\" CELLPADDING=\"3\" CELLSPACING=\"0\" WIDTH=\"100%\"><TR BGCOLOR=\"#CCCCFF\" CLASS=\"TableHeadingColor\">  <TD COLSPAN=2><FONT SIZE=\"+2\"> <B>Packages</B></FONT></TD><TD COLSPAN=1><FONT SIZE=\"+0\"> <B>");
		content.append(ViewOptions.getMetricFromColorOption(metrics, options).getName());
		content.append("</B></FONT></TD></TR>");

		generatePackageRowFrom(content, (JavaPackage) javaModel.getTopElement(), root);

		content.append("</TABLE><HR>");

		HtmlUtil.createFromTemplate(overviewSummary, "overview_summary_template.txt", content.toString(), "");
		nFilesCreated++;
	}

	/*
	 * Create a package row for the overview-summary
	 */
	private void generatePackageRowFrom(StringBuffer content, JavaPackage javaPackage, File currentDirectory) {

		if (addPageFor(javaPackage)) {

			content.append("<TR BGCOLOR=\"white\" CLASS=\"TableRowColor\"> <TD WIDTH=\"5%\"><B>");

			addLinkToPackagePage(content, javaPackage, rootDirectory, true, false);

			content.append("</B></TD> <TD>");

			File packageDescription = new File(javaModel.getDirectoryOrFile(javaPackage) + File.separator
					+ "package.html");

			if (packageDescription.exists()) {
				content.append(extractPackageDescription(packageDescription.getParentFile(), true));
			} else {
				content.append("&nbsp");
			}

			content.append("</TD>");

			content.append("<TD WIDTH=\"15\">");

			// The metric value is scaled to a whole percent, so 0.456 gives 46.
			int value = (int) Math.round(ViewOptions.getMetricFromColorOption(metrics, options).getValue(javaPackage,
					false) * 100);

			content.append(value);

			content.append("% </TD> </TR>");
		}

		Iterator iterator = javaPackage.getContained(false, true).iterator();

		while (iterator.hasNext()) {

			JavaElement javaElement = (JavaElement) iterator.next();

			File childDirectory = new File(currentDirectory.toString() + File.separatorChar + javaElement.getName());

			// This uses the same existence rule as the traversal, so summary rows match the
			// directories that are processed.
			if ((javaElement instanceof JavaPackage) && childDirectory.exists()) {
				generatePackageRowFrom(content, (JavaPackage) javaElement, childDirectory);
			}
		}
	}

	/*
	 * Create the overview-frame.html
	 */
	private void createOverViewFrame(File root) throws JavaDocProcessException {
		File overviewFrame = new File(root + File.separator + "overview-frame.html");
		StringBuffer content = new StringBuffer();

		generatePackageListFrom(content, (JavaPackage) javaModel.getTopElement(), "");

		HtmlUtil.createFromTemplate(overviewFrame, "overview_frame_template.txt", content.toString(), null);
		nFilesCreated++;
	}

	/*
	 * Create package list for the overview-frame
	 */
	private void generatePackageListFrom(StringBuffer content, JavaPackage javaPackage, String prefix) {
		content.append("<BR>");
		content.append(prefix);
		content.append("<FONT CLASS=\"FrameItemFont\">");

		if (addPageFor(javaPackage)) {
			addLinkToPackagePage(content, javaPackage, rootDirectory, false, true);
		} else {
			// Packages without a page of their own are listed by name, without a link.
			content.append(getDisplayName(javaPackage));
		}

		content.append("</FONT>");

		addLineSeparator(content);

		Iterator iterator = javaPackage.getContained(false, true).iterator();

		while (iterator.hasNext()) {

			JavaElement javaElement = (JavaElement) iterator.next();

			if (javaElement instanceof JavaPackage) {
				// Each nesting level adds two non-breaking spaces, which indents subpackages under
				// their parent.
				generatePackageListFrom(content, (JavaPackage) javaElement, "&nbsp&nbsp" + prefix);
			}
		}
	}

	/*
	 * Add a line separator to the content.
	 */
	private void addLineSeparator(StringBuffer content) {
		content.append(System.getProperty("line.separator", "\n"));
	}

	/*
	 * Add a link to a javapackage.
	 * 
	 * @param content - buffer to receive the link.
	 * 
	 * @param javaPackage - java package where to make a link.
	 */
	private void addLinkToPackagePage(StringBuffer content, JavaPackage javaPackage, File fromDirectory, boolean fullName,
			boolean overviewFrameLink) {

		// The package path is built from the root using the qualified name. For example, linking
		// com.x.y from root/com/x gives "../../com/x/y" plus the page name.
		String packagePath = getTreeNavigation(fromDirectory) + javaPackage.getQualifiedName().replace('.', '/');

		String toFrameText, toLink;

		if (overviewFrameLink) {
			toFrameText = "packageFrame";
			// Frame links open the package list in the package frame. Otherwise the summary opens
			// in the class frame.
			toLink = "/package-frame.html";
		} else {
			toFrameText = "classFrame";
			toLink = "/package-summary.html";
		}

		content.append(createLink(packagePath + toLink, (fullName == false) ? getDisplayName(javaPackage)
				: getQualifiedDisplayName(javaPackage), toFrameText));
	}

	/*
	 * Get qualified java display name.
	 */
	private String getQualifiedDisplayName(JavaPackage javaPackage) {
		// Only the top element has no parent, and it is shown as the escaped text "<default
		// package>".
		if (javaPackage.getParent() == null) {
			return "&ltdefault package&gt";
		} else {
			return javaPackage.getQualifiedName();
		}
	}

	/*
	 * Get java package display name.
	 */
	public String getDisplayName(JavaPackage javaPackage) {
		if (javaPackage.getParent() == null) {
			return "&ltdefault package&gt";
		} else {
			return javaPackage.getName();
		}
	}

	/*
	 * Traverse the package tree.
	 * 
	 * @param javaPackage - current java package.
	 * 
	 * @param currentDirectory - current root directory.
	 */
	private void traversePackageTree(JavaPackage javaPackage, File currentDirectory) throws JavaDocProcessException {
		File packageSummary = new File(currentDirectory + File.separator + "package-summary.html");
		File packageFrame = new File(currentDirectory + File.separator + "package-frame.html");

		// A diagram is saved for every visited package, including those whose pages are neither
		// patched nor created. Created summaries reference it by bare file name in the same
		// directory.
		saveDiagram(new File(currentDirectory + File.separator + DIAGRAM_FILENAME), javaPackage);

		// If both pages exist, only the generated pages are patched. Otherwise pages are created,
		// but only for packages that pass addPageFor.
		if (packageSummary.exists() && packageFrame.exists()) {
			modifyPackageSummary(packageSummary);
			// The frame is patched only when the package contains at least one subpackage.
			if (javaPackage.getContainedOfType(false, true, JavaPackage.class).size() > 0) {
				modifyPackageFrame(packageFrame, javaPackage, currentDirectory);
			}
		} else {
			if (addPageFor(javaPackage)) {
				createJavaDocForEmptyPackages(currentDirectory, javaPackage);
			}
		}

		Iterator iterator = javaPackage.getContained(false, true).iterator();
		while (iterator.hasNext()) {
			JavaElement classOrPackage = (JavaElement) iterator.next();

			File childDirectory = new File(currentDirectory.toString() + File.separatorChar
					+ classOrPackage.getName());

			// Recursion only enters subpackages whose directory, named after the element, exists
			// under the current directory. Packages without output are skipped along with their
			// whole subtree.
			if ((classOrPackage instanceof JavaPackage) && childDirectory.exists()) {
				traversePackageTree((JavaPackage) classOrPackage, childDirectory);
			}
		}
	}

	/*
	 * Create the package summary file.
	 */
	private void createPackageSummary(File directory, JavaPackage javaPackage, String packageDescription)
			throws JavaDocProcessException {
		File packageSummary = new File(directory + File.separator + "package-summary.html");

		StringBuffer body = new StringBuffer("<H2> Package ");
		body.append(javaLanguage.getDisplayName(javaPackage));
		body.append(" </H2> <IMG SRC=\"" + DIAGRAM_FILENAME + "\"> <P>");

		// The description section is added only for non-empty text.
		if (packageDescription != null && !packageDescription.equals("")) {
			body.append("<H2>Description</H2>");
			body.append(packageDescription);
		}

		body.append("<HR>");
		HtmlUtil.createFromTemplate(packageSummary, "summary_template.txt", body.toString(), getTreeNavigation(directory));
		nFilesCreated++;
	}

	/*
	 * Return how to get to the root directory from the file/directory passed.
	 */
	private String getTreeNavigation(File directory) {
		StringBuffer path = new StringBuffer();
		File current = directory;

		// Adds one "../" per level until the root is reached. For example, root/com/x gives
		// "../../". The parent check stops the loop at the filesystem top if the directory is not
		// under the root.
		while (!current.equals(rootDirectory) && current.getParentFile() != null) {
			current = current.getParentFile();

			path.append("../");
		}

		// Returns "./" for the root itself, so paths built on the result always stay relative.
		if (path.length() == 0) {
			return "./";
		} else {
			return path.toString();
		}
	}

	/*
	 * Create the package frame
	 */
	private void createPackageFrame(File directory, JavaPackage javaPackage) throws JavaDocProcessException {
		File packageFrame = new File(directory + File.separator + "package-frame.html");

		StringBuffer content = new StringBuffer();
		// The frame's heading links to the summary in the same directory and targets the class
		// frame.
		content.append(createLink("package-summary.html", getQualifiedDisplayName(javaPackage), "classFrame"));
		createSubPackageListInFrame(content, javaPackage, directory);
		HtmlUtil.createFromTemplate(packageFrame, "package_frame_template.txt", content.toString(), getTreeNavigation(directory));
		nFilesCreated++;
	}

	/*
	 * Create the subpackage list.
	 */
	private void createSubPackageListInFrame(StringBuffer content, JavaPackage javaPackage, File directory) {
		content.append("<TABLE BORDER=\"0\" WIDTH=\"100%\">");
		content.append("<TR><TD NOWRAP><FONT size=\"+1\" CLASS=\"FrameHeadingFont\"> Subpackages</FONT>&nbsp;");

		Iterator i = javaPackage.getContained(false, true).iterator();

		while (i.hasNext()) {
			JavaElement javaElement = (JavaElement) i.next();
			if (javaElement instanceof JavaPackage) {
				content.append("<FONT CLASS=\"FrameItemFont\"><BR>");
				JavaPackage childPackage = (JavaPackage) javaElement;

				if (addPageFor(childPackage)) {
					addLinkToPackagePage(content, childPackage, directory, false, true);
				} else {
					content.append(javaLanguage.getDisplayName(childPackage));
				}

				content.append("</FONT>");
			}
		}
		content.append("</TR></TABLE>");
	}

	/*
	 * Generate a link for HTML.
	 * 
	 * @param ref - page where to go.
	 * 
	 * @param text - text for the link.
	 * 
	 * @param target - target of the link.
	 */
	private String createLink(String ref, String text, String target) {

		StringBuffer content = new StringBuffer();

		content.append("<A HREF=\"");
		content.append(ref);

		// A null target leaves out the TARGET attribute.
		if (target != null) {
			content.append("\" TARGET=\"");
			content.append(target);
		}

		content.append("\">");
		content.append(text);
		content.append("</A>");
		return content.toString();
	}

	/*
	 * Generate the package tree.
	 */
	private void createPackageTree(File directory, JavaPackage javaPackage) throws JavaDocProcessException {
		File packageTree = new File(directory + File.separator + "package-tree.html");
		HtmlUtil.createFromTemplate(packageTree, "package_tree_template.txt", javaLanguage.getDisplayName(javaPackage),
				getTreeNavigation(directory));
		nFilesCreated++;
	}

	/*
	 * Create javadoc pages for an empty javadoc.
	 * 
	 * @param currentDirectory - directory name of the package, and where to save javadoc pages.
	 * 
	 * @param javaPackage - java package.
	 */
	private void createJavaDocForEmptyPackages(File currentDirectory, JavaPackage javaPackage)
			throws JavaDocProcessException {
		createPackageSummary(currentDirectory, javaPackage, extractPackageDescription(new File(javaModel
				.getDirectoryOrFile(javaPackage)), false));
		createPackageTree(currentDirectory, javaPackage);
		createPackageFrame(currentDirectory, javaPackage);
	}

	/*
	 * Extract package description from the HTML files.
	 */
	private String extractPackageDescription(File currentDirectory, boolean firstLineOnly) {
		File packageDescription = new File(currentDirectory.getAbsolutePath() + File.separator + "package.html");

		String extractedBody = "";

		if (packageDescription.exists()) {
			extractedBody = HtmlUtil.extractHTMLBody(packageDescription);
			// A null body is treated as an empty description.
			if (extractedBody == null) {
				extractedBody = "";
			} else if (firstLineOnly) {
				// Keeps the text up to and including the first period, so "Utilities. More." gives
				// "Utilities.". With no period, the whole body is kept.
				int firstPeriod = extractedBody.indexOf('.');
				if (firstPeriod != -1) {
					extractedBody = extractedBody.substring(0, firstPeriod + 1);
				}
			}
		}

		return extractedBody;
	}

	/*
	 * Know if is necessary to create a page for the current java package. A new page will be created for this package
	 * if it contains more than one element, taking in account the options for collapsing and ignoring elements, or if
	 * its first contained element is not a package.
	 * 
	 * @param javaPackage - package to check
	 */
	private boolean addPageFor(JavaPackage javaPackage) {
		// A page is needed when the contents, filtered by the "collapsed" and "filterexternal"
		// options, hold more than one element, or when the unfiltered first element is not a
		// package. An empty package, or one holding just a single subpackage, gets no page of its
		// own.
		return (javaPackage.getContained(options.getBoolean("collapsed"), options.getBoolean("filterexternal")).size() > 1 || ((javaPackage
				.getContained().size() > 0) && (javaPackage.getContained().get(0) instanceof JavaPackage == false)));
	}

	/*
	 * Save the diagram for the current package.
	 */
	private void saveDiagram(File file, JavaPackage javaPackage) throws JavaDocProcessException {
		// The diagram is shown before it is saved. An IOException is rethrown keeping only its
		// text.
		diagramManager.showDiagramTask(javaPackage);

		try {
			diagramManager.saveImage(javaPackage, file, width, height);
		} catch (IOException e) {
			throw new JavaDocProcessException(e.toString());
		}
	}

	/*
	 * Modify the package summary to add the UML diagram.
	 */
	private void modifyPackageSummary(File packageSummary) throws JavaDocProcessException {
		String stringFile;
		try {
			stringFile = FileAndCRC.readStringFromFile(packageSummary);

			// If the image is already referenced, the file is left untouched and is not counted as
			// modified.
			if (stringFile.indexOf(DIAGRAM_FILENAME) == -1) {

				// The image goes right after the first "</H2>", which closes the package heading.
				int index = stringFile.indexOf("</H2>");

				if (index == -1) {
					return;
				}

				StringBuffer content = new StringBuffer();
				content.append(stringFile.substring(0, index));
				content.append("" + "</H2>");

				addLineSeparator(content);

				content.append("<IMG SRC=\"").append(DIAGRAM_FILENAME).append("\">");
				content.append("<p>");

				addLineSeparator(content);

				content.append(stringFile.substring(index + "</H2>".length(), stringFile.length()));

				FileAndCRC.writeStringToFile(content.toString(), packageSummary);
				nFilesModified++;
			}
		} catch (IOException e) {
			throw new JavaDocProcessException(e.toString());
		}
	}

	/*
	 * Modify the package frame to include subpackages. If there is no table in the frame, dont modify.
	 */
	private void modifyPackageFrame(File packageFrame, JavaPackage javaPackage, File directory)
			throws JavaDocProcessException {
		String stringFile;
		try {
			stringFile = FileAndCRC.readStringFromFile(packageFrame);

			// The subpackage table is inserted before the first "<TABLE". A frame without one is
			// left unchanged and not counted.
			int index = stringFile.indexOf("<TABLE");

			if (index == -1) {
				return;
			}

			StringBuffer content = new StringBuffer();

			content.append(stringFile.substring(0, index));

			createSubPackageListInFrame(content, javaPackage, directory);

			addLineSeparator(content);

			content.append(stringFile.substring(index, stringFile.length()));

			FileAndCRC.writeStringToFile(content.toString(), packageFrame);
			nFilesModified++;
		} catch (IOException e) {
			throw new JavaDocProcessException(e.toString());

		}
	}

}
