package com.dorretro.javaParser;

/**
 * A problem while parsing, or with the trees the compiler gave.
 */
public class ParserException extends RuntimeException {
    private String fileName;

    public ParserException(String msg) {
        super(msg);
    }

    /**
     * @param fileName the file the problem was found in
     */
    public ParserException(String msg, String fileName) {
        super(msg);
        this.fileName = fileName;
    }

    /**
     * Reports this problem to the examiner as a tree problem.
     */
    public void report(Examiner examiner) {
        examiner.treeProblem(getMessage(), fileName);
    }
}
