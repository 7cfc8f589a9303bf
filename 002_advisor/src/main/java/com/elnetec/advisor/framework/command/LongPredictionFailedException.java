package com.elnetec.advisor.framework.command;

/** The prediction of a long value has failed
 * 
 */
public class LongPredictionFailedException extends PredictionFailedException {

    public long prediction;
    public long result;

    /**
     * No message goes to the superclass. getMessage builds it, e.g. 5 and 7 give "Prediction
     * failed. Predicated: 5 Found: 7".
     */
    public LongPredictionFailedException(long aPrediction, long aResult) {
        prediction = aPrediction;
        result = aResult;
    }

    /**
     * Returns the result value as a string
     */
    protected String getResultAsString() {
        return new Long(result).toString();
    }

    /**
     * Returns the predicted value as a string
     */
    protected String getPredicitonAsString() {
        return new Long(prediction).toString();
    }

}
