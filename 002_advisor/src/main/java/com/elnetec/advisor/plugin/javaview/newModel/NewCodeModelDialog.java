/*
 * A non-modal dialog that gathers the settings for building a Java code model, from either source
 * code or bytecode, and starts the load task that builds it. The constructor lays out the panels,
 * then fills the fields from the open Java model's build configuration or from a new configuration
 * read from the options. It registers listeners on each FilePath so that changes made in a path
 * editor flow back into the text fields. build copies the fields into the configuration, checks
 * the paths, and hands off to doBuild, which starts a LoadJavaSourceTask and keeps Build disabled
 * until taskFinished. Closing writes the fields back to the configuration and options, marks a
 * cancellable progress as canceled, and stores the window size.
 */
package com.elnetec.advisor.plugin.javaview.newModel;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.java.modelBuilder.LoadJavaSourceTask;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.gui.BorderPanel;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.gui.GridBagLytHelper;
import com.elnetec.advisor.util.help.Help;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.tasks.Progress;
import com.elnetec.advisor.util.tasks.Task;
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
 * Implements TaskListener so that the load task started in doBuild can re-enable the Build button
 * when it finishes.
 */
public final class NewCodeModelDialog
    extends JDialog
    implements TaskListener {

  /**
   * Persistent settings store. The dialog reads and writes its size, checkbox states, parser
   * choice, exclude paths and, on close, the parse paths here.
   */
  private final Options itsOptions;
  /**
   * May be null. fillWithDefaults and close both check it and its model document before casting
   * the model to JavaModel.
   */
  private final ModelDocumentOwner itsModelDocumentOwner;
  private final PlugIn.PlugInBroker itsPlugInBroker;

  private final JRadioButton itsSourceCodeRadio = new JRadioButton();
  private final JRadioButton itsByteCodeRadio = new JRadioButton();
  private final JTextField itsByteCodeSourcePathTextField = new JTextField();
  private final JButton itsByteCodeSourcePathButton = new JButton();
  private final JTextField itsSourceToParsePathTextField = new JTextField();
  private final JButton itsSourceToParsePathButton = new JButton();
  private final JTextField itsByteCodeToParsePathTextField = new JTextField();
  private final JButton itsBytecodeToParsePathButton = new JButton();
  /**
   * Both class path fields show the one class path FilePath, because fillWithDefaults gives each
   * its own listener. readClassPath chooses which field to read from the parsing mode.
   */
  private final JTextField itsClassPathTextField1 = new JTextField();
  private final JButton itsClassPathButton1 = new JButton();
  private final JTextField itsClassPathTextField2 = new JTextField();
  private final JButton itsClassPathButton2 = new JButton();
  /**
   * Mirrors the boolean option source14: updateCheckBoxes reads it, and
   * _14SrcCheckBoxActionPerformed writes it back on each click.
   */
  private final JCheckBox its1_4SourceCheckBox = new JCheckBox();
  private final JCheckBox itsBuildForRefactorCheckBox = new JCheckBox();
  private final JCheckBox itsSaveAfterBuildCheckBox = new JCheckBox();
  private final JButton itsBuildModelButton = new JButton();
  private final JButton itsHelpButton = new JButton();
  private final JButton itsCloseButton = new JButton();

  /**
   * Occupies grid rows 3–4 of the content pane. It stays hidden until a build, and doBuild grows
   * the dialog by its nominal height on the first build only.
   */
  private final NewCodeModelProgressPanel itsLoadSourcesProgressPanel;

  private final ResourceBundle itsResourceBundle;

  private final JTextField itsExcludePathTextField = new JTextField();
  private final JButton itsExcludePathButton = new JButton();

  /**
   * True until the first doBuild. The window-closed listener in sizeDialog uses it to decide
   * whether the progress panel's height must be taken off the stored height.
   */
  private boolean itsFlagFirstBuild = true;
  /**
   * Assigned only in fillWithDefaults, which the constructor calls before any handler or build can
   * run. Every method reading it therefore depends on that constructor order.
   */
  private JavaBuildConfiguration itsJavaBuildConfiguration;

  private UIManager uiManager;

  /**
   * Names given to components through setName, so that other code can find these components by
   * name.
   */
  public static final String ID_NEWCODEMODEL_DIALOG = "ID_BUILDMODEL_BUTTON";
  public static final String ID_BUILDMODEL_BUTTON = "ID_BUILDMODEL_BUTTON";
  public static final String ID_SOURCETOPARSS_TEXTFIELD = "ID_SOURCETOPARSS_TEXTFIELD";
  public static final String ID_BYTECODETOPARSE_TEXTFIELD = "ID_BYTECODETOPARSE_TEXTFIELD";
  public static final String ID_BYTECODE_SOURCE_PATH_TEXTFIELD = "ID_BYTECODE_SOURCE_PATH_TEXTFIELD";
  public static final String ID_EXCLUDE_PATH_TEXTFIELD = "ID_EXCLUDE_PATH_TEXTFIELD";
  public static final String ID_BUILDFORREFACTOR_CHECKBOX = "ID_BUILDFORREFACTOR_CHECKBOX";
  public static final String ID_BYTECODE_RADIO = "ID_BYTECODE_RADIO";

  public NewCodeModelDialog(ModelDocumentOwner modelDocumentOwner,
                            PlugIn.PlugInBroker plugInBroker,
                            Options options,
                            boolean update,
                            String initialFocus,
                            Locale locale,
                            UIManager uiManager) {
    // Passing false makes the dialog non-modal with the application frame as owner, so the frame
    // stays usable while the dialog is open.
    super(uiManager.getApplicationFrame(), false);

    itsOptions = options;
    itsPlugInBroker = plugInBroker;
    itsModelDocumentOwner = modelDocumentOwner;
    this.uiManager = uiManager;
    // Only names the field components, so it can run before the resource bundle and layout exist.
    setComponentNames();

    // Loaded before the progress panel and the layout are built, because both take their label and
    // tooltip texts from this bundle.
    itsResourceBundle = ResourceBundle.getBundle("com.elnetec.advisor.plugin.javaview.newModel.Resources", locale);

    ExternalEditor editor = new ExternalEditor(itsOptions, uiManager);
    // The progress panel must exist before initAndLayoutUIElements, which adds it to the content
    // pane grid.
    itsLoadSourcesProgressPanel = new NewCodeModelProgressPanel(itsResourceBundle, editor, this, uiManager);

    // Layout must come before fillWithDefaults. The card panel gets its two cards here, and
    // fillWithDefaults then chooses which card to show.
    initAndLayoutUIElements();
    registerButtonHandlers();

    // Kept hidden until a build. doBuild calls displayInInitialState on this panel when a build
    // starts.
    itsLoadSourcesProgressPanel.setVisible(false);
    setTitle(update ? itsResourceBundle.getString("dialogTitleUpd") : itsResourceBundle.getString("dialogTitleNew"));
    getRootPane().setDefaultButton(itsBuildModelButton);

    updateCheckBoxes();

    // Chooses the configuration, selects the radio button and card, fills every path field, and
    // attaches the FilePath listeners that keep the fields current.
    fillWithDefaults();

    // sizeDialog runs before the immediate build, so the first-build growth is added to the stored
    // or packed size, as for a build started with the button.
    sizeDialog();

    // In update mode the build starts at once, using the fields that fillWithDefaults has just
    // filled, and passes initialFocus through to the load task.
    if (update) {
      build(initialFocus);
    }
  }

  private void setComponentNames() {
    itsSourceToParsePathTextField.setName(ID_SOURCETOPARSS_TEXTFIELD);
    itsByteCodeToParsePathTextField.setName(ID_BYTECODETOPARSE_TEXTFIELD);
    itsByteCodeSourcePathTextField.setName(ID_BYTECODE_SOURCE_PATH_TEXTFIELD);
    itsExcludePathTextField.setName(ID_EXCLUDE_PATH_TEXTFIELD);
    itsBuildForRefactorCheckBox.setName(ID_BUILDFORREFACTOR_CHECKBOX);
    itsBuildModelButton.setName(ID_BUILDMODEL_BUTTON);
    itsByteCodeRadio.setName(ID_BYTECODE_RADIO);
  }

  /**
   * Registers a listener that saves the size when the dialog is disposed, then applies the stored
   * size or packs. The saved height leaves out the progress panel. For example, a window 600
   * pixels tall closed after a build, with a 150-pixel progress panel, stores 450.
   */
  private void sizeDialog() {
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent evt) {
        int h;
        Dimension d = evt.getWindow().getSize();
        // If no build has happened, the progress panel was never added to the size, so the whole
        // height is stored.
        if (itsFlagFirstBuild) {
          h = (int) d.getHeight();
        } else {
          h = (int) d.getHeight() - itsLoadSourcesProgressPanel.getHeight();
        }

        itsOptions.setInteger("newModelDialogWidth", ((int) d.getWidth()));
        itsOptions.setInteger("newModelDialogHeight",  h);
      }
    });

    int w = itsOptions.getInteger("newModelDialogWidth");
    int h = itsOptions.getInteger("newModelDialogHeight");
    // A stored width of -1 means no size has been saved yet, so the dialog packs to its preferred
    // size. Only the width is tested; the stored height is used as it is.
    if (w == -1) {
      pack();
    } else {
      setSize(w, h);
    }
  }

  /**
   * Sets the two option-backed checkboxes from the options store. Their listeners write the values
   * back on each click.
   */
  private void updateCheckBoxes() {
    its1_4SourceCheckBox.setSelected(itsOptions.getBoolean("source14"));
    itsSaveAfterBuildCheckBox.setSelected(itsOptions.getBoolean("autosave"));
  }

  /**
   * Reuses the build configuration of the owner's model when the open document's language is Java.
   * Otherwise a new configuration is created from the options.
   */
  private void fillWithDefaults() {
    if (itsModelDocumentOwner != null && itsModelDocumentOwner.getModelDocument() != null &&
        itsModelDocumentOwner.getModelDocument().getSourceLanguage() instanceof JavaLanguage) {
      JavaModel javaModel = (JavaModel) itsModelDocumentOwner.getModelDocument().getModel();
      itsJavaBuildConfiguration = javaModel.getJavaBuildConfiguration();
    } else {
      itsJavaBuildConfiguration = new JavaBuildConfiguration(itsOptions);
    }

    // One exclude field serves both modes, so it is filled from the exclude path of the current
    // mode, matching the card that is shown.
    if (itsJavaBuildConfiguration.isFromSource()) {
      itsSourceCodeRadio.setSelected(true);
      itsCardLayout.show(itsCardPanel, kSourceParsingSettings);
      itsExcludePathTextField.setText(itsJavaBuildConfiguration.getScExcludePath().getPathString());
    } else {
      itsByteCodeRadio.setSelected(true);
      itsCardLayout.show(itsCardPanel, kByteCodeParsingSettings);
      itsExcludePathTextField.setText(itsJavaBuildConfiguration.getBcExcludePath().getPathString());
    }

    // Fills the fields of both modes, so that switching the radio button later shows values that
    // are already in place.
    itsByteCodeSourcePathTextField.setText(itsJavaBuildConfiguration.getByteCodeSourcePath().getPathString());
    itsByteCodeToParsePathTextField.setText(itsJavaBuildConfiguration.getByteCodeToParse().getPathString());
    itsSourceToParsePathTextField.setText(itsJavaBuildConfiguration.getSourceToParse().getPathString());
    itsClassPathTextField1.setText(itsJavaBuildConfiguration.getClassPath().getPathString());
    itsClassPathTextField2.setText(itsJavaBuildConfiguration.getClassPath().getPathString());

    // Each listener copies a FilePath's new string into its text field when a path editor or a set
    // call changes it. The two exclude-path listeners write to the shared field only while their
    // own mode is active, so the hidden mode's path never overwrites what is shown.
    itsJavaBuildConfiguration.getBcExcludePath().addListener(new FilePath.ClassPathListener() {
      public void changed(String cp) {
        if (!itsJavaBuildConfiguration.isFromSource()) {
          itsExcludePathTextField.setText(itsJavaBuildConfiguration.getBcExcludePath().getPathString());
        }
      }
    });

    itsJavaBuildConfiguration.getScExcludePath().addListener(new FilePath.ClassPathListener() {
      public void changed(String cp) {
        if (itsJavaBuildConfiguration.isFromSource()) {
          itsExcludePathTextField.setText(itsJavaBuildConfiguration.getScExcludePath().getPathString());
        }
      }
    });

    itsJavaBuildConfiguration.getByteCodeSourcePath().addListener(new FilePath.ClassPathListener() {
      public void changed(String cp) {
        itsByteCodeSourcePathTextField.setText(itsJavaBuildConfiguration.getByteCodeSourcePath().getPathString());
      }
    });

    itsJavaBuildConfiguration.getByteCodeToParse().addListener(new FilePath.ClassPathListener() {
      public void changed(String cp) {
        itsByteCodeToParsePathTextField.setText(itsJavaBuildConfiguration.getByteCodeToParse().getPathString());
      }
    });

    itsJavaBuildConfiguration.getSourceToParse().addListener(new FilePath.ClassPathListener() {
      public void changed(String cp) {
        itsSourceToParsePathTextField.setText(itsJavaBuildConfiguration.getSourceToParse().getPathString());
      }
    });
    // Two separate listeners on the same class path FilePath, one for each class path field, so
    // that both fields always show the same value.
    itsJavaBuildConfiguration.getClassPath().addListener(new FilePath.ClassPathListener() {
      public void changed(String cp) {
        itsClassPathTextField1.setText(itsJavaBuildConfiguration.getClassPath().getPathString());
      }
    });
    itsJavaBuildConfiguration.getClassPath().addListener(new FilePath.ClassPathListener() {
      public void changed(String cp) {
        itsClassPathTextField2.setText(itsJavaBuildConfiguration.getClassPath().getPathString());
      }
    });

    // In the free edition, building for refactoring and parsing bytecode are both disabled, with a
    // tooltip from the bundle explaining why. Only other editions take the refactor state from the
    // configuration.
    if (Edition.isFreeVersion()) {
      itsBuildForRefactorCheckBox.setEnabled(false);
      itsBuildForRefactorCheckBox.setToolTipText(itsResourceBundle.getString("freeVersionTtp"));

      itsByteCodeRadio.setEnabled(false);
      itsByteCodeRadio.setToolTipText(itsResourceBundle.getString("freeVersionTtp"));
    } else {
      itsBuildForRefactorCheckBox.setSelected(itsJavaBuildConfiguration.isContainsRefactorInfo());
      itsBuildForRefactorCheckBox.setToolTipText(itsResourceBundle.getString("refactorCheckboxTtp"));
    }
    // The build reads option buildforrefactoring: it takes what the box shows.
    buildforRefactorCheckBoxActionPerformed();
  }

  /**
   * Copies the fields of the active mode into the configuration, applies and stores the exclude
   * path, then checks the parse path and then the class path. The build starts only when both
   * checks return true; otherwise nothing starts. The Build button passes null as initialFocus.
   */
  public void build(String initialFocus) {
    FilePath toParsePath;
    // Only the active mode's fields are applied here. The other mode's fields keep whatever they
    // held and are written back by close.
    if (itsJavaBuildConfiguration.isFromSource()) {
      itsJavaBuildConfiguration.getSourceToParse().set(itsSourceToParsePathTextField.getText());
      toParsePath = itsJavaBuildConfiguration.getSourceToParse();

      itsJavaBuildConfiguration.getScExcludePath().set(itsExcludePathTextField.getText());
      // Rebuilds the exclude filters, which the build reads, from the same path object.
      itsJavaBuildConfiguration.setScExcludePath(itsJavaBuildConfiguration.getScExcludePath());
      // The exclude path is saved to the options store only here, at build time. close does not
      // save it.
      itsOptions.setString("scExcludePath", itsExcludePathTextField.getText());
    } else {
      itsJavaBuildConfiguration.getByteCodeToParse().set(itsByteCodeToParsePathTextField.getText());
      itsJavaBuildConfiguration.getByteCodeSourcePath().set(itsByteCodeSourcePathTextField.getText());
      toParsePath = itsJavaBuildConfiguration.getByteCodeToParse();

      itsJavaBuildConfiguration.getBcExcludePath().set(itsExcludePathTextField.getText());
      // Rebuilds the exclude filters, which the build reads, from the same path object.
      itsJavaBuildConfiguration.setBcExcludePath(itsJavaBuildConfiguration.getBcExcludePath());
      itsOptions.setString("bcExcludePath", itsExcludePathTextField.getText());
    }

    // The parse path is checked first. The class path is read from its field and checked only
    // after the parse path passes, so a bad parse path leaves the class path FilePath unchanged.
    if (toParsePath.check(itsJavaBuildConfiguration.isFromSource(), false)) {
      itsJavaBuildConfiguration.getClassPath().set(readClassPath());
      if (itsJavaBuildConfiguration.getClassPath().check(itsJavaBuildConfiguration.isFromSource(), true)) {
        doBuild(initialFocus);
      }
    }
  }

  /**
   * Creates the load task for the current configuration and owner, then routes progress to this
   * dialog's panel. The Build button is disabled before the task starts, and taskFinished
   * re-enables it.
   */
  private void doBuild(String initialFocus) {
    Locale locale = itsResourceBundle.getLocale();
    LoadJavaSourceTask loadJavaSourceTask = new LoadJavaSourceTask(itsJavaBuildConfiguration,
                                                                   itsModelDocumentOwner,
                                                                   itsOptions,
                                                                   true,
                                                                   itsPlugInBroker,
                                                                   initialFocus, locale,
                                                                    uiManager, true, true);
    // setProgressDisplayer is static on Task, so this choice of progress panel applies beyond this
    // one task object.
    Task.setProgressDisplayer(itsLoadSourcesProgressPanel);
    itsLoadSourcesProgressPanel.displayInInitialState();

    // The dialog grows only once. Later builds reuse the space the progress panel already has.
    if (itsFlagFirstBuild) {
      itsFlagFirstBuild = false;
      // For example, a dialog 400 pixels tall becomes 400 + NewCodeModelProgressPanel.kHeight,
      // keeping its width.
      setSize(getWidth(), getHeight() + NewCodeModelProgressPanel.kHeight);
    }

    // Re-lays out the grid after the resize, then centres the larger window on the application
    // frame again.
    validate();
    setLocationRelativeTo(uiManager.getApplicationFrame());
    itsBuildModelButton.setEnabled(false);
    // The listener is registered before go(), so that the task's finish call reaches this dialog.
    loadJavaSourceTask.addListener(this);
    loadJavaSourceTask.go();
  }

  /**
   * Chooses the class path field by parsing mode. Both fields show the same FilePath value through
   * their listeners, but the user may have typed into either one.
   */
  private String readClassPath() {
    if (itsJavaBuildConfiguration.isFromSource()) {
      return itsClassPathTextField1.getText();
    } else {
      return itsClassPathTextField2.getText();
    }
  }

  /**
   * A single grid row: the autosave checkbox, an empty label with weight 100 that takes up all
   * spare width, then Build and Close. The spare width pushes both buttons to the right edge.
   */
  private JPanel createCommandPanel() {
    JPanel commandPanel = new BorderPanel(Color.gray, 1);
    commandPanel.setLayout(new GridBagLayout());

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(commandPanel);

    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridy = 0;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);

    itsBuildModelButton.setText(itsResourceBundle.getString("buildButton"));
    // The build button is also made the root pane's default button in the constructor, so Enter
    // starts a build.
    itsBuildModelButton.setSelected(true);

    itsSaveAfterBuildCheckBox.setText(itsResourceBundle.getString("saveAfterBuildCheckBox"));

    // The autosave option is written as soon as the box is clicked, not when a build runs or the
    // dialog closes.
    itsSaveAfterBuildCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        itsOptions.setBoolean("autosave", itsSaveAfterBuildCheckBox.isSelected());
      }
    });

    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.addToGrid(itsSaveAfterBuildCheckBox);

    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.addToGrid(new JLabel(""));

    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridx = 2;
    theGridBagLytHelper.addToGrid(itsBuildModelButton);

    itsCloseButton.setText(itsResourceBundle.getString("closeButton"));

    theGridBagLytHelper.itsGridConstraint.gridx = 3;
    theGridBagLytHelper.addToGrid(itsCloseButton);

    return commandPanel;
  }

  /**
   * The explanation spans three columns above the two radio buttons. Their 2×1 grid sits between
   * spacer labels weighted 10 and 100, so extra width splits 10:100 and the radios stay near the
   * left. A filler row with weighty 100 pushes the content to the top.
   */
  private JPanel createSourceChoicePanel() {
    JPanel choicePanel = new BorderPanel(Color.gray, 1);
    choicePanel.setLayout(new GridBagLayout());

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(choicePanel);

    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(3, 2, 3, 2);
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;

    JLabel explanation = new JLabel(itsResourceBundle.getString("explanationLabel"));
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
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

    // The ButtonGroup keeps the two radios mutually exclusive. Neither is selected until
    // fillWithDefaults selects one according to the configuration.
    ButtonGroup group = new ButtonGroup();
    group.add(itsSourceCodeRadio);
    group.add(itsByteCodeRadio);

    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.itsGridConstraint.gridy = 1;
    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 10.0D;
    theGridBagLytHelper.addToGrid(new JLabel(" "));

    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.addToGrid(gridPanel);

    theGridBagLytHelper.itsGridConstraint.gridx = 2;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.addToGrid(new JLabel(" "));

    theGridBagLytHelper.itsGridConstraint.gridy = 2;
    theGridBagLytHelper.itsGridConstraint.weighty = 100.0D;
    theGridBagLytHelper.addToGrid(new JLabel(""));

    // Both radios go through parsingChoiceActionPerformed, which switches mode, card, parser
    // option and exclude field text together.
    itsSourceCodeRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        parsingChoiceActionPerformed(true);
      }
    });

    itsByteCodeRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        parsingChoiceActionPerformed(false);
      }
    });

    return choicePanel;
  }

  /**
   * These field initializers run before the constructor body, so the card panel and its layout
   * already exist when initAndLayoutUIElements and fillWithDefaults use them.
   */
  private final CardLayout itsCardLayout = new CardLayout();
  private final JPanel itsCardPanel = new JPanel();

  /**
   * Card keys, used both when the cards are added and when one is shown.
   */
  final static String kSourceParsingSettings = "srcOpt";
  final static String kByteCodeParsingSettings = "byteCodeOpt";

  /**
   * Adds the source card first, so CardLayout shows it until fillWithDefaults or a radio choice
   * selects a card.
   */
  private JPanel createVariableOptionsPanel() {
    itsCardPanel.setLayout(itsCardLayout);
    itsCardPanel.add(kSourceParsingSettings, createSourceParsingSettingsPanel());
    itsCardPanel.add(kByteCodeParsingSettings, createByteCodeParsingSettingsPanel());

    return itsCardPanel;
  }

  /**
   * Sits outside the card panel, so the exclude-path row stays visible in both modes. Its one
   * field is refilled whenever the mode changes.
   */
  private JPanel createExcludePathSettingsPanel() {
    JPanel settingsPanel = new BorderPanel(Color.lightGray, 1);
    settingsPanel.setLayout(new GridBagLayout());

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(settingsPanel);

    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);

    JLabel expl = new JLabel(itsResourceBundle.getString("excludeSettingsExplanation"));
    theGridBagLytHelper.addToGrid(expl);

    theGridBagLytHelper.itsGridConstraint.gridy = 1;
    theGridBagLytHelper.addToGrid(createPathsPanelExcludePathSettings());

    return settingsPanel;
  }

  /**
   * Uses five grid columns: the label in column 0, the field across columns 1–3 (width kTotalWidth
   * - 2 = 3), and the edit button in column 4 (kTotalWidth - 1).
   */
  private JPanel createPathsPanelExcludePathSettings() {
    final int kTotalWidth = 5;
    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(p);

    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
    theGridBagLytHelper.itsGridConstraint.gridy = 1;

    JLabel excludePath = new JLabel(itsResourceBundle.getString("excludePathLabel"));
    excludePath.setLabelFor(itsExcludePathTextField);
    String tooltip = itsResourceBundle.getString("excludePathTtp");
    excludePath.setToolTipText(tooltip);

    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(excludePath);

    // fillWithDefaults overwrites this text with the configuration's exclude path before the
    // dialog is shown.
    itsExcludePathTextField.setText(
        "x");
    itsExcludePathTextField.setToolTipText(tooltip);

    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = (kTotalWidth - 2);
    theGridBagLytHelper.addToGrid(itsExcludePathTextField);

    itsExcludePathButton.setText(itsResourceBundle.getString("editButton"));

    theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(itsExcludePathButton);

    return p;
  }

  /**
   * Rows 0, 1, 3 and 4 hold the explanation, the paths panel and the two checkboxes. The label in
   * row 5 takes all the extra height, so the controls stay at the top of the card.
   */
  private JPanel createSourceParsingSettingsPanel() {
    JPanel settingsPanel = new BorderPanel(Color.lightGray, 1);
    settingsPanel.setLayout(new GridBagLayout());

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(settingsPanel);

    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.WEST;
    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);

    JLabel expl = new JLabel(itsResourceBundle.getString("srcSettingsExplanation"));
    theGridBagLytHelper.itsGridConstraint.gridy = 0;
    theGridBagLytHelper.addToGrid(expl);

    theGridBagLytHelper.itsGridConstraint.gridy = 1;
    theGridBagLytHelper.addToGrid(createPathsPanelForSourceCodeSettings());

    // Row 2 is left empty, which GridBagLayout gives no height.
    theGridBagLytHelper.itsGridConstraint.gridy = 3;
    its1_4SourceCheckBox.setText(itsResourceBundle.getString("_14buildCheckbox"));
    its1_4SourceCheckBox.setToolTipText(itsResourceBundle.getString("_14buildTtp"));
    its1_4SourceCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        _14SrcCheckBoxActionPerformed();
      }
    });

    theGridBagLytHelper.addToGrid(its1_4SourceCheckBox);

    // The refactor box writes the configuration and the buildforrefactoring option on each click.
    // Build and fillWithDefaults rely on this to keep the two in step.
    theGridBagLytHelper.itsGridConstraint.gridy = 4;

    itsBuildForRefactorCheckBox.setText(itsResourceBundle.getString("buildForRefctCheckbox"));
    itsBuildForRefactorCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        buildforRefactorCheckBoxActionPerformed();
      }
    });

    theGridBagLytHelper.addToGrid(itsBuildForRefactorCheckBox);

    theGridBagLytHelper.itsGridConstraint.gridy = 5;
    theGridBagLytHelper.itsGridConstraint.weighty = 100.0D;

    theGridBagLytHelper.addToGrid(new JLabel(""));

    return settingsPanel;
  }

  /**
   * Laid out like the source card: the explanation in row 0, the paths in row 1, and a filler row
   * that takes the extra height. HORIZONTAL fill keeps the rows from stretching upward.
   */
  private JPanel createByteCodeParsingSettingsPanel() {
    JPanel settingsPanel = new BorderPanel(Color.lightGray, 1);
    settingsPanel.setLayout(new GridBagLayout());

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(settingsPanel);

    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.HORIZONTAL;
    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTHWEST;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);

    JLabel expl = new JLabel(itsResourceBundle.getString("byteCodeSettingsExplanation"));
    theGridBagLytHelper.itsGridConstraint.gridy = 0;
    theGridBagLytHelper.addToGrid(expl);
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);

    theGridBagLytHelper.itsGridConstraint.gridy = 1;
    theGridBagLytHelper.addToGrid(createPathsPanelForByteCodeSettings());

    theGridBagLytHelper.itsGridConstraint.gridy = 3;
    theGridBagLytHelper.itsGridConstraint.weighty = 100.0D;
    theGridBagLytHelper.addToGrid(new JLabel(""));

    return settingsPanel;
  }

  /**
   * Same five-column pattern as the exclude and source panels. The bytecode path is in row 0 and
   * the bytecode source path in row 2, each with its own edit button.
   */
  private JPanel createPathsPanelForByteCodeSettings() {
    final int kTotalWidth = 5;

    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(p);

    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
    theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTHWEST;
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
    theGridBagLytHelper.itsGridConstraint.gridy = 0;

    JLabel byteCodePath = new JLabel(itsResourceBundle.getString("byteCodePathLabel"));
    byteCodePath.setLabelFor(itsByteCodeToParsePathTextField);

    String tooltip = itsResourceBundle.getString("byteCodePathTtp");
    byteCodePath.setToolTipText(tooltip);

    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(byteCodePath);

    itsByteCodeToParsePathTextField.setText("x");
    itsByteCodeToParsePathTextField.setToolTipText(tooltip);

    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = (kTotalWidth - 2);
    theGridBagLytHelper.addToGrid(itsByteCodeToParsePathTextField);

    itsBytecodeToParsePathButton.setText(itsResourceBundle.getString("editButton"));

    theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(itsBytecodeToParsePathButton);

    theGridBagLytHelper.itsGridConstraint.gridy = 2;

    JLabel srcPath = new JLabel(itsResourceBundle.getString("byteCodeSrcPathLabel"));
    tooltip = itsResourceBundle.getString("byteCodeSrcPathTtp");
    srcPath.setToolTipText(tooltip);
    srcPath.setLabelFor(itsByteCodeSourcePathTextField);

    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(srcPath);

    itsByteCodeSourcePathTextField.setText("x");
    itsByteCodeSourcePathTextField.setToolTipText(tooltip);

    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = (kTotalWidth - 2);
    theGridBagLytHelper.addToGrid(itsByteCodeSourcePathTextField);

    itsByteCodeSourcePathButton.setText(itsResourceBundle.getString("editButton"));

    theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(itsByteCodeSourcePathButton);

    return p;
  }

  /**
   * Five-column rows for the source path (row 1) and the first class path field (row 2). Column 4
   * holds each edit button, and fillWithDefaults replaces the text set here.
   */
  private JPanel createPathsPanelForSourceCodeSettings() {
    final int kTotalWidth = 5;
    JPanel p = new JPanel();

    p.setLayout(new GridBagLayout());

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(p);

    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
    theGridBagLytHelper.itsGridConstraint.gridheight = 1;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.insets = new Insets(2, 2, 2, 2);
    theGridBagLytHelper.itsGridConstraint.gridy = 1;

    JLabel sourcePath = new JLabel(itsResourceBundle.getString("srcPathLabel"));
    String tooltip = itsResourceBundle.getString("srcPathTtp");
    sourcePath.setToolTipText(tooltip);
    sourcePath.setLabelFor(itsSourceToParsePathTextField);

    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(sourcePath);

    itsSourceToParsePathTextField.setText("x");
    itsSourceToParsePathTextField.setToolTipText(tooltip);

    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = (kTotalWidth - 2);
    theGridBagLytHelper.addToGrid(itsSourceToParsePathTextField);

    itsSourceToParsePathButton.setText(itsResourceBundle.getString("editButton"));

    theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(itsSourceToParsePathButton);

    theGridBagLytHelper.itsGridConstraint.gridy = 2;

    JLabel classPath = new JLabel(itsResourceBundle.getString("classPathLabel"));
    tooltip = itsResourceBundle.getString("classPathTtp");
    classPath.setToolTipText(tooltip);
    classPath.setLabelFor(itsClassPathTextField1);

    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(classPath);

    itsClassPathTextField1.setText(
        "x");
    itsClassPathTextField1.setToolTipText(tooltip);

    theGridBagLytHelper.itsGridConstraint.gridx = 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = (kTotalWidth - 2);
    theGridBagLytHelper.addToGrid(itsClassPathTextField1);

    itsClassPathButton1.setText(itsResourceBundle.getString("editButton"));

    theGridBagLytHelper.itsGridConstraint.gridx = kTotalWidth - 1;
    theGridBagLytHelper.itsGridConstraint.weightx = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridwidth = 1;
    theGridBagLytHelper.addToGrid(itsClassPathButton1);

    return p;
  }

  /**
   * Stacks the content pane rows: source choice at row 0, the card panel at row 1, exclude path at
   * row 2, progress at rows 3–4 (gridheight 2), and commands at row 5.
   */
  private void initAndLayoutUIElements() {
    int kSourceChoicePanelHeight = 1;
    int kVariableOptionsPanelHeight = 1;
    int kProgressPanelHeight = 2;
    int kExcludePanelHeight = 1;
    int kCommandPanelHeight = 1;
    getContentPane().setLayout(new GridBagLayout());

    // The window's close box runs the same close() as the Close button. Its dispose call then
    // fires windowClosed, which the sizeDialog listener uses to save the size.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        close();
      }
    });

    GridBagLytHelper theGridBagLytHelper = new GridBagLytHelper(getContentPane());

    // Vertical weights are 1 for the choice and card rows, 0 for the exclude and command rows, and
    // 100 for the progress panel. Once visible, the progress panel takes almost all the extra
    // height.
    theGridBagLytHelper.itsGridConstraint.fill = GridBagConstraints.BOTH;
    theGridBagLytHelper.itsGridConstraint.weightx = 100.0D;
    theGridBagLytHelper.itsGridConstraint.gridheight = kSourceChoicePanelHeight;
    theGridBagLytHelper.itsGridConstraint.weighty = kSourceChoicePanelHeight;
    theGridBagLytHelper.itsGridConstraint.anchor = GridBagConstraints.NORTH;
    theGridBagLytHelper.itsGridConstraint.gridx = 0;
    theGridBagLytHelper.itsGridConstraint.gridy = 0;
    theGridBagLytHelper.addToGrid(createSourceChoicePanel());

    theGridBagLytHelper.itsGridConstraint.gridheight = kVariableOptionsPanelHeight;
    theGridBagLytHelper.itsGridConstraint.weighty = kVariableOptionsPanelHeight;
    theGridBagLytHelper.itsGridConstraint.gridy = 1;
    theGridBagLytHelper.addToGrid(createVariableOptionsPanel());

    int excludePanelY = 2;
    theGridBagLytHelper.itsGridConstraint.gridheight = kExcludePanelHeight;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridy = excludePanelY;
    theGridBagLytHelper.addToGrid(createExcludePathSettingsPanel());

    int progressPanelY = 3;
    theGridBagLytHelper.itsGridConstraint.gridheight = kProgressPanelHeight;
    theGridBagLytHelper.itsGridConstraint.weighty = 100.0D;
    theGridBagLytHelper.itsGridConstraint.gridy = progressPanelY;
    theGridBagLytHelper.addToGrid(itsLoadSourcesProgressPanel);

    int commandPanelY = 5;
    theGridBagLytHelper.itsGridConstraint.gridheight = kCommandPanelHeight;
    theGridBagLytHelper.itsGridConstraint.weighty = 0.0D;
    theGridBagLytHelper.itsGridConstraint.gridy = commandPanelY;
    theGridBagLytHelper.addToGrid(createCommandPanel());
  }

  /**
   * Writes every path field back into the configuration and saves the class path along with the
   * current mode's paths. It then marks a cancellable progress as canceled and disposes the
   * dialog, which triggers the size-saving listener.
   */
  public void close() {
    if (itsModelDocumentOwner != null && itsModelDocumentOwner.getModelDocument() != null &&
        itsModelDocumentOwner.getModelDocument().getSourceLanguage() instanceof JavaLanguage) {
      JavaModel javaModel = (JavaModel) itsModelDocumentOwner.getModelDocument().getModel();
    }
    // Both modes' parse paths are copied into the configuration here, even though only the active
    // mode's paths are saved to the options below.
    itsJavaBuildConfiguration.getSourceToParse().set(itsSourceToParsePathTextField.getText());
    itsJavaBuildConfiguration.getClassPath().set(readClassPath());
    itsJavaBuildConfiguration.getByteCodeSourcePath().set(itsByteCodeSourcePathTextField.getText());
    itsJavaBuildConfiguration.getByteCodeToParse().set(itsByteCodeToParsePathTextField.getText());

    // The class path is always saved, whatever the mode.
    itsOptions.setString("classpath", itsJavaBuildConfiguration.getClassPath().getPathString());

    // In source mode only the source path is saved. In bytecode mode the bytecode path and
    // bytecode source path are saved instead.
    if (itsJavaBuildConfiguration.isFromSource()) {
      itsOptions.setString("sourcepath", itsJavaBuildConfiguration.getSourceToParse().getPathString());
    } else {
      itsOptions.setString("bytecodesourcepath", itsJavaBuildConfiguration.getByteCodeSourcePath().getPathString());
      itsOptions.setString("bytecodepath", itsJavaBuildConfiguration.getByteCodeToParse().getPathString());
    }

    // Only a progress that reports it can be canceled is marked canceled, so closing during a
    // build asks a running load to stop.
    if (Progress.isCanCancel()) {
      Progress.setCanceled(true);
    }

    // Hides and then disposes the dialog. Disposing fires windowClosed, which records the size
    // through the listener from sizeDialog.
    setVisible(false);
    dispose();
  }

  /**
   * Saves the source14 option straight from the checkbox. Nothing else in this dialog reads it
   * back.
   */
  private void _14SrcCheckBoxActionPerformed() {
    itsOptions.setBoolean("source14", its1_4SourceCheckBox.isSelected());
  }

  /**
   * Pushes the typed class path into its FilePath first, so the editor opens on the current text.
   * Changes made in the editor come back to both class path fields through their listeners.
   */
  private void classPathButtonActionPerformed() {
    itsJavaBuildConfiguration.getClassPath().set(readClassPath());
    FilePathEditor classPathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getClassPath());
    classPathEditor.setTitle(itsResourceBundle.getString("fpTitleClasspath"));
    classPathEditor.show();
  }

  /**
   * Same pattern for the bytecode path: text goes into the FilePath, the editor changes that
   * FilePath, and its listener refreshes the field.
   */
  private void byteCodeToParsePathButtonActionPerformed() {
    itsJavaBuildConfiguration.getByteCodeToParse().set(itsByteCodeToParsePathTextField.getText());
    FilePathEditor bytecodePathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getByteCodeToParse());
    bytecodePathEditor.setTitle(itsResourceBundle.getString("fpTitleBytecodePath"));
    bytecodePathEditor.show();
  }

  /**
   * Same pattern for the bytecode source path FilePath and its field.
   */
  private void byteCodeSourcePathButtonActionPerformed() {
    itsJavaBuildConfiguration.getByteCodeSourcePath().set(itsByteCodeSourcePathTextField.getText());
    FilePathEditor bytecodeSourcePathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getByteCodeSourcePath());
    bytecodeSourcePathEditor.setTitle(itsResourceBundle.getString("fpTitleBytecodeSrcPath"));
    bytecodeSourcePathEditor.show();
  }

  /**
   * Edits the exclude path of the current mode only. The mode-aware listeners then update the
   * shared field only if that mode is still active.
   */
  private void excludePathButtonActionPerformed() {
    if (itsJavaBuildConfiguration.isFromSource()) {
      itsJavaBuildConfiguration.getScExcludePath().set(itsExcludePathTextField.getText());
      FilePathEditor scExcludePathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getScExcludePath());
      scExcludePathEditor.setTitle(itsResourceBundle.getString("fpTitleExcludePath"));
      scExcludePathEditor.show();
    } else {
      itsJavaBuildConfiguration.getBcExcludePath().set(itsExcludePathTextField.getText());
      FilePathEditor bcExcludePathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getBcExcludePath());
      bcExcludePathEditor.setTitle(itsResourceBundle.getString("fpTitleExcludePath"));
      bcExcludePathEditor.show();
    }
  }

  /**
   * Same pattern for the source path FilePath and its field.
   */
  private void sourceToParsePathButtonActionPerformed() {
    itsJavaBuildConfiguration.getSourceToParse().set(itsSourceToParsePathTextField.getText());
    FilePathEditor sourcePathEditor = new FilePathEditor(this, itsResourceBundle, itsJavaBuildConfiguration.getSourceToParse());
    sourcePathEditor.setTitle(itsResourceBundle.getString("fpTitleSourcepath"));
    sourcePathEditor.show();
  }

  /**
   * Writes the box's state to both the configuration and the buildforrefactoring option, so the
   * build and later sessions see the same value.
   */
  private void buildforRefactorCheckBoxActionPerformed() {
    itsJavaBuildConfiguration.setContainsRefactorInfo(itsBuildForRefactorCheckBox.isSelected());
    itsOptions.setBoolean("buildforrefactoring", itsBuildForRefactorCheckBox.isSelected());
    itsJavaBuildConfiguration.setContainsRefactorInfo(itsBuildForRefactorCheckBox.isSelected());
  }

  /**
   * Switches the configuration's mode, the visible card, the parser plug-in class stored under
   * javaparser, and the exclude field's text. Any exclude text typed but not yet built is replaced
   * by the new mode's stored exclude path.
   */
  private void parsingChoiceActionPerformed(boolean sourceParsing) {
    itsOptions.setBoolean("usesourceparser", sourceParsing);
    if (sourceParsing) {
      itsJavaBuildConfiguration.setFromSource(true);
      itsCardLayout.show(itsCardPanel, kSourceParsingSettings);
      // Stores the fully qualified class name of the parser plug-in for this mode, as a string
      // under the javaparser option.
      itsOptions.setString("javaparser", "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn");
      itsExcludePathTextField.setText(itsJavaBuildConfiguration.getScExcludePath().getPathString());
    } else {
      itsJavaBuildConfiguration.setFromSource(false);
      itsCardLayout.show(itsCardPanel, kByteCodeParsingSettings);
      itsOptions.setString("javaparser", "com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn");
      itsExcludePathTextField.setText(itsJavaBuildConfiguration.getBcExcludePath().getPathString());
    }
  }

  /**
   * Wires each edit button to its path editor, Build to build(null) and Close to close(). The two
   * class path buttons share one handler.
   */
  private void registerButtonHandlers() {
    itsSourceToParsePathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        sourceToParsePathButtonActionPerformed();
      }
    });

    itsClassPathButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        classPathButtonActionPerformed();
      }
    });

    itsClassPathButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        classPathButtonActionPerformed();
      }
    });

    itsBytecodeToParsePathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        byteCodeToParsePathButtonActionPerformed();
      }
    });

    itsByteCodeSourcePathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        byteCodeSourcePathButtonActionPerformed();
      }
    });

    itsExcludePathButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        excludePathButtonActionPerformed();
      }
    });

    itsBuildModelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        build(null);
      }
    });

    itsCloseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        close();
      }
    });

    // Opens the help topic with this fixed id through Help.show and the UI manager.
    itsHelpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        Help.show("2037-26-13-49-40", uiManager);
      }
    });
  }

  //interface TaskListener
  public void taskFinished(Object taskResult) {
    // Re-enables the Build button that doBuild disabled. The task result is not used.
    itsBuildModelButton.setEnabled(true);
  }

}
