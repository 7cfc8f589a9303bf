/*
 * Carries out the uml2javadoc command. It checks that a model and the target directory exist,
 * collects quality metrics from the metrics plug-in, and hands the diagram size, model and metrics
 * to a JavaDocEnhancer that rewrites the javadoc tree. The counts of modified and created files
 * come from that enhancer afterwards.
 */
package com.elnetec.advisor.plugin.javadoc.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.javadoc.process.JavaDocEnhancer;
import com.elnetec.advisor.plugin.javadoc.process.JavaDocProcessException;
import com.elnetec.advisor.plugin.metrics.MetricsPlugin;
import com.elnetec.advisor.plugin.view.diagram.DiagramManager;

import java.io.File;
import java.util.List;

public class JavaDocCommand extends Command
{

	/**
	 * Set only inside doIt, so the file-count getters need a doIt call that reached the enhancer
	 * first; before that the field is null.
	 */
	JavaDocEnhancer javaDocEnhancer;

	public int getNumberOfModifiedFiles()
	{
		return javaDocEnhancer.getNumberOfModifiedFiles();
	}

	public int getNumberOfCreatedFiles()
	{
		return javaDocEnhancer.getNumberOfCreatedFiles();
	}

	private int width;

	private int height;

	protected PlugIn.PlugInBroker plugInBroker;

	private String rootDirectory;

	public JavaDocCommand(String rootDirectory, int width, int height, PlugIn.PlugInBroker plugInBroker)
	{
		this.rootDirectory = rootDirectory;
		this.width = width;
		this.height = height;
		this.plugInBroker = plugInBroker;
	}

	public void doIt() throws CommandFailedException
	{
		ModelDocument modelDocument = modelDocumentOwner.getModelDocument();
		if (modelDocument == null)
		{
			throw new CommandFailedException(parameters, "No model to create diagram from");
		}
		File rootDirectoryFile = new File(rootDirectory);
		// The metrics list is gathered before the root directory is checked, so it is fetched even
		// when the command then fails because the directory is missing.
		List metrics = ((MetricsPlugin) plugInBroker.getPlugIn(MetricsPlugin.class))
			.getQualityMetrics(false);
		if (!rootDirectoryFile.exists())
		{
			throw new CommandFailedException(parameters, "Javadoc root does not exist");
		}
		try
		{
			DiagramManager diagramManager = new DiagramManager(modelDocumentOwner, plugInBroker, null, options, locale,
				true, null);
			javaDocEnhancer = new JavaDocEnhancer(diagramManager, modelDocument, options, metrics);
			javaDocEnhancer.enhance(rootDirectoryFile, width, height);
		} catch (JavaDocProcessException e)
		{
			// Enhancement failures are rethrown as command failures that carry only the original
			// message.
			throw new CommandFailedException(parameters, e.getMessage());
		}
	}
}
