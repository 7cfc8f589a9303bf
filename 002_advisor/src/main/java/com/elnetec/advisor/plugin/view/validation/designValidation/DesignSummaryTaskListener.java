package com.elnetec.advisor.plugin.view.validation.designValidation;

/** 
 * This interface is for components that want to be notified when a 
 * time consuming  'perform' task, associated with the summary of a 
 * design validation, is completed.   
 */


public interface DesignSummaryTaskListener
{   
  /**
   * Notification That the perform summary completed the requested task. 
   * @param error <code>true</code> if the summary task failed.
   * @param html the produced summary, or the error message when error is
   *        <code>true</code>.
   */
  void performTaskFinished(boolean error, String html);
}
