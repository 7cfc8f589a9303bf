/*
 * Converts the current model into a design model through SourceToDesignConverter. It is guarded
 * the opposite way to the script saver: it runs only when the current document is not already a
 * design, otherwise it shows an error and leaves the model unchanged.
 */
package com.elnetec.advisor.plugin.design.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.plugin.design.functionality.SourceToDesignConverter;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;

/**
 * Converts a source model to a design model.
 * 
 */
public class SourceToDesignConverterCommand extends Command {

	public void doIt() throws CommandFailedException {
		if (!(modelDocumentOwner.getModelDocument().getSourceLanguage() 
				instanceof DesignLanguage))
			new SourceToDesignConverter(modelDocumentOwner, options).convert();
		else
			modelDocumentOwner.getModelDocument().getUiManager().showErrorMessage(
					"The current model is already a design model",
					"Can not convert to design");
	}

	/**
	 * Not a user level command.
	 */
	public boolean showInHelp() {
		return false;
	}
}
