/*
 * Applies the Java model's accumulated refactoring steps to the source. doIt reads the model
 * through the inherited modelDocumentOwner and runs a RefactorEngine with the plug-in's
 * refactorer, but only when the build configuration says the model holds refactoring info;
 * otherwise the command fails.
 */
package com.elnetec.advisor.plugin.java.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.refactoring.engine.RefactorEngine;

public class JavaApplyToSourceCommand 
extends Command
{
	public JavaApplyToSourceCommand(LanguagePlugIn plugIn)
	{
		this.plugIn = plugIn;
	}
	
	LanguagePlugIn plugIn;
	
	public void doIt() throws PredictionFailedException, CommandFailedException
	{
		JavaModel model = (JavaModel)modelDocumentOwner.getModelDocument().getModel();
		
		// A model built without refactoring info gives the engine nothing to work from, so the
		// command throws CommandFailedException instead of starting it.
		if (model.getJavaBuildConfiguration().isContainsRefactorInfo()){
			RefactorEngine refactorEngine=new RefactorEngine(
					modelDocumentOwner.getModelDocument(),
					plugIn.getRefactorer(),
					null,
					null);
			refactorEngine.go();
		}
		else
		{
			throw new CommandFailedException("Refactoring not possible: model was not build for refactoring");
		}
	}
}
