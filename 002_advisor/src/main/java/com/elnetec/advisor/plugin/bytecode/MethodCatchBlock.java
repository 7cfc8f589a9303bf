/*
 * Holds the caught class name and the handler pc of a catch block; only the pc is readable outside
 * the class.
 */
package com.elnetec.advisor.plugin.bytecode;

class MethodCatchBlock {
    private String itsCaughtClassName;
    int            handlerPc;       
    MethodCatchBlock(String _caughtClassName, int _handlerPc){
        itsCaughtClassName= _caughtClassName;
        handlerPc       = _handlerPc;
    }
}
