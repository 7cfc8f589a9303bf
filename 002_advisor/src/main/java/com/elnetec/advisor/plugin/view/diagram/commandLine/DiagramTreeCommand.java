/*
 * Writes a diagram image for the top package and for every nested package into a directory tree
 * below the given directory, then builds a three-file HTML frameset that links them. doIt checks
 * the top element and starts the recursive saveDiagram, which saves each package's image, recurses
 * into its sub-packages and then regenerates the HTML pages. The left page lists cyclic packages
 * and all packages, the right page shows each package's image or a short text, and both are filled
 * by recursive walks over the contained packages. Cycle checks are cached per full package name
 * for the life of the command.
 */
package com.elnetec.advisor.plugin.view.diagram.commandLine;

import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Creates a directory tree with diagrams for each package
 * 
 * 
 */
public class DiagramTreeCommand extends DiagramCommand
{
	/**
	 * Root output directory; the HTML pages always go here, while images go to sub-directories.
	 */
	private File dir;
	/** name of the diagram for each packages*/
	private String fileName = "ModelDiagram.png";
	/**
	 * Label used wherever a package's full name is empty.
	 */
	private static final String TOPOFNAMESPACEHTML = "&ltdefault package&gt";
	
	// options
	private boolean filterExternal;
	private boolean collapsed;
	
	
	
	public DiagramTreeCommand(String dir, int width, int height, PlugIn.PlugInBroker plugInBroker)
	{
		super(width, height, plugInBroker);
		this.dir = new File(dir);
	}
    
    public void doIt() throws CommandFailedException
    {
    	super.doIt();
        // filterExternal is passed to every getContained walk; collapsed only affects the child
        // count in genHTMLSub3.
        filterExternal = options.getBoolean("filterexternal");
        collapsed = options.getBoolean("collapsed");
        Element element = model.getTopElement();
    	if (element == null)
    		throw new CommandFailedException(parameters, "No model.");
    	if (!element.isPackage())
    		throw new CommandFailedException(parameters, "Top is not a package ?!?");
    	// The top package's image lands directly in dir, e.g. out/ModelDiagram.png for dir "out".
    	saveDiagram(element, new File(dir, fileName));
    }

	public void saveDiagram(Element element, File file) throws CommandFailedException
	{
		super.saveDiagram(element, file);
		Iterator i = element.getContained(false, filterExternal).iterator();
		while (i.hasNext())
		{
			Element sub = (Element) i.next(); 
			// Each sub-package gets a folder named after it next to the current image, so after
			// out/ModelDiagram.png a sub-package named com saves to out/com/ModelDiagram.png and
			// its sub-package x to out/com/x/ModelDiagram.png.
			if (sub.isPackage())
				saveDiagram(sub, new File(new File(file.getParentFile(), sub.getName()), file.getName()));
		}
		// Runs after the whole subtree is saved, so the pages are rewritten once per package; the
		// top package finishes last, so its pages are the ones left in dir.
		writeHTML(element, dir);
	}
	
   	private void writeHTML(Element element, File dir) throws CommandFailedException
	{
        // compose html frame structure
		writeHTML(genMainFrame(element), new File(dir, "Diagrams.html"));
		writeHTML(genLeftFrame(element), new File(dir, "DiagramsLeft.html"));
		writeHTML(genRightFrame(element), new File(dir, "DiagramsRight.html"));
	}

    /**
     * Bytes use the platform default charset. Open, write and close failures become
     * CommandFailedException, and a failure on the cleanup close after an error is ignored.
     */
    private void writeHTML(String content, File file) throws CommandFailedException
    {
    	OutputStream s = null;
		try
		{
			s = new BufferedOutputStream(new FileOutputStream(file));
			s.write(content.getBytes());
			s.close();
		} catch (FileNotFoundException ex)
		{
			throw new CommandFailedException(parameters, ex.getMessage());
		} catch (IOException ex)
		{
			throw new CommandFailedException(parameters, ex.getMessage());
		} finally
		{
			if (s != null)
			    try
				{
			    	s.close();
				} catch (IOException ex) {
				}		}
    }


	/**
	 * Fixed two-column frameset loading DiagramsLeft.html into leftFrame and DiagramsRight.html
	 * into mainFrame, the frame the list links target.
	 */
	private String genMainFrame(Element element)
    {
		StringBuffer s = new StringBuffer();
		s.append("<html>\n");
		s.append("<head><title>Package Structure Analysis</title></head>\n");
		s.append("<frameset cols=\"250,*\" frameborder=\"YES\" border=\"2\" framespacing=\"2\" rows=\"*\"> \n");
		s.append("  <frame name=\"leftFrame\" src=\"DiagramsLeft.html\">\n");
		s.append("  <frame name=\"mainFrame\" src=\"DiagramsRight.html\">\n");
		s.append("</frameset>\n");
		s.append("</html>\n");
		return s.toString();
    }

	private String genLeftFrame(Element element)
    {
        StringBuffer s = new StringBuffer();
        s.append("<HTML>\n");
        // The red cyclic section appears only when the element or some package below it has a
        // cycle.
        if (isAnyViolating(element))
        {
            s.append("<h2><FONT Color=\"red\">Cyclic Packages</FONT></h2>\n");
            s.append("<ul>\n");
            genHTMLSub1(element, s);
            s.append("</ul>\n");
        }
        s.append("<h2>All Packages</h2>\n");
        s.append("<ul>\n");
        genHTMLSub2(element, s);
        s.append("</ul>\n");
        s.append("<P> &nbsp; <FONT size=\"-2\" CLASS=\"FrameHeadingFont\"><p>Generated by: <BR> <a href=\"http://www.toolvendor.example/product\" target=\"noframe\">OptimalAdvisor</a></p>");
        s.append("</HTML>\n");
        return s.toString();
    }
    
	private String genRightFrame(Element element)
    {
        StringBuffer s = new StringBuffer();
        s.append("<HTML>\n");
        s.append("<h2>Package Diagrams</h2>\n");
        s.append("<table>\n");
        genHTMLSub3(element, s);
        s.append("</table>\n");
        s.append("</HTML>\n");
        return s.toString();
    }

	/**
     * generate html code as list for all violating subpackages
	 */
	private StringBuffer genHTMLSub1(Element element, StringBuffer s)
	{
		// Lists only cyclic packages but still descends into every sub-package, so a cyclic
		// package below a clean one is found.
		if (isViolating(element))
		{
		    String name = element.getFullName();
		    if (name.length() == 0)
		        name = TOPOFNAMESPACEHTML;
			// Links point to anchors named by the full name in the right page, which genHTMLSub3
			// writes.
			s.append("    <FONT Color=\"red\"><li><A HREF=DiagramsRight.html#")
				.append(name).append(" target=mainFrame>")
				.append(name).append("</A></FONT>\n");
		}
		Iterator i = element.getContained(false, filterExternal).iterator();
		while (i.hasNext())
		{
			Element sub = (Element) i.next(); 
			if (sub.isPackage())
				genHTMLSub1(sub, s);
		}
		return s;
	}

	/**
	 * generate html code as list for all subpackages
	 */
	private StringBuffer genHTMLSub2(Element element, StringBuffer s)
	{
        String name = element.getFullName();
        if (name.length() == 0)
            name = TOPOFNAMESPACEHTML;
		s.append("    <li><A HREF=DiagramsRight.html#")
			.append(name).append(" target=mainFrame>")
			.append(name).append("</A>\n");
		Iterator i = element.getContained(false, filterExternal).iterator();
		while (i.hasNext())
		{
			Element sub = (Element) i.next(); 
			if (sub.isPackage())
				genHTMLSub2(sub, s);
		}
		return s;
	}

	/**
     * generate html code describing all packages including a text representation
     * and a link to the corresponding image
	 * 
	 * @param element package in which all subpackages should be described
	 * @param s StringBuffer receiving the generated html code
	 *
     * @see #genHTMLSub2(Element, StringBuffer)
	 */
	private StringBuffer genHTMLSub3(Element element, StringBuffer s)
	{
        String name = element.getFullName();
        // Image path relative to dir, built from the full name: "a.b" becomes
        // a/b/ModelDiagram.png, which matches the folders saveDiagram creates when package names
        // are the dotted parts.
        String file = name.replace('.', '/') + '/' + fileName;
        if (name.length() == 0)
        {
            name = TOPOFNAMESPACEHTML;
            // The top package's image sits directly in dir.
            file = fileName;
        }
        // all packages
        s.append("<tr>");
		s.append("<a name=").append(name);
		// The child count here honours the collapsed option, while the recursion below always
		// walks uncollapsed children.
		List list = element.getContained(collapsed, filterExternal);
		s.append("></a>");
		// With two or more children the image is embedded; with zero or one only a text line is
		// written, e.g. "x: single child element, y".
		if (list.size() > 1)
		    s.append("<IMG SRC=").append(file).append(">");
		else
		{
		    s.append("\n<p><b>");
		    // An element without a parent gets the namespace-top label; others use the source
		    // language's display name.
		    if (element.getParent() == null)
		        s.append(TOPOFNAMESPACEHTML);
		    else
		        s.append(modelDocument.getSourceLanguage().getDisplayName(element));
		    s.append("</b>");
		    if (list.size() == 0)
			    s.append(": no childe elements");
		    else
			    s.append(": single child element, " + modelDocument.getSourceLanguage().getDisplayName((Element) list.get(0)));
			s.append("</p>");
		}
		s.append("</tr>");
		s.append("<break>\n");
		Iterator i = element.getContained(false, filterExternal).iterator();
		while (i.hasNext())
		{
			Element sub = (Element) i.next(); 
			if (sub.isPackage())
				genHTMLSub3(sub, s);
		}
        return s;
    }

	/**
	 * Maps a full package name to its Boolean cycle result, filled by isViolating and reused by
	 * later pages.
	 */
	private HashMap isViolatingCache = new HashMap();
	
	private boolean isAnyViolating(Element element)
	{
		if (isViolating(element))
		    return true;
        AnalysisOptions analysisOptions = new AnalysisOptions(options);		
		// Children come from AnalysisOptions.getElementContained here rather than from
		// getContained, so this walk follows the analysis options.
		Iterator i = analysisOptions.getElementContained(element).iterator();
		while (i.hasNext())
		{
			Element sub = (Element) i.next(); 
			if (sub.isPackage() && isAnyViolating(sub))
				return true; 
		}
		return false;
	}

	private boolean isViolating(Element element)
    {
        String name = element.getFullName();
	    boolean violating = false;
        if (isViolatingCache.containsKey(name)) 
            violating = ((Boolean) isViolatingCache.get(name)).booleanValue();
        else
        {
		    try
		    {
			    GraphAnalysis packageAnalyzer =
	    	        new GraphAnalysis(element, 
					modelDocument, new AnalysisOptions(options), false);
	            // A package counts as cyclic when the graph analysis reports more than zero
	            // reduced dependencies.
	            violating = packageAnalyzer.getAnalysisData().getNReducedDependencies() > 0; 
		    } catch (AnalysisCanceledException ex)
		    {
		    }
        	// Cancelled analyses are cached as false too, so the package is not analysed again.
        	isViolatingCache.put(name,new Boolean(violating));
        }
    	return violating;
    }

}
