/*
 * Records one marked spot in Java source: a kind code, a line number, a file index, a length and
 * an identifier. A marker can be saved in two ways: through Externalizable, or as a flat list of
 * strings with addFieldsToList and setFieldDataFromList. Each reader must take the fields in the
 * same order its writer put them. Equality and hashing use all five fields, so a marker stored in
 * a hash set or map must not be changed through its setters while it is there.
 */
package com.elnetec.advisor.plugin.java.javamodel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class SourceMarker implements Externalizable {
   static final long serialVersionUID = -6851315445543325290L;

   /**
    * Kind codes kept in type and turned into text by getTypeAsString; any value not listed here
    * reads back as "other".
    */
   public static final int DEPENDENCY = 0;
   public static final int TYPE_DECLARATION = 1;
   public static final int PACKAGE_DECLARATION = 2;
   public static final int IMPORT_STATEMENT = 3;
   public static final int IMPORT_STATEMENT_STAR = 4;

   public static final int IMPORT_INSERTION_POINT = 6;
   public static final int PACKAGE_INSERTION_POINT = 7;
   public static final int METHOD = 8;
   public static final int FIELD = 9;

   public static final int IMPLEMENTS_INSERTION_POINT = 10;
   public static final int INNER_CLASS_INSERTION_POINT = 11;

   /**
    * Text that stands for an empty identifier in the string-list form, since an empty entry would
    * otherwise be lost.
    */
   public static final String EMPTY_IDENTIFIER = "EMPTY_IDENTIFIER";

   private int type;
   private int lineNumber;
   private int length;
   private int fileIndex;
   private String identifier;

   public SourceMarker() {
   }

   /**
    * Arguments come in the order kind, line, file index, length, identifier, which differs from
    * the field order used when the marker is saved.
    */
   public SourceMarker(int whatKind, int alineNumber, int anIndex, int aLength, String identifier) {
      type = whatKind;
      lineNumber = alineNumber;
      fileIndex = anIndex;
      length = aLength;
      this.identifier = identifier;
      // This is to test that we have proper forms for identifiers
      assert fileIndex == -1 ||
             length >= (identifier == null ? 0 : identifier.length()) ||
             length == identifier.length() - 1;
   }

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public int getLineNumber() {
      return lineNumber;
   }

   public void setLineNumber(int lineNumber) {
      this.lineNumber = lineNumber;
   }

   public int getLength() {
      return length;
   }

   public void setLength(int length) {
      this.length = length;
   }

   /**
    * Writes type, lineNumber, fileIndex, length, then identifier; readExternal must read in this
    * exact order, or the values land in the wrong fields.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      out.writeInt(type);
      out.writeInt(lineNumber);
      out.writeInt(fileIndex);
      out.writeInt(length);
      out.writeObject(identifier);
   }

   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      type = in.readInt();
      lineNumber = in.readInt();
      fileIndex = in.readInt();
      length = in.readInt();
      identifier = (String) in.readObject();
   }

   public int getFileIndex() {
      return fileIndex;
   }

   public void setFileIndex(int fileIndex) {
      this.fileIndex = fileIndex;
   }

   public String getIdentifier() {
      return identifier;
   }

   public void setIdentifier(String identifier) {
      this.identifier = identifier;
   }

   /**
    * Calls indexOf on identifier, so it needs a non-null identifier; for example "java.util.List"
    * gives true and "List" gives false.
    */
   public boolean isQualified() {
      return identifier.indexOf('.') != -1;
   }

   public String getTypeAsString() {
      switch (type) {
         case DEPENDENCY:
            return "dependency";
         case TYPE_DECLARATION:
            return "type declaration";
         case PACKAGE_DECLARATION:
            return "package declaration";
         case IMPORT_STATEMENT:
            return "import";
         case IMPORT_STATEMENT_STAR:
            return "import *";
         case IMPORT_INSERTION_POINT:
            return "import insertion";
         case PACKAGE_INSERTION_POINT:
            return "package insertion";
         case METHOD:
            return "method";
         case FIELD:
            return "field";
         case IMPLEMENTS_INSERTION_POINT:
            return "implements insertion";
         case INNER_CLASS_INSERTION_POINT:
            return "inner class insertion";
         default:
            return "other";
      }
   }

   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof SourceMarker)) {
         return false;
      }

      final SourceMarker sourceMarker = (SourceMarker)o;

      if (fileIndex != sourceMarker.fileIndex) {
         return false;
      }
      if (length != sourceMarker.length) {
         return false;
      }
      if (lineNumber != sourceMarker.lineNumber) {
         return false;
      }
      if (type != sourceMarker.type) {
         return false;
      }
      if (identifier == null) {
         return sourceMarker.identifier == null;
      } else {
         if (!identifier.equals(sourceMarker.identifier)) {
            return false;
         }
      }

      return true;
   }

   public int hashCode() {
      int result;
      result = type;
      result = 29 * result + lineNumber;
      result = 29 * result + length;
      result = 29 * result + fileIndex;
      if (identifier != null) {
         result = 29 * result + identifier.hashCode();
      }
      return result;
   }

   /**
    * Appends five strings in the order type, line, file index, length, identifier. A null
    * identifier is written as the text "null" and an empty one as EMPTY_IDENTIFIER, so
    * setFieldDataFromList can rebuild both.
    */
   public void addFieldsToList(List list) {
      list.add(new Integer(type).toString());
      list.add(new Integer(lineNumber).toString());
      list.add(new Integer(fileIndex).toString());
      list.add(new Integer(length).toString());
      if (identifier != null) {
         if (identifier.equals("")) {
            list.add(EMPTY_IDENTIFIER);
         } else {
            list.add(identifier);
         }
      } else {
         list.add("null");
      }
   }

   /**
    * Takes its five values from the head of the list and removes them, so several markers can be
    * read one after another from one shared list. The list must hold at least five entries, and
    * the first four must parse as integers.
    */
   public void setFieldDataFromList(List list) {
      type = getIntFieldFromList(list);
      lineNumber = getIntFieldFromList(list);
      fileIndex = getIntFieldFromList(list);
      length = getIntFieldFromList(list);
      identifier = (String) list.get(0);
      if (identifier.equals("null")) {
         identifier = null;
      } else if (identifier.equals(EMPTY_IDENTIFIER)) {
         identifier = "";
      }
      list.remove(0);
   }

   public void copyFieldsFrom(SourceMarker aMarker) {
      type = aMarker.getType();
      lineNumber = aMarker.getLineNumber();
      fileIndex = aMarker.getFileIndex();
      length = aMarker.getLength();
      identifier = aMarker.getIdentifier();
   }

   /**
    * Parses the first entry as an int and removes it. Text that is not a number throws
    * NumberFormatException.
    */
   private int getIntFieldFromList(List list) {
      int field = Integer.valueOf((String) list.get(0)).intValue();
      list.remove(0);
      return field;
   }

   /**
    * Adds the identity hash code, so two markers that are equal still print differently and can be
    * told apart in logs.
    */
   public String toString() {
      return "SourceMarker[id=" + identifier
             + " type=" + getTypeAsString()
             + " line=" + lineNumber
             + " index=" + fileIndex
             + " length=" + length + "]"
             + " @ " + System.identityHashCode(this);
   }

   /**
    * Holds a file index together with a line number, both of which can be changed through setters.
    */
   public static class IndexInfo {
      public IndexInfo(int index, int lineNumber) {
         this.index = index;
         this.lineNumber = lineNumber;
      }

      int index;
      int lineNumber;

      public int getIndex() {
         return index;
      }

      public void setIndex(int index) {
         this.index = index;
      }

      public int getLineNumber() {
         return lineNumber;
      }

      public void setLineNumber(int lineNumber) {
         this.lineNumber = lineNumber;
      }
   }
}
