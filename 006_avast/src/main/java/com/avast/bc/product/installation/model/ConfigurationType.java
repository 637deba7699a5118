package com.avast.bc.product.installation.model;

/**
 * Where an installer's configuration is delivered relative to the installer package.
 */
public enum ConfigurationType {
    /**
     * The configuration should be placed inside the installer package
     */
    EMBEDDED,

    /**
     * The configuration should be placed in a separate package near the installer
     */
    EXTERNAL
}
