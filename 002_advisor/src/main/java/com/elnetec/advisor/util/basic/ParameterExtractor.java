package com.elnetec.advisor.util.basic;

import java.util.ArrayList;

/**
 * This class provides functionality to get the parameter list from 
 * a parameter-based string. Delimiter of two parameters is always 
 * a character combination coming next to one or more " " and "\t", 
 * but not stronger.<br> 
 * The maximum number of parameters is unlimited. It is possible to 
 * mask the delimiter inside the string to a parameter by the string 
 * delimiter '"'. Also a single space between two string delimiters 
 * can be used as one parameter. The parameter string may contain a 
 * whole parameter without any delimiter, with a comment (a string 
 * with a '#' as its first character). If anything is outside the 
 * comment it is part of the parameter, which is unusual and not 
 * recommended. All space delimiters are replaced to one by 
 * unmasking.   
 */
public class ParameterExtractor
{
   public class ParameterSyntaxException extends Exception {
      public ParameterSyntaxException(String inMsg) {
         super(inMsg);
      }
   }
   
   private static final char COMMENTCHARACTER = '#';
   private static final char QUOTECHARACTER = '"';

   /**
    * This method creates list of parameters from delimited string.
    * Delimiters are the combinations of one or more spaces (" " or "\t"). 
    * It is possible to mask these delimiters by using inside string delimiters. 
    * A last parameter beginning with '#' is treated as a comment and dropped.
    *
    * @param inParamString string containing the parameters
    * @return ArrayList of the parsed parameters
    * @throws ParameterSyntaxException if the parameter string uses any 
    *         string delimiter but not line-end 
    *
    */
   public ArrayList getParams(String inParamString) throws ParameterSyntaxException
   {
      inParamString = replaceQuoteSpaces(inParamString);
      String theParamString = inParamString; 
      ArrayList theParamList = new ArrayList();
      int theNextSepFound = getNextSeperator(theParamString);
      String theParam = null;
      
      // Parsing as long as there is a seperator found ... 
      while (theNextSepFound != -1)
      {
         theParam = theParamString.substring(0,theNextSepFound);
         theParamString = theParamString.substring(theNextSepFound+1,theParamString.length());
         theNextSepFound = getNextSeperator(theParamString);

         // skip empty parameters caused by consecutive separators ... 
         if (theParam.length() > 0)
            theParamList.add(theParam);
      }
      if (!isComment(theParamString) && theParamString.length() > 0)
         theParamList.add(theParamString);
         
      // unmask the mask symbol parameter list
      ArrayList theModList = new ArrayList();
      for (int i=0;i<theParamList.size();i++)
      {
         theParam = (String)theParamList.get(i);
         theModList.add(replaceSymbolWithSpace(theParam));
      }
      
      return theModList;
   }


   /**
    * This method scans the argument for string delimiters and replaces the
    * space characters by "@_" and every literal '@' by "@@". This is 
    * neccessary to exclude it from the list and append to the list item.
    * The storing parameter list is divided by spaces and tabs. If they are
    * within a string they are masked by '"' this string delimiters are send
    * through.
    *
    * @param inBadString the string to be corrected
    * @return String the correctly formated string
    * @throws ParameterSyntaxException if the parameter string uses any 
    *         string delimiter but not line-end 
    */
   private String replaceQuoteSpaces(String inBadString) throws ParameterSyntaxException
   {
      boolean isInQuotes = false;
      String theGoodString = "";
      
      for (int i=0; i<inBadString.length(); i++)
      {
         // if currently scanned in string ...
         if (isInQuotes)
         {
            // end the scan if string is leaved
            if (inBadString.charAt(i) == QUOTECHARACTER)
               isInQuotes = false;
            // replace every space character, either " " or '\t', with the at sign mask ...
            else if (inBadString.charAt(i) == ' ' || inBadString.charAt(i) == '\t')
            {
               theGoodString = theGoodString + "@_";
            }
            else theGoodString = theGoodString + (inBadString.charAt(i) == '@' ? "@@" : String.valueOf(inBadString.charAt(i)));
         } // if currently out of string literal ...
         else
         {
            // if a quotation mark is found begin string scan ...
            if (inBadString.charAt(i) == QUOTECHARACTER)
               isInQuotes = true;
            else theGoodString = theGoodString + (inBadString.charAt(i) == '@' ? "@@" : String.valueOf(inBadString.charAt(i)));
         }
      }
      if (isInQuotes)
      {
         throw new ParameterSyntaxException("Missing endquote");
      }
      return theGoodString;
   }


   /**
    * This method replaces the masked space "@_" in the parameter by one
    * space and "@@" by one at sign. The storing parameter list is divided 
    * by spaces and tabs. If they are within a string they are masked.
    *
    * @param inBadString the storing parameter list
    * @return String the correctly formated string
    */
   private String replaceSymbolWithSpace(String inBadString)
   {
      String theGoodString = inBadString;
      
      for (int i=0; i<theGoodString.length(); i++)
      {
         if (theGoodString.charAt(i) == '@')
         {
            char theMasked = (theGoodString.charAt(i + 1) == '@') ? '@' : ' ';
            theGoodString = theGoodString.substring(0, i) + theMasked + theGoodString.substring(i + 2, theGoodString.length());
         }
      }
      return theGoodString;
   }


   /**
    * This method gets the next space character or tab in the
    * string - the parsing delimiter.
    *
    * @param inParamString the parameter string to search in
    * @return int the position of the first delimiter found, -1 if none
    */
   private int getNextSeperator(String inParamString)
   {
      int theSpaceSep = inParamString.indexOf(' ');
      int theTabulatorSep = inParamString.indexOf('\t');
      int theNextSep = theSpaceSep;
      
      // if a tabulator was found ...
      if (theTabulatorSep > -1)
      {
         // if no space was found the tabulator find is returned
         if (theNextSep == -1)
            theNextSep = theTabulatorSep;
            
         // if both were found return the lower, that is the first position
         else
            theNextSep = Math.min(theSpaceSep, theTabulatorSep);
      }
      return theNextSep;
   }


   /**
    * This method checks whether a given parameter is a comment,
    * i.e. starts with the comment character.
    *
    * @param inParam parameter to check
    * @return boolean if the parameter is a comment
    */
   private boolean isComment(String inParam)
   {
      if (inParam != null && inParam.length() > 0 && inParam.charAt(0) == COMMENTCHARACTER)
         return true;
      else return false;
   }
}
