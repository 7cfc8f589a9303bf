/*
 * String option that can be limited to a list of allowed values and notifies listeners only when
 * its value actually changes.
 */
package com.elnetec.advisor.util.options;

import com.elnetec.advisor.util.basic.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class StringOption extends Option{

  private String value;
  private boolean allowedCheck = false;
  private ArrayList allowedList;

  public StringOption(String name, String value, String helpText, boolean persistent){
    super(name, helpText, persistent);
    this.value = value;
  }

  public StringOption(String name, String value, String helpText){
    this(name, value, helpText, true);
  }

  /**
   * Turns on the check and appends the values, joined by StringUtil.concat with commas, to the
   * help text; each call appends again.
   */
  public void setRange(ArrayList s)
  {
    allowedList = s;
    allowedCheck = true;
    String s2 = "";
    for (int i=0; i<s.size(); i++)
      s2 = StringUtil.concat(s2,(String)s.get(i),',');
    helpText += " - allowed: " + s2;
  }

  public String valueToString(){
    return value;
  }

  /**
   * Without a range any string is valid; with one, only an exact, case-sensitive match of a listed
   * value.
   */
  public boolean isValidString(String value){
    boolean b = false;
    if (!allowedCheck)
      b = true;
    else
      for (Iterator i=allowedList.iterator(); i.hasNext() && !b; )
        b = b || ((String)i.next()).equals(value);

    return b;
  }

  /**
   * Sets the value
   */
  public void setValue(String value) {
    // An equal value returns early, so setting the same string twice raises no event; the range is
    // not consulted here.
    if (this.value.equals(value))
      return;

    this.value = value;
    raiseOptionChanged();
  }

  public String getValue() {
    return value;
  }

  public Object getValueObject() {
    return value;
  }

  public void setValueObject(Object o) {
    setValue((String)o);
  }

  public String toSring(){
     return getName() +" = " + value;
  }

  public String toString(){
     return toSring();
  }

}
