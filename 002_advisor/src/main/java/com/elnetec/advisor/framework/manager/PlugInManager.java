/*
 * Loads plugin classes named by class name in a plugin path, creates them by reflection and sorts
 * them into a list of all plugins, a list of language plugins and a list of source-code-control
 * plugins. The lists and options stay null until init runs, so init must come first. init creates
 * the CommandCenter and registers options, loads the plugins, lets plugins add options, and can
 * load stored options and reselect the source-code-control plugin; it then initializes each plugin
 * with this manager as its broker. The source-code-control selection is kept in the "sccs" option
 * and passed to every language plugin. The language plugin is picked again for each document.
 */
package com.elnetec.advisor.framework.manager;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.LanguagePlugIn;
import com.elnetec.advisor.framework.plugability.LocalizedPlugin;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Handles a set of plugins.
 */
public class PlugInManager implements PlugIn.PlugInBroker {
    /**
     * Set by init; getLocale and setCurrentSourceCodeControlPlugIn read and write it, so they fail
     * before init.
     */
    private Options options;
    /**
     * Language and source-code-control plugins are subsets of plugIns, each in load order; one
     * object can be in several lists.
     */
    private List languagePlugIns;
    private List sccsPlugIns;

    private List plugIns;
    private LanguagePlugIn currentLanguagePlugIn;
    private final ModelDocumentOwner modelDocumentOwner;
    private CommandCenter commandCenter;
    /**
     * Chosen while loading when a class name equals the sccs option value; stays null when nothing
     * matches.
     */
    private SourceCodeControlPlugIn sourceCodeControlPlugIn;
    /**
     * Each entry is a plugin class name; loadPlugIns may merge the stored plugin path into this
     * same object.
     */
    private FilePath systemPath;

    /**
     * Option key whose value is the class name of the selected source-code-control plugin, or
     * "none".
     */
    public static final String SCCS = "sccs";
    public static final String PLUGINPATH = "pluginpath";

    public PlugInManager(ModelDocumentOwner modelDocumentOwner, FilePath systemPath) {
        this.modelDocumentOwner = modelDocumentOwner;
        this.systemPath = systemPath;
    }

    private void setPlugInPathOption(Options options){
        options.addHiddenOption(new StringOption(PlugInManager.PLUGINPATH,"", "The list of plugins"));

    }

    /**
     * Uses commandCenter, so init builds the CommandCenter before calling this.
     */
    private void addOptions() {
        ExternalEditor.setOptions(options);
        commandCenter.setOptions(options);

        options.addHiddenOption(new StringOption(PlugInManager.SCCS,"none","The Source Code Control System to use"));
    }

    public ModelDocumentOwner getModelDocumentOwner() {
        return modelDocumentOwner;
    }

    public List getPlugIns() {
        return plugIns;
    }

    public List getLanguagePlugIns() {
        return languagePlugIns;
    }

    public List getSourceCodeControlPlugIns() {
        return sccsPlugIns;
    }

    public LanguagePlugIn getCurrentLanguagePlugIn() {
        return currentLanguagePlugIn;
    }

    /**
    * The "initializeOptions" flag controls whether the options and the plugin path are loaded from the options file. <br>
    */
    public void init(Options options, boolean initializeOptions) {
        this.options = options;
        // Read from the options as passed in, before options.load, so stored language and country
        // values are not used here.
        Locale locale = getLocale();

        commandCenter = new CommandCenter(modelDocumentOwner, locale);
        addOptions();
        // Matches the sccs option as it stands before loading stored values, which is why the
        // selection is made again below.
        loadPlugIns(options,initializeOptions);
        // Option-extension plugins add their options before options.load so that stored values for
        // those options are loaded too.
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn plugin = (PlugIn)plugIns.get(i);
            if(plugin instanceof OptionExtensionPlugIn) {
                ((OptionExtensionPlugIn) plugin).addOptions(options);
            }
        }
        if (initializeOptions) {
            options.load();
            // The SCCS option now holds its stored value, so the selection is made again from it.
            sourceCodeControlPlugIn = null;
            // With duplicate path entries several instances can match; the last one wins.
            for (int i = 0; i < sccsPlugIns.size(); i++) {
                Object object = sccsPlugIns.get(i);
                if (object.getClass().getName().equals(options.getString(SCCS))) {
                    sourceCodeControlPlugIn = (SourceCodeControlPlugIn) object;
                }
            }
        }
        // During plugin init, getPlugIn(LanguagePlugIn) returns null because the current language
        // plugin is set only in modelDocumentChanged.
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn plugin = (PlugIn)plugIns.get(i);
            plugin.init(modelDocumentOwner, this, options);
            if (plugin instanceof CommandLinePlugIn) {
                commandCenter.registerCommandInterpreter(((CommandLinePlugIn) plugin).getCommandInterpeter());
            }
            if(plugin instanceof LocalizedPlugin) {
                ((LocalizedPlugin)plugin).setLocale(locale);
            }
        }
        // Runs after every plugin is initialized; it writes the selection back to the sccs option
        // and gives it to each language plugin.
        setCurrentSourceCodeControlPlugIn(sourceCodeControlPlugIn);
    }

    public Locale getLocale() {
        // For example, language "de" and country "CH" give the locale de_CH.
        String language = options.getString("language");
        String country = options.getString("country");
        return new Locale(language,country);
    }

    /**
     * The current language plugin is chosen before plugins are notified, so they can already look
     * it up through the broker; it is null when no language plugin accepts the document's source
     * language.
     */
    public void modelDocumentChanged(ModelDocument modelDocument) {
        currentLanguagePlugIn = getFirstLanguagePluginForDocModel(modelDocument);
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn plugin = (PlugIn) plugIns.get(i);
            plugin.modelDocumentChanged(modelDocument);
        }
        // the plugins have processed the document, so mark the model as resolved
        modelDocument.getModel().setResolved(true);
    }

    /**
     * Compares exact class names, so a subclass does not match; returns the first match in load
     * order, or null.
     */
    public PlugIn getPlugInForName(String name) {
        PlugIn theOne = null;

        for (int i = 0; i < plugIns.size() && theOne == null; i++) {
            PlugIn plugin = (PlugIn) plugIns.get(i);
            if (plugin.getClass().getName().equals(name)) {
                theOne = plugin;
            }
        }
        return theOne;
    }

    public ModelDocument createDefaultModelDocument(UIManager uiManager) {
        ModelDocument newDoc = null;

        // Language plugins are asked in load order, and the first non-null document ends the loop.
        for (int i = 0; i < languagePlugIns.size() && newDoc == null; i++) {
            LanguagePlugIn plugin = (LanguagePlugIn) languagePlugIns.get(i);
            newDoc = plugin.createDefaultModelDocument(uiManager);
        }
        return newDoc;
    }

    private String getPlugInPathFromOptionsFile(){
        // A temporary Options object reads only the plugin path, so the real options are still
        // unloaded at this point; without an options file the result is the empty default.
        Options tmpOptions = new Options(new UIManager(null));
        setPlugInPathOption(tmpOptions);
        if (tmpOptions.fileExists()) {
            tmpOptions.loadOption(PLUGINPATH);
        }
        return tmpOptions.getString(PLUGINPATH);
    }

    private void  loadPlugIns(Options options,boolean initializeOptions){
        languagePlugIns = new ArrayList();
        plugIns = new ArrayList();
        sccsPlugIns = new ArrayList();

        if (initializeOptions){
            // Stored plugin class names are added to the system path.
            systemPath.merge(new FilePath(getPlugInPathFromOptionsFile()));
        }
        // each entry of the path is the class name of a plugin
        FilePath pluginFilePath =  systemPath;
        List names = pluginFilePath.toArrayList();
        for (int i = 0; i < names.size(); i++) {
            try{
                // A class that is not found is skipped without a message; failed instantiation
                // prints a stack trace and skips the entry.
                Class clazz = Class.forName((String) names.get(i));
                if (clazz != null){
                    Object object = clazz.newInstance();
                    // Objects that are not plugins are dropped; a plugin goes into each list whose
                    // interface it implements.
                    if (object instanceof PlugIn){
                        plugIns.add(object);
                        if (object instanceof LanguagePlugIn){
                             languagePlugIns.add(object);
                        }
                        if (object instanceof SourceCodeControlPlugIn){
                             sccsPlugIns.add(object);
                             if (object.getClass().getName().equals(options.getString(SCCS))){
                                 sourceCodeControlPlugIn = (SourceCodeControlPlugIn)object;
                             }
                        }
                    }
                }
            } catch(ClassNotFoundException cfe){
            } catch (InstantiationException ie){
                 ie.printStackTrace();
            } catch (IllegalAccessException ae) {
                 ae.printStackTrace();
            }
        }
    }

    /**
     * Scans all plugins in load order and returns the first language plugin whose isPlugInFor
     * accepts the source language.
     */
    private LanguagePlugIn getFirstLanguagePluginForDocModel(ModelDocument modelDocument) {
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn plugin = (PlugIn) plugIns.get(i);
            if (plugin instanceof LanguagePlugIn) {
                if (((LanguagePlugIn) plugin).isPlugInFor(modelDocument.getSourceLanguage())) {
                    return (LanguagePlugIn)plugin;
                }
            }
        }
        return null;
    }

    public SourceCodeControlPlugIn getCurrentSourceCodeControlPlugIn(){
        return sourceCodeControlPlugIn;
    }

    /**
     * The class name is stored so that init can find the same plugin by name after options are
     * loaded; null is stored as "none".
     */
    public void setCurrentSourceCodeControlPlugIn(SourceCodeControlPlugIn sourceCodeControlPlugIn){
        this.sourceCodeControlPlugIn = sourceCodeControlPlugIn;
        if (sourceCodeControlPlugIn!=null){
            options.setString(SCCS,sourceCodeControlPlugIn.getClass().getName());
        } else {
            options.setString(SCCS,"none");
        }
        for (int i = 0; i < languagePlugIns.size(); i++) {
            LanguagePlugIn plugin = (LanguagePlugIn) languagePlugIns.get(i);
            plugin.setSourceCodeControl(sourceCodeControlPlugIn);
        }
    }

    /**
     * Lists each extension once, in language-plugin order; two plugins that return the same
     * extension give one entry.
     */
    public List getExtensions() {
        List extensions = new ArrayList();
        for (int i = 0; i < languagePlugIns.size(); i++) {
            LanguagePlugIn plugin = (LanguagePlugIn) languagePlugIns.get(i);
            String ext = plugin.getFileExtension();
            if (!extensions.contains(ext)) {
                extensions.add(ext);
            }
        }
        return extensions;
    }

    public CommandCenter getCommandCenter() {
        return commandCenter;
    }
    
    /**
     * Gathers every plugin whose class is clazz or a subtype of it, in load order; the result is
     * empty when none match.
     */
    public List getPlugInSet(Class clazz) {
        List list = new ArrayList();
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn plugin = (PlugIn) plugIns.get(i);
            if (clazz.isAssignableFrom(plugin.getClass())) {
                list.add(plugin);
            }
        }
        
        return list;
    }
    
    public PlugIn getPlugIn(Class clazz) {
        // special short circuiting 
        if (clazz.equals(sourceCodeControlPlugInClass != null ? sourceCodeControlPlugInClass : (sourceCodeControlPlugInClass = classForName("com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn")))) {
            return sourceCodeControlPlugIn;
        }
        if (clazz.equals(languagePlugInClass != null ? languagePlugInClass : (languagePlugInClass = classForName("com.elnetec.advisor.framework.plugability.LanguagePlugIn")))) {
            return currentLanguagePlugIn;
        }        
        
        PlugIn theOne = null;

        // Any other class gives the first loaded plugin assignable to it, or null.
        for (int i = 0; i < plugIns.size() && theOne == null; i++) {
            PlugIn plugin = (PlugIn) plugIns.get(i);
            if (clazz.isAssignableFrom(plugin.getClass())) {
                theOne = plugin;
            }
        }
        
        return theOne;
    }
    
    /**
     * A missing class becomes a NoClassDefFoundError, an unchecked error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class sourceCodeControlPlugInClass;
    static Class languagePlugInClass;
}
