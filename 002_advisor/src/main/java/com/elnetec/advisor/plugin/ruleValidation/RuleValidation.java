/*
 * Gathers rules from every RulesPlugIn registered with the broker and feeds them to one
 * RuleEngine, which the command line reaches through a RuleEngineCommandInterpreter. init must run
 * first, because it stores the broker and creates the engine and interpreter that
 * modelDocumentChanged and getCommandInterpeter use. Each time a document is set, the rule list is
 * rebuilt for that document's source language and handed to the engine. addOptions registers two
 * hidden options: one for summary-only output and one for running a single rule.
 */
package com.elnetec.advisor.plugin.ruleValidation;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandLinePlugIn;
import com.elnetec.advisor.framework.plugability.LocalizedPlugin;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;
import com.elnetec.advisor.plugin.ruleValidation.commandLine.RuleEngineCommandInterpreter;
import com.elnetec.advisor.plugin.ruleValidation.engine.RuleEngine;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RulesPlugIn;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.IntegerOption;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Main class to perform rule validation on user's model
 */
public class RuleValidation implements CommandLinePlugIn, LocalizedPlugin, OptionExtensionPlugIn {
   /**
    * This option is for internal development testing, to allow developers to run individual rules
    * to test them.
    */
   public static final String DEBUG_ONERULEONLY="debug_oneruleonly";

   public static final String RULESUMMARYONLY="rulesummaryonly";
   
   /**
    * Rebuilt from scratch on each collectRules call, and null until a non-null document has been
    * set.
    */
   private ArrayList rules;

   PlugIn.PlugInBroker plugInBroker;
   RuleEngine ruleEngine;
   RuleEngineCommandInterpreter ruleEngineCommandInterpreter;
   Options options;
   
   public void init(ModelDocumentOwner modelDocumentOwner,
                    PlugIn.PlugInBroker plugInBroker, Options options) {

      this.plugInBroker = plugInBroker;
      this.options = options;
      ruleEngine=new RuleEngine();
      ruleEngineCommandInterpreter=new RuleEngineCommandInterpreter(ruleEngine);
   }

   public void addOptions(Options options) {
      BooleanOption so=new BooleanOption(RULESUMMARYONLY, false,"To output a summary only, without individual rule violations");
      options.addHiddenOption(so);
      
      IntegerOption onerule=new IntegerOption(DEBUG_ONERULEONLY, 0, "(DEBUG) to run a single rule");
      options.addHiddenOption(onerule);
      
   }
   
   public void modelDocumentChanged(ModelDocument modelDocument) {
      // A null document leaves the engine's previous rules in place.
      if (modelDocument != null) {
         collectRules(modelDocument.getSourceLanguage());
         ruleEngine.setRules(rules);
      }
   }


   private void collectRules(SourceLanguage sourceLanguage) {
      List plugins =
         plugInBroker.getPlugInSet(RulesPlugIn.class);
      // Concatenates every plugin's rules for the language in the broker's order. If several
      // plugins supply a reporter, the interpreter keeps the one from the last of them; plugins
      // returning null leave the earlier reporter unchanged.
      rules = new ArrayList();
      Iterator i = plugins.iterator();
      while (i.hasNext()) {
         RulesPlugIn plugin = (RulesPlugIn) i.next();
         rules.addAll(plugin.getRules(sourceLanguage));
         if (plugin.getRuleReporter() != null)
            ruleEngineCommandInterpreter.setRuleReporter(plugin.getRuleReporter());
         
      }
   }



   public CommandInterpreter getCommandInterpeter() {
      return ruleEngineCommandInterpreter;
   }



   public void setLocale(Locale locale)
   {
      // The locale goes to JRulesResourceClass through a class-level call, so it affects every
      // rule text produced afterwards.
      JRulesResourceClass.setLocale(locale);      
   }

}
