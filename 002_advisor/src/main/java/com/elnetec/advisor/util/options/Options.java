/*
 * Keeps a list of named options that the constructor registers and that lookups find by linear
 * search by name. The typed getters and setters cast whatever option is found. store writes the
 * persistent options as Properties to advisor.cfg in the working directory. load and loadOption
 * read that file back through setValue, which notifies the option's listeners. A list of recently
 * opened files, capped at five, is kept as a path string in the recentpath option.
 */
package com.elnetec.advisor.util.options;

import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.UIManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * This class tracks all the different options that Advisor currently possesses.
 * Only persistent options are written to the configuration file.
 * 
 */

public final class Options
{
    public static final String CFG_FILE = "advisor.cfg";
    private UIManager uiManager;

	private List list = new ArrayList();
    
	public Options(UIManager uiManager)
	{
		// addOptions does not use uiManager, so calling it first is fine; code added there that
		// needs uiManager would see null.
		addOptions();
        this.uiManager = uiManager;
	}

    public UIManager getUiManager() {
        return uiManager;
    }

    public void addOption(Option option)
	{
		list.add(option);
	}

	public void addHiddenOption(Option option)
	{
		option.setShow(false);
		list.add(option);
	}

	public List getAll()
	{
		return list;
	}

	/**
	 * Returns the first option with that name, so a duplicate name is shadowed. Returns null when
	 * no option matches.
	 */
	public Option getOption(String name)
	{
		Option theOne = null;

		for(int i = 0; i < list.size() && theOne==null; i++)
		{
			Option option = (Option)list.get(i);
			if(option.getName().equals(name))
			{
				theOne = option;
			}
		}

		return theOne;
	}

	/*
	 * The following methods are for handling BooleanOptions.
	 */

	public boolean getBoolean(String name)
	{
		// These typed accessors throw NullPointerException for an unknown name and
		// ClassCastException when the option has another type.
		return getBooleanOption(name).getValue();
	}

	public void setBoolean(String name, boolean value)
	{
		getBooleanOption(name).setValue(value);
	}


	/*
	 * The following methods are for handling StringOptions.
	 */

	public String getString(String name)
	{
		return getStringOption(name).getValue();
	}

	public void setString(String name, String value)
	{
		getStringOption(name).setValue(value);
	}

	public int getInteger(String name)
	{
		return getIntegerOption(name).getValue();
	}

	public void setInteger(String name, int value)
	{
		getIntegerOption(name).setValue(value);
	}


	private BooleanOption getBooleanOption(String name)
	{
		return (BooleanOption)getOption(name);
	}


	private StringOption getStringOption(String name)
	{
		return (StringOption)getOption(name);
	}

	private IntegerOption getIntegerOption(String name)
	{
		return (IntegerOption)getOption(name);
	}

	/**
	 * Builds a fresh Properties, so keys in the existing file that are not persistent options here
	 * are dropped when the file is rewritten. A write failure is printed, not thrown.
	 */
	public void store()
	{
		Properties properties = new Properties();
        
		File file = new File(Options.CFG_FILE);
		try
		{
			ListIterator it = list.listIterator();
			while(it.hasNext())
			{
				Option option = (Option)it.next();
                if( option.persistent )
                    properties.put(option.getName(),
                                   option.valueToString());
			}
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			try
			{
				properties.store(out, "Package Structure Analysis Properties");
			}
			finally
			{
				out.close();
			}
		}
		catch(IOException ex)
		{
			System.out.println("Could not write " + file.getPath() + " " + ex);
		}
	}


	public boolean fileExists()
	{
		return new File(Options.CFG_FILE).exists();
	}

    /**
     * Reads the whole file on each call. Returns null if reading fails, if the key is absent from
     * the file, or if no option has that name; otherwise it returns the option after setting it
     * from the file.
     */
    public Option loadOption(
        String key)
    {
        File file = new File(Options.CFG_FILE);
        Properties properties = new Properties();
        Option option = null;
        
        try
        {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            try
            {
                properties.load(in);
            }
            finally
            {
                in.close();
            }
            Object value = properties.getProperty(key);
                    
            if( value!=null )
            {
                // handle get of non-persistent prop
                option = getOption(key);
                if( option!=null )
                    option.setValue((String)value);            
            }    
                
        }
        catch( IOException ex )
        {
            System.out.println("Could not load " + key + " option");
        }
        
        return option;
    }
	/**
	 * Applies every key in the file to the option of the same name and skips unknown keys. Values
	 * go straight to setValue without an isValidString check.
	 */
	public void load()
	{
		File file = new File(Options.CFG_FILE);

		Properties properties = new Properties();
		try
		{
			FileInputStream in = new FileInputStream(file);
			try
			{
				properties.load(in);
			}
			finally
			{
				in.close();
			}

			for (Enumeration e = properties.keys(); e.hasMoreElements();)
			{
				String name = (String) e.nextElement();
				String value = properties.getProperty(name);

				Option option = getOption(name);
				if (option == null) 
                    continue;

                // Listeners fire only when the new value differs from the current one.
                option.setValue(value);
                
			}
		}
		catch(IOException ex)
		{
            // don't bother with this message in batch mode - reduces verbosity
            if (! uiManager.isBatchMode() )
                System.out.println("The " + Options.CFG_FILE + " file does not yet exist"
                        + ", using defaults");
		}
	}




    /**
     * The maximum number of entries kept in the recent-files list.
     */
    private final int nRecent = 5;
    public static final String RECENTPATH = "recentpath";
    public static final String DEFAULT_DIRECTORY = "defaultDirectory";
	public static final String COUNTRY = "country";
	public static final String LANGUAGE = "language";
    public static final String QUIET = "quiet";
	public static final String BASEDIR = "basedir";
	public static final String PREVIEW = "preview"; //to preview functionality to is not yet complete
    public static final String BC_EXCLUDEPATH = "bcExcludePath";
    public static final String SC_EXCLUDEPATH = "scExcludePath";
    public static final String INPUTPATH = "inputPath";

	/**
	 * Keeps the newest entry at the end of the list. With [a,b,c] and a again, a moves to the end,
	 * giving [b,c,a]. With [a,b,c,d,e] and f, f is appended and a is dropped, giving [b,c,d,e,f].
	 */
	public void updateRecentFiles(String newFile)
	{
		boolean found = false;

		int index = -1;

        List recentFiles = StringUtil.stringPathToArrayList(
            getStringOption(RECENTPATH).getValue());

		// Because the loop stops once found is true, index is left at the matching position.
		for (int i = 0; i < recentFiles.size() && found == false; i++)
		{
			found = recentFiles.get(i).equals(newFile);
			index = i;
		}

		if (found)
		{
			//Move to the bottom
			Object temp = recentFiles.get(index);
			// Shifts the later entries one place left so the found entry can go last.
			for (int i = index; i < recentFiles.size() - 1; i++)
			{
				recentFiles.set(i, recentFiles.get(i + 1));
			}
			recentFiles.set(recentFiles.size() - 1, temp);
		}
		else
		{
			recentFiles.add(newFile);
		}

		//Get rid of the first one element in the list (the one closes to moving out of the recent list)
		if (recentFiles.size() > nRecent)
		{
			// Only one entry is removed per call, so a stored list already longer than five
			// shrinks one step at a time.
			recentFiles.remove(0);
		}

		getStringOption(RECENTPATH).setValue(
			StringUtil.arrayListToPathString(recentFiles));
	}

	/**
	 * Removes only the first matching entry. The list is rewritten even when nothing matched.
	 */
	public void removeRecent(String name)
	{
        List recentFiles = StringUtil.stringPathToArrayList(getStringOption(RECENTPATH).getValue());
		int index = -1;
		for (int i = 0; i < recentFiles.size() && index == -1; i++)
		{
			String current = (String)recentFiles.get(i);

			if (current.equals(name))
			{
				index = i;	
			}
		}

		if (index != -1)
		{
			recentFiles.remove(index);
		}
        
		getStringOption(RECENTPATH).setValue(StringUtil.arrayListToPathString(recentFiles));
	}



	/**
	 * Hidden options are flagged not to show in help. Options built with the three-argument
	 * constructor are persistent; BASEDIR is created non-persistent, so store never writes it.
	 */
	private void addOptions()
	{
        addHiddenOption(new StringOption(DEFAULT_DIRECTORY, "", 
                           "The directory to use as a default for file operations", true));
        addHiddenOption(new StringOption(RECENTPATH, "", 
                "The list of recently opened files (for file menu)", true));
		addHiddenOption(new StringOption(COUNTRY, "US", 
                			"The country used to load resource file", true));
		addHiddenOption(new StringOption(LANGUAGE, "EN", 
                			"The language used to load resource file", true));
        addOption(new BooleanOption(QUIET, false, "To suppress ouput to standard out", true));
		addOption(new StringOption(BASEDIR, ".", "The basedirectory. Set in ANT, also useable as standalone script option", false));
		addOption(new StringOption(BC_EXCLUDEPATH, "", "A semicolon separated path of files/folders that need to be excluded" + " from bytecode analysis"));
		addOption(new StringOption(SC_EXCLUDEPATH, "", "A semicolon separated path of files/folders that need to be excluded from source code analysis"));
		addOption(new StringOption(INPUTPATH, "", "any additional bytecode path(s) that was added by the user"));
		
        addHiddenOption(new BooleanOption(PREVIEW, false, "To preview functionality to is not yet complete"));
	}
}
