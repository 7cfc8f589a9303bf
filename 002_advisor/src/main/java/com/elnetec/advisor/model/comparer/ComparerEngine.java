/*
 * Abstract base for strategies that compare two models. Subclasses decide whether comparison is
 * shallow, when iteration stops, how fields and dependencies are matched, and what happens to
 * elements found in only one model. The shared model1 and model2 fields are filled in by
 * subclasses, such as through EditBasedEngine's constructor. reportDifference prints to standard
 * output why two elements differ, then dumps each element's subtree from its model.
 */
package com.elnetec.advisor.model.comparer;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;

import java.util.HashMap;
import java.util.List;

abstract public class ComparerEngine {

	/**
	 * Both must be set before reportDifference runs, since it dumps from each.
	 */
	protected Model model1;
	protected Model model2;

	abstract public boolean doShallowCompare();
	/**
	 * Gets the result so far; callers keep visiting children only while this returns true.
	 */
	abstract public boolean getStopCondition(boolean equal);
	abstract public boolean equalFields(Model model1, Model model2);
	abstract public boolean compareAll(Element e1, Element e2);
	abstract public boolean compareDependencies(Element child1, Element child2, HashMap map, boolean ignoreDependencyLineNumber);
	abstract public void handleElementRemovedFromModel(Element parentOfElem1, Element parentOfElem2, Element childOfModel1);
	abstract public void handleElementAddedToModel(Element e1, List difference);

	// dump some text that informs about the difference between two models
	//   if you return false from any of the main comparing methods
    protected void reportDifference(Element e1, Element e2) {     

    	System.out.println("Unequal elements "+e1.getUniqueID());

        // detailed info on difference
        if (!e1.equalFields(e2)) {
			System.out.println("Fields do not match ");
        	System.out.println("Element 1 "+e1+" "+e1.getFieldDataAsString());
        	System.out.println("Element 2 "+e2+" "+e2.getFieldDataAsString());
		}
        // Only sizes are compared here, so lists of equal length but different content print
        // nothing.
        if (e1.getDependencies().size() != e2.getDependencies().size()) {
        	System.out.println("Number of dependencies of "+e1+" does not match: "+e1.getDependencies().size()+" != "+e2.getDependencies().size());
        	System.out.println("From 1 : "+e1.getDependencies());
        	System.out.println("From 2 : "+e2.getDependencies());
		}
        if (e1.getUsages().size() != e2.getUsages().size()) {
        	System.out.println("Number of usages does not match: "+e1.getUsages().size()+" != "+e2.getUsages().size());
        	System.out.println("From 1 : "+e1.getUsages());
        	System.out.println("From 2 : "+e2.getUsages());
		}
        // Contained children are reported by count alone, without listing them.
        if (e1.getContained().size() != e2.getContained().size()) {
        	System.out.println("Number of contained does not match: "+e1.getContained().size()+" != "+e2.getContained().size());
		}

        // Both subtrees are dumped even when none of the checks above printed anything.
        System.out.println("---MODEL 1 from " + e1.getUniqueID());
        model1.dump(e1, true);
        System.out.println("---MODEL 2-from " + e2.getUniqueID());
        model2.dump(e2, true);

        System.out.println("----------------");
    }

}
