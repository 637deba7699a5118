/*
 * Enumerates the two kinds of station license file: generated and alpha.
 */
package com.avast.bc.license.model;

public enum StationLicenseFileType {
    GENERATED,
    ALPHA
}
