package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.plugin.java.javamodel.JavaDependency;
import com.elnetec.advisor.plugin.java.javamodel.JavaDependencyTypes;
import com.elnetec.advisor.plugin.java.javamodel.JavaField;
import com.elnetec.advisor.plugin.java.javamodel.JavaInvokable;
import com.elnetec.advisor.plugin.java.javamodel.JavaMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class encapsulates an array list of field data objects.
 *
 */
class FieldDataList extends ArrayList
{
   // -- Member variables -------------------------------------------------
   
   class FieldData
   {
      JavaField mField;       //The field this object is encapsulating.
      boolean mInited = false; //This field was initialized by a method call
      int mLineNumber = -1; //The line number of where this field is declared.
      int mNumInitMethods = 0; //The number of methods that initialize this field.
      JavaInvokable mInitMethod = null; //The method found that initialized this field.

      /**
       * The line number comes from the first 769 dependency. If there is none and the field type
       * is primitive or an array of primitives, it comes from the first 771 dependency. Otherwise
       * it stays -1.
       */
      public FieldData(JavaField theField)
      {
         mField = theField;

         List depList;
         // 769: declaration location dependencies
         depList = mField.getDependenciesOfType(JavaDependencyTypes.FIELD_TYPE);
         
         if ( !depList.isEmpty() )
         {
            //Get the line number.
            mLineNumber = ((JavaDependency)depList.get(0)).getLineNumber();
         }
         else
         {
           if (mField.getJavaTypeUse().isPrimitiveOrArrayOfPrimitive()) {
              // 771: primitive type dependencies
              depList = mField.getDependenciesOfType(JavaDependencyTypes.FIELD_WRITE_NULL);

              if ( !depList.isEmpty() )
              {
                 //Get the line number.
                 mLineNumber = ((JavaDependency)depList.get(0)).getLineNumber();
              }
              else
              {
                 //The field was never declared, so don't report it.
                 mLineNumber = -1;
              }
           } else {
             // With assertions disabled, execution continues to the next line and the field gets
             // line -1.
             assert false : "Bad field in model -- no type specified!";
             mLineNumber = -1; //Bad field, don't report it.
           }
         }
      }
      
      /**
       * Example output: a field that is written and counted twice gives "i2 " plus the field. A
       * field that is not written and not counted gives two spaces plus the field.
       */
      public String toString()
      {
         StringBuffer buffer = new StringBuffer();
            
         buffer.append(mInited ? "i" : " ");
         
         buffer.append(((mInited || (mNumInitMethods > 0)) ? ""+mNumInitMethods : "") + " ");
         buffer.append(mField.toString());
         
         return buffer.toString();
      }
   }
   
   // -- Public interfaces ------------------------------------------------

   /**
    * Checks to see if this field is initialized within the specified method.
    */
   boolean isInitMethodForField(JavaField theField, JavaMethod theMethod)
   {
      // Iterate through the fields in the data list. 
      for (Iterator i = this.iterator(); i.hasNext();)
      {
         FieldData fData = (FieldData)i.next();
         // Entries are matched by reference, not by equals.
         if ((fData.mField == theField) &&
             (fData.mInitMethod == theMethod))
         {
            return true;
         }
      }

      return false;
   }
   
   /**
    * This overrides the ArrayList add function to take a JavaField.
    */
   public void add(JavaField theField)
   {
      // This is an overload of ArrayList.add(Object), which still accepts any object. The loops in
      // this class cast every element to FieldData and throw ClassCastException for anything else.
      super.add(new FieldData(theField));
   }
   
   /**
    * This returns a FieldData object having set it with a javaField.
    */
    public FieldData getNewFieldDataObject(JavaField theField) {
       return new FieldData(theField);
    }
   
   /**
    * This returns a field data list of the fields that are not
    * written to in the model.
    */
   public FieldDataList getDataListOfFieldsNotWrittenTo()
   {
      // One list is reused for every field and cleared after each check, so results never carry
      // over to the next field.
      List usageList = new ArrayList();
      FieldDataList newFieldDataList = new FieldDataList();

      // Iterate through the fields in the data list. 
      for (Iterator i = this.iterator(); i.hasNext();) 
      {
         FieldData fData = (FieldData)i.next(); 
         // 772: field write dependencies
         if (fData.mField.collectDependencies(fData.mField, JavaDependencyTypes.FIELD_WRITE_NONULL, usageList).isEmpty())
         {
            // fData is a FieldData, so this calls ArrayList.add(Object). The same objects are
            // shared with this list, not copied or rebuilt.
            newFieldDataList.add(fData);
         }

         //Clear the usage list.
         usageList.clear();         
      }

      return newFieldDataList;
   }

   /**
    * This looks through all the dependencies for the field write
    * dependencies, and marks the corresponding entries in the
    * field data list as seen being written to.  If countInitMethods
    * is true, then it increments the mNumInitMethods variable.
    */
   public void collectFieldWriteData(JavaInvokable theMethod,
                                     boolean countInitMethods)
   {
      for (Iterator d = theMethod.getDependenciesOfType(JavaDependencyTypes.FIELD_WRITE_NONULL).iterator();
           d.hasNext();)
      {
         JavaDependency dep = (JavaDependency)d.next();
         // Only write dependencies whose source has the same parent as the method are counted.
         if (dep.getFrom().getParent() == theMethod.getParent())
         {
            //This is a dependency from this class
            JavaField field = (JavaField)dep.getTo();

            // Iterate through the fields in the data list. 
            for (Iterator j = this.iterator(); j.hasNext();) 
            {
               FieldData fData = (FieldData)j.next(); 
               // Matching stops at the first entry for the field, so later duplicate entries for
               // the same field are never updated.
               if (fData.mField == field) 
               {  
                  //Found a field for the dependency to the field.
                  fData.mInited = true;
                  
                  //Increment the number of times initialized.
                  if (countInitMethods)
                  {
                     // The count goes up once per write dependency, so one method that writes the
                     // field twice adds 2.
                     fData.mNumInitMethods++;
                  }
                  
                  //Check if the method takes no arguments.
                  if (theMethod.getParameters().isEmpty())
                  {
                     // Only methods without parameters are recorded. A later parameterless method
                     // replaces an earlier one, and isInitMethodForField compares against this
                     // value.
                     fData.mInitMethod = theMethod;
                  }
                  break;
               }
            }
         }
      }
   }

   /**
    * This funtion checks to see if all the fields in the data list
    * have been written to.  If they all have, then true is returned.
    */
   public boolean checkAllFieldsAreInited()
   {
      // Iterate through the fields in the data list. 
      for (Iterator i = this.iterator(); i.hasNext();) 
      {
         FieldData fData = (FieldData)i.next(); 
         // An empty list returns true.
         if (fData.mInited == false)
         {
            return false;
         }
      }

      return true;
   }   
}
