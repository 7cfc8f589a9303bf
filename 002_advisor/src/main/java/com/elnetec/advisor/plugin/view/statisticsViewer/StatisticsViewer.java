/*
 * A non-modal dialog that shows metrics for one model element in three tabs: basic, quality and
 * stability. The constructor builds the widgets and tabs and hands the document and top element to
 * every tab. It then starts an InitViewerTask, which runs graph analyses for the top element and
 * for each package below it, and fills the tabs again when it finishes. Three check boxes mirror
 * boolean options; listeners on those options drop cached stability results, resync the boxes and
 * refresh the tabs. The itsClosed flag stops listeners and the finishing task from touching a
 * closed dialog.
 */
package com.elnetec.advisor.plugin.view.statisticsViewer;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.dependency.analyzers.AnalysisOptions;
import com.elnetec.advisor.plugin.dependency.analyzers.GraphAnalysis;
import com.elnetec.advisor.plugin.dependency.analyzers.StabilityAnalyzer;
import com.elnetec.advisor.plugin.dependency.graph.AnalysisCanceledException;
import com.elnetec.advisor.plugin.metrics.MetricsPlugin;
import com.elnetec.advisor.plugin.view.util.LocationSetter;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The Viewer of the Statistics
 */

public class	StatisticsViewer
		extends	JDialog
{
	/**
	 * Shared by every viewer instance, with a default size of 640 by 240; close reports each
	 * instance back to it.
	 */
	private static final LocationSetter	s_locationSetter	=
		new LocationSetter(new Dimension(640, 240));

   /**
	 * The resource file for internationalization
	 */		
   private final ResourceBundle itsResource;
   private final JButton jButton2 = new JButton();
   private final JButton jButton1 = new JButton();
   private final JPanel jPanel1 = new JPanel();
   private final JCheckBox jCheckBox2 = new JCheckBox();
   private final JCheckBox jCheckBox1 = new JCheckBox();
   private final JCheckBox jCheckBox3 = new JCheckBox();

   /**
    * Replaced by setModelDocument, and read later by the help button and the task, so both use
    * whatever document is current at that moment.
    */
   private ModelDocument modelDocument;
   private Element viewTop;
   private final PlugIn.PlugInBroker itsPlugInBroker;
   /**
    * Holds the three MetricsViewTab instances in creation order; it is filled once by
    * createTabbedPane and then only iterated.
    */
   private final List itsTabsList = new ArrayList();
   private final Options itsOptions; 
   /**
    * Volatile so that the flag set by close is visible to readers on other threads; it is never
    * reset, so a closed viewer stays closed.
    */
   private volatile boolean itsClosed;

  
   /**
    *	The Constructor of the class
    *	@param plugInBroker The broker used to look up the metrics plug-in
    *	@param modelDocument The model document whose application frame hosts the dialog
    *	@param options The options shown and changed by the check boxes
    *	@param viewTop The element on which the Metrics are calculated
    *	@param locale The locale of the resources
    */
   public	StatisticsViewer(final PlugIn.PlugInBroker plugInBroker,
								 final ModelDocument modelDocument,
								 final Options options,
								 final Element viewTop,
								 Locale locale)
   {
		// The second argument false makes the dialog non-modal, owned by the application frame.
		super(modelDocument.getUiManager().getApplicationFrame(), false); 
		itsResource = ResourceBundle.getBundle("com.elnetec.advisor.plugin.view.statisticsViewer.Resources", locale);
		itsPlugInBroker = plugInBroker;
		itsOptions = options;

		// Order matters: initComponents sets jPanel1 to FlowLayout, and createTabbedPane replaces
		// that with BorderLayout; the tabs must also exist before setModelDocument, or its loop
		// would find an empty list and give no tab any data.
		initComponents();
		
		createTabbedPane( );
		
		setModelDocument(modelDocument, viewTop);

		// add a placement changer.
		s_locationSetter.setLocationAndSize(modelDocument.getUiManager(), this);

		// calculate the stats.
		new InitViewerTask(modelDocument.getUiManager()).go();
	
		// Syncs the boxes with the current option values and notifies every tab, after the task
		// has been started.
		setCheckBoxes();
		
	
		// Each listener drops the cached stability results and refreshes the tabs; a change of
		// "collapsed" also recomputes the statistics.
		options.getOption("collapsed").addListener(new Option.OptionListener	(	)
		{
			public void optionChanged(Option option)
			{
				if (itsClosed) return;
				StabilityAnalyzer.invalidateAll(modelDocument.getModel());
				setCheckBoxes();
				new InitViewerTask(modelDocument.getUiManager()).go();
			}
		});	

		// Unlike "collapsed", a change here does not start a new InitViewerTask.
		options.getOption("filterexternal").addListener(new Option.OptionListener	(	)
		{
			public void optionChanged(Option option)
			{
				if (itsClosed) return;
				StabilityAnalyzer.invalidateAll(modelDocument.getModel());
				setCheckBoxes();
			}
		});	

		options.getOption("useweightsforstability").addListener(new Option.OptionListener	(	)
		{
			public void optionChanged(Option option)
			{
				if (itsClosed) return;
				StabilityAnalyzer.invalidateAll(modelDocument.getModel());
				setCheckBoxes();
			}
		});			

   }
   

   
	private void setCheckBoxes()
	{		
		jCheckBox1.setSelected(itsOptions.getBoolean("collapsed"));
		// The box is the inverse of the option: filterexternal true shows it unchecked, and the
		// action listener writes the negation back, so checking the box sets filterexternal to
		// false.
		jCheckBox2.setSelected(!itsOptions.getBoolean("filterexternal"));		
		jCheckBox3.setSelected(itsOptions.getBoolean("useweightsforstability"));
		
		// Every tab is told its data changed, so a changed option shows at once.
		for (Iterator i = itsTabsList.iterator(); i.hasNext(); )
		{
			((MetricsViewTab)i.next( )).fireDataChanged( );
		}
		
		
	}


	private void createTabbedPane( )
	{
		// The same name column title and tooltip are used by all three tabs.
		String nameColumnName	  = itsResource.getString("nameColumnName");
		String nameColumnTooltip  = itsResource.getString("nameColumnNameTtp");
						  
		JTabbedPane tabbedPane = new JTabbedPane( );
				
		MetricsPlugin metricsPlugin = (MetricsPlugin) itsPlugInBroker.getPlugIn(MetricsPlugin.class);

		MetricsViewTab basicViewTab = new MetricsViewTab(metricsPlugin.getBasicMetricsForCurrentLanguage( ), itsOptions,
		nameColumnName, nameColumnTooltip);
		itsTabsList.add(basicViewTab);
		tabbedPane.addTab(itsResource.getString("basicTab"), basicViewTab);

		MetricsViewTab qualityViewTab = new MetricsViewTab(metricsPlugin.getQualityMetrics(true), itsOptions, 
		nameColumnName, nameColumnTooltip);
		itsTabsList.add(qualityViewTab);
		tabbedPane.addTab(itsResource.getString("qualityTab"), qualityViewTab);

		MetricsViewTab stabilityViewTab = new MetricsViewTab(metricsPlugin.getStabilityMetrics(), itsOptions,
		nameColumnName, nameColumnTooltip);		
		itsTabsList.add(stabilityViewTab);
		tabbedPane.addTab(itsResource.getString("stabilityTab"), stabilityViewTab);


		// Index 0 is the basic tab because it was added first.
		tabbedPane.setSelectedIndex(0);	// Tab #0 is the Basic Metrics
		jPanel1.setLayout(new BorderLayout( ));
		jPanel1.add(tabbedPane, BorderLayout.CENTER);

	}


	/**
	 * Repeats the setData loop of setModelDocument for the current fields, so the tabs are filled
	 * again once the task's analyses have run.
	 */
	private void initWithData( )
	{
		for (Iterator i = itsTabsList.iterator( ); i.hasNext( ); )
		{
			((MetricsViewTab)i.next( )).setData(modelDocument, this.viewTop);		
		}
	}


	/**
	 * viewTop must not be null, because getParent is called on it. A root element, whose parent is
	 * null, gets the complete-model title; any other element gets the specific title followed by
	 * its full name.
	 */
	public final void	setModelDocument(final ModelDocument modelDocument,  final Element viewTop)
	{
		this.modelDocument = modelDocument;
		this.viewTop = viewTop;

		if (viewTop.getParent( ) == null)
		{
			setTitle(itsResource.getString("completeTitle") );
		}
		else
		{
			setTitle(itsResource.getString("specificTitle") + viewTop.getFullName());
		}
	
		for (Iterator i = itsTabsList.iterator( ); i.hasNext( ); )
		{
			((MetricsViewTab)i.next( )).setData(modelDocument, this.viewTop);		
		}
	}

   /**
	*	The method that sets the GUI according the UI designer
	*/
   private void initComponents() {
      // jPanel1 sits at cell (0,1), spans two columns and three rows, and takes all extra space;
      // the buttons share row 4.
      getContentPane().setLayout(new GridBagLayout());
      // Closing the window goes through close, so the tabs are closed and the dialog disposed, not
      // merely hidden.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            close();
         }
      }
      );

      jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

      GridBagConstraints gridBagConstraints;
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 3;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(0, 1, 0, 1);
      getContentPane().add(jPanel1, gridBagConstraints);

      jButton1.setText(itsResource.getString("helpButton"));
      jButton1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
		 	// modelDocument is read at click time, so a document set later by setModelDocument
		 	// supplies the UI manager.
		 	Help.show("1820-15-13-14-19", modelDocument.getUiManager());
         }
      }
      );
      
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      gridBagConstraints.insets = new Insets(1, 1, 1, 1);
      getContentPane().add(jButton1, gridBagConstraints);

      jButton2.setText(itsResource.getString("closeButton"));
      jButton2.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            close();
         }
      }
      );
      
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 4;
      gridBagConstraints.anchor = GridBagConstraints.EAST;
      // With weightx 1.0 the close button's cell takes the spare width and, anchored east, the
      // button sits right next to the help button in column 1.
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.insets = new Insets(1, 1, 1, 1);
      getContentPane().add(jButton2, gridBagConstraints);

      JPanel jPanel2 = new JPanel( );
      // With two rows fixed, GridLayout works out the columns from the component count: three
      // boxes need two columns, so they fill a 2 by 2 grid with one empty cell.
      jPanel2.setLayout(new GridLayout(2, 1));
      
      jCheckBox1.setText(itsResource.getString("collapseClasesChkb"));
      jCheckBox1.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
		 	// This handler only writes the option; any refresh of the view is left to the
		 	// listeners registered on that option in the constructor.
		 	itsOptions.setBoolean("collapsed", jCheckBox1.isSelected( ));
         }
      }
      );
      jPanel2.add(jCheckBox1 );
  
	  jCheckBox3.setText("Use Weights For Stability Metrics");
	  jCheckBox3.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
			itsOptions.setBoolean("useweightsforstability",jCheckBox3.isSelected( ));
         }
      });          
      
		jPanel2.add(jCheckBox3);
      
		jCheckBox2.setText(itsResource.getString("filterExternalChkb"));
        jCheckBox2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {            
				itsOptions.setBoolean("filterexternal", !jCheckBox2.isSelected( ));				
         }
      }
      );
      jPanel2.add(jCheckBox2 );
      
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.anchor = GridBagConstraints.WEST;
      // Default constraints are used, so the panel's cell is placed relative to the components
      // already added.
      getContentPane().add(jPanel2, gridBagConstraints);
      
      // Packs to the preferred size; the location setter then sets the final location and size.
      pack();
   }


  /**
	* Closing the dialog - closing the tabs and 
	* releasing the resources
   */
   public void close() {
		// Set first, so that listeners and taskFinished running after this point return early
		// instead of refilling tabs that are being closed.
		itsClosed = true;
		for (Iterator i = itsTabsList.iterator( ); i.hasNext( ); )
		{
			MetricsViewTab next = (MetricsViewTab)i.next( );
			
			next.close( );
		}

		s_locationSetter.closedInstance(this);

		setVisible(false);
		dispose();
   }
   


	/**
	 * An inner class, so it reads the viewer's current modelDocument, viewTop and itsResource
	 * directly.
	 */
	class	InitViewerTask
		extends	Task
	{


		public	InitViewerTask(UIManager uiManager)
		{
			super(uiManager);
		}


		/**
		 * Walks the package tree depth first from ce. For each package it runs four analyses,
		 * covering the on and off values of the first two options; their results are not kept
		 * here. For example, a top element with two sub-packages that each hold one package gives
		 * five packages and twenty analyses. getContained is called again on every pass, so its
		 * size is read each time.
		 */
		private void calcStatsFrom(Element ce)
			throws AnalysisCanceledException
		{
		
			Progress.setStatus( itsResource.getString("calculatingStatus") +
							  ce.getFullName( )
							 + "...");
            // Run the analysis for each combination of the first two analysis options.
            GraphAnalysis a1 = new GraphAnalysis(ce, modelDocument, new AnalysisOptions(false, false, false), false);
            a1.getAnalysisData();
         
            GraphAnalysis a2 = new GraphAnalysis(ce, modelDocument, new AnalysisOptions(true, false, false), false);
            a2.getAnalysisData();
         
            GraphAnalysis a3 = new GraphAnalysis(ce, modelDocument, new AnalysisOptions(false, true, false), false);
            a3.getAnalysisData();
         
            GraphAnalysis a4 = new GraphAnalysis(ce, modelDocument, new AnalysisOptions(true, true, false), false);
            a4.getAnalysisData();


			for (int i = 0; i<ce.getContained(false, false).size( ); i++ )
			{
				Element sub = (Element)ce.getContained(false, false).get(i);

				if (sub.isPackage( ))
				{
					calcStatsFrom(sub);
				} 
			}			
		}


		protected void doTask() {
			Progress.setStatus(itsResource.getString("calculatingStatus"));	
			try
			{
				// A canceled analysis closes the whole viewer rather than showing partial results.
				calcStatsFrom(viewTop);
			}
			catch (AnalysisCanceledException ex)
			{
				close( );
			}
		}



		protected boolean	inSeperateThread()
		{
			// Use a separate thread if the analysis of the top or of any package below it will take a lot of time.
			return (inSeperateThreadFrom(viewTop));		
		}


		/**
		 * Returns true as soon as the estimate for ce or any package below it says the analysis
		 * will take long. Only the all-false options are tested. The loop condition includes !sep,
		 * so once a package reports a long analysis, no further siblings are checked. For example,
		 * if the top element is quick but its first sub-package is slow, sep becomes true and the
		 * loop stops.
		 */
		boolean	inSeperateThreadFrom(Element ce)
		{
			GraphAnalysis a1 = new GraphAnalysis(ce, modelDocument, new AnalysisOptions(false, false, false), false);
			boolean sep  = a1.analysisWillTakeALotOfTime(false);

			for (int i = 0; i<ce.getContained().size( ) & !sep; i++ )
			{
				Element sub = (Element)ce.getContained( ).get(i);
	
				if (sub.isPackage( ))
				{
					// sep is always false here because of the loop condition, so this simply
					// stores the recursive result.
					sep = (sep |inSeperateThreadFrom(sub));
				} 			
			}

			return sep;
		}
	
		
		protected void taskFinished( ) 
		{
			// A viewer closed meanwhile is not filled again, so its tabs stay unsubscribed.
			if (itsClosed) return;
			initWithData( );
		
			// Brings focus back to the viewer after its tabs have been refilled.
			requestFocus( );
		}

	} // InitViewerTask


} // StatisticsViewer
