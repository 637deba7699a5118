/*
 * Enumerates on-premise installation methods with display labels. OnPremiseSupport resolves them
 * by constant name, not by label.
 */
package com.avast.bc.onpremise;

/**
 * Describes installation types of On-premise console
 */
public enum OnPremiseInstallationType {
    DOCKER("Docker"),
    INSTALLER("Installer"),
    OBCUPDATER("OBC Updater");

    private final String label;

    OnPremiseInstallationType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
