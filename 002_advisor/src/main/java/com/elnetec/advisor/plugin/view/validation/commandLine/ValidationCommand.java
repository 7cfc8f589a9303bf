/*
 * Runs a model validation as a command and writes its summary to a file instead of showing it in
 * tabs. doIt checks that the target file's directory exists. It then hands the file, plug-in
 * broker and locale to a DesignValidation or a CodeValidation, passing itself as the
 * NavigationListener; the design path also gets the model's source language. Any IOException is
 * turned into a CommandFailedException.
 */
package com.elnetec.advisor.plugin.view.validation.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.plugin.view.validation.codeValidation.CodeValidation;
import com.elnetec.advisor.plugin.view.validation.common.NavigationListener;
import com.elnetec.advisor.plugin.view.validation.designValidation.DesignValidation;

import java.io.File;
import java.io.IOException;

/**
 * Class that implements the Command for Model validation
 *
 */
public class ValidationCommand extends Command implements NavigationListener {
    private File file;
    /**
     * True selects design validation and false selects code validation.
     */
    private boolean design;
    private PlugIn.PlugInBroker pluginBroker;

    public ValidationCommand(final File file, boolean design, PlugIn.PlugInBroker pluginBroker) {
        this.file = file;
        this.design = design;
        this.pluginBroker = pluginBroker;
    }

    /**
     * @see com.elnetec.advisor.plugin.view.validation.common.NavigationListener#setTabText(java.lang.String)
     */
    public void setTabText(final String theTabText) {
    }

    /**
     * modelDocumentOwner, locale and parameters are not declared in this class, so they are
     * inherited from Command.
     */
    public void doIt() throws PredictionFailedException, CommandFailedException {
        try {
            // Resolves the file to an absolute path first, so a bare relative name such as
            // report.html still has a parent directory and does not give null.
            if (!file.getAbsoluteFile().getParentFile().exists()) {
                throw new IOException("Directory " + file.getParent() + " does not exist");
            }
            if (design) {
                new DesignValidation(this).
                        createSummaryFile(modelDocumentOwner.getModelDocument().getSourceLanguage(), file, pluginBroker,
                                locale);
            } else {
                new CodeValidation(this).createSummaryFile(file, pluginBroker, locale);
            }
        } catch (final IOException e) {
            // The failure message is the IOException's toString, which holds its class name and
            // text.
            throw new CommandFailedException(parameters, e.toString());
        }
    }
}
