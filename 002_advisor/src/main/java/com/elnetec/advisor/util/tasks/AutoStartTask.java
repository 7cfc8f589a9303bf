package com.elnetec.advisor.util.tasks;

import com.elnetec.advisor.util.global.UIManager;

/**
 * The class task that starts automatically is a task class that starts when the constructor is called
 * This is particually usefull is files are read and write.
 * The code to start task:
 <font color="#ff0000">new SaveFinderLinksTask(template, fileName, returnFilter);</font>
 * completly described what is done with it.
 */
public abstract class AutoStartTask extends Task {

  /**
   * Starts the task as soon as it is constructed
   */
  public AutoStartTask(UIManager uiManager) {
    super(uiManager);
    // This runs before subclass constructors finish, so doTask must not rely on fields a subclass
    // constructor sets.
    go();
  }

}
