package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;

/**
 * An AccessedField represents an access on a
 * field from some method.  It records the accessed field reference, the
 * access line number, the access PC value, the parameter number,
 * whether the access was done on a local variable,
 * and whether this access is done from a synthetic method.
 */
class AccessedField
{
    ParserEventHandler.ToFieldRef accessMR;
    int accessLineNumber;
    int parameterNum = -1;
    int accessPC;
    boolean isLocalVariable;
    boolean isSynthetic;
    
    AccessedField(ParserEventHandler.ToFieldRef _accessMR, int _accesslLineNumber, int _accessPC,
                     boolean _isLocalVariable, int _parameterNum, boolean _isSynthetic)
    {
        accessMR = _accessMR; accessLineNumber = _accesslLineNumber; accessPC = _accessPC;
        parameterNum = _parameterNum; isLocalVariable = _isLocalVariable; isSynthetic = _isSynthetic;
    }
    
    /**
     * Prints the field reference, then " (syn)" for a synthetic access, then " param=" with the
     * parameter number, then " (loc)" for a local-variable access. accessMR must not be null here.
     */
    public String toString()
    {
        return accessMR.toString() + (isSynthetic? " (syn)" : " ") +
                    " param=" + parameterNum + (isLocalVariable? " (loc)" : " ");   
    }
}
