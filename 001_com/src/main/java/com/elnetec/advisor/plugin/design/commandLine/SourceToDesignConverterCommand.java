/*
 * Converts the current model into a design, the reverse check of the script saver. It runs only
 * when the current document's language is not already a design language; otherwise it shows an
 * error and leaves the model unchanged. The command is hidden from help.
 */
package com.elnetec.advisor.plugin.design.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.plugin.design.functionality.SourceToDesignConverter;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;
import com.elnetec.advisor.util.global.DisplayMode;

public class SourceToDesignConverterCommand extends Command {

    public void doIt() throws CommandFailedException {
        if (! (modelDocumentOwner.getModelDocument().getSourceLanguage()
            instanceof DesignLanguage) ) {
            // A new converter is built on each run from the owner and the inherited options, and
            // it works on the owner's current document.
            new SourceToDesignConverter(modelDocumentOwner, options).convert();
        }
        else {
            DisplayMode.showErrorMessage(
                "The current model is already a design model",
                "Can not convert to design");
        }
    }

    /**
     * @see com.elnetec.advisor.framework.command.Command#showInHelp()
     */
    public boolean showInHelp() {
        return false;
    }
}
