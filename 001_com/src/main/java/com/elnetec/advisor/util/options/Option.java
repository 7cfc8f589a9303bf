/*
 * Abstract base for a named setting that is parsed from and written to a string. Subclasses hold
 * the value and call raiseOptionChanged on a change, which notifies each OptionListener in order
 * of registration. The persistent flag decides whether Options.store writes the option, and show
 * decides whether it is listed in help.
 */
package com.elnetec.advisor.util.options;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Option {

  private String name;
  protected String helpText;
  protected boolean persistent;  // whether it can be saved as Preference

  public Option(String name, String helpText, boolean persistent){
    this.name = name;
    this.helpText = helpText;
    this.persistent = persistent;
  }

  public String getName() { return name; }

  public String getHelpText() { return helpText; }

  public boolean showInHelp() { return show; }

  
  private ArrayList listeners = new ArrayList();
  /**
   * Cleared by Options.addHiddenOption through setShow.
   */
  protected boolean show = true;
  
  public void addListener(OptionListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(OptionListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * A listener that adds or removes listeners inside optionChanged makes this iterator throw
   * ConcurrentModificationException.
   */
  protected void raiseOptionChanged()
  {
    for (Iterator i = listeners.iterator(); i.hasNext(); )
    {
      OptionListener listener = (OptionListener)i.next();
      listener.optionChanged(this);
    }
  }

  public interface OptionListener
  {
    void optionChanged(Option option);
  }

  public abstract String valueToString();
  public abstract boolean isValidString(String value);
  public abstract void setValue(String value);
  public abstract void setValueObject(Object value);
  public abstract Object getValueObject();

  public String toString(){
    return getName() +" = " + valueToString();
  }

  public void  setShow(boolean b){
    show = b;
  }

}
