package com.dorretro.javaParser;

/**
 * Thrown to stop a compile that the examiner cancelled; the compiler caller ends quietly on it.
 */
public class CancelCompile extends Error {

    /**
     * @throws CancelCompile when the examiner asks to cancel
     */
    public static void checkCancel(Examiner examiner) {
        if (examiner.cancel()) {
            throw new CancelCompile();
        }
    }
}
