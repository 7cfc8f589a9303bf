/*
 * Static helpers that rewire elements in the core model. They can move an element's outgoing
 * dependencies and incoming usages onto another element, attach an element under a new parent, and
 * detach the usages that other elements hold on a given element.
 */
package com.elnetec.advisor.model.utils;

import com.elnetec.advisor.model.core.Dependency;
import com.elnetec.advisor.model.core.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelUtils {

  /**
   * Outgoing dependencies get the target element as their new source, and incoming usages get it
   * as their new target. Each loop walks a copy because the same list is changed inside the loop.
   */
  public static void moveDependencies(Element from, Element to) {
    List dependencies = new ArrayList(from.getDependencies());
    for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
      Dependency dependency = (Dependency)iter.next();
      dependency.setFrom(to);
      from.getDependencies().remove(dependency);
      to.getDependencies().add(dependency);
    }
    List usages = new ArrayList(from.getUsages());
    for (Iterator iter = usages.iterator(); iter.hasNext();) {
      Dependency dependency = (Dependency)iter.next();
      dependency.setTo(to);
      from.getUsages().remove(dependency);
      to.addUsage(dependency);

    }

  }

  /**
   * Appends the element to the new parent's contained list, then points the element's parent
   * reference at it. After this call both the list and the parent link name the new owner.
   */
  public static void moveMirandaElement(Element from, Element toParent) {

    from.getParent();

    // Attach the element to new owner
    List toList = toParent.getContained();
    toList.add(from);
    from.setParent(toParent);

  }

  /**
   * Only usages coming from other elements are removed, so a dependency of the element on itself
   * stays. Removal goes through each source element's removeDependency in a second pass over a
   * separate list, so the usage list is never walked while removals run.
   */
  public static void removeUsages(Element element) {
    List usage = element.getUsages();
    List usageToBeRemoved = new ArrayList();
    for (Iterator iter = usage.iterator(); iter.hasNext();) {
      Dependency dep = (Dependency)iter.next();
      if (dep.getFrom() != element) {
        usageToBeRemoved.add(dep);
      }
    }
    for (Iterator iter = usageToBeRemoved.iterator(); iter.hasNext();) {
      Dependency dep = (Dependency)iter.next();
      ((Element)(dep.getFrom())).removeDependency(dep);

    }

  }

}
