package com.avast.avm.installation.download.model;

/**
 * Build channel of the AV installer.
 */
public enum AvBuildType {
    RELEASE,
    BETA
}
