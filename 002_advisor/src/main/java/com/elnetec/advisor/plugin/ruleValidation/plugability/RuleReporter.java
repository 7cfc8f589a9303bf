package com.elnetec.advisor.plugin.ruleValidation.plugability;

import com.elnetec.advisor.plugin.ruleValidation.configuration.RuleInfo;
import com.elnetec.advisor.util.io.SourceFileNotFoundException;

import java.util.List;

/**
 * Collects the rule violations of a run and reports on them: totals per severity, the top
 * classes and rules, and the violations grouped by class (1), rule (2), category (3) or
 * severity (4).
 */
public interface RuleReporter
{
	/**
	 * One group of violations: its text, one sample violation and how many it holds.
	 */
	public static abstract class GroupViolation
	{
		private String description;
		private RuleViolation sampleViolation;
		private int violationCount;
		/** rule of the sample violation; 0 for an empty group */
		protected int ruleID;

		public GroupViolation(String description, RuleViolation sample, int violationCount)
		{
			this.description = description;
			this.sampleViolation = sample;
			this.violationCount = violationCount;
			if (sample != null)
				ruleID = sample.getRuleID();
		}

		public String getDescription()
		{
			return description;
		}

		public int getViolationCount()
		{
			return violationCount;
		}

		public RuleViolation getSampleViolation()
		{
			return sampleViolation;
		}

		public int getRuleID()
		{
			return ruleID;
		}

		/** The key that names this group (class name, rule, category or severity). */
		public abstract String getId();

		public abstract boolean equalsId(String id);
	}

	/** A class and its number of high-severity violations. */
	public static class TopHighClass
	{
		public String className;
		public int violations;

		public TopHighClass(String className, int violations)
		{
			this.className = className;
			this.violations = violations;
		}
	}

	/** A rule and its number of high-severity violations. */
	public static class TopHighRule
	{
		public int ruleID;
		public String ruleName;
		public int violations;

		public TopHighRule(int ruleID, String ruleName, int violations)
		{
			this.ruleID = ruleID;
			this.ruleName = ruleName;
			this.violations = violations;
		}
	}

	public RuleInfo[] getDefaultRuleSet();
	public RuleInfo[] getCurrentRuleSet();
	public void setCurrentRuleSet(RuleInfo[] ruleSet);
	public void suppressRule(int ruleId);

	/**
	 * Empties the violation list and hands it back for the rule engine to fill.
	 */
	public List getAndResetList();

	public String getFileNameForViolation(RuleViolation violation) throws SourceFileNotFoundException;

	public TopHighClass[] getTopHighClasses(int max);
	public TopHighRule[] getTopHighRules(int max);

	public int getHighViolationTotal();
	public int getMediumViolationTotal();
	public int getLowViolationTotal();

	public GroupViolation[] getGroupsWithViolations(int groupType, int max);
	public RuleViolation[] getDetailsForGroup(int groupType, GroupViolation group, int max);

	/** Prints the violations and a summary to standard out. */
	public void textReport();
}
