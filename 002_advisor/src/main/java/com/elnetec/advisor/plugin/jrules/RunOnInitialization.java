package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaAccessTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;
import com.elnetec.advisor.plugin.java.javamodel.JavaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Runs four field sub rules over one type. Each non-final, non-primitive field falls into exactly
 * one of them, by static and by access.
 */
public class RunOnInitialization
{

  /**
   * Starts true. handleCallback clears it only when no callback is given, and nothing sets it back
   * for the life of this instance.
   */
  private boolean mErrorNotFound = true;
  
  // Collects the field data of fields whose readers all reach the init method
  private FieldDataList mFieldInitMethods = null;
  // Constants for rules
  private static final int FIELD_PUBLIC_PROTECTED         = 1010;
  private static final int FIELD_PKG_PRIVATE              = 1011;
  private static final int FIELD_STATIC_PUBLIC_PROTECTED  = 1012;
  private static final int FIELD_STATIC_PKG_PRIVATE       = 1013;

  private static final int[] runOnInitializationRules = 
  { 
    FIELD_PUBLIC_PROTECTED, FIELD_PKG_PRIVATE, FIELD_STATIC_PUBLIC_PROTECTED, FIELD_STATIC_PKG_PRIVATE
  };
  
  public RunOnInitialization(FieldDataList initMethodList)
  {
    mFieldInitMethods = initMethodList;
  }
  
  public static final int[] getRunOnInitializationSubRules()
  {
    // This returns the shared array itself, so writing into the result changes the ids for every
    // caller.
    return runOnInitializationRules;
  }
  
  /**
   * Returns false only if some check found an error with a null callBack. With a callback, errors
   * are reported and the result stays as it was.
   */
  public boolean testForRunOnInitialization( JavaType aType, JRulesCallBackClass callBack )
  {
    //Run public and protected check for all non static fields
    checkRunOnInitializationSubRule(FIELD_PUBLIC_PROTECTED, aType, callBack );

    //Run private and package access check for all non static fields
    checkRunOnInitializationSubRule(FIELD_PKG_PRIVATE, aType, callBack );

    //Run public and protected check for all static fields
    checkRunOnInitializationSubRule(FIELD_STATIC_PUBLIC_PROTECTED, aType, callBack );
    
    //Run private and package access check for all static fields
    checkRunOnInitializationSubRule(FIELD_STATIC_PKG_PRIVATE, aType, callBack );
    
    return mErrorNotFound;
  }
  

  private void checkRunOnInitializationSubRule(int ruleId, JavaType aType, JRulesCallBackClass callBack)
  {

    //fieldsInited is used to track all fields for certain access types
    FieldDataList fieldsInited = new FieldDataList();

    Iterator i = aType.getFields().iterator();
    // Load all of the desired access field types that are not final or primitive
    while (i.hasNext())
    {
      JavaField field = (JavaField)i.next();
      if (field.isFinal() || field.getJavaTypeUse().isPrimitive()) continue;

      // access 2 is private, access 0 is package
      boolean isPrivate = (field.getAccess() == JavaAccessTypes.PRIVATE);
      boolean isStatic = field.isStatic();
      boolean isPackage = (field.getAccess() == JavaAccessTypes.PACKAGE);
      
      switch ( ruleId )
      {
        case FIELD_PUBLIC_PROTECTED:
          if ( !isStatic && !isPrivate && !isPackage) fieldsInited.add(field);
          break;
        case FIELD_PKG_PRIVATE:
          if ( !isStatic && (isPrivate || isPackage)) fieldsInited.add(field);
          break;
        case FIELD_STATIC_PUBLIC_PROTECTED:
          if ( isStatic && !isPrivate && !isPackage ) fieldsInited.add(field);
          break;
        case FIELD_STATIC_PKG_PRIVATE:
          if ( isStatic && (isPrivate || isPackage) ) fieldsInited.add(field);
          break;
        // With assertions disabled, an unknown id simply ends the check without reporting
        // anything.
        default: assert false: "Bad rule id as parameter.";
          return;
      }
    }
    
    // If no such fields, quit checking
    if (fieldsInited.isEmpty()) return;
    
    // Keep only those fields that are not written to
    fieldsInited = fieldsInited.getDataListOfFieldsNotWrittenTo();
    if (fieldsInited.isEmpty()) return;

    // Each stage narrows the list, so a field must survive the static initializers, then the
    // constructors, before instance methods are examined.
    fieldsInited = getFieldsNotInitedByStaticInitializers(aType, fieldsInited);
    if (fieldsInited.isEmpty()) return;
    
    fieldsInited = getFieldsNotInitedByConstructors(aType, fieldsInited);
    if (fieldsInited.isEmpty()) return;
    
    // Now check to see if there exists an instance method which could reach a method
    // which writes to the field.
    // We single out those fields that have instance methods that perform the initialization
    checkForInstanceMethodFieldInits( aType, fieldsInited );
    
    reportAllInstanceMethodFieldInitErrors( ruleId, fieldsInited, callBack, aType );

  }
  
  
  private FieldDataList getFieldsNotInitedByStaticInitializers(JavaType aType, FieldDataList fieldsInited)
  {
    return getFieldsNotInited( aType.getInitializers(true), fieldsInited );
  }
  
  
  private FieldDataList getFieldsNotInitedByConstructors(JavaType aType, FieldDataList fieldsInited)
  {
    return getFieldsNotInited( aType.getConstructors(), fieldsInited );
  }
  
  
  /**
   * A field counts as initialized only if every method in initMethods reaches a write to it. Those
   * fields are dropped, and the fields some method misses are returned. Example: constructor A
   * writes f and g, and B writes only f. After A both carry on, B misses g, and the result is {g}.
   */
  private FieldDataList getFieldsNotInited( List initMethods, FieldDataList fieldsInited )
  {
    FieldDataList fieldsNotInited = new FieldDataList();
    HashMap methodsChecked = new HashMap();
    
    // With no init methods, nothing is removed and the input list comes back as it is.
    if ( initMethods.isEmpty() )
    {
      return fieldsInited;
    }
    
    Iterator i = initMethods.iterator();
    while (i.hasNext())
    {
      JavaInvokable method = (JavaInvokable)i.next();
      
      // Each init method gets a fresh visited map, so a helper called from two constructors is
      // walked for both.
      methodsChecked.clear();
      methodsChecked.put( method, null );
      
      //Check the method for field initializations
      checkForFieldInits(method, fieldsInited, methodsChecked, false, false);
      
      FieldDataList newFieldInitedList = new FieldDataList();
      
      // Get the fields that are now initialized
      Iterator j = fieldsInited.iterator();
      while (j.hasNext())
      {
        FieldDataList.FieldData fData = (FieldDataList.FieldData)j.next();
        
        if ( fData.mInited )
        {
          // The flag is cleared so the next init method starts from a clean mark.
          fData.mInited = false;
          newFieldInitedList.add( fData );
        }
        else
        {
          fieldsNotInited.add( fData );
        }
      }
      
      fieldsInited = newFieldInitedList; 
    }
    
    return fieldsNotInited;
  }
  
  
  private void checkForInstanceMethodFieldInits(JavaType aType, FieldDataList fieldsInited)
  {
    // One visited map is shared across all methods, so a method already reached from an earlier
    // one is not walked again. The init-method counts accumulate across the whole type.
    HashMap methodsChecked = new HashMap();

    Iterator i = aType.getMethods().iterator();
    while (i.hasNext())
    {
      JavaInvokable method = (JavaInvokable)i.next();
     
      if (JRuleUtils.methodAlreadyCalled(method, methodsChecked)) continue;

      //Check the method for field initializations
      checkForFieldInits(method, fieldsInited, methodsChecked, true, true);
    }
  }
  
  
  /**
   * True only when exactly one method of the type reaches a write to the field, and it is
   * initMethod (by identity).
   */
  public boolean isInitMethodForField(JavaType aType, JavaField field, JavaMethod initMethod)
  {
    // Set up the FieldDataList with a FieldData object for that field.
    FieldDataList fieldsInited = new FieldDataList();
    FieldDataList.FieldData data = fieldsInited.getNewFieldDataObject(field);
    fieldsInited.add(data);
    
    // Run the instance method field initialization function above
    checkForInstanceMethodFieldInits(aType, fieldsInited);
    
    // If there was a single init method found for that field, and it was
    // this method, then we return true.
    if ( data.mNumInitMethods != 1 ) return false;
    
    return data.mInitMethod == initMethod;
  }
  
  
  private void checkForFieldInits( JavaInvokable method, FieldDataList fieldsInited, HashMap methodsChecked, boolean checkCalledMethods, boolean countInitMethods)
  {
    // Collect the dependencies for the current called method
    fieldsInited.collectFieldWriteData( method, countInitMethods );


    // For constructors and initializers the walk can stop once every field is marked. For instance
    // methods every callee must be visited so that each init method is counted.
    if ( (!checkCalledMethods) && fieldsInited.checkAllFieldsAreInited()) return;

    Iterator j = method.getCalledInvokables().iterator();
    while (j.hasNext())
    {
      JavaInvokable calledMethod = (JavaInvokable)j.next();

      if (JRuleUtils.methodAlreadyCalled(calledMethod, methodsChecked)) continue;

      // Recurse with this new method which directly or indirectly
      // writes to the field.
      checkForFieldInits(calledMethod, fieldsInited, methodsChecked, checkCalledMethods, countInitMethods);
    }
  }
  
  
  private void reportAllInstanceMethodFieldInitErrors(int ruleId, FieldDataList fieldsInited, JRulesCallBackClass callBack, JavaType aType)
  {
    Iterator i = fieldsInited.iterator();
    while (i.hasNext())
    {
      //We now check to see if some method exists which touches
      //the field
      FieldDataList.FieldData fData = (FieldDataList.FieldData)i.next();

      //If there's only one initializer method, check the readers against it
      if ( fData.mNumInitMethods == 1 )
      {
        reportInstanceMethodFieldInitError( ruleId, aType, fData, callBack );
      }
      else if ( !fData.mField.getJavaTypeUse().isPrimitive() )
      {
        //Otherwise, we have a potential problem.
        handleCallback(ruleId, aType, fData, callBack);
      }
    }
  }


  private void reportInstanceMethodFieldInitError(int ruleId, JavaType aType, FieldDataList.FieldData fData, JRulesCallBackClass callBack)
  {
    //For each method, check to see if it touches
    //a field which wasn't initialized the normal way.
    HashMap methodsChecked = new HashMap();
    List fieldsAlreadyReported = new ArrayList();
    boolean readerReachesInit = false;
    List typeMethodList = aType.getMethods();

    Iterator j = typeMethodList.iterator();
    while (j.hasNext())
    {
      // The map is reset per method and seeded with the init method, so the init method itself is
      // skipped as a reader.
      methodsChecked.clear();
      methodsChecked.put( fData.mInitMethod, null );
      JavaInvokable method = (JavaInvokable)j.next();
      
      if ( JRuleUtils.methodAlreadyCalled(method, methodsChecked )) continue;

      // field reads (773) and possible field reads (774)
      List depReads = method.getDependenciesOfType( JavaDependencyTypes.FIELD_READ_REFERENCE );
      depReads.addAll( method.getDependenciesOfType( JavaDependencyTypes.FIELD_READ_DEREFERENCED ));
      
      Iterator k = depReads.iterator();
      while (k.hasNext())
      {
        JavaDependency fieldDep = (JavaDependency)k.next();
        JavaField readField = (JavaField)fieldDep.getTo();
        
        // If it's the same as the field we're looking for, then
        // we need to check to see if this is another init specific
        // method, or a read of the field.
        if ( (fData.mField == readField) )
        {
          // We also have to protect against the possibility that two or more init methods exist
          // and we check a reader method against that method twice
          if ( fieldReported( fData.mField, fieldsAlreadyReported ))
          {
            continue;
          }
          else if ( !isInitMethodCalled( method, fData.mInitMethod, methodsChecked, aType ))
          {
            //If it's not the same as the one found earlier, then we have a problem.
            handleCallback(ruleId, aType, fData, callBack);
            fieldsAlreadyReported.add( fData.mField );
          }
          else
          {
            // Remember that a reader reaches the init method; the field is added once below.
            readerReachesInit = true;
          }
          // Only the first matching read of each method is checked
          break;
        }
      }
    }
    
    if ( readerReachesInit && mFieldInitMethods != null && !fieldReported( fData.mField, fieldsAlreadyReported ))
    {
      mFieldInitMethods.add(fData);
    }
  }
  
  
  private boolean fieldReported( JavaField field, List fieldsAlreadyReported )
  {
    Iterator i = fieldsAlreadyReported.iterator();
    while ( i.hasNext() )
    {
      JavaField f = (JavaField)i.next();
      
      // Fields are compared by identity, not by equals.
      if ( field == f ) return true;
    }
    
    return false;
  }
  

  private void handleCallback(int ruleId, JavaType aType, FieldDataList.FieldData fData, JRulesCallBackClass callBack)
  {
    if( callBack != null )
    {
      callBack.performCallback( ruleId, aType, fData.mField, fData.mLineNumber );
    }
    else //No callback: only record that an error was found
    {
      mErrorNotFound = false;
    }
  }
  
  
  /**
   * Depth-first search over calls within aType only. It returns true as soon as initMethod is
   * reached, and false when no init method is known.
   */
  private boolean isInitMethodCalled( JavaInvokable method, JavaInvokable initMethod, HashMap methodsChecked, JavaType aType )
  {
    if ( initMethod == null ) return false;
    if ( method == initMethod ) return true;
    
    Iterator i = method.getMethodCalls().iterator();
    while ( i.hasNext() )
    {
      JavaDependency methodDep = (JavaDependency)i.next();
      JavaInvokable calledMethod = (JavaInvokable)methodDep.getTo();
      
      // This is checked before the visited test, because the init method is pre-seeded in
      // methodsChecked and would otherwise be skipped.
      if ( calledMethod == initMethod ) return true;
      if ( JRuleUtils.methodAlreadyCalled(calledMethod, methodsChecked )) continue;
      if ( JRuleUtils.methodNotInClass( calledMethod, aType )) continue;
      
      if ( isInitMethodCalled(calledMethod, initMethod, methodsChecked, aType)) return true;
    }
    
    return false;
  }

  
}
