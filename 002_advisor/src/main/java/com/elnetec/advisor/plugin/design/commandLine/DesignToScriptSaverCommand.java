/*
 * Writes the current model out as a script file through DesignToScriptSaver, but only when the
 * document's language is a DesignLanguage. For any other model it shows an error through the
 * document's UiManager and writes nothing.
 */
package com.elnetec.advisor.plugin.design.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.plugin.design.functionality.DesignToScriptSaver;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;

/**
 * Saves a design model as a script.
 * 
 */
public class DesignToScriptSaverCommand extends Command {

	public DesignToScriptSaverCommand(String fileName) {
		this.fileName = fileName;
	}

	public void doIt() throws CommandFailedException {
		if (modelDocumentOwner.getModelDocument().getSourceLanguage() 
				instanceof DesignLanguage)
			new DesignToScriptSaver(modelDocumentOwner, options).save(fileName);
		else
			modelDocumentOwner.getModelDocument().getUiManager().showErrorMessage(
					"The current model is no design model",
					"Can only save design models");
	}

	private String fileName;

	/**
	 * Not a user level command.
	 */
	public boolean showInHelp() {
		return false;
	}
}
