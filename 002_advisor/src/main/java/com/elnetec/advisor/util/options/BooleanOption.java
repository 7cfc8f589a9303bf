package com.elnetec.advisor.util.options;

/**
 * Option type to hold booleans
 * 
 */
public class BooleanOption extends Option
{
	private boolean value;

	public BooleanOption (
        String name, 
        boolean defaultValue, 
        String helpText,
        boolean persistent)
	{
		super(name, helpText, persistent);
		value = defaultValue;
	}

	public BooleanOption (
        String name, 
        boolean defaultValue, 
        String helpText)
	{
		// Options built with this constructor are persistent.
		this(name, defaultValue, helpText, true);
	}

    /**
     * @see Option#valueToString()
     */
	public String valueToString()
	{
		return (new Boolean(value)).toString();
	}

    /**
     * @see Option#isValidString(String)
     */
	public boolean isValidString(
        String value)
	{
		// Accepts only "true" or "false", ignoring case; a null argument throws
		// NullPointerException.
		return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
	}

	public void setValue(
        boolean value)
	{
		// Returns early on an unchanged value so listeners fire only on a real change.
		if(this.value == value)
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
        // Any text other than "true" (any case) becomes false, so validate with isValidString
        // first.
        setValue(Boolean.valueOf(stringVal).booleanValue());
    }

    /**
     * @see Option#setValueObject(Object)
     */
    public void setValueObject(
        Object value)
	{
        // The argument must be a Boolean; other types throw ClassCastException.
        setValue(((Boolean)value).booleanValue());
	}

    /**
     * @see Option#getValueObject()
     */
	public Object getValueObject()
	{
        return new Boolean(this.value);
	}

    /**
     * Obtains the option's value.
     *
     * @return The option's value.
     */
    public boolean getValue()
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
