/*
 * Recomputes the stored file names of every Java file beneath a moved package by walking its
 * contained packages recursively. Elements that are neither packages nor files are skipped.
 */
package com.elnetec.advisor.plugin.java.refactor.worker;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.JavaPackage;

import java.io.File;

public class RefactorUtil
{
    /**
     * AFTER moving: updates the file names of all files
     * below the given element down to the lowest levels
     */
    public static void updateChildFileNames(Element fromIn, String fromFileNameIn)
    {
        Element from = fromIn;
        String fromFileName = fromFileNameIn;
        for (int i = 0; i < from.getContained().size(); i++)
        {
            Element element = (Element) from.getContained().get(i);
            // From /src/b, a child package c holding Foo gives /src/b/c, and then
            // /src/b/c/Foo.java for the file.
            String elementFileName = fromFileName + File.separator + element.getName();                            
            if (element instanceof JavaPackage)
            {
                updateChildFileNames(element, elementFileName);
            }
            else if (element instanceof JavaFile)
            {
                ((JavaFile)element).setFileName(elementFileName +".java");
            }
        }                
    }           
}
