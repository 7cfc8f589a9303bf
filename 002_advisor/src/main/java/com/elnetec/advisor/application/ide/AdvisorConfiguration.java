/*
 * Builds the option set and plugin manager that the IDE integration shares. The constructor forms
 * a plugin path from three built-in plugin class names followed by the names of the caller's extra
 * classes, sets English as the language and country options, then creates the PlugInManager on
 * that path, initialises it with those options and lets ViewOptions add its entries. The getters
 * hand out the resulting objects, and getSharedOptions filters the options down to the shared
 * ones.
 */
package com.elnetec.advisor.application.ide;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.plugin.view.util.ViewOptions;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Option;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AdvisorConfiguration {
    private Options options;
    private UIManager uiManager;
    private PlugInManager plugInManager;

    protected final FilePath systemPath;


    /**
     * additionalPluginClasses must hold only Class objects, because each element is cast and
     * anything else throws ClassCastException. The steps run in a fixed order: options exist
     * before the plugin manager is initialised with them.
     */
    public AdvisorConfiguration(ModelDocumentOwner modelDocumentOwner, UIManager uiManager, List additionalPluginClasses) {
        // Built-in plugin classes that always form the start of the plugin path
        systemPath = new FilePath(
                (metricsPluginClass == null ? (metricsPluginClass = classForName("com.elnetec.advisor.plugin.metrics.MetricsPlugin")) : metricsPluginClass).getName() +
                File.pathSeparator +
                (dependencyPluginClass == null ? (dependencyPluginClass = classForName("com.elnetec.advisor.plugin.dependency.DependencyPlugin")) : dependencyPluginClass).getName() +
                File.pathSeparator +
                (byteCodeParserPlugInClass == null ? (byteCodeParserPlugInClass = classForName("com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn")) : byteCodeParserPlugInClass).getName()
        );

        this.uiManager = uiManager;
        options = new Options(uiManager);
        options.setString("language", Locale.ENGLISH.getLanguage());
        options.setString("country", Locale.ENGLISH.getCountry());

        for (Iterator iterator = additionalPluginClasses.iterator(); iterator.hasNext();) {
        	Class c = (Class) iterator.next();
        	systemPath.addElement(c.getName());
        }
        
        plugInManager = new PlugInManager(modelDocumentOwner, systemPath);
        // The plugin manager is initialised only after every class name is on the path and the
        // locale options are set.
        plugInManager.init(options, true);
        ViewOptions.addOptions(options, plugInManager);
    }


    public Options getOptions()
    { return options; }


    public UIManager getUiManager()
    { return uiManager; }


    public PlugInManager getPlugInManager()
    { return plugInManager; }


    /**
     * Builds a new list on each call, in the order options.getAll() yields them, keeping only
     * options whose isShared() is true. The list is empty if no option is shared.
     */
    public List getSharedOptions() {
        List list = new ArrayList();
        for (Iterator iterator = options.getAll().iterator(); iterator.hasNext();) {
            Option option = (Option)iterator.next();
            if (option.isShared())
                list.add(option);
        }
        return list;
    }


    /**
     * Resolves a class through Class.forName and turns a missing class into NoClassDefFoundError,
     * an Error, so callers need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Static caches for the built-in plugin classes, shared by all instances; the constructor
     * looks up each class only while its field is still null.
     */
    static Class metricsPluginClass;
    static Class dependencyPluginClass;
    static Class byteCodeParserPlugInClass;
}
