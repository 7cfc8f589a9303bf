/*
 * Holds a fixed set of options in registration order and moves their values between memory and the
 * properties file CFG_FILE, which is resolved against the working directory. The constructor
 * registers every option through addOptions, so lookups by name work at once. load or loadOption
 * then overwrite the defaults from the file, and store writes back only persistent options. The
 * recent-path helpers keep a bounded, most-recent-last list inside the RECENTPATH string option.
 */
package com.elnetec.advisor.util.options;

import com.elnetec.advisor.util.basic.StringUtil;
import com.elnetec.advisor.util.global.DisplayMode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Manages persistent content stored in a preferences .cfg file, so that a
 * user's choice can be retained, eg. what country to use
 * 
 */
public final class Options
{
  /**
   * True only when the JVM runs with system property Advisor.VERBOSE set to true, which turns
   * trace output on.
   */
  private static final boolean VERBOSE = Boolean.getBoolean("Advisor.VERBOSE");

  private static void trace(String str) {
    if (VERBOSE) {
      System.out.println("[Options] "+str);
    }
  }
  
  public static final String CFG_FILE = "advisor.cfg";

  ArrayList list;

  public Options()
  {
    list = new ArrayList();
    addOptions();
  }
  
  public void addOption(Option o)
  {
    list.add(o);
  }

  public void addHiddenOption(Option o)
  {
    o.setShow(false);
    list.add(o);
  }

  public ArrayList getAll()
  {
    return list;
  }

  /**
   * Linear search that stops at the first exact name match, so with duplicate names the earlier
   * registration wins; returns null when nothing matches.
   */
  public Option getOption(String name)
  {
    Option theOne = null;
    for (int i=0; i<list.size() && theOne==null; i++)
    {
      Option o = (Option)list.get(i);
      if (o.getName().equals(name))
      {
        theOne = o;
      }
    }
    return theOne;
  }

  /**
   * An unknown name makes getOption return null and so throws NullPointerException here, and a
   * name of another option type throws ClassCastException; each typed getter and setter below
   * behaves the same way.
   */
  public boolean getBoolean(String name)
  {
    return getBooleanOption(name).getValue();
  }

  public void setBoolean(String name, boolean value)
  {
    getBooleanOption(name).setValue(value);
  }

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
    return (BooleanOption) getOption(name);
  }

  private StringOption getStringOption(String name)
  {
    return (StringOption) getOption(name);
  }

  private IntegerOption getIntegerOption(String name)
  {
    return (IntegerOption) getOption(name);
  }

  /**
   * Non-persistent options are skipped, so BASEDIR never reaches the file; a write failure is
   * printed to standard out and not thrown.
   */
  public void store() {
    Properties p = new Properties();
    File file = new File(CFG_FILE);
    try{ 
      for (ListIterator it = list.listIterator(); it.hasNext();){
        Option o = (Option)it.next();
        if (o.persistent)
          p.put(o.getName(), o.valueToString() );
      }
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      try {
        p.store(out, "Package Structure Analysis Properties");
      } finally {
        out.close();
      }
    } catch (java.io.IOException ex) {
      System.out.println("Could not write " + file.getPath() + " " + ex);
    }
  }

  public boolean fileExists()
  {
    return new File(CFG_FILE).exists();
  }

  /**
   * Reads the whole file on every call but applies only this key; returns null when the file lacks
   * the key, when no option has that name, or when reading fails.
   */
  public Option loadOption(String key) {
    File file = new File(CFG_FILE);
    Properties p = new Properties();
    
    try{
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
      try {
        p.load(in);
      } finally {
        in.close();
      }
      Object value = p.getProperty(key);
      Option o = null;
      if (value != null) {
        o = getOption(key);
        if (o != null) {
          o.setValue((String)value);
        }
      }
      return o;
    } catch (IOException ex) {
      System.out.println("Could not load "+key+" option");
      return null;
    }
  }
  
  /**
   * Applies every key in the file that names a registered option, persistent or not, and ignores
   * the other keys; an unreadable file leaves the defaults in place.
   */
  public void load() {
    File file = new File(CFG_FILE);
    Properties p = new Properties();

    try {
      FileInputStream in = new FileInputStream(file);
      try {
        p.load(in);
      } finally {
        in.close();
      }
      for (Enumeration en = p.keys(); en.hasMoreElements();){
        String key = (String)en.nextElement();
        String value = p.getProperty(key);
        Option o = getOption(key);
        if (o != null) o.setValue(value);
      }
    } catch (java.io.IOException ex) {
      if (!DisplayMode.isBatchMode()) System.out.println("The "+CFG_FILE+" file does not yet exist, using defaults");
    }
  }

  // maximum # of recent elements to have (eg for recent dir,file options)
  private final int nRecent = 5;

  // all the constants used as keys
  public static final String RECENTPATH = "recentpath";
  public static final String DEFAULT_DIRECTORY = "defaultDirectory";
  public static final String COUNTRY = "country";
  public static final String LANGUAGE = "language";
  public static final String QUIET = "quiet";
  public static final String BASEDIR = "basedir";
  public static final String PREVIEW = "preview";
  
  /**
   * Generalized 'add recent item keeping' stuff
   * @param newFile The new item name
   */
  public void updateRecentFiles(String newFile) {
    // find if already in list, and if so its position
    boolean found = false;
    // index keeps the last position checked, which is the match position when found ends true.
    int index = -1;
    ArrayList recentFiles = StringUtil.stringPathToArrayList( getStringOption(RECENTPATH).getValue() );
    // search for the existing (if there is one)
    for (int i=0; i<recentFiles.size() && !found; i++)
    {
      found = recentFiles.get(i).equals(newFile);
      index = i;
    }
    if (found){
      // newFile is already somewhere in the list, so move it to end
      Object temp = recentFiles.get(index);
      // Shifts the later entries one step left and puts the match last, so [a, b, c] with b
      // becomes [a, c, b].
      for (int i=index;i<recentFiles.size()-1;i++)
      {
        recentFiles.set(i,recentFiles.get(i+1));
      }
      recentFiles.set(recentFiles.size()-1,temp);
    } else {
      recentFiles.add(newFile);
    }

    // Only the oldest entry is dropped, so [a, b, c, d, e] plus a new f becomes [b, c, d, e, f].
    if (recentFiles.size() > nRecent) recentFiles.remove(0);

    getStringOption(RECENTPATH).setValue(StringUtil.arrayListToPathString(recentFiles));
  }
        
  /**
   * Removes only the first exact match, and writes the string back even when nothing matched.
   */
  public void removeRecent(String name) {
    ArrayList recentFiles = StringUtil.stringPathToArrayList( getStringOption(RECENTPATH).getValue() );
    int index = -1;
    for(int i = 0; i<recentFiles.size() && index == -1; i++) {
      String current = (String)recentFiles.get(i);
      if (current.equals(name))
        index = i;
    }
    if (index!= -1)
      recentFiles.remove(index);
    getStringOption(RECENTPATH).setValue(StringUtil.arrayListToPathString(recentFiles));
  }
  
  /**
   * The three-argument StringOption constructor marks an option persistent, so the four hidden
   * string options and QUIET are saved, while BASEDIR is not.
   */
  private void addOptions()
  {
    addHiddenOption(new StringOption(DEFAULT_DIRECTORY,"", "The directory to use as a default for file operations"));
    addHiddenOption(new StringOption(RECENTPATH, "","The list of recently opened files (for file menu)"));
    addHiddenOption(new StringOption(COUNTRY,"US","The country used to load resource file"));
    addHiddenOption(new StringOption(LANGUAGE,"EN","The language used to load resource file"));
    addOption(new BooleanOption(QUIET, false, "To surpress ouput to standard out", true));
    addOption(new StringOption( BASEDIR, ".","The basedirectory. Set in ANT, also useable as standalone script option", false));
    addHiddenOption(new BooleanOption(PREVIEW, false, "To preview functionality to is not yet complete"));
  }
}
