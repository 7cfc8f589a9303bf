/*
 * Pairs a class reference with the source line number at which it is referred to.
 */
package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;

class ReferredToClass { 
  ParserEventHandler.ToClassRef refClass;
  int       callLineNumber;
  ReferredToClass(ParserEventHandler.ToClassRef  _referredToClass, int _callLineNumber){
    refClass= _referredToClass;
    callLineNumber= _callLineNumber;
  }
}
