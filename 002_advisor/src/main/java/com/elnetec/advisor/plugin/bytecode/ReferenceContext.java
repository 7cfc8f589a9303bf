package com.elnetec.advisor.plugin.bytecode;

class ReferenceContext {

      private boolean itsInSync;
      private boolean itsInLoop;
      private boolean itsIsProtectedByCatch;
      private boolean itsIsProtectedByFinally;
      private boolean itsInCatch;               
      private boolean itsInFinally;             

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
        if (itsInSync)               _javaDependencyType|= 0x1000;
        if (itsInLoop)               _javaDependencyType|= 0x2000;
        if (itsIsProtectedByCatch)   _javaDependencyType|= 0x4000;
        if (itsIsProtectedByFinally) _javaDependencyType|= 0x8000;
        if (itsInCatch)              _javaDependencyType|= 0x10000;
        if (itsInFinally)            _javaDependencyType|= 0x20000;
        return _javaDependencyType;
      }
}
