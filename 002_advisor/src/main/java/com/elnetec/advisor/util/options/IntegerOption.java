package com.elnetec.advisor.util.options;

/**
 * Option type to handle Integers
 * 
 */

public class IntegerOption extends Option
{
	int value;
	int min;
	int max;
	/**
	 * min and max are consulted only after setRange has set this flag.
	 */
	boolean rangeCheck = false;

	public IntegerOption (
        String name, 
        int defaultValue, 
        String helpText,
        boolean persitent)
	{
		super(name,helpText, persitent);
		value = defaultValue;
	}

	public IntegerOption (
        String name, 
        int defaultValue, 
        String helpText)
	{
		// Options built with this constructor are persistent.
		this(name, defaultValue, helpText, true);
	}


	public void setRange(int min, int max)
	{
		rangeCheck = true;
		this.min = min;
		this.max = max;

		// Appends to the help text, e.g. setRange(1, 10) adds " - allowed: 1 to 10".
		helpText = helpText + " - allowed: " + min + " to " + max;
	}


    /**
     * @see Option#valueToString()
     */
	public String valueToString()
	{
		return (new Integer(value)).toString();
	}


    /**
     * @see Option#isValidString(String)
     */
	public boolean isValidString(
        String value)
	{
		boolean valid;

        try
        {
			int val = Integer.valueOf(value).intValue();
			// The range is inclusive: with 1 to 10, "10" is valid and "11" is not. Non-numeric
			// text is invalid.
			valid = !rangeCheck 
                    || (min <= val && val <= max);
        }
		catch(NumberFormatException ex)
        {
            valid = false;
        }

		return valid;
	}

    /**
     * @see Option#setValueObject(Object)
     */
    public void setValueObject(
        Object value)
	{
		// The argument must be an Integer; other types throw ClassCastException.
		setValue(((Integer)value).intValue());
    }


	/**
	 * No range check here; only isValidString applies min and max.
	 */
	public void setValue(
        int value)
	{
		if(this.value==value)
			return;

		this.value = value;
		raiseOptionChanged();
	}

    /**
     * @see Option#setValue(String)
     */
    public void setValue(
        String stringVal)
    {
        try {
            setValue((Integer.valueOf(stringVal)).intValue());
        }
        catch(NumberFormatException ex)
        {
            // Unparsable text leaves the current value unchanged and fires no event.
            System.out.println("NumberFormatException " + stringVal);
        }
    }

    /**
     * @see Option#getValueObject()
     */
	public Object getValueObject()
	{
        return new Integer(this.value);
	}

    /**
     * Obtains the option's value.
     *
     * @return The option's value.
     */
    public int getValue()
    {
        return this.value;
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
