// Small replacement written for this project: the device management settings that apply to one device.
package com.avast.dm.setting.model;

public final class DeviceSetting {

    private final boolean uninstallRequiresPassword;
    private final String uninstallPassword;

    public DeviceSetting(boolean uninstallRequiresPassword, String uninstallPassword) {
        this.uninstallRequiresPassword = uninstallRequiresPassword;
        this.uninstallPassword = uninstallPassword;
    }

    public boolean isUninstallRequiresPassword() {
        return uninstallRequiresPassword;
    }

    public String getUninstallPassword() {
        return uninstallPassword;
    }
}
