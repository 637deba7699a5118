/*
 * Holds two flags set once in the constructor: whether the company has any patch service records,
 * and whether at least one of those records is activated.
 */
package com.avast.bc.web.dashboard.model;

public class PatchServiceStatusInfo
{
    private boolean hasDevice;
    private boolean patchServiceActive;

    public PatchServiceStatusInfo(boolean hasDevice, boolean patchServiceActive)
    {
        this.hasDevice = hasDevice;
        this.patchServiceActive = patchServiceActive;
    }

    public boolean isHasDevice()
    {
        return hasDevice;
    }

    public boolean isPatchServiceActive()
    {
        return patchServiceActive;
    }
}
