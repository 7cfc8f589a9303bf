package com.elnetec.advisor.plugin.ruleValidation.plugability;

import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.core.SourceLanguage;

import java.util.ArrayList;

public interface RulesPlugIn extends PlugIn
{
	/**
	 * RuleEngine sends values from 0 to 99 here; when it is given a null listener, it reports no
	 * progress at all.
	 */
	public interface ProgressListener
	{
		/**
		 * A plugin can call the monitor at regular intervals during a long-running
		 * operation to report progress information.
		 *
		 * @param percentDone an int indicating the percentage of work done
		 * @param message a String indicating the work currently being performed
		 */
		public void setProgress(int percentDone, String message);
	}

	/**
	 * gets rules in the form of objects
	 */
	public ArrayList getRules(SourceLanguage sl);

	/**
	 * gives back a reporter object for the rule results
	 */
	public RuleReporter getRuleReporter();

	public void runRules(RulesPlugIn.ProgressListener interestedParty);
}
