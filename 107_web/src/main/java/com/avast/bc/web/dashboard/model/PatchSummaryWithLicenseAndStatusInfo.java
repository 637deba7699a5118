/*
 * Flattens a PatchSummary, a PatchLicenseInfo and a PatchServiceStatusInfo into one object, so the
 * summary widget exposes all counts and flags at one level. Each getter delegates to one of the
 * three parts. No part is checked for null. A getter dereferences its part only when called, so a
 * null part fails only when one of that part's getters is used.
 */
package com.avast.bc.web.dashboard.model;

import com.avast.bc.patch.model.dashboard.PatchSummary;

public class PatchSummaryWithLicenseAndStatusInfo
{
    private PatchSummary patchSummary;
    private PatchLicenseInfo patchLicenseInfo;
    private PatchServiceStatusInfo patchServiceStatusInfo;

    public PatchSummaryWithLicenseAndStatusInfo(PatchSummary patchSummary, PatchLicenseInfo patchLicenseInfo,
                                                PatchServiceStatusInfo patchServiceStatusInfo)
    {
        this.patchSummary = patchSummary;
        this.patchLicenseInfo = patchLicenseInfo;
        this.patchServiceStatusInfo = patchServiceStatusInfo;
    }

    /**
     * Counts come as Long straight from PatchSummary, which is built either from the provider's
     * running totals or from PatchSummary.empty().
     */
    public Long getNumberOfFailedToDeployPatches()
    {
        return patchSummary.getNumberOfFailedToDeployPatches();
    }

    public Long getNumberOfDevicesWithFailedToDeployPatches()
    {
        return patchSummary.getNumberOfDevicesWithFailedToDeployPatches();
    }

    public Long getNumberOfMissingPatches()
    {
        return patchSummary.getNumberOfMissingPatches();
    }

    public Long getNumberOfDevicesWithMissingPatches()
    {
        return patchSummary.getNumberOfDevicesWithMissingPatches();
    }

    /**
     * Active here only means the license service returned a usage record for the company, so an
     * expired usage still reports active.
     */
    public boolean isActive()
    {
        return patchLicenseInfo.isActive();
    }

    public boolean isTrial()
    {
        return patchLicenseInfo.isTrial();
    }

    public boolean isExpired()
    {
        return patchLicenseInfo.isExpired();
    }

    public boolean isHasDevice()
    {
        return patchServiceStatusInfo.isHasDevice();
    }

    public boolean isPatchServiceActive()
    {
        return patchServiceStatusInfo.isPatchServiceActive();
    }
}
