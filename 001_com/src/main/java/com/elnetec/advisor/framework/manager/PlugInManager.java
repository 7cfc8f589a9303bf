/*
 * Finds plug-in classes by fully qualified name on a plug-in path, creates them reflectively and
 * serves them to the rest of the application as a broker. init() must run before anything else. It
 * creates the CommandCenter and registers options. It loads the plug-ins into three lists in load
 * order: all plug-ins, language plug-ins and source code control plug-ins. It lets
 * option-extending plug-ins add options before the options file is read, and then initialises
 * every plug-in with the document owner and this broker. Afterwards modelDocumentChanged() keeps
 * the current language plug-in in step with the open document. The chosen source code control
 * plug-in is mirrored into the SCCS option and into every language plug-in.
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
import com.elnetec.advisor.util.gui.ExternalEditor;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *	A PlugInBroker that loads the plugins named on the system path, optionally
 *	extended by the plugin path stored in the options file, and acts as a list broker
 *	for them.
*/

public class PlugInManager implements PlugIn.PlugInBroker {
    /**
     * Set by init; getLocale and setCurrentSourceCodeControlPlugIn read or write it, so neither
     * works before init.
     */
    Options options;
    /**
     * Subsets of plugIns in the same load order; these and plugIns stay null until init calls
     * loadPlugIns.
     */
    ArrayList languagePlugIns, sscsPlugIns;
    ArrayList plugIns;
    /**
     * Null until modelDocumentChanged finds a language plug-in for the document's source language,
     * and null again when none matches.
     */
    LanguagePlugIn currentLanguagePlugIn;
    final ModelDocumentOwner modelDocumentOwner;
    CommandCenter commandCenter;
    /**
     * Chosen by comparing each source code control plug-in's class name with the SCCS option;
     * stays null when the option names no loaded class.
     */
    SourceCodeControlPlugIn sourceCodeControlPlugIn = null;
    /**
     * Its entries are the class names that loadPlugIns tries to instantiate.
     */
    FilePath systemPath;
    /**
     * Option key holding the chosen source code control plug-in's class name, or "none".
     */
    public final static String SCCS = "sccs";
    /**
     * Option key for extra plug-in class names, read from the options file before the main options
     * are loaded.
     */
    public final static String PLUGINPATH = "pluginpath";
    
    public PlugInManager(ModelDocumentOwner modelDocumentOwner,
        FilePath systemPath) {
        this.modelDocumentOwner = modelDocumentOwner;
        this.systemPath = systemPath;
    }

    /**
     * The empty default means a missing file or entry yields an empty plug-in path.
     */
    private void setPlugInPathOption(Options options) {
        options.addHiddenOption(new StringOption(PLUGINPATH, "",
            "The list of plugins"));
    }
    
    /**
     * commandCenter must already exist here; SCCS gets the default "none" until the options are
     * loaded.
     */
    private void addOptions() {
    	ExternalEditor.setOptions(options);
    	commandCenter.setOptions(options);
        options.addHiddenOption(new StringOption(SCCS, "none",
                "The Source Code Control System to use"));
    }
    
    public ModelDocumentOwner getModelDocumentOwner() {
        return modelDocumentOwner;
    }

    /**
     * Returns all loaded plug-ins as an ArrayList.
     * @return ArrayList
     */
    public ArrayList getPlugIns() {
        // Returns the live list rather than a copy, so a caller's changes affect every later
        // lookup.
        return plugIns;
    }

    /**
     * Returns all loaded language plug-ins.
     */
    public ArrayList getLanguagePlugIns() {
        return languagePlugIns;
    }

    public ArrayList getSourceCodeControlPlugIns() {
        return sscsPlugIns;
    }

    public LanguagePlugIn getCurrentLanguagePlugIn() {
        return currentLanguagePlugIn;
    }
    
    /**
     * loadOptions decides both whether the plug-in path is taken from the options file and whether
     * options.load() runs.
     */
    public void init(Options options, boolean loadOptions) {
        this.options = options;
        Locale locale = getLocale();
    		commandCenter = new CommandCenter(this.modelDocumentOwner, locale);

    	// Runs before loadPlugIns so the SCCS option has its default when loadPlugIns compares
    	// class names against it.
    	addOptions();
        // The SCCS plug-in is matched here against the SCCS option's value, and again after
        // options.load() runs below.
        loadPlugIns(options, loadOptions);

        // Plug-ins add their own options before load(), so saved values for those options are read
        // in with the rest.
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn p = (PlugIn) plugIns.get(i);
            if (p instanceof OptionExtensionPlugIn)
                ((OptionExtensionPlugIn) p).addOptions(options);
        }
        if (loadOptions)
        	options.load();
        // Matched again after loading so the stored SCCS choice applies; if nothing matches, the
        // choice made during loadPlugIns is kept.
        for (int i = 0; i < sscsPlugIns.size(); i++) {
            PlugIn p = (PlugIn) sscsPlugIns.get(i);
            if (p.getClass().getName().equals(options.getString(SCCS)))
                sourceCodeControlPlugIn = (SourceCodeControlPlugIn) p;
        }
        // Command-line plug-ins register their interpreter with the command center after their own
        // init, and localized plug-ins receive the locale built from the options.
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn p = (PlugIn) plugIns.get(i);
            p.init(modelDocumentOwner, this, options);
            if (p instanceof CommandLinePlugIn)
            	 commandCenter
				.registerCommandInterpreter(((CommandLinePlugIn) p).getCommandInterpeter());
            if(p instanceof LocalizedPlugin)
            	((LocalizedPlugin)p).setLocale(locale);
        }
    	// Writes the final choice back into the SCCS option and hands it to every language
    	// plug-in.
    	setCurrentSourceCodeControlPlugIn(sourceCodeControlPlugIn);
    }
    
	/**
	 * Builds the locale from the language and country options; for example "de" and "CH" give
	 * de_CH.
	 */
	private Locale getLocale(){
		String language = options.getString("language");
		String country = options.getString("country");
    	Locale locale = new Locale(language,country);
		return locale;		
	}
    /**
     * The current language plug-in is updated before any plug-in is notified, so during
     * notification getCurrentLanguagePlugIn already reflects doc; the model is marked resolved
     * only after all plug-ins have run.
     */
    public void modelDocumentChanged(ModelDocument doc) {
        currentLanguagePlugIn = getFirstLanguagePluginForDocModel(doc);
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn p = (PlugIn) plugIns.get(i);
            p.modelDocumentChanged(doc);
        }
        doc.getModel().setResolved(true);
    }
    
    /**
     * Exact match on the fully qualified class name; the first in load order wins, and the result
     * is null if none matches.
     */
    public PlugIn getPlugInForName(String name) {
        PlugIn theOne = null;
        for (int i = 0; i < plugIns.size() && theOne == null; i++) {
            PlugIn p = (PlugIn) plugIns.get(i);
            if (p.getClass().getName().equals(name))
                theOne = p;
        }
        return theOne;
    }
    /**
     * Asks language plug-ins in load order and returns the first non-null document, or null when
     * none creates one.
     */
    public ModelDocument createDefaultModelDocument() {
        ModelDocument val = null;
        for (int i = 0; i < languagePlugIns.size() && val == null; i++) {
            LanguagePlugIn p = (LanguagePlugIn) languagePlugIns.get(i);
            val = p.createDefaultModelDocument();
        }
        return val;
    }
        
    /**
     * Uses a throwaway Options with only the plug-in path registered, because the plug-in list
     * must be known before plug-ins add options to the real set; returns the empty default when no
     * file exists.
     */
    private String getPlugInPathFromOptionsFile() {
    		Options tmpOptions = new Options();
        setPlugInPathOption(tmpOptions);
        if (tmpOptions.fileExists()) {
        		tmpOptions.loadOption(PLUGINPATH);
        }
        return tmpOptions.getString(PLUGINPATH);
    }
   
    /**
     * Each name is loaded and instantiated with its no-argument constructor; objects that are not
     * PlugIn are dropped, and one plug-in can appear in all three lists.
     */
    private void loadPlugIns(Options options, boolean fromFile) {
        languagePlugIns = new ArrayList();
        plugIns = new ArrayList();
        sscsPlugIns = new ArrayList();
        // Only when reading from file are the file's plug-in class names merged into systemPath.
        if(fromFile)
        	systemPath.merge(new FilePath(getPlugInPathFromOptionsFile()));
        FilePath pluginFilePath = systemPath;
        ArrayList names = pluginFilePath.toArrayList();
        for (int i = 0; i < names.size(); i++) {
            Class cls;
            try {
                cls = Class.forName((String) names.get(i));
                if (cls != null) {
                    Object lp = cls.newInstance();
                    if (lp instanceof PlugIn) {
                        plugIns.add(lp);
                        if (lp instanceof LanguagePlugIn) {
                            languagePlugIns.add(lp);
                        }
                        if (lp instanceof SourceCodeControlPlugIn) {
                            sscsPlugIns.add(lp);
                            // options.load() has not yet run here, which is why init matches the
                            // SCCS option again afterwards.
                            if (lp.getClass().getName().equals(options.getString(PlugInManager.SCCS)))
                                sourceCodeControlPlugIn = (SourceCodeControlPlugIn) lp;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // plugins that are not on the classpath are skipped
            } catch (InstantiationException e) {
                // Classes that cannot be instantiated are reported and skipped, and loading
                // carries on with the next name.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * Searches plugIns rather than languagePlugIns, but both keep load order, so the first match
     * is the same language plug-in.
     */
    private LanguagePlugIn getFirstLanguagePluginForDocModel(ModelDocument doc) {
        LanguagePlugIn langplugin = null;
        for (int i = 0; i < plugIns.size(); i++) {
            PlugIn p = (PlugIn) plugIns.get(i);
            if (p instanceof LanguagePlugIn
                    && ((LanguagePlugIn) p).isPlugInFor(doc
                            .getSourceLanguage())) {
                langplugin = (LanguagePlugIn) p;
                break;
            }
        }
        return langplugin;
    }
    
    public SourceCodeControlPlugIn getCurrentSourceCodeControlPlugIn() {
        return sourceCodeControlPlugIn;
    }
    
    /**
     * Null clears the choice and stores "none"; otherwise the class name is stored, so a later
     * match by class name in init finds this plug-in again.
     */
    public void setCurrentSourceCodeControlPlugIn(
        SourceCodeControlPlugIn sourceCodeControlPlugIn) {
        this.sourceCodeControlPlugIn = sourceCodeControlPlugIn;
        if (sourceCodeControlPlugIn != null)
            options.setString(SCCS, sourceCodeControlPlugIn.getClass().getName());
        else
            options.setString(SCCS, "none");
        for(int i = 0; i < languagePlugIns.size(); i++) {
        		LanguagePlugIn plugin = (LanguagePlugIn) languagePlugIns.get(i);
        		plugin.setSourceCodeControl(sourceCodeControlPlugIn);
        }
    }

    /**
     * Returns the extensions we support.
     */
    public ArrayList getExtensions() {
        // Keeps first-seen order without duplicates; for example, plug-ins giving "java", "java",
        // "cs" yield [java, cs].
        ArrayList extensions = new ArrayList();
        for (int i = 0; i < languagePlugIns.size(); i++) {
            LanguagePlugIn langplugin = (LanguagePlugIn) languagePlugIns.get(i);
            String ext = langplugin.getFileExtension();
            if (!extensions.contains(ext))
                extensions.add(ext);
        }
        return extensions;
    }
        
    public CommandCenter getCommandCenter() {
    	return commandCenter;
    }

	/**
	 * Includes subclasses and implementors of clazz, in load order, and returns an empty list when
	 * none match.
	 */
	public List getPlugInSet(Class clazz) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < plugIns.size(); i++) {
			PlugIn plugin = (PlugIn) plugIns.get(i);
			if (clazz.isAssignableFrom(plugin.getClass()))
				list.add(plugin);
		}
		return list;
	}

	/**
	 * Lazily filled caches of the two interface classes that getPlugIn answers from the current
	 * selections.
	 */
	static Class sourceCodeControlPlugInClass;
	static Class languagePlugInClass;
	
	/**
	 * Asking for SourceCodeControlPlugIn or LanguagePlugIn returns the current selection, which
	 * may be null even when such plug-ins are loaded; any other type returns the first assignable
	 * plug-in in load order, or null.
	 */
	public PlugIn getPlugIn(Class clazz) {
		PlugIn theOne = null;
		if (clazz.equals(sourceCodeControlPlugInClass == null ? (sourceCodeControlPlugInClass = classForName("com.elnetec.advisor.framework.plugability.SourceCodeControlPlugIn"))
				: sourceCodeControlPlugInClass))
			theOne = sourceCodeControlPlugIn;
		else if (clazz.equals(languagePlugInClass == null ? (languagePlugInClass = classForName("com.elnetec.advisor.framework.plugability.LanguagePlugIn"))
				: languagePlugInClass))
			theOne = currentLanguagePlugIn;
		else {
			for (int i = 0; i < plugIns.size() && theOne == null; i++) {
				PlugIn plugin = (PlugIn) plugIns.get(i);
				if (clazz.isAssignableFrom(plugin.getClass()))
					theOne = plugin;
			}
		}
		return theOne;
	}

	/**
	 * Loads the named class, turning a missing class into a NoClassDefFoundError.
	 */
	static Class classForName(String string) {
		try {
			return Class.forName(string);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
