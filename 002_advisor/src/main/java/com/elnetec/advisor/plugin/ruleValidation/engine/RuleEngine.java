/*
 * Runs each rule in turn over a whole element tree, collecting violations into the caller's list
 * and reporting overall progress. setRules must supply a non-empty list first. verifyRules counts
 * the tree once, then for each rule resets the per-rule counter and walks the tree depth-first in
 * verifySingleRule, which feeds notifyInterestedParty. The progress counters are instance fields
 * updated during the walk.
 */
package com.elnetec.advisor.plugin.ruleValidation.engine;

import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.ruleValidation.plugability.Rule;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RulesPlugIn;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleEngine
{
	private ArrayList rules = new ArrayList();
	
	/**
	 * Start percentage of the current rule's band, and the band's width; with 3 rules the width is
	 * 100/3 = 33 and the bands start at 0, 33 and 66.
	 */
	private int m_major;
	private int m_majorSize;
	/**
	 * Elements visited so far for the current rule, and the tree's total from countElements; each
	 * walk ends with the index equal to the total.
	 */
	private long m_elementIndex;
	private long m_elementCount;
	
	private List m_violationList;

	/**
	 * If reportExecution option is set to true, then writes execution time to System.err
	 */
	public List verifyRules(Element from, List violationList, RulesPlugIn.ProgressListener interestedParty, Options options)
	{
		assert rules.size() > 0 : "No rules set!";
		
		int ruleIndex = 0;
		// An empty rule list reaches this division and throws ArithmeticException when assertions
		// are off.
		m_majorSize = 100/rules.size();
		m_elementCount = countElements(from, 0);
		m_violationList = violationList;

		// Timing is logged only when options is non-null and its reportexecution flag is set.
		boolean logging = (options != null) ? options.getBoolean("reportexecution") : false;

		for (Iterator r = rules.iterator(); r.hasNext(); )
		{
			Rule rule = (Rule) r.next();
			String ruleDescription = rule.getProgressText();
			m_major = ruleIndex * 100/rules.size();
			m_elementIndex = 0;
			
			long startMillis = System.currentTimeMillis();
			verifySingleRule(rule, from, interestedParty, ruleDescription);
			if (logging)
			{
				long endMillis = System.currentTimeMillis();
				long elapsedTime = endMillis - startMillis;
				CommandCenter.logCommandTime(ruleDescription, System.err, elapsedTime);
			}
			
			ruleIndex++;
		}
		return m_violationList;
	}
	
	private void verifySingleRule(Rule _rule, Element _from, RulesPlugIn.ProgressListener interestedParty, String ruleDescription)
	{
		m_elementIndex++;
		notifyInterestedParty(interestedParty, ruleDescription);
		
		// only perform verifications if we are not dealing with external elements
		if (_from.getClass().equals(_rule.getRuleLevel()) && !_from.isExternal())
		{
			m_violationList.addAll(_rule.verify(_from));
		}
		
		//now go through all contained elements and verify them as well
		if (_from.getContained() != null)
		{
			for(Iterator children = _from.getContained(false, false).iterator(); children.hasNext();)
			{
				Element child = (Element) children.next();
				verifySingleRule(_rule, child, interestedParty, ruleDescription);
			}
		}
	}
	
	/**
	 * Counts the element and all its descendants, using the same child lists and order that
	 * verifySingleRule walks.
	 */
	private long countElements(Element _from, long _elementIndex)
	{
		_elementIndex++;
		if (_from.getContained() != null)
		{
			for(Iterator children = _from.getContained(false, false).iterator(); children.hasNext();)
			{
				Element child = (Element) children.next();
				_elementIndex = countElements(child, _elementIndex);
			}
			return _elementIndex;
		}
		else
		{
			return _elementIndex;
		}
	}

	private void notifyInterestedParty(RulesPlugIn.ProgressListener interestedParty, String _ruleDescription)
	{
		if (interestedParty == null)
		{
			return;
		}
		
		// E.g. 4 rules give a band width of 25; the third rule starts at 50, and element 30 of 120
		// adds 30*25/120 = 6, so 56 is reported.
		int x = (int) (m_elementIndex * m_majorSize / m_elementCount);
		int minor = Math.min(x, m_majorSize);

		// Capped at 99, so the engine itself never reports 100.
		int pct = Math.min(m_major + minor, 99);

		interestedParty.setProgress(pct, _ruleDescription);
	}

	public void setRules(ArrayList rules)
	{
		this.rules = rules;
	}
	
	static Class ruleEngineClass;
	static Class classForName (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError (e.getMessage());
		}
	}

}
