/*
 * Keeps one ProgressKeeper for each javac Context. The first call of the two-argument
 * ProgressKeeperInstance builds it from the context's Examiner and the given maxStep. Later calls
 * return that same keeper and ignore maxStep. Building it goes through ExaminerHolder, which
 * throws InternalProblem unless an Examiner was registered in the context beforehand. The
 * one-argument form throws if no keeper exists yet.
 */
package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.util.Context;
import com.dorretro.javaParser.ProgressKeeper;
import com.dorretro.util.InternalProblem;

public class ProgressKeeperHolder {

    private static final Context.Key key = new Context.Key();

    private ProgressKeeper progressKeeper;

    protected ProgressKeeperHolder(Context context, int maxStep) {
        progressKeeper = new ProgressKeeper(ExaminerHolder.ExaminerInstance(context), maxStep);
    }

    public static ProgressKeeper ProgressKeeperInstance(Context context, int maxStep) {
        ProgressKeeperHolder me = (ProgressKeeperHolder) context.get(key);
        if (me == null) {
            me = new ProgressKeeperHolder(context, maxStep);
            context.put(key, me);
        }
        return me.progressKeeper;
    }

    public static ProgressKeeper ProgressKeeperInstance(Context context) {
        ProgressKeeperHolder me = (ProgressKeeperHolder) context.get(key);
        if (me == null) {
            throw new InternalProblem("should have a ProgressKeeperHolder, but none there");
        }
        return me.progressKeeper;
    }

}
