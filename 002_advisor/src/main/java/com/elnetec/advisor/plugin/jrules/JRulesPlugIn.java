/*
 * Supplies the Java rule set to the rule engine and runs it against the current Java model. init
 * must come first: it fails without the Java language plug-in, creates the reporter, and registers
 * the fixed rule list with the engine. modelDocumentChanged ignores non-Java documents; otherwise
 * it points every rule and the reporter at the new model and marks a run as due. runRules then
 * performs at most one engine run per such change.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.plugability.OptionExtensionPlugIn;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.JavaLanguagePlugIn;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.language.JavaLanguage;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesReporter;
import com.elnetec.advisor.plugin.ruleValidation.configuration.JRulesConfiguration;
import com.elnetec.advisor.plugin.ruleValidation.engine.RuleEngine;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RulesPlugIn;
import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;

public class JRulesPlugIn implements RulesPlugIn, OptionExtensionPlugIn
{
    PlugIn.PlugInBroker plugInBroker;
	JavaLanguagePlugIn javaLangPlugIn;
	ArrayList rules;
	JRulesReporter jRuleReporter;
	private JavaModel javaModel;
	private Options options;
	/**
	 * Holds the same rule list returned by getRules, set in initRules.
	 */
	private RuleEngine ruleEngine = new RuleEngine();
	/**
	 * Starts true, but runRules still does nothing until a Java model has been set.
	 */
	private boolean needToRunRules = true;

    public void init(ModelDocumentOwner modelDocumentOwner, PlugIn.PlugInBroker plugInBroker, Options options)
    {
		this.plugInBroker = plugInBroker;
		javaLangPlugIn = (JavaLanguagePlugIn) plugInBroker.getPlugIn(JavaLanguagePlugIn.class);
		
		// The rules depend on the Java language plug-in.
		if (javaLangPlugIn == null)
		    throw new RuntimeException("We need the JavaLanguagePlugIn!");
		
		jRuleReporter = new JRulesReporter();
		this.options = options;

		initRules();
	}

	public void addOptions(Options options)
	{
		JRulesConfiguration.addOptions(options);
	}
     
	private void initRules()
	{
		// Only rules added here are known to the engine and returned by getRules.
		rules = new ArrayList();
		rules.add(new JRulesR1());		
		rules.add(new JRulesR2());		
		rules.add(new JRulesR3());		
		rules.add(new JRulesR7());		
		rules.add(new JRulesR8());
		rules.add(new JRulesR9());		
		rules.add(new JRulesR11());		
		rules.add(new JRulesR12());		
		rules.add(new JRulesR13());
		rules.add(new JRulesR16());
		rules.add(new JRulesR19());
		rules.add(new JRulesR20());
		rules.add(new JRulesR21());
		rules.add(new JRulesR22());	
		rules.add(new JRulesR25());
		rules.add(new JRulesR26());	
		rules.add(new JRulesR28());	
		rules.add(new JRulesR30());

		rules.add(new JRulesR1004());
		rules.add(new JRulesR1007());
		rules.add(new JRulesR1010());
		rules.add(new JRulesR1017());
		rules.add(new JRulesR1028());
		rules.add(new JRulesR1036());
		rules.add(new JRulesR1046());
		rules.add(new JRulesR1053());
		rules.add(new JRulesR1064());
		rules.add(new JRulesR1069());
		rules.add(new JRulesR1076());

		ruleEngine.setRules(rules);
	}
	
	private String getRuleName(JRule jRule)
	{
		return StringUtil.getQualifiedLeaf(jRule.getClass().getName());
	}

	public void modelDocumentChanged(ModelDocument modelDocument)
	{		// if not a java model doc, we have nothing to do here!
		if (modelDocument == null ||
			 !(modelDocument.getSourceLanguage() instanceof JavaLanguage))
			return;
			
		javaModel = (JavaModel) modelDocument.getModel();
		// Every registered rule and the reporter get the new model, so the next run reports
		// against it.
		setRuleContext(javaModel);
		jRuleReporter.setContext(javaModel, javaLangPlugIn, options);
		
		needToRunRules = true;
	}

	private void setRuleContext(JavaModel _javaModel)
	{
		Iterator i = rules.iterator();
		while (i.hasNext())
		{
			JRule rule = (JRule) i.next();
			rule.setContext(_javaModel);
		}
	}

	public ArrayList getRules(SourceLanguage sourceLanguage)
	{		// only Java rules are supplied

		if (sourceLanguage instanceof JavaLanguage)
		{
			// A positive value of this debug option narrows activation to that rule id; zero or
			// less leaves rule activation as configured.
			int oneRuleOnlyId = options.getInteger("debug_oneruleonly");
			if (oneRuleOnlyId > 0)
			{
				// Activate only the requested rule; ids that are not rules are skipped.
				boolean foundRule = false;
				// Each id from 0 to 1999 is set active only if it equals the requested one, and
				// ids the configuration rejects throw and are skipped. For example, 1007 leaves
				// rule 1007 active and all others off, while 2500 or an unaccepted id ends in the
				// error below.
				for (int i = 0; i < 2000; i++)
				{
					try
					{
						JRulesConfiguration.setRuleActive(i, oneRuleOnlyId == i);
						if (oneRuleOnlyId == i)
							foundRule = true;
					}
					catch (RuntimeException re)
					{
					}
				}
				if (!foundRule)
					throw new RuntimeException("ERROR: Option debug_oneruleonly specified non-existent rule: " + oneRuleOnlyId);
				return filter(rules);
			}
			return filter(rules);
		}

		// Non-Java languages get an empty list rather than the Java rules.
		return new ArrayList();
	}

	private ArrayList filter(ArrayList rules)
	{
		// No filtering is applied; all rules are returned.
        return rules;       
    }

	public RuleReporter getRuleReporter()
	{
		return jRuleReporter;
	}

    public void runRules(RulesPlugIn.ProgressListener interestedParty)
    {
		// Only do one run per document change.
		if (javaModel == null || !needToRunRules)
			return;
			
		// The engine verifies the whole model from its top element, writing violations into the
		// list obtained from the reporter.
		ruleEngine.verifyRules(javaModel.getTopElement(), jRuleReporter.getAndResetList(), interestedParty, options);
		// Cleared after the run so repeated calls do nothing until the next document change.
		needToRunRules = false;
    }   
}
