/*
 * Adds a package declaration to a file. update builds the declaration text from newText, creates a
 * package marker for it, passes the pair to the caller's list and puts the marker first among the
 * file's markers.
 */
package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.java.javamodel.JavaElement;
import com.elnetec.advisor.plugin.java.javamodel.JavaFile;
import com.elnetec.advisor.plugin.java.javamodel.SourceMarker;
import com.elnetec.advisor.util.basic.StringUtil;

import java.util.ArrayList;

/**
 * Class that represents the insertion of a new package 
 */

public class PackageInsertion extends FileUpdate{

  private JavaFile javaFile;

  public PackageInsertion(JavaElement element, String text, JavaFile javaFile){
    super(element, text);
    this.javaFile = javaFile;
  }
    
   /**
   * Inserts package into JavaFile and creates associated SourceMarkers
   */
  public void update(SourceMarker marking, Element element, ArrayList newMarksWithOutput) {
    String packageString = "package " + newText + ";" + StringUtil.lineSeparator;
    // The marker starts at index 8 of the first line, just after the eight characters of "package
    // ", and spans only the name, so "a.b" gives length 3.
    SourceMarker packageMarking = new SourceMarker(SourceMarker.PACKAGE_DECLARATION, 1, 8, newText.length(), newText);
    newMarksWithOutput.add(new NewMarkerWithOutput(packageMarking, packageString));
    // Inserting at index 0 keeps the package marker ahead of every marker already in the file's
    // list.
    javaFile.getMarkers().add(0, packageMarking);
  }
}
