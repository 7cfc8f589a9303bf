/*
 * English resource bundle giving the label shown for the import filter by getFilterDisplayName.
 */
package com.elnetec.advisor.plugin.java.language;

import java.util.ListResourceBundle;

public class Resources_en extends ListResourceBundle {

   public Object[][] getContents() {
      return contents;
   }

   static final Object[][] contents = new Object[][] {
                                      {"filterImport", "Filter imports"},
                                      {"", ""}
   };
}
