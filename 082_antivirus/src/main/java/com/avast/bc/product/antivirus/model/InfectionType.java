/*
 * Categories recorded for a detection and copied from InfectedItem into its snapshot.
 */
package com.avast.bc.product.antivirus.model;

public enum InfectionType {
    ERROR,
    PUP,
    SUSPICIOUS,
    MALWARE
}
