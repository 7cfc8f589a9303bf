/*
 * Turns the uml2javadoc command line into a JavaDocCommand. It reads the javadoc root and the
 * optional image size from the parameter list, resolves a relative root against the basedir
 * option, and returns null for any other subject. getHelpInfo describes the same syntax.
 */
package com.elnetec.advisor.plugin.javadoc.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.List;

/**
 * handles commands
 * <ul>
 * <li>uml2javadoc
 * </ul>
 * which add UML diagrams to an existing javadoc tree
 */

public class JavaDocCommandInterpreter implements CommandInterpreter
{
	/**
	 * Read once when the class loads, and true only when the Advisor.VERBOSE system property is
	 * "true", ignoring case.
	 */
	private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

	private static void trace(String message)
	{
		if (VERBOSE)
		{
			System.out.println("[JavaDocCommandInterpreter] " + message);
		}
	}

	private static final String UML2JAVADOC = "uml2javadoc";

	private PlugIn.PlugInBroker plugInBroker;

	private Options options;

	public JavaDocCommandInterpreter(PlugIn.PlugInBroker plugInBroker, Options options)
	{
		this.plugInBroker = plugInBroker;
		this.options = options;
	}

	public Command interpretParameters(String subject, List parameters) throws CommandSyntaxException
	{
		if (subject.equals(UML2JAVADOC))
		{
			if (parameters.size() >= 2)
			{
				// The root is taken from index 1, so the list needs at least two entries; index 0
				// is not read here.
				String javadocroot = (String) parameters.get(1);
				int width = 600;
				int height = 400;
				
				if (parameters.size() > 2)
				{
					try
                    {
						// Values below 1 are raised to 1, so "0" or "-20" gives a width of 1,
						// while "abc" is a syntax error.
						width = Math.max(1, new Integer((String) parameters.get(2)).intValue());
                    } catch (NumberFormatException ex)
                    {
                        throw new CommandSyntaxException(parameters, (String) parameters.get(2) + " is not an integer");
                    }
				}
				
				if (parameters.size() > 3)
				{
					try
                    {
						height = Math.max(1, new Integer((String) parameters.get(3)).intValue());
                    } catch (NumberFormatException ex)
                    {
                        throw new CommandSyntaxException(parameters, (String) parameters.get(3) + " is not an integer");
                    }
				}
				
				File f = new File(javadocroot);
				if (!f.isAbsolute())
				{
					// A relative root such as "doc/api" with basedir "/work" becomes
					// "/work/doc/api".
					javadocroot = options.getString("basedir") + File.separator + javadocroot;
				}
				return (new JavaDocCommand(javadocroot, width, height, plugInBroker));
			} else
			{
				throw new CommandSyntaxException(parameters, "Need javadocroot directory");
			}
		}
		return null;
	}

	public String[] getHelpInfo()
	{
		// The entries are the command name, its argument syntax and a description.
		return new String[] {
			UML2JAVADOC,
			"javadocroot [w [h]]",
			"Add UML diagrams to an existing java doc tree based on the current model, optional set width and height of images" };
	}
}
