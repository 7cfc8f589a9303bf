/*
 * Turns the checkrules keyword into a RuleCheckCommand bound to the shared RuleEngine and to
 * whatever reporter RuleValidation set last. It answers only that keyword and returns null for any
 * other.
 */
package com.elnetec.advisor.plugin.ruleValidation.commandLine;

import com.elnetec.advisor.framework.command.Command;
import com.elnetec.advisor.framework.command.CommandInterpreter;
import com.elnetec.advisor.framework.command.CommandSyntaxException;
import com.elnetec.advisor.plugin.ruleValidation.engine.RuleEngine;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Command Line support for Rules
 *
 */
public class RuleEngineCommandInterpreter implements CommandInterpreter {


   private static final String RULECHECK="checkrules";
   private RuleEngine ruleEngine;
   /**
    * Stays null until a plugin supplies a reporter. Each command captures the value current when
    * the command is built, so a later setRuleReporter does not affect commands already created.
    */
   private RuleReporter ruleReporter;
   
   public interface RuleProvider {
      ArrayList getRules();
   }

   public RuleEngineCommandInterpreter(RuleEngine ruleEngine)  {
      this.ruleEngine=ruleEngine;
   }
   
   public void setRuleReporter(RuleReporter ruleReporter) {
      this.ruleReporter=ruleReporter;
   }


   /**
    * @see CommandInterpreter#interpretParameters(String, List)
    */
   public Command interpretParameters(String keyword, List parameters)
      throws CommandSyntaxException {

      if (keyword.equals(RULECHECK)) {
         String elementName;
         // The element name is taken from the second parameter. With fewer than two parameters the
         // name is empty.
         if (parameters.size()<2)
            elementName = "";
         else
            elementName = (String) parameters.get(1);
         return new RuleCheckCommand(elementName,ruleEngine,ruleReporter);
      }

      return null;
   }


   public String[] getHelpInfo() {
      // Returns the keyword, an argument hint and a description, in that order.
      return new String[]
        {RULECHECK,
         "packagename or classname",
         "Checks the element for any rule violations and report to standard out"};
   }

}
