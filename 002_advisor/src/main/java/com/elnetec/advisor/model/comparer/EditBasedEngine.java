package com.elnetec.advisor.model.comparer;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.model.editor.AddDeferredDependencyEdit;
import com.elnetec.advisor.model.editor.AddElementEdit;
import com.elnetec.advisor.model.editor.CompoundEdit;
import com.elnetec.advisor.model.editor.Edit;
import com.elnetec.advisor.model.editor.RemoveDependencyEdit;
import com.elnetec.advisor.model.editor.RemoveElementEdit;
import com.elnetec.advisor.model.editor.SetValuesElementEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
	List of equalizing commands (edits)
	Dependency edits refer to elements by elementUniqueID (not relativeID)
 */
public class EditBasedEngine extends ComparerEngine
{
	private boolean verbose;
	private SourceLanguage language;
	/**
	 * Receives every edit. smartAdd appends to and returns this same list, so the caller's list
	 * fills in place.
	 */
	private List edits; // List of Edit

	/**
	 * @param edits list that receives the edits required to make model1 look like model2
	 */
	public EditBasedEngine (Model model1, Model model2, SourceLanguage language, List edits, boolean verbose )
	{
		this.model1 = model1;
		this.model2 = model2;
		this.language = language;
		this.edits = edits;
		this.verbose = verbose;
	}



	/**
	 * A field mismatch queues a SET_VALUES edit. A contained-count mismatch only affects the
	 * result, since child edits come from ModelComparer's walk.
	 */
	public boolean compareAll( Element c1, Element c2 )
	{
		boolean afterCompareValues = compareValues(c1, c2, edits);
		boolean afterContainedMatch = (c1.getContained().size() == c2.getContained().size());

		boolean equal = afterCompareValues &&
						afterContainedMatch ;
		if ( ! equal) {
			if (verbose)
				reportDifference(c1, c2);
		}
		return equal;
	}



	/**
	 * Walks child2's subtree and queues the dependency and usage edits that make model1 match
	 * model2.
	 */
	public boolean compareDependencies(Element child1, Element child2, HashMap map, boolean ignoreDependencyLineNumber)
	{
		return compareDependencies(child1, child2, edits);
	}

    public boolean equalFields(Model model1, Model model2)
    {
    	return model1.equalFields(model2);
    }

    public boolean doShallowCompare()
    {
        // dont want to shallow compare, want to get a complete match
    	return false;
    }

    /**
     * Always true, so ModelComparer never cuts a child loop short for this engine.
     */
    public boolean getStopCondition(boolean equal)
    {
        // dont want to stop test
    	return true;
    }

	/**
	 * Decide what dependency to add/remove from the root element <br>
	 *   Called depth first
	 */
	private boolean compareDependencies(Element child1, Element child2, List edits)
	{
		boolean out = true;
		// two important different approaches.

		if (child1 != null)
			out = handleRemovedDependencies(child1, child2, edits);

		// Returns false whenever child1 is null, so an element that is new in model1 always counts
		// as unequal.
		out &= handleAddedDependencies(child1, child2, edits);

		// Only model2's children are visited. Children that exist only in model1 lose their
		// dependencies through deleteRecursive.
		for (Iterator iterator = child2.getContained().iterator(); iterator.hasNext();) {
			Element c2 = (Element) iterator.next();
			Element c1 = null;

			// If no model1 child has the same relative ID, c1 stays null and the whole subtree is
			// treated as added.
			if (child1 != null)
				c1 =  child1.getChildWithRelativeID(c2.getRelativeID());

			out &= compareDependencies(c1, c2, edits);
		}
		return out;
	}


	/**
	  * adds edits that create in model1 the elements that only exist in model2
	  */
	public void handleElementAddedToModel(Element child1, List difference) {

		if (!difference.isEmpty()) {

			for( int i = 0; i < difference.size(); i++ )
			{
				Element element = (Element) difference.get(i);
				// Each element is copied together with its children, so one edit recreates the
				// entire subtree under child1.
				edits = smartAdd(edits, getEqualizingEdit(model1, language, child1, element, ADD_ELEMENT));

				if (verbose)
					System.out.println("Element not found in model1: "+element.getUniqueID()+" adding addElementEdit to model 1");
			}
			// Empties the caller's list so these elements are not handled twice.
			difference.clear();
		}
	}

	// pick up any elements that don't match at all
	public void handleElementRemovedFromModel(Element parentOfElem1, Element parentOfElem2, Element childOfModel1) {

		// remove this element that's a child of element1
		edits = smartAdd(edits, getEqualizingEdit(model1, language, parentOfElem1, childOfModel1, REMOVE_ELEMENT));

		if (verbose)
			System.out.println("Element not found in model2: "+childOfModel1.getUniqueID()+" adding removeElementEdit to model 1");

	}

	/**
	 * Queues a removal for each child1 dependency that has no field-equal partner in child2.
	 * Usages are only counted here, never matched. The result is also false when either count
	 * differs, even if every dependency matched.
	 */
	private boolean handleRemovedDependencies(Element child1, Element child2, List edits)
	{
		boolean equal = true;
		boolean equaldependencies = (child1.getDependencies().size() == child2.getDependencies().size());
		boolean equalusages = (child1.getUsages().size() == child2.getUsages().size());
		equal = equaldependencies && equalusages;
		// only need to worry when Dependencies has removed a dependency
		for (Iterator iterator = child1.getDependencies().iterator(); iterator.hasNext(); )
		{
			Dependency check = (Dependency)iterator.next();
			boolean foundit = false;
			// pick off any that dont match both Element and value
			for (Iterator it = child2.getDependencies().iterator(); it.hasNext() && !foundit; )
			{
				Dependency partner = (Dependency)it.next();
				// The search stops at the first match, and duplicates may match the same partner.
				// Example: two identical deps in child1 against one in child2 give no removal
				// edit, but the count check still returns false.
				foundit = partner.equalFields(check,false);
			}

			if (!foundit)
			{
				// the dependency doesnt find a match...
				//   construct an edit to make sure it doesnt exist when handleAdded is called
				equal = false;

				// In this mode the edit is built from check alone.
				edits = smartAdd(edits, getEqualizingEdit(model1, language, child1.getUniqueID(), check, REMOVE_DEPENDENCIES));
				if (verbose) {
					System.out.println("Dependency not found in model2: "+check.toString());
				}
			}
		}
		return equal;
	}


	/**
	 * Dependencies are queued under child2's unique ID. ModelComparer runs the element pass first,
	 * so any element add edit is already in the list before these.
	 */
	private boolean handleAddedDependencies( Element child1, Element child2, List edits)
	{
		boolean equal = false;
		// only need to worry when Dependencies has added a dependency
		List elem1Dependencies = null;
		List newDependenciesFromChild2 = child2.getDependencies();
		for (int i = 0; i< newDependenciesFromChild2.size(); i++)
		{
			boolean foundit = false;
			Dependency newDep =(Dependency)newDependenciesFromChild2.get(i);

			if (child1 != null) {
				elem1Dependencies = child1.getDependencies();
				for (int j=0;j<elem1Dependencies.size() && !foundit; j++)
				{
					Dependency dep = (Dependency)elem1Dependencies.get(j);
					if ( newDep.equalFields(dep, false) )
					{
						foundit = true;
					}
				}
			}
			if (child1 == null || !foundit) {
				// the dependency doesnt find a match...
				//   construct an edit to make sure we get that dependency
				edits = smartAdd(edits, getEqualizingEdit(model1, language, child2.getUniqueID(), newDep, ADD_DEPENDENCIES));
			}

		}

		List newUsagesFromChild2 = child2.getUsages();
		for (int i = 0; i< newUsagesFromChild2.size(); i++)
		{
			boolean foundit = false;
			Dependency newDep =(Dependency)newUsagesFromChild2.get(i);

			if (child1 != null) {
				elem1Dependencies = child1.getUsages();
				for (int j=0; j< elem1Dependencies.size() && !foundit; j++)
				{
					Dependency dep = (Dependency)elem1Dependencies.get(j);
					if ( newDep.equalFields(dep, false) )
					{
						foundit = true;
					}
				}
			}
			if (child1 == null || !foundit) {
				// the usage doesnt find a match...
				//   construct an edit to make sure we get that dependency
				edits = smartAdd(edits, getEqualizingEdit(model1, language, child2.getUniqueID(), newDep, ADD_USAGES));
			}

		}
		// With child1 null the result stays false. Otherwise it is true only if both the
		// dependency counts and the usage counts match.
		if ( child1 != null) {
			boolean equaldependencies = child1.getDependencies().size() == child2.getDependencies().size();
			boolean equalusages = child1.getUsages().size() == child2.getUsages().size();
			equal = equaldependencies && equalusages;
		}
		return equal;
	}



	private boolean compareValues(Element child1, Element child2, List edits)
	{
		boolean equalFields = child1.equalFields(child2);
		if (! equalFields)
			edits = smartAdd(edits, getEqualizingEdit(model1, language, child1, child2, SET_VALUES));
		return equalFields;
	}


	/**
	 * Adds to ce the removal of elementToDelete and its children, depth first;
	 * edits removing their dependencies and matching usages go to the edit list
	 */
	private CompoundEdit deleteRecursive( CompoundEdit ce, Element elementToDelete, Model model, SourceLanguage language){
		List containedElements = elementToDelete.getContained();

		// Children are handled first, so their RemoveElementEdits come before the parent's in ce.
		if ( ! containedElements.isEmpty() ) {

			// recursion
			for( int i = 0; i < containedElements.size(); i++ ){
				Element child = (Element) containedElements.get(i);
				ce = deleteRecursive(ce,child, model, language);
			}

		}
		// before removing the element, remove the dependencies

		List deps = elementToDelete.getDependencies();

		for(int depno = 0;depno<deps.size();depno++) {
			Dependency d = (Dependency)deps.get(depno);
			// Added directly rather than through smartAdd. Because this happens before the
			// compound is returned, these removals come before the element removal in the list.
			edits.add(getEqualizingEdit(model1, language, elementToDelete.getUniqueID(), d, REMOVE_DEPENDENCIES));
		}

		// so that entire usage hash is taken care of
		List usages = elementToDelete.getUsages();

		for(int u = 0; u<usages.size(); u++){
			Dependency d = (Dependency)usages.get(u);
			List depsInOtherElement = d.getFrom().getDependencies();
			boolean found = false;
			// Looks for the stored Dependency instance in the using element's list that points at
			// this element: same-or-subclass target, equal target fields and equal dependency
			// fields. Only the first such instance is removed.
			for( int o = 0;o<depsInOtherElement.size() && !found;o++) {
				Dependency otherDep = (Dependency)depsInOtherElement.get(o);
				if ( otherDep.getTo().getClass().isAssignableFrom(elementToDelete.getClass()) &&
					otherDep.getTo().equalFields(elementToDelete) &&
					otherDep.equalFields(d, false) ) {

					edits.add(getEqualizingEdit(model1, language, d.getFrom().getUniqueID(), otherDep, REMOVE_DEPENDENCIES));
					found = true;
				}
			}
		}
		RemoveElementEdit removeElementEdit = new RemoveElementEdit(model, language, elementToDelete, new ArrayList());
		// Inner removals are flagged here. getEqualizingEdit flags only the outer compound.
		removeElementEdit.setAppliedToCode(true);
		ce.add( removeElementEdit );
		return ce;
	}





	//
	// Constants, mode for methods returning equalizing edits
	//
	private static final int ADD_ELEMENT = 0;
	private static final int ADD_DEPENDENCIES = 1;
	private static final int REMOVE_ELEMENT = 2;
	private static final int REMOVE_DEPENDENCIES = 3;
	private static final int SET_VALUES = 4;
	private static final int ADD_USAGES = 5;

	/**
	 * @param model to use for edits
	 * @param element1 the element that is sought from model2, when created should be added to this container
	 * @param element2 the element sought in model2 to create a similar element in model1
	 * @param mode describe the kind of change (described with text constants)
	 */
	private Edit getEqualizingEdit(Model model, SourceLanguage language, Element element1, Element element2, int mode){
		Edit edit = null;
		switch (mode) {
			case ADD_ELEMENT:
				// copy of element2 including its children
				Element newElement = element2.copyElementWithChildren();
				// to element1, we give the new element
				edit = new AddElementEdit(model, language, newElement, element1);
				break;
			case REMOVE_ELEMENT:
				// Labelled with the removed element's ID and the parent's ID. smartAdd compares
				// these texts plus the child-edit count to spot duplicates.
				edit = new CompoundEdit(model, language, "RemoveElementEdit", element2.getUniqueID(),element1.getUniqueID());
				edit = deleteRecursive((CompoundEdit) edit, element2,model,language);
				break;
			case SET_VALUES:
				edit = new SetValuesElementEdit(model, language, element2, element2.getFieldDataAsList(), element1.getFieldDataAsList());
				break;
			default:
				System.out.println("Invalid mode "+ mode +" for getEqualizingEdit(model, language, element1, element2, mode)");
				break;
		}
		if (edit != null) {
			edit.setAppliedToCode(true);
		}
		return edit;

	}

	private Edit getEqualizingEdit(Model model, SourceLanguage language, String elementUniqueID, Dependency dep, int mode){
		Edit edit = null;
		switch (mode) {
			case ADD_DEPENDENCIES:
				edit = new AddDeferredDependencyEdit(model, language, elementUniqueID,
							language.createDeferredDependency(dep.getFrom().getUniqueID(), dep.getTo().getUniqueID(), dep.getFieldDataAsList()));
				break;
			case ADD_USAGES:
				// Unlike ADD_DEPENDENCIES, the owner here is the dependency's from element, not
				// elementUniqueID.
				edit = new AddDeferredDependencyEdit(model, language, dep.getFrom().getUniqueID(),
							language.createDeferredDependency(dep.getFrom().getUniqueID(), dep.getTo().getUniqueID(), dep.getFieldDataAsList()));
				break;
			case REMOVE_DEPENDENCIES:
				edit = new RemoveDependencyEdit( model,  language, dep);
				break;
			default:
				System.out.println("Invalid mode "+ mode +" for getEqualizingEdit(model, language, dependency, element1, mode)");
				break;
		}
		if (edit != null) {
			edit.setAppliedToCode(true);
		}
		return edit;

	}

	// If the same edit already exists in the list, then don't add new one
	List smartAdd(List editList, Edit editToAdd) {
		boolean found = false;
		// A candidate matches only if editToAdd's class is assignable from the existing edit's
		// class. Compounds match on type, from and to text plus edit count; deferred adds on
		// dependency fields plus command text; dependency removals on dependency fields. Other
		// edit kinds are always appended.
		for (int i = 0; i < editList.size() && !found; i++) {
			Edit edt = (Edit)editList.get(i);
			if (editToAdd.getClass().isAssignableFrom(edt.getClass())) {
				if ((edt instanceof CompoundEdit) && editToAdd instanceof CompoundEdit) {
					if (((edt.getTypeText().equals(editToAdd.getTypeText())) &&
						(edt.getFromText().equals(editToAdd.getFromText())) &&
						(edt.getToText().equals(editToAdd.getToText())) &&
						((CompoundEdit)edt).getEdits().size() == ((CompoundEdit)editToAdd).getEdits().size())) {
						found = true;
					}
				} else if ((editToAdd instanceof AddDeferredDependencyEdit)) {
					if ((((AddDeferredDependencyEdit)editToAdd).getDeferredDependency()
							.equalFields(((AddDeferredDependencyEdit)edt).getDeferredDependency(),false)) &&
						(((AddDeferredDependencyEdit)editToAdd).
								getCommandText().equals((((AddDeferredDependencyEdit)edt).getCommandText())))) {
						if (verbose)
							System.out.println("Found an identical addDeferredDependencyEdit already in the list, "+editToAdd.getCommandText());
						found = true;
					}
				} else if (editToAdd instanceof RemoveDependencyEdit && edt instanceof RemoveDependencyEdit) {
					if ((((RemoveDependencyEdit)editToAdd).getDependency()
							.equalFields(((RemoveDependencyEdit)edt).getDependency(),false))) {
						if (verbose)
							System.out.println("Found an identical removeDependencyEdit already in the list, "+editToAdd.getElement().getUniqueID());
						found = true;
					}
				}
			}
		}
		if (!found) {
			editList.add(editToAdd);
		}
		return editList;
	}
}
