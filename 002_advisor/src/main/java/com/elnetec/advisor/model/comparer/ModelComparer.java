package com.elnetec.advisor.model.comparer;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.util.io.TodoReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// This class gives a boolean answer regarding the equality of two models.


public class ModelComparer {

	private boolean verbose;

	private Model model1;
	private Model model2;

	/**
	 * Maps each visited model1 element to its model2 counterpart during the element pass, then
	 * goes to the engine for the dependency pass.
	 */
	private HashMap map;

	private ComparerEngine defaultComparer;

	/**
	 * False when built with the no-argument constructor.
	 */
	private boolean ignoreDependencyLineNumber;

	public ModelComparer(){
		this.verbose = false;
	}

	public ModelComparer(boolean ignoreDependencyLineNumber){
		this.ignoreDependencyLineNumber = ignoreDependencyLineNumber;
		this.verbose = false;
	}

    /**
     * Compare the two models and return true if they appear to be structurally
     *  equal.
     */
	public boolean compare(Model m1, Model m2){

		// Every compare call replaces the models and the map, so one instance handles one
		// comparison at a time.
		this.model1 = m1;
		this.model2 = m2;

		this.map = new HashMap();

        this.defaultComparer = new TextBasedEngine(model1, model2, verbose);
		return compare(model1, model2, defaultComparer);

	}


	/**
	 * @param edits list that receives the set of edits required to make model1 look like model2.
     */
	public boolean compare(Model m1, Model m2, SourceLanguage language, List edits){

		ComparerEngine comparer = new EditBasedEngine(m1, m2, language, edits, this.verbose);
		this.model1 = m1;
		this.model2 = m2;
		this.map = new HashMap();
		return compare(model1, model2, comparer);

	}

	/**
	 * The returned compound wraps the list that the edit-based compare fills. The boolean result
	 * is discarded.
	 */
	public CompoundEdit compare(Model m1, Model m2, SourceLanguage language){


		// The description embeds the current time, so two calls yield different type text.
		CompoundEdit ce = new CompoundEdit(m1, language, "External update ["+ (new Date()).toString()+"]" ,"","");
		compare(m1, m2, language,ce.getEdits());

        return ce;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}


	private boolean compare(Model m1, Model m2, ComparerEngine ci ) {

		// Model fields are compared first, then the element pass, then the dependency pass. The
		// order matters because the map and the element add and remove edits come from the element
		// pass.
		boolean out = ci.equalFields(m1, m2);
		// recursive
		if (ci.doShallowCompare()) {
			out = out && compareElementsFrom(m1.getTopElement(), m2.getTopElement(), ci);
			out = out && compareDependenciesFrom(m1.getTopElement(), m2.getTopElement(), ci);
		} else {
			out &= compareElementsFrom(m1.getTopElement(), m2.getTopElement(), ci);
			out &= compareDependenciesFrom(m1.getTopElement(), m2.getTopElement(), ci);
		}
		return out;
	}

   /**
     * Compare the this element with the provided element value by value
     */
    // If child2 can not result from reparsing quality data found in child1,
	//  then it must be a new element (unless the ui does something funky like
    //  remove/add/remove)
    private boolean compareElementsFrom( Element child1, Element child2, ComparerEngine ci ) {

		// Recorded before any check, so even mismatching pairs appear in the map.
		map.put(child1, child2);

		boolean out = ci.compareAll(child1, child2);
		// recursive

		List difference = new ArrayList (child2.getContained()) ;

		for( Iterator iterator = child1.getContained().iterator(); iterator.hasNext() && ci.getStopCondition(out);)
		{
			Element p1child = (Element)iterator.next();

				// Children are paired by relative ID. A class mismatch is handled the same way as
				// a missing child.
				Element p2child = child2.getChildWithRelativeID(p1child.getRelativeID());

				// detect a discrepancy. child1 element can not be created by parsing existing edits
				//    at the model2.childforward position
				if ( p2child == null ||
					 !p1child.getClass().toString().equals(p2child.getClass().toString()) )
				{
					// note that the class check is dodgy, it will rule a matching child2 null when
					// it is only the class that differs
					out = false;

					ci.handleElementRemovedFromModel ( child1, child2, p1child );
				}
				else
				{
					// Uses equals. A failed removal is reported, but the comparison still recurses
					// into the pair.
					if (!difference.remove(p2child)) {
						TodoReporter.TODOFeedBack(new Throwable(), "ModelComparer", "Bug 10503: element2 "+child2.getUniqueID()+" does not contain child "+p1child.getRelativeID());
					}
					if (ci.doShallowCompare()) {
						out = out && compareElementsFrom( p1child, p2child, ci );
					} else {
						out &= compareElementsFrom( p1child, p2child, ci );
					}
				}
			}
		// For each, the set of edits required to make model1.containedforward equal to
		//   model2.containedforward
		ci.handleElementAddedToModel(child1, difference);
		difference = null;
		return out;
	}


    /**
     * Compare the dependencies of this element with those of the provided element
     */
	private boolean compareDependenciesFrom( Element p1child, Element p2child, ComparerEngine ci )
	{
		// Both top elements are assumed non-null.
		return ci.compareDependencies(p1child, p2child, map, ignoreDependencyLineNumber);
	}
}
