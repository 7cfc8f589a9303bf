/*
 * Holds the static configuration of every known rule: a fixed default table plus a mutable current
 * copy whose active flags can be changed, saved to a single string option and restored from it.
 * Lookups by rule id search the current table and throw RuntimeException for unknown ids. Display
 * texts for severity, category, description and explanation come from JRulesResourceClass
 * resources keyed by strings derived from the values. Arrays handed out or taken in are copied
 * element by element, so callers never share RuleInfo objects with the current table.
 */
package com.elnetec.advisor.plugin.ruleValidation.configuration;

import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;
import com.elnetec.advisor.util.options.StringOption;

import java.io.File;
import java.util.MissingResourceException;

/**
 * Configuration data regarding rules in JRules
 */
public class JRulesConfiguration {

   // Activation states for rules
   public static final boolean ACTIVE = true;
   public static final boolean INACTIVE = false;
  
   // Severity indicators for ruleSeverity
   public static final int HIGH = 1;
   public static final int MEDIUM = 2;
   public static final int LOW = 3;
   /**
    * Number of severity levels, matching HIGH, MEDIUM and LOW, whose values run from 1 to 3.
    */
   public static final int COUNT_SEVERITIES = 3;

   // Indicators for the category to which a rule belongs
   public static final int DESIGN = 0x10; // understandabilty, maintenance
   public static final int CORRECTNESS = 0x20; // bugs and common mistakes
   // may affect performance
   public static final int PERFORMANCE = 0x40; 
   /**
    * Number of categories. DESIGN, CORRECTNESS and PERFORMANCE are 0x10, 0x20 and 0x40, the same
    * values as RuleInfo's 16, 32 and 64, and getCategoryDisplayText accepts only these three.
    */
   public static final int COUNT_CATEGORIES = 3;

   // default configuration of every known rule
   private static RuleInfo[] defaultRuleInfo = {
         //            Rule#   active  severity  category
         new RuleInfo(1,ACTIVE,    HIGH,      CORRECTNESS),
         new RuleInfo(2,ACTIVE,    HIGH,      CORRECTNESS),
         new RuleInfo(3,INACTIVE,  LOW,       DESIGN),
         new RuleInfo(7,ACTIVE,    HIGH,      CORRECTNESS),
         new RuleInfo(8,ACTIVE,    LOW,       DESIGN),
         new RuleInfo(9,ACTIVE,    LOW,       DESIGN),
         new RuleInfo(11,ACTIVE,   LOW,       DESIGN),
         new RuleInfo(12,ACTIVE,   LOW,       CORRECTNESS),
         new RuleInfo(13,ACTIVE,   HIGH,      DESIGN),
         new RuleInfo(16,ACTIVE,   HIGH,      DESIGN),
         new RuleInfo(19,ACTIVE,   HIGH,      DESIGN),
         new RuleInfo(20,ACTIVE,   MEDIUM,    DESIGN),
         new RuleInfo(21,ACTIVE,   LOW,       CORRECTNESS),
         new RuleInfo(22,INACTIVE, LOW,       DESIGN),
         new RuleInfo(25,ACTIVE,   MEDIUM,    CORRECTNESS),
         new RuleInfo(26,ACTIVE,   MEDIUM,    CORRECTNESS),
         new RuleInfo(28,ACTIVE,   MEDIUM,    PERFORMANCE),
         new RuleInfo(30,ACTIVE,   MEDIUM,    DESIGN),
         new RuleInfo(1004,ACTIVE, LOW,       PERFORMANCE),
         new RuleInfo(1007,ACTIVE, HIGH,      CORRECTNESS),
         new RuleInfo(1010,INACTIVE,LOW,      DESIGN),
         new RuleInfo(1011,INACTIVE,LOW,      DESIGN),
         new RuleInfo(1012,ACTIVE, HIGH,      CORRECTNESS),
         new RuleInfo(1013,ACTIVE, MEDIUM,    CORRECTNESS),
         new RuleInfo(1017,ACTIVE, HIGH,      CORRECTNESS),
         new RuleInfo(1028,ACTIVE, HIGH,      CORRECTNESS),
         new RuleInfo(1036,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1046,ACTIVE, HIGH,      CORRECTNESS),
         new RuleInfo(1053,ACTIVE, MEDIUM,    CORRECTNESS),
         new RuleInfo(1064,ACTIVE, MEDIUM,    PERFORMANCE),
         new RuleInfo(1069,ACTIVE, HIGH,      CORRECTNESS),
         new RuleInfo(1076,ACTIVE, HIGH,      CORRECTNESS),
         new RuleInfo(1096,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1097,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1098,ACTIVE, LOW,       DESIGN),
         new RuleInfo(1099,ACTIVE, LOW,       DESIGN),
         new RuleInfo(1100,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1101,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1102,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1103,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1104,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1105,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1106,ACTIVE, LOW,       DESIGN),
         new RuleInfo(1107,ACTIVE, LOW,       DESIGN),
         new RuleInfo(1108,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1109,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1110,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1111,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1112,ACTIVE, LOW,       DESIGN),
         new RuleInfo(1113,ACTIVE, LOW,       DESIGN),
         new RuleInfo(1114,ACTIVE, MEDIUM,    DESIGN),
         new RuleInfo(1115,ACTIVE, LOW,       DESIGN),
         new RuleInfo(1116,ACTIVE, LOW,       DESIGN),
         };
         
         /**
          * Must stay after defaultRuleInfo, because static fields are initialized in text order.
          * It starts as a copy, so later changes never touch the default table.
          */
         private static RuleInfo[] currentRuleInfo=copyOfRuleSet(defaultRuleInfo);
         private static final String RULE_SET="ruleset";
         /**
          * Separator between rule ids in the option string: the platform path separator, matching
          * the option's own description.
          */
         private static final char RULE_SET_SEPARATOR=File.pathSeparatorChar; 
         
         /**
          * Deep copy. Each RuleInfo is cloned through its copy constructor, so changing a flag on
          * the copy leaves the original untouched.
          */
         private static RuleInfo[] copyOfRuleSet(RuleInfo[] _original) {
            RuleInfo[] newCopy=new RuleInfo[_original.length];
            for (int i=0;i<_original.length;i++) {
               newCopy[i]=new RuleInfo(_original[i]);
            }
            return newCopy;
         }
        
         /**
          * Resets the current ruleset to the default ruleset.
          */
         public static void resetDefaultRuleSet() {
            currentRuleInfo=copyOfRuleSet(defaultRuleInfo);
         }
         
         public static RuleInfo[] getDefaultRuleSet() {
            return copyOfRuleSet(defaultRuleInfo);
         }
        
         /**
          * Returns a copy. Flags changed on it take effect only when the array is passed back
          * through setCurrentRuleSet.
          */
         public static RuleInfo[] getCurrentRuleSet() {
            return copyOfRuleSet(currentRuleInfo);
         }
        
         /* 
          * Replaces the current ruleset and stores the active rules in the options.
          */
         public static void setCurrentRuleSet(RuleInfo[] _ruleset,Options options) {
            // With null options the table is still replaced, but saveToOption returns without
            // storing anything.
            currentRuleInfo=copyOfRuleSet(_ruleset);
            saveToOption(options);
         }
         
         
         public static void addOptions(Options options) {
            options.addOption(new StringOption(RULE_SET, "", "the list of active rules, separated by "+File.pathSeparator));
            // The option is registered with an empty default and then overwritten with the ids
            // active in the current table, so a fresh option set holds the current active rules.
            saveToOption(options);
         }
         
         public static void readRuleSetFromOption(Options options) {
            // Each rule in the current table becomes active exactly when its id appears in the
            // list, and inactive otherwise. Ids in the list with no matching rule are ignored.
            // Only flags change here; the option is not rewritten.
            FilePath ruleSet=new FilePath(options.getString(RULE_SET));
            for (int i=0; i<currentRuleInfo.length;i++) {
               RuleInfo rule=currentRuleInfo[i];
               if (ruleSet.inList(Integer.toString(rule.getRuleId()))) {
                  currentRuleInfo[i].ruleActive=true;
               }
               else {
                  currentRuleInfo[i].ruleActive=false;

               }
               
            }
         }
        
         private static void saveToOption(Options options) {
            if (options==null)
               return;
            // Only active rules contribute. Each id is appended with RULE_SET_SEPARATOR, and a
            // table with no active rule stores the empty string.
            String newSet="";
            for (int i=0; i<currentRuleInfo.length;i++) {
               RuleInfo rule=currentRuleInfo[i];
               if (rule.ruleActive) {
                  newSet = StringUtil.concat(newSet,Integer.toString(rule.getRuleId()), RULE_SET_SEPARATOR);
               }
            }
            options.setString(RULE_SET, newSet);
         }
         
         private static RuleInfo findRuleInfo(int _ruleID) {
            // Linear search of the current table. An id absent from it raises RuntimeException,
            // and so does every getter that goes through here.
            for (int i=0; i<currentRuleInfo.length;i++) {
               RuleInfo rule=currentRuleInfo[i];
               if (rule.getRuleId()==_ruleID) return rule;
            }
            throw new RuntimeException("No Such Rule ID:" + _ruleID);
         }
   
         public static int getSeverity(int _ruleID) {
            return findRuleInfo(_ruleID).ruleSeverity;
         }
          
         public static String getSeverityText(int _ruleID) {
            int severityID = getSeverity(_ruleID);
            return getSeverityDisplayText(severityID);
         }
  
         /**
          * Maps a severity value to its resource key. Any value other than 1, 2 or 3 throws.
          */
         public static String getSeverityDisplayText(int _severityID) {
            switch (_severityID) {
               case HIGH:   return JRulesResourceClass.getResourceById("HIGH");
               case MEDIUM: return JRulesResourceClass.getResourceById("MEDIUM");
               case LOW:    return JRulesResourceClass.getResourceById("LOW");
               default:
                  throw new RuntimeException("No Such Severity:" + _severityID);
            }
            
         }
         
         public static int getCategory(int _ruleID) { 
            return findRuleInfo(_ruleID).ruleCategory;
         }

         public static String getCategoryText(int _ruleID) {
            int catID = getCategory(_ruleID);
            return getCategoryDisplayText(catID);
         }         
         
         public static String getCategoryDisplayText(int _catID) {
            switch ( _catID) {
               case DESIGN:      return JRulesResourceClass.getResourceById("DESIGN");
               // The correctness text is stored under the key CORRECT, not CORRECTNESS.
               case CORRECTNESS: return JRulesResourceClass.getResourceById("CORRECT");
               case PERFORMANCE: return JRulesResourceClass.getResourceById("PERFORMANCE");
               default:
                  throw new RuntimeException("No Such Category ID:" + _catID);
            }
         }

         public static boolean isActive(int _ruleID) {
            return findRuleInfo(_ruleID).ruleActive;
         }
   
         public static String getDescription(int _ruleID) {
            String fourDigitRuleId;
            int numberOfZeros;
            // Pads the id to four digits: 7 gives R0007, 28 gives R0028 and 1004 gives R1004. Ids
            // of five or more digits are kept whole.
            if (_ruleID < 10) numberOfZeros = 3;
            else if (_ruleID < 100) numberOfZeros = 2;
            else if (_ruleID < 1000) numberOfZeros = 1;
            else numberOfZeros = 0;
            fourDigitRuleId = "0000".substring(0, numberOfZeros) + _ruleID;
            return "R" + fourDigitRuleId + ": " + getShortDescription(_ruleID);
         }
         
         public static String getShortDescription(int _ruleID) {
            // The resource key is the id written in decimal, for example 1004.
            return JRulesResourceClass.getResourceById(Integer.toString(_ruleID));
         }
         
         public static String getExplanation(int _ruleID) {
            try {
               // Explanations are stored under the id followed by ex, for example 1004ex. A
               // missing resource trips the assertion when assertions are enabled, and otherwise
               // yields an empty string.
               return getExplanation(Integer.toString(_ruleID) + "ex");
            } catch (MissingResourceException e) {
               assert false: "Missing Explanation for rule: " + _ruleID;
               return "";
            }
         }
         
         private static String getExplanation(String _ruleID) {
            return JRulesResourceClass.getResourceById(_ruleID);
         }
         
         public static void setRuleActive(int _ruleID,boolean _state) {
            // Changes only the in-memory flag. The option string keeps its old value until
            // setCurrentRuleSet or addOptions saves again.
            findRuleInfo(_ruleID).ruleActive=_state;
         }
         
}
