package com.elnetec.advisor.plugin.jrules;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.framework.manager.PlugInManager;
import com.elnetec.advisor.framework.plugability.PlugIn;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.plugin.java.javamodel.JavaModel;
import com.elnetec.advisor.plugin.java.modelBuilder.LoadJavaSourceTask;
import com.elnetec.advisor.plugin.java.util.JavaBuildConfiguration;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.options.Options;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** 
 *  ImmutableJDKCollector: Parses the JDK model and collects all immutable types
 *  into a Map, which is stored in a binary file. The ImmutabilityRule
 *  checks for immutable types is normal models does so by reading this file 
 *  instead of having to check often long chains of object composition in every
 *  type.
 */

public class ImmutableJDKCollector implements ModelDocumentOwner
{
   // -- Member variables -------------------------------------------------
   
   /**
    * The immutableDataFilePath is where the immutabile data is stored in one or more .imm files.
    * Each different jdk has it's own file, the name of which is the result of System.getProperty("java.vm.version")
    * concatenated with ".imm"
    */  
   protected ModelDocument modelDocument;
   protected PlugInManager plugInManager;
   /**
    * Hyphens become underscores so the whole version splits on "_". For example, "16_3-b01"
    * becomes "16_3_b01" and the data file is "16_3_b01.imm".
    */
   private static final String jdkVersionStr      = System.getProperty("java.vm.version").replace('-', '_');
   /**
    * Static fields initialise in textual order. This field must stay above immutableDataFilePath,
    * or that path would start with "null".
    */
   private static final String immutableDirPath   = findJRulesDirectory();
   private static final String immutableDataFilePath = immutableDirPath + jdkVersionStr + ".imm";
   
   /**
    * Plugin class names joined with the platform path separator for PlugInManager.
    */
   private static final FilePath JAVA_TEST_SYSTEM_PATH = new FilePath(
      "com.elnetec.advisor.plugin.dependency.DependencyPlugin" + File.pathSeparator +
      "com.elnetec.advisor.plugin.metrics.MetricsPlugin" + File.pathSeparator +      
      "com.elnetec.advisor.plugin.java.JavaLanguagePlugIn" + File.pathSeparator + 
      "com.elnetec.advisor.plugin.sourceparser.SourceParserPlugIn" + File.pathSeparator + 
      "com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn" + File.pathSeparator +
      "com.elnetec.advisor.plugin.javaview.JavaViewPlugin"
   );
   // -- Public interfaces ------------------------------------------------

   public void run(File rootDir)
   {
      Map immutableClassNames = new HashMap();

      JavaModel model = createModel(rootDir.getAbsolutePath());
      ImmutableTypeCollector ImmutableCheck = new ImmutableTypeCollector();
      ImmutableCheck.getAllJDKImmutableObjects(immutableClassNames, model);
      CreateImmutableTypeMapFile(immutableClassNames);
   }
   
   private JavaModel createModel(String absoluteJarPath) {
      // This must be assigned before the load task runs, because getPlugInBroker returns it and
      // setModelDocument calls it.
      plugInManager = new PlugInManager(this, JAVA_TEST_SYSTEM_PATH);

      // Used to create a java model.
      Options options = new Options(new UIManager(null));
      plugInManager.init(options, false);      
      options.setString("javaparser","com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn");
      
      // The same path serves as all four paths of the build configuration.
      JavaBuildConfiguration javaBuildConfiguration = new JavaBuildConfiguration(new FilePath(absoluteJarPath),
            new FilePath(absoluteJarPath), new FilePath(absoluteJarPath), new FilePath(absoluteJarPath), false, false,
            "com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn");
      // this should use the locale for the loading message - it will catch all errors from
      // model loading and associate them with line number elements in the model
      Locale locale = Locale.ENGLISH;
      new LoadJavaSourceTask(javaBuildConfiguration, this, options, false,
                             getPlugInBroker(), null, locale, new UIManager(null), true, true).go();
      
      // modelDocument is only set through setModelDocument. Null here means the load delivered no
      // model, and the process exits with -1.
      if (modelDocument == null) {
         System.out.println("JTF: ModelDocument null ");
         System.exit(-1);
      }
      return (JavaModel) modelDocument.getModel();
   }
   
   /**
    * @return the current model document.
    */
   public ModelDocument getModelDocument() {
      return modelDocument;
   }

   /**
    * This method sets the modelDocument, and sends a model document changed
    * notification to all the plugins.
    * @param theModelDocument the new model document.
    */
   public void setModelDocument(ModelDocument theModelDocument) {
      modelDocument = theModelDocument;
      
      // Calling this before createModel has set plugInManager throws NullPointerException.
      plugInManager.modelDocumentChanged(modelDocument);
   }

   public void modelDocumentSaved() {}

   public boolean checkIfSaved(Runnable runnable) {
      // Always reports the model as unsaved.
      return false;
   }

   public PlugIn.PlugInBroker getPlugInBroker() {
      return plugInManager;
   }

   /**
    * This function is called before a new model is created.  The function
    * gives a chance for our class implementer to make changes to the options
    * before the creation of a new model.
    * @param options by reference, the options that will be used to create
    * the new model with.
    */
   public void setOptions(Options options) {
      // Must turn off code refactoring for the duration of this analysis.
      options.setBoolean("buildforrefactoring", false);
      // Forces the bytecode parser whatever the incoming options contain.
      options.setString("javaparser","com.elnetec.advisor.plugin.bytecode.ByteCodeParserPlugIn");
   }
   
   /**
    * This method writes a map of all the immutable JDK Java, or
    * JEE (javax) API's for quicker access by the Immutability rule. 
    * This method will OVERWRITE any existing map.    
    * @param immutableClassNames the map of all the jdk or jee java classes that are immutable for the jdk
    * being examined.
    */
   public static void CreateImmutableTypeMapFile(Map immutableClassNames)
   {
      try {
      		// Any existing file is replaced. An IOException is only printed, so callers cannot
      		// tell whether the file was written.
      		ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(immutableDataFilePath)));    
            try {
               oos.writeObject(immutableClassNames);
            } finally {
               oos.close();
            }
		} catch (IOException e) {
         e.printStackTrace();
		}
   }
   
    /**
    * This method reads the JDK/JEE file containing the immutable JDK (java.*.* or javax.*.*) classes and
    * returns the Map for use by the Immutability rule, if an exception occurs a empty map will be 
    * returned.
    * @return the Map of all the jdk immutable classes.  If an exception occurs
    * a empty map is returned.
    */
   public static Map ReadImmutableTypeMapFile()
   {
      // This empty map is returned on any caught failure. That includes the RuntimeException from
      // getImmutableJDKFile, a NumberFormatException from its version parsing, and a
      // ClassCastException if the file holds something other than a Map.
      Map newDataMap = new HashMap();
      try 
      {
         ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(getImmutableJDKFile())));    
         try {
            newDataMap = (Map)ois.readObject();
         } finally {
            ois.close();
         }
      } catch (IOException e) {
         System.out.println("IOException while reading immutable type map file.\n"+e.getMessage());
      } catch (ClassNotFoundException e) {
         System.out.println("ClassNotFoundException while reading immutable type map file.\n"+e.getMessage());
      } catch (RuntimeException re) {
         System.out.println(re.getMessage());
      }
      
      return newDataMap;
   }
   
   /**
    * Returns the immutable jdk data file for the jdk being used. If no file exactly
    * matching the jdk version exists, the file without modification letters that has
    * the same first version part and the closest equal or lower second version part is used.
    * If the jdk version has modification letters in its second part, that part is treated as 0.
    * @return a single jdk data file to use
    * @exception RuntimeException if no compatible jdk rule data can be found
    */

   private static File getImmutableJDKFile() throws IOException
   {
      // An exact match for the running VM version is always preferred over the fallback search.
      File dataFile = new File(immutableDataFilePath);
      if (dataFile.exists()) 
      {
         return dataFile;
      }
      else
      {
         String jdkVersionStrings[]= jdkVersionStr.split("_");
         String tmpVersionStrings[];
         
         // With no "_" at all there is no second part to compare, so no fallback is attempted.
         if (jdkVersionStrings.length==1)  // not a normal jdk eg 1_507-b09
         {
            throw new RuntimeException("Error: No compatible JDK immutable data found for: "+jdkVersionStr);
         }
         
         
         if (jdkVersionStr.matches(".*_[a-zA-Z].*"))  //if the version string has modifications 
         {
            // For example, "1_b02" is compared as second part 0, so only data files whose second
            // part is 0, or that have no second part, qualify.
            if (jdkVersionStrings[1].matches("[a-zA-Z].*"))
            {
               //then if the first incremental version is also modified then it is always self compatible, 
               //for now, as I have no idea what the modification means
               jdkVersionStrings[1]="0";//assign it to zero, this has the effect of making it self compatible
            }
         }
         File[] directoryList = new File(immutableDirPath).listFiles(new immutableDataFilter());
         
         if (directoryList.length == 0)
         {
            throw new RuntimeException("Error: No JDK immutable data found in: "+immutableDirPath);
         }
         
         // A second part that is not numeric throws NumberFormatException here.
         int jdkIncVersion=new Integer(jdkVersionStrings[1]).intValue();
         int closestIncVersion = 0;
         File compatibleFile = null;
         
         for (int i = 0; i < directoryList.length; i++)
         {
            String compatibleFileName = directoryList[i].getName();
            
            if (!compatibleFileName.matches(".*_[a-zA-Z].*"))//not containing any modification letters eg 1_6_0_32.imm
            {
               // This compares the first version part of the file name alone.
               if (getVersionStrings(compatibleFileName)[0].equals(jdkVersionStrings[0]))//if the jdk versions are a match eg 1_x
               {
                  tmpVersionStrings=getVersionStrings(compatibleFileName);
                  int newIncVersion=0;
                  if (tmpVersionStrings.length>1){
                     // A file name with only one part counts as second part 0.
                     newIncVersion=new Integer(tmpVersionStrings[1]).intValue();
                  }
                  if (newIncVersion<=jdkIncVersion)
                  {
                     if (compatibleFile==null)//the first matching version is the closest by default 
                     {
                        closestIncVersion=newIncVersion;
                        compatibleFile=directoryList[i];
                     }
                     else 
                     {
                        // Example: running second part 6 with files 1_4, 1_5 and 1_7. 1_7 is
                        // skipped as higher, and 1_5 beats 1_4 with distance 1 against 2. The
                        // comparison is strict, so on a tie the first file in listing order is
                        // kept.
                        if ((jdkIncVersion-newIncVersion)<(jdkIncVersion-closestIncVersion)) //newVersion is closer than current closest
                        {
                           closestIncVersion=newIncVersion;
                           compatibleFile=directoryList[i];
                        }
                     }
                  } 
               }
            }
         }
         if (compatibleFile!=null)
         {
            // The ".imm" suffix is cut off for the message.
            System.out.println("Immutable data for JRE '"+jdkVersionStr+"' not found, using compatible version: '"
                  +compatibleFile.getName().substring(0,(compatibleFile.getName().length()-(".imm".length())))+"' which may give inaccurate results for Immutability checks.");
            return compatibleFile;
         }
         throw new RuntimeException("Error: No compatible JDK immutable data found for: "+jdkVersionStr+" in: "+(immutableDataFilePath));
      }
   }
   
   private static String[] getVersionStrings(String versionStr)
   {
      // For example, "1_6_0_32.imm" gives ["1", "6", "0", "32"]. The name must end in ".imm" for
      // the suffix cut to be correct.
      return versionStr.substring(0,versionStr.length()-(".imm".length())).split("_");
   }
   
   //locate the directory this class is loaded from
   private static String findJRulesDirectory()
   {
       Class immutableJDKCollectorClass = ImmutableJDKCollector.class;
       // The .imm files are looked for in the same directory as this class file.
       URL url = immutableJDKCollectorClass.getResource(immutableJDKCollectorClass.getSimpleName() + ".class");

       // The URL's escapes, such as %20 for a space, are decoded. The trailing separator lets
       // immutableDataFilePath be built by plain concatenation.
       return new File(URI.create(url.toString()).getSchemeSpecificPart()).getParentFile().getAbsolutePath() + File.separator;
   }
}
