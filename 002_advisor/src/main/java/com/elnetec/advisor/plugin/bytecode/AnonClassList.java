package com.elnetec.advisor.plugin.bytecode;

import java.util.Iterator;

/**
 * AnonClassList is a list of anonymous classes.
 * It extends InnerClassList which is a list of inner classes.
 *
 * @see AnonClassListIterator
 * @see InnerClassList
 */
public class AnonClassList extends InnerClassList
{   
    // Returns an iterator over the anonymous classes of this list.
    Iterator iterator(String className)
    {
        return new AnonClassListIterator(this, className);
    }
    
    // Iterator of class AnonClassListIterator. Unlike its superclass
    // it steps through every item of the list in order.
    class AnonClassListIterator extends InnerClassListIterator
    {
        AnonClassListIterator(InnerClassList _innerClassList, String className)
        {
            super(_innerClassList, className); // really to set the nextRelevantItem variable
        }
        
        // Deletes the current element from the underlying list
        // and steps back so the following element is not skipped.
        public void remove()
        {
            // Removal shifts every later item down one index. The decrement makes the next setNext
            // land on the item that moved into this slot.
            innerClassList.remove(nextRelevantItem);
            nextRelevantItem--;
        }
        
        // Advance to the next item, or mark the end of the list.
        protected void setNext()
        {
            // Moving past the last index sets NO_MORE_ITEMS, so every item is visited exactly
            // once.
            nextRelevantItem++;
            if (nextRelevantItem >= innerClassList.size())
                nextRelevantItem = NO_MORE_ITEMS;
        }
    }

}
