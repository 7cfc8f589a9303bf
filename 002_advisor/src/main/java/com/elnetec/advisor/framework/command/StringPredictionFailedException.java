/*
 * Holds a predicted and an actual string. The base getMessage prints both as they are, so a null
 * value appears as the text "null".
 */
package com.elnetec.advisor.framework.command;

public class StringPredictionFailedException extends PredictionFailedException {

    public String prediction;
    public String result;

    public StringPredictionFailedException(String aPrediction, String aResult) {
        prediction = aPrediction;
        result = aResult;
    }

    protected String getResultAsString() {
        return result;
    }

    protected String getPredicitonAsString() {
        return prediction;
    }

}
