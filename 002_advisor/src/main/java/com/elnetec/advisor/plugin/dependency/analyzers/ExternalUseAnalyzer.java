/*
 * Counts how many usages of an element come from outside its parent, including usages of its
 * contained elements, and caches the count on the element under the key "ExternalUseData". The
 * static invalidate methods remove that cached count for one element, its ancestor chain, or the
 * whole model.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.plugin.dependency.structureData.ExternalUseData;

import java.util.List;

public class ExternalUseAnalyzer {

  /**
   * The count is computed on first request and reused until invalidated. For example, an element E
   * in package P used by X in P and by Y in Q gets 1.
   */
  public int getNExternallyUsed(Element element) {
    ExternalUseData data = (ExternalUseData)element.getSpecialInfo("ExternalUseData");
    if (data == null) {
      data = new ExternalUseData();
      data.setNUsed(getNExternalUsages(element, element.getParent()));
      element.addSpecialInfo("ExternalUseData", data);
    }
    return data.getNUsed();
  }

  /**
   * The recursion keeps the same base, so a usage between two descendants of base is never
   * counted.
   */
  public int getNExternalUsages(Element element, Element base) {
    int n = 0;
    for (int i = 0; i < element.getUsages().size(); i++) {
      if (!((Dependency)element.getUsages().get(i)).getFrom().isChildOf(base)) {
        n++;
      }
    }
    for (int i = 0; i < element.getContained().size(); i++) {
      n += getNExternalUsages((Element)element.getContained().get(i), base);
    }
    return n;
  }

  /**
   * Walks from the element up to the root, since an ancestor's count includes its children's
   * usages.
   */
  public static void invalidateUp(Element element) {
    Element current = element;
    while (current != null) {
      invalidate(current);
      current = current.getParent();
    }
  }

  public static void invalidate(Element element) {
    element.removeSpecialInfo("ExternalUseData");
  }

  public static void invalidateAll(Model model) {
    List modelElements = model.collectElements();
    for (int i = 0; i < modelElements.size(); i++) {
      invalidate((Element)modelElements.get(i));
    }
  }

}
