/*
 * Enumerates the three states a station license can be in: temporary, standard or expired.
 */
package com.avast.bc.license.model;

public enum StationLicenseType {
    TEMPORARY,
    STANDARD,
    EXPIRED
}
