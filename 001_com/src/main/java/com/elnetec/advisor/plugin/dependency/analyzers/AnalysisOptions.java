/*
 * Holds the three boolean settings that shape dependency analysis, given directly or read from an
 * Options store, and registers those settings with their defaults. Only collapsed and
 * filterExternal decide which children an analysis sees, through getElementContained and the
 * analyzers' own getContained calls. equals and hashCode compare all three flags, so instances can
 * sit inside cache keys such as BundleAnalysisKey.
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

	private boolean collapsed, filterExternal, filterDependencies;

	public boolean isFilterDependencies() {
		return filterDependencies;
	}

	public AnalysisOptions(boolean collapsed, boolean filterExternal,
			boolean filterDependencies) {
		this.collapsed = collapsed;
		this.filterExternal = filterExternal;
		this.filterDependencies = filterDependencies;
	}

	/**
	 * Reads the same three keys that addOptions registers.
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

	/**
	 * filterDependencies plays no part here; only collapsed and filterExternal select the
	 * children.
	 */
	public List getElementContained(Element e) {
		return e.getContained(collapsed, filterExternal);
	}

	/**
	 * Only COLLAPSED is visible to the user (default false); both filter options are hidden and
	 * default to true.
	 */
	public static void addOptions(Options options) {
		options
				.addOption(new BooleanOption(COLLAPSED, false,
						"Collapse classes"));
		options
				.addHiddenOption(new BooleanOption(FILTEREXTERNAL, true,
						"Filter external elements in views"));
		options
				.addHiddenOption(new BooleanOption(FILTERDEPENDENCIES, true,
						"Filter imports dependencies in Depedency Viewer and Usage Viewer"));
	}

	@Override
	public boolean equals(Object o) {
		return ((AnalysisOptions) o).collapsed == collapsed
				&& ((AnalysisOptions) o).filterExternal == filterExternal
				&& ((AnalysisOptions) o).filterDependencies == filterDependencies;
	}

	@Override
	public int hashCode() {
		// Each flag is folded in as 0 or 1 with factor 29, e.g. collapsed true, filterExternal
		// false, filterDependencies true gives 1, then 29, then 29*29+1 = 842; equal flag sets
		// give equal codes, matching equals.
		int i = collapsed ? 1 : 0;
		i = i * 29 + (this.filterExternal ? 1 : 0);
		i = i * 29 + (filterDependencies ? 1 : 0);
		return i;
	}

}
