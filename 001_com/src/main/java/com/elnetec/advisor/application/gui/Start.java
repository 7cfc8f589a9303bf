/*
 * Launches the application in a fresh class loader that also sees the JDK's tools.jar. start finds
 * the JDK folder from saved options, showing a JDKLocator when none is stored, and exits if
 * lib/tools.jar is missing. It then builds a loader from the class path plus that jar and calls
 * the static no-argument start method of Application by reflection. Failures are printed to
 * standard output rather than thrown.
 */
package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.application.ApplicationOptions;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Start
  {
  private static void start(String[] args)
    {
      new AlturaGui(11);

      File toolPath= new File(
          getJDKPath().getAbsolutePath()
          + File.separator + "lib"
          + File.separator + "tools.jar"
      );

      if  (!toolPath.exists())
	  {
	  System.out.println("Could not find JDK/lib/tools.jar");
	  System.exit(-1);
	  }

      List urlList = new ArrayList();

      // We have to create our own class loader here and forbid it to do delegation !

      StringTokenizer st=
        new StringTokenizer(
          System.getProperty("java.class.path"),
          File.pathSeparator
        );

      // Each class path entry becomes a file URL; an entry that cannot be converted is printed and
      // skipped.
      while (st.hasMoreTokens())
        {
        try
          {
          urlList.add(new File(st.nextToken()).toURL());
          }
        catch (MalformedURLException ex)
          {
          System.out.println(ex.getMessage());
          }
        }

      try
        {
        urlList.add(toolPath.toURL());
        }
      catch (MalformedURLException ex)
        {
        System.out.println(ex.getMessage());
        }

      URL[] urls= (URL[])(urlList.toArray(new URL[0]));
      urlList=null;
      st=null;
      // With a null parent only the bootstrap loader sits above this one, so application classes
      // are loaded from these URLs by this loader and can see tools.jar.
      URLClassLoader urlClassLoader= new URLClassLoader(urls,null);

      Class applicationClass;

      try
        {
        applicationClass=
          urlClassLoader.loadClass("com.elnetec.advisor.application.gui.Application");
        }
      catch (ClassNotFoundException ex)
        {
        System.out.println(ex.getMessage());
        return;
        }

      Method startMethod;

      Class[] params= new Class[0];

	try
        {
	startMethod= applicationClass.getMethod("start",params);
	}
      catch (SecurityException ex)
	{
	System.out.println(ex.getMessage());
	return;
	}
      catch (NoSuchMethodException ex)
	{
	System.out.println(ex.getMessage());
	return;
	}

	try
	  {
	  // Both arguments are null because start is static and takes no parameters. Exceptions thrown
	  // inside it arrive wrapped, and their stack trace is printed.
	  startMethod.invoke(null,null);
	  }
	catch (IllegalAccessException ex)
	  {
	  System.out.println(ex.getMessage());
	  }
	catch (IllegalArgumentException ex)
	  {
	  System.out.println(ex.getMessage());
	  }
	catch (InvocationTargetException ex)
	  {
	  ex.getTargetException().printStackTrace(System.out);
	  }
	catch (SecurityException ex)
	  {
	  System.out.println(ex.getMessage());
	  }
  }
  private static File getJDKPath()
    {
    Options options= new Options();
    ApplicationOptions.addOptions(options);
    options.load();

    String jdkroot= options.getString("jdk");
    // An empty "jdk" option means no JDK has been chosen yet. The locator is shown with the same
    // options, the value is read again, and the options are stored so the choice is kept.
    if  (jdkroot.equals(""))
      {
      JDKLocator locator=  new JDKLocator(options);
      locator.show();
      jdkroot= options.getString("jdk");
      options.store();
      }
    return new File(jdkroot);
    }
  public static void main(String[] args){start(args);}
  }
