/*
 * Command characters placed as the first char of summary hyperlink hrefs and decoded by
 * DesignValidationSummary.hyperlinkUpdate; the package-size command is a one-char String compared
 * through charAt(0).
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

public class DesignValidationSummaryCommands
{
	private DesignValidationSummaryCommands()
	{
	}

	public static final char kCommandExplore = '1';
	public static final char kCommandADPClassesCollapsed = '2';
	public static final char kCommandADPWithClasses = '3';
	public static final char kCommandMaxSize = '4';
	public static final char kCommandPkgAbstractionLevel = '5';
	public static final String kCommandChangePkgSizeSetting = "6";

}
