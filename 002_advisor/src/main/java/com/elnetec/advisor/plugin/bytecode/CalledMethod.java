/*
 * Pairs an invocable reference with the source line number of the call; toString renders it as
 * "line: N" followed by the reference.
 */
package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;

class CalledMethod {
      ParserEventHandler.ToInvocableRef callMR;
      int       callLineNumber;
      CalledMethod(ParserEventHandler.ToInvocableRef _callMR, int _callLineNumber){
        callMR= _callMR;
        callLineNumber= _callLineNumber;
      }
      public String toString(){
        return "line: "+callLineNumber+' '+callMR.toString();
      }
}
