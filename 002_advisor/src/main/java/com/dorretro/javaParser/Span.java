/*
 * Records a character range in a file as line/column bounds plus file indices, together with the
 * CRC of the file it was measured against.
 */
package com.dorretro.javaParser;

import com.dorretro.util.FileAndCRC;

/**
 * Span is a simple data class that keeps track of a block of characters in a file.
 */
public class Span {
    public String fileName;
    /**
     * -1 here and in the position fields below means not yet set.
     */
    public long crc = -1;

    public int fromLine = -1;
    public int fromColumn = -1;
    public int toLine = -1;
    public int toColumn = -1;

    public int fromFileIndex = -1;
    public int toFileIndex = -1;

    public Span(String fileName) {
        this.fileName = fileName;
    }

    public Span(String fileName, int line, int column) {
        this.fileName = fileName;
        this.fromLine = line;
        this.fromColumn = column;
    }

    public String toString() {
        // The end line is printed only when it differs from the start line: 3,5 to 3,12 prints
        // "3,5...12".
        return "["+fileName+"|"+crc+":"+fromLine+","+fromColumn+"..."+(fromLine == toLine ? "" : (toLine+","))+toColumn+"=<"+fromFileIndex+"..."+toFileIndex+">]: "+getImage();
    }

    public boolean equals(Object o) {
        if (o instanceof Span) {
            Span s2 = (Span)o;
            // Line and column are ignored, so only the file, CRC and index range decide equality.
            return fileName.equals(s2.fileName) && crc == s2.crc && fromFileIndex == s2.fromFileIndex && toFileIndex == s2.toFileIndex;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Uses the same fields as equals, so equal spans get equal hashes.
        return fileName.hashCode() ^ (int)crc ^ fromFileIndex ^ toFileIndex;
    }

    public String getImage() {
        // Reads the text of the span from the file each time it is called.
        return FileAndCRC.readDesciptiveSpanFromFile(fileName, fromFileIndex, toFileIndex);
    }

}
