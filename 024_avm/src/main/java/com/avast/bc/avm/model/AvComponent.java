/*
 * Immutable description of one named component with its installed, installable and enabled flags;
 * it defines no equals or hashCode, so instances compare by identity.
 */
package com.avast.bc.avm.model;

public class AvComponent {

    private final String name;

    private final boolean installed;

    private final boolean installable;

    private final boolean enabled;

    /**
     * No value is checked, so name may be null.
     */
    public AvComponent(String name, boolean installed, boolean installable, boolean enabled) {
        this.name = name;
        this.installed = installed;
        this.installable = installable;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isInstallable() {
        return installable;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
