/*
 * Holds three license flags for the patch dashboard summary. They are set once in the constructor
 * and only read afterwards.
 */
package com.avast.bc.web.dashboard.model;

public class PatchLicenseInfo
{
    private boolean active;
    private boolean expired;
    private boolean trial;

    public PatchLicenseInfo(boolean active, boolean expired, boolean trial)
    {
        this.active = active;
        this.expired = expired;
        this.trial = trial;
    }

    public boolean isActive()
    {
        return active;
    }

    public boolean isTrial()
    {
        return trial;
    }

    public boolean isExpired()
    {
        return expired;
    }
}
