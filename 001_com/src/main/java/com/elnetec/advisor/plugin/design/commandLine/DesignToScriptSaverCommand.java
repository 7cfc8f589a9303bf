/*
 * Saves the current model as a script file, but only when the current document's language is a
 * design language. Otherwise it shows an error through DisplayMode and writes nothing. The command
 * is hidden from help.
 */
package com.elnetec.advisor.plugin.design.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.plugin.design.functionality.DesignToScriptSaver;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.util.global.DisplayMode;

public class DesignToScriptSaverCommand extends Command {
    private String fileName;

    public DesignToScriptSaverCommand(String fileName) {
        super();
        this.fileName = fileName;
    }

    public boolean showInHelp() {
        return false;
    }

    public void doIt() throws CommandFailedException {
        if (modelDocumentOwner.getModelDocument().getSourceLanguage()
                instanceof DesignLanguage) {
            // A new saver is built on each run from the owner and the options inherited from
            // Command, and the file name is used exactly as the interpreter passed it.
            new DesignToScriptSaver(modelDocumentOwner, options).save(fileName);
        }
        else {
            DisplayMode.showErrorMessage(
                    "The current model is no design model",
                    "Can only save design models");
        }
    }

}
