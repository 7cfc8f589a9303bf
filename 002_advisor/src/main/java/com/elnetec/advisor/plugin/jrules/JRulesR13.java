/*
 * Reports rule 13 violations for one type: pairs of same-named methods or constructors with equal
 * parameter counts whose differing parameters are each related by numeric primitive widening,
 * boxing or reference assignability. pass walks the type's invokables, compares each with its
 * siblings in the same list and, for methods, with same-named methods of superclasses, then merges
 * several notes for one invokable into a single violation holding an HTML list.
 * reportAmbiguousParameters does the per-parameter comparison and tracks the casting direction
 * through the newDir table, so boxing and reference pairs that point in opposite directions cancel
 * the finding. The ruleId field must be set before any violation is built, since addRuleViolation
 * reads it.
 */
package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaConstructor;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.javamodel.JavaParameter;
import com.elnetec.advisor.plugin.java.javamodel.JavaPrimitiveTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;
import com.elnetec.advisor.plugin.java.javamodel.TypeResolver;
import com.elnetec.advisor.plugin.jrules.jrulesreporter.JRulesRuleViolation;
import com.elnetec.advisor.plugin.jrulesresources.JRulesResourceClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rule Description : Ambiguous Overloading Not Allowed.
 */

public class JRulesR13 extends JTypeRule {

   /** Direction is from method to other method.   */
   static final int METH_TO_OTHER = 0;
   
   /** Direction is from other method to method.   */
   static final int OTHER_TO_METH = 1;
   
   /** Casting is possible in either direction   */
   static final int EITHER = 2;
   
   /** Direction is unknown (new parameter)   */
   static final int NOT_AMBIG_YET = 3;
   
   /** Casting is no longer ambiguous   */
   static final int NO_AMBIG = 4;
   
   /**
    * Rows are indexed by the previous direction and columns by the new one. Two opposite
    * directions give NO_AMBIG, e.g. newDir[OTHER_TO_METH][METH_TO_OTHER] == NO_AMBIG, while EITHER
    * keeps whichever direction was already seen.
    */
   static final int[][] newDir =
   {{METH_TO_OTHER, NO_AMBIG, METH_TO_OTHER, NOT_AMBIG_YET},
    {NO_AMBIG, OTHER_TO_METH, OTHER_TO_METH, NOT_AMBIG_YET},
    {METH_TO_OTHER, OTHER_TO_METH, EITHER, NOT_AMBIG_YET},
    {METH_TO_OTHER, OTHER_TO_METH, EITHER, NOT_AMBIG_YET}}; /// fourth row is a cheat for fourth state

   static Class jRulesR13Class;

    /**
      * Rule Overview:</br>  
      * Ambiguous overloading is the occurrence of two or more methods in a class with the same name and the number of 
      * parameters but with the types of parameters being assignment-compatible. <br>
      * 
      * 
      * Pass condition:</br>
      * No two methods of the class with the same name and number of parameters have parameter types
      * that can be converted into each other by casting or boxing.
      * 
      * Fail condition:</br>
      * Two methods of the class with the same name and number of parameters have parameter types
      * that can be converted into each other by casting or boxing.
      * 
    */
    protected boolean pass( JavaType type, ArrayList violations ) {
        // ruleId is read by addRuleViolation for every violation built below, so it is assigned
        // before any comparison runs.
        ruleId = 13;
        // The iterator below removes entries from this same list, and
        // reportAmbiguousSiblingMethods iterates it too, so what a method is compared against
        // depends on which earlier methods were already visited and removed.
        List methodsInThisClass = type.getMethodsAndConstructors();
        Iterator iMethods = methodsInThisClass.iterator();
        boolean ok = true;
        while ( iMethods.hasNext() ) {
            JavaInvokable method = ( JavaInvokable ) iMethods.next();
            List parameters = method.getParameters();
            // Gathers every note for this one invokable so they can be merged below; both report
            // methods append here rather than to violations directly.
            ArrayList methodViolations = new ArrayList();
            if ( reportAmbiguousSiblingMethods( method, parameters, methodsInThisClass, methodViolations ) ) {
                ok = false;
            }
            // The ancestor check runs even when the sibling check already found something, so one
            // invokable can gather notes from siblings and superclasses together.
            if ( reportAmbiguousOverriddenMethods( method, parameters, methodViolations ) ) {
                ok = false;
            }
            // Removing a checked method means later methods no longer compare against it, so
            // each sibling pair is examined only once; a method skipped for its access stays.
            if ( ( method.getAccess() != JavaAccessTypes.PRIVATE ) && ( method.getAccess() != JavaAccessTypes.PACKAGE ) ) {
                iMethods.remove();
            }
            // Zero notes add nothing and one note is passed through as is. Two or more become one
            // violation whose note is an HTML list, with one item holding each original note's
            // formatted text.
            if ( methodViolations.size() == 0 ) {
                // do nothing
            } else if ( methodViolations.size() == 1 ) {
                violations.addAll( methodViolations );
            } else {
                // add them all to a single violation (make sure they're on the same line)
                int commonLineNumber = -1;
                StringBuffer newNote = new StringBuffer();
                newNote.append("<ul>");
                for ( int i = 0; i < methodViolations.size(); i++ ) {
                    JRulesRuleViolation ruleViolation = ( JRulesRuleViolation ) methodViolations.get( i );
                    // Every note here was made by addRuleViolation for this same method with its
                    // getLineNumberFromFirstSourceMarker value, so the assertion only checks that
                    // this value stays consistent.
                    assert ( ( commonLineNumber == -1 ) || commonLineNumber == ruleViolation.getLineNumber() ) : "not right!";
                    commonLineNumber = ruleViolation.getLineNumber();
                    newNote.append("<li>");
                    newNote.append( ruleViolation.getFormattedNotes() );
                    newNote.append("</li>");
                }
                newNote.append("</ul>");
                // The merged violation is also built through addRuleViolation, so it carries the
                // same rule id and the method's own line number.
                addRuleViolation( violations, method, newNote.toString() );
            }
        }
        return ok;
    }
    
    /**
     * Compares method with every other same-named entry of methodsInThisClass. The access test
     * looks only at method, so for a private or package method the whole loop reports nothing, yet
     * such methods can still appear as otherMethod for methods visited later. Returns true if any
     * comparison found ambiguity.
     */
    private boolean reportAmbiguousSiblingMethods( JavaInvokable method, List parameters, List methodsInThisClass,
                                                   List violations ) {
        boolean ambigFound = false;     
        Iterator iMethods = methodsInThisClass.iterator();
        while ( iMethods.hasNext() ) {
            JavaInvokable otherMethod = ( JavaInvokable ) iMethods.next();
            // access values 2 and 0 are skipped
            if ( ( method.getAccess() != JavaAccessTypes.PRIVATE ) &&
            	     ( method.getAccess() != JavaAccessTypes.PACKAGE )
                  && ( method != otherMethod ) &&
                 method.getName().equals( otherMethod.getName() ) ) {            
                // The last argument false leaves the class name out of the other method's
                // description, since siblings share the class.
                if ( reportAmbiguousParameters( method, parameters, otherMethod, violations, false	) ) {
                    ambigFound = true;
                }
            }
        }
        return ambigFound;
    }
    
    /**
     * Constructors are never checked against ancestors. For methods the walk starts at the
     * declaring type and climbs getSuper one level per pass. The loop test checks the type just
     * scanned, so the climb stops after the first abstract ancestor, or at once if the declaring
     * type is abstract. It also stops after any ancestor that produced a finding, once all of that
     * ancestor's same-named methods have been compared.
     */
    private boolean reportAmbiguousOverriddenMethods( JavaInvokable method, List parameters,
                                                          List violations ) {
        if ( method instanceof JavaConstructor ) {
            return false;
        } else {
            // Relies on a method's parent being a JavaType; any other parent makes this cast throw
            // ClassCastException.
            JavaType type = (JavaType) method.getParent();
            boolean ambig = false;
            while ( !ambig && ( type != null ) && !type.isAbstract() ) {
                type = type.getSuper();
                if ( type != null ) {
                    // Only JavaMethod entries among the ancestor's contained elements are
                    // compared, so superclass constructors and fields are ignored; showClassName
                    // true puts the ancestor's class into the note.
                    Iterator i = type.getContained().iterator();
                    while ( i.hasNext() ) {
                        JavaElement javaElement = (JavaElement) i.next();
                        if ( javaElement instanceof JavaMethod  &&
                                method.getName().equals( javaElement.getName() ) ) {
                            if ( reportAmbiguousParameters( method, parameters, (JavaMethod) javaElement, violations, true ) ) {
                                ambig = true;
                            }
                        }
                    }
                }
            }
            return ambig;
        }
    }
    
    /**
     * Returns true only when at least one parameter pair is ambiguous and no pair ruled ambiguity
     * out, and only then copies the buffered notes into violations. Different parameter counts, or
     * one method invoking the other, return false at once. With zero parameters, or when every
     * pair has equal types or different array dimensions, the state stays NO_AMBIG_YET and the
     * result is false.
     */
    private boolean reportAmbiguousParameters( JavaInvokable method, List parameters,
                                               JavaInvokable otherMethod, List violations, boolean showClassName ) {
        // Starting at NOT_AMBIG_YET means newDir's fourth row returns whatever direction the first
        // boxing or reference pair brings.
        int castingDirection = NOT_AMBIG_YET;
        int paramNum = 0;   // counts the parameters
        List otherParameters = otherMethod.getParameters();
        if ( parameters.size() != otherParameters.size() ) {
            return false;
        }           
        if ( method.invokes( otherMethod ) || otherMethod.invokes( method ) ) {
            return false;   // methods that call each other are not reported
        }       
        Iterator paramIter = parameters.iterator();
        Iterator otherParamIter = otherParameters.iterator();
        
        // A local three-state outcome, separate from the casting directions: AMBIG_NO ends the
        // loop at once, AMBIG_YES_SO_FAR means some pair matched, and NO_AMBIG_YET means only
        // skipped pairs so far.
        final int AMBIG_NO = 0;
        final int AMBIG_YES_SO_FAR = 1;
        final int NO_AMBIG_YET = 2;
        
        int ambig = NO_AMBIG_YET;
        
        // Boxing and reference notes collect here and numeric-primitive notes in
        // primitiveViolations; both are discarded if a later pair sets AMBIG_NO. Example:
        // m(Object, String) against m(String, Object) records an OTHER_TO_METH note for parameter
        // 1, then parameter 2 brings METH_TO_OTHER, newDir yields NO_AMBIG and nothing is
        // reported.
        List localViolations = new ArrayList();
        List[] primitiveViolations  = new List[parameters.size() + 1]; // + 1 because parameter 0 isn't used
        // array for checking primitive types
        int maxPrimitiveTypes = 9;
        // Holds one row per 1-based parameter position and one column per primitive type code, so
        // every code from getPrimitiveType must be below 9 or the marking below throws
        // ArrayIndexOutOfBoundsException.
        int[][] primitiveParamCheck = new int[parameters.size() + 1][maxPrimitiveTypes];
        // Both iterators advance together; their sizes were already checked equal, so they run out
        // at the same time.
        while ( ( ambig != AMBIG_NO ) && paramIter.hasNext() && otherParamIter.hasNext() ) {
              paramNum++;
              JavaParameter param = ( JavaParameter ) paramIter.next();
              JavaParameter otherParam = ( JavaParameter ) otherParamIter.next();
              JavaType type = TypeResolver.getType( param );
              JavaType otherType = TypeResolver.getType( otherParam );              
              // Pairs with equal types or with different array dimensions leave ambig and
              // castingDirection unchanged, so they neither cause nor prevent a finding.
              if ( !param.equalType( otherParam ) && param.getArrayDimensions() == otherParam.getArrayDimensions() ) { 
                  // equal types, or types with different array dimensions, are skipped
                  if ( param.isPrimitive() && otherParam.isPrimitive() ) {
                      // mark the primitive types seen for this parameter
                      primitiveParamCheck[ paramNum ][ param.getPrimitiveType() ] = 1;
                      primitiveParamCheck[ paramNum ][ otherParam.getPrimitiveType() ] = 1;  

                      // only the numeric types byte(1), short(7), int(5), long(6), float(4) and double(3) count;
                      // boolean, char and void are excluded.
                      if ( ( param.getPrimitiveType() != otherParam.getPrimitiveType() ) &&
                              ( param.getPrimitiveType() == JavaPrimitiveTypes.BYTE || 
                                param.getPrimitiveType() == JavaPrimitiveTypes.SHORT || 
                                param.getPrimitiveType() == JavaPrimitiveTypes.INT || 
                                param.getPrimitiveType() == JavaPrimitiveTypes.LONG || 
                                param.getPrimitiveType() == JavaPrimitiveTypes.FLOAT || 
                                param.getPrimitiveType() == JavaPrimitiveTypes.DOUBLE ) &&
                                  ( otherParam.getPrimitiveType() == JavaPrimitiveTypes.BYTE || 
                                  otherParam.getPrimitiveType() == JavaPrimitiveTypes.SHORT || 
                                  otherParam.getPrimitiveType() == JavaPrimitiveTypes.INT || 
                                  otherParam.getPrimitiveType() == JavaPrimitiveTypes.LONG || 
                                  otherParam.getPrimitiveType() == JavaPrimitiveTypes.FLOAT || 
                                  otherParam.getPrimitiveType() == JavaPrimitiveTypes.DOUBLE )
                             ){
                    // Numeric primitive pairs do not touch castingDirection, so byte against long
                    // counts as ambiguous whichever way the other parameters point. Any other
                    // primitive pair, such as boolean against int, sets AMBIG_NO.
                    ambig = AMBIG_YES_SO_FAR;
                    primitiveViolations[paramNum]  = new ArrayList(); 
                    String methodContext = getMethodNameWithLineNumber( otherMethod, showClassName );
                    String note = JRulesResourceClass.formatMessage_4P( "NOTE_13_4P_A", Integer.toString(  paramNum ),
                                                                        JavaPrimitiveTypes.description( param.getPrimitiveType() ),
                                                                        JavaPrimitiveTypes.description( otherParam.getPrimitiveType() ), methodContext );
                    // The note names both primitive types and the other method. It is stored under
                    // this parameter's position, so the output follows parameter order.
                    addRuleViolation( primitiveViolations[paramNum], method, note );
                              }
                              else{
                                   ambig = AMBIG_NO;                                      
                              }
                  } else if ( param.isPrimitive() ) {
                      // see if the other parameter is the wrapper type
                      String otherTypeName = JavaModel.getQualifiedName( otherType );
                      // A primitive on method's side matched with its exact wrapper class on the
                      // other side counts as EITHER, because conversion works both ways. EITHER
                      // keeps any direction already found, so a prior OTHER_TO_METH stays
                      // OTHER_TO_METH.
                      if ( isPrimitiveAmbiguous( param.getPrimitiveType(), otherTypeName ) ) {
                          ambig = AMBIG_YES_SO_FAR;
                          castingDirection = newCastingDirection( EITHER, castingDirection );
                          if ( castingDirection == NO_AMBIG ) {
                              ambig = AMBIG_NO;
                          } else {
                              String methodContext = getMethodNameWithLineNumber( otherMethod, showClassName );
                              String note = JRulesResourceClass.formatMessage_4P("NOTE_13_4P_B",
                                                 Integer.toString( paramNum ), JavaPrimitiveTypes.description( param.getPrimitiveType() ),
                                                          otherTypeName, methodContext );
                              addRuleViolation( localViolations, method, note );
                          }
                      } else {
                          ambig = AMBIG_NO;
                      }
                  } else if ( otherParam.isPrimitive() ) {
                      // see if the parameter is the wrapper type
                      String typeName = JavaModel.getQualifiedName( type );
                      // Mirrors the previous branch with the roles swapped: otherParam is the
                      // primitive, param must be its wrapper, and the note still names the
                      // primitive first.
                      if ( isPrimitiveAmbiguous( otherParam.getPrimitiveType(), typeName ) ) {
                          ambig = AMBIG_YES_SO_FAR;
                          castingDirection = newCastingDirection( EITHER, castingDirection );
                          if ( castingDirection == NO_AMBIG ) {
                              ambig = AMBIG_NO;
                          } else {
                              String methodContext = getMethodNameWithLineNumber( otherMethod, showClassName );
                              String note = JRulesResourceClass.formatMessage_4P( "NOTE_13_4P_C", Integer.toString( paramNum ),
                                                                            JavaPrimitiveTypes.description( otherParam.getPrimitiveType() ),
                                                                                    typeName, methodContext );
                              addRuleViolation( localViolations, method, note );
                          }
                      } else {
                          ambig = AMBIG_NO;
                      }
                  } else if ( ( type != null ) && type.isAssignableFrom( otherType ) ) {
                      ambig = AMBIG_YES_SO_FAR;
                      castingDirection = newCastingDirection( OTHER_TO_METH, castingDirection );
                      if ( castingDirection == NO_AMBIG ) {
                          ambig = AMBIG_NO;
                      } else {
                          String methodContext = getMethodNameWithLineNumber( otherMethod, showClassName );
                          String note = JRulesResourceClass.formatMessage_4P( "NOTE_13_4P_D",
								Integer.toString( paramNum ), JavaModel.getQualifiedName( otherType ),
									JavaModel.getQualifiedName( type ), methodContext );
                          addRuleViolation( localViolations, method, note );
                      }
                  } else if ( ( otherType != null ) && otherType.isAssignableFrom( type ) ) {
                      ambig = AMBIG_YES_SO_FAR;
                      castingDirection = newCastingDirection( METH_TO_OTHER, castingDirection );
                      if ( castingDirection == NO_AMBIG ) {
                          ambig = AMBIG_NO;
                      } else {
                          String methodContext = getMethodNameWithLineNumber( otherMethod, showClassName );
                          String note = JRulesResourceClass.formatMessage_4P( "NOTE_13_4P_D",
							  Integer.toString( paramNum ), JavaModel.getQualifiedName( type ),
								  JavaModel.getQualifiedName( otherType ), methodContext );
                          addRuleViolation( localViolations, method, note );
                      }
                  } else {
                      // Unrelated reference types, or types that could not be resolved on either
                      // side, rule out ambiguity for the whole method pair.
                      ambig = AMBIG_NO;
                  }
              }
          }
          // Buffered notes are flushed only on a positive outcome: numeric-primitive notes first
          // in parameter order, then the boxing and reference notes in the order they were found.
          if ( ambig == AMBIG_YES_SO_FAR ) {
              for ( paramNum = 1; paramNum <= parameters.size(); paramNum++ ) {                 
                  int pCount = primitiveParamCheck[ paramNum ][ JavaPrimitiveTypes.BYTE ] +
                                                primitiveParamCheck[ paramNum ][ JavaPrimitiveTypes.SHORT ] +
                                                primitiveParamCheck[ paramNum ][ JavaPrimitiveTypes.INT ] +
                                                primitiveParamCheck[ paramNum ][ JavaPrimitiveTypes.LONG ] +                           
                                                primitiveParamCheck[ paramNum ][ JavaPrimitiveTypes.FLOAT ] +
                                                primitiveParamCheck[ paramNum ][ JavaPrimitiveTypes.DOUBLE ];
                  if ( pCount == 0 ) {
                      // no numeric primitive type values
                      int x = 0;
                  } else if ( pCount == 1 ) {                    
                      // one numeric primitive type value
                      int x = 0;
                  } else if ( pCount == 6 ) {
                      // all of the numeric primitive types: byte, short, int, long, float and double
                      int x = 0;
                  }else {
                      int x = 0;
                  }
                  // Positions without a numeric-primitive note keep a null slot and are skipped;
                  // index 0 is never read because the loop starts at 1.
                  if ( primitiveViolations[ paramNum ] != null ) {
                      violations.addAll( primitiveViolations[ paramNum ] );
                  }
              }
              violations.addAll( localViolations );
          }
          return ambig == AMBIG_YES_SO_FAR;
    }
    
    /**
     * Every violation is attached to method, not to otherMethod, with method's own line number, so
     * all notes for one invokable share a line, which pass relies on when merging them.
     */
    private void addRuleViolation( List violations, JavaInvokable method, String note ) {
        violations.add( new JRulesRuleViolation( ruleId, method, null, note, method.getLineNumberFromFirstSourceMarker() ) );
    }
    
    /**
     * Describes otherMethod for a note, including its class when showClassName is true. A line
     * number of zero or more is appended through the LINE_AT_1P message, while a negative one
     * leaves the description alone.
     */
    private String getMethodNameWithLineNumber( JavaInvokable otherMethod, boolean showClassName ) {
        int lineNumber = otherMethod.getLineNumberFromFirstSourceMarker();
        String methodName = javaModel.getInvokableDescription( otherMethod, showClassName );
        if ( lineNumber > -1 ) {
            methodName = new StringBuffer()
                          .append( methodName )
                          .append( JRulesResourceClass.formatMessage_1P( "LINE_AT_1P", Integer.toString( lineNumber ) ))
                          .toString();
        }
        return methodName;
    }
    
    // the other type name is the boxed version of this primitive
    private boolean isPrimitiveAmbiguous( int primType, String otherTypeName ) {
        // checkObject is a constant false, so the java.lang.Object alternatives for int, long and
        // short never match and only the exact wrapper name returns true.
        final boolean checkObject = false;
        // Compares against fully qualified wrapper names. NOT_A_PRIMITIVE_TYPE and unrecognized
        // codes trip assertions when these are enabled and otherwise return false.
        switch ( primType ) {
            case JavaPrimitiveTypes.NOT_A_PRIMITIVE_TYPE:
                assert false : "shouldn't get here - we're supposed to be passed a primitive";
                return false;
            case JavaPrimitiveTypes.BOOLEAN:
                return ( otherTypeName.equals( "java.lang.Boolean" ) );
            case JavaPrimitiveTypes.BYTE:
                return ( otherTypeName.equals( "java.lang.Byte" )  );
            case JavaPrimitiveTypes.CHAR:
                return ( otherTypeName.equals( "java.lang.Character" )  );
            case JavaPrimitiveTypes.DOUBLE:
                return ( otherTypeName.equals( "java.lang.Double" )  );
            case JavaPrimitiveTypes.FLOAT:
                return ( otherTypeName.equals( "java.lang.Float" )  );
            case JavaPrimitiveTypes.INT:
                return ( otherTypeName.equals( "java.lang.Integer" )  ||
                                checkObject && otherTypeName.equals( "java.lang.Object" ) );                  
            case JavaPrimitiveTypes.LONG:
                return ( otherTypeName.equals( "java.lang.Long" )  ||
                                checkObject && otherTypeName.equals( "java.lang.Object" ) );
            case JavaPrimitiveTypes.SHORT:
                return ( otherTypeName.equals( "java.lang.Short" )  ||
                                checkObject && otherTypeName.equals( "java.lang.Object" ) );
            case JavaPrimitiveTypes.VOID:
                return ( otherTypeName.equals( "java.lang.Void" )  );
            default :
                assert false : "shouldn't get here - this is a primitive we don't recognize";
                return false;
        }
    }
    
    /**
     * Looks up newDir with the old direction as row and the new one as column, e.g. old
     * METH_TO_OTHER with new OTHER_TO_METH gives NO_AMBIG. The assertion keeps both indexes inside
     * the four-by-four table, so NO_AMBIG must never be passed back in; callers stop comparing as
     * soon as it appears.
     */
    private static int newCastingDirection( int newDirection, int oldDirection ) {
        assert ( oldDirection < NO_AMBIG ) && ( newDirection < NO_AMBIG ) : "ARGH";
        return newDir[ oldDirection ][ newDirection ];
    }
    
    /**
     * True when either type accepts the other by assignment, the same two tests that the reference
     * branches of reportAmbiguousParameters apply inline; type must not be null.
     */
    private boolean areObjectsAmbiguous( JavaType type, JavaType otherType ) {
        return ( type.isAssignableFrom( otherType ) || otherType.isAssignableFrom( type ) ) ;
    }
    
    // loads a class by name, turning a missing class into NoClassDefFoundError
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
