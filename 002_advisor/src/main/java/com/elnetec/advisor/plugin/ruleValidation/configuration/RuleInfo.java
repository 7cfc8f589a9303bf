package com.elnetec.advisor.plugin.ruleValidation.configuration;

// ************************************************************

// RuleInfo: Class that stores runtime configuration data on a single rule

// *********************************************
public class RuleInfo {

    /**
     * Same values as the constants in JRulesConfiguration.
     */
    public static final int HIGH = 1;
    public static final int MEDIUM = 2;
    public static final int LOW = 3;
    public static final int DESIGN = 16;
    public static final int CORRECTNESS = 32;
    public static final int PERFORMANCE = 64;

    /**
     * The id has no setter. The other three fields are public and are written directly by
     * JRulesConfiguration.
     */
    private int       ruleID;           //rule identifier
    public  boolean   ruleActive;       //this rule should be checked during verification
    public  int       ruleSeverity;     //severity of this rule
    public  int       ruleCategory;     //category of this rule

    /**
     * Package-private, so only the configuration package creates rules.
     */
    RuleInfo( int _ruleID, boolean _active, int _ruleSeverity, int _ruleCategory ) {
        ruleID=_ruleID;
        ruleActive=_active;
        ruleSeverity=_ruleSeverity;
        ruleCategory=_ruleCategory;
    }

    /**
     * Copies all four fields. This is used by copyOfRuleSet for its deep copies.
     */
    RuleInfo( RuleInfo _copy ) {
        ruleID=_copy.ruleID;
        ruleActive=_copy.ruleActive;
        ruleSeverity=_copy.ruleSeverity;
        ruleCategory=_copy.ruleCategory;
   }
   
   public int getRuleId() {
      return ruleID;
   }
   
    /**
     * @return a string describing the rule with a prefix "R####:sss"
     */
    public String getDescription() {
       // Looks up the rule by id in the current set, not this object's fields. It throws if the id
       // is absent there.
       return JRulesConfiguration.getDescription(ruleID);
    }
    
    public String getShortDescription() {
       return JRulesConfiguration.getShortDescription(ruleID);
    }

    public String getCategoryText() {
        return JRulesConfiguration.getCategoryText(ruleID);
    }

    public String getSeverityText() {
        return JRulesConfiguration.getSeverityText(ruleID);
    }
    
    public String getExplanation() {
        return JRulesConfiguration.getExplanation(ruleID);
    }
    /*
     * Convenience method to be used when several parameters are displayed together.
     */
    public String toString() {
        // The A/I flag comes from this object. The severity and category letters are the first
        // letter of the localized text and come from the current set.
        return (ruleActive ? "A " : "I ")
                + JRulesConfiguration.getSeverityText(ruleID).substring(0,1)
                + " " + JRulesConfiguration.getCategoryText(ruleID).substring(0,1)
                + " - " + getDescription();
    }
}
