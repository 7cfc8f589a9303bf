package com.elnetec.advisor.plugin.view.diagram.commandLine;

import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.BundleAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.dependency.structureData.BundleData;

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
* This class is used to create command line Diagrams.
*/
public class DiagramTreeCommand extends DiagramCommand
{
    private File dir;
    /**
     * Every package's diagram has this same name, each in its own directory.
     */
    private String fileName = "ModelDiagram.png";
    /**
     * Shown in place of the empty full name of the top package.
     */
    private static final String TOPOFNAMESPACEHTML="&ltdefault package&gt";
    private boolean filterExternal;
    private boolean collapsed;

    /**
     * Constructor for DiagramTreeCommand.
     * @param dir directory where to place the diagram.
     * @param width width of image to create;
     * @param height height of image to create;
	 * @param plugInBroker plug in broker.
     */

    public DiagramTreeCommand(String dir, int width, int height, PlugIn.PlugInBroker plugInBroker)
    {
        super(width, height, plugInBroker);
        this.dir = new File(dir);
    }

    /**
     * @see Command#doIt()
     */
    public void doIt() throws CommandFailedException
    {
        super.doIt();

        // Read after super.doIt; filterExternal applies to every tree walk, collapsed only to the
        // child list in the right frame.
        filterExternal = options.getBoolean("filterexternal");
        collapsed = options.getBoolean("collapsed");

        // The top element must exist and be a package, or no diagram is written.
        Element element = model.getTopElement();
        if (element == null)
        {
            throw new CommandFailedException(parameters, "No model.");
        }
        if (!element.isPackage())
        {
            throw new CommandFailedException(parameters, "Top is not a package ?!?");
        }

        // The root diagram goes directly into dir; sub-packages go into nested subdirectories.
        saveDiagram(element, new File(dir, fileName));
    }

    /**
     * Saves a diagram for the given element to a file.
     * @param element element for which to generate the diagram.
     * @param file file where to save the diagram.
     */
    public void saveDiagram(Element element, java.io.File file) throws CommandFailedException
    {
        // Writes this element's image, then recurses into sub-packages, then writes the HTML.
        // Nested calls write the HTML into the same dir before the outer call does, so the files
        // left at the end come from the outermost element.
        super.saveDiagram(element, file);

        // save the subtrees recursively
        Iterator i = element.getContained(false, filterExternal).iterator();
        while (i.hasNext())
        {
            Element sub = (Element)i.next();
            if (sub.isPackage())
            {
                // Each sub-package goes one directory deeper under the same file name, e.g.
                // dir/ModelDiagram.png, dir/a/ModelDiagram.png, dir/a/b/ModelDiagram.png.
                // genHTMLSub3 links to the full name with dots turned into slashes, so the two
                // paths must stay in step.
                saveDiagram(sub, new File(new File(file.getParentFile(), sub.getName()), file.getName()));
            }
        }

        // now write the HTML
        writeHTML(element, dir);
    }

    /**
     * Writes HTML-Files displaying the diagrams.
     * @param element the root element of the diagram.
     */
    private void writeHTML(Element element, File dir) throws CommandFailedException
    {
        // Diagrams.html is a frameset whose frame src values name the other two files, so these
        // file names must match genMainFrame.
        writeHTML(genMainFrame(element), new File(dir, "Diagrams.html"));
        writeHTML(genLeftFrame(element), new File(dir, "DiagramsLeft.html"));
        writeHTML(genRightFrame(element), new File(dir, "DiagramsRight.html"));
    }

    /**
     * Writes HTML to a file
     */
    private void writeHTML(String content, File file) throws CommandFailedException
    {
        // The stream is closed after writing, so an error on close fails the command; the close
        // in finally only releases it after an earlier error. getBytes uses the platform default charset.
        OutputStream s = null;
        try{
            s = new BufferedOutputStream(new FileOutputStream(file));
            s.write(content.getBytes());
            s.close();
        }
        catch (FileNotFoundException ex){
            throw new CommandFailedException(parameters, ex.getMessage());
        }
        catch (IOException ex){
            throw new CommandFailedException(parameters, ex.getMessage());
        }
        finally{
            if (s != null)
            {
                try{ s.close(); }
                catch (IOException ex){}
            }
        }
    }

    /**
     * Generates the HTML for the main frame
     */
    private String genMainFrame(Element element)
    {
        StringBuffer s = new StringBuffer();
        s.append("<html>\n");
        s.append("<head><title>Package Structure Analysis</title></head>\n");
        // The left frame is 250 pixels wide and the rest goes to the diagrams; the frame names are
        // the link targets used in the lists.
        s.append("<frameset cols=\"250,*\" frameborder=\"YES\" border=\"2\" framespacing=\"2\" rows=\"*\"> \n");
        s.append("  <frame name=\"leftFrame\" src=\"DiagramsLeft.html\">\n");
        s.append("  <frame name=\"mainFrame\" src=\"DiagramsRight.html\">\n");
        s.append("</frameset>\n");
        s.append("</html>\n");

        return s.toString();
    }

    /**
     * Generates the HTML for the left frame
     */
    private String genLeftFrame(Element element)
    {
        StringBuffer s = new StringBuffer();

        s.append("<HTML>\n");

        // The cyclic section appears only when some package in the tree is violating.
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

        s.append("<P> &nbsp; <FONT size=\"-2\" CLASS=\"FrameHeadingFont\"><p>Generated by: <BR> <a href=\"http://www.vendor.example/\" target=\"noframe\">OptimalAdvisor</a></p>");

        s.append("</HTML>\n");

        return s.toString();
    }

    /**
     * Generates the HTML for the right frame
     */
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
     * First recursive part for generating the HTML for the left frame.
     * Here a list of all violating packages is generated.
     */
    private StringBuffer genHTMLSub1(Element element, StringBuffer s)
    {
        if (isViolating(element))
        {
            String name = element.getFullName();
            if (name.length() == 0)
            {
                name = TOPOFNAMESPACEHTML;
            }

            // Links point to the anchor named after the package's full name in the right frame.
            s.append("    <FONT Color=\"red\"><li><A HREF=DiagramsRight.html#").append(name).
                        append(" target=mainFrame>").append(name).append("</A></FONT>\n");
        }

        Iterator i = element.getContained(false, filterExternal).iterator();
        while (i.hasNext())
        {
            Element sub = (Element)i.next();
            if (sub.isPackage())
            {
                genHTMLSub1(sub, s);
            }
        }

        return s;
    }

    /**
     * Second recursive part for generating the HTML for the left frame.
     * Here a list of all packages is generated.
     */
    private StringBuffer genHTMLSub2(Element element, StringBuffer s)
    {
        String name = element.getFullName();
        if (name.length() == 0)
        {
            name = TOPOFNAMESPACEHTML;
        }

        s.append("    <li><A HREF=DiagramsRight.html#").append(name).
                        append(" target=mainFrame>").append(name).append("</A>\n");

        Iterator i = element.getContained(false, filterExternal).iterator();
        while (i.hasNext())
        {
            Element sub = (Element)i.next();
            if (sub.isPackage())
            {
                genHTMLSub2(sub, s);
            }
        }

        return s;
    }

    /**
     * Third recursive part for generating the HTML for the right frame.
     * Here the diagrams will be placed.
     */
    private StringBuffer genHTMLSub3(Element element, StringBuffer s)
    {
        String name = element.getFullName();
        // The image path is relative to dir, e.g. "a.b" gives "a/b/ModelDiagram.png"; the top
        // package uses the bare file name, where doIt saved the root.
        String file = name.replace('.','/')+'/'+fileName;
        if (name.length() == 0)
        {
            name = TOPOFNAMESPACEHTML;
            file = fileName;
        }

        s.append("<tr><a name=").append(name);
        List list = element.getContained(collapsed, filterExternal);
        s.append("></a>");
        // An image is linked only when the element has more than one contained element; with zero
        // or one only a text line is written.
        if (list.size() > 1)
            s.append("<IMG SRC=").append(file).append(">");
        else
        {
            s.append("\n<p><b>");
            // An element without a parent gets the default package label instead of a display
            // name.
            if (element.getParent() == null)
                s.append(TOPOFNAMESPACEHTML);
            else
                s.append(modelDocument.getSourceLanguage().getDisplayName(element));
            s.append("</b>");

            if (list.size() == 0)
            {
                s.append(": no childe elements");
            }
            else
            {
                s.append(": single child element, ").append(
                    modelDocument.getSourceLanguage().getDisplayName((Element)list.get(0)));
            }
            s.append("</p>");
        }
        s.append("</tr><break>\n");

        // Recursion lists children uncollapsed, whatever the collapsed option says.
        Iterator i = element.getContained(false, filterExternal).iterator();
        while (i.hasNext())
        {
            Element sub = (Element)i.next();
            if (sub.isPackage())
            {
                genHTMLSub3(sub, s);
            }

        }

        return s;
    }

    /**
     * Full name to Boolean; the cache lives as long as this command, so each package is analysed
     * at most once per instance.
     */
    private HashMap isViolatingCache = new HashMap();

    /**
     * Return true if the given element or one of it's subelements is violating.
     * @param element the element to check.
     * @return true or false.
     */
    private boolean isAnyViolating(Element element)
    {
        if (isViolating(element))
            return true;

        // Children here come from the analysis options, which can differ from the getContained
        // lists used elsewhere.
        AnalysisOptions analysisOptions = new AnalysisOptions(options);

        Iterator i = analysisOptions.getElementContained(element).iterator();
        while (i.hasNext())
        {
            Element sub = (Element)i.next();
            if (sub.isPackage() && isAnyViolating(sub))
                return true;
        }

        return false;
    }
    
    /**
     * Return if the given element has reduced dependencies.
     * The result will be cached.
     * @param element the element to check.
     * @return true or false.
     */

    private boolean isViolating(Element element)
    {
        String name = element.getFullName();
        boolean violating = false;
        if (isViolatingCache.containsKey(name))
        {
            violating = ((Boolean)isViolatingCache.get(name)).booleanValue();
        }
        else
        {
            try{
                BundleAnalyzer packageAnalyzer = new BundleAnalyzer(modelDocument, new AnalysisOptions(options));
                BundleData data = packageAnalyzer.getPackageData(element);

                // A package is violating when it has at least one reduced dependency. A cancelled
                // analysis counts as not violating, and that result is cached too.
                violating = data.getNReducedDependencies() > 0;
            }
            catch (AnalysisCanceledException ex){}

            isViolatingCache.put(name, new Boolean(violating));
        }

        return violating;
    }
}
