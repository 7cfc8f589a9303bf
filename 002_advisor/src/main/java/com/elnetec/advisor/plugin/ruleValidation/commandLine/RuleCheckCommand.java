/*
 * Runs the rule engine against one model element named on the command line and prints the
 * reporter's text report to standard out. It throws CommandFailedException when no model document
 * is loaded or when the name matches no element.
 */
package com.elnetec.advisor.plugin.ruleValidation.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandFailedException;
import com.elnetec.advisor.framework.command.PredictionFailedException;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.ruleValidation.engine.RuleEngine;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;

/**
 * Command Line support for Rules : returns violation reports for the rules verified
 *
 */
public class RuleCheckCommand extends Command {

   private String elementName;
   private RuleEngine engine;
   private RuleReporter reporter;
   
   public RuleCheckCommand(String elementName, RuleEngine engine, RuleReporter reporter) {
      this.elementName = elementName;
      this.engine=engine;
      this.reporter=reporter;
   }

   public void doIt() throws PredictionFailedException, CommandFailedException {
      if (modelDocumentOwner.getModelDocument() == null)
          throw new CommandFailedException("No model to report on");
      // Lookup goes by display name. An empty name, as the interpreter produces when no argument
      // is given, is passed through unchanged.
      Element element =
         modelDocumentOwner.getModelDocument().getSourceLanguage()
              .getElementForDisplayName(elementName);
      if (element != null)   {
         // The reporter's list is cleared and reused to collect violations, so each run reports
         // only its own findings; the inherited options are passed along.
         engine.verifyRules(element, reporter.getAndResetList(), null,options);
         report();
      }
      else
         throw new CommandFailedException("Element " + elementName + " not found");
      
   }

   private void report() {
      // An empty element name prints as <default>.
      if (elementName.length() > 0)
         System.out.println("Element:" + elementName);
      else
         System.out.println("Element: <default>");
            if (reporter!=null)
               reporter.textReport();
   }



}
