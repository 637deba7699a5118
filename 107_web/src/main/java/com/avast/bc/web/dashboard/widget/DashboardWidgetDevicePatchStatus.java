/*
 * Widget for device patch status: a report plus three flags for whether patch service is present,
 * a trial is available, and the licence is active. All fields are final and set only through the
 * constructor.
 */
package com.avast.bc.web.dashboard.widget;

import com.avast.bc.patch.model.dashboard.DevicePatchStatusReport;

public class DashboardWidgetDevicePatchStatus extends DashboardWidgetAbstract {

    /**
     * Serves as the JSON type name registered in DashboardWidget.
     */
    public static final String widgetName = "dashboard_widget_device_patch_status";

    private final DevicePatchStatusReport devicePatchStatusReport;
    /**
     * These three flags are stored as given; nothing here checks them against the report.
     */
    private final boolean patchService;
    private final boolean patchTrialAvailable;
    private final boolean patchLicenseActive;

    public DashboardWidgetDevicePatchStatus(DevicePatchStatusReport devicePatchStatusReport, boolean patchService, boolean patchTrialAvailable, boolean patchLicenseActive) {
        this.devicePatchStatusReport = devicePatchStatusReport;
        this.patchService = patchService;
        this.patchTrialAvailable = patchTrialAvailable;
        this.patchLicenseActive = patchLicenseActive;
    }

    public DevicePatchStatusReport getDevicePatchStatusReport() {
        return devicePatchStatusReport;
    }

    /**
     * Static, so it reports the type name without an instance.
     */
    public static String getWidgetName() {
        return widgetName;
    }

    public boolean isPatchService() {
        return patchService;
    }

    public boolean isPatchTrialAvailable() {
        return patchTrialAvailable;
    }

    public boolean isPatchLicenseActive() {
        return patchLicenseActive;
    }
}
