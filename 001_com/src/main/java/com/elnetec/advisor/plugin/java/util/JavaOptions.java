/*
 * Defines the option keys and parser class names for the Java plug-in and registers four options
 * on a shared Options object; JavaBuildConfiguration later reads PARSESOURCE and
 * BUILDFORREFACTORING back from it.
 */
package com.elnetec.advisor.plugin.java.util;

import com.elnetec.advisor.util.global.licensing.Edition;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

/**
 * An utility class for the java options
 */
public class JavaOptions {

   public static final String BUILDFORREFACTORING = "buildforrefactoring";

   public static final String JAVAPARSER = "javaparser";
   public static final String AUTOSAVE = "autosave";


   /**
    * Holds the same class name as SOURCECODE_PARSERNAME, so the default parser is the source
    * parser.
    */
   public static final String DEFAULT_PARSER = "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn";

   public static final String SOURCECODE_PARSERNAME = "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn";

   public static final String BYTECODE_PARSERNAME = "com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn";
   public static final String PARSESOURCE = "usesourceparser";

   public static void addOptions(Options options) {


      // The default is on in every edition except the free one, where it is off.
      options.addOption(new BooleanOption(BUILDFORREFACTORING, !Edition.isFreeVersion() , "this option can be switched off to increase performance when refactoring is not needed "));
      // The hidden option still defaults to DEFAULT_PARSER.
      options.addHiddenOption(new StringOption(JAVAPARSER, DEFAULT_PARSER, "The java parser used to parse sources"));
      options.addOption(new BooleanOption(AUTOSAVE, false, "save model after building"));
      // The default of true means a model is built from source unless this is switched off.
      options.addOption(new BooleanOption(PARSESOURCE, true, "Parse source (true) or parse bytecode (false)"));
   }

}
