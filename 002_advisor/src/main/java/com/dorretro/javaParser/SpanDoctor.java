package com.dorretro.javaParser;

import com.dorretro.util.DB;
import com.dorretro.util.FileAndCRC;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Finds {@link Span Spans} in a source file by matching tokenized strings
 * against the tokens of that file.
 */
public class SpanDoctor {
    private static final String SPAN_START_MARK = "@r";
    private static final String ABSORB_COMMENTS_MARK = "@c";
    private static final String START_POS_MARK = "@s";

    public static final String SPAN_START = " "+SPAN_START_MARK+" ";
    public static final String ABSORB_COMMENTS = " "+ABSORB_COMMENTS_MARK+" ";
    public static final String START_POS = " "+START_POS_MARK+" ";

    public boolean DEBUG;

    private int tabSize;
    private BugCorrector bugCorrector;
    private String fileName;
    private long crc;
    private TokenList tokenList;

    public SpanDoctor(int tabSize, String fileName) {
        this(tabSize, fileName, null);
    }

    public SpanDoctor(int tabSize, String fileName, BugCorrector bugCorrector) {
        DEBUG = DB.ONE(fileName);
        String buf = FileAndCRC.readStringFromFile(fileName);
        this.tabSize = tabSize;
        this.fileName = fileName;
        this.bugCorrector = bugCorrector;
        // The crc is taken from the same text that is tokenized, so spans carry the checksum of
        // the content their indices refer to.
        this.crc = FileAndCRC.getCRC(buf);

        // The whole file is tokenized once here; every later lookup uses this list.
        tokenList = new TokenList(new BufferTokenizer(tabSize, buf));
    }

    public long getCRC() {
        return crc;
    }

    /**
     * @return the position right after the last import statement
     * <p>when there are no import statements, the position after the <i>package</i> statement will be returned
     * <p>this span points behind the last ";" and any whitespace or comments on that same line
     */
    public Span getImportInsertSpan() {
        Span span = new Span(fileName);
        span.crc = getCRC();
        Token.Iterator t = tokenList.iterator();
        // Starts as an empty span at the first token. It is returned as is when there is no
        // package or import statement.
        copyTokenBeginToSpanBegin(t, span);
        copyTokenBeginToSpanEnd(t, span);

        Token token = t.getNextRelevantToken();
        // Each pass skips one package or import statement, up to its ";" or the end of input.
        while (token.value.equals("package") || token.value.equals("import")) {
            while (true) {
                token = t.getNextRelevantToken();
                // At end of input the 799 token is returned on every further call, so the loops
                // below also stop.
                if (token.type == Token.EOF || token.value.equals(";"))
                    break;
            }

            // skip whitespace (750) and comments (751) on the line of the ";"
            int line = token.from.line;
            // A line comment starts on this line but ends with its own line break, so it is
            // absorbed and the loop stops at the first token of the next line.
            while (true) {
                token = t.getNextToken();
                if (token.from.line != line || (token.type != Token.WHITE && token.type != Token.COMMENT))
                    break;
            }

            // Collapses the span onto the start of the first token after what was skipped.
            copyTokenBeginToSpanBegin(t, span);
            copyTokenBeginToSpanEnd(t, span);

            // A whitespace or comment token that ended the loop on a later line is skipped, so the
            // while test sees the first word of the next statement.
            if (token.type == Token.WHITE || token.type == Token.COMMENT) {
                token = t.getNextRelevantToken();
            }
        }

        return span;
    }

    /**
     * collapses a {@link Span Span} onto its first character position
     * <p>this can be used to insert about anything before the {@link Span Span}
     */
    public static Span makeInsertBeforeSpan(Span span) {
        // Changes and returns the same object; null passes through.
        if (span != null) {
            span.toColumn = span.fromColumn;
            span.toLine = span.fromLine;
            span.toFileIndex = span.fromFileIndex;
        }
        return span;
    }

    /**
     * collapses a {@link Span Span} onto its last character position
     * <p>this can be used to insert about anything after the {@link Span Span}
     */
    public static Span makeInsertAfterSpan(Span span) {
        if (span != null) {
            span.fromColumn = span.toColumn;
            span.fromLine = span.toLine;
            span.fromFileIndex = span.toFileIndex;
        }
        return span;
    }


    /**
     * it is difficult to reliably control the beginning and end of the span that visitors give back
     * to rectify this problem and to enable middle sections if a span to be returned, this method allows the programmer to
     * add markers to the match that control positions within the span
     *
     * <p>useful markers are:
     * <dl>
     *   <dt>{@link #SPAN_START}<dd>start the span at the next token
     *   <dt>{@link #ABSORB_COMMENTS}<dd>absorb the following whitespace and comments, up to the end of the line, into the span
     *   <dt>{@link #START_POS}<dd>the given start position is at this point of the match; the tokens before it are matched backwards
     * </dl>
     *
     * @param startLine the line where matching starts
     * @param startColumn the column where matching starts
     * @param match the text to match, possibly containing markers
     * @return the Span that was found that matches the tokenized match string
     */
    public Span getSpan(int startLine, int startColumn, String match) {
        Span span = new Span(fileName);
        span.crc = crc;
        // The start position must be exactly where a token begins, or TokenList throws
        // ParserException.
        Token.Iterator t1 = tokenList.iterator(startLine, startColumn);
        // Markers are tokens of the match string and are consumed only from t2, never from the
        // file.
        Token.Iterator t2 = new BufferTokenizer(tabSize, match);

        // handle possilbe start pos

        int startPosIndex = match.indexOf(START_POS_MARK);
        if (startPosIndex != -1) {
            // t1 steps back once for each relevant token t2 steps back from the marker, so the
            // given position may lie in the middle of the matched text.
            Token tok;
            while (!(tok = t2.getNextRelevantToken()).value.equals(START_POS_MARK) && tok.type != Token.EOF)
                ;
            if (tok.type == Token.EOF) {
                t2 = new BufferTokenizer(tabSize, match);
            } else {
                while (t2.getPrevRelevantToken() != null) {
                    t1.getPrevRelevantToken();
                }
            }
        }

        copyTokenBeginToSpanBegin(t1, span);

      tokenLoop:
        while (true) {
            // Each round first extends the span end to the last file token matched.
            copyTokenEndToSpanEnd(t1, span);
            Token tok1, tok2 = t2.getNextRelevantToken();

            if (tok2.value.equals(SPAN_START_MARK)) {
                // Tokens before this marker are still matched but left out, because the span begin
                // moves to the token after it.
                tok1 = t1.getNextRelevantToken();
                tok2 = t2.getNextRelevantToken();

                copyTokenBeginToSpanBegin(t1, span);
                copyTokenEndToSpanEnd(t1, span);
            } else if (tok2.value.equals(START_POS_MARK)) {
                continue tokenLoop;
            } else if (tok2.value.equals(ABSORB_COMMENTS_MARK)) {
                tok2 = t2.getNextRelevantToken();
              absorbComments:
                while (true) {
                    // Whitespace and comments are consumed with getNextToken. The first other
                    // token becomes tok1 and is compared with the match token after the marker.
                    tok1 = t1.getNextToken();
                    // stop at the first token that is no whitespace (750) or comment (751)
                    if (tok1.type != Token.WHITE && tok1.type != Token.COMMENT)
                        break absorbComments;
                    // If absorption stops at an end of line, tok1 is whitespace or a comment and
                    // only matches the end of the match, so the marker must then come last.
                    copyTokenEndToSpanEnd(t1, span);
                    // stop at the end of the line
                    if (containsEOL(tok1))
                        break absorbComments;
                }
            } else {
                tok1 = t1.getNextRelevantToken();
            }

            // Running out of match tokens ends the search normally. Any other mismatch, including
            // reaching the end of the file first, throws.
            if (tok1.type == Token.EOF || tok2.type == Token.EOF || tok1.type != tok2.type || !tok1.value.equals(tok2.value)) {
                if (tok2.type != Token.EOF)
                    throw new ParserException("Problem: inconsistent source: "+
                            "\n         found         = "+tok1+
                            "\n         expected      = "+tok2+
                            "\n         looking for   = "+match+
                            "\n         span till now = "+span,
                        fileName
                    );
                break tokenLoop;
            }
        }

        return span;
    }

    /**
     * Line comments carry their own line break, so a trailing // comment ends absorption.
     */
    private static boolean containsEOL(Token t) {
        return t.value.indexOf("\n") != -1 || t.value.indexOf("\r") != -1;
    }

    /**
     * Begin copies take a token's start and End copies take its end; toIndex points just past the
     * last character.
     */
    static void copyTokenBeginToSpanBegin(Token.Iterator t, Span span) {
        Token token = t.getCurrentToken();
        span.fromLine = token.from.line;
        span.fromColumn = token.from.column;
        span.fromFileIndex = token.fromIndex;
    }

    static void copyTokenBeginToSpanEnd(Token.Iterator t, Span span) {
        Token token = t.getCurrentToken();
        span.toLine = token.from.line;
        span.toColumn = token.from.column;
        span.toFileIndex = token.fromIndex;
    }

    static void copyTokenEndToSpanBegin(Token.Iterator t, Span span) {
        Token token = t.getCurrentToken();
        span.fromLine = token.to.line;
        span.fromColumn = token.to.column;
        span.fromFileIndex = token.toIndex;
    }

    static void copyTokenEndToSpanEnd(Token.Iterator t, Span span) {
        Token token = t.getCurrentToken();
        span.toLine = token.to.line;
        span.toColumn = token.to.column;
        span.toFileIndex = token.toIndex;
    }

    private class BufferTokenizer extends SimpleStreamTokenizer {
        BufferTokenizer(int tabSize, String buf) {
            super(tabSize, new StringReader(buf));
        }

        /**
         * reads the next token from its input stream and returns it
         * @return the next token from the input stream
         */
        public Token getNextToken() {
            Token t = super.getNextToken();

            // The corrector applies to the match string as well as to the file, since both are
            // read through this class.
            if (bugCorrector != null) {
                int len1 = t.to.column-t.from.column;
                bugCorrector.correctForCompilerBug(t);
                int len2 = t.to.column-t.from.column;

                // If the corrector changed the token's width, the running column moves to the
                // corrected end so later tokens on the line shift with it. Line changes are not
                // checked.
                if (len1 != len2) {
                    if (DEBUG)
                        System.err.println("^^^ corrected column from "+column+" to "+t.to.column+" for "+t);
                    column = t.to.column;
                }
            }

            return t;
        }

    }

    public static void main(String[] argv) {
        try {
            File f = new File("D:/Projects/Advisor-devHome/Advisor/testenv/source/NorthPole.java");
            f = f.exists() ? f : new File("D:/Projects/Optidev-devWerk3/Optidev/Advisor/testenv/source/NorthPole.java");

            SpanDoctor d = new SpanDoctor(4, f.getPath());

            Token.Iterator i = d.tokenList.iterator(1, 1);

            while(i.getCurrentToken().type != Token.EOF) {
                System.err.println("TEST +++ "+i.getNextRelevantToken());
            }

            System.err.println("TEST *** importspan="+d.getImportInsertSpan());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private class TokenList {
        private HashMap tokenMap = new HashMap();

        TokenList(Token.Iterator iterator) {
            Token tok = null;
            while (tok == null || tok.type != Token.EOF) {
                tok = iterator.getNextToken();
                // Keyed by start position, so lookups only hit exact token starts. The 799 token
                // is stored too.
                tokenMap.put(tok.from, tok);
            }
        }

        Token.Iterator iterator() {
            return iterator(1, 1);
        }

        Token.Iterator iterator(int line, int column) {
            Token.Position pos = new Token.Position(line, column);
            Token first = (Token)tokenMap.get(pos);
            if (first == null) {
                // Lists the token starts on the requested line to show which columns would have
                // matched; the lookup still fails.
                if (DEBUG) {
                    System.err.println("no token at "+pos+", tokens in this line:");
                    Token.Position lowest = null;
                    for (Iterator i = tokenMap.keySet().iterator(); i.hasNext();) {
                        Token.Position p = (Token.Position)i.next();
                        if (line == p.line && (lowest == null || lowest.column > p.column)) {
                            lowest = p;
                        }
                    }
                    if (lowest != null) {
                        first = (Token)tokenMap.get(lowest);
                        while (true) {
                            System.err.println("  -- "+first);
                            first = first.next;
                            if (first.type == Token.EOF || (first.from.line != line))
                                break;
                        }
                    }
                }
                throw new ParserException("no token at "+pos, fileName);
            }
            return new Token.ListIterator(first);
        }
    }

    ////////////////////////////////////////////////////////////////////////////


    public interface BugCorrector {
        void correctForCompilerBug(Token t);
    }

}
