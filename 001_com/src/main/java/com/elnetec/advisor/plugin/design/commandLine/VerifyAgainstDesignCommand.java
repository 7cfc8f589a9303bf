/*
 * Verifies the loaded model against a design read from a file. doIt fails with
 * CommandFailedException if the file is missing, unreadable or not a design model. Otherwise
 * DesignVerifier compares the owner's current document with the design. Results are printed unless
 * suppressed, and a prediction other than -1 that differs from the forbidden-dependency count
 * raises LongPredictionFailedException. getNForbidden reads the verifier, so it works only after
 * doIt has run.
 */
package com.elnetec.advisor.plugin.design.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.LongPredictionFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;
import com.elnetec.advisor.plugin.design.functionality.DesignVerifier;
import com.elnetec.advisor.plugin.design.language.DesignLanguage;

import java.io.File;
import java.util.ArrayList;

public class VerifyAgainstDesignCommand extends Command{

	String designFileName;
	/**
	 * Set on each doIt and null before it, so getNForbidden throws NullPointerException before the
	 * first run.
	 */
	DesignVerifier verifier;
	/**
	 * The value -1 disables the count check in doIt.
	 */
	int prediction;
	/**
	 * False by default; set it to true before doIt to skip the printed report.
	 */
	boolean suppressOutput;

	public VerifyAgainstDesignCommand(String designFileName, int prediction) {
		super();
		this.designFileName= designFileName;
		this.prediction= prediction;
		suppressOutput= false;
	}

	public void doIt() throws PredictionFailedException, CommandFailedException {
		File designFile= new File(designFileName);
		if (!designFile.exists())
			throw new CommandFailedException(parameters, "Design file not found "+designFileName);
		ModelDocument design= ModelDocument.read(designFile);
		// A null result from read is treated as an unreadable design.
		if (design==null)
			throw new CommandFailedException(parameters, "Could not read design "+designFileName);
		if (!(design.getSourceLanguage() instanceof DesignLanguage))
			throw new CommandFailedException(parameters, designFileName+" is not a design model ");

		verifier= new DesignVerifier(modelDocumentOwner.getModelDocument(), design);
		verifier.verify();

		if (!suppressOutput)
			report();

		// Checked after the report, so forbidden dependencies are printed even when the prediction
		// fails. For example, a prediction of 2 with 3 found throws with 2 and 3.
		if (prediction!=-1
			&& verifier.getForbiddenDependencies().size()!=prediction)
			throw new LongPredictionFailedException(prediction, verifier.getForbiddenDependencies().size());
	}

	public int getNForbidden() {
		return verifier.getForbiddenDependencies().size();
	}

	private void report() {
		// Elements present in the source model but absent from the design are printed by full
		// name.
		ArrayList newElements= verifier.getNewElements();
		if (newElements.size()>0) {
			System.out.println("Packages in source but not in design: ");
			for (int i= 0; i<newElements.size(); i++)
				System.out.println(((Element) newElements.get(i)).getFullName());
		}
		ArrayList deps= verifier.getForbiddenDependencies();
		if (deps.size()>0) {
			System.out.println(deps.size()+" forbidden dependencies: ");
			for (int i= 0; i<deps.size(); i++) {
				// Each entry is cast to DependencyBundle and printed as its from and to full
				// names.
				DependencyBundle dep= (DependencyBundle) deps.get(i);
				System.out.println(" from "+dep.getFromElement().getFullName()
					+" to "+dep.getToElement().getFullName());
			}
		}
		// The success line appears only when both lists are empty.
		if (deps.size()==0 && newElements.size()==0)
			System.out.println("Verification complete: implementation does not violate design");
	}

	public boolean getSuppressOutput() {
		return suppressOutput;
	}

	public void setSuppressOutput(boolean newSuppressOutput) {
		suppressOutput= newSuppressOutput;
	}
}
