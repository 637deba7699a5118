package com.avast.bc.setting.metadata;

/**
 * An operating system that a setting works on.
 */
public enum OperatingSystem {
    /**
     * Names must match the keys of a YAML entry's "mapping" section exactly, case included.
     */
    WIN_WKS,
    WIN_SRV,

    MAC
}
