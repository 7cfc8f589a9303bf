/*
 * Base resource bundle, used when no locale-specific bundle supplies the filterImport key.
 */
package com.elnetec.advisor.plugin.java.language;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {

   public Object[][] getContents() {
      return contents;
   }

   static final Object[][] contents = new Object[][] {
                                      {"filterImport", "xxx"}
   };
}
