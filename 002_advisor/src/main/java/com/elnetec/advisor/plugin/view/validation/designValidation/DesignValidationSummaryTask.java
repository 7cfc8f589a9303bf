package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

/**
 * Builds the HTML summary for the validation pane and reports the result to the listener.
 */
public class DesignValidationSummaryTask extends Task
{
	private final DesignValidationExporter itsDesignValidationExporter;
	private final ModelDocument itsModelDocument;
	private final DesignSummaryTaskListener itsListener;
	private final boolean itsFlagDesignReferenceModel;
	private String itsHtml;
	private boolean itsFlagError;


	public DesignValidationSummaryTask(DesignValidationExporter designValidationExporter,ModelDocument modelDocument,boolean flagDesignReferenceModel,
										DesignSummaryTaskListener interestedParty,UIManager uiManager)
	{
		super(uiManager);
		itsListener = interestedParty;
		itsDesignValidationExporter = designValidationExporter;
		itsModelDocument = modelDocument;
		itsFlagDesignReferenceModel = flagDesignReferenceModel;
	}

	protected void doTask()
	{
		String html = "";
		boolean flagError = false;

		try
		{
			Progress.setStatus("");
			// Generation cannot be cancelled from the progress UI.
			Progress.setCanCancel(false);

			// true = generateHyperlinks, the variant shown in the pane; file export passes false.
			html = itsDesignValidationExporter.generateHTMLSummary(itsModelDocument.getSourceLanguage(),true,itsFlagDesignReferenceModel);

			Progress.setValue(100);
		}
		catch (Throwable t)
		{
			System.err.println(new StringBuffer().append("DesignValidationSummaryTask: ").append(t.getMessage()).toString());
			t.printStackTrace();
			html = t.getMessage();
			flagError = true;
		}
		finally
		{
			// In finally, so taskFinished reports whether or not generation succeeded.
			itsHtml = html;
			itsFlagError = flagError;
		}
	}

	/**
	 * Calls the listener exactly once, on the event thread when the task ran on the worker, so the
	 * summary writes its pane there. The summary's export-button state depends on this call.
	 */
	protected void taskFinished()
	{
		itsListener.performTaskFinished(itsFlagError,itsHtml);
	}
}
