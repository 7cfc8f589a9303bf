package com.elnetec.advisor.application.gui;

import com.elnetec.advisor.application.ApplicationOptions;
import com.elnetec.advisor.util.global.UIManager;
import com.elnetec.advisor.util.options.Options;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Start {
    private static void start(String[] args) {
        // The AlturaGui instance is created only for its side effects;
        // the object itself is not used here.
        new AlturaGui(11);

        /**
         * Locate the JDK/lib/tools.jar and add it to a child class loader.
         */
        File toolPath = new File(getJDKPath().getAbsolutePath()
	  + File.separator + "lib"+File.separator+"tools.jar");
        // The program cannot continue without tools.jar, so it exits with status -1.
        if (!toolPath.exists()) {
            System.out.println("Could not find JDK/lib/tools.jar");
            System.exit(-1);
        }

        /**
         * Put all jars and directories in the system property
         * java.class.path in the child class loader classpath.
         */
        List urlList = new ArrayList();
        StringTokenizer stringTokenizer =
            new StringTokenizer(System.getProperty("java.class.path"),
                                File.pathSeparator);
        while (stringTokenizer.hasMoreTokens()) {
            try {
                // A classpath entry that cannot become a URL is printed and skipped, and the rest
                // are still added.
                urlList.add(new File(stringTokenizer.nextToken()).toURL());
            } catch (MalformedURLException e) {
                System.out.println(e.getMessage());
            }
        }
        try {
            urlList.add(toolPath.toURL());
        } catch (MalformedURLException e) {
            System.out.println(e.getMessage());
        }
        URL[] urls = (URL[]) urlList.toArray(new URL[0]);
        urlList = null;
        stringTokenizer = null;
        // With the platform loader as parent, classes come only from these URLs and the running
        // JDK's own modules. Application and everything it loads therefore resolve through this
        // loader, where tools.jar is visible.
        URLClassLoader urlClassLoader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
        try {
            Class clazz = urlClassLoader.loadClass(
                "com.elnetec.advisor.application.gui.Application");
            Class[] params = {};
            try {
                // Calls the public static no-argument start method with a null receiver. Each
                // failure is only printed, so start returns normally.
                clazz.getMethod("start", params).invoke(null, null);
            } catch (IllegalAccessException e) {
                System.out.println(e.getMessage());
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (NoSuchMethodException e) {
                System.out.println(e.getMessage());
            } catch (SecurityException e) {
                System.out.println(e.getMessage());
            }
        } catch (ClassNotFoundException e) {
            System.out.println(e.getMessage());
        }
    }

    private static File getJDKPath() {
        // Read the stored JDK path; if none is set, ask the user for it
        // with the JDK Locator and store the result.
        Options options = new Options(new UIManager(null));
        ApplicationOptions.addOptions(options);
        options.load();
        String jdkroot = options.getString("jdk");
        // An empty string means no JDK path has been stored yet. After the locator closes, the
        // value is read again and stored, even if it is still empty.
        if (jdkroot.equals("")) {
            // invoke JDK path locator dialog
            new JDKLocator(options).show();

            // reload path value
            jdkroot = options.getString("jdk");
            options.store();
        }
        return new File(jdkroot);
    }

    public static void main(String [] args) {
        start(args);
    }
}
