// Small replacement written for this project: a device management policy setting of an account.
package com.avast.dm.setting.impl;

import com.google.protobuf.ByteString;

public final class DmPolicySettingsRecord {

    private final ByteString id;
    private final ByteString accountId;
    private final String name;
    private final boolean defaultSetting;
    private final boolean uninstallRequiresPassword;
    private final String uninstallPassword;

    public DmPolicySettingsRecord(ByteString id, ByteString accountId, String name, boolean defaultSetting,
            boolean uninstallRequiresPassword, String uninstallPassword) {
        this.id = id;
        this.accountId = accountId;
        this.name = name;
        this.defaultSetting = defaultSetting;
        this.uninstallRequiresPassword = uninstallRequiresPassword;
        this.uninstallPassword = uninstallPassword;
    }

    public ByteString getId() {
        return id;
    }

    public ByteString getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public boolean isDefaultSetting() {
        return defaultSetting;
    }

    public boolean isUninstallRequiresPassword() {
        return uninstallRequiresPassword;
    }

    public String getUninstallPassword() {
        return uninstallPassword;
    }
}
