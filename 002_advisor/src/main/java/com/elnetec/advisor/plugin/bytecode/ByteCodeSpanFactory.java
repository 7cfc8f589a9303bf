/*
 * Reads the line number tables of a BCEL class once, when it is constructed. It records each
 * method's first source line, keyed by name plus signature, along with the class's first and last
 * lines and a count of line table entries. The span methods turn these values into Span objects
 * for the class file name. The top-of-class and top-of-method spans are placed one line above the
 * recorded first line.
 */
package com.elnetec.advisor.plugin.bytecode;

import com.dorretro.javaParser.Span;

import java.util.Hashtable;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LineNumber;
import org.apache.bcel.classfile.LineNumberTable;
import org.apache.bcel.classfile.Method;

class ByteCodeSpanFactory{
   private              String       itsClassFileName;
   private              JavaClass    itsClass;
   private              int          itsFirstLineInClass             =-1;
   private              int          itsLastLineInClass              =-1;
   private              int          itsNumCompiledLinesInClass      =0;
   private              Hashtable    itsMethodFirstLines             =new Hashtable();
   private void findFirstAndLastLine(){
      Method meth;
      LineNumberTable methodLnt;
      LineNumber lineNumber[];
      int min_source_line, max_source_line, line;
      int startLine = 0, endLine = 0;
      int methodTopLine;
      boolean isConstructor;
      itsFirstLineInClass=Integer.MAX_VALUE;
      itsLastLineInClass=0;
      Method[] methods= itsClass.getMethods();
      for (int i=0; i<methods.length; i++){
         meth= methods[i];
         // Names starting with "<", such as <init> and <clinit>, never lower min_source_line, so
         // for them the line of pc 0 below supplies the start.
         isConstructor = meth.getName().startsWith("<");
         methodLnt = meth.getLineNumberTable();
         if (methodLnt!=null){
            // This counts table entries, so a source line mapped to several pc ranges is counted
            // more than once.
            itsNumCompiledLinesInClass+=methodLnt.getTableLength();
            lineNumber= methodLnt.getLineNumberTable();
            max_source_line= 0;
            min_source_line= Integer.MAX_VALUE;
            for (int l = 0; l<lineNumber.length; l++)   {
               line = lineNumber[l].getLineNumber();
               if (line> max_source_line) max_source_line = line;
               if (!isConstructor && (line< min_source_line)){ min_source_line = line;}
            }
            // the top line of a method is taken from the line of pc 0
            methodTopLine = MethodByteCodeScanner.convertPcToLineNumber(meth, 0);
            // After this step startLine always equals the line of pc 0, whatever minimum the loop
            // found.
            if ( methodTopLine != min_source_line ){
                min_source_line = methodTopLine;
            }
            startLine= min_source_line;
            endLine= max_source_line;
            String methodID = meth.getName() + meth.getSignature();
            itsMethodFirstLines.put(methodID, new Integer(startLine));
            if (endLine>= itsLastLineInClass){ itsLastLineInClass = endLine;}
            // A method start of zero or less is still stored per method but never sets the class's
            // first line.
            if (startLine>0 && startLine< itsFirstLineInClass){ itsFirstLineInClass= startLine;}
         }
      }
      if (Integer.MAX_VALUE==itsFirstLineInClass) itsFirstLineInClass=-1;
      // A class whose first method line is 12 gets 11; -1 remains when no method supplied a
      // positive start.
      if ( itsFirstLineInClass>0) itsFirstLineInClass--;
   }
   ByteCodeSpanFactory(String _classFileName, JavaClass _clazz) {
        itsClassFileName= _classFileName;
        itsClass= _clazz;
        findFirstAndLastLine();
   }
   Span newSpan(int lineNum) {
        return new Span(itsClassFileName, lineNum, -1);
   }
   Span newTopOfClassSpan() {
        return newSpan(itsFirstLineInClass); 
    }
    Span newTopOfMethodSpan(String methodID) {
        Integer value= (Integer)itsMethodFirstLines.get(methodID);
	if (value!= null){
            int firstLine = value.intValue();
            // A stored first line of 20 yields a span at 19, and a stored 0 stays 0.
            if (firstLine>0) firstLine--;
            return newSpan(firstLine);
	}else{
            // A method ID not recorded by the constructor yields a span at line -1.
            return newSpan(-1);
	}
    }
    int  getNumberLinesOfCode(){
      return itsNumCompiledLinesInClass;
    }
}
