package com.avast.bc.policy.settings.model;

import com.google.common.base.MoreObjects;

import java.util.Objects;

/**
 * Password protection of the antivirus on a station: whether it is on, the password, and which
 * parts of the program (its settings, its protection settings) the password guards. All flags
 * are off and the password is null until set.
 */
public class PasswordProtectionSetting {

    private boolean enabled;

    private String password;

    private boolean protectProgramSettings;

    private boolean protectProtectionSettings;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isProtectProgramSettings() {
        return protectProgramSettings;
    }

    public void setProtectProgramSettings(boolean protectProgramSettings) {
        this.protectProgramSettings = protectProgramSettings;
    }

    public boolean isProtectProtectionSettings() {
        return protectProtectionSettings;
    }

    public void setProtectProtectionSettings(boolean protectProtectionSettings) {
        this.protectProtectionSettings = protectProtectionSettings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PasswordProtectionSetting that = (PasswordProtectionSetting) o;
        return enabled == that.enabled
                && protectProgramSettings == that.protectProgramSettings
                && protectProtectionSettings == that.protectProtectionSettings
                && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, password, protectProgramSettings, protectProtectionSettings);
    }

    /**
     * The password is not printed.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("enabled", enabled)
                .add("protectProgramSettings", protectProgramSettings)
                .add("protectProtectionSettings", protectProtectionSettings)
                .toString();
    }
}
