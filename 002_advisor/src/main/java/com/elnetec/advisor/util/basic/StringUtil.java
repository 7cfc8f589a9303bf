package com.elnetec.advisor.util.basic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class can be used to provide convenient operations for Strings. 
 */
public class StringUtil {

   /**
    * Local copy of the system property that contains the 
    * character(s) used by the local system to separate 
    * lines in text files.  For example, on Windows systems 
    * this is the two-character sequence: carriage-return 
    * line-feed.  On UNIX systems, it is just the line feed 
    * character.     A substitute newline string is defined 
    * in case the system property is not defined.
    */
   public static final String lineSeparator
      = System.getProperty("line.separator","\n");

   /**
    *
    * Count the number of End Of Line Markers in the string.
    * Count the number of times the line separator appears in 
    * the string.  This does not take any special actions 
    * necessary to support presence of tabs '\t' in the string.
    *
    * @param    inString
    *       any String
    *
    * @return  
    *    The count of line separators in the input
    * 
    */
   public static int lineCount (String inString) {
      int i = 0;
      String remainder = inString;  
      int pos = remainder.indexOf(lineSeparator);
      while (pos  != -1) {
         i++;
         remainder = remainder.substring(pos+lineSeparator.length(),remainder.length());
         pos = remainder.indexOf(lineSeparator);
      }
      return i;
   }



   /**
    * This method returns the root of a qualified name. 
    * It returns everything before the first '.'  For a 
    * qualified name with only one segment, the method 
    * returns the entire string.  For qualified names 
    * starting with '.' an empty string is returned.
    * 
    * @param inQualified - A qualified name to find the root of
    * @return A String that is the root of the qualified name
    */
   public static String getQualifiedRoot (String inQualified) {
      int pos;
      String result;

      pos = inQualified.indexOf('.');
      if (pos == -1) {
         result = inQualified;
      } 
      else {
         result = inQualified.substring(0,pos);
      }
      return result;
   }   // end method getQualifiedRoot


   /**
    * This method returns everything but the root of a 
    * qualified name. It returns everything after the 
    * first '.'  For a qualified name with only one 
    * segment, the method returns an empty string.
    * 
    * @param inQualifiedName - Qualified name to be chopped up
    * @return Entire name without the root 
    */
   public static String getQualifiedWithoutRoot (String inQualifiedName) {
      int pos;
      String result;

      pos = inQualifiedName.indexOf('.');
      if (pos == -1) {
         result = "";
      }
      else {
         result = inQualifiedName.substring(pos+1, inQualifiedName.length());
      }
      return result;
   }   // end method getQualifiedWithoutRoot


   /**
    * This method returns the leaf of a qualified name. 
    * It returns everything after the last '.' of the 
    * qualified name.  For a qualified 
    * name with only one segment, the method returns the 
    * entire string.
    * 
    * @param inQualified - A qualified name to find the leaf of
    * @return A String that is the leaf of the qualified name
    */
   public static String getQualifiedLeaf (String inQualified) {
      int pos = 0;
      boolean found = false;
      String result;
      for (int i = inQualified.length() - 1; i >= 0 && !found; i--) {
         if (inQualified.charAt(i) == '.') {
            found = true;
            pos = i;
         }
      }
      
      if (!found) {
         result = inQualified;
      } 
      else {
         result = inQualified.substring(pos + 1, inQualified.length());
      }
      return result;
   }   // end method getQualifiedLeaf


   /**
    *   This method returns everything before the last '.' 
    * of the qualified name.  For a qualified 
    * name with only one segment, the method returns an 
    * empty string.
    * 
    * @param  inQualified 
    *       A qualified name to chop off the last segment
    * @return 
    *    A String that is the beginning segments of the qualified name
    */
   public static String getQualifiedWithoutLeaf (String inQualified) {
      int pos = 0;
      boolean found = false;
      String result;
      
      for (int i = inQualified.length() - 1; (i >= 0) && !found; i--) {
         if (inQualified.charAt(i) == '.') {
            found = true;
            pos = i;
         }
      }
      
      if (!found) {
         result = "";
      } 
      else {
         result = inQualified.substring(0, pos);
      }
      return result;
   }   // end method getQualifiedWithoutLeaf


   /**
    * This method determines if inProperChild is the child of inPossibleParent. 
    * 
    * @param   inProperChild
    *                  A possible child string
    * @param   inPossibleParent
    *                  A possible parent string
    * @return  true if inProperChild is a child of inPossibleParent,
    *          false otherwise
    */
   public static boolean isChildOfQualified (String inProperChild, String inPossibleParent) {
      return inProperChild.startsWith(inPossibleParent) && 
             !inProperChild.equals(inPossibleParent) && 
             inProperChild.charAt(inPossibleParent.length()) == '.';
   }   // end method isChildOfQualified


   /**
    * This method concats the first and the second argmuent putting the the character 
    * '.' between them. If the first argument is empty, the second argument will be 
    * returned, if the second argument is empty, the first argument will be 
    * returned.
    *
    * @param first String - First argument to be inserted 
    * @param second String - Second argument to be inserted
    * @return A String with 0 to 2 concatenated elements
    */
   public static String concat (String first, String second) {
      return concat(first, second, '.');
   }


   /**
    * This method concats the first and the second argmuent putting the character 
    * inSeparator between them. If the first argument is empty, the second 
    * argument will be returned, if the second argument is empty, the first 
    * argument will be returned.
    *
    * @param first String - First argument to be inserted 
    * @param second String - Second argument to be inserted
    * @param inSeparator char - Separator 
    * @return A String with 0 to 2 concatenated elements
    */
   public static String concat (String first, String second, char inSeparator) {
      return concat(new StringBuffer(first), second, inSeparator).toString();
   }


   /**
    * This method concats the first and the second argmuent putting the separator 
    * between them. If the first argument is empty, the second argument will be 
    * returned, if the second argument is empty, the first argument will be 
    * returned.
    *
    * @param first String - First argument to be inserted 
    * @param second String - Second argument to be inserted
    * @param separator String - Separator
    * @return A String with 0 to 2 concatenated elements
    */
   public static String concat (String first, String second, String separator) {
      return concat(first, new StringBuffer(second), separator).toString();
   }


   /**
    * This method concats the first and the second argmuent putting the character 
    * '.' between them. If the first argument is empty, the second argument will be 
    * returned, if the second argument is empty, the first argument will be 
    * returned.
    * 
    * @param first String - First argument to be inserted
    * @param second StringBuffer - Second argument to be inserted
    * @return A StringBuffer with 0 to 2 concatenated elements
    */
   public static StringBuffer concat (String first, StringBuffer second) {
      return concat(first, second, '.');
   }


   /**
    * This method concats the first and the second argmuent putting the character 
    * inSeparator between them. If the first argument is empty, the second 
    * argument will be returned, if the second argument is empty, the first 
    * argument will be returned.
    * 
    * @param first String - First argument to be inserted
    * @param second StringBuffer - Second argument to be inserted
    * @param inSeparator char - Separator
    * @return A StringBuffer with 0 to 2 concatenated elements
    */
   public static StringBuffer concat (String first, StringBuffer second, char inSeparator) {
      return first.length() == 0
             ? second
             : ((second.length() == 0 ? second : second.insert(0, inSeparator)).insert(0, first));
   }


   /**
    * This method concats the first and the second argmuent putting the separator
    * between them. If the first argument is empty, the second argument will be 
    * returned, if the second argument is empty, the first argument will be 
    * returned.
    * 
    * @param first String - First argument to be inserted
    * @param second StringBuffer - Second argument to be inserted
    * @param separator String - Separator
    * @return A StringBuffer with 0 to 2 concatenated elements
    */
   public static StringBuffer concat (String first, StringBuffer second, String separator) {
      return first.length() == 0
             ? second
             : ((second.length() == 0 ? second : second.insert(0, separator)).insert(0, first));
   }


   /**
    * This method concats the first and the second argmuent putting the character 
    * '.' between them. If the first argument is empty, the second argument will be 
    * returned, if the second argument is empty, the first argument will be 
    * returned.
    * 
    * @param first StringBuffer - First argument to be inserted
    * @param second String - Second argument to be inserted
    * @return A StringBuffer with 0 to 2 concatenated elements
    */
   public static StringBuffer concat (StringBuffer first, String second) {
      return concat(first, second, '.');
   }


   /**
    * This method concats the first and the second argmuent putting the character 
    * inSeparator between them. If the first argument is empty, the second 
    * argument will be returned, if the second argument is empty, the first 
    * argument will be returned.
    * 
    * @param first StringBuffer - First argument to be inserted
    * @param second String - Second argument to be inserted
    * @param inSeparator char - Separator
    * @return A StringBuffer with 0 to 2 concatenated elements
    */
   public static StringBuffer concat (StringBuffer first, String second, char inSeparator) {
      return second.length() == 0 ? first : ((first.length() == 0 ? first : first.append(inSeparator)).append(second));
   }


   /**
    * This method converts a String, which consists of folder and file names, 
    * which are separated by "pathSeparatorChar" to a ArrayList of folder or file names.
    * 
    * @param   inPath
    *                  An String consists of folder and file names, which are separated
    *                  by "pathSeparatorChar"
    * @return  An ArrayList of folder or file names
    */
   public static ArrayList stringPathToArrayList (String inPath) {
      return stringPathToArrayList(inPath, File.pathSeparatorChar);
   }   // end method stringPathToArrayList


   /**
    * This method converts a String, which consists of folder and file names, 
    * which are separated by pathSeparatorChar to a ArrayList of folder or file names.
    * 
    * @param   inPath
    *                  An String consists of folder and file names, which are separated
    *                  by pathSeparatorChar
    * @param   inPathSeparatorChar
    *                  The separator character
    * @return  An ArrayList of folder or file names
    */
   public static ArrayList stringPathToArrayList (String inPath, char inPathSeparatorChar) {
      int i = 0;
      int j = 0;
      ArrayList list = new ArrayList();
      for (; i < inPath.length(); i = j + 1) {
         j = inPath.indexOf(inPathSeparatorChar, i);
         if (j == -1) {
            j = inPath.length();
         }
         if (0 < j - i) {
            String pathSubString = inPath.substring(i, j).trim();
            if (pathSubString.length() > 0) {
               list.add(pathSubString);
            }
         }
      }
      return list;
   }   // end method stringPathToArrayList


   /**
    * This method converts a ArrayList of folder or file names to a String, 
    * which consists of folder and file names, which are separated by 
    * pathSeparatorChar.
    * 
    * @param   inPathList
    *                  An ArrayList of folder or file names
    * @return  A String, which consists of folder and file names, 
    *          which are separated by pathSeparatorChar.
    */
   public static String arrayListToPathString (List inPathList) {
      StringBuffer pathBuffer = new StringBuffer();
      for (int k = 0; k < inPathList.size(); k++) {
         StringUtil.concat(pathBuffer, (String) inPathList.get(k), File.pathSeparatorChar);
      }

      return pathBuffer.toString();
   }   // end method arrayListToPathString


}
