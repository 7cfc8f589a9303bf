/*
 * Registers the Java plug-in settings in a shared Options store and exposes their keys as
 * constants, so other code reads each setting by the same key that addOptions registered it under.
 * Two of the five settings, the parser class name and the add-object flag, are added as hidden
 * options.
 */
package com.elnetec.advisor.plugin.java.util;

import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

public class JavaOptions
{

	public static final String BUILDFORREFACTORING = "buildforrefactoring";

	public static final String JAVAPARSER = "javaparser";

	public static final String AUTOSAVE = "autosave";

	public static final String DEFAULT_PARSER = "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn";

	public static final String SOURCECODE_PARSERNAME = "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn";

	public static final String BYTECODE_PARSERNAME = "com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn";

	public static final String PARSESOURCE = "usesourceparser";

	public static final String ADDOBJECTTOMODEL = "addobjecttomodel";

	public static void addOptions(Options options)
	{
		// Refactoring support defaults to on, except in the free edition, where it starts off.
		options.addOption(new BooleanOption(BUILDFORREFACTORING, !Edition.isFreeVersion(),
				"this option can be switched off to increase performance when refactoring is not needed "));
		// The default parser name is the same class name as SOURCECODE_PARSERNAME.
		options.addHiddenOption(new StringOption(JAVAPARSER, DEFAULT_PARSER, "The java parser used to parse sources"));
		options.addOption(new BooleanOption(AUTOSAVE, false, "save model after building"));
		options.addOption(new BooleanOption(PARSESOURCE, true, "Parse source (true) or parse bytecode (false)"));
		options.addHiddenOption(new BooleanOption(ADDOBJECTTOMODEL, true, "Always add object to java model, even if not in source"));
	}

}
