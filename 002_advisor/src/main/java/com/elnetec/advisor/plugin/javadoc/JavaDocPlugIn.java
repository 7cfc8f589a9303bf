/*
 * Hooks the javadoc enhancement commands into the plug-in framework. init keeps the broker and
 * options, and each request for a command interpreter builds a fresh JavaDocCommandInterpreter
 * from them, so init has to run before getCommandInterpeter.
 */
package com.elnetec.advisor.plugin.javadoc;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.javadoc.commandLine.JavaDocCommandInterpreter;
import com.elnetec.advisor.util.options.Options;

/**
 * Plugin for commands which add internal relationship diagrams and metrics to
 * javadoc
 */

public class JavaDocPlugIn implements PlugIn, CommandLinePlugIn
{

	private PlugIn.PlugInBroker plugInBroker;

	private Options options;

	public void init(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker plugInBroker, Options options)
	{
		this.plugInBroker = plugInBroker;
		this.options = options;
	}

	/**
	 * Model changes need no handling here, because the command reads the current model when it
	 * runs.
	 */
	public void modelDocumentChanged(ModelDocument modelDocument)
	{
	}

	public CommandInterpreter getCommandInterpeter()
	{
		return new JavaDocCommandInterpreter(plugInBroker, options);
	}

}
