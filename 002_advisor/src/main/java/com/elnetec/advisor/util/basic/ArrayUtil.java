package com.elnetec.advisor.util.basic;

import java.lang.reflect.Array;

/**
 * This class can be used to provide convenient operations for arrays. 
 */
public class ArrayUtil {


   /** The constructor is hidden, as this class is a utility class. */
   private ArrayUtil() {}

   
   /**
    * This method is able to concatenate 2 arrays with the same component type.
    * Both arrays can be null or can be empty, none have to. <br>
    * e.g.: If both arrays were null then it will return null. If one was null or empty, 
    * a copy of the other array will be returned. 
    * 
    * @param inArray1 The first array to concatenate
    * @param inArray2 The second array to concatenate
    * @return The concatenated array, or null as shown above
    */
   public static Object[] concat(Object[] inArray1, Object[] inArray2) {

      if ((inArray1 == null) && (inArray2 == null)) {
         return null;
      }
      if ((inArray1 != null) && (inArray1.length != 0)) {
         if ((inArray2 != null) && (inArray2.length != 0)) {
            if (inArray1.getClass() != inArray2.getClass()) {
               throw new IllegalArgumentException("Arguments should have the same type");
            }
            Object[] result = (Object[]) Array.newInstance(inArray1.getClass().getComponentType(), 
               inArray1.length + inArray2.length);
            System.arraycopy(inArray1, 0, result, 0, inArray1.length);
            System.arraycopy(inArray2, 0, result, inArray1.length, inArray2.length);
            return result;
         }
         return (Object[]) inArray1.clone();
      }
      // the first array is null or empty here
      return (Object[]) (inArray2 != null ? inArray2 : inArray1).clone();
   }

}
