package com.elnetec.advisor.plugin.javadoc.process;

import com.dorretro.util.FileAndCRC;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;

/**
 * Business object for processing html files
 */

public class HtmlUtil
{
	private static final String ADVISOR_INSERTION_POINT = "ADVISOR_INSERTION_POINT";

	private static final String TREE_NAVIGATION = "TREE_NAVIGATION";

	public static void createFromTemplate(File target, String templateFile, String content, String treeNavigation)
		throws JavaDocProcessException
	{
		InputStream templateStream = HtmlUtil.class.getResourceAsStream(templateFile);
		if (templateStream == null)
		{
			// A missing template is unchecked, unlike write failures, which become
			// JavaDocProcessException.
			throw new RuntimeException("Can't find template: " + templateFile);
		}
		String stringFile = FileAndCRC.readStringFromStream(templateStream);
		if (treeNavigation != null)
		{
			// Every occurrence is replaced. The replacement text is quoted, so '$' and '\' in it
			// are taken literally.
			stringFile = stringFile.replaceAll(TREE_NAVIGATION, Matcher.quoteReplacement(treeNavigation));
		}
		// Only the first insertion point receives the content, with the same '$' and '\' handling.
		stringFile = stringFile.replaceFirst(ADVISOR_INSERTION_POINT, Matcher.quoteReplacement(content));
		try
		{
			FileAndCRC.writeStringToFile(stringFile, target);
		} catch (IOException e)
		{
			throw new JavaDocProcessException(e.toString());
		}

	}

	/**
	 * Heuristically extracts the text between the body tags of an html file.
	 * 
	 * @param file the html file
	 * @return the body content, or null if no body was found
	 */
	public static String extractHTMLBody(File file)
	{
		String stringFile = FileAndCRC.readStringFromFile(file);
		// The search is case-sensitive, so an upper-case "<BODY" tag is not found and null is
		// returned.
		int openBodyStart = stringFile.indexOf("<body");
		int opendBodyEnd = stringFile.indexOf(">", openBodyStart);
		int closeBody = stringFile.indexOf("</body>", opendBodyEnd);
		if (openBodyStart > 0 && opendBodyEnd > 0 && closeBody > 0 && stringFile.length() > opendBodyEnd + 1)
		{
			return stringFile.substring(opendBodyEnd + 1, closeBody);
		}
		return null;
	}

}
