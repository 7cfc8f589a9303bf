/*
 * Callback a summary task uses to report failure or success and its HTML.
 */
package com.elnetec.advisor.plugin.view.validation.codeValidation.summary;

public interface CodeValidationSumTaskListener {
    void performTaskFinished(boolean error, String html);
}
