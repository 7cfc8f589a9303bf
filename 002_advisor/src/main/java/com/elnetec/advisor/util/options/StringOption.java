package com.elnetec.advisor.util.options;

import com.elnetec.advisor.util.basic.StringUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Used to store Strings.
 * 
 */

public class StringOption extends Option
{
	private String value;
	/**
	 * Until setRange is called, every string is valid.
	 */
	private boolean allowedCheck = false;

	private List allowedList;

	public StringOption (
        String name, 
        String defaultValue, 
        String helpText,
        boolean persitent)
	{
		super(name, helpText, persitent);
		value = defaultValue;
	}

	public StringOption (
        String name, 
        String defaultValue, 
        String helpText)
	{
		// Options built with this constructor are persistent.
		this(name, defaultValue, helpText, true);
	}


	public void setRange(List allowedList)
	{
		// Keeps the caller's list. Later changes to it affect validation, but not the help text
		// built below.
		this.allowedList = allowedList;

		allowedCheck = true;

		String allowed = "";
		for(int i = 0; i < allowedList.size(); i++)
		{
			// Joins the allowed values with ',' for the help text.
			allowed = StringUtil.concat(allowed, (String)allowedList.get(i), ',');
		}

		helpText = helpText + " - allowed: " + allowed;
	}


    /**
     * @see Option#valueToString()
     */
	public String valueToString()
	{
		return value;
	}


    /**
     * @see Option#isValidString(String)
     */
	public boolean isValidString(String value)
	{
		boolean valid=false;

		if(allowedCheck)
			for(Iterator i = allowedList.iterator(); i.hasNext() && valid==false;)
			{
				// Exact, case-sensitive match. A null value never matches, because equals(null) is
				// false.
				valid = i.next().equals(value);
			}
		else
			valid = true;

		return valid;
	}


    /**
     * @see Option#setValue(String)
     */
	public void setValue(String value)
	{
		// The current value must be non-null, or this throws NullPointerException. An equal string
		// fires no event.
		if(this.value.equals(value))
			return;

		this.value = value;
		raiseOptionChanged();
	}

    /**
     * Obtains the option's value.
     *
     * @return The option's value.
     */
    public String getValue()
    {
        return this.value;
    }


    /**
     * @see Option#getValueObject()
     */
	public Object getValueObject()
	{
        // Returns the stored String itself.
        return this.value;
	}


    /**
     * @see Option#setValueObject(Object)
     */
	public void setValueObject(Object value)
	{
        // The argument must be a String; other types throw ClassCastException.
        setValue((String)value);
	}

    /**
     * Obtains a dump of the object.
     *
     * @return A dump of the object.
     */
    public String toSring()
    {
        return (getName() + " = " + this.value);
    }

    /**
     * Obtains a dump of the object.
     *
     * @return A dump of the object.
     */
    public String toString()
    {
        return toSring();
    }
}
