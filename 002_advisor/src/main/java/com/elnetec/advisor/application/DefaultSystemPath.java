/*
 * Holds one constant FilePath that lists, in a fixed order, the fully qualified class names of
 * thirteen plug-ins, joined with the platform path separator. CommandLine passes it to the
 * PlugInManager when it is built, so this list is the system path that manager receives.
 */
package com.elnetec.advisor.application;

import com.elnetec.advisor.util.io.FilePath;

import java.io.File;

/**
 * A Path which names all the default Plug-ins of the environment.
 */
public class DefaultSystemPath {
    /**
     * File.pathSeparator is ':' on Unix-like systems and ';' on Windows, so the joined string has
     * the shape of a classpath. The last name has no trailing separator.
     */
    public static final FilePath SYSTEM_PATH = new FilePath(
        "com.elnetec.advisor.plugin.dependency.DependencyPlugin" + File.pathSeparator +
		"com.elnetec.advisor.plugin.metrics.MetricsPlugin" + File.pathSeparator +
		"com.elnetec.advisor.plugin.refactoring.RefactorPlugin" + File.pathSeparator +
		"com.elnetec.advisor.plugin.java.JavaLanguagePlugIn" + File.pathSeparator +
		"com.elnetec.advisor.plugin.design.DesignLanguagePlugIn" + File.pathSeparator +
		"com.elnetec.advisor.plugin.javadoc.JavaDocPlugIn" + File.pathSeparator +
		"com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn" + File.pathSeparator +
		"com.elnetec.advisor.plugin.ruleValidation.RuleValidation" + File.pathSeparator +
		"com.elnetec.advisor.plugin.jrules.JRulesPlugIn" + File.pathSeparator +
		"com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn" + File.pathSeparator +
        "com.elnetec.advisor.plugin.view.ViewPlugin" + File.pathSeparator +
		"com.elnetec.advisor.plugin.javaview.JavaViewPlugin" + File.pathSeparator +
		"com.elnetec.advisor.plugin.projectreport.ProjectReportPlugin"
    );
}
