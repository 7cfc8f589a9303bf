package com.elnetec.advisor.plugin.bytecode;

import java.util.HashMap;

/**
 * Names already known to be duplicates; each starts as FALSE.
 */
class DuplicateClassList { 
    private HashMap itsDups     = new HashMap(100);
    public void add(String _name){
    	itsDups.put(_name,Boolean.FALSE);
    }
    // true if the name was added and has already been checked before
    public boolean dupCheck(String _name){
        Boolean dupValue= (Boolean)itsDups.get(_name); 
        if( dupValue==null )  {//not known as duplicate name at all
            return false;
        }
        // The first check flips the value to TRUE and still returns false, so only later checks
        // return true.
        itsDups.put(_name,Boolean.TRUE);
        return dupValue.booleanValue();
    }

}
