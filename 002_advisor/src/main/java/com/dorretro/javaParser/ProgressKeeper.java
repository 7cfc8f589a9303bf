package com.dorretro.javaParser;

/**
 * Counts the progress steps of one compile and reports each to the examiner.
 */
public class ProgressKeeper {
    private Examiner examiner;
    private int      maxStep;
    private int      step;

    public ProgressKeeper(Examiner examiner, int maxStep) {
        this.examiner = examiner;
        this.maxStep = maxStep;
    }

    /**
     * Counts one step on the given file. This is also where the visitors stop on a cancel.
     * @throws CancelCompile when the examiner asks to cancel
     */
    public void progress(String fileName) {
        CancelCompile.checkCancel(examiner);
        examiner.progress(fileName, ++step, maxStep);
    }
}
