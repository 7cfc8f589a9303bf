/*
 * Lists UserClassItem entries and offers a filtered iterator over those whose enclosing class name
 * equals a given name. The iterator scans lazily, only when asked for more. hasNext and next share
 * the mustCallSetNext flag, so calling hasNext before next neither skips nor repeats an item.
 */
package com.elnetec.advisor.plugin.bytecode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class InnerClassList extends ArrayList {
    /**
     * Overloads rather than overrides ArrayList.iterator, because it takes the class name.
     */
    Iterator iterator(String className) {
      return new InnerClassListIterator(this, className);
    }
    /**
     * Matches by substring of the class file name, not by equality.
     */
    boolean debugHasName(String name){
      for (int i = 0; i < size(); i++) {
        UserClassItem userClassItem = (UserClassItem) get(i);
        if (userClassItem.classFileName.indexOf(name)>=0) return true;
      }
      return false;
    }

    // iterates over the items whose enclosing class is the given class
    class InnerClassListIterator implements Iterator {
        protected int                  NO_MORE_ITEMS= -1000;
        protected InnerClassList       innerClassList;
        private   String               iterClassName;
        protected int                  nextRelevantItem= -1;
        protected boolean              mustCallSetNext= true;
        InnerClassListIterator(InnerClassList _innerClassList, String className) {
          innerClassList= _innerClassList;
          iterClassName = className;
        }
        /**
         * If hasNext already advanced, the cached index is used; otherwise next advances itself.
         */
        public Object next(){
          if (mustCallSetNext)
            setNext();
           mustCallSetNext= true;
          if (nextRelevantItem == NO_MORE_ITEMS)
            throw new NoSuchElementException();
          else
            return innerClassList.get(nextRelevantItem);
        }
        public boolean hasNext() {
          if (mustCallSetNext)
            setNext();
          // Clearing the flag lets repeated hasNext calls return the same answer without moving
          // on.
          mustCallSetNext= false;
          return (nextRelevantItem != NO_MORE_ITEMS);
        }
        public void remove() {
          throw new UnsupportedOperationException();
        }
        /**
         * Scans forward from just after the last match. Every item scanned must already have its
         * enclosing class name set, or a RuntimeException is thrown.
         */
        protected void setNext() {
          UserClassItem uci;
          for (int i= nextRelevantItem + 1; i < innerClassList.size(); i++) {
            uci= (UserClassItem) innerClassList.get(i);
            if (!uci.enclosingClassNameIsKnown()) 
              throw new RuntimeException("We need the Enclosing Class Name!");
            if( iterClassName.equals(uci.getEnclosingClassName()) ){
              nextRelevantItem = i;
              return;
            }
          }
          nextRelevantItem= NO_MORE_ITEMS;
        }
    }
}
