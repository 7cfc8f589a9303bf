package com.elnetec.advisor.plugin.jrules;

import java.io.File;

/** 
 *  Command line bootstrap for initialising the Immutable type data optimisation.
 *  This application is run from command line, giving it the location of the
 *  root directory of a Java runtime. 
 *  This application will launch the ImmutableJDKCollector with the location of 
 *  the library directory of that runtime to collect the 
 *  immutability data for performing accurate Immutability checks on that JRE.
 * 
 */

public class ImmutabilityBootStrap
{
   private static final String JDK_JRE_LIB = "/jre/lib";
   private static final String JRE_LIB    = "/lib";
   public static void main(String[] args)
   { 
      // set system property for running headless as we are not running in GUI mode
      System.setProperty("java.awt.headless" ,"true");
      
      // Get command line arg.
      String rootDir = args.length > 0 ? args[0] : "";

      // showUsage ends the JVM, so an empty argument never reaches the code below.
      if (rootDir.length() == 0) 
      {
         System.out.println("You must specify one parameter: the location of the JRE or JDK");
         showUsage();
      }

      // The JDK layout <root>/jre/lib is tried before the JRE layout <root>/lib.
      File root = new File(rootDir + JDK_JRE_LIB);
  
      if (!root.isDirectory())
      {
          root = new File(rootDir + JRE_LIB);
          if (!root.isDirectory())
          {
              System.out.println("Could not find either directory:\n " + 
                  rootDir + JDK_JRE_LIB + "\n " + rootDir + JRE_LIB);
              showUsage();
          }
      }  
      
      // Invoke ImmutableJDKCollector with the library directory to collect data for
      ImmutableJDKCollector collector = new ImmutableJDKCollector();
      
      // The collector receives the library directory, not the root given on the command line.
      collector.run(root);
   }

   private static void showUsage()
   {
      System.out.println("Usage: ImmutabilityBootStrap <root directory path>");
      // Exits with status -1, so the process reports failure.
      System.exit(-1);
   }
}
