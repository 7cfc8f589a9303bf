/*
 * Loads a design model from a file and confirms it is a DesignLanguage model. It then runs a
 * DesignVerifier that compares the owner's current document with it. The verifier is created
 * inside doIt and kept, so getNForbidden only works after doIt has run. Unless suppressed, a
 * report of new packages and forbidden dependencies goes to standard output. A prediction other
 * than -1 must equal the number of forbidden dependencies found.
 */
package com.elnetec.advisor.plugin.design.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.LongPredictionFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.design.functionality.DesignVerifier;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;

import java.io.File;
import java.util.ArrayList;

/**
 * Verifies the model represented by the model document against a design model
 * from a file.
 * 
 */
public class VerifyAgainstDesignCommand extends Command {

	public VerifyAgainstDesignCommand(String designFileName, int expectedValue) {
		this.designFileName = designFileName;
		prediction = expectedValue;
		// Output is on by default; setSuppressOutput(true) must be called before doIt to silence
		// the report.
		suppressOutput = false;
	}

	public void doIt() throws PredictionFailedException, CommandFailedException {
		File designFile = new File(designFileName);
		// Checks run in order: missing file, unreadable file (read returns null), then wrong
		// language. Each one stops the command with CommandFailedException before any verifying.
		if (!designFile.exists()) {
			throw new CommandFailedException(parameters,
					"Design file not found " + designFileName);
		}
		ModelDocument design = ModelDocument.read(designFile);
		if (design == null) {
			throw new CommandFailedException(parameters,
					"Could not read design " + designFileName);
		}
		if (!(design.getSourceLanguage() instanceof DesignLanguage))
			throw new CommandFailedException(parameters, designFileName
					+ " is not a design model ");
		verifier = new DesignVerifier(modelDocumentOwner.getModelDocument(),
				design);
		verifier.verify();
		if (!suppressOutput) {
			report();
		}
		// The check runs after the report, so the listing still prints. Example: prediction 2 with
		// 3 forbidden dependencies throws LongPredictionFailedException(2, 3).
		if (prediction != -1
				&& verifier.getForbiddenDependencies().size() != prediction)
			throw new LongPredictionFailedException(prediction, verifier
					.getForbiddenDependencies().size());
	}

	public int getNForbidden() {
		// verifier is null until doIt has run, so calling this earlier throws a
		// NullPointerException.
		return verifier.getForbiddenDependencies().size();
	}

	private void report() {
		ArrayList newElements = verifier.getNewElements();
		if (newElements.size() > 0) {
			System.out.println("Packages in source but not in design: ");
			for (int i = 0; i < newElements.size(); i++) {
				System.out.println(((Element) newElements.get(i)).getFullName());
			}
		}
		ArrayList deps = verifier.getForbiddenDependencies();
		if (deps.size() > 0) {
			System.out.println(deps.size() + " forbidden dependencies: ");
			for (int i = 0; i < deps.size(); i++) {
				DependencyBundle dep = (DependencyBundle) deps.get(i);
				System.out.println(" from "
						+ dep.getFromElement().getFullName() + " to "
						+ dep.getToElement().getFullName());
			}
		}
		// The success line appears only when both lists are empty; a single new package is enough
		// to suppress it.
		if (deps.size() == 0 && newElements.size() == 0)
			System.out
					.println("Verification complete: implementation does not violate design");
	}

	public boolean getSuppressOutput() {
		return suppressOutput;
	}

	public void setSuppressOutput(boolean suppressOutput) {
		this.suppressOutput = suppressOutput;
	}

	String designFileName;

	DesignVerifier verifier;

	int prediction;

	boolean suppressOutput;
}
