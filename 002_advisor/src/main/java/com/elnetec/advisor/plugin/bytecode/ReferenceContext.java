/*
 * Records six yes-or-no facts about where a reference occurs: synchronization, loop, protection by
 * catch or finally, and being inside a catch or finally. addContextToDepType folds them into a
 * dependency type code as flag bits.
 */
package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;

class ReferenceContext {

      /**
       * No setter is shown, so each flag keeps the value given to the constructor.
       */
      private boolean itsInSync;
      private boolean itsInLoop;
      private boolean itsIsProtectedByCatch;
      private boolean itsIsProtectedByFinally;
      private boolean itsInCatch;               
      private boolean itsInFinally;             

      /**
       * The arguments map one to one onto the fields, in the same order. All six are booleans, so
       * two swapped arguments still compile.
       */
      ReferenceContext(final boolean _inSync,   final boolean _inLoop, 
                       final boolean _isProtectedByCatch, final boolean _isProtectedByFinally,
                       final boolean _inCatch,  final boolean _inFinally){
        itsInSync              = _inSync;
        itsInLoop              = _inLoop;
        itsIsProtectedByCatch  = _isProtectedByCatch;
        itsIsProtectedByFinally= _isProtectedByFinally;
        itsInCatch             = _inCatch;             
        itsInFinally           = _inFinally;           
      }
      /**
       * Sets one flag bit per active context, e.g. type 5 inside a synchronized block and a loop
       * gives 0x3005; a type that already uses these bits cannot be told apart.
       */
      public int addContextToDepType(int _javaDependencyType) {
        if (itsInSync)               _javaDependencyType|= JavaDependencyTypes.CONTEXT_IN_SYNC;
        if (itsInLoop)               _javaDependencyType|= JavaDependencyTypes.CONTEXT_IN_LOOP;
        if (itsIsProtectedByCatch)   _javaDependencyType|= JavaDependencyTypes.CONTEXT_PROTECTED_BY_CATCH;
        if (itsIsProtectedByFinally) _javaDependencyType|= JavaDependencyTypes.CONTEXT_PROTECTED_BY_FINALLY;
        if (itsInCatch)              _javaDependencyType|= JavaDependencyTypes.CONTEXT_IN_CATCH;
        if (itsInFinally)            _javaDependencyType|= JavaDependencyTypes.CONTEXT_IN_FINALLY;
        // When every flag is false, the input type comes back unchanged.
        return _javaDependencyType;
      }
}
