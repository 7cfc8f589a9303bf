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
   * @param succeeded <code>true</code> if the summary task was successfull.
   * @param theURLString if not <code>null</code> contains a URL to the
   *        produced summary. 
   */
  void performTaskFinished(boolean succeeded, String theURLString);
}
