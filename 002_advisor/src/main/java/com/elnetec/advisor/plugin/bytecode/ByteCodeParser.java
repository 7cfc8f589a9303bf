package com.elnetec.advisor.plugin.bytecode;

import com.elnetec.advisor.framework.command.CommandCenter;
import com.elnetec.advisor.plugin.java.modelBuilder.BuilderProcessHandler;
import com.elnetec.advisor.plugin.java.plugability.ParserEventHandler;
import com.elnetec.advisor.plugin.java.plugability.ProcessEventHandler;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.io.FilePath;
import com.elnetec.advisor.util.io.FileSetSpecification;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.bcel.classfile.JavaClass;

/**
 * <p> Java Byte Code Parser implemented by using BCEL.
 * It reads the ByteCode from Java .class, .jar and .war files
 * and runs two parsing passes over the classes found.
 * It passes relevant inputs to the ByteCode pass classes.
 *
 * @see ByteCodePass1
 * @see ByteCodePass2
 */
class ByteCodeParser
{
    /**
     * This is static, so each parse call overwrites it for every parser instance.
     */
    private static boolean logging = false;
    private int numberOfSourceFiles;
    private int numberOfClasses;
    private int numberOfLinesOfCode;
    private ProcessEventHandler processEventHandler;

    ByteCodeParser(UIManager uiManager)
    {
        processEventHandler = new BuilderProcessHandler(uiManager);
    }

    /**
     * Both passes walk the same sorted list, so classes are visited in the same order each time.
     * Progress is reset to the class count before each pass. Only the classes found in the source
     * path that fileNames lists are parsed (jar entries listed as jar!/entry, as
     * FileSetSpecification.FileSetRoot gives them); classes in a .war are all parsed.
     */
    public void parse(String[] fileNames,
                      FilePath sourcePath,
                      HashMap extraArgs,
                      ParserEventHandler depender,
                      Options options,
                      SyntheticNameList synthetics,
                      DuplicateClassList duplicateClasses)
    {
        logging = options.getBoolean("reportexecution");
        List userClasses = new ArrayList();
        List userClassNamesInJars = new ArrayList();
        String[] sourcePaths = sourcePath.toArray();

        for (int sourceItem = 0; sourceItem < sourcePaths.length; sourceItem++)
        {
            String path = sourcePaths[sourceItem];
            findClassesInSourcePath(path, userClassNamesInJars, userClasses);
        }
        // Jar classes are appended after loose class files, but the sort below alone decides the
        // final order.
        userClasses.addAll(userClassNamesInJars);
        Set toParse = new HashSet(Arrays.asList(fileNames));
        Iterator iter = userClasses.iterator();
        while (iter.hasNext())
        {
            UserClassItem item = (UserClassItem)iter.next();
            String name = item.classFileName;
            String path;
            if (item instanceof UserClassFile)
            {
                path = item.pathName + File.separator + name;
            }
            else
            {
                // a class in a jar is listed as <jar>!/<entry path>, e.g. lib/a.jar!/com/x/A.class
                String entry = name.substring(0, name.length() - 6).replace('.', File.separatorChar);
                path = item.pathName + "!" + File.separator + entry + ".class";
            }
            if (!item.pathName.endsWith(".war") && !toParse.contains(new File(path).getAbsolutePath()))
            {
                iter.remove();
            }
        }
        UserClassItem[] userClassesArray = (UserClassItem[])userClasses.toArray(new UserClassItem[0]);
        Arrays.sort(userClassesArray, new UserClassItemComparator());
        // Arrays.asList gives a fixed-size view, so nothing can be added to userClasses after
        // this.
        userClasses = Arrays.asList(userClassesArray);
        // This count includes nested classes, since every class item is counted.
        numberOfClasses = userClasses.size();

        // make pass 1
        processEventHandler.progressReset(userClasses.size());
        makeAPass(depender, userClasses, 1, synthetics, duplicateClasses);

        // make pass 2
        processEventHandler.progressReset(userClasses.size());
        makeAPass(depender, userClasses, 2, synthetics, duplicateClasses);

        if (logging)
        {
            System.out.println("      Number of classes (Nt): " + numberOfClasses);
            System.out.println(" Number of source files (Nf): " + numberOfSourceFiles);
            System.out.println(" Lines of Source Code (SLOC): " + numberOfLinesOfCode);
        }

    }

    /**
     * Handles one source path entry: a .class, .jar or .war file, or a directory searched for all
     * three. Any other file, and a path that does not exist, is reported as a compile error and
     * adds nothing.
     */
    private void findClassesInSourcePath(String _userPath, List _userClassNamesInJars, List _userClasses)
    {
        File[] userClassFiles = new File[0];
        File[] userJarFiles = new File[0];
        // Entries are trimmed because surrounding spaces would make File miss an existing path.
        assert _userPath.indexOf(File.pathSeparatorChar) < 0 : "Do not call this method with multiple items in the source path!" + _userPath;
        _userPath = _userPath.trim(); // remove potential leading and trailing spaces from the entry
        File fsp = new File(_userPath);


        if (fsp.isFile())
        {
            // is a file - see whether it is a class, a jar, or something unknown
            if (_userPath.endsWith(".class") || _userPath.endsWith(".jar") || _userPath.endsWith(".war"))
            {
                // happy - continue - not an error to have a Jar or War file - we will just use the classes inside
            }
            else if (_userPath.endsWith(".java"))
            {
                // Only bytecode is parsed, so source files are reported and skipped.
                processEventHandler.compileError(ByteCodeParserPlugIn.formatMessage_0P("JavaFiles"), _userPath);
                return;
            }
            else
            {
                processEventHandler.compileError(ByteCodeParserPlugIn.formatMessage_0P("UnknownFiletype"), _userPath);
                return;
            }
        }
        else if (fsp.isDirectory())
        {
            FileSetSpecification classSpec = new FileSetSpecification.FileSetWithExtension("class", new FileSetSpecification.FileSetRoot(_userPath));
            userClassFiles = classSpec.getFileArray();
            FileSetSpecification jarSpec = new FileSetSpecification.FileSetWithExtension("jar", new FileSetSpecification.FileSetRoot(_userPath));
            FileSetSpecification warSpec = new FileSetSpecification.FileSetWithExtension("war", new FileSetSpecification.FileSetRoot(_userPath));
            Set specSet = jarSpec.getFileSet();
            specSet.addAll(warSpec.getFileSet());
            userJarFiles = (File[])specSet.toArray(new File[0]);
        }
        else
        {
            processEventHandler.compileError(ByteCodeParserPlugIn.formatMessage_1P("PathNotExist", _userPath), "");
            return;
        }



        // Every error case has already returned, so from here on fsp is either an accepted file or
        // a directory.
        if (fsp.isFile())
        {
            // is a jar file or war file- use all of its classes
            if (_userPath.endsWith(".jar") || _userPath.endsWith(".war"))
            {
                List jarsToAddToPath = new ArrayList();
                ExtractClassesFromJAR(_userClassNamesInJars, jarsToAddToPath, _userPath);
            }
            else
            {
                // use such class
                userClassFiles = new File[1];
                userClassFiles[0] = new File(_userPath);
                getUserClassFileNames(userClassFiles, _userClasses);
            }
        }
        else
        {
            getUserClassFileNames(userClassFiles, _userClasses);
            // is a dir - extract all classes from all jars inside it

            List userListJarFiles = new ArrayList();
            // Each jar is extracted separately. The list is cleared after each one, so it never
            // holds more than one file.
            for (int i = 0; i < userJarFiles.length; i++)
            {
                File file = userJarFiles[i];
                userListJarFiles.add(file);
                ExtractClassesFromJAR(_userClassNamesInJars, userListJarFiles, file.getAbsolutePath());
                userListJarFiles.clear();
            }
        }
    }

    private void makeAPass(ParserEventHandler depender,
                           List userClasses,
                           int pass,
                           SyntheticNameList synthetics,
                           DuplicateClassList duplicateClasses)
    {
        long startMillis = System.currentTimeMillis();

        InnerClassList innerClassList = new InnerClassList();
        AnonClassList anonClassList = new AnonClassList();
        Iterator iter = userClasses.iterator();
        // Cancellation is checked before each class, so a pass can stop partway through the list.
        while (iter.hasNext() && !processEventHandler.cancel())
        {
            // get next one from list
            UserClassItem next = (UserClassItem)iter.next();

            String classFileName = next.classFileName;

            JavaClass clazz = ByteCodeParseUtils.loadClazzFromClassfile(next);

            boolean isMember = ByteCodeParseUtils.isMemberClass(clazz);
            boolean isInaccessible = ByteCodeParseUtils.isInaccessibleClass(clazz);
            boolean isAnonymous = ByteCodeParseUtils.isAnonymousClass(clazz);

            // Nested classes are only collected here. They are handed to the next top-level class
            // parsed in this loop.
            if (isInaccessible || isAnonymous)
            {
                // record the enclosing class name
                next.setEnclosingClassName(ByteCodeParseUtils.getAnonOuterClassName(clazz));
                anonClassList.add(next);
                continue;
            }
            else if (isMember)
            {
                // record the enclosing class name
                next.setEnclosingClassName(ByteCodeParseUtils.getOuterClassName(clazz));
                innerClassList.add(next);
                continue;
            }

            String sourceFileName = clazz.getSourceFileName();
            // BCEL returns "<Unknown>" when the class has no SourceFile attribute.
            if (sourceFileName.equalsIgnoreCase("<Unknown>"))
            {
                // derive the source file name from the class file name
                sourceFileName = classFileName;
                // This strips ".class" (6 characters) and then the package. For example,
                // com.x.Outer$1.class becomes Outer$1, then Outer.java.
                sourceFileName = sourceFileName.substring(0, sourceFileName.length() - 6);
                if (sourceFileName.lastIndexOf('.') >= 0)
                    sourceFileName = sourceFileName.substring(sourceFileName.lastIndexOf('.') + 1, sourceFileName.length());
                // A '$' after the first character marks a nested name. Such a name shares its
                // outer source file, so it is not counted as a new one.
                if (sourceFileName.indexOf('$') > 0)
                    sourceFileName = sourceFileName.substring(0, sourceFileName.indexOf('$'));
                else if (pass == 1)
                    numberOfSourceFiles++;
                assert sourceFileName.indexOf('.') == -1 : "Filename should not include the package name: " + sourceFileName;
                sourceFileName = sourceFileName + ".java";
            }
            else if (pass == 1)
                numberOfSourceFiles++;

            // Cancellation is checked again because loading the class may have taken time.
            if (!processEventHandler.cancel())
            {
                if (pass == 1)
                {
                    ByteCodePass1 bcp1 = new ByteCodePass1(sourceFileName, clazz, depender, processEventHandler,
                            synthetics, duplicateClasses);
                    bcp1.parseThisOuterFile(innerClassList, anonClassList);
                }
                else // pass 2
                {
                    ByteCodePass2 bcp2 = new ByteCodePass2(sourceFileName, clazz, depender, processEventHandler,
                            synthetics, duplicateClasses);
                    bcp2.parseThisFile(innerClassList, anonClassList);
                    // Lines are summed only in pass 2 and files counted only in pass 1, so neither
                    // total doubles.
                    numberOfLinesOfCode += bcp2.getSourceLinesOfCode();
                 }

            }
            // new clean lists for next parse.
            innerClassList = new InnerClassList();
            // Fresh lists keep nested classes from being handed to more than one top-level class.
            anonClassList = new AnonClassList();
        }

        if (logging)
        {
            long endMillis = System.currentTimeMillis();
            long elapsedTime = endMillis - startMillis;
            CommandCenter.logCommandTime("ByteCode Pass " + pass, System.err, elapsedTime);
        }
    }

    private void getUserClassesInJars(String userPath, List userClassNamesInJars, List jarsToAddToPath)
    {
        // get all jar names
        File userJarFiles = new File(userPath);
        String[] userJars = userJarFiles.list( new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                name = name.toLowerCase();
                return (name.endsWith(".zip") || name.endsWith(".jar"));
            }
        });
        for (int j=0; j<userJars.length; j++)
        {
            // get all classes from a given jar
            String zf = userPath + File.separator + userJars[j];

            ExtractClassesFromJAR(userClassNamesInJars, jarsToAddToPath, zf);
        }

    }

    private void ExtractClassesFromJAR(List userClassNamesInJars, List jarsToAddToPath, String zf)
    {
        try
        {
            ZipFile zipFile = new ZipFile(zf);
            try
            {

            boolean foundClassInJar = false;
            // get each entry (file) in the jar and loop through the class files
            for (Enumeration enumeration= zipFile.entries(); enumeration.hasMoreElements(); )
            {
                ZipEntry ze = (ZipEntry)enumeration.nextElement();
                String zeName = ze.getName();
                if (zeName.endsWith(".class"))
                {
                    // The entry path uses slashes, so com/x/A.class is stored as com.x.A.class
                    // together with the jar path.
                    UserClassInJar userClassItem = new UserClassInJar(zipFile.getName(), zeName.replace('/','.'));
                    userClassNamesInJars.add(userClassItem);
                }
            }
            if (foundClassInJar)
                jarsToAddToPath.add(zipFile.getName());
            }
            finally
            {
                zipFile.close();
            }
        }
        catch (IOException e)
        {
            // An unreadable jar is reported on its own, and the remaining sources are still
            // processed.
            processEventHandler.compileError(ByteCodeParserPlugIn.formatMessage_1P("JarError", e.toString()), zf);
        }

    }

    private static List getUserClassFileNames(File[] userClassFiles, List userClasses)
    {
        for (int f=0; f<userClassFiles.length; f++)
        {
            UserClassItem userClassItem;
            String path = userClassFiles[f].getPath();
            int jar = path.indexOf(".jar!" + File.separator);
            // A directory's file set lists the classes of each jar in it as <jar>!/<entry path>.
            if (jar >= 0)
                userClassItem = new UserClassInJar(path.substring(0, jar + 4), path.substring(jar + 6).replace(File.separatorChar, '.'));
            // A bare file name has no parent, so the directory is recorded as the current directory.
            else if (userClassFiles[f].getParentFile() == null)
                userClassItem = new UserClassFile(new File("").getAbsolutePath(), userClassFiles[f].getName());
            else
                userClassItem = new UserClassFile(userClassFiles[f].getParentFile().getAbsolutePath(), userClassFiles[f].getName());
            userClasses.add(userClassItem);
        }
        return userClasses;
    }
    
}
