package com.elnetec.advisor.application.commandLine;

import java.util.ArrayList;
import java.util.Arrays;

import com.elnetec.advisor.application.ApplicationOptions;
import com.elnetec.advisor.application.DefaultSystemPath;
import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.options.Options;

/**
 * The pro tests' owner of the model: the plug-ins, options and command interpreters joined as
 * CommandLine.init joins them, up to the point where it checks the licence.
 */
public abstract class JoinedPlugIns implements ModelDocumentOwner {
	protected volatile ModelDocument doc;
	protected PlugInManager plugIns;
	protected Options options;

	public ModelDocument getModelDocument() {
		return doc;
	}

	public void setModelDocument(ModelDocument md) {
		doc = md;
		plugIns.modelDocumentChanged(md);
	}

	public void modelDocumentSaved() {
	}

	public boolean checkIfSaved(Runnable runIfOkay) {
		return true;
	}

	protected void join(UIManager uiManager) {
		options = new Options(uiManager);
		ApplicationOptions.addOptions(options);
		ExternalEditor.setOptions(options);
		plugIns = new PlugInManager(this, DefaultSystemPath.SYSTEM_PATH);
		plugIns.init(options, false);
		CommandLine.registerCommandInterpreters(plugIns, options);
	}

	/** Runs one command line through the command center. */
	protected void run(String command) throws Exception {
		plugIns.getCommandCenter().interpretCommand(new ArrayList(Arrays.asList(command.split(" "))), System.out, System.out);
	}
}
