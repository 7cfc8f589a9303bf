/*
 * Dialog that collects the settings for building a Java code model, either from source files or
 * from byte code, and starts the load task. The constructor lays out the components, registers
 * handlers, then fills the fields from a shared JavaBuildConfiguration: the open Java model's own
 * configuration when there is one, otherwise a new one built from Options. build copies the text
 * fields into that configuration's FilePath objects and checks them, and doBuild then runs a
 * LoadJavaSourceTask with this dialog as its finished callback. Listeners on each FilePath copy
 * later changes, such as edits made in a FilePathEditor, back into the matching text field. close
 * writes the fields back to the configuration and to Options, cancels a cancelable running task,
 * and disposes the dialog, which saves its size.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.java.modelBuilder.LoadJavaSourceTask;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.util.global.ApplicationFrame;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.TaskListener;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Dialog for setting up the parameters to build source code model
 */
public final class NewCodeModelDialog extends JDialog implements TaskListener
{
	/**
	 * Options is read for defaults and written at once by most checkbox and radio handlers, and
	 * again by close and the window-size listener.
	 */
	private final Options itsOptions;
	private final ModelDocumentOwner itsModelDocumentOwner;
	private final PlugIn.PlugInBroker itsPlugInBroker;

	/**
	 * The two radios share a ButtonGroup; their action listeners switch the configuration's mode
	 * and the card shown below them.
	 */
	private final JRadioButton itsSourceCodeRadio = new JRadioButton();
	private final JRadioButton itsByteCodeRadio = new JRadioButton();
	/**
	 * Each path text field is paired with an edit button that opens a FilePathEditor on the same
	 * FilePath the field mirrors.
	 */
	private final JTextField itsByteCodeSourcePathTextField = new JTextField();
	private final JButton itsByteCodeSourcePathButton = new JButton();
	private final JTextField itsSourceToParsePathTextField = new JTextField();
	private final JButton itsSourceToParsePathButton = new JButton();
	private final JTextField itsByteCodeToParsePathTextField = new JTextField();
	private final JButton itsBytecodeToParsePathButton = new JButton();
	/**
	 * Both class path fields mirror the one class path FilePath through two listeners;
	 * readClassPath reads the first in source mode and the second in byte-code mode.
	 */
	private final JTextField itsClassPathTextField1 = new JTextField();
	private final JButton itsClassPathButton1 = new JButton();
	private final JTextField itsClassPathTextField2 = new JTextField();
	private final JButton itsClassPathButton2 = new JButton();
	/**
	 * These checkboxes start from Options and write their option back as soon as they are clicked.
	 */
	private final JCheckBox its1_4SourceCheckBox = new JCheckBox();
	private final JCheckBox itsBuildForRefactorCheckBox = new JCheckBox();
	private final JCheckBox itsSaveAfterBuildCheckBox = new JCheckBox();
	private final JButton itsBuildModelButton = new JButton();
	private final JButton itsHelpButton = new JButton();
	private final JButton itsCloseButton = new JButton();
	/**
	 * Sits in the dialog layout from the start but stays hidden until a build shows it.
	 */
	private final NewCodeModelProgressPanel itsLoadSourcesProgressPanel;
	private final ResourceBundle itsResourceBundle;
	/**
	 * Stays true until the first doBuild, which uses it to grow the dialog only once; the close
	 * listener also uses it to decide whether to subtract the progress panel height from the saved
	 * height.
	 */
	private boolean itsFlagFirstBuild = true;
	/**
	 * Null until fillWithDefaults runs, so build, close and the handlers depend on the constructor
	 * having called it; it may be the loaded model's own configuration, so edits here change that
	 * model's settings.
	 */
	private JavaBuildConfiguration itsJavaBuildConfiguration;

	/**
	 * Dialog IDs
	 */
	public static final String ID_NEWCODEMODEL_DIALOG = "ID_BUILDMODEL_BUTTON";
	/**
	 * Component names set in setComponentNames, so the components can be found by name.
	 */
	public static final String ID_BUILDMODEL_BUTTON = "ID_BUILDMODEL_BUTTON";
	public static final String ID_SOURCETOPARSS_TEXTFIELD = "ID_SOURCETOPARSS_TEXTFIELD";
	public static final String ID_BYTECODETOPARSE_TEXTFIELD = "ID_BYTECODETOPARSE_TEXTFIELD";
	public static final String ID_BYTECODE_SOURCE_PATH_TEXTFIELD = "ID_BYTECODE_SOURCE_PATH_TEXTFIELD";
	public static final String ID_BUILDFORREFACTOR_CHECKBOX = "ID_BUILDFORREFACTOR_CHECKBOX";
	public static final String ID_BYTECODE_RADIO = "ID_BYTECODE_RADIO";


	/**
	 * Constructor Sets initial UI and values
	 */
	public NewCodeModelDialog(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker plugInBroker, Options options, boolean update, String initialFocus, Locale locale)
	{
		// The owner is the application frame, and false makes the dialog modeless, so the frame
		// stays usable while the dialog is open.
		super(ApplicationFrame.getApplicationFrame(), false);
		itsOptions = options;
		itsPlugInBroker = plugInBroker;
		itsModelDocumentOwner = modelDocumentOwner;
		setComponentNames();

		// The locale of this bundle is later passed on to the load task in doBuild.
		itsResourceBundle = ResourceBundle.getBundle("com.elnetec.advisor.plugin.javaview.newModel.Resources", locale);
		ExternalEditor editor = new ExternalEditor(itsOptions);
		// The progress panel gets the same bundle, an external editor built from the options, and
		// this dialog.
		itsLoadSourcesProgressPanel = new NewCodeModelProgressPanel(itsResourceBundle, editor, this);
		// Must come before fillWithDefaults, which shows cards that createVariableOptionsPanel
		// adds to the card panel.
		initAndLayoutUIElements();
		registerButtonHandlers();

		itsLoadSourcesProgressPanel.setVisible(false); //set not visible

		this.setTitle(update ? itsResourceBundle.getString("dialogTitleUpd") : itsResourceBundle.getString("dialogTitleNew"));

		// Pressing Enter in the dialog fires the Build button, which calls build(null).
		getRootPane().setDefaultButton(itsBuildModelButton);
		updateCheckBoxes();
		// Replaces the text set on the path fields during layout with the configuration's paths.
		fillWithDefaults();
		// Runs after layout, so pack can measure the real components when no size has been saved.
		sizeDialog();
		// In update mode the build starts at once with the caller's initial focus, using the
		// configuration as filled in above.
		if (update) //if update, build right away
		{
			// Runs after sizeDialog, so the first-build growth of doBuild is added to the
			// saved or packed size.
			build(initialFocus);
		}
	}


	/**
	 * Only the named components can be found by these IDs; the others get no name.
	 */
	private void setComponentNames()
	{
		itsSourceToParsePathTextField.setName(ID_SOURCETOPARSS_TEXTFIELD);
		itsByteCodeToParsePathTextField.setName(ID_BYTECODETOPARSE_TEXTFIELD);
		itsByteCodeSourcePathTextField.setName(ID_BYTECODE_SOURCE_PATH_TEXTFIELD);
		itsBuildForRefactorCheckBox.setName(ID_BUILDFORREFACTOR_CHECKBOX);
		itsBuildModelButton.setName(ID_BUILDMODEL_BUTTON);
		itsByteCodeRadio.setName(ID_BYTECODE_RADIO);

	}


	/**
	 * Registers a listener that stores the dialog size when the window is disposed, then applies
	 * the stored size or packs.
	 */
	private void sizeDialog()
	{
		// remember dialog size (depending on current mode) after closing
		addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent evt)
			{
				int w, h;
				Dimension d = evt.getWindow().getSize();

				// Before any build the dialog has not grown for the progress panel, so its full
				// height is stored as is.
				if (itsFlagFirstBuild)
				{
					h = (int) d.getHeight();
				}
				else
				{
					// After a build the progress panel's height is taken off, so the stored size
					// is the size without it; for example a 500 pixel high dialog with a 120 pixel
					// panel stores 380, and the next first build adds 96 again.
					h = (int) d.getHeight() - itsLoadSourcesProgressPanel.getHeight();
				}

				w = (int) d.getWidth();
				itsOptions.setInteger("newModelDialogWidth", w);
				itsOptions.setInteger("newModelDialogHeight", h);
			}
		});
		int w = itsOptions.getInteger("newModelDialogWidth");
		int h = itsOptions.getInteger("newModelDialogHeight");
		// A width of -1 is taken to mean no stored size; only the width is tested, so a stored
		// width is used together with whatever height is stored.
		if (w == -1) //default width and height
		{
			pack();
		}
		else
		{
			setSize(w, h);
		}
	}


	/**
	 * The two checkboxes start from the "source14" and "autosave" options, which their action
	 * listeners write back.
	 */
	private void updateCheckBoxes()
	{
		its1_4SourceCheckBox.setSelected(itsOptions.getBoolean("source14"));
		itsSaveAfterBuildCheckBox.setSelected(itsOptions.getBoolean("autosave"));
	}


	/**
	 * Chooses the build configuration and copies its mode, paths and refactor flag into the
	 * components.
	 */
	private void fillWithDefaults()
	{
		// The cast below only runs when the current document's source language is Java; a missing
		// owner or document falls through to a new configuration.
		if (itsModelDocumentOwner != null && itsModelDocumentOwner.getModelDocument() != null && itsModelDocumentOwner.getModelDocument().getSourceLanguage() instanceof JavaLanguage)
		{
			JavaModel javaModel = (JavaModel) itsModelDocumentOwner.getModelDocument().getModel();
			itsJavaBuildConfiguration = javaModel.getJavaBuildConfiguration();
		}
		else
		{
			itsJavaBuildConfiguration = new JavaBuildConfiguration(itsOptions);
		}
		// setSelected does not fire the radio's action listener, so the options and the
		// configuration's mode are left unchanged here.
		if (itsJavaBuildConfiguration.isFromSource())
		{
			itsSourceCodeRadio.setSelected(true);
			itsCardLayout.show(itsCardPanel, kSourceParsingSettings);
		}
		else
		{
			itsByteCodeRadio.setSelected(true);
			itsCardLayout.show(itsCardPanel, kByteCodeParsingSettings);
		}
		// Both class path fields are given the same path string.
		itsByteCodeSourcePathTextField.setText(itsJavaBuildConfiguration.getByteCodeSourcePath().getPathString());
		itsByteCodeToParsePathTextField.setText(itsJavaBuildConfiguration.getByteCodeToParse().getPathString());
		itsSourceToParsePathTextField.setText(itsJavaBuildConfiguration.getSourceToParse().getPathString());
		itsClassPathTextField1.setText(itsJavaBuildConfiguration.getClassPath().getPathString());
		itsClassPathTextField2.setText(itsJavaBuildConfiguration.getClassPath().getPathString());
		// Keeps each field in step with its FilePath, so a change made through a FilePathEditor
		// shows in the dialog at once.
		itsJavaBuildConfiguration.getByteCodeSourcePath().addListener(new FilePath.ClassPathListener()
		{
			public void changed(String cp)
			{
				itsByteCodeSourcePathTextField.setText(itsJavaBuildConfiguration.getByteCodeSourcePath().getPathString());
			}
		});
		itsJavaBuildConfiguration.getByteCodeToParse().addListener(new FilePath.ClassPathListener()
		{
			public void changed(String cp)
			{
				itsByteCodeToParsePathTextField.setText(itsJavaBuildConfiguration.getByteCodeToParse().getPathString());
			}
		});
		itsJavaBuildConfiguration.getSourceToParse().addListener(new FilePath.ClassPathListener()
		{
			public void changed(String cp)
			{
				itsSourceToParsePathTextField.setText(itsJavaBuildConfiguration.getSourceToParse().getPathString());
			}
		});
		itsJavaBuildConfiguration.getClassPath().addListener(new FilePath.ClassPathListener()
		{
			public void changed(String cp)
			{
				itsClassPathTextField1.setText(itsJavaBuildConfiguration.getClassPath().getPathString());
			}
		});
		// A second listener on the same class path FilePath updates the byte-code card's class
		// path field.
		itsJavaBuildConfiguration.getClassPath().addListener(new FilePath.ClassPathListener()
		{
			public void changed(String cp)
			{
				itsClassPathTextField2.setText(itsJavaBuildConfiguration.getClassPath().getPathString());
			}
		});
		// The free edition disables the refactor checkbox and the byte-code radio; the refactor
		// checkbox is then not set from the configuration.
		if (Edition.isFreeVersion())
		{
			itsBuildForRefactorCheckBox.setEnabled(false);
			itsBuildForRefactorCheckBox.setToolTipText(itsResourceBundle.getString("freeVersionTtp"));
			itsByteCodeRadio.setEnabled(false);
			itsByteCodeRadio.setToolTipText(itsResourceBundle.getString("freeVersionTtp"));
		}
		else
		{
			itsBuildForRefactorCheckBox.setSelected(itsJavaBuildConfiguration.isContainsRefactorInfo());
			itsBuildForRefactorCheckBox.setToolTipText(itsResourceBundle.getString("refactorCheckboxTtp"));
		}
	}
	
	/**
	 * Starts build process, passing initialFocus string to LoadJavaSourceTask
	 * 
	 * @param	initialFocus	Fragment in the newly created Model to initially focus on
	 */
	public void build(String initialFocus)
	{
		// The mode comes from the configuration, which the radio handlers update, not from the
		// radios themselves.
		boolean fromSource = itsJavaBuildConfiguration.isFromSource();
		FilePath toParsePath;
		if (fromSource)
		{
			// Field text is stored into the FilePath before checking, so the check sees what the
			// user typed.
			itsJavaBuildConfiguration.getSourceToParse().set(itsSourceToParsePathTextField.getText());
			toParsePath = itsJavaBuildConfiguration.getSourceToParse();
		}
		else
		{
			itsJavaBuildConfiguration.getByteCodeToParse().set(itsByteCodeToParsePathTextField.getText());
			itsJavaBuildConfiguration.getByteCodeSourcePath().set(itsByteCodeSourcePathTextField.getText());
			toParsePath = itsJavaBuildConfiguration.getByteCodeToParse();
		}
		// When the parse path fails its check the method returns without building; the second
		// argument is false here and true for the class path check below.
		if (!toParsePath.check(fromSource, false))
		{
			return;
		}
		// The class path is taken from the field of the current mode before it is checked.
		itsJavaBuildConfiguration.getClassPath().set(readClassPath());
		if (!itsJavaBuildConfiguration.getClassPath().check(fromSource, true))
		{
			return;
		}
		doBuild(initialFocus);
	}


	/**
	 * Starts the load task; it assumes build has already stored and checked the paths.
	 */
	private void doBuild(String initialFocus)
	{
		Locale locale = itsResourceBundle.getLocale();
		LoadJavaSourceTask loadJavaSourceTask = new LoadJavaSourceTask(itsJavaBuildConfiguration, itsModelDocumentOwner, itsOptions, true, itsPlugInBroker, initialFocus, locale);
		// The progress displayer is set through a static method of LoadJavaSourceTask, not on this
		// task object.
		LoadJavaSourceTask.setProgressDisplayer(itsLoadSourcesProgressPanel);
		itsLoadSourcesProgressPanel.displayInInitialState();
		// The dialog grows by 96 pixels only on the first build, to make room for the progress
		// panel; later builds keep the current size.
		if (itsFlagFirstBuild)
		{
			itsFlagFirstBuild = false;
			setSize(getWidth(), getHeight() + 96); //adjust size of dialog
		}
		// Lays out the dialog again after the size change, then centres it on the application
		// frame.
		validate();
		setLocationRelativeTo(ApplicationFrame.getApplicationFrame());
		// The Build button stays disabled until performTaskFinished re-enables it, so a second
		// build cannot start while one runs.
		itsBuildModelButton.setEnabled(false);
		// The callback is set before go so the finish of the task always reaches this dialog.
		loadJavaSourceTask.setFinishedCallback(this);
		loadJavaSourceTask.go();
	}


	/**
	 * Returns the class path field of the current mode; both show the same FilePath, but the user
	 * may have typed into only one.
	 */
	private String readClassPath()
	{
		if (itsJavaBuildConfiguration.isFromSource())
		{
			return itsClassPathTextField1.getText();
		}
		else
		{
			return itsClassPathTextField2.getText();
		}
	}


	/**
	 * One row holds the autosave checkbox, an empty label with weightx 100 that takes the spare
	 * width and pushes the buttons right, then Build and Close.
	 */
	private JPanel createCommandPanel()
	{
		JPanel commandPanel;
		commandPanel = new BorderPanel(Color.gray, 1);
		commandPanel.setLayout(new GridBagLayout());
		final GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(commandPanel);
		theGridBagLytHelper.itsGridConstraint.gridheight = 1;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.itsGridConstraint.weighty = 0;
		theGridBagLytHelper.itsGridConstraint.gridy = 0;
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
		itsBuildModelButton.setText(itsResourceBundle.getString("buildButton"));
		itsBuildModelButton.setSelected(true);
		itsSaveAfterBuildCheckBox.setText(itsResourceBundle.getString("saveAfterBuildCheckBox"));
		itsSaveAfterBuildCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The autosave option is written as soon as the box is clicked, not when the
				// dialog closes.
				itsOptions.setBoolean("autosave", itsSaveAfterBuildCheckBox.isSelected());
			}
		});
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.addToGrid(itsSaveAfterBuildCheckBox);
		theGridBagLytHelper.itsGridConstraint.weightx = 100;

		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.addToGrid(new JLabel(""));
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridx = 2;
		theGridBagLytHelper.addToGrid(itsBuildModelButton);
		itsCloseButton.setText(itsResourceBundle.getString("closeButton"));
		theGridBagLytHelper.itsGridConstraint.gridx = 3;
		theGridBagLytHelper.addToGrid(itsCloseButton);
		return commandPanel;
	}


	/**
	 * An explanation spans three columns above the two radios; the radios sit between two empty
	 * columns weighted 10 and 100, so they lie left of centre.
	 */
	private JPanel createSourceChoicePanel()
	{
		JPanel choicePanel;
		choicePanel = new BorderPanel(Color.gray, 1);
		choicePanel.setLayout(new GridBagLayout());
		final GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(choicePanel);
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
		theGridBagLytHelper.itsGridConstraint.gridheight = 1;
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
		theGridBagLytHelper.itsGridConstraint.weighty = 0;
		JLabel explanation = new JLabel(itsResourceBundle.getString("explanationLabel"));
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 3;
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.gridy = 0;
		theGridBagLytHelper.addToGrid(explanation);
		JPanel gridPanel = new JPanel();
		gridPanel.setLayout(new GridLayout(2, 1));
		itsSourceCodeRadio.setText(itsResourceBundle.getString("sourceRadio"));
		itsByteCodeRadio.setText(itsResourceBundle.getString("byteCodeRadio"));
		gridPanel.add(itsSourceCodeRadio);
		gridPanel.add(itsByteCodeRadio);
		// The ButtonGroup keeps only one of the two radios selected.
		ButtonGroup group = new ButtonGroup();
		group.add(itsSourceCodeRadio);
		group.add(itsByteCodeRadio);
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.itsGridConstraint.gridy = 1;
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.weightx = 10;
		theGridBagLytHelper.addToGrid(new JLabel(" "));
		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.addToGrid(gridPanel);
		theGridBagLytHelper.itsGridConstraint.gridx = 2;
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.addToGrid(new JLabel(" "));
		theGridBagLytHelper.itsGridConstraint.gridy = 2;
		// The empty last row takes all spare height and keeps the content at the top.
		theGridBagLytHelper.itsGridConstraint.weighty = 100;
		theGridBagLytHelper.addToGrid(new JLabel(""));
		itsSourceCodeRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				parsingChoiceActionPerformed(true);
			}
		});
		itsByteCodeRadio.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				parsingChoiceActionPerformed(false);
			}
		});
		return choicePanel;
	}

	/**
	 * Field initializers run before the constructor body, so these exist when
	 * initAndLayoutUIElements and fillWithDefaults use them.
	 */
	private final CardLayout itsCardLayout = new CardLayout();
	private final JPanel itsCardPanel = new JPanel();
	/**
	 * Adds the two settings cards under the keys used by fillWithDefaults and
	 * parsingChoiceActionPerformed to switch between them.
	 */
	private JPanel createVariableOptionsPanel()
	{
		itsCardPanel.setLayout(itsCardLayout);
		itsCardPanel.add(kSourceParsingSettings, createSourceParsingSettingsPanel());
		itsCardPanel.add(kByteCodeParsingSettings, createByteCodeParsingSettingsPanel());
		return itsCardPanel;
	}


	/**
	 * Card keys; the value passed to show must match the key given to add.
	 */
	static final String kSourceParsingSettings = "srcOpt";
	static final String kByteCodeParsingSettings = "byteCodeOpt";
	/**
	 * Stacks the explanation, the source and class path rows, the two checkboxes and a filler row
	 * whose weighty of 100 keeps the rest at the top.
	 */
	private JPanel createSourceParsingSettingsPanel()
	{
		JPanel settingsPanel = new BorderPanel(Color.lightGray, 1);
		settingsPanel.setLayout(new GridBagLayout());
		final GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(settingsPanel);
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.gridheight = 1;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.itsGridConstraint.weighty = 0;
		theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
		JLabel expl = new JLabel(itsResourceBundle.getString("srcSettingsExplanation"));
		theGridBagLytHelper.itsGridConstraint.gridy = 0;
		theGridBagLytHelper.addToGrid(expl);
		theGridBagLytHelper.itsGridConstraint.gridy = 1;
		theGridBagLytHelper.addToGrid(createPathsPanelForSourceCodeSettings());
		theGridBagLytHelper.itsGridConstraint.gridy = 2;
		its1_4SourceCheckBox.setText(itsResourceBundle.getString("_14buildCheckbox"));
		its1_4SourceCheckBox.setToolTipText(itsResourceBundle.getString("_14buildTtp"));
		// The 1.4 checkbox writes its option at once through _14SrcCheckBoxActionPerformed.
		its1_4SourceCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				_14SrcCheckBoxActionPerformed();
			}
		});
		theGridBagLytHelper.addToGrid(its1_4SourceCheckBox);
		theGridBagLytHelper.itsGridConstraint.gridy = 3;
		itsBuildForRefactorCheckBox.setText(itsResourceBundle.getString("buildForRefctCheckbox"));
		itsBuildForRefactorCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				buildforRefactorCheckBoxActionPerformed();
			}
		});
		theGridBagLytHelper.addToGrid(itsBuildForRefactorCheckBox);
		theGridBagLytHelper.itsGridConstraint.gridy = 4;
		theGridBagLytHelper.itsGridConstraint.weighty = 100;
		theGridBagLytHelper.addToGrid(new JLabel(""));
		return settingsPanel;
	}


	/**
	 * The explanation gets an 8 pixel bottom inset; the insets go back to 2 before the path rows
	 * are added.
	 */
	private JPanel createByteCodeParsingSettingsPanel()
	{
		JPanel settingsPanel = new BorderPanel(Color.lightGray, 1);
		settingsPanel.setLayout(new GridBagLayout());
		final GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(settingsPanel);
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.itsGridConstraint.weighty = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.itsGridConstraint.gridheight = 1;
		theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTHWEST;
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 8, 2);
		JLabel expl = new JLabel(itsResourceBundle.getString("byteCodeSettingsExplanation"));
		theGridBagLytHelper.itsGridConstraint.gridy = 0;
		theGridBagLytHelper.addToGrid(expl);
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
		theGridBagLytHelper.itsGridConstraint.gridy = 1;
		theGridBagLytHelper.addToGrid(createPathsPanelForByteCodeSettings());
		theGridBagLytHelper.itsGridConstraint.gridy = 2;
		theGridBagLytHelper.itsGridConstraint.weighty = 100;
		theGridBagLytHelper.addToGrid(new JLabel(""));
		return settingsPanel;
	}


	/**
	 * Uses a five-column grid: the label in column 0, the field across columns 1 to 3 (kTotalWidth
	 * - 2 = 3), and the button in column 4 (kTotalWidth - 1).
	 */
	private JPanel createPathsPanelForByteCodeSettings()
	{
		final int kTotalWidth = 5;
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		final GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(p);
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
		theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTHWEST;
		theGridBagLytHelper.itsGridConstraint.gridheight = 1;
		theGridBagLytHelper.itsGridConstraint.weighty = 0;
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
		theGridBagLytHelper.itsGridConstraint.gridy = 0;
		JLabel byteCodePath = new JLabel(itsResourceBundle.getString("byteCodePathLabel"));
		byteCodePath.setLabelFor(itsByteCodeToParsePathTextField);
		String tooltip = itsResourceBundle.getString("byteCodePathTtp");
		byteCodePath.setToolTipText(tooltip);
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.addToGrid(byteCodePath);
		itsByteCodeToParsePathTextField.setText("x");
		itsByteCodeToParsePathTextField.setToolTipText(tooltip);
		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.itsGridConstraint.gridwidth = kTotalWidth - 2;
		theGridBagLytHelper.addToGrid(itsByteCodeToParsePathTextField);
		itsBytecodeToParsePathButton.setText(itsResourceBundle.getString("editButton"));
		theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.addToGrid(itsBytecodeToParsePathButton);
		//byte code source path
		theGridBagLytHelper.itsGridConstraint.gridy = 2;
		JLabel srcPath = new JLabel(itsResourceBundle.getString("byteCodeSrcPathLabel"));
		tooltip = itsResourceBundle.getString("byteCodeSrcPathTtp");
		srcPath.setToolTipText(tooltip);
		srcPath.setLabelFor(itsByteCodeSourcePathTextField);
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.addToGrid(srcPath);
		itsByteCodeSourcePathTextField.setText("x");
		itsByteCodeSourcePathTextField.setToolTipText(tooltip);
		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.itsGridConstraint.gridwidth = kTotalWidth - 2;
		theGridBagLytHelper.addToGrid(itsByteCodeSourcePathTextField);
		itsByteCodeSourcePathButton.setText(itsResourceBundle.getString("editButton"));
		theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.addToGrid(itsByteCodeSourcePathButton);
		return p;
	}


	/**
	 * Same five-column layout as the byte-code paths; rows start at gridy 1, and GridBagLayout
	 * gives the empty row 0 no height.
	 */
	private JPanel createPathsPanelForSourceCodeSettings()
	{
		final int kTotalWidth = 5;
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		final GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(p);
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
		theGridBagLytHelper.itsGridConstraint.gridheight = 1;
		theGridBagLytHelper.itsGridConstraint.weighty = 0;
		theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
		theGridBagLytHelper.itsGridConstraint.gridy = 1;
		JLabel sourcePath = new JLabel(itsResourceBundle.getString("srcPathLabel"));
		String tooltip = itsResourceBundle.getString("srcPathTtp");
		sourcePath.setToolTipText(tooltip);
		sourcePath.setLabelFor(itsSourceToParsePathTextField);
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.addToGrid(sourcePath);
		itsSourceToParsePathTextField.setText("x");
		itsSourceToParsePathTextField.setToolTipText(tooltip);
		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.itsGridConstraint.gridwidth = kTotalWidth - 2;
		theGridBagLytHelper.addToGrid(itsSourceToParsePathTextField);
		itsSourceToParsePathButton.setText(itsResourceBundle.getString("editButton"));
		theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.addToGrid(itsSourceToParsePathButton);
		//classPath
		theGridBagLytHelper.itsGridConstraint.gridy = 2;
		JLabel classPath = new JLabel(itsResourceBundle.getString("classPathLabel"));
		tooltip = itsResourceBundle.getString("classPathTtp");
		classPath.setToolTipText(tooltip);
		classPath.setLabelFor(itsClassPathTextField1);
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.addToGrid(classPath);
		itsClassPathTextField1.setText("x");
		itsClassPathTextField1.setToolTipText(tooltip);
		theGridBagLytHelper.itsGridConstraint.gridx = 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.itsGridConstraint.gridwidth = kTotalWidth - 2;
		theGridBagLytHelper.addToGrid(itsClassPathTextField1);
		itsClassPathButton1.setText(itsResourceBundle.getString("editButton"));
		theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
		theGridBagLytHelper.itsGridConstraint.weightx = 0;
		theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
		theGridBagLytHelper.addToGrid(itsClassPathButton1);
		return p;
	}


	/**
	 * Stacks the four sections vertically: choice panel in row 0, settings cards in row 1,
	 * progress panel over rows 2 and 3, and command panel in row 4 (1 + 1 + 2).
	 */
	private void initAndLayoutUIElements()
	{
		final int kSourceChoicePanelHeight = 1;
		final int kVariableOptionsPanelHeight = 1;
		final int kProgressPanelHeight = 2;
		final int kCommandPanelHeight = 1;
		getContentPane().setLayout(new GridBagLayout());
		// closing window is equivalent to close()
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				close();
			}
		});
		final GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(this.getContentPane());
		theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
		theGridBagLytHelper.itsGridConstraint.weightx = 100;
		theGridBagLytHelper.itsGridConstraint.gridheight = kSourceChoicePanelHeight;
		theGridBagLytHelper.itsGridConstraint.weighty = 1.0;
		theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTH;
		theGridBagLytHelper.itsGridConstraint.gridx = 0;
		theGridBagLytHelper.itsGridConstraint.gridy = 0;
		theGridBagLytHelper.addToGrid(createSourceChoicePanel());
		theGridBagLytHelper.itsGridConstraint.gridheight = kVariableOptionsPanelHeight;
		theGridBagLytHelper.itsGridConstraint.weighty = 1;
		theGridBagLytHelper.itsGridConstraint.gridy = kSourceChoicePanelHeight;
		theGridBagLytHelper.addToGrid(createVariableOptionsPanel());
		int progressPanelY = kSourceChoicePanelHeight + kVariableOptionsPanelHeight;
		theGridBagLytHelper.itsGridConstraint.gridheight = kProgressPanelHeight;
		// The progress panel gets weighty 100, so it takes most of the extra height; the command
		// row gets none.
		theGridBagLytHelper.itsGridConstraint.weighty = 100;
		theGridBagLytHelper.itsGridConstraint.gridy = progressPanelY;
		theGridBagLytHelper.addToGrid(itsLoadSourcesProgressPanel);
		int commandPanelY = kSourceChoicePanelHeight + kVariableOptionsPanelHeight + kProgressPanelHeight;
		theGridBagLytHelper.itsGridConstraint.gridheight = kCommandPanelHeight;
		theGridBagLytHelper.itsGridConstraint.weighty = 0;
		theGridBagLytHelper.itsGridConstraint.gridy = commandPanelY;
		theGridBagLytHelper.addToGrid(createCommandPanel());
	}


	/**
	 * Dispose dialog
	 */
	public void close()
	{
		JavaModel javaModel = null;
		if (itsModelDocumentOwner != null && itsModelDocumentOwner.getModelDocument() != null && itsModelDocumentOwner.getModelDocument().getSourceLanguage() instanceof JavaLanguage)
		{
			javaModel = (JavaModel) itsModelDocumentOwner.getModelDocument().getModel();
		}
		// All four fields are written back whatever the mode, so the configuration keeps what the
		// user typed in both cards.
		itsJavaBuildConfiguration.getSourceToParse().set(itsSourceToParsePathTextField.getText());
		itsJavaBuildConfiguration.getClassPath().set(readClassPath());
		itsJavaBuildConfiguration.getByteCodeSourcePath().set(itsByteCodeSourcePathTextField.getText());
		itsJavaBuildConfiguration.getByteCodeToParse().set(itsByteCodeToParsePathTextField.getText());

		// The class path is always saved; the source path or the two byte-code paths are saved
		// only for the current mode.
		itsOptions.setString("classpath", itsJavaBuildConfiguration.getClassPath().getPathString());
		if (itsJavaBuildConfiguration.isFromSource())
		{
			itsOptions.setString("sourcepath", itsJavaBuildConfiguration.getSourceToParse().getPathString());
		}
		else
		{
			itsOptions.setString("bytecodesourcepath", itsJavaBuildConfiguration.getByteCodeSourcePath().getPathString());
			itsOptions.setString("bytecodepath", itsJavaBuildConfiguration.getByteCodeToParse().getPathString());
		}
		// A running task that can be cancelled is cancelled when the dialog closes.
		if (Progress.isCanCancel())
		{
			Progress.setCanceled(true);
		}
		setVisible(false);
		// dispose fires windowClosed, so the size listener from sizeDialog stores the dialog size
		// now.
		dispose();
	}


	private void _14SrcCheckBoxActionPerformed()
	{
		// Stores the 1.4 source choice in the "source14" option read by updateCheckBoxes.
		itsOptions.setBoolean("source14", its1_4SourceCheckBox.isSelected());
	}


	/**
	 * The field text is stored into the FilePath first, so the editor opens with what the user
	 * typed; the FilePath listeners copy the editor's changes back into both class path fields.
	 */
	private void classPathButtonActionPerformed()
	{
		itsJavaBuildConfiguration.getClassPath().set(readClassPath());
		FilePathEditor classPathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getClassPath());
		classPathEditor.setTitle(itsResourceBundle.getString("fpTitleClasspath"));
		classPathEditor.show();
	}


	/**
	 * Same pattern as the class path button: store the field text, then edit that FilePath in a
	 * FilePathEditor.
	 */
	private void byteCodeToParsePathButtonActionPerformed()
	{
		itsJavaBuildConfiguration.getByteCodeToParse().set(itsByteCodeToParsePathTextField.getText());
		FilePathEditor bytecodePathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getByteCodeToParse());
		bytecodePathEditor.setTitle(itsResourceBundle.getString("fpTitleBytecodePath"));
		bytecodePathEditor.show();
	}


	/**
	 * Same pattern for the byte-code source path.
	 */
	private void byteCodeSourcePathButtonActionPerformed()
	{
		itsJavaBuildConfiguration.getByteCodeSourcePath().set(itsByteCodeSourcePathTextField.getText());
		FilePathEditor bytecodeSourcePathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getByteCodeSourcePath());
		bytecodeSourcePathEditor.setTitle(itsResourceBundle.getString("fpTitleBytecodeSrcPath"));
		bytecodeSourcePathEditor.show();
	}


	/**
	 * Same pattern for the source path.
	 */
	private void sourceToParsePathButtonActionPerformed()
	{
		itsJavaBuildConfiguration.getSourceToParse().set(itsSourceToParsePathTextField.getText());
		FilePathEditor sourcePathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getSourceToParse());
		sourcePathEditor.setTitle(itsResourceBundle.getString("fpTitleSourcepath"));
		sourcePathEditor.show();
	}


	/**
	 * Sets the refactor flag on the configuration and stores it in the "buildforrefactoring"
	 * option.
	 */
	private void buildforRefactorCheckBoxActionPerformed()
	{
		itsJavaBuildConfiguration.setContainsRefactorInfo(itsBuildForRefactorCheckBox.isSelected());
		itsOptions.setBoolean("buildforrefactoring", itsBuildForRefactorCheckBox.isSelected());
		itsJavaBuildConfiguration.setContainsRefactorInfo(itsBuildForRefactorCheckBox.isSelected());
	}


	/**
	 * Switching the radio sets the configuration's mode, which build and readClassPath read, shows
	 * the matching card, and stores the parser choice in the options.
	 */
	private void parsingChoiceActionPerformed(boolean sourceParsing)
	{
		itsOptions.setBoolean("usesourceparser", sourceParsing);
		if (sourceParsing)
		{
			itsJavaBuildConfiguration.setFromSource(true);
			itsCardLayout.show(itsCardPanel, kSourceParsingSettings);
			// The "javaparser" option holds the class name of the parser plug-in for the chosen
			// mode.
			itsOptions.setString("javaparser", "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn");
		}
		else
		{
			itsJavaBuildConfiguration.setFromSource(false);
			itsCardLayout.show(itsCardPanel, kByteCodeParsingSettings);
			itsOptions.setString("javaparser", "com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn");
		}
	}


	/**
	 * Wires the path edit buttons, Build, Close and Help; both class path buttons share one
	 * handler.
	 */
	private void registerButtonHandlers()
	{
		itsSourceToParsePathButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				sourceToParsePathButtonActionPerformed();
			}
		});
		itsClassPathButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				classPathButtonActionPerformed();
			}
		});
		itsClassPathButton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				classPathButtonActionPerformed();
			}
		});
		itsBytecodeToParsePathButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				byteCodeToParsePathButtonActionPerformed();
			}
		});
		itsByteCodeSourcePathButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				byteCodeSourcePathButtonActionPerformed();
			}
		});
		itsBuildModelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// A build started from the button passes no initial focus.
				build(null);
			}
		});
		itsCloseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				close();
			}
		});
		itsHelpButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				Help.show("2037-26-13-49-40");
			}
		});
	}


	/**
	 * Called when the load task finishes, as set in doBuild; it re-enables the Build button that
	 * doBuild disabled.
	 */
	public void performTaskFinished(Object taskResult)
	{
		itsBuildModelButton.setEnabled(true);
	}

}
