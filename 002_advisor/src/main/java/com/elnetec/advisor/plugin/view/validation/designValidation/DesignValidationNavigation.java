/*
 * Codes for how the design validation details are entered, passed as displayBy to
 * implementShowDetails.
 */
package com.elnetec.advisor.plugin.view.validation.designValidation;

import com.elnetec.advisor.plugin.view.validation.common.ValidationNavigation;

public interface DesignValidationNavigation extends ValidationNavigation {
    public static final int kDisplayByExploreAll = 0;
    public static final int kDisplayByADP =1;
    public static final int kDisplayByMaxSize =2;
}
