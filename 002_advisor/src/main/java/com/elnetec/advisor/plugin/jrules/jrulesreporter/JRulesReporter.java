/*
 * Collects rule violations and answers reporting queries over those whose rule is active: severity
 * totals, groups keyed by class, rule, category or severity, the violations in one group, and a
 * console text report. setContext resets the per-run state and loads the rule set from the options
 * once per class load. Queries read the active subset through getFilteredList, a lazily built
 * cache that every rule-set change clears. Grouping sorts that subset with a comparator keyed
 * first on the group field, so each group forms a contiguous run, and then counts the runs.
 */
package com.elnetec.advisor.plugin.jrules.jrulesreporter;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.JavaLanguagePlugIn;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.ruleValidation.configuration.JRulesConfiguration;
import com.elnetec.advisor.plugin.ruleValidation.configuration.RuleInfo;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter;
import com.elnetec.advisor.plugin.ruleValidation.plugability.RuleViolation;
import com.elnetec.advisor.util.io.SourceFileNotFoundException;
import com.elnetec.advisor.util.options.Options;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements a RuleReporter interface
 */
public class JRulesReporter implements RuleReporter {
    private JavaModel javaModel;
    /**
     * Resolves a violation's element to a file name in getFileNameForViolation; it stays null
     * until setContext runs.
     */
    private JavaLanguagePlugIn javaLangPlugIn;
    /**
     * Set by setContext; passed to the rule-set loader and read for the rulesummaryonly flag in
     * textReport.
     */
    private Options options;

    /**
     * Replaced rather than cleared by setContext and getAndResetList; getFilteredList casts every
     * element to JRulesRuleViolation, so only that type may be added.
     */
    private List list = new ArrayList();           // This list holds *ALL* rule violation alerts, even the suppressed ones
    /**
     * Null means stale: each method that can change the active rules or the source list sets it to
     * null, and getFilteredList rebuilds it on next use. Items added to list after it is built
     * stay out of it until it is cleared again.
     */
    private List filteredList = null;              // This list holds *JUST* the unsuppressed ones
    /**
     * Static, so the rule set is read from the options only on the first setContext in this class
     * loader; later instances and later options do not reread it.
     */
    private static boolean   ruleSetReadFromFile=false;

    /**
     * Rule-set state lives behind static JRulesConfiguration calls, so these methods act on every
     * reporter instance, not only this one.
     */
    public RuleInfo[] getDefaultRuleSet() {
        return JRulesConfiguration.getDefaultRuleSet();
    }

    public RuleInfo[] getCurrentRuleSet() {
        return JRulesConfiguration.getCurrentRuleSet();
    }

    /**
     * Clears the cached active subset first, since the new rule set can switch rules on or off.
     */
    public void setCurrentRuleSet(RuleInfo[] _ruleSet) {
        filteredList = null;
        JRulesConfiguration.setCurrentRuleSet(_ruleSet, this.options);
    }

    /**
     * The rule's violations stay in list but drop out of the next filtered view.
     */
    public void suppressRule(int _ruleId) {
        filteredList = null;
        JRulesConfiguration.setRuleActive(_ruleId, false);
    }

    public void resetDefaultRuleSet() {
        filteredList = null;
        JRulesConfiguration.resetDefaultRuleSet();
    }

    /**
     * Resets the per-run lists, so any violations collected for an earlier context are discarded.
     */
    public void setContext(JavaModel javaModel, JavaLanguagePlugIn javaLangPlugIn, Options opt) {
        this.javaModel   = javaModel;
        this.options     = opt;
        this.javaLangPlugIn = javaLangPlugIn;
        this.list = new ArrayList();
        this.filteredList = null;
        // The flag is set only after the read returns, so a read that throws leaves it false and
        // the next setContext tries again.
        if (!ruleSetReadFromFile)
        {
        	JRulesConfiguration.readRuleSetFromOption(this.options);
        	ruleSetReadFromFile=true;
        }
    }

    /**
     * Swaps in a new empty list and returns it; that list is the one later queries filter, so
     * violations added to it after the first query are not seen until the cache is cleared.
     */
    public List getAndResetList() {
        this.list = new ArrayList();
        filteredList = null;
        return this.list;
    }

    /**
     * Builds the active subset once, keeping the order of list; e.g. violations of rules 3, 5, 3
     * with rule 5 suppressed give the two rule-3 entries.
     */
    private List getFilteredList() {
        if (null == filteredList) {
            filteredList = new ArrayList();
            for (int v=0; v<list.size(); v++) {
                JRulesRuleViolation viol = (JRulesRuleViolation) list.get(v);
                // Activity is checked at build time; later rule changes reach the view only
                // through the methods that null the cache.
                if (JRulesConfiguration.isActive(viol.getRuleID())) {
                    filteredList.add(viol);
                }
            }
        }
        return filteredList;
    }

    /**
     * Needs setContext to have run; SourceFileNotFoundException from the plug-in passes straight
     * through.
     */
    public String getFileNameForViolation(RuleViolation violation) throws SourceFileNotFoundException {
        return this.javaLangPlugIn.getElementDetailsAsFileName(violation.getElement());
    }

    /**
     * The size is the smaller of the number of distinct classes with HIGH violations and _max;
     * e.g. 5 such classes and _max 3 gives the three classes with the most HIGH violations, ties
     * broken by class name.
     */
    public TopHighClass[] getTopHighClasses(int _max) {
        int numHighClasses = Math.min(countClasses(JRulesConfiguration.HIGH), _max);
        TopHighClass[] answer = new TopHighClass[numHighClasses];
        // Class grouping limited to HIGH, already sorted by descending violation count.
        GroupViolation[] groupViolationArray = getGroupsWithViolationsPerGrouping(1, JRulesConfiguration.HIGH);
        for (int i=0; i<groupViolationArray.length && i<numHighClasses; i++) {
            GroupViolation violation = groupViolationArray[i];
            answer[i] = new TopHighClass(violation.getDescription(),  violation.getViolationCount());
        }
        return answer;
    }
    /**
     * Same as getTopHighClasses but grouped by rule ID; as many groups exist as distinct HIGH
     * rules, so the loop fills every slot of the capped array.
     */
    public TopHighRule[] getTopHighRules(int _max) {
        int numHighRules = Math.min(countRules(JRulesConfiguration.HIGH), _max);
        TopHighRule[] answer = new TopHighRule[numHighRules];
        GroupViolation[] groupViolationArray = getGroupsWithViolationsPerGrouping(2, JRulesConfiguration.HIGH);
        for (int i=0; i<groupViolationArray.length && i<_max; i++) {
            // The factory builds rule groups as RuleGroupViolation, which is what carries the rule
            // ID.
            RuleGroupViolation violation = (RuleGroupViolation) groupViolationArray[i];
            answer[i] = new TopHighRule(violation.getRuleID(), violation.getDescription(),  violation.getViolationCount());
        }
        return answer;
    }

    /**
     * Returns the total number of 'high' severity violations.
     * @return int
     */
    public int getHighViolationTotal() {
        return getSpecificViolationTotal(JRulesConfiguration.HIGH);
    }
    public int getMediumViolationTotal() {
        return getSpecificViolationTotal(JRulesConfiguration.MEDIUM);
    }
    public int getLowViolationTotal() {
        return getSpecificViolationTotal(JRulesConfiguration.LOW);
    }

    /**
     * Severity is looked up per rule in the configuration, not stored on the violation.
     */
    private int getSpecificViolationTotal(int _severity) {
        int numViolations = 0;
        // getFilteredList is called on every iteration but returns the cached list after the first
        // build.
        for (int i=0; i<getFilteredList().size(); i++) {
             JRulesRuleViolation  violation= (JRulesRuleViolation) getFilteredList().get(i);
             if (JRulesConfiguration.getSeverity(violation.getRuleID())== _severity)
                 numViolations ++;
        }
        return numViolations;
    }

    // Compares 2 Rule Violations based on the grouping they are collected based on
    private boolean compareRuleViolations(int _groupType, RuleViolation priorViolation, RuleViolation violation) {
        // A null on either side counts as a different group.
        if (priorViolation == null || violation == null) {
            return false;
        }
        // Group type codes used throughout: 1 class, 2 rule, 3 category, 4 severity; any other
        // value throws.
        switch (_groupType) {
            case 1:
                // Same class means the same qualified type name of the violations' elements.
                return JavaModel.getQualifiedTypeName(priorViolation.getElement()).equals(JavaModel.getQualifiedTypeName(violation.getElement()));
            case 2:
                return (priorViolation.getRuleID() == violation.getRuleID());
            case 3:
                return (JRulesConfiguration.getCategory(priorViolation.getRuleID()) == JRulesConfiguration.getCategory(violation.getRuleID()));
            case 4:
                return  JRulesConfiguration.getSeverity(priorViolation.getRuleID()) == JRulesConfiguration.getSeverity(violation.getRuleID());
            default:
                throw new RuntimeException("Unknown Group Type:" + _groupType);
        }
    }

    //A factory that creates appropriate Groups based on a type of grouping
    private GroupViolation makeGroupViolationFactory(int _groupType, RuleViolation _violation, int _category, int _severity,  int _totalGroupViolations) {
        // Builds one group from a sample violation and its count, taking the description from the
        // sample. Only category and severity groups may be built without a sample, using the id
        // passed in and its display text; these are the empty groups.
        switch (_groupType) {
            case 1:
                // Class and rule groups need a sample; with assertions off, a null one fails on
                // its first method call.
                assert _violation != null : "a violation is required here";
                return new ClassGroupViolation(JavaModel.getQualifiedTypeName(_violation.getElement()), _violation, _totalGroupViolations);
            case 2:
                assert _violation != null : "a violation is required here";
                return new RuleGroupViolation(_violation.getRuleID(), _violation.getDescription(), _violation, _totalGroupViolations);
            case 3:
                if (_violation != null) {
                    return new CategoryGroupViolation(JRulesConfiguration.getCategory(_violation.getRuleID()), JRulesConfiguration.getCategoryText(_violation.getRuleID()), _violation, _totalGroupViolations);
                }
                assert _totalGroupViolations == 0 : "when _violation is null, totalGroupViolations must be zero";
                return new CategoryGroupViolation(_category, JRulesConfiguration.getCategoryDisplayText(_category), _violation, _totalGroupViolations);
            case 4:
                if (_violation != null) {
                    return new SeverityGroupViolation(JRulesConfiguration.getSeverity(_violation.getRuleID()), JRulesConfiguration.getSeverityText(_violation.getRuleID()), _violation, _totalGroupViolations);
                }
                // Empty severity groups take the severity passed in by
                // getGroupsWithViolationsPerGrouping, counted from 1.
                assert _totalGroupViolations == 0 : "when _violation is null, totalGroupViolations must be zero";
                return new SeverityGroupViolation(_severity, JRulesConfiguration.getSeverityDisplayText(_severity), _violation, _totalGroupViolations);
            default:
                throw new RuntimeException("Unknown Group Type:" + _groupType);
        }
    }

    /**
     * Groups over every severity (-1), then keeps the first _max; for types 1 to 3 these are the
     * largest groups, for type 4 they stay in severity order. A negative _max throws
     * NegativeArraySizeException.
     */
    public GroupViolation[] getGroupsWithViolations(int _groupType, int _max) {
        GroupViolation[] answer = getGroupsWithViolationsPerGrouping( _groupType, -1);
        if (answer.length <= _max) {
           return answer;
        } else {
            GroupViolation[] choppedAnswer = new GroupViolation[_max];
            for (int i=0; i<_max; i++) {
                choppedAnswer[i] = answer[i];
            }
            return choppedAnswer;
        }
    }

    /**
     * Scans the sorted violations once, closing a group whenever the key changes; e.g. rule
     * grouping over rule IDs 3, 3, 7 gives groups (3, count 2) and (7, count 1). A _severity of 0
     * or below means all severities.
     */
    private GroupViolation[] getGroupsWithViolationsPerGrouping(int _groupType, int _severity) {
        List  answer = new ArrayList();
        RuleViolation priorViolation = null;
        int totalGroupViolations = 0;
        RuleViolation[] violationArray=sortRuleViolations(_groupType, _severity
        );
        for (int vio=0; vio<violationArray.length; vio++) {
            RuleViolation violation = violationArray[vio];
            // priorViolation is the first violation of the current run; it is compared against
            // each new one and becomes the group's sample.
            if (priorViolation != null && compareRuleViolations(_groupType, priorViolation, violation)) {
                totalGroupViolations ++;
            } else {
                if (priorViolation != null) {   //make a Group Violation entry for the last one
                    answer.add(makeGroupViolationFactory(_groupType,priorViolation, 0, 0, totalGroupViolations));
                }
                priorViolation = violation;  //set up for next grouping
                // A new run counts its first member.
                totalGroupViolations =1;
            }
        }
        if (priorViolation != null)      //save off last entry
            answer.add(makeGroupViolationFactory(_groupType, priorViolation, 0,0, totalGroupViolations));
        // Severity results have a fixed shape: one slot per severity, with an empty group wherever
        // no active violation has that severity.
        if ((_groupType == 4)) {
            if (answer.size() == JRulesConfiguration.COUNT_SEVERITIES) {      //a group for each severity is found
                return (GroupViolation[]) answer.toArray(new GroupViolation[0]);   //already sorted HIGH, MEDIUM, LOW
            } else {                          //must set up a new array with empty severity groups
                // Slot i holds severity i+1, so a severity outside 1 to COUNT_SEVERITIES would
                // throw ArrayIndexOutOfBoundsException at sev-1.
                GroupViolation[] newAnswer = new GroupViolation[JRulesConfiguration.COUNT_SEVERITIES];
                for (int i=0; i<JRulesConfiguration.COUNT_SEVERITIES; i++) {
                    newAnswer[i] = makeGroupViolationFactory(_groupType, null, 0, i+1, 0);
                }
                // Each found group overwrites the empty slot for its severity; e.g. if only
                // severities 2 and 3 have violations, slot 0 keeps the empty group for severity 1.
                for (int j=0; j<answer.size(); j++) {
                    GroupViolation gv = (GroupViolation)answer.get(j);
                    int sev = JRulesConfiguration.getSeverity(gv.getRuleID());
                    newAnswer[sev-1] = gv;
                }
                return newAnswer;
            }
        } else return sortGroupArrayByViolations(answer);
    }

    /**
     * Types 1 and 2 count distinct classes or rules among active violations; types 3 and 4 return
     * the configured number of categories or severities whether or not any has violations.
     */
    public int countGroupsWithViolations(int _groupType) {
        switch (_groupType) {
            case 1:
                return countClasses(-1);
            case 2:
                return countRules(-1);
            case 3:
                return JRulesConfiguration.COUNT_CATEGORIES;
            case 4:
                return JRulesConfiguration.COUNT_SEVERITIES; // Will have High, Medium & Low
            default:
                throw new RuntimeException("Unknown Group Type:" + _groupType);
        }
    }

    /**
     * Gets all the Rule Violation details that are in the given group.
     *
     * @param _groupType: One of the group type values
     * @param _group:  A GroupViolation object (variant corresponds to the _groupType)
     * @param _max: The maximum number of details returned
     * @return: An array of RuleViolations that are in the Group.
     */
    public RuleViolation[] getDetailsForGroup(int _groupType, GroupViolation _group, int _max) {
        // With assertions off, a null group yields an empty array instead of failing.
        if ( _group == null) {
            assert false : "Null group reference!";
            return new JRulesRuleViolation[0];
        }
        // Sorted across all severities, so details come out in comparator order; e.g. for a class
        // group, by rule ID then line number.
        RuleViolation[] sortedRuleViolations = sortRuleViolations(_groupType,-1);
        List answer = new ArrayList();
        // Zero-count groups, such as the empty severity slots that have no sample, return no
        // details.
        if(_group.getViolationCount() > 0)  {   //need to find a specific group's details
            for (int i = 0; i<sortedRuleViolations.length; i++) {
                RuleViolation violation = sortedRuleViolations[i];
                // Membership uses the same key test that built the group, against the group's
                // sample.
                if (compareRuleViolations(_groupType, violation, _group.getSampleViolation())) {
                    answer.add(violation);
                }
            }
        }
        // Cross-checks against the unsorted count; both walk the same active subset, so they
        // agree.
        assert answer.size()==countDetailsForGroup(_groupType, _group):"Didn't find all the details in the group!";
        if (answer.size() <= _max) {
            // The typed JRulesRuleViolation array holds because getFilteredList keeps only that
            // type.
            return (JRulesRuleViolation[]) answer.toArray(new JRulesRuleViolation[answer.size()]);
        } else {
            // Keeps the first _max in sorted order; a negative _max throws
            // NegativeArraySizeException.
            JRulesRuleViolation[] choppedAnswer = new JRulesRuleViolation[_max];
            for (int i=0; i<_max; i++) {
                JRulesRuleViolation violation = (JRulesRuleViolation)answer.get(i);
                choppedAnswer[i] = violation;
            }
            return choppedAnswer;
        }
    }

    /**
     * Counts group members without sorting or copying; _group must not be null.
     */
    public int countDetailsForGroup(int _groupType, GroupViolation _group) {
        int count = 0;
        if(_group.getViolationCount() > 0)  {   //need to find a specific group's details
            for (int i = 0; i<getFilteredList().size(); i++) {
                JRulesRuleViolation violation = (JRulesRuleViolation) getFilteredList().get(i);
                if (compareRuleViolations(_groupType, violation, _group.getSampleViolation())) {
                    count++;
                }
            }
            return count;
        } else
            return count;  
    }

    /**
     * toArray returns a fresh array, so sorting never reorders the cached filtered list. Each
     * comparator orders first by the group key, making each group a contiguous run for the
     * scanning methods, then by further keys among rule ID, class name and line number.
     */
    private RuleViolation[] sortRuleViolations(int _groupType,  int _severity) {
        RuleViolation[] violationArray;
        // Only positive severities filter; callers pass -1 for all severities.
        if ((_severity > 0)) {
            List  violationList = new ArrayList();
            for (int i=0; i<getFilteredList().size(); i++) {
                RuleViolation ruleViolation = (RuleViolation)(getFilteredList().get(i));
                if (JRulesConfiguration.getSeverity(ruleViolation.getRuleID()) == _severity) {
                    violationList.add(ruleViolation);
                }
            }
            violationArray=(RuleViolation[])violationList.toArray(new RuleViolation[0]);
        } else 
            violationArray= (RuleViolation[])getFilteredList().toArray(new RuleViolation[0]);
        
        // NOTE: only sort per class, rule, category & severity
        switch (_groupType) {
            case 1:
                Arrays.sort(violationArray, new RuleViolationComparatorByClass());
                break;
            case 2:
                Arrays.sort(violationArray, new RuleViolationComparatorByRule());
                break;
            case 3:
                Arrays.sort(violationArray, new RuleViolationComparatorByCategory());
                break;
            case 4:
                Arrays.sort(violationArray, new RuleViolationComparatorBySeverity());
                break;
            default:
                throw new RuntimeException("Unknown Group Type:" + _groupType);
        }
        return violationArray;
    }


    private GroupViolation[] sortGroupArrayByViolations(List answer) {
        GroupViolation[] groupViolationArray = (GroupViolation[]) answer.toArray(new GroupViolation[0]);
        // Largest groups first, equal counts by ascending description.
        Arrays.sort(groupViolationArray, new GroupViolationComparatorByViolations());
        return groupViolationArray;
    }


    /**
     * Counts distinct qualified class names as changes along the class-sorted array; equals(null)
     * is false, so the first name always counts. E.g. A, A, B gives 2.
     */
    private int countClasses(int _severity) {
        RuleViolation[] violationArray=sortRuleViolations(1 , _severity    );
        String priorClassName = null;
        int numOfClasses = 0;
        for (int i=0; i<violationArray.length; i++) {
            JRulesRuleViolation  violation= (JRulesRuleViolation) violationArray[i];
            Element violElement = violation.getElement();
            String violClassName = JavaModel.getQualifiedTypeName(violElement);
            if (!violClassName.equals(priorClassName) ) {
                numOfClasses ++ ;
                priorClassName = violClassName ;
            }
        }
        return numOfClasses;
    }

    private int countRules(int _severity) {
        RuleViolation[] violationArray=sortRuleViolations(2 , _severity    );
        // -1 marks no prior rule, so the first ID counts provided IDs are never -1; e.g. IDs 4, 4,
        // 9 give 2.
        int priorRule = -1;
        int numItems = 0;
        for (int i=0; i<violationArray.length; i++) {
            JRulesRuleViolation  violation= (JRulesRuleViolation) violationArray[i];
            int violRuleID = violation.getRuleID();
            if (violRuleID!=priorRule) {
                numItems++;
                priorRule = violRuleID;
            }
        }
        return numItems;
    }
    /**
     * Prints every active violation under its class, then a per-rule summary and severity totals
     * to standard output. When the rulesummaryonly option is true the listing is skipped but
     * counting still runs, so the summary is the same either way.
     */
    public void textReport() {
    	System.out.println("Reporting");
        // The summary below still prints, with zero totals, when nothing is active.
        if (getFilteredList().size()==0) {
            System.out.println("Congratulations: No rule violations");
        }
        RuleViolation[] violationArray=sortRuleViolations(1,-1);
        List sortedList = Arrays.asList(violationArray);
        String lastClassName=null;
        int thisClassViolationCount=0;
        int totalRuleViolationCount=0;
        // Rule IDs index these arrays directly, so each must lie in 0 to 2048; a larger ID throws
        // ArrayIndexOutOfBoundsException.
        final int MAX_RULE_ID=2048;
        int ruleViolationCounts[]= new int[MAX_RULE_ID+1];
        // Keeps the last violation seen per rule, used only for its description in the summary.
        RuleViolation lastViolation[] = new RuleViolation[MAX_RULE_ID+1];
        for(Iterator i=sortedList.iterator(); i.hasNext();) {
            RuleViolation ruleViolation = (RuleViolation) i.next();
            // options must have been set by setContext before this runs.
            if(!this.options.getBoolean("rulesummaryonly") ) {
            Element violElement = ruleViolation.getElement();
            String className =  JavaModel.getQualifiedTypeName(violElement);
            // Sorted by class, so a changed name starts a new heading and restarts numbering at 1.
            if(!className.equals(lastClassName)) {
                lastClassName=className;
                thisClassViolationCount=1;
                String innerText="";
                String interfaceText="";
                // Inner and interface tags appear only when the element is a JavaType; other
                // elements print the bare name.
                if (violElement instanceof JavaType ) {
                    JavaType violType  = (JavaType) violElement;
                    if (!violType.isOuter())
                        innerText = " [Inner Class]";
                    if(violType.isInterface())
                        interfaceText = " [Interface]";
                }
                System.out.println("Class: " +className +innerText+interfaceText);
            }
            System.out.println("  " + thisClassViolationCount+ ". " + ruleViolation.getTextOutput());
            }
            // Counting sits outside the option check so the summary covers every active violation.
            ruleViolationCounts[ruleViolation.getRuleID()]++;
            lastViolation[ruleViolation.getRuleID()] = ruleViolation;
            thisClassViolationCount++;
            totalRuleViolationCount++;

        }
        System.out.println();
        System.out.println("-----------------------------------");
        System.out.println("Analysis Summary");
        System.out.println();

        // Walks rule IDs in ascending order and prints only rules that occurred.
        for (int r=0; r<=MAX_RULE_ID; r++) {
            if (ruleViolationCounts[r]>0) {
                int iCategory = JRulesConfiguration.getCategory(r);
                // A category other than the three known ones prints as a question mark, and the
                // same holds for severity below.
                String sCategory="?";     //Find a shorter version
                if (iCategory==JRulesConfiguration.DESIGN)
                    sCategory="D";
                if (iCategory==JRulesConfiguration.CORRECTNESS)
                    sCategory="C";
                if (iCategory==JRulesConfiguration.PERFORMANCE)
                    sCategory="P";
                
                int iSeverity=JRulesConfiguration.getSeverity(r);
                String sSeverity="?";     //Find a shorter version
                if (iSeverity==JRulesConfiguration.HIGH)
                    sSeverity="H";
                if (iSeverity==JRulesConfiguration.MEDIUM)
                    sSeverity="M";
                if (iSeverity==JRulesConfiguration.LOW)
                    sSeverity="L";

                // N.B.: Can't get any more elegant than this
                int numLeadingZeros = (r < 10) ? 3 :
                                      (r < 100) ? 2 :
                                      (r < 1000) ? 1 : 0;
                // Pads to four digits: rule 7 takes 3 zeros and prints R0007, rule 42 prints
                // R0042, rule 1234 prints R1234.
                String fourDigitRuleId = "0000".substring(0,numLeadingZeros) + r;
                System.out.println(   "Rule: R" + fourDigitRuleId + " - "+ sSeverity + sCategory + " - " +
                                      "Occurrences: " + ruleViolationCounts[r]+" - "+
                                      lastViolation[r].getDescription());
            }
        }
        System.out.println();

         // These totals recount the filtered list by severity rather than reusing the counts
         // above.
         System.out.println("Total   HIGH: " +getHighViolationTotal());
         System.out.println("Total MEDIUM: " +getMediumViolationTotal());
         System.out.println("Total    LOW: " +getLowViolationTotal());
         System.out.println();

        // Equals the number of active violations, including those not listed under
        // rulesummaryonly.
        System.out.println("Total Suggestions: " +  (totalRuleViolationCount) );
        System.out.println();
    }


/////////////////////////////// Implement Compare Interfaces    ////////////////////////
     class RuleViolationComparatorBySeverity implements Comparator {
        /**
         * Orders by severity value, then rule ID, qualified class name and line number, so each
         * severity forms a contiguous run and, within it, each rule does too.
         */
        public int compare(Object o1, Object o2) {
            RuleViolation vio1 =(RuleViolation)o1;
            RuleViolation vio2 =(RuleViolation)o2;

            int severityCompare = JRulesConfiguration.getSeverity(vio1.getRuleID()) - JRulesConfiguration.getSeverity(vio2.getRuleID());
            if (severityCompare != 0)
                return severityCompare;
             int ruleIdCompare = vio1.getRuleID() - vio2.getRuleID();
            if (ruleIdCompare != 0)
                return ruleIdCompare;
            String className1 = JavaModel.getQualifiedTypeName(vio1.getElement());
            String className2 = JavaModel.getQualifiedTypeName(vio2.getElement());
            int classNameCompare = className1.compareTo(className2);
            if (classNameCompare != 0)
                return classNameCompare;
            int lineNumCompare = vio1.getLineNumber() - vio2.getLineNumber();
            if (lineNumCompare != 0)
                return lineNumCompare;
            return 0;
        }
     }

     class RuleViolationComparatorByCategory implements Comparator {
        /**
         * Same key chain as the severity comparator, with category in front.
         */
        public int compare(Object o1, Object o2) {
            RuleViolation vio1 =(RuleViolation)o1;
            RuleViolation vio2 =(RuleViolation)o2;
            int categoryCompare = JRulesConfiguration.getCategory(vio1.getRuleID()) - JRulesConfiguration.getCategory(vio2.getRuleID());
            if (categoryCompare != 0)
                return categoryCompare;
            int ruleIdCompare = vio1.getRuleID() - vio2.getRuleID();
            if (ruleIdCompare != 0)
                return ruleIdCompare;
            String className1 = JavaModel.getQualifiedTypeName(vio1.getElement());
            String className2 = JavaModel.getQualifiedTypeName(vio2.getElement());
            int classNameCompare = className1.compareTo(className2);
            if (classNameCompare != 0)
                return classNameCompare;
            int lineNumCompare = vio1.getLineNumber() - vio2.getLineNumber();
            if (lineNumCompare != 0)
                return lineNumCompare;
            return 0;
        }
     }

     /**
      * Rule first so each rule's violations are contiguous for the rule grouping, then class and
      * line.
      */
     class RuleViolationComparatorByRule implements Comparator {
        public int compare(Object o1, Object o2) {
            RuleViolation vio1 =(RuleViolation)o1;
            RuleViolation vio2 =(RuleViolation)o2;
            int ruleIdCompare = vio1.getRuleID() - vio2.getRuleID();
            if (ruleIdCompare != 0)
                return ruleIdCompare;
            String className1 = JavaModel.getQualifiedTypeName(vio1.getElement());
            String className2 = JavaModel.getQualifiedTypeName(vio2.getElement());
            int classNameCompare = className1.compareTo(className2);
            if (classNameCompare != 0)
                return classNameCompare;
            int lineNumCompare = vio1.getLineNumber() - vio2.getLineNumber();
            if (lineNumCompare != 0)
                return lineNumCompare;

            return 0;
        }
     }
     /**
      * Class first for the class grouping and the text report; within a class, by rule ID then
      * line, which is the order the report numbers them in.
      */
     class RuleViolationComparatorByClass implements Comparator {
        public int compare(Object o1, Object o2) {
            RuleViolation vio1 =(RuleViolation)o1;
            RuleViolation vio2 =(RuleViolation)o2;
            String className1 = JavaModel.getQualifiedTypeName(vio1.getElement());
            String className2 = JavaModel.getQualifiedTypeName(vio2.getElement());
            int classNameCompare = className1.compareTo(className2);
            if (classNameCompare != 0)
                return classNameCompare;
            int ruleIdCompare = vio1.getRuleID() - vio2.getRuleID();
            if (ruleIdCompare != 0)
                return ruleIdCompare;
             int lineNumCompare = vio1.getLineNumber() - vio2.getLineNumber();
            if (lineNumCompare != 0)
                return lineNumCompare;
            return 0;
        }
     }
     /**
      * Sorts groups largest first; equal counts fall back to ascending description, e.g. counts 5,
      * 9, 5 with descriptions B, A, C order as A(9), B(5), C(5).
      */
     class GroupViolationComparatorByViolations implements Comparator {
        public int compare(Object o1, Object o2) {
            GroupViolation vio1 =(GroupViolation)o1;
            GroupViolation vio2 =(GroupViolation)o2;
            int violationCountCompare = vio1.getViolationCount() - vio2.getViolationCount();
            if (violationCountCompare != 0)
                return -violationCountCompare;     //Greater with Violations First
            String description1 = vio1.getDescription();
            String description2 = vio2.getDescription();
            int descriptionCompare = description1.compareTo(description2);
            if (descriptionCompare != 0)
                return descriptionCompare;    //Alphabetical order by description
            return 0;
        }
     }

    /////////////////////////////// Make 4 major types of GroupViolations  (per Grouping) ////////////////////////
    /**
     * Class Advisor Violation
     */
    private class ClassGroupViolation extends  RuleReporter.GroupViolation {
        /**
         * ClassGroupViolation constructor comment.
         * @param _descrip java.lang.String
         */
        ClassGroupViolation(String _descrip, RuleViolation _violation, int _vioCount) {
            super(_descrip, _violation, _vioCount);
        }
        
        /**
         * This compares for Class Name Uniqueness, which in this version is the description.
         */
        public boolean equalsId( String id) 
        {
        	// The description is the qualified class name set by the factory, so it doubles as the
        	// id and is matched exactly.
        	String name=getDescription();
        	return name.equals( id);
        }
        /**
         * @see com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter.GroupViolation#getId()
         */
        public String getId() {
            return getDescription();
        }
        
    }

    /**
     * Rule Advisor Violation  for Groupings
     */
    private class RuleGroupViolation extends  RuleReporter.GroupViolation {

        /**
         * RuleGroupViolation constructor comment.
         * @param _ruleID int
         * @param _descrip java.lang.String
         */
        RuleGroupViolation(int _ruleID, String _descrip, RuleViolation _violation, int _vioCount) {
            super(_descrip, _violation, _vioCount);
            // ruleID is a field inherited from GroupViolation, set here so getRuleID and the id
            // methods see it.
            ruleID = _ruleID;
        }

        public int getRuleID() {
            return ruleID;
        }

        public boolean equalsId( String id) 
        {
        	// A non-numeric id makes Integer.parseInt throw NumberFormatException; getId gives
        	// back the decimal string, so equalsId(getId()) holds.
        	return ruleID==Integer.parseInt(id);
        }
        /**
         * @see com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter.GroupViolation#getId()
         */
        public String getId() {
            return Integer.toString(ruleID);
        }
        
    }

    /**
     * Category Advisor Violation   for Groupings
     */
    private class CategoryGroupViolation extends  RuleReporter.GroupViolation {
        /**
         * Category id from the sample's rule or, for an empty group, the one passed to the
         * factory.
         */
        private int category;

        /**
         * CategoryGroupViolation constructor comment.
         * @param _category int
         * @param _descrip java.lang.String
         */
        CategoryGroupViolation(int _category, String _descrip, RuleViolation _violation, int _vioCount) {
            super(_descrip, _violation, _vioCount);
            category = _category;
        }

        public int getCategory() {
            return category;
        }

        public boolean equalsId( String id) 
        {
        	// Parses id as a decimal int, the form getId produces; e.g. equalsId of 2 as text is
        	// true for category 2.
        	return category==Integer.parseInt(id);
        }
        /**
         * @see com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter.GroupViolation#getId()
         */
        public String getId() {
            return Integer.toString(category);
        }
    }

    /**
     * Severity Advisor Violation   for Groupings
     */
    private class SeverityGroupViolation extends  RuleReporter.GroupViolation {
        /**
         * For an empty group this is the slot number plus one from the grouping method.
         */
        private int ruleSeverity;

        /**
         * SeverityGroupViolation constructor comment.
         * @param _ruleSeverity int
         * @param _descrip java.lang.String
         */
        SeverityGroupViolation(int _ruleSeverity, String _descrip, RuleViolation _violation, int _vioCount) {
            super(_descrip, _violation, _vioCount );
            ruleSeverity = _ruleSeverity;
        }

        public int getSeverity() {
            return ruleSeverity;
        }

        public boolean equalsId( String id) 
        {
        	// Same decimal round trip as the other numeric ids; non-numeric input throws
        	// NumberFormatException.
        	return ruleSeverity==Integer.parseInt(id);
        }
        /**
         * @see com.elnetec.advisor.plugin.ruleValidation.plugability.RuleReporter.GroupViolation#getId()
         */
        public String getId() {
            return Integer.toString(ruleSeverity);
        }
    }
}
