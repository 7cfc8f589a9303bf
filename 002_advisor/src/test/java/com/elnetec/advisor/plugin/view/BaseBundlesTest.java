package com.elnetec.advisor.plugin.view;

import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * Under a language that has no bundles of its own the program reads its texts from the base bundles,
 * so they hold every key of the English ones.
 */
public class BaseBundlesTest {
	@Test
	public void theBaseBundlesHoldEveryKeyOfTheEnglishOnes() {
		String[] bundles = {"com.elnetec.advisor.plugin.view.Resources",
			"com.elnetec.advisor.plugin.view.validation.codeValidation.Resources", "com.elnetec.advisor.plugin.jrulesresources.Resources"};
		for (int i = 0; i < bundles.length; i++) {
			ResourceBundle base = ResourceBundle.getBundle(bundles[i], new Locale("de"),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
			for (Enumeration keys = ResourceBundle.getBundle(bundles[i], Locale.ENGLISH).getKeys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				assertTrue(bundles[i] + ": " + key, base.containsKey(key));
			}
		}
	}
}
