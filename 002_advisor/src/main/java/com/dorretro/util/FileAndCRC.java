/*
 * Reads whole files or streams into strings, writes strings to files and computes CRC32 checksums
 * of text. It also cuts a short excerpt around a character range for messages. Read errors on
 * whole files or streams become RuntimeExceptions, while write errors propagate as IOException.
 * Excerpt errors come back as "No Image" text instead of exceptions.
 */
package com.dorretro.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.CRC32;

public class FileAndCRC {

  public static long getCRCFromFile(String file) {
    return getCRC(readStringFromFile(file));
  }

  public static long getCRC(String s) {
    CRC32 crc = new CRC32();
    // getBytes uses the platform default charset, so the same text can give different CRCs under
    // different encodings.
    crc.update(s.getBytes());
    return crc.getValue();
  }

  public static String readStringFromFile(String file) {
    return readStringFromFile(new File(file));
  }

  public static String readStringFromFile(File file) {
    StringBuffer contents = new StringBuffer();
    Reader reader = null;
    try {
      reader = new BufferedReader(new FileReader(file));
      // Reads 10K chars at a time until read returns -1. A close failure in the finally block is
      // ignored, so it cannot replace the result or the original error.
      char[] buf = new char[10 * 1024];
      int read;
      while ((read = reader.read(buf)) != - 1) {
        contents.append(buf, 0, read);
      }
    } catch (IOException e) {
      throw new RuntimeException("problem while reading " + file + ": " + e);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException ignored) {
        }
      }
    }
    return contents.toString();
  }

  /**
   * Reads the stream to its end and closes it. Read errors become unchecked RuntimeExceptions.
   */
  public static String readStringFromStream(InputStream in) {
    StringBuffer contents = new StringBuffer();
    Reader reader = new BufferedReader(new InputStreamReader(in));
    try {
      char[] buf = new char[10 * 1024];
      int read;
      while ((read = reader.read(buf)) != - 1) {
        contents.append(buf, 0, read);
      }
      // Closed here on the normal path and in the catch on the error path, so the reader is closed
      // on both paths.
      reader.close();
    } catch (IOException e) {
      try {
        reader.close();
      } catch (IOException ignored) {
      }
      throw new RuntimeException("problem while reading a stream: " + e);
    }
    return contents.toString();
  }

  public static void writeStringToFile(String contents, File file) throws IOException {
    Writer writer = null;
    try {
      // FileWriter truncates an existing file. Write and flush errors propagate, but a close
      // failure is swallowed.
      writer = new BufferedWriter(new FileWriter(file));
      writer.write(contents);
      writer.flush();
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException ignored) {
        }
      }
    }
  }


  public static String readDesciptiveSpanFromFile(String fileName, int from, int to) {
    if ( from == -1 || to == -1 || to < from ) { return "No Image: indexes not ok"; }
    try {
      FileReader in = new FileReader(fileName);
      try {
        // Up to 10 chars of context are taken on each side. For from 25 and to 30, it skips 15,
        // reads 10 before, the 5 in the span and up to 10 after. The result reads
        // "...pre<val>pst...".
        int contextSize = Math.min(from, 10);
        in.skip(from - contextSize);
        String pre  = readExactly(in, contextSize, false);
        String val  = readExactly(in, to   - from, false);
        String pst  = readExactly(in, 10, true);
        // The replacement "\\\\n" yields a literal backslash followed by n, which keeps the
        // excerpt on one line.
        return ("..." + pre + "<" + val + ">" + pst + "...")
                .replaceAll("\n", "\\\\n")
                .replaceAll("\r", "\\\\r");
      } finally {
        if ( in != null ) {
          in.close();
        }
      }
    } catch (FileNotFoundException e) {
      return "No Image: File not found: " + fileName;
    } catch (IOException e) {
      return "No Image: Problem reading: " + fileName;
    }
  }

  private static String readExactly(FileReader in, int num, boolean mayBeLess) throws IOException {
    char[] buf = new char[num];
    int rd = in.read(buf);
    // At end of file read returns -1. Where a short result is allowed, Math.max turns that into an
    // empty string.
    if ( rd < num && ! mayBeLess ) { throw new IOException("Not enough available"); }
    return new String(buf, 0, Math.max(0, rd));
  }



}
