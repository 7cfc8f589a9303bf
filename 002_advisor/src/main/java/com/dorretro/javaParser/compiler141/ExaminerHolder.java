/*
 * Keeps one Examiner for each javac Context under a private key. The two-argument ExaminerInstance
 * stores the given Examiner on the first call; later calls return the stored one and ignore their
 * argument. The one-argument form only looks the Examiner up and throws InternalProblem if none
 * was registered, so registration has to happen first.
 */
package com.dorretro.javaParser.compiler141;

import com.sun.tools.javac.v8.util.Context;
import com.dorretro.javaParser.Examiner;
import com.dorretro.util.InternalProblem;

public class ExaminerHolder {

    private static final Context.Key key = new Context.Key();

    private Examiner examiner;

    protected ExaminerHolder(Examiner examiner) {
        this.examiner = examiner;
    }

    public static Examiner ExaminerInstance(Context context, Examiner examiner) {
        ExaminerHolder me = (ExaminerHolder) context.get(key);
        if (me == null) {
            me = new ExaminerHolder(examiner);
            context.put(key, me);
        }
        return me.examiner;
    }

    public static Examiner ExaminerInstance(Context context) {
        ExaminerHolder me = (ExaminerHolder) context.get(key);
        if (me == null) {
            throw new InternalProblem("should have a Examiner, but there is none");
        }
        return me.examiner;
    }

}
