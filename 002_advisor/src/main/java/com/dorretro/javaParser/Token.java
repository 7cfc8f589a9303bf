/*
 * Tokens form a doubly linked list: each new Token links itself after the token passed to its
 * constructor, and carries its text, a type code, start and end Positions and start and end
 * indexes. ListIterator walks that list in both directions; its first getNextToken call returns
 * the starting token itself, and the relevant variants skip WHITE and COMMENT tokens. Position is
 * a line/column pair that compares by value.
 */
package com.dorretro.javaParser;

// mostly bean
public class Token {
  public String   value;        // like "int" STRING nullable
  public Position from = new Position(1, 1);
  public Position to   = new Position(1, 1);
  public int      fromIndex;
  public int      toIndex;
  public int      type;
  public Token    next;
  public Token    prev;

  /**
   * A null prev starts a new list; otherwise prev.next is overwritten, so constructing tokens one
   * after another builds the chain in order.
   */
  public Token(Token prev) {
    this.prev = prev;
    if (prev != null) {
      prev.next = this;
    }
  }

  public String toString() {
    return "[Token." + typeString() + ":\"" + value + "\" at " + from + " to " + to + "]";
  }

  /**
   * Every name is padded to eight characters so printed tokens line up; a type outside the
   * constants below gives "???".
   */
  public String typeString() {
    switch (type) {
      case NONE:
        return "NONE    ";
      case WHITE:
        return "WHITE   ";
      case COMMENT:
        return "COMMENT ";
      case STRING:
        return "STRING  ";
      case CHAR:
        return "CHAR    ";
      case IDENT:
        return "IDENT   ";
      case OTHER:
        return "OTHER   ";
      case EOF:
        return "EOF     ";
    }
    return "???     ";
  }

  public static final int NONE    = 700;
  public static final int WHITE   = 750;
  public static final int COMMENT = 751;
  public static final int STRING  = 752;
  public static final int CHAR    = 753;
  public static final int IDENT   = 754;
  public static final int OTHER   = 755;
  public static final int EOF     = 799;

  public static interface Iterator {
    public Token getCurrentToken();

    public Token getNextToken();

    public Token getNextRelevantToken();

    public Token getPrevToken();

    public Token getPrevRelevantToken();
  }

  public static class ListIterator implements Iterator {
    protected Token   currToken;
    protected boolean started;

    public ListIterator(Token currToken) {
      this.currToken = currToken;
    }

    public Token getCurrentToken() {
      return currToken;
    }

    public Token getNextRelevantToken() {
      do {
        currToken = getNextToken();
      } while (currToken.type == Token.WHITE || currToken.type == Token.COMMENT);
      return currToken;
    }

    /**
     * The started flag makes the first call return the token given to the constructor without
     * moving, so a loop over getNextToken also sees that token; after that each call follows next,
     * giving null past the end.
     */
    public Token getNextToken() {
      if (started) {
        currToken = currToken.next;
      }
      else {
        started = true;
      }
      return currToken;
    }

    public Token getPrevToken() {
      currToken = (currToken == null) ? null : currToken.prev;
      return currToken;
    }

    /**
     * Unlike the forward walk this one stops on null, so stepping back past the head of the list
     * returns null.
     */
    public Token getPrevRelevantToken() {
      do {
        currToken = getPrevToken();
      } while (currToken != null && (currToken.type == Token.WHITE || currToken.type == Token.COMMENT));
      return currToken;
    }
  }

  public static class Position {
    public int line;
    public int column;

    public Position(int line, int column) {
      this.line = line;
      this.column = column;
    }

    public boolean equals(Object o) {
      return (o instanceof Position) && ((Position) o).line == line && ((Position) o).column == column;
    }

    public int hashCode() {
      return line ^ (column << 7);
    }

    public String toString() {
      return line + "/" + column;
    }
  }
}
