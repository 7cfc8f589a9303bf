package com.elnetec.advisor.util.options;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class represents the different options that can be set for Advisor.
 * It contains methods for the info that describes an Option. See
 * {@link Options} to see how these options are stored/loaded etc.
 * 
 */

public abstract class Option
{
	private String name;
	protected String helpText;
	/**
	 * Options.store reads this directly; non-persistent options are never written to the config
	 * file.
	 */
	protected boolean persistent;
	protected boolean shared;
	/**
	 * Listeners are called in registration order; one added twice is called twice, and
	 * removeListener drops one occurrence.
	 */
	private ArrayList listeners = new ArrayList();
	/**
	 * Options.addHiddenOption clears this.
	 */
	protected boolean show = true;

	public Option (
        String name, 
        String helpText,
        boolean persistent)
	{
		this.name = name;
		this.helpText = helpText;
		this.persistent = persistent;
	}

	public void setShared(boolean value)
	{
		shared = value;
	}

	public boolean isShared()
	{
		return shared;
	}

	/**
	 * Helper methods
	 */
	public String getName()
	{
		return name;
	}

	public String getHelpText()
	{
		return helpText;
	}


	public boolean showInHelp()
	{
		return show;
	}

	/**
	 * Option changed notification
	 */

	public static interface OptionListener
	{
		public void optionChanged(Option option);
	}
	
	public void addListener(OptionListener listener)
	{
		listeners.add(listener);
	}
	
	public void removeListener(OptionListener listener)
	{
		listeners.remove(listener);
	}

	protected void raiseOptionChanged()
	{
		// Listeners run synchronously inside the setter. Adding or removing a listener from
		// optionChanged can throw ConcurrentModificationException.
		for(Iterator i = listeners.iterator(); i.hasNext();)
		{
			((OptionListener)i.next()).optionChanged(this);
		}
	}

	/*
	 * Used to determine the limits on valid values of this option.
	 * We have to be able to store all of the options to a file
	 * and be able to read them back into the appropriate Object
	 * types. So, each Option object must be able to stringify
	 * itself. This is done differently for each type of Option
	 */
	public abstract String valueToString();

	/**
	 * The setValue implementations here do not call this, so callers must validate text before
	 * setting it.
	 */
	public abstract boolean isValidString(
        String value);

	public abstract void setValue(
        String stringVal);

	public abstract void setValueObject(
        Object obj);

	public abstract Object getValueObject();

    /**
     * Obtains a dump of the object.
     *
     * @return A dump of the object.
     */
    public String toString()
    {
        // Subclasses control the printed value through valueToString.
        return (getName() + " = " + valueToString() );
    }


	public void setShow(
        boolean s) 
    {
		this.show = s;
	}
	
	public boolean isPersistent( )
	{
		return this.persistent ;
	}

}
