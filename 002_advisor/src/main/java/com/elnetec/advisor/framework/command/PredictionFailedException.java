package com.elnetec.advisor.framework.command;

/** Something went different that one predicted (the program) 
 * 
 */
abstract public class PredictionFailedException extends Exception {

    /**
     * Returns the result value as a string
     */
    abstract protected String getResultAsString();

    /**
     * Returns the predicted value as a string
     */
    abstract protected String getPredicitonAsString();

    /**
     * Returns the full message of this exception, namely that
     * the prediction failed, the predicted value and the result value.
     */
    public String getMessage() {
        // Built fresh on each call from the subclass values, so the values can be changed after
        // construction and still show.
        return "Prediction failed. " + "Predicated: " + getPredicitonAsString() + 
            " Found: " + getResultAsString();
    }
}
