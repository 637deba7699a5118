/*
 * Widget for the patch summary, holding a summary object and whether the patch licence is active.
 * Both fields are final and set once.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.web.dashboard.model.PatchSummaryWithLicenseAndStatusInfo;

public class DashboardWidgetPatchSummary extends DashboardWidgetAbstract {

    /**
     * Registered in DashboardWidget as the JSON type name.
     */
    public static final String widgetName = "dashboard_widget_patch_summary";

    private final PatchSummaryWithLicenseAndStatusInfo patchSummaryWithLicenseInfo;
    private final boolean patchLicenseActive;

    public DashboardWidgetPatchSummary(PatchSummaryWithLicenseAndStatusInfo patchSummaryWithLicenseInfo, boolean patchLicenseActive) {
        this.patchSummaryWithLicenseInfo = patchSummaryWithLicenseInfo;
        this.patchLicenseActive = patchLicenseActive;
    }

    public PatchSummaryWithLicenseAndStatusInfo getPatchSummaryWithLicenseInfo() {
        return patchSummaryWithLicenseInfo;
    }

    public boolean isPatchLicenseActive() {
        return patchLicenseActive;
    }
}
