/*
 * Holds three view flags: collapsed classes, filtering of external elements, and filtering of
 * import-like dependencies. addOptions registers their keys, with defaults, in an Options store.
 * An instance is built either from explicit flags or by reading those keys back from Options.
 * equals and hashCode cover exactly the three flags, so instances compare by value and can serve
 * as map keys. getElementContained applies the collapsed and filter-external flags when listing an
 * element's children.
 */
package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.util.options.BooleanOption;
import com.elnetec.advisor.util.options.Options;

import java.util.List;

public class AnalysisOptions {

  public static final String FILTEREXTERNAL = "filterexternal";

  public static final String COLLAPSED = "collapsed";

  public static final String FILTERDEPENDENCIES = "filterDependencies";

  public boolean isFilterDependencies() {
	return filterDependencies;
  }

  public void setFilterDependencies(boolean filterDependencies) {
	this.filterDependencies = filterDependencies;
  }

public static final String USEWEIGHTFORSTABILITY = "useweightsforstability";

  private boolean collapsed;
  private boolean filterExternal;
  private boolean filterDependencies;

  public AnalysisOptions(boolean collapsed,
                         boolean filterExternal,
                         boolean filterDependencies) {
    this.collapsed = collapsed;
    this.filterExternal = filterExternal;
    this.filterDependencies = filterDependencies;
  }

  /**
   * Reads the keys that addOptions registers; the stability-weight key is not stored in this
   * object.
   */
  public AnalysisOptions(Options options) {
    collapsed = options.getBoolean(COLLAPSED);
    filterExternal = options.getBoolean(FILTEREXTERNAL);
    filterDependencies = options.getBoolean(FILTERDEPENDENCIES);
  }

  public boolean isCollapsed() {
    return collapsed;
  }

  public boolean isFilterExternal() {
    return filterExternal;
  }

  public List getElementContained(Element element) {
    return element.getContained(collapsed, filterExternal);
  }

  /**
   * Only the collapse flag is a visible option; the other three are hidden. Import filtering
   * defaults to on, and the rest default to off.
   */
  public static void addOptions(Options options) {
    options.addOption(new BooleanOption(
        COLLAPSED, false, "Collapse classes"));
    options.addHiddenOption(new BooleanOption(
        FILTEREXTERNAL, false, "Filter external elements in views"));
    options.addHiddenOption(new BooleanOption(
        FILTERDEPENDENCIES, true, "Filter imports dependencies in Depedency Viewer and Usage Viewer"));
    options.addHiddenOption(new BooleanOption(
        USEWEIGHTFORSTABILITY, false, "Use weights in stability calculations"));
  }

  public boolean equals(Object object) {
    return
        ( (AnalysisOptions)object ).collapsed     == collapsed     &&
        ( (AnalysisOptions)object ).filterExternal == filterExternal &&
        ( (AnalysisOptions)object ).filterDependencies == filterDependencies;
  }

  /**
   * Folds the flags as base-29 digits. For example, collapsed true, filterExternal false and
   * filterDependencies true give 1, then 29*1+0=29, then 29*29+1=842.
   */
  public int hashCode() {
    int result = (collapsed ? 1 : 0);
    result = 29 * result + (filterExternal ? 1 : 0);
    result = 29 * result + (filterDependencies ? 1 : 0);
    return result;
  }
}
