package com.dorretro.javaParser;

import com.dorretro.util.DB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use this class to perform the lexical analysis of a stream of characters.
 *
 * This is a lexical (low-level) parser.
 *
 * With this class you can read a Reader and convert the characters
 * therein to several kinds of {@link Token Tokens}, identified by their type:
 * <ul>
 *  <li> 750 = a single whitespace character
 *  <li> 751 = everything between
 *    comment markers (<code>//</code> or <code>/*...*&#47;</code>)
 *  <li> 752 = everything between quotes (<code>"</code>)
 *  <li> 753 = everything between apostrophe's (<code>'</code>)
 *  <li> 754 = any sequence of {@link Character#isJavaIdentifierPart(char) javaIdentifierPart} characters.
 *    this type of token is also used for "@word" constructs (like <code>@result</code>)
 *  <li> 755 = all other characters.
 *  <li> 799 = end of input.
 * </ul>
 * The purpose of this parser is to read java source code.
 */
public class SimpleStreamTokenizer extends Token.ListIterator {

    public static boolean DEBUG = DB.MORE("SimpleStreamTokenizer");

    /**
     * Characters requested per read; input of any length is gathered in slices of this size.
     */
    private static int SLICELEN = 10240;
    private static char EOF = (char)-1;

    Token firstToken;
    char[] buffer = new char[0];
    int tabSize;
    char currChar, peekChar;
    /**
     * index is the next unread position in buffer, and line and column give its position. After
     * moveOneChar, currChar is the character before index and peekChar the one at it.
     */
    int line, column, index;

    /**
     * @param tabSize the number of spaces used to represent a tab
     * @param r the source of characters
     */
    SimpleStreamTokenizer(int tabSize, Reader r) {
        super(null);
        this.tabSize = tabSize;
        line = 1;
        column = 1;
        index = 0;
        fillBuffer(r);
    }

    /**
     * The whole input is read into buffer here, at construction; the Reader is not closed.
     */
    private void fillBuffer(Reader r) {
        try {
            ArrayList slices = new ArrayList();
            char[] slice = new char[SLICELEN];
            int totalLen = 0, read;
            while ((read = r.read(slice)) != -1) {
                totalLen += read;
                // A short read is trimmed to its count, so copying the slices back to back leaves
                // no gaps even when the Reader returns fewer characters before the end.
                if (read != SLICELEN) {
                    char[] tmp = new char[read];
                    System.arraycopy(slice, 0, tmp, 0, read);
                    slice = tmp;
                }
                slices.add(slice);
                slice = new char[SLICELEN];
            }
            // For example, 25000 characters read in full slices give 10240 + 10240 + 4520.
            buffer = new char[totalLen];
            int offset = 0;
            for(int i = 0; i < slices.size(); i++) {
                slice = (char[])slices.get(i);
                System.arraycopy(slice, 0, buffer, offset, slice.length);
                offset += slice.length;
                // Drops each slice once copied, so only buffer stays referenced.
                slices.set(i, null);
            }
        } catch(IOException ex) {
            throw new ParserException("Unexpected Exception: " + ex.getMessage());
        }
    }

    /**
     * reads the next token from its input stream and returns it
     * @return the next token from the input stream
     */
    public Token getNextToken() {
        // A token that already has a successor was scanned before, so it is reused instead of
        // rescanned.
        if (currToken != null && currToken.next != null) {
            currToken = currToken.next;
        } else if (currToken == null && firstToken != null) {
            currToken = firstToken;
        } else {
            currToken = new Token(currToken);
            // from and fromIndex mark the first character of the token; to and toIndex, set after
            // scanning, point just past its last one. "ab" at the start of input gives indices
            // 0..2 and columns 1..3.
            currToken.fromIndex = index;
            currToken.from.line = line;
            currToken.from.column = column;
            if (firstToken == null)
                firstToken = currToken;

            moveOneChar();
            StringBuffer buf = new StringBuffer();

          processToken:
            if (currChar == EOF) {
                currToken.type = Token.EOF; // end of input
                currToken.value = "";
                // The end token links to itself, so every later call returns the same 799 token.
                currToken.next = currToken;
            } else if(Character.isWhitespace(currChar)) {
                currToken.type = Token.WHITE; // whitespace
                buf.append(currChar);
            } else if (Character.isJavaIdentifierPart(currChar) || (currChar == '@')) {
                // '@' only starts a word. Digits are identifier parts, so "123" is a word too.
                currToken.type = Token.IDENT; // word
                buf.append(currChar);
                while (currChar != EOF && Character.isJavaIdentifierPart(peekChar)) {
                    moveOneChar();
                    buf.append(currChar);
                }
            } else if (currChar == '/' && peekChar == '*') {
                currToken.type = Token.COMMENT; // comment
                buf.append(currChar);
                moveOneChar();
                buf.append(currChar);
                moveOneChar();
                while (currChar != EOF && (currChar != '*' || peekChar != '/')) {
                    buf.append(currChar);
                    moveOneChar();
                }
                buf.append(currChar);
                moveOneChar();
                buf.append(currChar);

                // Unicode escapes of line terminators inside the comment are counted as lines too,
                // keeping positions in step with the compiler's.
                correctForUnicodeEOL(buf);
            } else if (currChar == '/' && peekChar == '/') {
                currToken.type = Token.COMMENT; // comment
                buf.append(currChar);
                moveOneChar();
                buf.append(currChar);
                moveOneChar();
                // The terminating line break is appended before breaking, so a line comment token
                // includes its end of line and its end position lies on the next line.
                while (true) {
                    if (currChar == EOF)
                        break processToken;
                    buf.append(currChar);
                    if (currChar == '\n' || currChar == '\r' || endsWithUnicodeEOL(buf))
                        break processToken;
                    moveOneChar();
                }
            } else if (currChar == '\"') {
                currToken.type = Token.STRING; // string
                buf.append(currChar);
                moveOneChar();
                while (currChar != EOF && currChar != '\"') {
                    buf.append(currChar);
                    // The character after a backslash is taken as-is, so \" does not end the
                    // string.
                    if (currChar == '\\') {
                        moveOneChar();
                        buf.append(currChar);
                    }
                    moveOneChar();
                }
                buf.append(currChar);
            } else if (currChar == '\'') {
                currToken.type = Token.CHAR; // char
                buf.append(currChar);
                moveOneChar();
                while (currChar != EOF && currChar != '\'') {
                    buf.append(currChar);
                    if (currChar == '\\') {
                        moveOneChar();
                        buf.append(currChar);
                    }
                    moveOneChar();
                }
                buf.append(currChar);
            } else {
                currToken.type = Token.OTHER; // other character
                buf.append(currChar);
            }

            currToken.value = buf.toString();
            currToken.toIndex = index;
            currToken.to.line = line;
            currToken.to.column = column;
            if (DEBUG)
                System.err.println(" - "+currToken);
        }
        return currToken;
    }

    void moveOneChar() {
        currChar = nextChar();
        char c = index >= buffer.length ? EOF : buffer[index];
        peekChar = c;
    }

  // this method makes sure that the column of \r and \n points *behind* the line terminator
  // to ensure ths, only call nextChar when you have finished your work on that character
    char nextChar() {
        char c = index >= buffer.length ? EOF : buffer[index++];

        if (c != EOF) {
            if (c == '\t') {
                // Moves column to the last column of the current tab stop; the increment below
                // lands on the next stop. With tabSize 4, columns 1 to 4 go to 5 and column 5 goes
                // to 9. tabSize must not be 0.
                column = ((column - 1) / tabSize) * tabSize + tabSize;
            }

            column++;

            if (c == '\r' || c == '\n') {
                char c1 = index >= buffer.length ? EOF : buffer[index];

                // A \r\n pair is consumed as one terminator and returned as '\n', so it counts as
                // one line.
                if (c == '\r' && c1 == '\n') {
                    c = index >= buffer.length ? EOF : buffer[index++];
                }

                line++;
                column = 1;
            }
        }

        return c;
    }

    private static Pattern unicodeEOLPattern = Pattern.compile("(\\\\+)u+000(D(\\\\u+000A)?|A)");
    private static Pattern unicodeEOLAtEndPattern = Pattern.compile("(\\\\+)u+000(D(\\\\u+000A)?|A)$");

    private void correctForUnicodeEOL(StringBuffer buf) {
        Matcher m = unicodeEOLPattern.matcher(buf.toString());
        int lastMatchEnd = 0;
        while (m.find()) {
            if ((m.group(1).length() & 1) == 1) {
                line++;
                lastMatchEnd = m.end(0);
            }
        }
        if (lastMatchEnd != 0 && buf.indexOf("\n", lastMatchEnd) < 0 && buf.indexOf("\r", lastMatchEnd) < 0) {
            // Column becomes the number of characters after the last escape plus one, as if a real
            // line break stood there.
            column = buf.length() - lastMatchEnd + 1;
        }
    }

    private boolean endsWithUnicodeEOL(StringBuffer buf) {
        Matcher m = unicodeEOLAtEndPattern.matcher(buf.toString());
        // An even number of backslashes is an escaped backslash followed by plain text, so only an
        // odd count is a line break.
        boolean found = m.find() && ((m.group(1).length() & 1) == 1);
        if (found) {
            line++;
            column = 1;
        }
        return found;
    }

  /**
   * test program that reads a test file and prints the resulting tokens, forwards and backwards
   * @param argv not used
   */
    public static void main(String[] argv) {
        try {
            File f = new File("<non existent>");
            f = f.exists() ? f : new File("D:/Projects/Advisor-dev/Advisor/testsource/testModel/nonorg/FieldInitTest.java");
            SimpleStreamTokenizer sst = new SimpleStreamTokenizer(4, new BufferedReader(new FileReader(f)));
            System.err.println("==========================================================");
            while (sst.getNextToken().type != Token.EOF) {
                System.err.println(" - "+sst.getCurrentToken().value.replace('\n', '#').replace('\r', '|'));
                System.err.println("                  "+sst.getCurrentToken().toString().replace('\n', '#').replace('\r', '|'));
            }
            System.err.println("==========================================================");
            while (sst.getPrevToken() != null) {
                System.err.println(" - "+sst.getCurrentToken().value.replace('\n', '#').replace('\r', '|'));
                System.err.println("                  "+sst.getCurrentToken().toString().replace('\n', '#').replace('\r', '|'));
            }
            System.err.println("==========================================================");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
