/*
 * Shows the design-validation summary as HTML in a tab and handles clicks on the summary's links.
 * The summary is rebuilt through a DesignValidationSummaryTask when the model document changes or
 * is edited. Two flags, itsFlagTabSelected and itsFlagComputeSummary, let a hidden tab only mark
 * the summary stale; select() then rebuilds it when the tab is shown again.
 * computeAndDisplaySummary disables export and shows a wait text, and performTaskFinished writes
 * the result and re-enables export only on success. modelDocumentChanged must run before any
 * compute, export, help or package-size action, since all of them read itsModelDocument.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.DefaultDocumentListener;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.plugin.metrics.metrics.quality.ADPMetric;
import com.elnetec.advisor.plugin.metrics.metrics.quality.NumberOfElementsMetric;
import com.elnetec.advisor.plugin.view.validation.common.ValidationSummary;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Options;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

public class DesignValidationSummary extends ValidationSummary implements DesignSummaryTaskListener
{
	/**
	 * Bound to each new document in modelDocumentChanged; its edits rebuild the summary only while
	 * the superclass reports active, otherwise they mark it stale.
	 */
	private final MyDocumentListener itsDocListener;

	private boolean itsFlagTabSelected;
	/**
	 * True means the displayed summary is stale, and the next select() rebuilds it before clearing
	 * this flag.
	 */
	private boolean itsFlagComputeSummary;

	private JButton itsExportButton;

	private final DesignValidationExporter itsDesignValidationExporter;

	public static final String ID_SUMMARYVIEW = "DESIGNSUMMARY";


	private Options itsOptions;
	/**
	 * True when the language plug-in reports a design-only model; it is passed to the task and the
	 * export dialog, and used by displayDetailsImmediately.
	 */
	private boolean itsFlagDesignReferenceModel;
	private ModelDocument itsModelDocument;


	/**
	 * Opens the details in explore-all mode with an empty parameter, as a kCommandExplore link
	 * does, but leaves the options unchanged.
	 */
	public void simulateHyperlinkClick()
	{
		getNavigationManager().showDetails(null,DesignValidationNavigation.kDisplayByExploreAll,"");
	}


	public DesignValidationSummary(PlugIn.PlugInBroker thePlugInBroker,Options options,ResourceBundle resource,DesignValidationNavigation navigationManager)
	{
		super(thePlugInBroker,navigationManager,resource,ID_SUMMARYVIEW);

		itsDocListener = new MyDocumentListener();

		itsOptions = options;

		itsDesignValidationExporter = new com.elnetec.advisor.plugin.view.validation.designValidation.DesignValidationExporter(thePlugInBroker,resource);

		createPanels(resource);
	}

	protected String getPanelTitle(ResourceBundle theResource)
	{
		return theResource.getString("summaryTitle");
	}


	protected JPanel createCommandPanel(ResourceBundle theResource)
	{
		// The resource entry must hold a Color object, or this cast throws.
		Color backgroundColor = (Color)theResource.getObject("summaryTitleFillBackgroundColor");

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBackground(backgroundColor);

		GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(panel);

		theGridBagLytHelper.itsGridConstraint.gridheight  = 1;
		theGridBagLytHelper.itsGridConstraint.weighty     = 0;
		theGridBagLytHelper.itsGridConstraint.anchor      = GridBagConstraints.CENTER;
		theGridBagLytHelper.itsGridConstraint.fill        = GridBagConstraints.HORIZONTAL;
		theGridBagLytHelper.itsGridConstraint.weightx     = 10;
		theGridBagLytHelper.itsGridConstraint.gridx       = 0;

		// The empty label sits in column 0 with weightx 10 and takes all extra width, so the
		// export and help buttons stay at the right edge.
		theGridBagLytHelper.addToGrid(new JLabel(""));

		itsExportButton = new JButton(theResource.getString("exportButton"));
		// Export stays disabled until performTaskFinished reports a successful summary.
		itsExportButton.setEnabled(false);
		itsExportButton.setBackground(backgroundColor);
		itsExportButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					processExport();
				}
			});
		theGridBagLytHelper.itsGridConstraint.weightx     = 0;
		theGridBagLytHelper.itsGridConstraint.gridx       = 1;

		theGridBagLytHelper.addToGrid(itsExportButton);

		JButton help = new JButton(theResource.getString("helpButton"));
		help.setBackground(backgroundColor);
		help.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					Help.show("2042-13-9-36-13",itsModelDocument.getUiManager());
				}
			});
		theGridBagLytHelper.itsGridConstraint.gridx       = 2;
		// The insets are set after the export button is added, so only the help button gets the
		// 4-pixel left gap.
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(0,4,0,0); // top,left,bottom,right
		theGridBagLytHelper.addToGrid(help);


		return panel;
	}

	private void processExport()
	{
		// The dialog gets the current design-reference flag, so the exported file matches the kind
		// of model that is shown.
		JDialog dialog = new ExportDialog(itsModelDocument.getSourceLanguage(),itsResource,itsDesignValidationExporter,itsFlagDesignReferenceModel,
											itsModelDocument.getUiManager());
		dialog.setLocationRelativeTo (itsModelDocument.getUiManager().getApplicationFrame());
		dialog.show();
	}
	

	public void modelDocumentChanged(ModelDocument modelDocument)
	{
		itsModelDocument = modelDocument;

		itsDocListener.setModelDocument(modelDocument);

		LanguagePlugIn languagePlugin = (LanguagePlugIn) getPlugInBroker().getPlugIn(LanguagePlugIn.class);
		// The flag is recomputed on every document switch, so it never carries over from the
		// previous document.
		if (languagePlugin.isDesignOnlyModel())
		{
			itsFlagDesignReferenceModel = true;
		}
		else
		{
			itsFlagDesignReferenceModel = false;
		}

		// When the tab is visible, compute now. Otherwise only mark the summary as stale, so
		// hidden tabs do no work. A switch made on the event thread marks the summary stale and
		// computes it through select() once that event is handled, if the tab still shows.
		if (itsFlagTabSelected && SwingUtilities.isEventDispatchThread())
		{
			// Marking the summary stale first is what makes the deferred select() rebuild it; if
			// the tab is unselected before the runnable runs, the flag stays set and the next
			// select() rebuilds it.
			itsFlagComputeSummary = true;
			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						if (itsFlagTabSelected)
						{
							select();
						}
					}
				});
		}
		else if (itsFlagTabSelected)
		{
			// When the tab is visible and this runs off the event thread, the summary is rebuilt
			// at once and the stale flag is cleared.
			computeAndDisplaySummary();
			itsFlagComputeSummary = false;
		}
		else
		{
			itsFlagComputeSummary = true;
		}
	}

	public boolean displayDetailsImmediately()
	{
		// Counts only the direct children of the top element; for example, a design reference
		// model with one child gives true, and one with two children gives false.
		int nbrEle = itsModelDocument.getModel().getTopElement().getContained().size();

		if (itsFlagDesignReferenceModel && nbrEle == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}


	public void select()
	{
		
		// The summary is rebuilt only when it is stale, so selecting the tab again without any
		// change does no work.
		if (itsFlagComputeSummary)
		{
			computeAndDisplaySummary();
			itsFlagComputeSummary = false;
		}
		itsFlagTabSelected = true;
	}

	public void unselect()
	{
		itsFlagTabSelected = false;
	}


	class MyDocumentListener extends DefaultDocumentListener
	{
		public void modelEdited			(Edit edit,boolean undo)
		{
			// The active state comes from the superclass; an edit made while inactive is only
			// recorded and is rebuilt on the next select().
			if (isFlagIsActive())
			{
				computeAndDisplaySummary();
				itsFlagComputeSummary = false;
			}
			else
			{
				itsFlagComputeSummary = true;
			}
		}
	}


	private void computeAndDisplaySummary()
	{
		// Export stays disabled while the task runs and is re-enabled only by a successful
		// performTaskFinished.
		itsExportButton.setEnabled(false);

		
		setHtmlPaneText(itsResource.getString("wait"));

		DesignValidationSummaryTask task = new DesignValidationSummaryTask(itsDesignValidationExporter,itsModelDocument,itsFlagDesignReferenceModel,this,
																		itsModelDocument.getUiManager());
		// The result comes back through performTaskFinished, since this object is passed as the
		// task's listener.
		task.go();
	}

	public void performTaskFinished(boolean error,String html)
	{
		String htmlToDisplay;
		if (error)
		{
			// On error, html holds the exception message, so the pane shows the internalErrorMsg
			// text, two line breaks, then that message, and export stays disabled.
			htmlToDisplay = new StringBuffer().append(itsResource.getString("internalErrorMsg")).append("<br><br>").append(html).toString();
		}
		else
		{
			htmlToDisplay = html;
			itsExportButton.setEnabled(true);
		}
		
		setHtmlPaneText(htmlToDisplay);
	}

	
	public void refreshSummary()
	{
		// Rebuilds whether or not the tab is selected, and leaves itsFlagComputeSummary as it is.
		computeAndDisplaySummary();
	}


	
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			// the href string is divided in two substrings: a command char and the command parameter
			String hrefValue = e.getDescription();
			// Needs a non-empty href: for example "2pkgA" gives command '2' and parameter "pkgA".
			char cmdChar = hrefValue.charAt(0);
			String param = hrefValue.substring(1);

			
			int displayBy = DesignValidationNavigation.kDisplayByExploreAll;

			// decode command and process it.
			if (cmdChar == DesignValidationSummaryCommands.kCommandADPClassesCollapsed)
			{
				displayBy = DesignValidationNavigation.kDisplayByADP;
				itsOptions.setString("colormetric",new ADPMetric().getName());

				itsOptions.setBoolean("collapsed",true);
			}
			else if (cmdChar == DesignValidationSummaryCommands.kCommandADPWithClasses)
			{
				displayBy = DesignValidationNavigation.kDisplayByADP;
				itsOptions.setString("colormetric",new ADPMetric().getName());

				itsOptions.setBoolean("collapsed",false);
			}
			else if (cmdChar == DesignValidationSummaryCommands.kCommandExplore)
			{
				displayBy = DesignValidationNavigation.kDisplayByExploreAll;
				// Explore ignores the link's parameter and sets only the color metric, leaving the
				// collapsed option as it was.
				param = "";

				
				itsOptions.setString("colormetric",new ADPMetric().getName());
			}
			else if (cmdChar == DesignValidationSummaryCommands.kCommandMaxSize)
			{
				displayBy = DesignValidationNavigation.kDisplayByMaxSize;

				itsOptions.setString("colormetric",new NumberOfElementsMetric().getName());

				itsOptions.setBoolean("collapsed",false);
			}
			else if (cmdChar == DesignValidationSummaryCommands.kCommandChangePkgSizeSetting.charAt(0)) // CHANGE PACKAGE SIZE SETTING
			{
				// This command is stored as a one-character String, so it is compared by its first
				// char; it opens the settings dialog and skips navigation.
				processPackageSizeSettingChange();
				return;
			}
			else
			{
				// Any char not matched above is only logged to stderr, and no navigation happens.
				System.err.println(new StringBuffer().append("DesignValidationSummary.hyperlinkUpdate: internal error: ").append(cmdChar).toString());
				return;
			}
			// The ADP and max-size commands pass the link's parameter on unchanged.
			getNavigationManager().showDetails(null,displayBy,param);
		}
	}


	private void processPackageSizeSettingChange()
	{
		PkgSizeSettingDialog dialog = new PkgSizeSettingDialog(itsResource,itsOptions,itsModelDocument.getUiManager());
		dialog.setLocationRelativeTo (itsModelDocument.getUiManager().getApplicationFrame());
		dialog.show();
		// The summary is rebuilt only when the dialog reports a change, and whether or not the tab
		// is selected.
		if (dialog.settingWasChanged())
		{
			dialog = null;

			// re-compute summary
			computeAndDisplaySummary();
		}
	}

}
